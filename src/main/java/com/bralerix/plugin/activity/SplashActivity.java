package com.bralerix.plugin.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.kikatech.theme.ImeStateManager;
import com.kikatech.theme.StateHolder;
import com.bralerix.plugin.fragment.SplashFragment;
import com.bralerix.plugin.fragment.SplashInstallFragment;
import com.bralerix.plugin.manager.GuideInstallKikaKeyboardManager;

/**
 * The launcher: the keyboard-install page while no keyboard is installed (as often as
 * GuideInstallKikaKeyboardManager allows), else the splash screen.
 */
public class SplashActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The fragment manager restores the shown fragment.
            return;
        }
        // Status 1 is the only status that can lead to the install page or to the install dialog
        // flag.
        StateHolder state = ImeStateManager.getInstance().getState(this);
        GuideInstallKikaKeyboardManager manager = GuideInstallKikaKeyboardManager.getInstance();
        Fragment fragment;
        // The showing is logged only after canShowInstallPage allowed it, so the count matches the
        // pages actually shown.
        if (state.getStatus() == 1 && manager.canShowInstallPage(this)) {
            fragment = SplashInstallFragment.newInstance(state.getPackageName());
            manager.logInstallShowTimeAndCount(this);
        } else {
            if (state.getStatus() == 1) {
                // The page is used up: the theme screen offers the install dialog instead.
                manager.setShowGuideInstallDialog(true);
            }
            fragment = SplashFragment.newInstance();
        }
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The install fragment may take the back press itself; otherwise the default back applies,
        // as it always does for the splash fragment.
        if (fragment instanceof SplashInstallFragment && ((SplashInstallFragment) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
