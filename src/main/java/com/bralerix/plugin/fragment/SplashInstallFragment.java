/*
 * Shows a keyboard-install promotion screen whose behaviour comes from a presenter chosen by the
 * launching intent. If the intent carries a push payload that DataCenter can parse, a push
 * presenter is used and the payload is consumed; otherwise the generic promotion presenter is
 * used. On back press, an install-guide dialog may appear if it was never shown and the keyboard
 * package is missing. Dismissing the dialog restarts the view animation and a 10-second timer that
 * re-allows the dialog. Presenter lifecycle calls are forwarded from the fragment's own resume,
 * pause and destroy.
 */
package com.bralerix.plugin.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.track.Tracker;
import com.common.ui.base.presenter.IPresenter;
import com.common.util.GooglePlay;
import com.common.util.PackageUtil;
import com.bralerix.plugin.manager.DataCenter;
import com.bralerix.plugin.manager.GuideInstallKikaKeyboardManager;
import com.bralerix.plugin.presenter.promotion.PromotionPresenter;
import com.bralerix.plugin.presenter.push.KeyboardNotInstallPushPresenter;
import com.bralerix.plugin.service.KeyboardInstallNotificationService;
import com.bralerix.plugin.view.SplashInstallView;
import com.santa.ikeyboard.cart_christmas.R;
import com.smartcross.app.model.PushMsgContentSmartCrossList;

import java.lang.ref.WeakReference;

import net.afpro.prmotion.SettingsActivity;

public class SplashInstallFragment extends Fragment {

    /**
     * Package name of the keyboard to install.
     */
    protected String mImePkgName = "com.qisiemoji.inputmethod";

    /**
     * Inflated with a null parent, so the XML root's layout params are not resolved against the
     * container.
     */
    private SplashInstallView mRootView;
    private IPresenter mPresenter;
    /**
     * Reloaded from shared preferences on each back press; it becomes true after the first
     * successful show, limiting the dialog to one appearance while that preference stays set.
     */
    private boolean mInstalledDialogShown;
    /**
     * In-memory guard set when the dialog is requested and cleared by the count-down timer 10 s
     * after dismissal, blocking repeat requests in between.
     */
    private boolean mShowDialog;
    private CountDownTimer mCountDownTimer;

    private WeakReference<Dialog> mDialog = null;

    public SplashInstallFragment() {
    }

    public static SplashInstallFragment newInstance(String packageName) {
        SplashInstallFragment fragment = new SplashInstallFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_PKGNAME", packageName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key keeps the built-in default package name.
            mImePkgName = getArguments().getString("EXTRA_PKGNAME", "com.qisiemoji.inputmethod");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = (SplashInstallView) inflater.inflate(R.layout.splash_install_view, null);

        // Must run after mRootView is assigned, because every presenter is built around the root
        // view.
        mPresenter = getPresenter();

        View btnSettings = mRootView.findViewById(R.id.btn_setting);
        btnSettings.setVisibility(View.VISIBLE);
        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SettingsActivity.class));
            }
        });
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter starts only after the view exists; the timer is only created here, not
        // started.
        mPresenter.onCreate();
        setCountDownTimer();
    }

    private IPresenter getPresenter() {
        IPresenter presenter;
        Activity activity = getActivity();
        // Without an activity there is no launch intent to inspect, so the promotion presenter
        // gets the fragment context.
        if (activity == null) {
            presenter = new PromotionPresenter(mRootView, getContext(), mImePkgName);
        } else {
            Intent intent = activity.getIntent();
            String data = intent.getStringExtra("data");
            if (!TextUtils.isEmpty(data)) {
                PushMsgContentSmartCrossList push = DataCenter.getInstance().parsePush(data);
                if (push != null) {
                    // The payload is replaced with an empty string and written back, so a later
                    // call sees no data and falls to the promotion presenter instead of showing
                    // the same push again.
                    intent.putExtra("data", "");
                    activity.setIntent(intent);
                    presenter = new KeyboardNotInstallPushPresenter(activity.getApplicationContext(), mRootView, push);
                } else {
                    presenter = new PromotionPresenter(mRootView, activity.getApplicationContext(), mImePkgName);
                }
            } else {
                presenter = new PromotionPresenter(mRootView, activity.getApplicationContext(), mImePkgName);
            }
        }
        return presenter;
    }

    public boolean onBackPressed() {
        boolean show = false;
        mInstalledDialogShown = KeyboardInstallNotificationService.getKeyboardInstallDialogSharedPreference(getContext());
        // All three conditions must hold: the preference not yet set, the package not installed,
        // and no request inside the 10-second window.
        if (!mInstalledDialogShown && !PackageUtil.isPackageInstalled(getContext(), mImePkgName) && !mShowDialog) {
            mShowDialog = true;
            mRootView.cancelAnimation();
            // The return value tells the caller whether the dialog path ran; it is false when the
            // activity is gone.
            show = showNotInstallDialog();
        }
        return show;
    }

    private void setCountDownTimer() {
        if (mCountDownTimer == null) {
            // Interval equals the total time, so onTick does nothing useful and onFinish fires
            // once, 10 s after start.
            mCountDownTimer = new CountDownTimer(10000, 10000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    mShowDialog = false;
                }
            };
        }
    }

    public boolean showNotInstallDialog() {
        // Closes any previous dialog so at most one is tracked through mDialog.
        dismissDialog();
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }

        try {
            DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Resumes the animation stopped in onBackPressed and starts the 10-second
                    // re-allow window; it relies on setCountDownTimer having run in onViewCreated.
                    mRootView.startAnimation();
                    mCountDownTimer.start();
                    mDialog = null;
                }
            };
            View.OnClickListener onPositiveClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the store page for mImePkgName and closes the dialog; the tracking
                    // event name depends on whether the image or another positive view was tapped.
                    GooglePlay.startGooglePlayByKochava(mImePkgName, activity);
                    dismissDialog();
                    if (v.getId() == R.id.guide_install_img) {
                        Tracker.onEvent(activity, "splash_install_dialog_click_img");
                    } else {
                        Tracker.onEvent(activity, "splash_install_dialog_click");
                    }
                }
            };
            View.OnClickListener onCloseClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the close button dismisses; other views wired to this listener do
                    // nothing.
                    if (v.getId() == R.id.btn_close) {
                        dismissDialog();
                        Tracker.onEvent(activity, "splash_install_dialog_close");
                    }
                }
            };
            // Opens the store but leaves the dialog open, unlike the positive listener.
            View.OnClickListener onTopClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GooglePlay.startGooglePlayByKochava(mImePkgName, activity);
                    Tracker.onEvent(activity, "splash_install_dialog_click_img");
                }
            };
            Dialog dialog = GuideInstallKikaKeyboardManager.getInstance()
                    .showGuideInstallKikaKeyboardDialog(activity,
                            null,
                            onDismissListener, onTopClickListener,
                            onPositiveClickListener, onCloseClickListener, -1);
            // Held weakly, so dismissDialog also copes with a dialog that has already been
            // collected.
            mDialog = new WeakReference<>(dialog);

            Tracker.onEvent(activity, "splash_install_dialog_show");
            // Persisting the flag here makes later onBackPressed checks fail the first condition.
            KeyboardInstallNotificationService.setKeyboardInstallDialogSharedPreference(activity, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns true even when showing threw, so the caller treats back as handled.
        return true;
    }

    private void dismissDialog() {
        // Checks both the wrapper and the referent because either can be missing: null after
        // dismissal, or a cleared weak reference.
        if (mDialog != null && mDialog.get() != null) {
            mDialog.get().dismiss();
            mDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling prevents onFinish from running on a destroyed fragment; the presenter is
        // destroyed before the dialog is closed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mPresenter.onDestroy();
        dismissDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
