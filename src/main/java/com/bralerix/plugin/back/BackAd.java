package com.bralerix.plugin.back;

import android.app.Activity;
import android.content.Intent;

import com.common.util.PackageUtil;
import com.bralerix.plugin.manager.AdManager;

/**
 * The theme screen's back dialog: the first back of a visit (attach to detach) shows it, later
 * backs are left to the screen.
 */
public class BackAd implements BackDialogHelper.OnDialogListener {
    private final Activity mActivity;
    private BackDialogHelper mDialogHelper;
    private boolean mShown;
    private String mImePackage;

    public BackAd(Activity activity) {
        mActivity = activity;
    }

    /**
     * Each attach starts a new visit, with a fresh helper and the dialog allowed once again.
     */
    public void attach() {
        mDialogHelper = new BackDialogHelper(this);
        mShown = false;
    }

    public void detach() {
        if (mDialogHelper != null) {
            mDialogHelper.dismiss();
            mDialogHelper = null;
        }
    }

    /** Returns true when the press is taken by the dialog. */
    public boolean onBackPressed(String imePackage) {
        // After detach, or once the dialog was offered this visit, the press goes to the screen.
        if (mShown || mDialogHelper == null) {
            return false;
        }
        // This is marked before showing, so a dialog that fails to show is not tried again this
        // visit.
        mShown = true;
        // The package is kept for the positive button.
        mImePackage = imePackage;
        return mDialogHelper.showDialog(mActivity, null);
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onPositiveBtnClicked() {
        mDialogHelper.dismiss();
        // This opens the installed keyboard app; with no launch intent for it, the store page
        // opens instead.
        Intent intent = mActivity.getPackageManager().getLaunchIntentForPackage(mImePackage);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
        } else {
            PackageUtil.gotoGooglePlay(mActivity, mImePackage, "back_dialog");
        }
    }

    @Override
    public void onNegativeBtnClicked() {
        mDialogHelper.dismiss();
        // Shows the main ad only when one is ready.
        AdManager.getInstance().showMainAd(null, true);
        mActivity.finish();
    }

    @Override
    public void onCloseBtnClicked() {
        mDialogHelper.dismiss();
    }
}
