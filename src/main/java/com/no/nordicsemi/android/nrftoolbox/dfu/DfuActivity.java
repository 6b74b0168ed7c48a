/*
 * Runs a firmware-upgrade screen for a Bluetooth device. init binds the DFUManager service,
 * listens for Bluetooth adapter state changes, and runs a VersionChecker whose callback picks the
 * checking, can-upgrade or already-latest view. The upgrade button goes either through
 * OtaModeSwitcher, whose onSwitched reply picks a device by address or opens a scanner, or, once a
 * switch has happened, through switchConnection. DFUManager then reports back through the
 * DFUManagerCallbacks methods: connected, service found (upload follows 500 ms later), transfer
 * progress, completion, disconnection or error. Disconnections and errors during an upgrade retry
 * connect() until mRetryCount runs out, then fall back to reset() and the can-upgrade view.
 */
package com.no.nordicsemi.android.nrftoolbox.dfu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorderix.gatt.ComfirmDialogFragment;
import com.lorderix.gatt.PrepareDialogFragment;
import com.lorderix.gatt.ProgressWheel2;
import com.lorderix.healthassistant.R;
import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.exception.FirmwareSourceException;
import com.yf.gattlib.ota.CheckCallback;
import com.yf.gattlib.ota.VersionChecker;
import com.yf.gattlib.server.android.DisconnectDeviceCommand;
import com.yf.gattlib.utils.MyLog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import no.nordicsemi.android.nrftoolbox.dfu.BinInputStream;
import no.nordicsemi.android.nrftoolbox.dfu.DFUManager;
import no.nordicsemi.android.nrftoolbox.dfu.DFUManagerCallbacks;
import no.nordicsemi.android.nrftoolbox.dfu.VersionComparer;

/**
 * DfuActivity is the main DFU activity It implements DFUManagerCallbacks to
 * receive callbacks when DFU events occur. These are used to update the GUI.
 */
public class DfuActivity extends Activity implements DFUManagerCallbacks,
		DeviceScannerFragment.OnDeviceSelectedListener,OtaModeSwitcher.OnSwitchListener {
	/**
	 * Reconnect budget for retryConnect; init, the upgrade button and switchConnection reload
	 * mRetryCount with it.
	 */
	private static final int MAX_RETRY_COUNT = 3;

	private static final String TAG = "DfuActivity";

	/**
	 * Application context set in init and passed to DFUManager.connect and to the scanner
	 * fragment.
	 */
	public Context mContext;

	private static final int SELECT_FILE_REQ = 1;
	static final int REQUEST_ENABLE_BT = 2;

	private TextView mCurrentVersionView;

	private ImageView mIvChecking;

	private ImageView mIvIsNewest;

	/**
	 * Values of mFileTransferStatus; START_TRANSFER makes confirmExit and the home item ask for
	 * confirmation instead of leaving at once.
	 */
	public static final int NO_TRANSFER = 0;
	public static final int START_TRANSFER = 1;
	public static final int FINISHED_TRANSFER = 2;
    /**
     * Reconnects left; retryConnect decrements it, while markFinishedUpgrading and a cancelled
     * progress dialog set it to 0, after which reset() forgets mDevice unless an upgrade is still
     * flagged.
     */
    private int mRetryCount;
	/**
	 * Set by onDeviceConnected and cleared on disconnect or in switchConnection; it decides
	 * whether reset sends systemReset and whether switchConnection connects or disconnects.
	 */
	private boolean isDeviceConnected = false;
    private int mFileTransferStatus = NO_TRANSFER;
    private EditText mPickedFile;
    private VersionComparer mVersionComparer;
    private ProgressWheel2 mProgressWheel;
    /**
     * Transfer progress as an angle from 0 to 360 for the wheel; the percent text is derived from
     * it in updateProgressBar.
     */
    private int mDegree = 0;
    private TextView mPercentView;
    /**
     * Message resource of the progress dialog now shown, 0 when none, so showProgressDialog can
     * skip showing the same message twice.
     */
    private int mDialogMessageId;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity; it is used
     * only to delay upload().
     */
    private Handler mMainHandler = new Handler();
    /**
     * Device picked in the scanner or resolved from an address in onSwitched; while null,
     * switchConnection opens the scanner instead of connecting.
     */
    private BluetoothDevice mDevice;
    private DFUManager mDFUManager;
    private OtaModeSwitcher mOtaModeSwitcher;
    /**
     * Cleared in onDestroy, after which showFragementDialog and dismissProgressDialog do nothing.
     */
    private boolean mCanShowDialog;
    private View mPercentLayout;
	private Button mUpgradeButton;
    /**
     * True from connect() until markFinishedUpgrading; while true, a disconnect spends a retry
     * instead of going straight to reset.
     */
    private boolean mIsUpgrading;
    /**
     * Becomes true when the first transfer starts and is never cleared; onExitFromDfu then shows
     * an exit dialog and finishes without reset().
     */
    private boolean mHasStarted;
    /**
     * Set by the first onSwitched; later presses of the upgrade button disconnect and use
     * switchConnection instead of starting OtaModeSwitcher again.
     */
    private boolean mRefreshBle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any content is added, so it comes ahead of
		// super.onCreate and of setContentView in init.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		MyLog.d(TAG, "onCreate()");
        init();
	}

    /**
     * Sets up the whole session: flags, collaborators, the receiver and service binding, the
     * views, and then the version check.
     */
    private void init() {
        setContentView(R.layout.activity_dfu);
        mIsUpgrading = false;
        mHasStarted = false;
        mIgnoreVersion = false;
        mRefreshBle = false;
        mCanShowDialog = true;
        mRetryCount = MAX_RETRY_COUNT;

		// mApp must exist before the VersionComparer is built and before setGUI reads the device
		// version from it.
		mApp = GattAppInstance.instance();
        mOtaModeSwitcher = new OtaModeSwitcher(this, this);
        mContext = getApplicationContext();
        mVersionComparer = new VersionComparer(mApp, R.string.unkown_name);

        // Both registrations are undone in onDestroy; mDFUManager stays null until
        // onServiceConnected runs.
        registerReceiver(mReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        bindService(new Intent(this, DFUManager.class), mServiceConnection, Context.BIND_AUTO_CREATE);
        // setGUI looks up the views that toCheckingView and the other view-state helpers change,
        // so it must run first.
        setGUI();

        toCheckingView();
        VersionChecker checker = new VersionChecker();
        // Each branch of the callback reaches the views only through runOnUiThread, directly or
        // through the view helpers, so it works whichever thread calls onChecked.
        checker.check(this, new CheckCallback() {
            @Override
            public void onChecked() {

                // Refreshes the comparer with the checked data before the latest version is read
                // below.
                mVersionComparer.update(mApp, R.string.unknown_version);

                // An empty latest version leaves nothing to compare against, so the screen shows a
                // toast and closes.
                if(TextUtils.isEmpty(mVersionComparer.getLatestVersion())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(DfuActivity.this, R.string.download_firmware_fail, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                } else if(mVersionComparer.canUpgrade()) {
                    toCanUpgradeView();
                } else {
                    toBeNewVersionView();
                }
            }
        });
    }

    /**
     * Shown when the device already runs the latest version and after a completed transfer; the
     * upgrade button stays disabled and the current version text is refreshed.
     */
    private void toBeNewVersionView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mUpgradingTipsView.setVisibility(View.GONE);
                mIvChecking.setVisibility(View.GONE);
                mIvIsNewest.setVisibility(View.VISIBLE);
                mProgressWheel.setVisibility(View.GONE);
                mUpgradeButton.setEnabled(false);
                mVersionIndicatorView.setText(R.string.is_latest_version);
                mVersionIndicatorView.setVisibility(View.VISIBLE);
                mVersionView.setVisibility(View.GONE);
                mCurrentVersionView.setText(mVersionComparer.getVersionOfDevice());
                mPercentLayout.setVisibility(View.GONE);
                mIvIsNewest.invalidate();
                MyLog.d(TAG, "toBeNewVersionView");
            }
        });
    }

    /**
     * Shown while connecting and transferring: only the tips, progress wheel and percent are
     * visible, and the upgrade button is disabled.
     */
    private void toUpgradingView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mUpgradingTipsView.setVisibility(View.VISIBLE);
                mIvChecking.setVisibility(View.GONE);
                mIvIsNewest.setVisibility(View.GONE);
                mProgressWheel.setVisibility(View.VISIBLE);
                mUpgradeButton.setEnabled(false);
                mVersionIndicatorView.setVisibility(View.GONE);
                mVersionView.setVisibility(View.GONE);
                mPercentLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Initial state while VersionChecker runs, with the button disabled until a result arrives.
     */
    private void toCheckingView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mUpgradingTipsView.setVisibility(View.GONE);
                mIvChecking.setVisibility(View.VISIBLE);
                mIvIsNewest.setVisibility(View.GONE);
                mProgressWheel.setVisibility(View.GONE);
                mVersionIndicatorView.setVisibility(View.VISIBLE);
                mVersionIndicatorView.setText(R.string.checking_version);
                mVersionView.setVisibility(View.GONE);
                mUpgradeButton.setEnabled(false);
                mPercentLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shown when a newer version exists, and also the fallback after errors, cancelled dialogs and
     * exhausted retries; it is the only state that enables the upgrade button.
     */
    private void toCanUpgradeView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mUpgradingTipsView.setVisibility(View.GONE);
                mIvChecking.setVisibility(View.GONE);
                mIvIsNewest.setVisibility(View.GONE);
                mProgressWheel.setVisibility(View.VISIBLE);
                mUpgradeButton.setEnabled(true);
                mVersionIndicatorView.setVisibility(View.VISIBLE);
                mVersionIndicatorView.setText(R.string.found_new_version);
                mVersionView.setVisibility(View.VISIBLE);
                mVersionView.setText(mVersionComparer.getLatestVersion());
                mPercentLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Zeroing the retries as well as clearing mIsUpgrading means a later disconnect skips
     * retrying, and the reset() it calls drops mDevice.
     */
    private void markFinishedUpgrading() {
        MyLog.printStack("mRetryCount = " + mRetryCount);
        mRetryCount = 0;
        mIsUpgrading = false;
    }

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		unbindService(mServiceConnection);
        // From here on, callbacks that arrive after destruction cannot add or dismiss dialog
        // fragments.
        mCanShowDialog = false;
        dismissProgressDialog();

		// Dialog opened by showAlertReset, if it is still showing.
		if (mResetDialog != null) {
			mResetDialog.dismiss();
			mResetDialog = null;
		}
		super.onDestroy();
	}

	private TextView mVersionIndicatorView;

	private TextView mVersionView;

	private TextView mUpgradingTipsView;

    /**
	 * Sets GUI
	 */
	private void setGUI() {
        // The back arrow follows the same rule as the hardware back key, through confirmExit.
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.fast_upgrade_title);

        mUpgradingTipsView = (TextView) findViewById(R.id.tv_upgrading_tips);

        mCurrentVersionView = (TextView) findViewById(R.id.tv_current_version);
        // Relies on init having created mVersionComparer before calling setGUI.
        mCurrentVersionView.setText(mVersionComparer.getVersionOfDevice());

		mUpgradeButton = (Button) findViewById(R.id.btn_upgrade);
		mUpgradeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    MyLog.d(TAG, "Upgrade button pressed");
                // Each press restores the full retry budget before any connection attempt.
                mRetryCount = MAX_RETRY_COUNT;
                // The first press asks OtaModeSwitcher to switch modes. After its onSwitched has
                // set mRefreshBle, presses drop the current link with DisconnectDeviceCommand and
                // use switchConnection.
                if (!mRefreshBle) {
                    mOtaModeSwitcher.start();
                }
                else {
                    DisconnectDeviceCommand.excute(DfuActivity.this, null);
                    switchConnection();
                }
			}
		});

        View ivReset = findViewById(R.id.iv_reset);
        ivReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showAlertReset();
            }
        });

        mIvChecking = (ImageView) findViewById(R.id.iv_checking);
        mIvIsNewest = (ImageView) findViewById(R.id.iv_is_newest);


        mProgressWheel = (ProgressWheel2) findViewById(R.id.progressbar);
        mVersionIndicatorView = (TextView) findViewById(R.id.tv_version_indicator);
        mVersionView = (TextView) findViewById(R.id.tv_new_version);
        mPercentView = (TextView) findViewById(R.id.tv_percent_number);
        mPercentLayout = findViewById(R.id.lt_percent);

		mPickedFile = (EditText) findViewById(R.id.picked_file);

		// Several quick taps on the progress wheel toggle the hidden file picker
		mProgressWheel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps more than 500 ms apart restart the count at 1. Quick taps raise it 1, 2, 3,
				// 4, 5, and the sixth quick tap toggles the picker and resets the count to 0.
				long current = System.currentTimeMillis();
				if(current - mWheelClickedTime > 500) {
					mWheelClicked = 1;
					mWheelClickedTime = current;
				} else {
					mWheelClickedTime = current;
					if(mWheelClicked < 5) {
							mWheelClicked++;
					} else {
						mWheelClicked = 0;
						// The file_picker view's visibility decides the toggle and mPickedFile
						// follows it; openFirmwareStream reads a path only while mPickedFile is
						// visible.
						View editText = findViewById(R.id.file_picker);
						if(editText.getVisibility() == View.VISIBLE) {
							mPickedFile.setVisibility(View.GONE);
							editText.setVisibility(View.GONE);
						} else {
							mPickedFile.setVisibility(View.VISIBLE);
							editText.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});
        // The wheel and percent text start from 0 on every screen setup.
        resetProgressBar();
	}

	/**
	 * Time in milliseconds of the last progress wheel tap.
	 */
	private long mWheelClickedTime;

	/**
	 * Number of quick taps in the current run, up to 5.
	 */
	private int mWheelClicked;

	/**
	 * Kept so onDestroy can dismiss it; both of its buttons also clear it.
	 */
	private AlertDialog mResetDialog;

	/**
	 * Asks for confirmation while a transfer is running, otherwise leaves the DFU screen
	 */
	private void confirmExit() {
		// During a transfer the user must confirm, since confirming sends systemReset. Otherwise
		// the manager is closed if the service is bound, and the screen is left.
		if (mFileTransferStatus == START_TRANSFER) {
			showExitConfirmationDialogue();
		} else {
			if (mDFUManager != null) {
				mDFUManager.close();
			}
			onExitFromDfu();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so it goes through confirmExit rather than the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Called when user press Back button
	 */
	@Override
	public void onBackPressed() {
		// Leaves without checking the transfer status; onOptionsItemSelected reaches it only after
		// closing the manager.
		onExitFromDfu();
	}

	private boolean mIgnoreVersion;

	/**
	 * The bound service hands back its instance through LocalBinder. Until that happens
	 * mDFUManager is null, which the null checks in confirmExit and reset account for.
	 */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			final DFUManager.LocalBinder binder = (DFUManager.LocalBinder) service;
			mDFUManager = binder.getService();
			initializeDFUManager();
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mDFUManager = null;
		}
	};

	/**
	 * Registers this activity for callbacks of the DFUManager, which handles
	 * all DFU communications.
	 */
	private void initializeDFUManager() {
		// Must follow the assignment of mDFUManager; from then on its events arrive at this
		// activity's DFUManagerCallbacks methods.
		mDFUManager.setGattCallbacks(this);
	}

	/**
	 * Shows the device scanner dialog
	 */
	private void scanDevice() {
		// Goes through runOnUiThread so it can be called from any callback. The activity
		// implements OnDeviceSelectedListener, whose onDeviceSelected receives the pick.
		runOnUiThread(new Runnable() {
			public void run() {
                FragmentManager fragmentManager = getFragmentManager();
                DialogFragment fragment = DeviceScannerFragment.getInstance(mContext, BluetoothAdapter.getDefaultAdapter());
                showFragementDialog(fragment,"scan_fragment");
            }
        });

	}

	/**
	 * Sets Progress bar progress to 0
	 */
	private void resetProgressBar() {
		runOnUiThread(new Runnable() {
			public void run() {
                mProgressWheel.setProgress(0);
                mPercentView.setText("0");
            }
		});
	}

	/**
	 * Shows the current progress on the progress bar and percent text view
	 */
	private void updateProgressBar() {
		runOnUiThread(new Runnable() {
			public void run() {
                mProgressWheel.setProgress(mDegree);
                // Example: mDegree 180 gives 180*100/360 = 50; integer division truncates, so 359
                // shows 99.
                mPercentView.setText("" +mDegree *100 / 360);
			}
		});
	}

	/**
	 * Handle option selected
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			// Same rule as confirmExit, for the action bar home item; the method always reports
			// the item as handled.
			if (mFileTransferStatus == START_TRANSFER) {
				showExitConfirmationDialogue();
			} else {
				mDFUManager.close();
				onBackPressed();
			}
			break;
		default:
			break;
		}

		return true;
	}

	/**
	 * Called when Enable Bluetooth Activity returns
	 */
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		switch (requestCode) {
		// When the request to enable Bluetooth returns
		case REQUEST_ENABLE_BT: {
			// Only the enable-Bluetooth request is handled; a refusal closes the screen.
			if (resultCode == Activity.RESULT_OK) {
				// Bluetooth has been enabled
			} else {
				finish();
			}
			break;
		}
        default:
            break;
		}
	}

	public void onPickFile(View v) {
	}

	/**
	 * Opens input stream with firmware.
	 * 
	 * @return the input stream with firmware
	 */
	private InputStream openFirmwareStream() throws FirmwareSourceException {
		// A visible field holding a path takes precedence. If that file is missing, the code only
		// logs and falls through to the firmware source configured in mApp.
		if (mPickedFile.getVisibility() == View.VISIBLE && mPickedFile.getEditableText() != null) {
			String path = mPickedFile.getEditableText().toString();
			try {
				return new FileInputStream(path);
			} catch (FileNotFoundException e) {
				MyLog.d(TAG, "Not found " + path);
			}
		}
		// Failures from the configured source reach upload as FirmwareSourceException.
		return mApp.getConfig().openFirmwareStream();
	}

	/**
	 * Application-wide gatt instance set in init; it feeds the VersionComparer and supplies the
	 * configured firmware stream.
	 */
	private GattAppInstance mApp;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only adapter state changes are registered. Turning off triggers reset so progress
            // and the connection are cleared while the adapter goes down.
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        MyLog.d(TAG, "Bluetooth off");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        MyLog.d(TAG, "Turning Bluetooth off...");
                        reset();
                        break;
                    case BluetoothAdapter.STATE_ON:
                        MyLog.d(TAG, "Bluetooth on");
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        MyLog.d(TAG, "Turning Bluetooth on...");
                        break;
                    default:
                        break;
                }
            }
        }
    };

	/**
	 * Runs 500 ms after onDFUServiceFound. The firmware is wrapped in BinInputStream and handed to
	 * the manager before notifications are enabled. An open failure is reported through onError
	 * with code -1, which enters the retry path.
	 */
	private void upload() {
		InputStream inStream;
		try {
			inStream = openFirmwareStream();
		} catch (FirmwareSourceException e) {
			MyLog.tr(e);
            onError("open firmware error", -1);
			return;
		}

		mDFUManager.openFile(new BinInputStream(inStream));
		mDFUManager.enableNotification();
	}



	/**
	 * Shows the dialog asking whether to abort the running upgrade and exit.
	 */
	private void showExitConfirmationDialogue() {
        // Confirming sends systemReset, blocks the calling thread for one second, closes the
        // manager if present and leaves the screen.
        DialogFragment fragment = new ComfirmDialogFragment(R.string.ota_exit_message, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDFUManager.systemReset();

                try {
                    Thread.sleep(1000);
                }  catch (InterruptedException e) {

                }

                if (mDFUManager != null) {
                    mDFUManager.close();
                }
                onExitFromDfu();
            }
        }, null, null);
        showFragementDialog(fragment, "DfuActivity");
	}





	public void onExitFromDfu() {

		// After a transfer has begun, leaving shows the dfu_exit progress dialog and finishes
		// without reset(); before that, reset() tears the connection down first.
		if (mHasStarted) {
			showProgressDialog(R.string.dfu_exit);
			finish();
		}
		else {
			reset();
			finish();
		}
	}

	/**
	 * Acts as a toggle. With no device it opens the scanner, with a disconnected device it shows
	 * the upgrading view and connects, and with a connected one it stops sending, disconnects and
	 * returns to the can-upgrade view.
	 */
	private void switchConnection() {
	    mRetryCount = MAX_RETRY_COUNT;
        if (mDevice == null) {
            scanDevice();
        } else {
            if (!isDeviceConnected) {
                toUpgradingView();
                connect();
            } else {
                mDFUManager.stopSendingPacket();
                mDFUManager.disconnect();
                isDeviceConnected = false;
                toCanUpgradeView();
            }
        }
	}

	/**
	 * Clears progress and transfer status, and sends systemReset only while connected, before
	 * disconnecting, resetting status and closing. mDevice is kept while an upgrade is flagged or
	 * retries remain, so a retry reconnects to the same device.
	 */
	private void reset() {
		resetProgressBar();
        mDegree = 0;

		if (!mIsUpgrading && mRetryCount <= 0) {
			mDevice = null;
		}

		mFileTransferStatus = NO_TRANSFER;
		if (mDFUManager != null) {
			mDFUManager.closeFile();
	        if (isDeviceConnected) {
	            mDFUManager.systemReset();
	        }
            mDFUManager.disconnect();
            mDFUManager.resetStatus();
			mDFUManager.close();
		}
	}

	@Override
	public void onDeviceConnected() {
		MyLog.d(TAG, "onDeviceConnected()");
		// Read by reset and switchConnection to pick between systemReset, connect and disconnect.
		isDeviceConnected = true;
	}

	@Override
	public void onDFUServiceFound() {
        MyLog.d(TAG, "onDFUServiceFound");
		// upload() runs 500 ms later on mMainHandler rather than inside this callback.
		mMainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				upload();
			}
		}, 500);

	}

	@Override
	public void onDeviceDisconnected() {
		MyLog.d(TAG, "onDeviceDisconnected()");
		// During an upgrade a disconnect spends one retry and reconnects, returning early with
		// state kept. Once retries are exhausted it shows the can-upgrade view and falls through
		// to the full reset.
		if (mIsUpgrading) {
            if (retryConnect())
                return;
            else {
                toCanUpgradeView();
            }
        }

        dismissProgressDialog();

		isDeviceConnected = false;
		reset();

	}

	@Override
	public void onFileTransferStarted() {
		MyLog.d(TAG, "onFileTransferStarted()");
		// START_TRANSFER makes leaving the screen ask for confirmation until the transfer finishes
		// or reset runs.
		mFileTransferStatus = START_TRANSFER;
		mHasStarted = true;
	}

	@Override
	public void onFileTranfering(long sizeTransfered) {
		MyLog.d(TAG, "onFileTransfering(): " + sizeTransfered);
		// A zero size is skipped so there is no division by zero. Example: 5000 of 20000 bytes
		// gives 360*5000/20000 = 90 degrees, shown as 25; the product is computed as long, so
		// large sizes do not overflow int.
		if (mDFUManager.getFileSize() > 0) {
			int degree = (int) (360 * sizeTransfered / mDFUManager.getFileSize());

			// The first nonzero progress hides the connecting dialog.
			if (degree > 0) {
				dismissProgressDialog();
			}
			// Redraws only when the angle changes, so chunks smaller than one degree cause no UI
			// work.
			if (degree != mDegree) {
				mDegree = degree;
				updateProgressBar();
			}
		}

	}

	@Override
	public void onFileTransferCompleted() {
		MyLog.d(TAG, "onFileTransferCompleted()");
		mFileTransferStatus = FINISHED_TRANSFER;
        // Marks the versions equal so the following toBeNewVersionView reports the device as
        // latest.
        mVersionComparer.setToSame();
		markFinishedUpgrading();
		resetProgressBar();
        toBeNewVersionView();
	}

	@Override
	public void onFileTransferValidation() {
		MyLog.d(TAG, "onFileTransferValidation()");
	}

	@Override
	public void onError(String message, int errorCode) {
		MyLog.d(TAG, "onError() " + message + " ErrorCode: " + errorCode);
		dealWithError(message, errorCode);

	}

    /**
     * Each call spends one attempt. With MAX_RETRY_COUNT at 3, three reconnects are tried and the
     * fourth failure returns false.
     */
    private boolean retryConnect() {
        MyLog.d(TAG, "retry " + mRetryCount);
        MyLog.printStack();
        if (mRetryCount > 0) {
            mRetryCount--;
            connect();
            return true;
        }
        return false;
    }

    private void dealWithError(String message, int errorCode) {
        // systemReset is sent on every error, before deciding whether to retry. With no retries
        // left, the connection is reset, the dialog hidden and the can-upgrade view shown.
        mDFUManager.systemReset();
		if (!retryConnect()) {
			reset();
			dismissProgressDialog();
            toCanUpgradeView();
			MyLog.d(TAG, message + " Error code: " + Integer.toString(errorCode));
		}
	}

    @Override
    public void onDeviceSelected(BluetoothDevice device) {
        MyLog.d(TAG, "onDeviceSelected: " + device.getName());
        // Stored so reset and retries can reconnect to the same device.
        mDevice = device;
        toUpgradingView();
        connect();
    }

    /**
     * mIsUpgrading is set before connecting, so a disconnect during the attempt enters the retry
     * path; the connecting dialog stays until progress starts or the link ends.
     */
    private void connect() {
        mIsUpgrading = true;
        mDFUManager.connect(mContext, mDevice);
        showProgressDialog(R.string.dfu_connecting);
    }

    private void showProgressDialog(int resId) {
        // A request for the message already shown does nothing, while a different message replaces
        // the existing "dialog" fragment. Cancelling resets, zeroes the retries and returns to the
        // can-upgrade view.
        if (mDialogMessageId != resId) {
            mDialogMessageId = resId;
            dismissProgressDialog();
            DialogFragment fragment = new PrepareDialogFragment(resId, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                        reset();
                        mRetryCount = 0;
                        toCanUpgradeView();
                }
            });
            showFragementDialog(fragment, "dialog");
        }
    }

    /**
     * The TAG parameter is the fragment tag and hides the class logging constant.
     * commitAllowingStateLoss lets the dialog be added even after the activity state has been
     * saved.
     */
    private void showFragementDialog(DialogFragment fragment,String TAG) {
        if (mCanShowDialog) {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(fragment,
                    TAG);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Finds only the fragment tagged "dialog", that is, dialogs from showProgressDialog; the
     * scanner and confirm dialogs use other tags. Zeroing mDialogMessageId lets the next
     * showProgressDialog show any message.
     */
    private void dismissProgressDialog() {
        if (mCanShowDialog) {
            mDialogMessageId = 0;
            DialogFragment fragment = (DialogFragment) getFragmentManager().findFragmentByTag("dialog");
            if(fragment != null)
                fragment.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onSwitched(String deviceAddress) {
        // From here on the upgrade button uses switchConnection. An empty address opens the
        // scanner; otherwise the device is resolved from the address and follows the same path as
        // a scanner pick.
        mRefreshBle = true;
        if (TextUtils.isEmpty(deviceAddress)){
            scanDevice();
        } else {
            final BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress);
            onDeviceSelected(device);
        }

    }

    /**
     * The custom layout is set on the dialog window after show(), and both buttons are looked up
     * in that window.
     */
    private void showAlertReset(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        mResetDialog = builder.create();

        mResetDialog.show();
        Window window = mResetDialog.getWindow();
        window.setContentView(R.layout.reset_view);
        TextView tv_ok = (TextView) window.findViewById(R.id.rv_tv_sure);
        tv_ok.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                // Confirming asks the device controller to restart the watch with a null argument,
                // then closes the dialog.
                GattAppInstance.instance().getDeviceController().restartWatch(null);
                mResetDialog.dismiss();
                mResetDialog = null;
            }

        });
        TextView tv_cancel = (TextView) window.findViewById(R.id.rv_tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                mResetDialog.dismiss();
                mResetDialog = null;
            }

        });
    }
}
