/*
 * Saves a Bitmap as a full-quality JPEG into the shared Pictures folder and reports success as a
 * boolean. One method uses a MediaStore insert with RELATIVE_PATH for Android 10 and up, and the
 * other writes a file directly and then asks for a media scan. The caller chooses the method by OS
 * version.
 */
package com.solsavio.sdk.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 保存图片到相册（账号截图）
 */
public class ImageUtils {

    /**
     * Each name carries the current time in milliseconds, so successive saves get different names.
     */
    private static String fileName() {
        return "solsavio_account_" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * Android 10 及以上：通过 MediaStore 写入 Pictures，不需要存储权限
     */
    public static boolean saveImageToSdCard(Activity activity, Bitmap bitmap) {
        if (activity == null || bitmap == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // RELATIVE_PATH exists only from API 29, which limits this method to Android 10 and above.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        // insert gives null when the row cannot be created, and that is reported as false.
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
            // Returns true only when a stream was opened and compress reports success.
            return out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            LogUtil.e("saveImageToSdCard:" + e.toString());
            return false;
        }
    }

    /**
     * Android 10 以下：写入公共 Pictures 目录并通知媒体库，需要存储权限
     */
    public static boolean saveImageToSdCardUnderAndroid10(Activity activity, Bitmap bitmap) {
        if (activity == null || bitmap == null) {
            return false;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // A missing Pictures directory is created; if that fails, the method returns false.
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        File file = new File(dir, fileName());
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return false;
            }
        } catch (IOException e) {
            LogUtil.e("saveImageToSdCardUnderAndroid10:" + e.toString());
            return false;
        }
        // The scan broadcast is sent only after a successful write, so the gallery lists the new
        // file.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return true;
    }
}
