/*
 * Registers an empty app-level Glide module through @GlideModule, so Glide keeps its default
 * configuration.
 */
package com.dralerex.bodivis.android.lib_common.glide;

import com.bumptech.glide.annotation.GlideModule;

@GlideModule
public class GlideAppModule extends com.bumptech.glide.module.AppGlideModule {
}
