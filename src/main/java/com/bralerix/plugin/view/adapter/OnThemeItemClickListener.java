/*
 * Implements the typed click callback by ignoring the position and view state. It uses only the
 * tapped item's package name, with the tracking source "recommend".
 */
package com.bralerix.plugin.view.adapter;

import android.view.View;

import com.common.util.PackageUtil;
import com.bralerix.plugin.request.model.Item;

/**
 * A recommended theme's tap opens its store page.
 */
public class OnThemeItemClickListener implements OnItemClickListener<Item> {

    @Override
    public void onItemClick(View view, int position, Item item) {
        PackageUtil.gotoGooglePlay(view.getContext(), item.pkgName, "recommend");
    }
}
