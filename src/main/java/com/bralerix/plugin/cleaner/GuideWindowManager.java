/*
 * Keeps at most one GuideWindow overlay on screen through the system WindowManager. showView adds
 * the window when none is up and overlay permission is granted. destroyView removes it and clears
 * the slot, so a later showView can add a new one.
 */
package com.bralerix.plugin.cleaner;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Shows one GuideWindow at a time over other apps.
 */
public class GuideWindowManager {
    private static GuideWindowManager sInstance = null;

    private GuideWindow mGuideWindow;

    private GuideWindowManager() {
    }

    public synchronized static GuideWindowManager getInstance() {
        if (sInstance == null) {
            sInstance = new GuideWindowManager();
        }
        return sInstance;
    }

    /**
     * Adds a window of the type (see GuideWindow) unless one is up or overlays are not allowed.
     */
    public void showView(Context context, int type) {
        // From API 23, drawing over other apps needs the user's grant, so without it nothing is
        // shown.
        if (mGuideWindow != null
                || (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(context))) {
            return;
        }
        Context appContext = context.getApplicationContext();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.CENTER;
        mGuideWindow = new GuideWindow(appContext, type);
        getWindowManager(appContext).addView(mGuideWindow, params);
    }

    public void destroyView(Context context) {
        if (mGuideWindow != null) {
            getWindowManager(context.getApplicationContext()).removeView(mGuideWindow);
            mGuideWindow = null;
        }
    }

    private static WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
