package com.bralerix.plugin.view.swipecard;

import android.content.Context;

/**
 * The card deck's look: how many cards show and the steps between them.
 */
public class CardConfig {
    public static int MAX_SHOW_COUNT;
    /** Scale lost by each card below the top one. */
    public static float SCALE_GAP;
    /** Offset in px by which each card below the top one moves down. */
    public static int TRANS_Y_GAP;

    public static void initConfig(Context context, int count) {
        // At most 3 cards show, or all of them when there are fewer items. These static values
        // serve the whole process.
        MAX_SHOW_COUNT = Math.min(count, 3);
        SCALE_GAP = 0.05f;
        // 12 dp in px: at density 2 each lower card sits 24 px further down.
        TRANS_Y_GAP = (int) (12 * context.getResources().getDisplayMetrics().density);
    }
}
