package com.vise.utils.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Stand-in of ViseUtils (not served): the bitmap helper that the trend share screen calls.
 */
public class BitmapUtil {

    /** A copy of the bitmap scaled by the two factors (1 keeps that side as it is). */
    public static Bitmap scaleImage(Bitmap bitmap, float scaleWidth, float scaleHeight) {
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
