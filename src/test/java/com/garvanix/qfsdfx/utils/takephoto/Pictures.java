/*
 * Serves MediaStore's authority in tests from an in-memory SQLite table of images. Static helpers
 * make JPEG files, add rows for them, answer a camera capture intent and decode saved files.
 * install() registers the provider before the app queries it. add() and call("scan_file") both
 * insert through insert(), whose new row id ends the returned content Uri. query() with no
 * selection looks a row up by that id, which is how camera() turns a capture intent's output Uri
 * back into a file path.
 */
package com.garvanix.qfsdfx.utils.takephoto;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device's picture store: MediaStore's provider over SQLite (Android turns a capture intent's file:// output into a
 * content:// one through its scan_file call), JPEG files the test makes, and the camera app answering a capture intent.
 */
public class Pictures extends ContentProvider {
    /**
     * The database is created in onCreate and is never written to a file, so its rows last only as
     * long as this provider instance.
     */
    private SQLiteDatabase db;

    public static void install() {
        // Resolver calls on MediaStore.AUTHORITY in this test now reach this class.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
    }

    /** A w x h JPEG at file: left half one colour, right half another. */
    public static File jpeg(File file, int w, int h, int left, int right) throws IOException {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Columns with x < w/2 get the left colour. For w = 60, columns 0 to 29 are left and 30 to
        // 59 are right.
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) b.setPixel(x, y, x < w / 2 ? left : right);
        // Creating the parent directories lets callers write into a DCIM folder that does not
        // exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG is lossy, so quality 100 keeps the colours close enough for the tests' pixel
            // thresholds.
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    public static Uri add(File file, String mime, long dateAdded) {
        ContentValues v = new ContentValues();
        // The keys match the columns created in onCreate. DATA holds the absolute path that
        // camera() later reads back.
        v.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        v.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        v.put(MediaStore.Images.Media.MIME_TYPE, mime);
        v.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        // Inserting through the resolver routes the row to insert() here and returns its content
        // Uri.
        return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    /** Answers the capture intent the activity started last: the picture lands where it asked, then RESULT_OK. */
    public static File camera(Activity a, File picture) throws IOException {
        Intent capture = shadowOf(a).getNextStartedActivityForResult().intent;
        // The for-result list and the plain started list are read separately. Asserting that both
        // hold this capture intent also removes it from each.
        assertEquals(capture, shadowOf(a).getNextStartedActivity());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file;
        // With a null selection, query() matches on the Uri's trailing id, and column 0 is the
        // stored path.
        try (Cursor c = a.getContentResolver().query(out, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            file = new File(c.getString(0));
        }
        // The prepared picture is copied over the file the app asked for, and RESULT_OK is sent
        // with no data intent.
        Files.copy(picture.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
        return file;
    }

    public static Bitmap read(String path) throws IOException {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("create table images(_id integer primary key, _data text, _display_name text, mime_type text, date_added integer)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Without a selection, the row is chosen by the id at the end of the Uri, for example
        // _id=1 for a Uri ending in /1.
        if (selection == null) selection = "_id=" + ContentUris.parseId(uri);
        return db.query("images", projection, selection, args, null, null, sortOrder);
    }

    /** scan_file: the file goes in the store, its content Uri comes back. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Only scan_file is expected, so any other method fails the test.
        assertEquals("scan_file", method);
        Bundle out = new Bundle();
        // date_added is stored in seconds, so lastModified in milliseconds is divided by 1000; for
        // example, 5000 ms becomes 5. The new row's Uri is returned under EXTRA_STREAM.
        out.putParcelable(Intent.EXTRA_STREAM, add(new File(arg), "image/jpeg", new File(arg).lastModified() / 1000));
        return out;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // db.insert returns the new row id, which is appended to the Uri given; the first row
        // yields that Uri plus /1.
        return ContentUris.withAppendedId(uri, db.insert("images", null, values));
    }

    /**
     * The remaining operations do nothing: no type, and zero rows deleted or updated.
     */
    @Override public String getType(Uri uri) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
