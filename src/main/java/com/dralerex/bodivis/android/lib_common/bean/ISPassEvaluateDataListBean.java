/*
 * Holds one result row for HealthReportBean's pass and not-pass lists: an item code, an int state,
 * and a value, a unit and a name, all kept as Strings. It is a plain mutable holder with no
 * checks.
 */
package com.dralerex.bodivis.android.lib_common.bean;

public class ISPassEvaluateDataListBean {

    private String itemCode;
    private int state;
    private String unitStr;
    private String value;
    private String valueName;

    public String getItemCode() {
        return itemCode;
    }

    public int getState() {
        return state;
    }

    public String getUnitStr() {
        return unitStr;
    }

    public String getValue() {
        return value;
    }

    public String getValueName() {
        return valueName;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUnitStr(String unitStr) {
        this.unitStr = unitStr;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setValueName(String valueName) {
        this.valueName = valueName;
    }
}
