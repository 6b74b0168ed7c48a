/*
 * Runs notification filters in the order they were added, feeding each one the previous filter's
 * result, and returns the last result. An empty chain returns its input unchanged.
 */
package com.yf.gattlib.notification;

import java.util.ArrayList;
import java.util.List;

public class FilterChain implements NotificationFilter {

    private static final String TAG = FilterChain.class.getSimpleName();

    private List<NotificationFilter> mChain = new ArrayList<>();

    public void addFiler(NotificationFilter notificationFilter) {
        mChain.add(notificationFilter);
    }

    @Override
    public FilterData filter(FilterData data) {
        FilterData result=data;
        for (NotificationFilter filter : mChain) {
            // Stops before the next filter once the data is empty, and returns that empty data.
            if(FilterData.isEmpty(result)){
                break;
            }
            if(!FilterData.isEmptyResult(result)){
            }
            result = filter.filter(result);
        }
        return result;
    }

}
