/*
 * Saves the bitmap to the shared media store and sends its content URI to the LINE app with an
 * ACTION_SEND intent. If saving fails, nothing is sent.
 */
package com.dralerex.bodivis.android.lib_common.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/** Shares a picture to the LINE app: the bitmap goes to the media store and LINE gets its URI. */
public class ImageShareUtils {

    public static void shareToLine(Bitmap bitmap, Activity activity) {
        String path = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, null, null);
        // insertImage returns null when the image could not be stored, and the share is then
        // skipped without notice.
        if (path == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Setting the package means only that app can receive the intent; if it is not installed,
        // startActivity throws ActivityNotFoundException.
        intent.setPackage("jp.naver.line.android");
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    public static void shareImageToLine(Bitmap bitmap, Activity activity) {
        shareToLine(bitmap, activity);
    }
}
