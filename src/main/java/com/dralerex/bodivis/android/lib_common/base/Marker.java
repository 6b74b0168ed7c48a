/*
 * Empty interface with no methods, so implementing it adds no obligations.
 */
package com.dralerex.bodivis.android.lib_common.base;

public interface Marker {}
