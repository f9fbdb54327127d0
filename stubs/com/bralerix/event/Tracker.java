// Stand-in for the maker's event Tracker: only its Extra map (event extras) is used.
package com.bralerix.event;

import java.util.HashMap;

public class Tracker {
    public static class Extra extends HashMap<String, String> {
    }
}
