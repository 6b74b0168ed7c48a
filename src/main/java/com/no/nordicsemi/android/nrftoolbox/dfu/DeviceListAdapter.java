package com.no.nordicsemi.android.nrftoolbox.dfu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorderix.healthassistant.R;
import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.utils.MyLog;

import java.util.ArrayList;

import no.nordicsemi.android.nrftoolbox.dfu.ExtendedBluetoothDevice;

/**
 * The DeviceListAdapter shows the devices together with an image based on their RSSI (reception strength) value.
 */
public class DeviceListAdapter extends ArrayAdapter<ExtendedBluetoothDevice> {

	private final Context mContext;
	private final ArrayList<ExtendedBluetoothDevice> mListValues;
	private final String TAG = "DeviceListAdapter";

	/**
	 * The list is handed to ArrayAdapter by reference, so changes the owner makes to it appear in
	 * the rows after notifyDataSetChanged.
	 */
	public DeviceListAdapter(Context context, ArrayList<ExtendedBluetoothDevice> listValues) {
		super(context, R.layout.device_list_row, listValues);
		MyLog.d(TAG, "DeviceListAdapter");
		this.mContext = context;
		this.mListValues = listValues;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated for every position and convertView is not reused. Passing false
		// leaves attaching the row to the ListView.
		View rowView = inflater.inflate(R.layout.device_list_row, parent, false);
		TextView name = (TextView) rowView.findViewById(R.id.name);
		TextView address = (TextView) rowView.findViewById(R.id.address);
		ImageView rssi = (ImageView) rowView.findViewById(R.id.rssi);
		String deviceName = GattAppInstance.instance().getConfig().getDeviceName(mListValues.get(position).device);

		name.setText(deviceName);
		address.setText(mListValues.get(position).device.getAddress());
		// The image reflects the RSSI stored at the last refresh, while the background is always
		// the 4-bar drawable.
		rssi.setImageResource(setRSSIImage(mListValues.get(position).rssi));
		rssi.setBackgroundResource(R.drawable.ic_rssi_4_bar);

		return rowView;
	}

	/**
	 * RSSI signal Strength on Android. It defines the different range of signal value received in dBm.
	 */
	public static final class RSSISignalStrength {
		/** Received Signal Strength Indication higher than -50dBm. good signal. */
		public static final int HIGH = -50;
		/** Received Signal Strength Indication between -60 & -70dBm. */
		public static final int HIGH_1 = -60;
		/** Received Signal Strength Indication between -70 & -80dBm. */
		public static final int MEDIUM = -70;
		/** Received Signal Strength Indication between -80 & -90dBm. */
		public static final int LOW_1 = -80;
		/** Received Signal Strength Indication less than -90dBm. weak signal. */
		public static final int LOW = -90;
	}

	/**
	 * Based on the RSSI value of the scanned device a logo representing the signal will be displayed
	 * when the device is scanned and shown in the list
	 * 
	 * @param rssiParam value read by the scanner
	 * @return Image to show the signal strength
	 */
	private int setRSSIImage(int rssiParam) {
		int image4bar = R.drawable.ic_rssi_4_bar;
		int image3bar = R.drawable.ic_rssi_3_bar;
		int image2bar = R.drawable.ic_rssi_2_bar;
		int image1bar = R.drawable.ic_rssi_1_bar;
		int image0bar = R.drawable.ic_rssi_0_bar;

		// Comparisons are strict, so a value equal to a threshold drops to the lower band. For
		// example, -50 gives 3 bars, -55 gives 3, -60 gives 2, -79 gives 1, and -80 or anything
		// weaker gives 0.
		if (rssiParam > RSSISignalStrength.HIGH)
			return image4bar;
		else if (rssiParam > RSSISignalStrength.HIGH_1)
			return image3bar;
		else if (rssiParam > RSSISignalStrength.MEDIUM)
			return image2bar;
		else if (rssiParam > RSSISignalStrength.LOW_1)
			return image1bar;
		else
			return image0bar;
	}
}
