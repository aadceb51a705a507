/*
 * POST request that sends an Input object's key/value pairs as a URL-encoded form and maps the
 * reply to Output by class. The pairs become BaseRequest's params, which Volley's default body
 * encoding turns into the request body. Parsing follows the Class branch of JsonRequest and maps
 * each failure to the same error types, so callers see one error scheme for both request kinds.
 */
package fr.taltanix.modules.utils.network.webservices;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fasterxml.jackson.databind.JsonMappingException;

import fr.taltanix.modules.utils.network.errors.AccessError;
import fr.taltanix.modules.utils.network.errors.EncodingError;
import fr.taltanix.modules.utils.network.errors.InternalError;

import java.io.UnsupportedEncodingException;

public class KeyValueRequest<Input extends KeyValueData, Output> extends BaseRequest<Output> {

    public KeyValueRequest(String url, Input data, WSCallback<Output> callback, Class<Output> classToParse) {
        // formatToKeyValueData is called once, here at construction, and data must not be null.
        super(Request.Method.POST, url, data.formatToKeyValueData(), callback, classToParse);
    }

    @Override
    protected Response<Output> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset is read from the response's Content-Type header; an unknown charset name
            // lands in the UnsupportedEncodingException branch.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success((Output) mapper.readByClass(jsonString, responseClass), HttpHeaderParser.parseCacheHeaders(response));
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

    @Override
    public String getBodyContentType() {
        // Volley's default getBody encodes the params as key=value pairs joined by &, which
        // matches this content type.
        return "application/x-www-form-urlencoded";
    }
}
