package fr.taltanix.modules.utils.cache.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.vincentbrison.openlibraries.android.dualcache.CacheSerializer;

import java.io.ByteArrayOutputStream;

import timber.log.Timber;

/**
 * Object <-> String
 */
public class BitmapCacheSerializer implements CacheSerializer {

    private static final String TAG = BitmapCacheSerializer.class.getName();

    /**
     * {@inheritDoc}
     */
    @Override
    public Object fromString(String data) {
        // Returns null when the text cannot be decoded, so callers of the cache must handle a null
        // Bitmap.
        return decodeBitmap(data);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString(Object item) {
        // The cast means any item that is not a Bitmap throws ClassCastException here, outside the
        // try of decodeBitmap.
        return encodeBitmap((Bitmap) item);
    }

    /**
     * Decode base64 String into bitmap
     *
     * @param encodedData the encoded data
     * @return the bitmap or null
     */
    public Bitmap decodeBitmap(String encodedData) {
        try {
            // Flag 0 is Base64.DEFAULT, the same flag used when encoding, so the two sides stay
            // symmetric.
            byte[] decodedByte = Base64.decode(encodedData, 0);
            return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
        } catch (Exception exception) {
            Timber.tag(TAG).e(exception, "Some went wrong while trying to convert string data into bitmap");
            return null;
        }
    }

    /**
     * Encode bitmap into base64 String
     *
     * @param bitmap the bitmap to encode into String
     * @return the encoded data
     */
    public String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value 100, so a cached bitmap comes back
        // pixel-identical.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayBitmapStream);
        byte[] b = byteArrayBitmapStream.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }
}
