// Stand-in for the maker's RoundCornerBitmapImageViewTarget: a Glide bitmap target that shows the
// bitmap with rounded corners.
package com.common.widgets.target;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

public class RoundCornerBitmapImageViewTarget extends BitmapImageViewTarget {
    private final Context mContext;
    private final int mRadius;

    /** radius in pixels */
    public RoundCornerBitmapImageViewTarget(ImageView view, Context context, int radius) {
        super(view);
        mContext = context;
        mRadius = radius;
    }

    @Override
    protected void setResource(Bitmap resource) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
        drawable.setCornerRadius(mRadius);
        view.setImageDrawable(drawable);
    }
}
