/*
 * Binds theme preview images for a list of Item objects, where each row has an image view and a
 * loading indicator. convert picks the image source: a bundled drawable for the item whose key
 * matches VIEW_TYPE_ACTIVE_PREVIEW, and the item's image URL for any other item. Each source then
 * goes through a version switch. Below Lollipop the image is decoded as a Bitmap and drawn through
 * a RoundCornerBitmapImageViewTarget; from Lollipop on it is loaded straight into the ImageView.
 * Every Glide listener hides the loading view once its request ends, whether it succeeded or
 * failed.
 */
package com.bralerix.plugin.view.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.common.util.LOG;
import com.common.widgets.target.RoundCornerBitmapImageViewTarget;
import com.mcxtzhang.commonadapter.rv.CommonAdapter;
import com.mcxtzhang.commonadapter.rv.ViewHolder;
import com.bralerix.plugin.request.glide.ImeGlideModule;
import com.bralerix.plugin.request.model.Item;
import com.santa.ikeyboard.cart_christmas.R;

import java.util.List;

public class ThemePreviewAdapter extends CommonAdapter<Item> {
    /**
     * Marker key: an item whose key equals this string shows the packaged keyboard preview instead
     * of a downloaded image.
     */
    public static String VIEW_TYPE_ACTIVE_PREVIEW = "VIEW_TYPE_ACTIVE_PREVIEW";

    public ThemePreviewAdapter(Context context, List<Item> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder holder, Item item) {
        // Logs at error level on every bind, so it fires once per row shown or recycled.
        LOG.e("convert");
        // Both views are looked up on each bind because a holder can be reused for any item.
        ImageView preview = holder.getView(R.id.theme_item_preview);
        View themeLoading = holder.getView(R.id.theme_item_loading);
        // Calling equals on the constant means an item with a null key does not throw and falls
        // through to the URL branch.
        if (VIEW_TYPE_ACTIVE_PREVIEW.equals(item.key)) {
            setImageResourceByVersion(R.drawable.keyboard_preview, preview, themeLoading);
        } else {
            setImageUrlByVersion(item.image, preview, themeLoading);
        }
    }

    public void setImageResourceByVersion(int image, ImageView preview, View themeLoading) {
        // API 21 is the cut-off: older devices get the rounded-bitmap path, and newer ones get a
        // plain load with no corner target.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setRoundImageResource(image, preview, themeLoading);
        } else {
            setImageResource(image, preview, themeLoading);
        }
    }

    /**
     * Same split as setImageResourceByVersion, but for a URL string, so the pre-Lollipop rounding
     * radius is 10 here against 20 for resources.
     */
    public void setImageUrlByVersion(String image, ImageView preview, View themeLoading) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setRoundImageUrl(image, preview, themeLoading);
        } else {
            setImage(image, preview, themeLoading);
        }
    }

    /**
     * The annotation only silences lint about the API level and does no runtime check, so callers
     * must gate it the way setImageUrlByVersion does.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setImage(String image, ImageView preview, final View themeLoading) {
        // Loads with the adapter's context. ImeRequestListener sits in the chain, so its own
        // handling still runs after the loading view is hidden, and its return value decides
        // whether Glide continues with its default target update.
        Glide
                .with(mContext)
                .load(image)
                .listener(new ImeGlideModule.ImeRequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // The loading view is optional: a row layout without it passes null, and
                        // the hide is skipped.
                        if (themeLoading != null) {
                            themeLoading.setVisibility(View.GONE);
                        }
                        return super.onException(e, model, target, isFirstResource);
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
                        if (themeLoading != null) {
                            themeLoading.setVisibility(View.GONE);
                        }
                        return super.onResourceReady(resource, model, target, isFirstResource, isFromMemoryCache);
                    }
                })
                .into(preview);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setImageResource(int resource, ImageView preview, final View themeLoading) {
        // Resource version of setImage. DiskCacheStrategy.NONE keeps the packaged drawable out of
        // the disk cache, since it can be decoded from the APK again.
        Glide
                .with(mContext)
                .load(resource)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .listener(new RequestListener<Integer, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, Integer model, Target<GlideDrawable> target, boolean isFirstResource) {
                        if (themeLoading != null) {
                            themeLoading.setVisibility(View.GONE);
                        }
                        // Returning false leaves the exception unhandled by the listener, so Glide
                        // goes on with its normal failure handling on the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, Integer model, Target<GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
                        if (themeLoading != null) {
                            themeLoading.setVisibility(View.GONE);
                        }
                        // False lets Glide put the drawable into the ImageView itself; returning
                        // true would leave the view empty.
                        return false;
                    }
                })
                .into(preview);
    }

    public void setRoundImageUrl(String url, ImageView preview, final View themeLoading) {
        // asBitmap makes the request yield a Bitmap, which the rounded-corner target needs; the
        // target is built with 10 as its last argument.
        Glide
                .with(mContext)
                .load(url).asBitmap()
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        if (themeLoading != null) {
                            themeLoading.setVisibility(View.GONE);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFirstResource, boolean isFromMemoryCache) {
                        if (themeLoading != null) {
                            themeLoading.setVisibility(View.GONE);
                        }
                        return false;
                    }
                })
                .into(new RoundCornerBitmapImageViewTarget(preview, mContext, 10));
    }

    /**
     * Pre-Lollipop path for bundled drawables. It also skips disk caching, and it builds its
     * corner target with 20 rather than the 10 used for URLs.
     */
    public void setRoundImageResource(int image, ImageView preview, final View themeLoading) {
        Glide
                .with(mContext)
                .load(image).asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .listener(new RequestListener<Integer, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, Integer model, Target<Bitmap> target, boolean isFirstResource) {
                        if (themeLoading != null) {
                            themeLoading.setVisibility(View.GONE);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Integer model, Target<Bitmap> target, boolean isFirstResource, boolean isFromMemoryCache) {
                        if (themeLoading != null) {
                            themeLoading.setVisibility(View.GONE);
                        }
                        return false;
                    }
                })
                .into(new RoundCornerBitmapImageViewTarget(preview, mContext, 20));
    }
}
