/*
 * A Serializable pair of a channel number and the id used on that channel; channel reads 0 and
 * unionId reads null until set, and neither is checked against the known channels.
 */
package com.dralerex.bodivis.android.lib_common.bean;

import java.io.Serializable;

/** One social account bound to the user: its channel (4 Facebook...) and id there. */
public class unionListBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int channel;
    private String unionId;

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }
}
