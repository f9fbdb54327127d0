package com.bralerix.plugin.ui.presenter;

import android.os.Handler;
import android.os.Looper;

import com.common.util.LOG;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.manager.DataCenter;
import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.ui.datalogic.OnPreviewModelChangeListener;
import com.bralerix.plugin.ui.datalogic.OnRecommendDataChangeListener;
import com.bralerix.plugin.view.adapter.ThemePreviewAdapter;
import com.santa.ikeyboard.cart_christmas.R;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Loads the theme list (setting theme_list_url) on App's worker thread and hands the preview cards
 * and the recommended themes to the listeners on the main thread. A failed load hands on nothing.
 */
public class ThemePresenter {

    /** The theme list's JSON. */
    private static class ThemeList {
        /**
         * groupId is copied into DataCenter when the list is delivered.
         */
        String groupId;
        List<Item> previews;
        List<Item> recommends;
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnPreviewModelChangeListener mPreviewListener;
    private OnRecommendDataChangeListener mRecommendListener;
    /** The preview cards in their first order, once delivered. */
    private List<Item> mPreviews;

    public ThemePresenter(OnPreviewModelChangeListener previewListener, OnRecommendDataChangeListener recommendListener) {
        mPreviewListener = previewListener;
        mRecommendListener = recommendListener;
        // Read on the calling thread; only the network load runs on the worker.
        final String url = App.getContext().getString(R.string.theme_list_url);
        App.commitInWorkThread(new Runnable() {
            @Override
            public void run() {
                final ThemeList list = load(url);
                // A failed load posts nothing, so the listeners never hear of a failure.
                if (list != null) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            deliver(list);
                        }
                    });
                }
            }
        });
    }

    private static ThemeList load(String url) {
        HttpURLConnection connection = null;
        try {
            URL base = new URL(url);
            connection = (HttpURLConnection) base.openConnection();
            // 10 s to connect and 10 s between reads; a stalled server ends in the catch below and
            // yields null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            ThemeList list;
            try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                list = DataCenter.getInstance().getGson().fromJson(reader, ThemeList.class);
            }
            // Both lists must be present; a list missing either one is dropped whole, never
            // delivered half.
            if (list == null || list.previews == null || list.recommends == null) {
                return null;
            }
            // This runs on the worker, so image paths are absolute before the main thread sees
            // them. A relative path resolves against the list's directory, and an absolute URL
            // stays as it is.
            resolve(base, list.previews);
            resolve(base, list.recommends);
            return list;
        } catch (Exception e) {
            LOG.e("theme list: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Numbers the items and resolves their image paths against the list's address. */
    private static void resolve(URL base, List<Item> items) throws Exception {
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            // The index as loaded, kept even after swipes reorder the deck.
            item.mOriginPosition = i;
            if (item.image != null) {
                item.image = new URL(base, item.image).toString();
            }
        }
    }

    private void deliver(ThemeList list) {
        // After unbind the result is dropped, and groupId is not set either.
        if (mPreviewListener == null) {
            return;
        }
        DataCenter.getInstance().groupId = list.groupId;
        mPreviews = list.previews;
        // Listeners get copies, so their swipes never reorder mPreviews, which resetPreviewData
        // reuses.
        mPreviewListener.onPreviewItemLoadSuccess(new LinkedList<>(mPreviews));
        mRecommendListener.onRecommendDataLoadSuccess(new ArrayList<>(list.recommends));
    }

    /**
     * The deck in its first order with the activate card (taken from current) last, on top.
     * Before a list is delivered, current as it is.
     */
    public List<Item> resetPreviewData(List<Item> current) {
        if (mPreviews == null) {
            return current;
        }
        // A new copy each time, so every reset hands out a deck the caller can reorder.
        List<Item> list = new LinkedList<>(mPreviews);
        for (Item item : current) {
            if (ThemePreviewAdapter.VIEW_TYPE_ACTIVE_PREVIEW.equals(item.key)) {
                // Only the first activate card is kept, appended last so it becomes the top card.
                list.add(item);
                break;
            }
        }
        return list;
    }

    /** No callback comes after this. */
    public void unbind() {
        mPreviewListener = null;
        mRecommendListener = null;
    }
}
