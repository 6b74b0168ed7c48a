/*
 * Static facade over Glide's process-wide singleton. It offers cache-directory lookups, access to
 * the Glide instance, test hooks that install or clear that instance, and with(...) overloads that
 * return the request manager Glide picks for a context, activity, fragment or view. Each method
 * forwards straight to the matching Glide static, so lifecycle binding and threading follow
 * Glide's own rules. The with(...) casts succeed only when Glide's request managers are
 * GlideRequestManager instances; otherwise the call throws ClassCastException.
 */
package com.dralerex.bodivis.android.lib_common.glide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

public final class GlideApi {
    /**
     * The private constructor keeps the class static-only.
     */
    private GlideApi() {}

    /**
     * cacheName names a subdirectory of Glide's photo cache. The result is null when no cache
     * directory is available.
     */
    @Nullable
    public static File getNamedPhotoCacheDir(@NonNull Context context, @NonNull String cacheName) {
        return Glide.getPhotoCacheDir(context, cacheName);
    }

    @Nullable
    public static File getPhotoCacheDirectory(@NonNull Context context) {
        return Glide.getPhotoCacheDir(context);
    }

    /**
     * Identical to with(Context): both go through Glide.with(Context) and the same cast.
     */
    @NonNull
    public static GlideRequestManager getRequestManager(@NonNull Context context) {
        return (GlideRequestManager)Glide.with(context);
    }

    @NonNull
    public static Glide getRetriever(@NonNull Context context) {
        return Glide.get(context);
    }

    /** The same Glide as getRetriever, under the name other callers use. */
    @NonNull
    public static Glide get(@NonNull Context context) {
        return getRetriever(context);
    }

    @Deprecated
    @SuppressLint({"VisibleForTests"})
    @VisibleForTesting
    public static void init(Glide requestManagerFactory) {
        Glide.init(requestManagerFactory);
    }

    /**
     * Replaces the process-wide instance with one built from builder. Loads started after this
     * call use the new instance.
     */
    @SuppressLint({"VisibleForTests"})
    @VisibleForTesting
    public static void init(@NonNull Context context, @NonNull GlideBuilder builder) {
        Glide.init(context, builder);
    }

    /**
     * Clears the instance, so the next get or with(...) builds a fresh one from the app module.
     */
    @SuppressLint({"VisibleForTests"})
    @VisibleForTesting
    public static void tearDown() {
        Glide.tearDown();
    }

    @NonNull
    public static GlideRequestManager with(@NonNull Context context) {
        return (GlideRequestManager)Glide.with(context);
    }

    @NonNull
    public static GlideRequestManager with(@NonNull Activity activity) {
        return (GlideRequestManager)Glide.with(activity);
    }

    @NonNull
    public static GlideRequestManager with(@NonNull FragmentActivity fragmentActivity) {
        return (GlideRequestManager)Glide.with(fragmentActivity);
    }

    @NonNull
    public static GlideRequestManager with(@NonNull Fragment fragment) {
        return (GlideRequestManager)Glide.with(fragment);
    }

    @Deprecated
    @NonNull
    public static GlideRequestManager with(@NonNull android.app.Fragment fragment) {
        return (GlideRequestManager)Glide.with(fragment);
    }

    @NonNull
    public static GlideRequestManager with(@NonNull View view) {
        return (GlideRequestManager)Glide.with(view);
    }
}
