// Stand-in for the maker's common UiUtils: a drawable loaded with Glide and set as a view's background.
package com.common.util;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class UiUtils {
    public static void setBackgroundByGlide(Fragment fragment, int drawableRes, View view) {
        Glide.with(fragment).load(drawableRes).into(backgroundOf(view));
    }

    public static void setBackgroundByGlide(Context context, int drawableRes, View view) {
        Glide.with(context).load(drawableRes).into(backgroundOf(view));
    }

    private static SimpleTarget<GlideDrawable> backgroundOf(final View view) {
        return new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                view.setBackground(resource);
            }
        };
    }
}
