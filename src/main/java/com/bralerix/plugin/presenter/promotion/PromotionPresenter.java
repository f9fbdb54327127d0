/*
 * Drives the install page through its lifecycle. onCreate fills the two texts and wires the button
 * to the store. Each onResume checks the package again, so coming back from the store after
 * installing moves straight to ThemeActivity, and otherwise the button pulse restarts. onPause and
 * onDestroy both stop the pulse. Subclasses share the view, context and package fixed at
 * construction and change only what bind receives.
 */
package com.bralerix.plugin.presenter.promotion;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.common.ui.base.presenter.IPresenter;
import com.common.util.GooglePlay;
import com.common.util.PackageUtil;
import com.bralerix.plugin.activity.ThemeActivity;
import com.bralerix.plugin.view.SplashInstallView;
import com.santa.ikeyboard.cart_christmas.R;

/**
 * Fills the install page for the keyboard's package and goes on to the theme screen once that
 * package is installed.
 */
public class PromotionPresenter implements IPresenter {

    protected final SplashInstallView mView;
    protected final Context mContext;
    /**
     * The package checked for install on every resume and opened in the store; a subclass may pass
     * a different one.
     */
    protected final String mPkgName;

    public PromotionPresenter(SplashInstallView view, Context context, String imePkgName) {
        mView = view;
        mContext = context;
        mPkgName = imePkgName;
    }

    @Override
    public void onCreate() {
        bind(mContext.getString(R.string.install_title), mContext.getString(R.string.tap_to_install_kika),
                "splash_install");
    }

    /**
     * source goes to the store launch together with the package, so each page type can be told
     * apart there.
     */
    protected void bind(CharSequence title, CharSequence desc, final String source) {
        ((TextView) mView.findViewById(R.id.tv_install_title)).setText(title);
        ((TextView) mView.findViewById(R.id.tv_install_desc)).setText(desc);
        mView.findViewById(R.id.btn_install).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GooglePlay.startGooglePlayByKochava(mPkgName, mContext, source);
            }
        });
    }

    @Override
    public void onResume() {
        // Checked on every resume rather than once, because the user comes back here from the
        // store.
        if (PackageUtil.isPackageInstalled(mContext, mPkgName)) {
            Intent intent = new Intent(mContext, ThemeActivity.class);
            // CLEAR_TASK drops the install page, so back on the theme screen does not return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mContext.startActivity(intent);
        } else {
            // startAnimation cancels any running pulse first, so repeated resumes do not stack
            // animators.
            mView.startAnimation();
        }
    }

    @Override
    public void onPause() {
        mView.cancelAnimation();
    }

    @Override
    public void onDestroy() {
        mView.cancelAnimation();
    }
}
