package fr.taltanix.modules.utils.common;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import timber.log.Timber;

/**
 * The basic api utils class which contains helper about api usage
 */
public class ApiUtils {

    /**
     * UTF-8 charset
     */
    private static final String UTF_8 = "UTF-8";

    /**
     * The TAG for log
     */
    private static final String TAG = ApiUtils.class.getName();

    /**
     * Constructor for helper class is restricted
     */
    private ApiUtils() {
        throw new AssertionError();
    }

    /**
     * Load an asset json file
     *
     * @param context the context
     * @param file    the file name to load
     * @return the json text or null if file not exists or an error occur while reading
     */
    public static String loadAssetJsonFile(Context context, String file) {
        // Starts empty, so an existing but empty asset returns "" rather than null.
        String json = "";
        BufferedReader reader = null;
        try {
            // No charset is given, so the platform default charset decodes the asset.
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(file)));
            // read the lines until end of file
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line terminators, so the returned text has no newlines, which is
                // harmless for JSON.
                json += line;
            }
        } catch (IOException e) {
            Timber.tag(TAG).e(e, "Cannot open file: %s", file);
            // Returning inside catch still runs the finally block, so the reader is closed on this
            // path too.
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Timber.tag(TAG).e(e, "Cannot close reader for file: %s", file);
                }
            }
        }
        return json;
    }

    /**
     * Format correctly data on app side for right encoding on the web services
     *
     * @param data the data to encode (from mobile app)
     * @return the formatted data for right encoding with the web services
     */
    public static String fixJsonEncodingForFDJWS(String data) {
        try {
            // Takes the string's ISO-8859-1 bytes and reads them as UTF-8, so text decoded with
            // the wrong charset is rebuilt; a character outside ISO-8859-1 becomes '?' first.
            return new String(data.getBytes("ISO-8859-1"), UTF_8);
        } catch (Exception exception) {
            Timber.tag(TAG).e(exception, "Error when trying to fix json encoding for Acme web services");
            // On any failure the input is returned unchanged, so callers always get a usable
            // string.
            return data;
        }
    }

    /**
     * Format correctly data on app side for right encoding on the web services
     *
     * @param data     the data to encode (from mobile app)
     * @param encoding the encoding to apply
     * @return the formatted data for right encoding with the web services
     */
    public static String fixJsonEncodingForFDJWS(String data, String encoding) {
        try {
            // Same conversion with a caller-chosen source charset; an unknown charset name lands
            // in the catch.
            return new String(data.getBytes(encoding), UTF_8);
        } catch (Exception exception) {
            Timber.tag(TAG).e(exception, "Error when trying to fix json encoding for Acme web services with %s encoding", encoding);
            return data;
        }
    }

    /**
     * To URL-encode a String using UTF-8
     *
     * @param value the value to escape
     * @return the escaped string or the original value on error
     */
    public static String escapeString(String value) {
        try {
            // URLEncoder uses form encoding, so a space becomes '+' rather than "%20".
            return URLEncoder.encode(value, UTF_8);
        } catch (UnsupportedEncodingException e) {
            Timber.tag(TAG).e(e, "Error when String to UTF-8");
            return value;
        }
    }
}
