/*
 * Feeds a RecyclerView with recommended themes from an externally set Item list. Each holder
 * inflates a fixed row layout and loads its preview URL through a version split: below Lollipop it
 * uses a rounded Bitmap target, and from Lollipop on it loads straight into the ImageView. Every
 * Glide listener hides the loading indicator once the request ends. When BuildConfig.EMOJI is
 * false, each bind also records a show event. Row taps travel from the holder's click listener to
 * the adapter-wide OnItemClickListener, together with the tapped position and item.
 */
package com.bralerix.plugin.view.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.common.widgets.target.RoundCornerBitmapImageViewTarget;
import com.bralerix.event.Tracker;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.manager.DataCenter;
import com.bralerix.plugin.request.glide.ImeGlideModule;
import com.bralerix.plugin.request.model.Item;
import com.santa.ikeyboard.cart_christmas.R;

import im.amomo.loading.LoadingIndicatorView;

import java.util.List;

/**
 * Uses the raw RecyclerView.Adapter type, so holders arrive as RecyclerView.ViewHolder and are
 * cast in onBindViewHolder.
 */
public class ThemeRecommendAdapter extends RecyclerView.Adapter {

    /**
     * Stays null until setItems is called; getItemCount treats null as an empty list.
     */
    protected List<Item> mItems;
    private OnItemClickListener<Item> mOnItemClickListener;

    public ThemeRecommendAdapter() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing a null root means the row's root layout attributes are not resolved against the
        // RecyclerView when inflating.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme_recommend, null);
        // The holder keeps the parent's context for its Glide requests.
        return new ItemViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder is the only place holders are made, and it
        // returns ItemViewHolder.
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.setImageUrlByVersion(mItems.get(position).image);
        // The show event is skipped in EMOJI builds. It fires on every bind, so scrolling back to
        // a row counts it again; position 3 is sent as the string "3".
        if (!BuildConfig.EMOJI) {
            Tracker.Extra extra = new Tracker.Extra();
            extra.put("name", mItems.get(position).pkgName);
            extra.put("position", "" + position);
            extra.put("groupid", DataCenter.getInstance().groupId);
            com.common.track.Tracker.onCountEvent(App.getContext(), "theme_recommend_show", extra);
        }
    }

    @Override
    public int getItemCount() {
        // A RecyclerView asks for no binds while this returns 0, so onBindViewHolder never touches
        // a null list.
        return mItems == null ? 0 : mItems.size();
    }


    public List<Item> getItems() {
        return mItems;
    }

    /**
     * Only replaces the reference; nothing here notifies the RecyclerView, so the caller must
     * trigger a refresh after swapping lists.
     */
    public void setItems(List<Item> items) {
        mItems = items;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private LoadingIndicatorView mThemeLoading;
        private ImageView mThemePreview;
        private Context mContext;

        public ItemViewHolder(View itemView, Context context) {
            super(itemView);
            mThemeLoading = (LoadingIndicatorView) itemView.findViewById(R.id.theme_item_loading);
            mThemePreview = (ImageView) itemView.findViewById(R.id.theme_item_preview);
            // Field initializers run right after super(itemView), so mOnClickListener is already
            // assigned when it is attached here.
            itemView.setOnClickListener(mOnClickListener);
            mContext = context;
        }

        /**
         * API 21 split, matching the preview adapter: rounded bitmap with 20 as its last argument
         * on older devices, and a direct load on newer ones.
         */
        public void setImageUrlByVersion(String image) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                setRoundImageUrl(image, mThemePreview, mThemeLoading);
            } else {
                setImage(image, mThemePreview, mThemeLoading);
            }
        }

        /**
         * Lint-only annotation; setImageUrlByVersion is what keeps pre-Lollipop devices out of
         * this method.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void setImage(String image, ImageView preview, final View themeLoading) {
            Glide
                    .with(mContext)
                    .load(image)
                    .listener(new ImeGlideModule.ImeRequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            if (themeLoading != null) {
                                themeLoading.setVisibility(View.GONE);
                            }
                            // The ImeRequestListener return value is passed on, so it decides
                            // whether Glide applies the drawable itself.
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

        public void setRoundImageUrl(String url, ImageView preview, final View themeLoading) {
            Glide
                    .with(mContext)
                    .load(url).asBitmap()
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            if (themeLoading != null) {
                                themeLoading.setVisibility(View.GONE);
                            }
                            // False lets Glide run its default failure handling on the rounded
                            // target.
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
                    .into(new RoundCornerBitmapImageViewTarget(preview, mContext, 20));
        }

        /**
         * Reads the outer adapter's listener at tap time, so a listener set after holders exist
         * still receives clicks.
         */
        private View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // During a pending layout the position is NO_POSITION (-1), and the tap is ignored.
                int position = getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    // getAdapterPosition indexes the current list, so the item passed is the one
                    // at that position when the tap is handled.
                    mOnItemClickListener.onItemClick(v, position, getItems().get(position));
                }
            }
        };


    }

    /**
     * A null listener turns row taps into no-ops without detaching the click listeners.
     */
    public void setOnItemClickListener(OnItemClickListener<Item> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

}
