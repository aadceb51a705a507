/*
 * Volley request that reads the body as text and maps it to T with the placeholder-resolving
 * mapper set up by BaseRequest. The four constructors only choose between a TypeReference target,
 * used for generic types such as lists, and a Class target, each with or without params. Parsing
 * uses the TypeReference when it is set and the Class otherwise. Every failure is returned as a
 * Volley error response rather than thrown.
 */
package fr.taltanix.modules.utils.network.webservices;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;

import fr.taltanix.modules.utils.network.errors.AccessError;
import fr.taltanix.modules.utils.network.errors.EncodingError;
import fr.taltanix.modules.utils.network.errors.InternalError;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class JsonRequest<T> extends BaseRequest<T> {

    public JsonRequest(int method, String url, WSCallback<T> callback, Class<T> classToParse) {
        super(method, url, callback, classToParse);
    }

    public JsonRequest(int method, String url, WSCallback<T> callback, TypeReference<T> typeReference) {
        super(method, url, callback, typeReference);
    }

    public JsonRequest(int method, String url, Map<String, String> params, WSCallback<T> callback, Class<T> classToParse) {
        super(method, url, params, callback, classToParse);
    }

    public JsonRequest(int method, String url, Map<String, String> params, WSCallback<T> callback, TypeReference<T> typeReference) {
        super(method, url, params, callback, typeReference);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, so "application/json; charset=utf-8"
            // decodes as UTF-8 and a missing charset falls back to Volley's default; an unknown
            // charset name throws UnsupportedEncodingException.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // A null typeReference means a Class constructor was used, so responseClass is set.
            if(typeReference != null) {
                return Response.success((T) mapper.readByTypeReference(jsonString, typeReference), HttpHeaderParser.parseCacheHeaders(response));
            }
            else {
                return Response.success((T) mapper.readByClass(jsonString, responseClass), HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (JsonMappingException e) {
            return Response.error(new ParseError(e));
        } catch (IllegalAccessException e) {
            return Response.error(new AccessError("Access error", e));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new EncodingError("Cannot encode data", e));
        } catch (Exception e) {
            return Response.error(new InternalError("An internal error has been occured", e));
        }

    }
}
