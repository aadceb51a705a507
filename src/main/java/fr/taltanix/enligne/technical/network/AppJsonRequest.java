package fr.taltanix.enligne.technical.network;

import android.os.Build;
import android.util.DisplayMetrics;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyLog;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.common.collect.ImmutableMap;

import fr.taltanix.enligne.R;
import fr.taltanix.enligne.common.AppApplication;
import fr.taltanix.modules.utils.network.webservices.JsonRequest;
import fr.taltanix.modules.utils.network.webservices.WSCallback;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Allow to get data using json
 */
public class AppJsonRequest<T> extends JsonRequest<T> {
    private String customBody;

    /**
     * Constructor.
     *
     * @param resource The resource to send
     * @param userCom  The callback for the response
     * @param clazz    The class of the object
     */
    public AppJsonRequest(final int method, final String resource, final WSCallback<T> userCom, final Class<T> clazz, int timeout) {
        super(method, resource, userCom, clazz);
        // This constructor takes the timeout in seconds and converts it to milliseconds, for
        // example 10 becomes 10000; zero retries means a timeout fails at once.
        setRetryPolicy(new DefaultRetryPolicy(timeout * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Constructor.
     *
     * @param resource   The resource to send
     * @param params     The params
     * @param userCom    The callback for the response
     * @param clazz      The class of the object
     * @param customBody A raw body to send
     */
    public AppJsonRequest(final int method, final String resource, final Map<String, String> params, final WSCallback<T> userCom,
                          final Class<T> clazz, final String customBody, int timeout) {
        super(method, resource, params, userCom, clazz);
        this.customBody = customBody;
        // Unlike the first constructor, the timeout here goes to Volley unconverted, so callers
        // must pass milliseconds.
        setRetryPolicy(new DefaultRetryPolicy(timeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Constructor.
     *
     * @param resource   The resource to send
     * @param params     The params
     * @param userCom    The callback for the response
     * @param typeRef    The class of the object
     * @param customBody A raw body to send
     */
    public AppJsonRequest(final int method, final String resource, final Map<String, String> params, final WSCallback<T> userCom,
                          final TypeReference<T> typeRef, final String customBody, int timeout) {
        super(method, resource, params, userCom, typeRef);
        this.customBody = customBody;
        setRetryPolicy(new DefaultRetryPolicy(timeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();
        // A null or empty map from the parent may not accept writes, so a new mutable map is made
        // instead of adding to it.
        if (headers == null || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<>(ImmutableMap.of(
                    "User-Agent", getUserAgent()));
        } else {
            headers.put("User-Agent", getUserAgent());
        }
        if (getParams() != null) {
            // Params are sent as headers as well; a param named User-Agent would override the
            // value set above.
            headers.putAll(getParams());
        }
        return headers;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            // A non-null custom body replaces the parent body completely; null falls back to the
            // encoded params.
            return customBody == null ? super.getBody() : customBody.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", customBody, "utf-8");
            return super.getBody();
        }
    }

    /**
     * Returns the android version.
     *
     * @return android version
     */
    static String getAndroidVersion() {
        final StringBuilder builder = new StringBuilder();
        builder.append(Build.VERSION.RELEASE);
        builder.append(" (");
        builder.append(Build.VERSION.SDK_INT);
        builder.append(")");

        return builder.toString();
    }

    /**
     * Returns the user agent.
     *
     * @return The user agent
     */
    public static String getUserAgent() {
        DisplayMetrics metrics = AppApplication.Companion.getApplication().getApplicationContext().getResources().getDisplayMetrics();

        final StringBuilder builder = new StringBuilder();
        builder.append(AppApplication.Companion.getApplication().getResources().getString(R.string.app_name));
        builder.append("/");
        // The version is fixed here and does not come from the package info, so it must be updated
        // by hand.
        builder.append("2.12.9");
        builder.append("( ");
        builder.append(Build.MANUFACTURER)
                .append("/")
                .append(Build.MODEL);
        builder.append(" ; Android ");
        builder.append(getAndroidVersion());
        builder.append(" ; ");
        // Example: 2.0/1080x1920 for density 2.0 on a 1080 by 1920 pixel screen.
        builder.append(metrics.density).append("/").append(metrics.widthPixels).append("x").append(metrics.heightPixels);
        builder.append(" )");

        return builder.toString();
    }
}
