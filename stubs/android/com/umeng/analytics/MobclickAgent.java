// Stand-in for the UMeng analytics SDK (com.umeng.analytics.MobclickAgent).
// Not the real SDK: no artifact is served for it. It sends no statistics; it only records what it
// was given. Members: the ones the start screens call (setPageCollectionMode, PageMode) and
// UMConstant's page and event calls (onPageStart, onPageEnd, onEvent).
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    public enum PageMode {
        AUTO
    }

    /** Recorded: the last page collection mode set. */
    public static volatile PageMode pageCollectionMode;

    public static void setPageCollectionMode(PageMode mode) {
        pageCollectionMode = mode;
    }

    /** Recorded: pages started and not yet ended, by name. */
    public static final List<String> openPages = Collections.synchronizedList(new ArrayList<String>());
    /** Recorded: the ids of the events sent, in order. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void onPageStart(String pageName) {
        openPages.add(pageName);
    }

    public static void onPageEnd(String pageName) {
        openPages.remove(pageName);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        events.add(eventId);
    }
}
