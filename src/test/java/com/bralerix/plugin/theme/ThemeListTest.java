/*
 * Checks the theme screen against a local theme-list server: the swipeable deck of theme cards,
 * the recommended row, the Activate or Download button, and the store pages they open. setUp
 * starts the server at the theme_list_url string and sets keyboard status 2 before each test.
 * launch builds the activity and waits for the list load on the app's worker thread. It then
 * drains the starts made so far and keeps the deck and button views for the helpers. deck reads
 * item keys in adapter order, the last being the top card.
 */
package com.bralerix.plugin.theme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralerix.plugin.TestKeyboard;
import com.bralerix.plugin.activity.ThemeActivity;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.request.model.Item;
import com.mcxtzhang.commonadapter.rv.CommonAdapter;
import com.santa.ikeyboard.cart_christmas.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import themeserver.ThemeListServer;

/** The theme screen's deck and row from the theme-list stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ThemeListTest {
    /** The deck as the list gives it, the activate card last (on top). */
    private static final List<String> FIRST_ORDER = List.of("snowman", "reindeer", "gingerbread", "VIEW_TYPE_ACTIVE_PREVIEW");
    /**
     * Store link prefix; each theme's page adds the last part of its package, as in winterlights.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.sample.theme.";
    private final Application mApp = RuntimeEnvironment.getApplication();
    private ActivityController<ThemeActivity> mController;
    private RecyclerView mDeck;
    private TextView mButton;

    @Before
    public void setUp() throws Exception {
        // Started before every test, since one test stops the server midway while tearDown runs
        // only once after the whole class.
        ThemeListServer.start(mApp.getString(R.string.theme_list_url));
        TestKeyboard.setStatus(2);
    }

    @AfterClass
    public static void tearDown() {
        ThemeListServer.stop();
    }

    private ThemeActivity launch() throws Exception {
        Intent intent = new Intent(mApp, ThemeActivity.class).putExtra("skip_splash", true);
        mController = Robolectric.buildActivity(ThemeActivity.class, intent).setup();
        // App's worker runs its tasks in order: once this one ran, the list load has posted its result.
        CountDownLatch loaded = new CountDownLatch(1);
        App.commitInWorkThread(loaded::countDown);
        // The wait is bounded at ten seconds; await returns false on timeout, which fails the
        // test.
        assertTrue(loaded.await(10, TimeUnit.SECONDS));
        // The posted list result and the layout that follows it run within these 300 ms of looper
        // time.
        idle(300);
        while (shadowOf(mApp).getNextStartedActivity() != null) ;
        mDeck = mController.get().findViewById(R.id.theme_item_preview);
        mButton = mController.get().findViewById(R.id.btn_active);
        return mController.get();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @SuppressWarnings("unchecked")
    private List<String> deck() {
        List<String> keys = new ArrayList<>();
        for (Item item : ((CommonAdapter<Item>) mDeck.getAdapter()).getDatas()) {
            keys.add(item.key);
        }
        return keys;
    }

    /** The row's loading indicator (the cards hold views of the same id). */
    private static View rowLoading(ThemeActivity activity) {
        // Relies on the indicator being the second child of the row's parent.
        return ((ViewGroup) activity.findViewById(R.id.theme_item_recommend).getParent()).getChildAt(1);
    }

    private View topCard() {
        // The top card is the last adapter position; if it has no bound view holder, this throws
        // NullPointerException.
        return mDeck.findViewHolderForAdapterPosition(mDeck.getAdapter().getItemCount() - 1).itemView;
    }

    /** Drags the top card to the right across the deck, as a finger would. */
    private void swipe() {
        View top = topCard();
        float x = (top.getLeft() + top.getRight()) / 2f, y = (top.getTop() + top.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        mDeck.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, each a tenth of the deck's width and 10 ms apart, carry the finger one full
        // width to the right; a 1080-pixel deck moves 108 pixels a step.
        for (int i = 1; i <= 10; i++) {
            x += mDeck.getWidth() / 10f;
            mDeck.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        mDeck.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y, 0));
        // A second of looper time lets the work posted by the swipe finish before the deck is
        // read.
        idle(1000);
    }

    private String nextStarted() {
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        // Store links must be ACTION_VIEW intents, and only the link is returned; if nothing was
        // started, this throws NullPointerException.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void screenFillsTheDeckAndRowAndARecommendedTapOpensItsStorePage() throws Exception {
        ThemeActivity activity = launch();
        assertEquals(FIRST_ORDER, deck());
        // Three cards show, the activate card on top.
        assertEquals(3, mDeck.getChildCount());
        assertSame(topCard(), mDeck.getChildAt(2));
        Item first = ((CommonAdapter<Item>) mDeck.getAdapter()).getDatas().get(0);
        assertEquals("http://127.0.0.1:48080/images/snowman.png", first.image);
        RecyclerView row = activity.findViewById(R.id.theme_item_recommend);
        assertEquals(3, row.getAdapter().getItemCount());
        assertEquals(View.GONE, rowLoading(activity).getVisibility());
        // A tap while the row waits for its next layout does nothing.
        View tapped = row.findViewHolderForAdapterPosition(1).itemView;
        // notifyDataSetChanged leaves the row waiting for a layout; idle(100) lays it out again,
        // and the same position then opens the winterlights store page.
        row.getAdapter().notifyDataSetChanged();
        tapped.performClick();
        assertNull(shadowOf(mApp).getNextStartedActivity());
        idle(100);
        row.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(STORE + "winterlights", nextStarted());
    }

    @Test
    public void swipesFlipTheButtonAndTheTopCardOpensItsStorePage() throws Exception {
        launch();
        assertEquals("Activate", mButton.getText().toString());
        swipe();
        assertEquals("Download", mButton.getText().toString());
        // A swipe moves the top item to the bottom: [snowman, reindeer, gingerbread, ACTIVE]
        // becomes [ACTIVE, snowman, reindeer, gingerbread], putting gingerbread on top and the
        // button on Download.
        assertEquals("gingerbread", deck().get(3));
        // The shown card's banner event carries its package, position=2 (gingerbread's index in
        // FIRST_ORDER) and the group id.
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(l -> l.msg.startsWith("theme_banner_show")
                && l.msg.contains("name=com.sample.theme.gingerbread") && l.msg.contains("position=2")
                && l.msg.contains("groupid=xmas_2")));
        topCard().performClick();
        assertEquals(STORE + "gingerbread", nextStarted());
        swipe();
        assertEquals("Download", mButton.getText().toString());
        mButton.performClick();
        // After the second swipe, reindeer is on top, so the button opens its page; two more
        // swipes bring the activate card back on top.
        assertEquals(STORE + "reindeer", nextStarted());
        swipe();
        swipe();
        assertEquals("Activate", mButton.getText().toString());
        assertEquals(FIRST_ORDER, deck());
    }

    @Test
    public void comingBackResetsTheDeckAndTheButtonAndSwipesStillWork() throws Exception {
        launch();
        swipe();
        swipe();
        // Leaving and coming back after two swipes resets the deck to the first order and the
        // button to Activate.
        mController.pause().stop().restart().resume();
        assertEquals(FIRST_ORDER, deck());
        assertEquals("Activate", mButton.getText().toString());
        idle(300);
        swipe();
        assertEquals("Download", mButton.getText().toString());
        assertEquals(List.of("VIEW_TYPE_ACTIVE_PREVIEW", "snowman", "reindeer", "gingerbread"), deck());
    }

    @Test
    public void failedLoadKeepsTheActivateCardAndTheLoadingIndicator() throws Exception {
        ThemeListServer.stop();
        ThemeActivity activity = launch();
        // Even after coming back, only the activate card is in the deck, and the row keeps its
        // loading indicator.
        mController.pause().stop().restart().resume();
        assertEquals(List.of("VIEW_TYPE_ACTIVE_PREVIEW"), deck());
        assertEquals("Activate", mButton.getText().toString());
        assertEquals(View.VISIBLE, rowLoading(activity).getVisibility());
    }

    @Test
    public void moreThemesOpensTheKeyboardElseTheDeveloperPage() throws Exception {
        ThemeActivity activity = launch();
        activity.findViewById(R.id.more_theme).performClick();
        // With status 2, more themes starts an activity in the keyboard's package; with status 1,
        // it opens the developer's store page.
        assertEquals(TestKeyboard.PKG, shadowOf(mApp).getNextStartedActivity().getComponent().getPackageName());
        TestKeyboard.setStatus(1);
        activity.findViewById(R.id.more_theme).performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Studio", nextStarted());
    }
}
