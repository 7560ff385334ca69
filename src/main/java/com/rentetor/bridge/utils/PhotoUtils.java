/*
 * Static helpers that start the camera, gallery and crop apps with startActivityForResult. The
 * caller matches each result in onActivityResult by the requestCode it passed. The remaining
 * helpers turn a returned Uri into a file path or a Bitmap.
 */
package com.rentetor.bridge.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

/**
 * Starts the camera, gallery and crop apps for PhotoActivity and reads what they give back.
 */
public class PhotoUtils {

    public static void takePicture(Activity activity, Uri imageUri, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes its picture into imageUri, so it needs write permission. The
        // result Intent therefore carries no image, and the caller reads imageUri afterwards.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openPic(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // The gallery's choice comes back as the data Uri of the result Intent, ready for getPath
        // or getBitmapFromUri.
        intent.setType(PhotoActivity.IMAGE_UNSPECIFIED);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The crop app reads orgUri and writes a width x height JPEG to desUri.
     */
    public static void cropImageUri(Activity activity, Uri orgUri, Uri desUri, int aspectX, int aspectY,
                                    int width, int height, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The crop app must be able to read orgUri, which may be a content Uri belonging to this
        // app.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(orgUri, PhotoActivity.IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, desUri);
        // return-data false keeps the cropped image out of the result Intent's extras, so the
        // image is only in desUri.
        intent.putExtra("return-data", false);
        // CompressFormat.JPEG.toString() is the enum name "JPEG".
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The file path of a picked image: a file Uri's path, or a content Uri's MediaStore data column.
     */
    public static String getPath(Context context, Uri uri) {
        // A file Uri already holds the path, so no ContentResolver query is needed.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // try-with-resources closes the cursor on every path; a null cursor is skipped rather than
        // closed.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Index 0 is the DATA column, the only one in the projection.
                return cursor.getString(0);
            }
        }
        // Reached when the provider returns no cursor or no row for the Uri.
        return null;
    }

    /**
     * The decoded image, null when it can't be read.
     */
    public static Bitmap getBitmapFromUri(Uri uri, Context context) {
        // FileNotFoundException from openInputStream is an IOException, so a missing image also
        // yields null. decodeStream returns null by itself for data that is not an image.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
