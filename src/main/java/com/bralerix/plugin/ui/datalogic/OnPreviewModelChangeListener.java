package com.bralerix.plugin.ui.datalogic;

import com.bralerix.plugin.request.model.Item;

import java.util.List;

/**
 * ThemePresenter calls this on the main thread, once per successful load.
 */
public interface OnPreviewModelChangeListener {
    /** The preview cards, in list order; the list may be changed by the receiver. */
    void onPreviewItemLoadSuccess(List<Item> list);
}
