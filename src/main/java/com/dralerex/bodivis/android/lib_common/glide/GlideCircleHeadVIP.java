/*
 * Crops an image into a circular avatar for Glide, with an optional outer ring and, when style is
 * 1, an inner VIP ring plus a badge in the lower right. The constructors turn dimension resource
 * ids into pixel stroke widths and build the paints. transform hands the source to cropCircle,
 * which cuts a centred square, paints it as a disc through a shader and then layers the rings and
 * the badge. The badge drawable is held weakly, reloaded when it has been collected, and resized
 * by scaleDrawable.
 */
package com.dralerex.bodivis.android.lib_common.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.dralerex.bodivis.android.lib_common.R;
import com.dralerex.bodivis.android.lib_common.widget.GraduatedScale;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;

public class GlideCircleHeadVIP extends BitmapTransformation {

    private float borderWidth;
    private Paint borderPaint;
    private float vipBorderWidth;
    private Paint vipBorderPaint;
    /**
     * Held weakly so the badge can be collected between transforms. It is set only when a VIP
     * border width is given.
     */
    private WeakReference<Drawable> vipBadge;
    private int style;
    private Context context;

    /**
     * Builds the VIP-only variant. It passes 0 for the normal border, so borderPaint stays null
     * and no outer ring is drawn.
     */
    public GlideCircleHeadVIP(Context context, int vipBorderWidth,
                              int vipBorderColor, int style) {
        this(context, 0, 0, vipBorderWidth, vipBorderColor,style);
    }

    /**
     * Both width arguments are dimension resource ids, not pixels, and each is resolved only when
     * greater than 0. The colours are plain ARGB ints.
     */
    public GlideCircleHeadVIP(Context context, int normalBorderWidth, int normalBorderColor,
                              int vipBorderWidth, int vipBorderColor,int style) {
        this.style = style;
        this.context = context;
        if (normalBorderWidth > 0) {
            borderWidth = context.getResources().getDimensionPixelSize(normalBorderWidth);

            borderPaint = new Paint();
            borderPaint.setDither(true);
            borderPaint.setAntiAlias(true);
            borderPaint.setColor(normalBorderColor);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
        }

        if (vipBorderWidth > 0) {
            this.vipBorderWidth = context.getResources().getDimensionPixelSize(vipBorderWidth);

            vipBorderPaint = new Paint();
            vipBorderPaint.setDither(true);
            vipBorderPaint.setAntiAlias(true);
            vipBorderPaint.setColor(vipBorderColor);
            vipBorderPaint.setStyle(Paint.Style.STROKE);
            vipBorderPaint.setStrokeWidth(this.vipBorderWidth);

            vipBadge = new WeakReference<Drawable>(context.getResources().getDrawable(R.drawable.details_headshot_vip));
        }
    }

    /**
     * Leaves every field at its default: no rings, style 0 and a null context. transform therefore
     * only crops to a circle and never reaches the badge code that needs the context.
     */
    public GlideCircleHeadVIP(Context context) {

    }

    /**
     * outWidth and outHeight are ignored, so the result size depends only on the source and
     * borderWidth.
     */
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return cropCircle(pool, toTransform);
    }

    private Bitmap cropCircle(BitmapPool pool, Bitmap toTransform) {
        if (toTransform == null)
            return null;

        // halfWidth is the full side of the square crop: the shorter source edge minus half the
        // border. For a 200x300 source with borderWidth 8 this gives 200 - 4 = 196, so x = 2 and y
        // = 52, which cuts a centred 196x196 square.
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

        float r = halfWidth / 2f;
        canvas.drawCircle(r, r, r, paint);

        if (borderPaint != null) {
            // A stroke is centred on its path, so radius r - borderWidth/2 keeps the ring inside
            // the bitmap. With r 98 and width 8 it spans 90 to 98.
            canvas.drawCircle(r, r, r - borderWidth / 2, borderPaint);
        }

        if (style == 1 && vipBorderPaint != null) {

            // This ring sits just inside the outer one. With r 98, borderWidth 8 and
            // vipBorderWidth 6 its centre radius is 87, and the stroke covers 84 to 90.
            canvas.drawCircle(r, r, r - borderWidth - vipBorderWidth / 2, vipBorderPaint);

            // The badge side is 30% of the avatar side and the badge starts at 65% on both axes.
            // For side 196 that is a 58x58 square at (127, 127), ending at 185.
            int vipBadgeWidth = (int) (halfWidth * 0.3f);
            int vipBadgeHeight = vipBadgeWidth;

            int vipBadgeLeft = (int) (halfWidth * 0.65f);
            int vipBadgeTop = vipBadgeLeft;

            if (vipBadge != null) {
                Drawable badge = vipBadge.get();
                // the weakly held badge may already have been collected, so load it again
                if (badge == null) {
                    badge = context.getResources().getDrawable(R.drawable.details_headshot_vip);
                    vipBadge = new WeakReference<Drawable>(badge);
                }
                if (badge != null) {
                    try {
                        // If scaling the badge throws OutOfMemoryError, the avatar is returned
                        // without it.
                        canvas.drawBitmap(scaleDrawable(badge,vipBadgeWidth,vipBadgeHeight), vipBadgeLeft, vipBadgeTop, null);
                    } catch (OutOfMemoryError e) {
                    }
                }
            }
        }

        return drawResult;
    }

    /**
     * Scales the drawable's intrinsic size by newWidth/width and newHeight/height through a
     * filtered matrix. For a 60x60 badge and a 58x58 target, both factors are about 0.967. The
     * drawable needs a positive intrinsic size, because the crop rectangle uses it.
     */
    private Bitmap scaleDrawable(Drawable drawable, int newWidth, int newHeight) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap oldbmp = GraduatedScale.drawableToBitmap(drawable); // drawable 转换成 bitmap
        Matrix matrix = new Matrix(); // 创建操作图片用的 Matrix 对象
        float scaleWidth = ((float) newWidth) / width; // 计算缩放比例
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight); // 设置缩放比例
        Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix, true); // 建立新的
        // bitmap
        // ，其内容是对原
        // bitmap 的缩放后的图
        return newbmp;
    }


    /**
     * Writes nothing to the digest, so disk cache keys do not change with border widths, colours
     * or style.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }

    public String getIdentifier() {
        return GlideCircleHeadVIP.class.getName();
    }
}
