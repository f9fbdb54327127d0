package com.bralerix.plugin.request.model;

/**
 * A theme from the theme list: a preview card or a recommended theme.
 */
public class Item {
    /**
     * The key VIEW_TYPE_ACTIVE_PREVIEW marks the activate card in the preview deck.
     */
    public String key;
    public String pkgName;
    public String image;
    /** Its index in the list it came in. */
    public int mOriginPosition;
}
