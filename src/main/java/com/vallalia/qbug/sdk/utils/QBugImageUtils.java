/*
 * Shrinks a screenshot in place. It reads only the bounds, picks a power-of-two sample that brings
 * the long side within MAX_SIDE, decodes at that size and re-encodes as JPEG into a sibling .tmp
 * file. That file replaces the original only after both the encode and the rename succeed. The
 * input path is returned in every branch.
 */
package com.vallalia.qbug.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

public class QBugImageUtils {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    /**
     * 压缩截图：长边缩到1280以内，JPEG质量60，写回原文件（随截图一起删除）。
     * 读不出图片或写入失败时原文件不变。
     *
     * @return 压缩后的图片路径
     */
    public static String compressBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Example: bounds of 4000x3000 give 4000, then 2000, then 1000, so sample ends at 4. An
        // unreadable file reports -1 for both sides, so the loop never runs and sample stays 1.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        File tmp = new File(path + ".tmp");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(tmp);
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
            fos.close();
            // Clearing fos tells the finally block that the stream is already closed and the
            // temporary file has been handled here.
            fos = null;
            if (!ok || !tmp.renameTo(new File(path))) {
                tmp.delete();
            }
        } catch (Exception e) {
            QBugLog.e(e);
        } finally {
            bitmap.recycle();
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    QBugLog.e(e);
                }
                tmp.delete();
            }
        }
        return path;
    }
}
