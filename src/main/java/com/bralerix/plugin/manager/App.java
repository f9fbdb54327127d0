/*
 * Sets up process-wide services at startup. It stores itself for static context access, starts one
 * background worker thread, and initialises tracking, ads, keyboard-state and theme libraries. It
 * then logs a first-launch or start event, registers receivers and activity callbacks, and copies
 * build constants into ThemeContext. Order matters: mInstance is set before anything can call
 * getContext, and the worker handler exists before trackIMEInstall posts its preference write.
 * Trim and low-memory signals are passed on to Glide's caches.
 */
package com.bralerix.plugin.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDexApplication;

import com.bumptech.glide.Glide;
import com.common.track.Tracker;
import com.common.util.LOG;
import com.common.util.PackageUtils;
import com.kika.pluto.controller.KoalaADAgent;
import com.kikatech.theme.ImeStateManager;
import com.kikatech.theme.core.config.ThemeContext;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.keeplive.GuardService;
import com.bralerix.plugin.receiver.BootReceiver;
import com.bralerix.plugin.receiver.PackageInstallReceiver;
import com.bralerix.plugin.receiver.PlayCampaignReceiver;
import com.bralerix.plugin.receiver.PowerConnectionReceiver;
import com.santa.ikeyboard.cart_christmas.R;
import com.smartcross.app.SmartCross;

public class App extends MultiDexApplication {

    /**
     * Set in onCreate; getContext returns null before that.
     */
    private static App mInstance;
    private static HandlerThread mHandlerThread;
    private static Handler mWorkerHandler;

    /**
     * Only the resume hook acts: every activity resume starts GuardService again when both build
     * flags are on. The other hooks are empty.
     */
    private static final Application.ActivityLifecycleCallbacks ACTIVITY_LIFECYCLE_CALLBACKS = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (BuildConfig.ENABLE_FEATURE_2 && BuildConfig.SHOW_BATTERY_AD) {
                GuardService.start(App.getContext());
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        new LOG.Builder()
                .setLogSwitch(false);
        // Created eagerly here so the thread is running before trackIMEInstall posts to it.
        getWorkerHandler();

        Tracker.init(this, "YOUR_TRACKER_APP_KEY", "YOUR_TRACKER_APP_SECRET");
        SmartCross.init(getApplicationContext());
        ImeStateManager.getInstance().init(getApplicationContext());

        KoalaADAgent.init(this);
        AdManager.getInstance().init();

        trackIMEInstall();

        BootReceiver.register(this);
        PackageInstallReceiver.register(this);
        PowerConnectionReceiver.register(this);
        PlayCampaignReceiver.register(this);
        registerActivityLifecycleCallbacks(ACTIVITY_LIFECYCLE_CALLBACKS);

        initActive();
    }

    public static Context getContext() {
        return mInstance;
    }

    /**
     * Lazily starts one thread named "Worker" and keeps it for the process lifetime. synchronized
     * so concurrent first calls cannot create two threads. Posted runnables run on it one at a
     * time, in post order.
     */
    public static synchronized Handler getWorkerHandler() {
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("Worker");
            mHandlerThread.start();
            mWorkerHandler = new Handler(mHandlerThread.getLooper());
        }
        return mWorkerHandler;
    }

    /**
     * A null runnable is ignored; otherwise it is queued on the shared worker thread.
     */
    public static void commitInWorkThread(final Runnable run) {
        if (run != null) {
            final Handler handler = getWorkerHandler();
            if (handler != null) {
                handler.post(run);
            } else {
                new Thread(run).start();
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Glide.get(this).trimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(this).clearMemory();
    }

    /**
     * Sends "app_launch" with app, keyboard and version details only while the "app_launch"
     * preference is true, its default on a fresh install; later starts send a bare "app_start".
     * The flag is cleared with a blocking commit on the worker thread, so the main thread does not
     * wait on disk. If the process dies before that write, the next start reports "app_launch"
     * again.
     */
    public void trackIMEInstall() {
        final SharedPreferences defSet = PreferenceManager.getDefaultSharedPreferences(this);
        if (defSet.getBoolean("app_launch", true)) {
            String pkgName = PackageUtils.getActivatedIMEPackageName(this);
            com.bralerix.event.Tracker.Extra extra = new com.bralerix.event.Tracker.Extra();
            extra.put("name", getString(R.string.app_name));
            extra.put("app_version", "" + PackageUtils.getVersionCode(this));
            extra.put("current_kbd_name", pkgName);
            extra.put("kbd_version", "" + PackageUtils.getVersionCodeByPkgName(this, pkgName));
            extra.put("kbd_pkg", ImeStateManager.getInstance().getCandidates(this));
            Tracker.onEventRealTime(this, "app_launch", getPackageName(), extra);
            commitInWorkThread(new Runnable() {
                @Override
                public void run() {
                    defSet.edit().putBoolean("app_launch", false).commit();
                }
            });
        } else {
            Tracker.onEventRealTime(this, "app_start", getPackageName(), null);
        }
    }

    /**
     * Copies build-time theme settings into ThemeContext.
     */
    private void initActive() {
        ThemeContext.setTHEME(BuildConfig.THEME);
        ThemeContext.setEMOJI(BuildConfig.EMOJI);
        ThemeContext.setSOUND(BuildConfig.SOUND);
        ThemeContext.setSTICKER(BuildConfig.STICKER);
        ThemeContext.setKikaOrPro(BuildConfig.KIKA_OR_PRO);
        ThemeContext.setSuperTheme(BuildConfig.SUPER_THEME);
    }
}
