package com.clj.fastble.data;

/** Stand-in for FastBle's scan state (the library is not served). */
public enum BleScanState {
    STATE_IDLE,
    STATE_SCANNING
}
