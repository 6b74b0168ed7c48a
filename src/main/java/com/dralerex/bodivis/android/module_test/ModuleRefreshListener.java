/*
 * Declares callbacks for refreshing, setting the refreshing state, loading more, selecting a tab
 * index and retrying.
 */
package com.dralerex.bodivis.android.module_test;

public interface ModuleRefreshListener {

    void onRefresh();

    void setRefreshing(boolean refreshing);

    void onLoadMore();

    void setTabIndex(int index);

    void onRetry();
}
