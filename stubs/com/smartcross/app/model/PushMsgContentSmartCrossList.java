// Stand-in for the cross-promotion library's push content: the Gson target of a push's "data" extra.
package com.smartcross.app.model;

import java.util.List;

public class PushMsgContentSmartCrossList {
    public String title;
    public String desc;
    public List<App> apps;

    /** One promoted app. */
    public static class App {
        public String pkgName;
        public String title;
        /** icon URL */
        public String icon;
    }
}
