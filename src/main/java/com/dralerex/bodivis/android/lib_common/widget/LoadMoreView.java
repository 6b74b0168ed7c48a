/*
 * Supplies the list adapter library's load-more footer with the common_load_more layout and the
 * ids of its loading and end views. The library shows one view or the other according to the load
 * state.
 */
package com.dralerex.bodivis.android.lib_common.widget;

import com.dralerex.bodivis.android.lib_common.R;

/** The app's load-more row for lists (layout common_load_more: loading, end). */
public class LoadMoreView extends com.chad.library.adapter.base.loadmore.LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.common_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
