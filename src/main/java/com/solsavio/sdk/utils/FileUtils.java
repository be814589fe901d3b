/*
 * Shrinks an image file by a power-of-two sample factor and re-encodes it at quality 80 to a new
 * path. The first decode reads only the bounds to pick the factor, and the second decodes the
 * pixels at that factor. The output format follows the target's extension.
 */
package com.solsavio.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * 文件工具
 */
public class FileUtils {

    // 压缩后长边不超过该像素
    private static final int MAX_SIDE = 1280;

    /**
     * 把图片按比例缩小并压缩写到 compressPath（png 仍存 png，其他存 jpg），返回目标文件
     */
    public static File compressFile(String path, String compressPath) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, this decode only fills outWidth and outHeight and returns
        // no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The factor doubles until the long side divided by it is at most 1280: a 4000x3000 photo
        // gives 4000, 2000, then 1000, so sample 4 and about 1000x750. An unreadable file reports
        // -1 sizes, leaves sample at 1 and fails at the null check below.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode image: " + path);
        }
        File file = new File(compressPath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // The format is taken from compressPath, not the source, so "a.PNG" is written as PNG and
        // anything else as JPEG; PNG ignores the quality value.
        boolean png = compressPath.toLowerCase(Locale.ROOT).endsWith(".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 80, out);
        } finally {
            // The bitmap is recycled even when opening or writing the file fails.
            bitmap.recycle();
        }
        return file;
    }
}
