/*
 * Adds no behaviour to Glide's RequestManager: the constructor passes the Glide instance,
 * lifecycle, request tree node and context unchanged to the superclass, which starts, pauses and
 * clears requests with that lifecycle.
 */
package com.dralerex.bodivis.android.lib_common.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * The app's request manager, the class Glide's annotation processor generates for GlideAppModule
 * (GlideApi hands it out). Glide creates it through com.bumptech.glide.GeneratedAppGlideModuleImpl.
 */
public class GlideRequestManager extends RequestManager {

    public GlideRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                               @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }
}
