package com.bralerix.plugin.view.swipecard;

import android.support.v7.widget.RecyclerView;

import com.bralerix.plugin.request.model.Item;

public interface OnSwipeListener {
    void onFling(double time, int clickType, Item item, int position, RecyclerView.ViewHolder viewHolder);

    /** A card was swiped away; item is the new top card at index, clickType the swipe direction. */
    void onSwipe(int index, Item item, int clickType, RecyclerView.ViewHolder viewHolder);
}
