/*
 * Typed wrapper around Glide's RequestOptions. Each instance override calls the base method and
 * casts the result back, so chained calls keep returning GlideRequestOptions. Each static with...
 * factory starts a fresh instance and applies one setting. The casts hold because the base methods
 * return this object or a clone of it, and the clone keeps the runtime class. Six get...Options
 * methods build common presets on first use and store them in static fields marked autoClone, so a
 * change applied to a shared preset works on a copy and the stored preset stays as built.
 */
package com.dralerex.bodivis.android.lib_common.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class GlideRequestOptions extends RequestOptions implements Cloneable {

    /**
     * Each field holds one preset, built on the first call to its getter and returned by every
     * later call.
     */
    private static GlideRequestOptions cachedNoTransitionOptions;
    private static GlideRequestOptions cachedCenterCropOptions;
    private static GlideRequestOptions cachedNoAnimationOptions;
    private static GlideRequestOptions cachedCenterInsideOptions;
    private static GlideRequestOptions cachedFitCenterOptions;
    private static GlideRequestOptions cachedSkipMemoryCacheOptions;

    @CheckResult
    @NonNull
    public static GlideRequestOptions getNoAnimationOptions() {
        // dontAnimate turns off the transition used when the loaded image is shown.
        if (cachedNoAnimationOptions == null) {
            cachedNoAnimationOptions = new GlideRequestOptions().dontAnimate().autoClone();
        }

        return cachedNoAnimationOptions;
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions getCenterCropOptions() {
        if (cachedCenterCropOptions == null) {
            // autoClone locks the preset. getCenterCropOptions().placeholder(id) therefore returns
            // a modified copy, and the cached object keeps only its center crop.
            cachedCenterCropOptions = new GlideRequestOptions().centerCrop().autoClone();
        }

        return cachedCenterCropOptions;
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions getCenterInsideOptions() {
        if (cachedCenterInsideOptions == null) {
            cachedCenterInsideOptions = new GlideRequestOptions().centerInside().autoClone();
        }

        return cachedCenterInsideOptions;
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions getNoTransitionOptions() {
        if (cachedNoTransitionOptions == null) {
            // dontTransform clears any transformation, so the image keeps its decoded shape.
            cachedNoTransitionOptions = new GlideRequestOptions().dontTransform().autoClone();
        }

        return cachedNoTransitionOptions;
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions getSkipMemoryCacheOptions() {
        if (cachedSkipMemoryCacheOptions == null) {
            // skipMemoryCache(true) makes loads bypass Glide's memory cache; the disk cache still
            // applies.
            cachedSkipMemoryCacheOptions = new GlideRequestOptions().skipMemoryCache(true).autoClone();
        }

        return cachedSkipMemoryCacheOptions;
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions getFitCenterOptions() {
        if (cachedFitCenterOptions == null) {
            cachedFitCenterOptions = new GlideRequestOptions().fitCenter().autoClone();
        }

        return cachedFitCenterOptions;
    }

    /**
     * timeout is in milliseconds and applies to Glide's HTTP loads.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions withTimeout(@IntRange(from = 0L) int timeout) {
        return(new GlideRequestOptions()).timeout(timeout);
    }

    /**
     * id is a drawable resource shown while the load runs.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions withPlaceholderRes(@DrawableRes int id) {
        return(new GlideRequestOptions()).placeholder(id);
    }

    /**
     * The value becomes both the target width and the target height, so 100 asks Glide to size the
     * result for 100x100 pixels.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions withRetryCount(@IntRange(from = 0L) int value) {
        // Goes through the override(int) override below. Its value must be 0 or more.
        return(new GlideRequestOptions()).override(value);
    }

    /**
     * value is the compression quality, from 0 to 100, used when Glide encodes bitmaps for its
     * disk cache.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions withQuality(@IntRange(from = 0L,to = 100L) int value) {
        return(new GlideRequestOptions()).encodeQuality(value);
    }

    /**
     * id is the drawable shown when the load fails.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions withErrorRes(@DrawableRes int id) {
        return(new GlideRequestOptions()).error(id);
    }

    /**
     * The optional forms leave a resource type with no matching transformation as decoded. The
     * plain forms fail the load in that case.
     */
    @Override
    @NonNull
    public GlideRequestOptions optionalCenterCrop() {
        return(GlideRequestOptions)super.optionalCenterCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions optionalCenterInside() {
        return(GlideRequestOptions)super.optionalCenterInside();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions optionalCircleCrop() {
        return(GlideRequestOptions)super.optionalCircleCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions optionalFitCenter() {
        return(GlideRequestOptions)super.optionalFitCenter();
    }

    /**
     * Stops Glide from decoding into Bitmap.Config.HARDWARE bitmaps.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions disallowHardwareConfig() {
        return(GlideRequestOptions)super.disallowHardwareConfig();
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withPlaceholder(@Nullable Drawable drawable) {
        return(new GlideRequestOptions()).placeholder(drawable);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withErrorDrawable(@Nullable Drawable drawable) {
        return(new GlideRequestOptions()).error(drawable);
    }

    /**
     * The copy comes back unlocked and without autoClone, so it can be changed in place even when
     * it was cloned from a cached preset.
     */
    @Override
    @CheckResult
    public GlideRequestOptions clone() {
        return(GlideRequestOptions)super.clone();
    }

    /**
     * Scales the image to fit inside the target, either up or down, keeping the aspect ratio.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions fitCenter() {
        return(GlideRequestOptions)super.fitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions dontTransform() {
        return(GlideRequestOptions)super.dontTransform();
    }

    /**
     * true makes each load skip the memory cache; false keeps the memory cache in use.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions withAnimation(boolean value) {
        // Each call returns a new instance through the skipMemoryCache(boolean) override below.
        return(new GlideRequestOptions()).skipMemoryCache(value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions useUnlimitedSourceGeneratorsPool(boolean value) {
        return(GlideRequestOptions)super.useUnlimitedSourceGeneratorsPool(value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions override(@IntRange(from = 0L) int value) {
        return(GlideRequestOptions)super.override(value);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withTransformation(@NonNull Transformation<Bitmap> transformation) {
        // Takes one bitmap transformation, for example GlideCircleTransform, and goes through the
        // transform(Transformation) override.
        return(new GlideRequestOptions()).transform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions timeout(int timeout) {
        return(GlideRequestOptions)super.timeout(timeout);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions placeholder(@DrawableRes int id) {
        return(GlideRequestOptions)super.placeholder(id);
    }

    /**
     * Crops to a circle with Glide's own transformation, with no border drawn.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions circleCrop() {
        return(GlideRequestOptions)super.circleCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions useAnimationPool(boolean flag) {
        return(GlideRequestOptions)super.useAnimationPool(flag);
    }

    /**
     * Scales down only, so the image fits inside the target; smaller images keep their size.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions centerInside() {
        return(GlideRequestOptions)super.centerInside();
    }

    /**
     * Freezes the options. Later setters throw IllegalStateException unless autoClone is set, in
     * which case they work on a copy.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions lock() {
        return(GlideRequestOptions)super.lock();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions error(@Nullable Drawable drawable) {
        return(GlideRequestOptions)super.error(drawable);
    }

    /**
     * sizeMultiplier scales the target size: 0.5 applied to a 400x300 target loads at 200x150.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions withThumbnail(@FloatRange(from = 0.0D,to = 1.0D) float sizeMultiplier) {
        return(new GlideRequestOptions()).sizeMultiplier(sizeMultiplier);
    }

    /**
     * id is shown when the model passed to the load is null.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions fallback(@DrawableRes int id) {
        return(GlideRequestOptions)super.fallback(id);
    }

    /**
     * strategy chooses which data, if any, is written to and read from the disk cache.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions withDiskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return(new GlideRequestOptions()).diskCacheStrategy(strategy);
    }

    /**
     * Scales the image to fill the target and crops whatever overflows, keeping the aspect ratio.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions centerCrop() {
        return(GlideRequestOptions)super.centerCrop();
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withPriority(@NonNull Priority priority) {
        return(new GlideRequestOptions()).priority(priority);
    }

    /**
     * Sets the decode size in pixels independently of the target view's size.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions withOverrideSize(@IntRange(from = 0L) int width,@IntRange(from = 0L) int height) {
        return(new GlideRequestOptions()).override(width,height);
    }

    /**
     * The key is mixed into the cache keys, so changing it makes Glide load again instead of
     * reusing a cached result.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions withSignature(@NonNull com.bumptech.glide.load.Key signature) {
        return(new GlideRequestOptions()).signature(signature);
    }

    /**
     * Sets one typed Option to value, for settings that have no dedicated method.
     */
    @CheckResult
    @NonNull
    public static <T> GlideRequestOptions withOption(@NonNull com.bumptech.glide.load.Option<T> option,@NonNull T value) {
        return(new GlideRequestOptions()).set(option,value);
    }

    /**
     * Names the resource class the load must produce, for example Bitmap.class.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions withResourceClass(@NonNull Class<?> resourceClass) {
        return(new GlideRequestOptions()).decode(resourceClass);
    }

    /**
     * format picks the bitmap config Glide prefers when decoding, such as ARGB_8888 or RGB_565.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions withDecodeFormat(@NonNull DecodeFormat format) {
        return(new GlideRequestOptions()).format(format);
    }

    /**
     * frameTimeMicros selects the video frame to decode, in microseconds from the start.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions withFrameTime(@IntRange(from = 0L) long frameTimeMicros) {
        return(new GlideRequestOptions()).frame(frameTimeMicros);
    }

    /**
     * strategy decides how far Glide downsamples the source toward the target size.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions withDownsampleStrategy(@NonNull DownsampleStrategy strategy) {
        return(new GlideRequestOptions()).downsample(strategy);
    }

    /**
     * format is the compression format used when Glide encodes bitmaps to its disk cache.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions withCompressFormat(@NonNull Bitmap.CompressFormat format) {
        return(new GlideRequestOptions()).encodeFormat(format);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions fallback(@Nullable Drawable drawable) {
        return(GlideRequestOptions)super.fallback(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions error(@DrawableRes int id) {
        return(GlideRequestOptions)super.error(id);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions sizeMultiplier(@FloatRange(from = 0.0D,to = 1.0D) float sizeMultiplier) {
        return(GlideRequestOptions)super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions skipMemoryCache(boolean flag) {
        return(GlideRequestOptions)super.skipMemoryCache(flag);
    }

    /**
     * true makes the load fail, rather than fetch from the source, when the resource is in neither
     * cache.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions onlyRetrieveFromCache(boolean flag) {
        return(GlideRequestOptions)super.onlyRetrieveFromCache(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions dontAnimate() {
        return(GlideRequestOptions)super.dontAnimate();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return(GlideRequestOptions)super.diskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return(GlideRequestOptions)super.transform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions priority(@NonNull Priority priority) {
        return(GlideRequestOptions)super.priority(priority);
    }

    @Override
    @Deprecated
    @SafeVarargs
    @CheckResult
    @NonNull
    public final GlideRequestOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
        return(GlideRequestOptions)super.transforms(transformations);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions placeholder(@Nullable Drawable drawable) {
        return(GlideRequestOptions)super.placeholder(drawable);
    }

    /**
     * Registers transformation only for resourceClass, leaving other resource types untouched.
     */
    @Override
    @CheckResult
    @NonNull
    public <Y> GlideRequestOptions transform(@NonNull Class<Y> resourceClass,@NonNull Transformation<Y> transformation) {
        return(GlideRequestOptions)super.transform(resourceClass,transformation);
    }

    /**
     * theme is used when resolving drawable resource ids such as the placeholder and error
     * drawables.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions theme(@Nullable Resources.Theme theme) {
        return(GlideRequestOptions)super.theme(theme);
    }

    /**
     * width and height are target sizes in pixels; override(int) passes the same value for both.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions override(int width,int height) {
        return(GlideRequestOptions)super.override(width,height);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions signature(@NonNull com.bumptech.glide.load.Key signature) {
        return(GlideRequestOptions)super.signature(signature);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> GlideRequestOptions set(@NonNull com.bumptech.glide.load.Option<Y> option, @NonNull Y value) {
        return(GlideRequestOptions)super.set(option,value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions decode(@NonNull Class<?> clazz) {
        return(GlideRequestOptions)super.decode(clazz);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return(GlideRequestOptions)super.encodeFormat(format);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions encodeQuality(@IntRange(from = 0L,to = 100L) int value) {
        return(GlideRequestOptions)super.encodeQuality(value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions frame(@IntRange(from = 0L) long value) {
        return(GlideRequestOptions)super.frame(value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions format(@NonNull DecodeFormat format) {
        return(GlideRequestOptions)super.format(format);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return(GlideRequestOptions)super.downsample(downsampleStrategy);
    }

    /**
     * Applies the transformations in order, each one to the output of the one before it.
     */
    @Override
    @SafeVarargs
    @CheckResult
    @NonNull
    public final GlideRequestOptions transform(@NonNull Transformation<Bitmap>... transformations) {
        return(GlideRequestOptions)super.transform(transformations);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return(GlideRequestOptions)super.optionalTransform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> GlideRequestOptions optionalTransform(@NonNull Class<Y> resourceClass,@NonNull Transformation<Y> transformation) {
        return(GlideRequestOptions)super.optionalTransform(resourceClass,transformation);
    }

    /**
     * Copies the settings explicitly set on requestOptions onto this object, replacing any values
     * already present.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions apply(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> requestOptions) {
        return(GlideRequestOptions)super.apply(requestOptions);
    }

    /**
     * Locks this object and turns on auto-clone. Every preset getter uses this, so setters called
     * on a preset act on a copy.
     */
    @Override
    @NonNull
    public GlideRequestOptions autoClone() {
        return(GlideRequestOptions)super.autoClone();
    }
}
