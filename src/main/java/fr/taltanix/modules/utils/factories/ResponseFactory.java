/*
 * Adapts one WSCallback into Volley listeners. A response listener passes replies straight to
 * success(). An error listener logs the failure and sends it to timeout() for a TimeoutError or to
 * error() otherwise. Both listeners read the callback given to factory().
 */
package fr.taltanix.modules.utils.factories;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import fr.taltanix.modules.utils.network.webservices.WSCallback;

import timber.log.Timber;

public class ResponseFactory<T> {

    protected WSCallback<T> mCallback;

    private ResponseFactory(WSCallback<T> callback) {
        mCallback = callback;
    }

    public static <T> ResponseFactory<T> factory(WSCallback<T> callback) {
        return new ResponseFactory<>(callback);
    }

    public Response.Listener<T> getResponseListener() {
        return new Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                ResponseFactory.this.mCallback.success(response);
            }
        };
    }

    /**
     * The TAG argument only labels the log line. A null error skips the log, fails the instanceof
     * test and reaches error() as null.
     */
    public Response.ErrorListener getErrorListener(final String TAG) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null && error.getMessage() != null) {
                    Timber.tag(TAG).e(error, "Error when receiving web service response: %s", error.getMessage());
                }

                if (error instanceof TimeoutError) {
                    ResponseFactory.this.mCallback.timeout();
                } else {
                    ResponseFactory.this.mCallback.error(error);
                }
            }
        };
    }
}
