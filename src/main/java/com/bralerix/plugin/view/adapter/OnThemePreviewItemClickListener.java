package com.bralerix.plugin.view.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.mcxtzhang.commonadapter.rv.CommonAdapter;
import com.bralerix.plugin.request.model.Item;
import com.santa.ikeyboard.cart_christmas.R;

/**
 * A tap on the top card (the deck's last item) does what the screen's bottom button does.
 */
public class OnThemePreviewItemClickListener implements CommonAdapter.OnItemClickListener<Item> {

    private final Activity mActivity;

    public OnThemePreviewItemClickListener(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, Item item, int position) {
        // The last adapter position is the top card; taps on cards below it do nothing. parent
        // must be the RecyclerView.
        if (position == ((RecyclerView) parent).getAdapter().getItemCount() - 1) {
            mActivity.findViewById(R.id.btn_active).performClick();
        }
    }
}
