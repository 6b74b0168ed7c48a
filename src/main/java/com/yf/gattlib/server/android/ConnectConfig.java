/*
 * A mutable holder of connect options, which ConnectDeviceCommand copies into the command intent's
 * extras.
 */
package com.yf.gattlib.server.android;

/** How to connect to a band: its address, whether to drop the cached link and bond first, and whether to remember it. */
public class ConnectConfig {
    public String address;
    public boolean newGatt;
    public boolean unpair;
    public boolean remember;

    /**
     * Returns this, so a config can be built and passed in one expression.
     */
    public ConnectConfig set(String address, boolean newGatt, boolean unpair, boolean remember) {
        this.address = address;
        this.newGatt = newGatt;
        this.unpair = unpair;
        this.remember = remember;
        return this;
    }
}
