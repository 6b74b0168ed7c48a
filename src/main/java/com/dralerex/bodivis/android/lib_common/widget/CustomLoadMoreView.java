package com.dralerex.bodivis.android.lib_common.widget;

/** The load-more row of the recommended-activities list: the app's LoadMoreView. */
public class CustomLoadMoreView extends LoadMoreView {
}
