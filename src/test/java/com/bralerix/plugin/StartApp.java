package com.bralerix.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.santa.ikeyboard.cart_christmas.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import themeserver.ThemeListServer;

/**
 * Starts the app in Robolectric the way a phone would, and draws each activity that comes to the
 * front to target/screens/<Activity>.png. It drives no button and asserts nothing.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dkeyboard=none]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The server is started with the app's own theme list URL before any activity exists, so
        // the first screen can already reach it; it is stopped only after the last screen is
        // drawn.
        ThemeListServer.start(app.getString(R.string.theme_list_url));
        // With -Dkeyboard=none, setStatus is never called, so the keyboard stays as Robolectric
        // starts it.
        if (!"none".equals(System.getProperty("keyboard"))) {
            TestKeyboard.setStatus(4);
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The chain ends when an activity starts nothing within the wait below, or after five
        // screens, so a redirect loop cannot run forever.
        for (int i = 0; intent != null && i < 5; i++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            intent = null;
            // Waits at most 100 rounds of 100 ms looper time, about 10 s, plus a real 20 ms sleep
            // per round that gives other threads time to post back, until the activity starts
            // another.
            for (int t = 0; t < 100 && intent == null; t++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                intent = shadowOf(app).getNextStartedActivity();
            }
            // The activity is drawn after the wait, so the file shows what the screen settled on,
            // even when it already started the next one.
            draw(activity);
        }
        ThemeListServer.stop();
    }

    private static void draw(Activity activity) throws Exception {
        View view = activity.getWindow().getDecorView();
        // The decor view is measured and laid out by hand at an exact 720x1280, so every image has
        // the same size as the bitmap below.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The file is named by simple class name, so an activity reached twice overwrites its
        // earlier image.
        File file = new File("target/screens", activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + activity.getClass().getName() + " -> " + file);
    }
}
