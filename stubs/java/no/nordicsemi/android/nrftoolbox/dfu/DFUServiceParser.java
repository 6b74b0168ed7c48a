package no.nordicsemi.android.nrftoolbox.dfu;

/**
 * Stand-in for the nRF Toolbox class of this name (not served): DeviceScannerFragment only
 * declares a field of this type and calls nothing on it.
 */
public class DFUServiceParser {
}
