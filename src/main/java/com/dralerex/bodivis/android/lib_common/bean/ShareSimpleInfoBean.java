/*
 * Declares no fields, so whatever the answer holds under that key is dropped when it is parsed
 * into this type.
 */
package com.dralerex.bodivis.android.lib_common.bean;

import java.io.Serializable;

/** The answer's "shareSimpleInfo" object: DataBean holds it, and no screen reads its fields. */
public class ShareSimpleInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;
}
