package no.nordicsemi.android.nrftoolbox.dfu;

/** Stand-in for the nRF Toolbox interface of this name (not served): what DFUManager reports. */
public interface DFUManagerCallbacks {
    void onDeviceConnected();

    void onDFUServiceFound();

    void onDeviceDisconnected();

    void onFileTransferStarted();

    void onFileTranfering(long sizeTransfered);

    void onFileTransferCompleted();

    void onFileTransferValidation();

    void onError(String message, int errorCode);
}
