/*
 * Builds Glide image requests through GlideApi and puts the result into an ImageView, with one
 * static helper for each mix of source (file, URL, resource id or bitmap), size override, cache
 * policy, listener and shape. Most helpers catch any exception raised while building the request
 * and only print it, but a few let it reach the caller. The avatar and head-icon helpers first
 * pick a default drawable from the gender code and from whether the URL is empty, then apply a
 * circle transform. RoundCornersTransform is a Glide bitmap transformation that redraws a bitmap
 * through a shader onto a rounded rectangle of the same size.
 */
package com.dralerex.bodivis.android.lib_common.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.dralerex.bodivis.android.lib_common.R;

import java.io.File;
import java.security.MessageDigest;

public class GlideUtils {
    /**
     * Neither the memory cache nor the disk cache keeps the result, so each call decodes the file
     * again and a file rewritten at the same path shows its new content.
     */
    public static void loadFile(File file, ImageView imageView) {
        try {
            GlideApi.with(imageView.getContext())
                    .load(file)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request as loadFile but without the try/catch, so any exception thrown while building
     * or starting the request reaches the caller.
     */
    public static void loadFileUnsafe(File file, ImageView imageView) {
        GlideApi.with(imageView.getContext())
                .load(file)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }

    /**
     * Uses Glide's default caching and the view's own context; an exception while building the
     * request is printed and not rethrown.
     */
    public static void loadUrl(String url, final ImageView imageView) {
        try {
            GlideApi.with(imageView.getContext())
                    .load(url)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * DiskCacheStrategy.ALL stores both the downloaded data and the decoded result on disk, so a
     * later load of the same URL can skip the network.
     */
    public static void loadUrlDefault(Context context, String url, int placeholderId, ImageView imageView) {
        try {
            GlideApi.with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * placeholderId is a boxed Integer, and this is the overload that loadResource(int, ImageView)
     * resolves to when it passes an int.
     */
    public static void loadResource(Context context, Integer placeholderId, ImageView imageView) {
        try {
            GlideApi.with(context)
                    .load(placeholderId)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * override makes Glide decode the resource at width by height pixels instead of the view's
     * measured size.
     */
    public static void loadResource(int placeholderId, int width, int height, ImageView imageView) {
        try {
            GlideApi.with(imageView.getContext())
                    .load(placeholderId)
                    .override(width, height)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Integer.MIN_VALUE is Glide's SIZE_ORIGINAL value, so the drawable is decoded at its own
     * dimensions; exceptions here reach the caller.
     */
    public static void loadResourceOriginalSize(int placeholderId, ImageView imageView) {
        GlideApi.with(imageView.getContext())
                .load(placeholderId)
                .override(Integer.MIN_VALUE)
                .into(imageView);
    }

    /**
     * Same as the one-argument loadUrl, but with a fixed decode size of width by height pixels.
     */
    public static void loadUrl(String url, int width, int height, ImageView imageView) {
        try {
            GlideApi.with(imageView.getContext())
                    .load(url)
                    .override(width, height)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The bitmap itself is the request model; exceptions reach the caller.
     */
    public static void loadBitmap(Bitmap bitmapUrl, ImageView imageView) {
        GlideApi.with(imageView.getContext())
                .load(bitmapUrl)
                .into(imageView);
    }

    /**
     * errorResId is shown when the URL load fails, including when the URL is null; exceptions
     * reach the caller.
     */
    public static void loadUrlWithError(String url, int errorResId, ImageView imageView) {
        GlideApi.with(imageView.getContext())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(errorResId)
                .into(imageView);
    }

    /**
     * The listener hears of success or failure, and its return value decides whether Glide still
     * sets the image into the view.
     */
    public static void loadUrl(String url, int width, int height, ImageView imageView, RequestListener<Drawable> requestListener) {
        try {
            GlideApi.with(imageView.getContext())
                    .load(url)
                    .override(width, height)
                    .listener(requestListener)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the sized loadResource with a listener added, but exceptions reach the caller.
     */
    public static void loadResource(int placeholderId, int width, int height, ImageView imageView, RequestListener<Drawable> requestListener) {
        GlideApi.with(imageView.getContext())
                .load(placeholderId)
                .override(width, height)
                .listener(requestListener)
                .into(imageView);
    }

    /**
     * Goes through the Context, Integer overload with the view's own context, so that method's
     * try/catch applies.
     */
    public static void loadResource(int resId, ImageView imageView) {
        loadResource(imageView.getContext(), resId, imageView);
    }

    /** A drawable that is decoded anew each time: kept in neither the memory nor the disk cache. */
    public static void loadResourceNoCache(int resId, ImageView imageView) {
        try {
            GlideApi.with(imageView.getContext())
                    .load(resId)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Other names callers use for the loads above.

    public static void loadImage(int resId, ImageView imageView) {
        // Name kept for callers; delegates to loadResource(int, ImageView).
        loadResource(resId, imageView);
    }

    /**
     * Delegates to loadUrl(String, ImageView).
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        loadUrl(url, imageView);
    }

    public static void loadResourceSized(int resId, int width, int height, ImageView imageView) {
        loadResource(resId, width, height, imageView);
    }

    public static void loadUrlSized(String url, int width, int height, ImageView imageView) {
        loadUrl(url, width, height, imageView);
    }

    public static void loadUrlSizedListener(String url, int width, int height, ImageView imageView, RequestListener<Drawable> requestListener) {
        loadUrl(url, width, height, imageView, requestListener);
    }

    /**
     * CircleCrop scales the image to fill a square of the target size and masks it to a circle.
     */
    public static void loadRoundUrl(Context context, String url, ImageView imageView) {
        try {
            GlideApi.with(context)
                    .load(url)
                    .transform(new CircleCrop())
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same circle crop as loadRoundUrl, applied to a drawable resource.
     */
    public static void loadRoundResource(Context context, int placeholderId, ImageView imageView) {
        try {
            GlideApi.with(context)
                    .load(placeholderId)
                    .transform(new CircleCrop())
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gender 0 picks the boy drawables and any other value picks the girl drawables. A null or
     * empty URL loads the plain default through CircleCrop. Otherwise the URL is loaded with the
     * round default as the error drawable; Glide draws error drawables without the transform, so
     * only a pre-rounded variant appears circular.
     */
    public static void loadAvatar(Context context, String url, int gender, ImageView imageView) {
        try {
            int placeholder = gender == 0 ? R.drawable.default_avatar_boy : R.drawable.default_avatar_girl;
            if (TextUtils.isEmpty(url)) {
                GlideApi.with(context)
                        .load(placeholder)
                        .transform(new CircleCrop())
                        .into(imageView);
            } else {
                int roundPlaceholder = gender == 0 ? R.drawable.default_avatar_boy_round : R.drawable.default_avatar_girl_round;
                GlideApi.with(context)
                        .load(url)
                        .transform(new CircleCrop())
                        .error(roundPlaceholder)
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One head-icon drawable serves both as the circle-cropped image for a null or empty URL and
     * as the error drawable when a URL load fails.
     */
    public static void loadHeadIcon(Context context, String url, ImageView imageView) {
        try {
            int placeholder = R.drawable.head_icon_zhimei;
            if (TextUtils.isEmpty(url)) {
                GlideApi.with(context)
                        .load(placeholder)
                        .transform(new CircleCrop())
                        .into(imageView);
            } else {
                int testPlaceholder = R.drawable.head_icon_zhimei;
                GlideApi.with(context)
                        .load(url)
                        .transform(new CircleCrop())
                        .error(testPlaceholder)
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same branching as loadAvatar, but the image goes through a GlideCircleTransform built from
     * the context and the two border values as passed.
     */
    public static void loadCircleAvatar(Context context, String url, int gender, ImageView imageView, int topBoder, int broder) {
        try {
            int placeholder = gender == 0 ? R.drawable.default_avatar_boy : R.drawable.default_avatar_girl;
            if (TextUtils.isEmpty(url)) {
                GlideApi.with(context)
                        .load(placeholder)
                        .transform(new GlideCircleTransform(context, topBoder, broder))
                        .into(imageView);
            } else {
                int testPlaceholder = gender == 0 ? R.drawable.default_avatar_boy_round : R.drawable.default_avatar_girl_round;
                GlideApi.with(context)
                        .load(url)
                        .transform(new GlideCircleTransform(context, topBoder, broder))
                        .error(testPlaceholder)
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same branching as loadAvatar, with a GlideCircleHeadVIP built from the three width values.
     */
    public static void loadVipAvatar(Context context, String url, int gender, ImageView imageView, int vipWith, int vipStrokerWith, int borderWith) {
        try {
            int placeholder = gender == 0 ? R.drawable.default_avatar_boy : R.drawable.default_avatar_girl;
            if (TextUtils.isEmpty(url)) {
                GlideApi.with(context)
                        .load(placeholder)
                        .transform(new GlideCircleHeadVIP(context, vipWith, vipStrokerWith, borderWith))
                        .into(imageView);
            } else {
                int testPlaceholder = gender == 0 ? R.drawable.default_avatar_boy_round : R.drawable.default_avatar_girl_round;
                GlideApi.with(context)
                        .load(url)
                        .transform(new GlideCircleHeadVIP(context, vipWith, vipStrokerWith, borderWith))
                        .error(testPlaceholder)
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the other loadVipAvatar, but the background width and colour are also passed to
     * GlideCircleHeadVIP.
     */
    public static void loadVipAvatar(Context context, String url, int gender, ImageView imageView, int vipWith, int vipStrokerWith, int backGroudWith, int backGroudColor, int borderWith) {
        try {
            int placeholder = gender == 0 ? R.drawable.default_avatar_boy : R.drawable.default_avatar_girl;
            if (TextUtils.isEmpty(url)) {
                GlideApi.with(context)
                        .load(placeholder)
                        .transform(new GlideCircleHeadVIP(context, vipWith, vipStrokerWith, backGroudWith, backGroudColor, borderWith))
                        .into(imageView);
            } else {
                int testPlaceholder = gender == 0 ? R.drawable.default_avatar_boy_round : R.drawable.default_avatar_girl_round;
                GlideApi.with(context)
                        .load(url)
                        .transform(new GlideCircleHeadVIP(context, vipWith, vipStrokerWith, backGroudWith, backGroudColor, borderWith))
                        .error(testPlaceholder)
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same empty-URL branching as loadHeadIcon, with GlideCircleTransform in place of CircleCrop.
     */
    public static void loadCircleUrl(Context context, String url, ImageView imageView, int topBoder, int broder) {
        try {
            int placeholder = R.drawable.head_icon_zhimei;
            if (TextUtils.isEmpty(url)) {
                GlideApi.with(context)
                        .load(placeholder)
                        .transform(new GlideCircleTransform(context, topBoder, broder))
                        .into(imageView);
            } else {
                int testPlaceholder = R.drawable.head_icon_zhimei;
                GlideApi.with(context)
                        .load(url)
                        .transform(new GlideCircleTransform(context, topBoder, broder))
                        .error(testPlaceholder)
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has no empty-URL branch and no error drawable: the URL goes to Glide as given, and this
     * helper sets no fallback image.
     */
    public static void loadCircleUrlNoPlaceholder(Context context, String url, ImageView imageView, int topBoder, int broder) {
        try {
            GlideApi.with(context).load(url).transform(new GlideCircleTransform(context, topBoder, broder)).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rounds the corners of a bitmap by drawing it through a clamped BitmapShader onto a rounded
     * rectangle the same size as the source.
     */
    public static class RoundCornersTransform extends BitmapTransformation {
        /**
         * Corner radius passed to drawRoundRect, measured in pixels of the bitmap being drawn.
         */
        private static float radius = 0f;

        /**
         * Default corner radius of 4.
         */
        public RoundCornersTransform() {
            this(4);
        }

        /**
         * The value is used unscaled as the corner radius.
         */
        public RoundCornersTransform(int dp) {
            this.radius = dp;
        }

        /**
         * outWidth and outHeight are not used, so the result is exactly as large as the bitmap
         * Glide hands in.
         */
        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return roundBitmap(pool, toTransform);
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {

        }

        /**
         * A null bitmap yields null.
         */
        private static Bitmap roundBitmap(BitmapPool pool, Bitmap bitmap) {
            if (bitmap == null) {
                return null;
            }
            // Tries to reuse a pooled bitmap of the same size in ARGB_8888, which has an alpha
            // channel for the transparent corners; a new bitmap is created only if the pool
            // returns null.
            Bitmap result = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();

            // The shader and the rectangle share the source's bounds, so each drawn pixel takes
            // the source pixel at the same position.
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            // For example, a 200 by 100 bitmap with radius 4 gives the rectangle 0,0,200,100,
            // whose four corners curve over 4 pixels in each direction.
            RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());

            // Only the rounded rectangle is painted, so pixels outside its corners keep the result
            // bitmap's starting content; anti-aliasing smooths the curved edge.
            canvas.drawRoundRect(rectF, radius, radius, paint);

            return result;
        }
    }

}
