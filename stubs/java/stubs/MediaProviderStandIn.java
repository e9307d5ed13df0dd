package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * Stands in for the device's media provider (authority media), which Robolectric does not have:
 * the media scanner's "scan_file" call gives each file an image URI (as the platform asks when an
 * app hands a file URI to the camera), and that URI answers its file's path in "_data" and opens
 * the file, as a gallery's or camera's URI does on a device.
 */
public class MediaProviderStandIn extends ContentProvider {

    private final List<String> files = new ArrayList<String>();

    /** Registers a fresh provider with no files for the app under test. */
    public static MediaProviderStandIn install() {
        return Robolectric.setupContentProvider(MediaProviderStandIn.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method)) {
            return null;
        }
        int index = files.indexOf(arg);
        if (index < 0) {
            files.add(arg);
            index = files.size() - 1;
        }
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM,
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, index + 1));
        return out;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String path = path(uri);
        if (path == null) {
            return null;
        }
        String[] columns = projection != null ? projection : new String[] {"_id", "_data"};
        MatrixCursor cursor = new MatrixCursor(columns);
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            row[i] = "_data".equals(columns[i]) ? path : "_id".equals(columns[i]) ? (Object) ContentUris.parseId(uri) : null;
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = path(uri);
        if (path == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    private synchronized String path(Uri uri) {
        try {
            long id = ContentUris.parseId(uri);
            return id >= 1 && id <= files.size() ? files.get((int) id - 1) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        return path(uri) == null ? null : "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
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
