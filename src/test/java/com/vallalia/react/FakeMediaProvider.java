/*
 * Keeps image rows in an in-memory SQLite table and answers content-provider calls from it. query
 * filters the table, adding an _id match when the URI ends in a number; insert adds a row and
 * returns a URI ending in its row id. call resolves a file path to its row through query and
 * insert, adding the row only when the path has none. delete and update change nothing and report
 * zero rows, and getType answers JPEG for every URI.
 */
package com.vallalia.react;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Test stand-in for the platform's media provider (images only): a SQLite table queried the way the
 * pre-Q MediaProvider did, through a non-strict SQLiteQueryBuilder.
 */
public class FakeMediaProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path makes an in-memory database, so rows live only as long as this provider
        // instance.
        db = SQLiteDatabase.create(null);
        db.execSQL("create table images (_id integer primary key autoincrement, _data text, bucket_id text,"
                + " bucket_display_name text, latitude double, longitude double, width integer, height integer,"
                + " datetaken integer, orientation integer)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("images");
        // A numeric last segment is a row id: for ".../7" the caller's selection is ANDed with
        // "_id=?" and "7" is appended after the caller's arguments.
        if (uri.getLastPathSegment().matches("\\d+")) {
            selection = DatabaseUtils.concatenateWhere(selection, "_id=?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
        }
        return qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The id from insert goes on the given URI as is, so a failed insert, which returns -1,
        // yields a URI ending in -1.
        return ContentUris.withAppendedId(uri, db.insert("images", null, values));
    }

    /** MediaStore.scanFile: the file's row, added if it has none. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // The path comes from arg, otherwise from the path of the URI in the extras; with neither
        // given this throws.
        String path = arg != null ? arg : ((Uri) extras.getParcelable(Intent.EXTRA_STREAM)).getPath();
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = query(images, new String[]{"_id"}, "_data=?", new String[]{path}, null);
        Uri uri;
        // A row whose _data equals the path exactly is reused, so scanning the same file twice
        // yields the same URI.
        if (cursor.moveToFirst()) {
            uri = ContentUris.withAppendedId(images, cursor.getLong(0));
        } else {
            ContentValues values = new ContentValues();
            values.put("_data", path);
            uri = insert(images, values);
        }
        // Closed on both branches, before the result bundle is built.
        cursor.close();
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, uri);
        return out;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
