/*
 * Volley request that decodes the response body into a Bitmap, reusing BaseRequest's WSCallback
 * wiring with Bitmap.class as the parse target.
 */
package fr.taltanix.modules.utils.network.webservices;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import fr.taltanix.modules.utils.network.errors.InternalError;

import java.io.ByteArrayInputStream;
import java.util.Map;

import timber.log.Timber;

public class ImageRequest extends BaseRequest<Bitmap> {

    private static final String TAG = ImageRequest.class.getName();

    public ImageRequest(int method, String url, WSCallback<Bitmap> callback) {
        super(method, url, callback, Bitmap.class);
    }

    public ImageRequest(int method, String url, Map<String, String> params, WSCallback<Bitmap> callback) {
        super(method, url, params, callback, Bitmap.class);
    }

    @Override
    protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
        // An empty body is reported as an InternalError. A non-empty body that BitmapFactory
        // cannot decode still succeeds, but it delivers a null Bitmap.
        if (response.data.length > 0) {
            // Cache metadata is taken from the response headers and used only when the request was
            // added with caching on.
            return Response.success(BitmapFactory.decodeStream(new ByteArrayInputStream(response.data)),
                    HttpHeaderParser.parseCacheHeaders(response));
        } else {
            Timber.tag(TAG).e("Exception when delivering response after Image request was called, response data length was 0");
            return Response.error(new InternalError("The response data is empty"));
        }
    }
}
