/*
 * Resolves a Uri to a filesystem path. A file Uri gives its own path, a content Uri is queried
 * through the ContentResolver for its DATA column, and any other Uri gives null.
 */
package fr.taltanix.modules.authent.common.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns the Uri of a picked or captured file into a path on the device.
 */
public class MediaUtility {

    /**
     * The private constructor prevents instances; the class holds only a static method.
     */
    private MediaUtility() {
    }

    /**
     * The path of a file Uri, the data column of a content Uri, or null when neither gives one.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            // try-with-resources closes the cursor on every exit. A null cursor from query is
            // allowed, because close is skipped for a null resource.
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    return index >= 0 ? cursor.getString(index) : null;
                }
            }
        }
        return null;
    }
}
