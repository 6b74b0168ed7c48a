/*
 * Trend screen that requests the user's trend data through TrendHistoryPresenterImpl. The request
 * is sent when the view is created and again from cancelRequests, the empty layout's retry button
 * or a returning network connection. On failure the EmptyLayout shows an error if a connection
 * exists. Otherwise it shows the no-network state and a connectivity receiver is registered once
 * to reload on reconnect; onDestroyView removes that receiver. Each request sends either the
 * primary account id with userType 2 or the user id with userType 1.
 */
package com.dralerex.bodivis.android.module_trend.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dralerex.bodivis.android.lib_common.base.BaseFragment;
import com.dralerex.bodivis.android.lib_common.base.UserManager;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.utils.NetworkUtils;
import com.dralerex.bodivis.android.lib_common.widget.EmptyLayout;
import com.dralerex.bodivis.android.lib_common.widget.NoScrollViewPager;
import com.dralerex.bodivis.android.module_trend.R;
import com.dralerex.bodivis.android.module_trend.contract.DateTrendContract;
import com.dralerex.bodivis.android.module_trend.custom.WeekTable;
import com.dralerex.bodivis.android.module_trend.model.DateTrendModelImpl;
import com.dralerex.bodivis.android.module_trend.presenter.TrendHistoryPresenterImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrendFragment extends BaseFragment<DateTrendContract.View2, TrendHistoryPresenterImpl> implements View.OnClickListener, DateTrendContract.View2, TableFragment.OnTabChangeListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String param1;
    private String param2;
    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private View rootView;
    private WeekTable weekTable;
    private ImageView titleIcon;
    private TextView titleText;
    private View contentView;
    /**
     * Kept from onCreateView so cancelRequests can inflate the layout again; cancelRequests
     * therefore needs onCreateView to have run first.
     */
    private LayoutInflater layoutInflater;
    private ViewGroup container;
    private EmptyLayout emptyLayout;
    private LinearLayout contentLayout;
    /**
     * True while networkReceiver is registered. It prevents registering twice and prevents
     * unregistering a receiver that is not registered, which throws.
     */
    private boolean networkReceiverRegistered;

    @Override
    public void onTrendByDate(DataBean dataBean) {
    }

    /**
     * Inflates and binds the layout only when none exists yet, then starts a new request through
     * lazyLoad.
     */
    @Override
    public void cancelRequests() {
        if (null == contentView) {
            contentView = layoutInflater.inflate(R.layout.fragment_trend, container, false);
            bindViews(contentView);
        }
        lazyLoad();
    }

    private void lazyLoad() {
        int userId = 0;
        Long id = null;
        int userType = -1;

        userId = UserManager.getInstance().getUserId(context);
        id = UserManager.getInstance().getPrimaryId();
        // A positive primary id takes precedence with userType 2; otherwise the user id is sent
        // with userType 1. For example, no primary id and user id 42 give id "42" and userType
        // "1".
        if (id != null && id > 0) {
            userType = 2;//主账户
        } else {
            userType = 1;
            id = Long.valueOf(userId);
        }
        Map<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(id));
        map.put("userType", String.valueOf(userType));

        presenter.loadTrendByDate(map, context);
    }

    public static TrendFragment newInstance(String param1, String param2) {
        TrendFragment fragment = new TrendFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected TrendHistoryPresenterImpl createPresenter() {
        return new TrendHistoryPresenterImpl(new DateTrendModelImpl());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflater and container are stored so cancelRequests can rebuild the layout; the first
        // request starts immediately after binding.
        this.layoutInflater = inflater;
        this.container = container;
        contentView = inflater.inflate(R.layout.fragment_trend, container, false);
        bindViews(contentView);
        lazyLoad();
        return contentView;
    }

    @Override
    public void onTabChanged(int updatePosition) {
        LogUtils2.log("updatePosition " + updatePosition);
    }

    /**
     * Hands contentLayout to the EmptyLayout, which onFail later switches with showError or
     * showNoNetwork; its retry button calls lazyLoad again. The view pager is given
     * setPagerEnabled(false).
     */
    private void bindViews(View view) {
        titleIcon = view.findViewById(R.id.fg_table_title_iv);
        titleText = view.findViewById(R.id.fg_table_title_tv);
        titleText.setOnClickListener(this);
        emptyLayout = view.findViewById(R.id.empty_layout);
        contentLayout = view.findViewById(R.id.trend_fg_container_ll);
        emptyLayout.setContentView(contentLayout);
        emptyLayout.setOnButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lazyLoad();
            }
        });
        tabLayout = view.findViewById(R.id.trend_fg_tablayout);
        viewPager = view.findViewById(R.id.trend_fg_vp);
        viewPager.setPagerEnabled(false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(
                    int position,
                    float positionOffset,
                    int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        titleIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    public void onFail(Throwable throwable) {
        super.onFail(throwable);
        // With a connection the failure is shown as an error. Without one, the no-network state is
        // shown and a CONNECTIVITY_ACTION receiver is registered, at most once thanks to
        // networkReceiverRegistered.
        if (NetworkUtils.isConnected()) {
            emptyLayout.showError();
        } else {

            if (null != emptyLayout) {
                emptyLayout.showNoNetwork();
                if (!networkReceiverRegistered) {
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    context.registerReceiver(networkReceiver, intentFilter);
                    networkReceiverRegistered = true;
                }
            }
        }

    }

    /**
     * On a connectivity broadcast while connected, it first unregisters itself so later broadcasts
     * cannot start further loads. It then rebinds the views and requests the data again.
     * Broadcasts that arrive while still offline leave it registered.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (NetworkUtils.isConnected()) {
                    if (networkReceiverRegistered) {
                        TrendFragment.this.context.unregisterReceiver(this);
                        networkReceiverRegistered = false;
                    }
                    if (null != emptyLayout) {
                        bindViews(contentView);
                        //能够再次请求数据
                        lazyLoad();
                    }
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down so the receiver cannot call back into a
        // destroyed view.
        if (networkReceiverRegistered) {
            context.unregisterReceiver(networkReceiver);
            networkReceiverRegistered = false;
        }
        super.onDestroyView();
    }

    /**
     * Deals R.array.trendList into four lists in runs of four, wrapping after sixteen entries.
     * Entries 0 to 3 go to the first list, 4 to 7 to the second, 8 to 11 to the third and 12 to 15
     * to the fourth; 16 to 19 go back to the first.
     */
    private List<List<String>> splitTableTitles() {
        String[] trendList = getResources().getStringArray(R.array.trendList);
        List<List<String>> lists = new ArrayList<>();
        List<String> titles1 = new ArrayList<>();
        List<String> titles2 = new ArrayList<>();
        List<String> titles3 = new ArrayList<>();
        List<String> titles4 = new ArrayList<>();

        int group = 0;
        int count = 0;
        for (int i = 0; i < trendList.length; i++) {
            if (group == 0) {
                titles1.add(trendList[i]);
            } else if (group == 1) {
                titles2.add(trendList[i]);
            } else if (group == 2) {
                titles3.add(trendList[i]);
            } else if (group == 3) {
                titles4.add(trendList[i]);
            }
            count++;
            if (count == 4) {
                group++;
                count = 0;
            }

            // Wraps around after the fourth group, so a longer array keeps cycling through the
            // same four lists.
            if (group == 4) {
                group = 0;
            }
        }
        lists.add(titles1);
        lists.add(titles2);
        lists.add(titles3);
        lists.add(titles4);
        return lists;
    }
}
