/*
 * Lets Volley send its requests with OkHttp. For each request it builds a client from the given
 * builder with the request's timeout, and copies the URL, headers, method and body into an OkHttp
 * request. It runs that request synchronously and hands the status, headers and body stream back
 * as an HttpResponse. An IOException from the call goes up to Volley unchanged.
 */
package fr.taltanix.modules.utils.network.webservices;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Volley network stack that sends each request through OkHttp, with the client settings given
 * (trust manager, TLS versions or certificate pinner) and the request's own timeout.
 */
public class OkHttpStack extends BaseHttpStack {

    private final OkHttpClient.Builder mClientBuilder;

    public OkHttpStack(OkHttpClient.Builder clientBuilder) {
        mClientBuilder = clientBuilder;
    }

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        int timeoutMs = request.getTimeoutMs();
        // The same timeout in milliseconds applies to connect, read and write, and it is set on
        // the builder before each build.
        OkHttpClient client = mClientBuilder
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build();

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        // These go in after the request's own headers, and header() replaces a same-named value,
        // so an additional header wins.
        for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        setMethodAndBody(builder, request);

        Response response = client.newCall(builder.build()).execute();
        List<Header> headers = new ArrayList<>();
        // Headers are copied pair by pair, so repeated header names stay as separate entries.
        for (int i = 0; i < response.headers().size(); i++) {
            headers.add(new Header(response.headers().name(i), response.headers().value(i)));
        }
        ResponseBody body = response.body();
        if (body == null) {
            return new HttpResponse(response.code(), headers);
        }
        // contentLength() is -1 when the server gives no length, and that value is passed on as
        // is.
        return new HttpResponse(response.code(), headers, (int) body.contentLength(), body.byteStream());
    }

    private static void setMethodAndBody(okhttp3.Request.Builder builder, Request<?> request) throws AuthFailureError {
        switch (request.getMethod()) {
            // A POST is sent only when there is a body; with none, the builder keeps OkHttp's
            // default method, GET.
            case Request.Method.DEPRECATED_GET_OR_POST:
                byte[] postBody = request.getBody();
                if (postBody != null) {
                    builder.post(body(request, postBody));
                }
                break;
            case Request.Method.GET:
                builder.get();
                break;
            case Request.Method.DELETE:
                // DELETE may go without a body, unlike POST, PUT and PATCH, which always get one
                // through body().
                builder.delete(request.getBody() != null ? body(request, request.getBody()) : null);
                break;
            case Request.Method.POST:
                builder.post(body(request, request.getBody()));
                break;
            case Request.Method.PUT:
                builder.put(body(request, request.getBody()));
                break;
            case Request.Method.HEAD:
                builder.head();
                break;
            case Request.Method.OPTIONS:
                builder.method("OPTIONS", null);
                break;
            case Request.Method.TRACE:
                builder.method("TRACE", null);
                break;
            case Request.Method.PATCH:
                builder.patch(body(request, request.getBody()));
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    private static RequestBody body(Request<?> request, byte[] content) {
        // A null content becomes an empty array, since OkHttp requires a body for POST, PUT and
        // PATCH. For example, a POST whose getBody() is null goes out with zero bytes and the
        // request's content type.
        return RequestBody.create(MediaType.parse(request.getBodyContentType()), content == null ? new byte[0] : content);
    }
}
