/*
 * Crops a Glide-loaded bitmap into a circle with an optional outer ring. transform passes the
 * source to cropCircle. cropCircle cuts the centred square whose side is the shorter edge minus
 * half of borderWidth, fills a disc with it through a shader, and strokes the ring just inside the
 * disc's edge.
 */
package com.dralerex.bodivis.android.lib_common.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class GlideCircleTransform extends BitmapTransformation {

    private float borderWidth;
    private Paint borderPaint;

    /**
     * borderWidth is a dimension resource id resolved to pixels. It is resolved unconditionally,
     * so it must name an existing dimension resource.
     */
    public GlideCircleTransform(Context context, int borderWidth, int borderColor) {
        this.borderWidth = context.getResources().getDimensionPixelSize(borderWidth);

        borderPaint = new Paint();
        borderPaint.setDither(true);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(this.borderWidth);
    }

    /**
     * Leaves borderWidth at 0 and borderPaint null, so only the circular crop is drawn and the
     * side equals the shorter source edge.
     */
    public GlideCircleTransform(Context context) {

    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return cropCircle(pool, toTransform);
    }

    private Bitmap cropCircle(BitmapPool pool, Bitmap toTransform) {
        if (toTransform == null)
            return null;

        // For a 120x80 source with a 4 px border, the side is 80 - 2 = 78, so x = 21 and y = 1.
        int halfWidth = (int) (Math.min(toTransform.getWidth(), toTransform.getHeight()) - borderWidth / 2);
        int halfHeight = (int) (Math.min(toTransform.getWidth(), toTransform.getHeight()) - borderWidth / 2);

        int x = (toTransform.getWidth() - halfWidth) / 2;
        int y = (toTransform.getHeight() - halfHeight) / 2;

        Bitmap output = Bitmap.createBitmap(toTransform, x, y, halfWidth, halfHeight);
        Bitmap drawResult = pool.get(halfWidth, halfHeight, Bitmap.Config.ARGB_8888);
        if (drawResult == null) {
            drawResult = Bitmap.createBitmap(halfWidth, halfHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(drawResult);

        Paint paint = new Paint();
        paint.setShader(new BitmapShader(output, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);

        // r is half the side. The disc is centred at (r, r) and touches all four edges of the
        // square.
        float r = halfWidth / 2f;
        canvas.drawCircle(r, r, r, paint);

        if (borderPaint != null) {
            canvas.drawCircle(r, r, r - borderWidth / 2, borderPaint);
        }

        return drawResult;
    }


    /**
     * Adds nothing to the digest, so the disk cache key ignores border width and colour.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }

    public String getIdentifier() {
        return GlideCircleTransform.class.getName();
    }
}
