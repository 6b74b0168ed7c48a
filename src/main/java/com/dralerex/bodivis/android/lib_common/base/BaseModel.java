package com.dralerex.bodivis.android.lib_common.base;

/**
 * What every screen's model is to its presenter: something to release when the screen goes.
 */
public interface BaseModel extends Callback2 {
}
