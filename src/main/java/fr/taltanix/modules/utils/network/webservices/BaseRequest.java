/*
 * Common base for Volley requests whose outcome goes to a WSCallback. Each constructor turns off
 * Jackson failures on ignored and unknown properties. It stores either a TypeReference or a Class
 * as the parse target, leaving the other null, and subclasses pick a path by which one is set. It
 * also takes response and error listeners from ResponseFactory, labelling errors with the target
 * type's name. The error listener passed to Volley's constructor is null, so errors reach the
 * callback only through the overrides here. POST requests carry a JSON content-type header.
 */
package fr.taltanix.modules.utils.network.webservices;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.google.common.collect.ImmutableMap;

import app.json.placeholder.JsonPlaceholderResolver;
import fr.taltanix.modules.utils.factories.ResponseFactory;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public abstract class BaseRequest<T> extends Request<T> {

    private static final String TAG = BaseRequest.class.getName();

    /**
     * Set only by the TypeReference constructors; it stays null otherwise, and JsonRequest then
     * falls back to responseClass.
     */
    protected TypeReference<T> typeReference;
    /**
     * Set only by the Class constructors; it stays null when a TypeReference is given.
     */
    protected Class<T> responseClass;
    protected Response.Listener<T> responseListener;
    protected Response.ErrorListener errorListener;
    protected Map<String, String> params;

    /**
     * A new mapper is made per request, so the feature settings in each constructor affect only
     * this request.
     */
    protected JsonPlaceholderResolver mapper = new JsonPlaceholderResolver();

    public BaseRequest(int method, String url, WSCallback<T> callback, TypeReference<T> typeReference) {
        // Volley gets a null error listener; failures are routed to the errorListener field by
        // getErrorListener and deliverError below.
        super(method, url, null);

        this.mapper.configureFeature(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES, false);
        this.mapper.configureFeature(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        this.typeReference = typeReference;

        ResponseFactory<T> factory = (ResponseFactory<T>) ResponseFactory.factory(callback);
        this.responseListener = factory.getResponseListener();
        // The error label is the generic type's text, such as java.util.List<com.example.Item> for
        // a list target.
        this.errorListener = factory.getErrorListener(typeReference.getType().toString());
    }

    public BaseRequest(int method, String url, WSCallback<T> callback, Class<T> classToParse) {
        super(method, url, null);

        this.mapper.configureFeature(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES, false);
        this.mapper.configureFeature(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        this.responseClass = classToParse;

        ResponseFactory<T> factory = (ResponseFactory<T>) ResponseFactory.factory(callback);
        this.responseListener = factory.getResponseListener();
        // The error label is the class's binary name, for example android.graphics.Bitmap for
        // ImageRequest.
        this.errorListener = factory.getErrorListener(classToParse.getName());
    }

    public BaseRequest(int method, String url, Map<String, String> params, WSCallback<T> callback, TypeReference<T> typeReference) {
        super(method, url, null);

        this.mapper.configureFeature(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES, false);
        this.mapper.configureFeature(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        this.typeReference = typeReference;

        ResponseFactory<T> factory = (ResponseFactory<T>) ResponseFactory.factory(callback);
        this.responseListener = factory.getResponseListener();
        this.errorListener = factory.getErrorListener(typeReference.getType().toString());

        this.params = params;
    }

    public BaseRequest(int method, String url, Map<String, String> params, WSCallback<T> callback, Class<T> classToParse) {
        super(method, url, null);

        this.mapper.configureFeature(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES, false);
        this.mapper.configureFeature(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        this.responseClass = classToParse;

        ResponseFactory<T> factory = (ResponseFactory<T>) ResponseFactory.factory(callback);
        this.responseListener = factory.getResponseListener();
        this.errorListener = factory.getErrorListener(classToParse.getName());

        this.params = params;
    }

    @Override
    public Response.ErrorListener getErrorListener() {
        return this.errorListener;
    }

    @Override
    public void deliverError(VolleyError error) {
        // With no error listener, errors are dropped silently.
        if(this.errorListener != null) {
            this.errorListener.onErrorResponse(error);
        }
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Null when one of the constructors without params was used.
        return this.params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // For POST, the headers are replaced by a single content-type entry, returned in a mutable
        // HashMap so callers of this method can add to it; other methods keep the inherited
        // headers.
        if (this.getMethod() == Method.POST) {
            return new HashMap<>(ImmutableMap.of("content-type", "application/json"));
        } else {
            return super.getHeaders();
        }
    }

    /**
     * Main method to return a response to the WS caller
     * @param response Any type of response body
     */
    @Override
    protected void deliverResponse(T response) {
        // An exception thrown by the response listener is logged and turned into a VolleyError for
        // the error listener, so a failing success handler shows up as an error callback instead
        // of propagating out of delivery.
        try {
            if (this.responseListener != null) {
                this.responseListener.onResponse(response);
            }
            else {
                // wtf logs a "what a terrible failure" level message; the response is then
                // discarded.
                Timber.tag(TAG).wtf("No listener attached with class");
            }
        } catch (Exception e) {
            Timber.tag(TAG).e(e, "Exception when delivering response after request was called");
            this.errorListener.onErrorResponse(new VolleyError(e));
        }
    }
}
