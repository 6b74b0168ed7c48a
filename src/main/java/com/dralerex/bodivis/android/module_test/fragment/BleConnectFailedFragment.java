/*
 * Shows the Bluetooth-connection failure screen, with a title chosen by the failure type passed to
 * newInstance, a retry button and a button that opens the system location settings. The failure
 * type goes from the arguments bundle into failType in onCreate, and initViews reads it when the
 * view is built. Both the retry button and the return from location settings call the host
 * activity's ModuleRefreshListener.onLoadMore. The host must implement that listener or onAttach
 * throws.
 */
package com.dralerex.bodivis.android.module_test.fragment;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralerex.bodivis.android.lib_common.base.BaseFragment;
import com.dralerex.bodivis.android.lib_common.base.LanguageManager;
import com.dralerex.bodivis.android.lib_common.glide.GlideUtils;
import com.dralerex.bodivis.android.lib_common.widget.RoundTextView;
import com.dralerex.bodivis.android.module_test.ModuleRefreshListener;
import com.dralerex.bodivis.android.module_test.R;

/**
 * use the {@link BleConnectFailedFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BleConnectFailedFragment extends BaseFragment implements View.OnClickListener{
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Set only in onCreate from the arguments. TYPE_TIMEOUT selects the timeout title, and any
     * other value, including the default TYPE_OTHER_FAIL, selects the generic failure title.
     */
    private int failType;//区分失败类型的标识，0：表示连接超时，1：表示其他连接失败
    private String param2;
    //分别表示连接状态的失败类型
    public static final int TYPE_TIMEOUT = 0;
    public static final int TYPE_OTHER_FAIL =1;

    /**
     * Held only between onAttach and onDetach. Every retry path calls onLoadMore through it.
     */
    private ModuleRefreshListener listener;
    private View rootView;
    private ImageView failImage;
    private TextView failContentLabel;
    private TextView failTitleLabel;
    private RoundTextView connectButton;
    private RoundTextView openGpsButton;

    /**
     * Runs from onCreateView, after onCreate has read failType, so the title branch below sees the
     * value passed to newInstance.
     */
    private void initViews(View rootView) {
        failImage = (ImageView) rootView.findViewById(R.id.ble_connect_fail_iv);
        GlideUtils.loadResourceNoCache(R.drawable.test_img_connection_timeout, failImage);
        failContentLabel = (TextView) rootView.findViewById(R.id.ble_connect_fail_content);
        failTitleLabel = (TextView) rootView.findViewById(R.id.ble_connect_fail_title);

        // For a saved language of "de", the content label gets 20dp left and right margins and a
        // 7dp top margin. Its existing layout params are changed in place, so the other layout
        // values are kept.
        if ("de".equals(LanguageManager.getInstance().getSavedLanguage(context))) {
            TextView failContentLabel = (TextView) rootView.findViewById(R.id
                    .ble_connect_fail_content);
            ViewGroup.MarginLayoutParams lp = ((ViewGroup.MarginLayoutParams) failContentLabel.getLayoutParams());
            lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_20);
            lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_20);
            lp.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_7);
            failContentLabel.setLayoutParams(lp);
        }

        // With failType 0 the timeout title is shown. With 1 or any other number the generic
        // connection-failure title is shown.
        if (failType == TYPE_TIMEOUT){
            failTitleLabel.setText(R.string.FailedTimePleaseTryAgain);
        }else {
            failTitleLabel.setText(R.string.FailedConnectionPleaseTryAgain);
        }

        connectButton = (RoundTextView) rootView.findViewById(R.id.ble_connect_fail_btn);
        openGpsButton = (RoundTextView) rootView.findViewById(R.id.ble_connect_open_gps);
        connectButton.setOnClickListener(this);
        openGpsButton.setOnClickListener(this);

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @return A new instance of fragment BleConnectFailedFragment.
     */
    public static BleConnectFailedFragment newInstance(int failType) {
        // The failure type is stored in the arguments bundle under ARG_PARAM1 rather than a field,
        // so onCreate can read it again when the framework recreates the fragment.
        BleConnectFailedFragment fragment = new BleConnectFailedFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, failType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens the system location-source settings screen with request code 2, which onActivityResult
     * matches to trigger a retry on return.
     */
    private void lazyLoad(){
        Intent locationIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(locationIntent,2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, not resultCode, so coming back from the settings
        // screen always triggers onLoadMore, whether or not location was turned on.
        if (requestCode == 2){
            listener.onLoadMore();
        }
    }

    public BleConnectFailedFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement ModuleRefreshListener. Otherwise attaching fails at once
        // with a RuntimeException rather than later at a click.
        if (context instanceof ModuleRefreshListener) {
            listener = (ModuleRefreshListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ble_connect_fail_btn) {
            listener.onLoadMore();

        }else if (id == R.id.ble_connect_open_gps) {
            lazyLoad();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // If the bundle has no value under ARG_PARAM1, TYPE_OTHER_FAIL is used, so the generic
            // title is the fallback.
            failType = getArguments().getInt(ARG_PARAM1,TYPE_OTHER_FAIL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_ble_connect_failed, container, false);
        initViews(rootView);
        return rootView;

    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    //判断GPS是否开启
    public final static boolean isGpsEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Returns true only when the GPS provider is enabled. The network provider's state does
        // not change the result.
        boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (gps) {
            return true;
        }

        return false;
    }

}
