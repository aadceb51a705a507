/*
 * Builds Volley requests for web services. Each bake method first runs the base URL and query map
 * through constructRequestUrl, then hands the result, the HTTP method, an optional body and a
 * WSCallback to JsonRequest, ImageRequest, KeyValueRequest or a JsonObjectRequest. The overloads
 * that take a Class or a TypeReference only choose how the reply is typed. The overloads with no
 * query map pass null, which leaves the URL unchanged. Instances have no fields, so a factory()
 * result carries no state between calls.
 */
package fr.taltanix.modules.utils.factories;

import android.graphics.Bitmap;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import fr.taltanix.modules.utils.common.ApiUtils;
import fr.taltanix.modules.utils.network.webservices.ImageRequest;
import fr.taltanix.modules.utils.network.webservices.JsonRequest;
import fr.taltanix.modules.utils.network.webservices.KeyValueData;
import fr.taltanix.modules.utils.network.webservices.KeyValueRequest;
import fr.taltanix.modules.utils.network.webservices.WSCallback;

import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

import timber.log.Timber;

public class RequestApiFactory {

    /**
     * Tag used for every log line here and passed on to the ResponseFactory error listener.
     */
    private static final String TAG = RequestApiFactory.class.getName();
    protected static final String INTERROGATION_CHARACTER = "?";
    protected static final String AND_CHARACTER = "&";
    protected static final String EQUALS_CHARACTER = "=";

    /**
     * Returns a fresh instance each call; it is cheap because the class holds no state.
     */
    public static RequestApiFactory factory() {
        return new RequestApiFactory();
    }

    /**
     * GET with the reply mapped onto a plain class; the query pairs are appended to the URL.
     */
    public <T> JsonRequest<T> bakeGetRequest(String hetUrl, Map<String, String> queryParams, WSCallback<T> callback, Class<T> classType) {
        String requestUrl = constructRequestUrl(hetUrl, queryParams);
        return new JsonRequest<>(Request.Method.GET, requestUrl, callback, classType);
    }

    /**
     * Same as the Class variant, but the TypeReference allows generic reply types such as lists.
     */
    public <T> JsonRequest<T> bakeGetRequest(String hetUrl, Map<String, String> queryParams, WSCallback<T> callback, TypeReference<T> reference) {
        String requestUrl = constructRequestUrl(hetUrl, queryParams);
        return new JsonRequest<>(Request.Method.GET, requestUrl, callback, reference);
    }

    /**
     * Passing null query params makes constructRequestUrl return hetUrl untouched.
     */
    public <T> JsonRequest<T> bakeGetRequest(String hetUrl, WSCallback<T> callback, Class<T> classType) {
        return bakeGetRequest(hetUrl, null, callback, classType);
    }

    public <T> JsonRequest<T> bakeGetRequest(String hetUrl, WSCallback<T> callback, TypeReference<T> reference) {
        return bakeGetRequest(hetUrl, null, callback, reference);
    }

    /**
     * The body map is handed to JsonRequest as is; only queryParams become part of the URL.
     */
    public <T> JsonRequest<T> bakePostRequest(String hetUrl, Map<String, String> queryParams, Map<String, String> body, WSCallback<T> callback, Class<T> classType) {
        String requestUrl = constructRequestUrl(hetUrl, queryParams);
        return new JsonRequest<>(Request.Method.POST, requestUrl, body, callback, classType);
    }

    public <T> JsonRequest<T> bakePostRequest(String hetUrl, Map<String, String> queryParams, Map<String, String> body, WSCallback<T> callback, TypeReference<T> reference) {
        String requestUrl = constructRequestUrl(hetUrl, queryParams);
        return new JsonRequest<>(Request.Method.POST, requestUrl, body, callback, reference);
    }

    /**
     * Bitmap reply over POST, with the same URL building as the JSON requests.
     */
    public ImageRequest bakePostImageRequest(String hetUrl, Map<String, String> queryParams, Map<String, String> body, WSCallback<Bitmap> callback) {
        String requestUrl = constructRequestUrl(hetUrl, queryParams);
        return new ImageRequest(Request.Method.POST, requestUrl, body, callback);
    }

    /**
     * No body is passed here, unlike the POST image variant.
     */
    public ImageRequest bakeGetImageRequest(String hetUrl, Map<String, String> queryParams, WSCallback<Bitmap> callback) {
        String requestUrl = constructRequestUrl(hetUrl, queryParams);
        return new ImageRequest(Request.Method.GET, requestUrl, callback);
    }

    /**
     * Sends a JSONObject body and maps the JSONObject reply to classType with Jackson, instead of
     * using JsonRequest.
     */
    public <T> JsonObjectRequest bakePostObjectRequest(String url,
                                                       Map<String, String> queryParams,
                                                       final JSONObject body,
                                                       final WSCallback<T> callback,
                                                       final Class<T> classType) {
        String requestUrl = constructRequestUrl(url, queryParams);

        return new JsonObjectRequest(
                Request.Method.POST,
                requestUrl,
                body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        deserializeObject(response);
                    }

                    private void deserializeObject(JSONObject response) {
                        try {
                            // A new mapper is built for every response, so no mapper state is
                            // shared between requests.
                            ObjectMapper mapper = new ObjectMapper();
                            // Unknown JSON fields are ignored, so extra server fields don't fail
                            // the mapping.
                            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                            T object = mapper.readValue(response.toString(), classType);

                            callback.success(object);
                        } catch (IOException e) {
                            Timber.tag(TAG).e(e, "IO error while trying to deserialize object");
                            // Mapping failures surface as a VolleyError, so callers handle them on
                            // the same error() path as network failures.
                            callback.error(new VolleyError("Error trying to deserialize jsonobject", e));
                        }
                    }
                },
                ResponseFactory.factory(callback).getErrorListener(TAG));
    }

    /**
     * Builds a KeyValueRequest that carries data and maps the reply to outputClass; no HTTP method
     * is chosen here.
     */
    public <Input extends KeyValueData, Output> KeyValueRequest<Input, Output> bakeKeyValueDataRequest(String hetUrl, Input data, Map<String, String> queryParams, WSCallback<Output> callback, Class<Output> outputClass) {
        String requestUrl = constructRequestUrl(hetUrl, queryParams);
        return new KeyValueRequest<>(requestUrl, data, callback, outputClass);
    }

    public String constructRequestUrl(String hostUrl, Map<String, String> queryParams) {
        Timber.tag(TAG).d("Host URL %s", hostUrl);
        String constructedURL = hostUrl;
        // With no params or no host, the URL is returned as is, which may be null.
        if (queryParams == null || queryParams.isEmpty() || hostUrl == null || hostUrl.isEmpty()) {
            Timber.tag(TAG).i("queryParams %s with url %s", queryParams, hostUrl);
            return hostUrl;
        }

        StringBuilder params = new StringBuilder();
        boolean delimiterAlreadyPut = false;

        // The first pair needs no "&" when this code adds the "?" itself or the URL already ends
        // in "&"; otherwise the first pair is preceded by "&".
        if (!hostUrl.contains(INTERROGATION_CHARACTER)) {
            params.append(INTERROGATION_CHARACTER);
            delimiterAlreadyPut = true;
        } else if (hostUrl.endsWith(AND_CHARACTER)) {
            delimiterAlreadyPut = true;
        }

        // Pairs follow the map's own iteration order, so the URL order depends on the Map
        // implementation.
        for (String key : queryParams.keySet()) {
            String value = queryParams.get(key);

            // A null value drops the whole pair and leaves the delimiter flag untouched for the
            // next pair.
            if (value != null) {
                if (delimiterAlreadyPut) {
                    delimiterAlreadyPut = false;
                } else {
                    params.append(AND_CHARACTER);
                }
                // Key and value both go through ApiUtils.escapeString before they are joined.
                params.append(ApiUtils.escapeString(key));
                params.append(EQUALS_CHARACTER);
                params.append(ApiUtils.escapeString(value));
            }
        }
        constructedURL += params.toString();
        Timber.tag(TAG).d("Constructed URL %s", constructedURL);
        return constructedURL;
    }
}
