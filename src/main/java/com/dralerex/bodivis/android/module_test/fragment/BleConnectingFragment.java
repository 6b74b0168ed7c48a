/*
 * Shows the animated "searching and connecting" screen while a Bluetooth connection is in
 * progress. onCreateView inflates the layout, colours part of the hint text for Chinese, then
 * initViews starts the GIF. The host activity must implement ModuleRefreshListener, which is held
 * from onAttach until onDetach. The view lifecycle sets the destroyed flag.
 */
package com.dralerex.bodivis.android.module_test.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.dralerex.bodivis.android.lib_common.base.BaseFragment;
import com.dralerex.bodivis.android.lib_common.base.LanguageManager;
import com.dralerex.bodivis.android.lib_common.glide.GlideApi;
import com.dralerex.bodivis.android.module_test.ModuleRefreshListener;
import com.dralerex.bodivis.android.module_test.R;

/**
 * use the {@link BleConnectingFragment#lazyLoad} factory method to
 * create an instance of this fragment.
 */
public class BleConnectingFragment extends BaseFragment {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Upper bound for the count field.
     */
    private static final int MAX_COUNT = 999;

    private String param1;
    private String param2;

    private ModuleRefreshListener listener;
    private View rootView;
    private ImageView connectingIv;
    private String scanlabel;
    private String connectLabel;
    private BroadcastReceiver scanReceiver;
    private BroadcastReceiver connectReceiver;
    private BroadcastReceiver bindReceiver;
    private BleDevice bleDevice;
    private BleDevice mBleDevice;
    private boolean isConnecting = false ;
    /**
     * Counter paired with MAX_COUNT.
     */
    private int count = 0;

    /** 连接超时的最大时间 15s*/
    private static final long TIME_CONNECT_OVER_TIME = 15 * 1000;
    /**
     * Becomes true in onDestroyView and is never reset, so it marks that this fragment's view has
     * been torn down.
     */
    private boolean destroyed;

    private void initViews(View rootView) {
        connectingIv = (ImageView) rootView.findViewById(R.id.bel_connecting_gif);

        // Glide is bound to this fragment, so the GIF load follows the fragment's lifecycle. The
        // drawable is decoded as an animated GIF into the connecting image.
        GlideApi.with(this)
                .asGif()
                .load(R.drawable.search_connection)
                .into(connectingIv);

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment BleConnectingFragment.
     */
    public static BleConnectingFragment lazyLoad() {
        // No arguments are set on the fragment, so getArguments() is null in onCreate and param1
        // and param2 stay null.
        BleConnectingFragment fragment = new BleConnectingFragment();
        Bundle args = new Bundle();
        return fragment;
    }

    public BleConnectingFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement ModuleRefreshListener, or attaching throws a RuntimeException.
        if (context instanceof ModuleRefreshListener) {
            listener = (ModuleRefreshListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_ble_connecting, container, false);
        TextView connectLabel = (TextView) rootView.findViewById(R.id.fg_ble_connecting_tv);
        String loadStr ;
        // The hint text is set only for Chinese. For other languages the label keeps the text from
        // the layout.
        if (LanguageManager.getInstance().isChinese(context)) {
            loadStr = getResources().getString(R.string.searchAlert).toString();
            // index > 0 means a "光" at position 0 falls back to plain text, like a missing one
            // does.
            int index = loadStr.indexOf("光");
            if (index > 0) {
                SpannableString spannableString = new SpannableString(loadStr);
                // Colours seven characters starting at the "光". For example, index 5 colours
                // characters 5 through 11 (span end 12). The string must have at least seven
                // characters from that point, or setSpan throws.
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color
                        .color_63D798)), index, (index + 7), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                connectLabel.setText(spannableString);
            } else {
                connectLabel.setText(loadStr);
            }
        }
        initViews(rootView);


        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Set here and not in onDestroy, so the flag reports the view being gone even while the
        // fragment instance itself survives.
        destroyed = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
}
