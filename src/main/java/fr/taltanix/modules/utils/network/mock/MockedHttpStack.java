package fr.taltanix.modules.utils.network.mock;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;
import com.google.common.collect.Lists;

import fr.taltanix.modules.utils.common.ApiUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import timber.log.Timber;

public class MockedHttpStack implements HttpStack {

    private static final String PNG_SUFFIX = ".png";
    private static final String JPG_SUFFIX = ".jpg";
    private static final String GIF_SUFFIX = ".gif";
    private static final String TAG = MockedHttpStack.class.getName();

    private static final String DATE_PATTERN = "EEE, dd MMM yyyy HH:mm:ss zzz";
    private static final String DATE_PARAM_KEY = "Date";
    /**
     * With Locale.FRANCE, the day and month names in the Date header come out as French
     * abbreviations.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat(DATE_PATTERN, Locale.FRANCE);

    private static final int HTTP_NOT_FOUND_STATUS_CODE = 404;
    private static final int HTTP_OK_STATUS_CODE = 200;

    private static final String SUCCESS_MESSAGE = "OK";
    private static final String NOT_FOUND_MESSAGE = "Not found";

    private Pattern pattern;

    private Context context = null;

    public MockedHttpStack(Context context) {
        this.context = context;
        pattern = Pattern.compile("LOCAL://([a-zA-Z\\-\\./_]+)");
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {

        //get json file by matching the url, i.e : LOCAL://name.json gives name.json with "." included

        String json = extractJsonName(request.getUrl());

        int statusCode = json != null ? HTTP_OK_STATUS_CODE : HTTP_NOT_FOUND_STATUS_CODE;
        String statusMessage = json != null ? SUCCESS_MESSAGE : NOT_FOUND_MESSAGE;

        HttpResponse response = new BasicHttpResponse(new BasicStatusLine(HttpVersion.HTTP_1_1, statusCode, statusMessage));

        List<Header> defaultHeaders = defaultHeaders();
        response.setHeaders(defaultHeaders.toArray(new Header[defaultHeaders.size()]));

        response.setLocale(Locale.FRANCE);

        // isImage returns false for a null name, so a 404 always takes the text branch and gets an
        // empty body.
        if(isImage(json)) {
            response.setEntity(buildByteArrayFromImage(json));
        }
        else {
            String jsonData = json != null ? ApiUtils.loadAssetJsonFile(context, json) : "";
            response.setEntity(new StringEntity(jsonData));
        }

        return response;
    }

    private String extractJsonName(String url) {

        Matcher matcher = pattern.matcher(url);
        Timber.tag(TAG).d("trying to extract name from %s", url);

        if (matcher.find()) {
            Timber.tag(TAG).d("found json %s", matcher.group(1));
            return matcher.group(1);
        } else {
            return null;
        }
    }

    private boolean isImage(String name) {
        return name != null &&
                (name.toLowerCase().endsWith(PNG_SUFFIX) || name.toLowerCase().endsWith(JPG_SUFFIX)  || name.toLowerCase().endsWith(GIF_SUFFIX));
    }

    /**
     * Copies the asset into memory in 8192-byte chunks until read returns -1; AssetManager.open
     * throws IOException for a missing asset, and that exception propagates out of performRequest.
     */
    public ByteArrayEntity buildByteArrayFromImage(String filename) throws IOException {
        InputStream stream = context.getAssets().open(filename);
        int nRead;
        byte[] data = new byte[8192];

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        while ((nRead = stream.read(data)) != -1) {
            buffer.write(data, 0, nRead);
        }

        byte[] buff = buffer.toByteArray();

        return new ByteArrayEntity(buff);

    }

    private List<Header> defaultHeaders() {
        // The only default header is Date, stamped with the time the response is built.
        return Lists.newArrayList(new BasicHeader(DATE_PARAM_KEY, dateFormat.format(new Date())));
    }

}
