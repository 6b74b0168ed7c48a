/*
 * Serializable holder for one saved measurement with its id and creation time.
 */
package com.dralerex.bodivis.android.lib_common.bean;

import java.io.Serializable;

/** A saved measurement: its id, time, and its values as JSON text (see EvaluaItemDataBean). */
public class EvaluaDataBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int bodyEvaluaId;
    /**
     * Stored as text exactly as received, not as a date.
     */
    private String createTime;
    /**
     * Holds raw JSON text; turning it into values takes a separate parse into EvaluaItemDataBean.
     */
    private String data;

    public int getBodyEvaluaId() {
        return bodyEvaluaId;
    }

    public void setBodyEvaluaId(int bodyEvaluaId) {
        this.bodyEvaluaId = bodyEvaluaId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
