/*
 * Only horizontal swipes are enabled, and drag moves are refused. A swipe rotates mDatas in place
 * and redraws everything, so the deck cycles without end. While the top card is dragged,
 * onChildDraw eases the cards under it from their own level toward one level up.
 */
package com.bralerix.plugin.view.swipecard;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.bralerix.plugin.request.model.Item;
import com.mcxtzhang.commonadapter.rv.CommonAdapter;

import java.util.List;

/**
 * Swiping the top card left or right puts it at the bottom of the deck; the listener then gets the
 * new top card.
 */
public class SwipeCallback<T> extends ItemTouchHelper.Callback {

    private final CommonAdapter<T> mAdapter;
    /**
     * Rotated in place on each swipe; updateData swaps in a new list when the data is replaced.
     */
    private List<T> mDatas;
    private final OnSwipeListener mOnSwipeListener;

    public SwipeCallback(RecyclerView recyclerView, CommonAdapter<T> adapter, List<T> datas, OnSwipeListener listener) {
        mAdapter = adapter;
        mDatas = datas;
        mOnSwipeListener = listener;
    }

    public void updateData(List<T> datas) {
        mDatas = datas;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The top card is the list's last item.
        mDatas.add(0, mDatas.remove(mDatas.size() - 1));
        // Worked: [A,B,C,D] becomes [D,A,B,C], so the swiped D goes to the bottom and C at index 3
        // is the new top; a full refresh is used because both ends changed.
        mAdapter.notifyDataSetChanged();
        if (mOnSwipeListener != null) {
            int index = mDatas.size() - 1;
            // The cast needs T to be Item here.
            mOnSwipeListener.onSwipe(index, (Item) mDatas.get(index), direction, viewHolder);
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        // The cards below grow towards the next level as the top card moves away.
        float fraction = Math.min(1f, Math.abs(dX) / (recyclerView.getWidth() / 2f + 1));
        int childCount = recyclerView.getChildCount();
        // childCount - 1 skips the last child, the top card being dragged, which the super call
        // moves.
        for (int i = 0; i < childCount - 1; i++) {
            View child = recyclerView.getChildAt(i);
            // Same level as in the layout manager, so at fraction 1 a level-1 card reaches scale 1
            // and no offset.
            int level = childCount - i - 1;
            child.setScaleX(1 - (level - fraction) * CardConfig.SCALE_GAP);
            child.setScaleY(1 - (level - fraction) * CardConfig.SCALE_GAP);
            child.setTranslationY((level - fraction) * CardConfig.TRANS_Y_GAP);
        }
    }
}
