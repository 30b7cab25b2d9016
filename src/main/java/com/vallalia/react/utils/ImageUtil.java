/*
 * Reads and writes images in the MediaStore external image table. getQPhotoGroupList returns one
 * QPhotoGroup per bucket. getImageInQPhotoGroup pages through one bucket by ascending image id,
 * and the last id seen becomes the cursor for the next page. Both build content URIs with
 * getLocalContentImageUriByID, which getIdFromLocalContentUri reverses. The EXIF helpers turn a
 * file's orientation tag into degrees, and the degrees decide whether width and height are
 * swapped. getContentUriFromFile looks a file up by path and, when no row matches, inserts one
 * carrying the file's EXIF orientation and size.
 */
package com.vallalia.react.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.facebook.common.logging.FLog;
import com.vallalia.react.modules.cameraroll.entity.QPhotoData;
import com.vallalia.react.modules.cameraroll.entity.QPhotoFromGroupData;
import com.vallalia.react.modules.cameraroll.entity.QPhotoGroup;
import com.vallalia.react.modules.cameraroll.enums.AssetTypeOptions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageUtil {

    /**
     * Shared prefix for building and parsing image URIs: getIdFromLocalContentUri strips exactly
     * this string, so both directions must use it.
     */
    private static final String LOCAL_IMAGE_CONTENT_URI_HEADER = "content://media/external/images/media/";

    /**
     * Returns an empty list, not null, when the query yields no cursor. Each row is one bucket,
     * carrying its id, display name, image count and one image URI used as its cover.
     */
    public static List<QPhotoGroup> getQPhotoGroupList(Context context) {
        List<QPhotoGroup> resultList = new ArrayList<>();
        final String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                "count(" + MediaStore.Images.Media._ID + ")"
        };
        // This selection closes the WHERE parenthesis early, appends a GROUP BY on bucket id, and
        // turns the rest of the generated SQL into a comment with "--". The result is one row per
        // bucket with its image count.
        String selection = " 0==0) group by " + MediaStore.Images.Media.BUCKET_ID + " --(";
        ContentResolver contentResolver = context.getContentResolver();
        Cursor mCur = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, null, "");
        if (mCur != null) {
            while (mCur.moveToNext()) {
                // In the grouped query this _ID comes from one row of the bucket, and it only
                // serves to build the group's cover URI.
                long lastImageId = mCur.getLong(mCur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                String galleryId = mCur.getString(mCur.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                String bucket_display_name = mCur.getString(mCur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                // The count(...) column has no plain column name, so it is read by its position,
                // 3, in the projection.
                int count = mCur.getInt(3);
                resultList.add(new QPhotoGroup(galleryId, bucket_display_name, count, getLocalContentImageUriByID(lastImageId).toString()));
            }
            if (!mCur.isClosed()) {
                mCur.close();
            }
            return resultList;
        } else {
            return resultList;
        }
    }

    /**
     * Returns one page of a bucket's images with ids greater than after, at most first of them. It
     * returns null if the query yields no cursor.
     */
    public static QPhotoFromGroupData getImageInQPhotoGroup(Context context, String groupId, Long after, Integer first) {
        // Any negative page size is normalised to -1, which SQLite's LIMIT treats as no limit; for
        // example, first = -5 gives "limit 0,-1".
        if (first < 0) {
            first = -1;
        }
        final String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.LONGITUDE,
                MediaStore.Images.Media.LATITUDE,
                MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.ORIENTATION
        };
        // The after argument is an exclusive cursor. Rows must be in the bucket and have an id
        // strictly above it.
        String selection = MediaStore.Images.Media.BUCKET_ID + " = ? and " + MediaStore.Images.Media._ID + " > ?";
        String[] selectionArgs = new String[]{groupId, after + ""};
        // The LIMIT is appended to the ORDER BY string because the query call has no limit
        // parameter; first = 20 gives "_ID limit 0,20", ascending by id.
        String sortOrder = MediaStore.Images.Media._ID + " limit 0," + (first);
        ContentResolver contentResolver = context.getContentResolver();
        Cursor mCur = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder);
        if (mCur != null) {
            List<QPhotoFromGroupData.Edge> eList = new ArrayList<>();
            // Starting at after means an empty page returns an end cursor equal to its start
            // cursor.
            long lastImageId = after;
            String bucket_display_name;
            double dateTaken;
            double latitude;
            double longitude;
            int orientation;
            int width;
            int height;
            while (mCur.moveToNext()) {
                lastImageId = mCur.getLong(mCur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                Uri localUri = getLocalContentImageUriByID(lastImageId);
                bucket_display_name = mCur.getString(mCur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                dateTaken = mCur.getDouble(mCur.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
                latitude = mCur.getDouble(mCur.getColumnIndex(MediaStore.Images.Media.LATITUDE));
                longitude = mCur.getDouble(mCur.getColumnIndex(MediaStore.Images.Media.LONGITUDE));
                orientation = mCur.getInt(mCur.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
                // ORIENTATION holds degrees. At 90 or 270 the stored sizes are swapped, so a
                // 4000x3000 image stored at 90 is reported as width 3000 and height 4000.
                if (ImageUtil.isImageOrientationHorizontal(orientation)) {
                    width = mCur.getInt(mCur.getColumnIndex(MediaStore.Images.Media.WIDTH));
                    height = mCur.getInt(mCur.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                } else {
                    width = mCur.getInt(mCur.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                    height = mCur.getInt(mCur.getColumnIndex(MediaStore.Images.Media.WIDTH));
                }
                // When the store has no usable dimensions, they are read from the image file's
                // header through its real path instead.
                if ((width <= 0 || height <= 0) && localUri != null) {
                    String realPath = QWebUtil.getRealFilePathFromUri(context, localUri);
                    BitmapFactory.Options options = QWebUtil.getImageSize(realPath);
                    width = options.outWidth;
                    height = options.outHeight;
                }
                // Location carries only latitude and longitude; its other three fields are null.
                eList.add(new QPhotoFromGroupData.Edge(new QPhotoFromGroupData.Node(AssetTypeOptions.PHOTOS.getName(),
                        bucket_display_name, new QPhotoData(localUri.toString(), height, width, true),
                        dateTaken, new QPhotoFromGroupData.Location(latitude, longitude, null, null, null))));
            }
            // The last page is one with fewer rows than asked for (a page size of -1 asks for all).
            boolean noNextPage = first < 0 || mCur.getCount() < first;
            // PageInfo carries the start cursor, after, and the end cursor, the last id read,
            // which the caller passes as after for the next page. For example, after = 0 and first
            // = 2 returning ids 5 and 9 gives an end cursor of "9", and the next query asks for id
            // > 9.
            QPhotoFromGroupData.PageInfo pageInfo = new QPhotoFromGroupData.PageInfo(noNextPage, after + "", lastImageId + "");
            if (!mCur.isClosed()) {
                mCur.close();
            }
            return new QPhotoFromGroupData(eList, pageInfo);
        } else {
            return null;
        }
    }

    /**
     * Builds the URI by string concatenation, so id 42 becomes the prefix followed by "42".
     */
    public static Uri getLocalContentImageUriByID(long lastImageId) {
        return Uri.parse(LOCAL_IMAGE_CONTENT_URI_HEADER + "" + lastImageId);
    }

    /**
     * insertImage copies the file into the store and returns its URI string. The result is null
     * when that string is null or the file is not found.
     */
    public static Uri insertImageFileToLocal(Context context, File file) {
        Uri uri = null;
        try {
            String inserted = MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getPath(), null, null);
            if (inserted != null) {
                uri = Uri.parse(inserted);
            }
        } catch (FileNotFoundException e) {
            FLog.e("React", "file not found , file : " + file.getPath(), e);
        }
        return uri;
    }

    /**
     * Reverses getLocalContentImageUriByID by stripping the prefix and parsing the remainder as a
     * long. Any other URI form throws a RuntimeException wrapping the parse failure.
     */
    public static long getIdFromLocalContentUri(Uri uri) {
        try {
            return Long.parseLong(uri.toString().replaceFirst(LOCAL_IMAGE_CONTENT_URI_HEADER, ""));
        } catch (Exception e) {
            throw new RuntimeException("it is not a local image uri : " + uri.toString(), e);
        }
    }

    /**
     * Returns ORIENTATION_NORMAL if the file's EXIF cannot be read, and ORIENTATION_UNDEFINED if
     * the tag is absent.
     */
    public static int getImageExifOrientation(File imageFile) {
        int exifOrientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            exifOrientation = new ExifInterface(imageFile.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
        } catch (IOException e) {
            FLog.e("React", "get imageFile ExifInterface error, filePath : " + imageFile.getAbsolutePath(), e);
        }
        return exifOrientation;
    }

    /**
     * Chains the EXIF code through its degree mapping to the horizontal test, so an unreadable or
     * untagged file counts as horizontal.
     */
    public static boolean isImageOrientationHorizontal(File imageFile) {
        return isImageOrientationHorizontal(getAngleDegreeFromExifOrientation(getImageExifOrientation(imageFile)));
    }

    /**
     * Expects degrees, not an EXIF code. Only 0 and 180 keep width and height as stored.
     */
    public static boolean isImageOrientationHorizontal(int orientation) {
        return orientation == ANGLE_DEGREE_ORIENTATION_0 || orientation == ANGLE_DEGREE_ORIENTATION_180;
    }

    private static final int ANGLE_DEGREE_ORIENTATION_0 = 0;
    private static final int ANGLE_DEGREE_ORIENTATION_90 = 90;
    private static final int ANGLE_DEGREE_ORIENTATION_180 = 180;
    private static final int ANGLE_DEGREE_ORIENTATION_270 = 270;

    /**
     * Mirrored, transposed and undefined EXIF codes all fall to the default of 0 degrees.
     */
    private static int getAngleDegreeFromExifOrientation(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL:
                return ANGLE_DEGREE_ORIENTATION_0;
            case ExifInterface.ORIENTATION_ROTATE_90:
                return ANGLE_DEGREE_ORIENTATION_90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return ANGLE_DEGREE_ORIENTATION_180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return ANGLE_DEGREE_ORIENTATION_270;
            default:
                return ANGLE_DEGREE_ORIENTATION_0;
        }
    }

    /**
     * Matches the absolute path against the DATA column and uses the first matching row's id.
     */
    public static Uri getContentUriFromFile(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        Uri uri = null;
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // Produces the external images content URI with the id appended as its last path
            // segment.
            uri = Uri.withAppendedPath(baseUri, "" + id);
        } else {
            // 如果图片不在手机的共享图片数据库(即不是media store中的图片)，就new一个出来
            uri = insertImageFileToLocalContent(context, imageFile);
        }
        return uri;
    }

    /**
     * Registers the existing file's path in the store without copying it, recording EXIF
     * orientation in degrees and EXIF width and height, which are 0 when absent. Returns null if
     * the file does not exist or its EXIF cannot be read.
     */
    private static Uri insertImageFileToLocalContent(Context context, File imageFile) {
        Uri fileUri = null;
        if (imageFile.exists()) {
            try {
                ExifInterface exif = new ExifInterface(imageFile.getPath());
                int angleDegree = getAngleDegreeFromExifOrientation(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED));
                int width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
                // TAG_IMAGE_LENGTH is the EXIF name for image height.
                int height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DATA, imageFile.getAbsolutePath());
                values.put(MediaStore.Images.ImageColumns.ORIENTATION, angleDegree);
                values.put(MediaStore.Images.ImageColumns.WIDTH, width);
                values.put(MediaStore.Images.ImageColumns.HEIGHT, height);
                fileUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (IOException e) {
                FLog.e("React", "get imageFile ExifInterface error, filePath : " + imageFile.getAbsolutePath(), e);
            }
        }
        return fileUri;
    }
}
