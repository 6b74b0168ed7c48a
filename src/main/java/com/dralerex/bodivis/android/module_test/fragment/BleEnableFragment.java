/*
 * Shows the "Bluetooth is off" screen, with a sized illustration and a button that asks the system
 * to make the device discoverable. initViews loads the image and wires the button when the view is
 * created. onClick sends the system request through startActivityForResult. The host activity must
 * implement ModuleRefreshListener, held from onAttach until onDetach.
 */
package com.dralerex.bodivis.android.module_test.fragment;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dralerex.bodivis.android.lib_common.base.BaseFragment;
import com.dralerex.bodivis.android.lib_common.glide.GlideUtils;
import com.dralerex.bodivis.android.lib_common.widget.CircleButton;
import com.dralerex.bodivis.android.module_test.ModuleRefreshListener;
import com.dralerex.bodivis.android.module_test.R;

/**
 * use the {@link BleEnableFragment#lazyLoad} factory method to
 * create an instance of this fragment.
 */
public class BleEnableFragment extends BaseFragment implements View.OnClickListener{
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private static final int STATE_UNKNOWN = 2;
    protected static final int STATE_CLOSED = 1;
    private static final int STATE_INIT = 0;

    /**
     * Seconds of discoverability requested from the system dialog.
     */
    private static final int DISCOVERABLE_DURATION_SEC = 250;

    private String param1;
    private String param2;

    private ModuleRefreshListener listener;
    private View rootView;
    private CircleButton openButton;
    private ImageView closeImageView;

    private void initViews(View rootView) {
        openButton = (CircleButton) rootView.findViewById(R.id.ble_no_open_btn);
        closeImageView = (ImageView) rootView.findViewById(R.id.ble_close_iv);
        // The illustration is loaded at the pixel sizes of dp_274 by dp_221. The (int) cast
        // truncates any fraction of a pixel.
        GlideUtils.loadResourceSized(R.drawable.test_img_bluetooth_close,
                (int) (getResources().getDimension(R.dimen.dp_274)),
                (int) (getResources().getDimension(R.dimen.dp_221)),closeImageView);
        openButton.setOnClickListener(this);

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment BleEnableFragment.
     */
    public static BleEnableFragment lazyLoad() {
        // An empty bundle is attached, so getArguments() is non-null in onCreate but both strings
        // read as null.
        BleEnableFragment fragment = new BleEnableFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void requestBluetoothEnable() {
        // setAction replaces ACTION_REQUEST_ENABLE with ACTION_REQUEST_DISCOVERABLE, so the system
        // dialog that opens is the discoverability request. The duration extra below applies to
        // that request.
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        enableBtIntent.setAction(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        enableBtIntent.putExtra(
                BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, DISCOVERABLE_DURATION_SEC);
        // Started from the fragment, so the result for request code 1313 is delivered to this
        // fragment's onActivityResult.
        startActivityForResult(enableBtIntent,1313);
    }

    public BleEnableFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement ModuleRefreshListener, or attaching throws a
        // RuntimeException.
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
        // Only the open button is registered with this listener, so the other ids never reach this
        // method.
        if (id == R.id.ble_no_open_btn) {
            requestBluetoothEnable();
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
        View rootView = inflater.inflate(R.layout.fragment_ble_open, container, false);

        initViews(rootView);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

}
