/*
 * Each layout pass scraps every child and lays out only the last MAX_SHOW_COUNT positions; earlier
 * positions get no view. Items are added in list order, so the last item is added last and drawn
 * on top. level counts down to 0 for that top card. Worked: with 5 items and MAX_SHOW_COUNT 3,
 * positions 2, 3 and 4 get levels 2, 1 and 0, scales 0.90, 0.95 and 1.0, and offsets of 2, 1 and 0
 * times TRANS_Y_GAP.
 */
package com.bralerix.plugin.view.swipecard;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays the last CardConfig.MAX_SHOW_COUNT items out as a centred stack, the list's last item on
 * top and each card below it smaller and lower by the CardConfig steps.
 */
public class OverLayCardLayoutManager extends RecyclerView.LayoutManager {

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        // Math.max keeps the start at 0 when there are fewer items than MAX_SHOW_COUNT.
        for (int position = Math.max(0, count - CardConfig.MAX_SHOW_COUNT); position < count; position++) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            // Centred using the decorated size, so decoration space counts towards the card's
            // size.
            int left = (getWidth() - getDecoratedMeasuredWidth(view)) / 2;
            int top = (getHeight() - getDecoratedMeasuredHeight(view)) / 2;
            layoutDecoratedWithMargins(view, left, top, left + getDecoratedMeasuredWidth(view),
                    top + getDecoratedMeasuredHeight(view));
            int level = count - position - 1;
            view.setScaleX(1 - level * CardConfig.SCALE_GAP);
            view.setScaleY(1 - level * CardConfig.SCALE_GAP);
            view.setTranslationY(level * CardConfig.TRANS_Y_GAP);
        }
    }
}
