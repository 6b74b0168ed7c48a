/*
 * Holds no fields, so an instance carries nothing but its type.
 */
package com.dralerex.bodivis.android.lib_common.bean;

import java.io.Serializable;

/** The answer's "countMap" object: DataBean holds it, and no screen reads its fields. */
public class CountMapBean implements Serializable {

    private static final long serialVersionUID = 1L;
}
