package com.dralerex.bodivis.android.lib_common.bean;

import java.io.Serializable;

/** The answer's "drysalteryBanner" object: DataBean holds it, and no screen reads its fields. */
public class DrysalteryBannerBean implements Serializable {

    private static final long serialVersionUID = 1L;
}
