/*
 * Unlike the library, where TakePhoto is an interface built as TakePhotoImpl and the caller hands
 * in the output Uri, this stub is one class that picks its own files and always writes a smaller
 * copy, with no compress settings to turn that on or off.
 */
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in of the TakePhoto library (not served): takes a photo with the camera app or picks one
 * in the gallery, has the system's crop screen crop it when CropOptions are given, writes a
 * smaller JPEG copy and hands both paths to its TakeResultListener. Files go to the app's
 * external Pictures folder and are shared through the app's FileProvider
 * (authority: package name + ".fileprovider"). The activity hands on its onActivityResult and
 * its saved state.
 */
public class TakePhoto {

    public interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }

    private static final int REQUEST_CAPTURE = 0x3A01;
    private static final int REQUEST_GALLERY = 0x3A02;
    private static final int REQUEST_CROP = 0x3A03;
    private static final String STATE_FILE = "takephoto.file";
    private static final String STATE_CROP = "takephoto.crop";
    /** Longest side of the smaller copy, in pixels. */
    private static final int MAX_PIXELS = 1200;

    private final Activity activity;
    private final TakeResultListener listener;
    /** The file that the camera or the crop screen writes. */
    private File target;
    private boolean crop;

    public TakePhoto(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            target = file(savedInstanceState.getString(STATE_FILE));
            crop = savedInstanceState.getBoolean(STATE_CROP);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putString(STATE_FILE, target == null ? null : target.getPath());
        outState.putBoolean(STATE_CROP, crop);
    }

    private static File file(String path) {
        return path == null ? null : new File(path);
    }

    /**
     * The library's capture call takes the output Uri from the caller and has a separate call for
     * cropping; here one call takes the crop options, and a null means no crop.
     */
    public void onPickFromCapture(CropOptions cropOptions) {
        crop = cropOptions != null;
        try {
            target = newFile("");
        } catch (IOException e) {
            listener.takeFail(null, e.getMessage());
            return;
        }
        Uri output = uriOf(target);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output);
        start(intent, REQUEST_CAPTURE);
    }

    /**
     * The library picks from the gallery with a call that takes no arguments and crops through a
     * separate call; here the crop options ride on this one call.
     */
    public void onPickFromGallery(CropOptions cropOptions) {
        crop = cropOptions != null;
        start(new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"),
                REQUEST_GALLERY);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_GALLERY && requestCode != REQUEST_CROP) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        try {
            File photo = target;
            if (requestCode == REQUEST_GALLERY) {
                if (data == null || data.getData() == null) {
                    listener.takeFail(null, "No image was picked");
                    return;
                }
                photo = newFile("");
                copy(data.getData(), photo);
            }
            if (requestCode != REQUEST_CROP && crop && startCrop(photo)) {
                return;
            }
            deliver(photo);
        } catch (IOException e) {
            listener.takeFail(null, e.getMessage());
        }
    }

    /** Starts the system's crop screen on photo; false when there is none (the photo goes on uncropped). */
    private boolean startCrop(File photo) throws IOException {
        target = newFile("_crop");
        Uri output = uriOf(target);
        Intent intent = new Intent("com.android.camera.action.CROP")
                .setDataAndType(uriOf(photo), "image/*")
                .putExtra("crop", "true")
                .putExtra(MediaStore.EXTRA_OUTPUT, output)
                .putExtra("return-data", false)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setClipData(ClipData.newRawUri(null, output));
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivityForResult(intent, REQUEST_CROP);
        return true;
    }

    private void start(Intent intent, int requestCode) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.takeFail(null, e.getMessage());
        }
    }

    private void deliver(File photo) throws IOException {
        if (photo == null || !photo.isFile() || photo.length() == 0) {
            listener.takeFail(null, "No image was taken");
            return;
        }
        // The smaller copy is made on every take here, while the library compresses only after
        // compression has been turned on with a compress config.
        listener.takeSuccess(TResult.of(new TImage(photo.getPath(), compress(photo))));
    }

    /** Writes a JPEG copy no longer than MAX_PIXELS on either side; the photo's own path if it can't be read. */
    private String compress(File photo) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getPath(), options);
        int longest = Math.max(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (longest / (options.inSampleSize * 2) >= MAX_PIXELS) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = longest > 0 ? BitmapFactory.decodeFile(photo.getPath(), options) : null;
        if (bitmap == null) {
            return photo.getPath();
        }
        float scale = (float) MAX_PIXELS / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        File out = new File(photo.getParentFile(), photo.getName().replace(".jpg", "") + "_compress.jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        }
        return out.getPath();
    }

    private File newFile(String suffix) throws IOException {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null || !(dir.isDirectory() || dir.mkdirs())) {
            throw new IOException("No folder for photos");
        }
        return new File(dir, "IMG_" + System.currentTimeMillis() + suffix + ".jpg");
    }

    private Uri uriOf(File file) {
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
    }

    private void copy(Uri from, File to) throws IOException {
        try (InputStream in = activity.getContentResolver().openInputStream(from);
             OutputStream out = new FileOutputStream(to)) {
            if (in == null) {
                throw new IOException("Can't read " + from);
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
