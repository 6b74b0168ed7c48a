/*
 * Receives the outcome of a scale session: a decoded result, a measurement warning, or a BLE error
 * message.
 */
package com.dralerex.bodivis.android.module_test.scale;

import com.dralerex.bodivis.android.module_test.ble.EvaluationResultBean;

public interface MeasureCallback {

    // 计算指标完成
    void onResult(int code, EvaluationResultBean resultBean);

    // 秤内部算法异常的提示
    void onWarning(String msg);

    // 蓝牙异常的提示
    void onError(String msg);
}
