// Stand-in for the UMeng analytics SDK (com.umeng.analytics.MobclickAgent).
// Not the real SDK: no artifact is served for it. It sends no statistics; it only records what it
// was given. Members: the ones the start screens call (setPageCollectionMode, PageMode).
package com.umeng.analytics;

public class MobclickAgent {

    public enum PageMode {
        AUTO
    }

    /** Recorded: the last page collection mode set. */
    public static volatile PageMode pageCollectionMode;

    public static void setPageCollectionMode(PageMode mode) {
        pageCollectionMode = mode;
    }
}
