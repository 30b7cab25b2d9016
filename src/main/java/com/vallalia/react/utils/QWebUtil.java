/*
 * Helpers for local image files: resolving a uri string to a file path, reading bounds without
 * decoding pixels, building a bounded thumbnail from those bounds, deriving disk-cache names and
 * deleting a directory tree.
 */
package com.vallalia.react.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.lantalio.hy.util.Md5Tool;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 图片文件工具：本地路径、尺寸、缩略图、缓存文件名
 */
public class QWebUtil {

    /**
     * uri 字符串（file://、content:// 或文件路径）对应的文件路径，找不到时为 null
     */
    public static String getRealFilePath(Context context, String uri) {
        if (uri == null) {
            return null;
        }
        // An absolute path is returned as is; any other string is parsed as a Uri.
        if (uri.startsWith("/")) {
            return uri;
        }
        return getRealFilePathFromUri(context, Uri.parse(uri));
    }

    public static String getRealFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String data = null;
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * 只读图片的宽高（outWidth/outHeight），不解码像素
     */
    public static BitmapFactory.Options getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /**
     * 等比缩小到最长边不超过 maxSide 的图片
     */
    public static Bitmap getThumbnail(File file, int maxSide) {
        BitmapFactory.Options size = getImageSize(file.getAbsolutePath());
        int longest = Math.max(size.outWidth, size.outHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Picks the largest power-of-two sample that still keeps the long side at least maxSide,
        // so the later scale step only ever shrinks. maxSide is expected to be positive. Example:
        // with a longest side of 3000 and maxSide 1000, 3000/2 = 1500 moves the sample to 2, then
        // 3000/4 = 750 stops the loop, so the decode is about 1500.
        while (longest / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return null;
        }
        int current = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Example: a 4000 side with sample 4 decodes to about 1000 and is returned with no further
        // scaling.
        if (current <= maxSide) {
            return bitmap;
        }
        float scale = (float) maxSide / current;
        // Each side is scaled by maxSide/current, so 1500x1125 at 0.667 becomes 1000x750. Each
        // side is clamped to at least 1 pixel for very thin images.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        // createScaledBitmap may return the same object, and that object must not be recycled
        // because it is the one returned.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * key 的 MD5（十六进制），用作缓存文件名
     */
    public static String hashKeyForDisk(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return Md5Tool.toHex(digest.digest(key.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // If MD5 or UTF-8 is unavailable, the name falls back to the decimal String hashCode,
            // so names can differ in form.
            return String.valueOf(key.hashCode());
        }
    }

    /**
     * 删除目录及其中所有文件
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Deletes depth first and stops at the first child that cannot be removed,
                    // returning false and leaving the remaining entries in place.
                    if (!deleteDir(child)) {
                        return false;
                    }
                }
            }
        }
        // Also handles plain files: a non-directory skips the loop and is deleted directly.
        return dir.delete();
    }
}
