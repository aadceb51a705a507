// Stand-in for the Accengage A4S SDK (com.ad4screen.sdk), which no registry serves; written from
// the app's call sites.
package com.ad4screen.sdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Provider of the app's Accengage ids. The app subclasses it to say where its partner id and
 * private key come from. A query answers one row with both; it is read-only. Once created, the
 * provider is also where {@link A4S#reinitPartnerId()} reads the ids.
 */
public abstract class AccIdsContentProvider extends ContentProvider {

    private static final String COLUMN_PARTNER_ID = "partnerId";
    private static final String COLUMN_PRIVATE_KEY = "privateKey";

    private static AccIdsContentProvider current;

    public AccIdsContentProvider() {
    }

    public abstract String getPartnerId(Context context);

    public abstract String getPrivateKey(Context context);

    @Override
    public boolean onCreate() {
        synchronized (AccIdsContentProvider.class) {
            current = this;
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Context context = getContext();
        MatrixCursor cursor = new MatrixCursor(new String[]{COLUMN_PARTNER_ID, COLUMN_PRIVATE_KEY}, 1);
        cursor.addRow(new Object[]{getPartnerId(context), getPrivateKey(context)});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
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

    /** The provider created last in this process, or null if none was created. */
    static synchronized AccIdsContentProvider current() {
        return current;
    }
}
