/*
 * Runs a timed splash screen that animates a loading image and a 0–100% progress bar, then
 * replaces the host activity with ThemeActivity. One Handler drives three repeating or delayed
 * runnables: image swap, progress tick and the final navigation. When online, it also waits on an
 * opening ad through AdManager and a local "ad_loaded" broadcast, and either can trigger
 * navigation early. A system-dialog-close receiver finishes the activity instead and blocks later
 * navigation. Receivers and handler callbacks registered in onViewCreated are torn down in
 * onDestroyView or just before navigating.
 */
package com.bralerix.plugin.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.NetworkTools;
import com.common.util.UiUtils;
import com.kikatech.theme.ImeStateManager;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.activity.ThemeActivity;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.bralerix.plugin.manager.AdManager;
import com.santa.ikeyboard.cart_christmas.R;

import java.util.Random;

public class SplashFragment extends Fragment {

    private AdLoadReceiver mAdLoadReceiver;

    private ImageView imeLogoIV;
    private ImageView loadingIV;
    private TextView statusTV;
    private ProgressBar loadingPB;
    private TextView progressTV;

    /**
     * Set by the close-system-dialogs receiver; once true, gotoMain returns at once, so a finished
     * splash never starts ThemeActivity afterwards.
     */
    private boolean isHomeKeyClicked;

    /**
     * Registered on the real Context (not the local broadcast manager) because
     * ACTION_CLOSE_SYSTEM_DIALOGS is a system broadcast; unregisterReceiver nulls this field,
     * which also makes registerReceiver a no-op from then on.
     */
    private BroadcastReceiver mNavigationKeyEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action, or a null intent, is ignored, so only the close-system-dialogs
            // event ends the splash.
            if (intent == null || !Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                return;
            }

            isHomeKeyClicked = true;
            getActivity().finish();
        }
    };

    private LocalBroadcastManager localBroadcastManager;

    private int curEmojiIndex = 0;
    /**
     * updateEmoji cycles through these five frames in order, wrapping back to the first.
     */
    private int[] emojiIds = {R.drawable.loading1, R.drawable.loading2, R.drawable.loading3, R.drawable.loading4, R.drawable.loading5};
    private int progress = 0;
    private Handler handler = new Handler();
    private Runnable updateEmojiRunnable = new Runnable() {
        @Override
        public void run() {
            updateEmoji();
        }
    };

    private Runnable updateProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    /**
     * Status text switches to the second message when progress hits this value, which is 20..54
     * because nextInt(35) yields 0..34; being static, it is drawn once per class load, not per
     * fragment.
     */
    private static final int PROGRESS1 = new Random().nextInt(35) + 20;
    /**
     * Third status message threshold, 55..79, so it is always above PROGRESS1 and both messages
     * appear in order during a full run.
     */
    private static final int PROGRESS2 = new Random().nextInt(25) + 55;

    private ValueAnimator valueAnimator;

    /**
     * Chosen together in onViewCreated so 100 ticks roughly match the navigation delay: 100 × 70
     * ms = 7000 ms online, and 100 × 30 ms = 3000 ms offline.
     */
    private int updateProgressInterval;
    private int gotoMainDelay;

    /**
     * Timer-driven navigation passes true, which adds the "skip_splash" extra; the ad-loaded paths
     * call gotoMain() and omit it.
     */
    protected Runnable gotoMainRunnable = new Runnable() {
        @Override
        public void run() {
            gotoMain(true);
        }
    };

    public SplashFragment() {
        // Required empty public constructor
    }

    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_splash, container, false);

        UiUtils.setBackgroundByGlide(this, R.drawable.splash_bg, view);

        imeLogoIV = view.findViewById(R.id.iv_keyboard_logo);
        loadingIV = view.findViewById(R.id.iv_loading);
        statusTV = view.findViewById(R.id.tv_status);
        loadingPB = view.findViewById(R.id.pb_loading);
        progressTV = view.findViewById(R.id.tv_progress);

        setupImeLogo();

        initEmojiAnim();

        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());

        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        registerReceiver();

        // Online and offline runs differ only in timing and in whether the ad path is attempted;
        // both fall through to the same three posted tasks unless an ad is already ready.
        if (NetworkTools.isNetworkConnected(getContext())) {
            updateProgressInterval = 70;
            gotoMainDelay = 7000;

            registerAdLoadReceiver();

            // A ready ad leaves immediately, so no animation tasks are posted and the method
            // returns before reaching them.
            if (AdManager.getInstance().isOpeningAdReady()) {
                removeAllHandleCallbacks();
                unRegisterAdLoadReceiver();
                gotoMain(true);
                return;
            } else if (AdManager.getInstance().isOpeningAdLoading()) {
                // A load already in progress shortens the wait to 4000 ms; at 70 ms per tick the
                // bar reaches about 57% when the timer fires.
                gotoMainDelay -= 3000;
            } else {
                // Starts a fresh load; if it completes before the timer, this callback stops all
                // handler work and navigates without the skip flag.
                AdManager.getInstance().loadMainAd(new SimpleAdListener() {
                    @Override
                    public void onAdLoaded() {
                        removeAllHandleCallbacks();
                        unRegisterAdLoadReceiver();
                        gotoMain();
                    }
                });
            }
        } else {
            // Offline there is no ad wait, so the bar runs faster and navigation follows after 3
            // seconds.
            updateProgressInterval = 30;
            gotoMainDelay = 3000;

            Toast.makeText(getContext(), R.string.out_of_network, Toast.LENGTH_SHORT).show();
        }
        // These run after any early-return branch, so the fallback timer is always armed when the
        // splash stays on screen.
        postEmojiUpdateTask();
        postProgressTask();
        postGotoMainTask();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes everything registered in onViewCreated so no callback touches views or
        // getActivity() after the view is gone.
        unRegisterAdLoadReceiver();

        unregisterReceiver();

        removeAllHandleCallbacks();

    }

    private void setupImeLogo() {
        // Non-KIKA_OR_PRO builds always show the ikey logo; otherwise the logo follows the package
        // name reported by ImeStateManager.
        if (!BuildConfig.KIKA_OR_PRO) {
            imeLogoIV.setImageResource(R.drawable.logo_with_word_ikey);
        } else {
            if (ImeStateManager.getInstance().getState(getContext()).getPackageName().equals("com.emoji.ikeyboard")) {
                imeLogoIV.setImageResource(R.drawable.logo_with_word_ikey);
            } else {
                imeLogoIV.setImageResource(R.drawable.logo_with_word_kika);
            }
        }
    }

    private void initEmojiAnim() {
        // Spins the loading image around its vertical axis every 1.2 s, forever, until
        // removeAllHandleCallbacks cancels it.
        valueAnimator = ObjectAnimator.ofFloat(loadingIV, "rotationY", 0, 360).setDuration(1200);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.start();
    }

    private void postEmojiUpdateTask() {
        handler.removeCallbacks(updateEmojiRunnable);
        // removeCallbacks first keeps at most one pending swap, so repeated posts never stack; the
        // task re-posts itself every 600 ms.
        handler.postDelayed(updateEmojiRunnable, 600);
    }

    private void postProgressTask() {
        handler.removeCallbacks(updateProgressRunnable);
        handler.postDelayed(updateProgressRunnable, updateProgressInterval);
    }

    private void postGotoMainTask() {
        handler.removeCallbacks(gotoMainRunnable);
        handler.postDelayed(gotoMainRunnable, gotoMainDelay);
    }

    private void updateEmoji() {
        // With five frames, index 4 becomes (4 + 1) % 5 = 0, restarting the cycle.
        curEmojiIndex = (curEmojiIndex + 1) % (emojiIds.length);
        loadingIV.setImageResource(emojiIds[curEmojiIndex]);
        postEmojiUpdateTask();
    }

    private void updateProgress() {
        // The task stops re-posting at 100, so the bar stays full if navigation has not happened
        // yet.
        if (progress < 100) {
            ++progress;
            loadingPB.setProgress(progress);
            progressTV.setText(progress + "%");

            // Exact equality works because progress moves by one each tick and passes every value
            // from 1 to 100.
            if (progress == PROGRESS1) {
                statusTV.setText(R.string.check_progress_2);
            } else if (progress == PROGRESS2) {
                statusTV.setText(R.string.check_progress_3);
            }
            postProgressTask();
        }
    }

    private void gotoMain() {
        gotoMain(false);
    }

    private void gotoMain(boolean skipSplashAd) {
        // The activity is already finishing after a close-system-dialogs event, so no new activity
        // is started.
        if (isHomeKeyClicked) {
            return;
        }
        // Dropped before navigating so a system-dialog event during the transition cannot finish
        // the new flow's launcher activity.
        unregisterReceiver();

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, ThemeActivity.class);
        Intent argIntent = activity.getIntent();
        // Push extras are forwarded only when all three are present; openType is always rewritten
        // to "SmartCross", and showAlert defaults to true.
        if (argIntent.hasExtra("data") && argIntent.hasExtra("openType") && argIntent.hasExtra("showAlert")) {
            intent.putExtra("data", argIntent.getStringExtra("data"));
            intent.putExtra("openType", "SmartCross");
            intent.putExtra("showAlert", argIntent.getBooleanExtra("showAlert", true));
        }
        // Only true on the timer and ready-ad paths.
        if (skipSplashAd) {
            intent.putExtra("skip_splash", true);
        }

        // NEW_TASK with CLEAR_TOP makes ThemeActivity start fresh on top of any existing instance
        // in its task before this activity finishes.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The local-push marker is passed on only in builds with this feature flag; it defaults to
        // false.
        if (BuildConfig.ENABLE_FEATURE_1_AND_3) {
            intent.putExtra("IS_LOCAL_PUSH", argIntent.getBooleanExtra("IS_LOCAL_PUSH", false));
        }
        startActivity(intent);
        activity.finish();
    }

    private class AdLoadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A failed load is deliberately a no-op, so the posted gotoMainRunnable still
            // navigates after its delay.
            switch (intent.getAction()) {
                case "ad_loaded":
                    removeAllHandleCallbacks();
                    gotoMain();
                    break;
                case "ad_failed_to_load":
                    break;
            }
        }
    }

    private void registerAdLoadReceiver() {
        // The instance is reused if it exists; the filter is rebuilt on every call.
        if (mAdLoadReceiver == null) {
            mAdLoadReceiver = new AdLoadReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ad_loaded");
        intentFilter.addAction("ad_failed_to_load");
        localBroadcastManager.registerReceiver(mAdLoadReceiver, intentFilter);
    }

    private void unRegisterAdLoadReceiver() {
        // Nulling after unregistering makes later calls no-ops, so onDestroyView can repeat work
        // already done in the ad callbacks; exceptions from unregistering are swallowed.
        if (mAdLoadReceiver != null) {
            try {
                localBroadcastManager.unregisterReceiver(mAdLoadReceiver);
                mAdLoadReceiver = null;
            } catch (Exception ignored) {
            }
        }
    }

    private void unregisterReceiver() {
        // Same idempotent pattern as the ad receiver; a null field means it was already removed.
        if (mNavigationKeyEventReceiver != null) {
            try {
                getContext().unregisterReceiver(mNavigationKeyEventReceiver);
                mNavigationKeyEventReceiver = null;
            } catch (Exception ignored) {
            }
        }
    }

    private void registerReceiver() {
        if (mNavigationKeyEventReceiver != null) {
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            getContext().registerReceiver(mNavigationKeyEventReceiver, intentFilter);
        }
    }

    /**
     * Besides cancelling the pending posts, the runnable fields are set to null and the spin
     * animation is cancelled, so the splash freezes on its current frame and percentage until
     * navigation.
     */
    private void removeAllHandleCallbacks() {
        handler.removeCallbacks(updateEmojiRunnable);
        handler.removeCallbacks(updateProgressRunnable);
        handler.removeCallbacks(gotoMainRunnable);
        updateEmojiRunnable = null;
        updateProgressRunnable = null;
        gotoMainRunnable = null;
        valueAnimator.cancel();
        loadingIV.clearAnimation();
    }

}
