package fr.taltanix.modules.utils.network.webservices;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import fr.taltanix.modules.utils.network.mock.MockedRequestQueue;

import java.security.KeyStore;
import java.util.Collections;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CertificatePinner;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

/**
 * VolleyRequestManager is a singleton manager for WS requests
 */
public class VolleyRequestManager
{
    /**
     * With the default backoff multiplier of 1, each retry waits the same timeout: a request can
     * take about 3 × 8000 ms before failing.
     */
    private static final int DEFAULT_MAX_RETRIES = 2;
    private static final float DEFAULT_BACKOFF_MULT = 1f;
    private static int sSocketTimeout = 8000;

    private static Context sContext;
    private static boolean sNeedToTrust;
    private static String sUrl;
    private static String sKey;
    private static VolleyRequestManager sInstance;

    private RequestQueue mRequestQueue = null;
    private MockedRequestQueue mMockedRequestQueue = null;

    private VolleyRequestManager() {
    }

    /**
     * Use this to initialize Application Context
     *
     * @param context The current Context or Application context
     */
    public static void initialize(Context context, boolean needToTrust) {
        // Only context and trust mode change; url, key and timeout keep earlier values.
        VolleyRequestManager.sContext = context;
        VolleyRequestManager.sNeedToTrust = needToTrust;
    }

    /**
     * Use this to initialize Application Context with Certificate pinner values
     *
     * @param context    The current Context or Application context
     * @param needToTrust {@code true} to check certificates against the platform trust store over TLS 1.2+, {@code false} to check the private key for the certificate
     * @param url        The url on which we apply the certificate
     * @param key        The key of the url to compare to the certificate
     */
    public static void initialize(Context context, boolean needToTrust, String url, String key) {
        VolleyRequestManager.sContext = context;
        VolleyRequestManager.sNeedToTrust = needToTrust;
        VolleyRequestManager.sUrl = url;
        VolleyRequestManager.sKey = key;
    }

    /**
     * Use this to initialize Application Context with a socket timeout
     *
     * @param context       The current Context or Application context
     * @param needToTrust   {@code true} to check certificates against the platform trust store over TLS 1.2+, {@code false} to check the private key for the certificate
     * @param socketTimeout The maximum socket timeout for a request
     */
    public static void initialize(Context context, boolean needToTrust, int socketTimeout) {
        VolleyRequestManager.sContext = context;
        VolleyRequestManager.sNeedToTrust = needToTrust;
        VolleyRequestManager.sSocketTimeout = socketTimeout;
    }

    /**
     * @return An instance of VolleyRequestManager, already initialized
     */
    public static VolleyRequestManager getInstance() {
        // Any initialize overload must run first; the instance itself is created lazily and not
        // synchronized.
        if (VolleyRequestManager.sContext == null) {
            throw new IllegalArgumentException("The context must be initialized");
        }
        if (VolleyRequestManager.sInstance == null) {
            VolleyRequestManager.sInstance = new VolleyRequestManager();
        }

        return VolleyRequestManager.sInstance;
    }

    /**
     * Add a tagged request without cache
     */
    public void addRequest(Request<?> request, String tag) {
        request.setTag(tag);
        addRequest(request);
    }

    /**
     * Add request without cache
     */
    public void addRequest(Request<?> request) {
        // Caching is turned off explicitly, since Volley caches by default.
        request.setShouldCache(false);
        addInnerRequest(request);
    }

    /**
     * Add a tagged request with SHOULD_CACHE option
     */
    public void addRequestWithCache(Request<?> request, String tag) {
        request.setTag(tag);
        addRequestWithCache(request);
    }

    /**
     * Add request with SHOULD_CACHE option
     */
    public void addRequestWithCache(Request<?> request) {
        request.setShouldCache(true);
        addInnerRequest(request);
    }

    /**
     * Sends LOCAL urls to the mocked queue, every other url to the network queue
     */
    private void addInnerRequest(Request<?> request) {
        // Every request gets the same retry policy, replacing any set by the caller.
        request.setRetryPolicy(new DefaultRetryPolicy(
                VolleyRequestManager.sSocketTimeout,
                DEFAULT_MAX_RETRIES,
                DEFAULT_BACKOFF_MULT));

        if(request.getUrl() != null && request.getUrl().startsWith("LOCAL")) {
            this.getMockedVolleyRequestQueue().add(request);
        }
        else {
            this.getVolleyRequestQueue().add(request);
        }
    }

    public RequestQueue getVolleyRequestQueue() {
        if (mRequestQueue == null) {
            // The client type is fixed at first use; calling initialize later does not rebuild the
            // queue.
            mRequestQueue = Volley.newRequestQueue(VolleyRequestManager.sContext,
                    new OkHttpStack(sNeedToTrust ? getUnsafeOkHttpClient() : getOkHttpClientWhithCertificatePinner()));
        }
        return mRequestQueue;
    }

    public MockedRequestQueue getMockedVolleyRequestQueue() {

        if(mMockedRequestQueue == null) {
            // Created on demand and started by its constructor, so it only runs when a LOCAL
            // request arrives.
            mMockedRequestQueue = new MockedRequestQueue(VolleyRequestManager.sContext);
        }

        return  mMockedRequestQueue;
    }

    /**
     * This is a default method to check certificates against the platform trust store over TLS 1.2+
     */
    public OkHttpClient.Builder getUnsafeOkHttpClient() {
        // Uses the platform default trust store through a null KeyStore.
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            X509TrustManager trustManager = null;
            for (TrustManager tm : trustManagerFactory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) tm;
                    break;
                }
            }
            if (trustManager == null) {
                throw new IllegalStateException("No X509TrustManager available");
            }
            OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
            // OkHttp needs both the socket factory and its trust manager to build the certificate
            // chain cleaner.
            okHttpClient.sslSocketFactory(new TlsSocketFactory(trustManager), trustManager);

            // Restricts connections to TLS 1.2 and 1.3 with the modern cipher suites.
            ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_3)
                    .build();

            okHttpClient.connectionSpecs(Collections.singletonList(cs));

            return okHttpClient;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * This is a default method to use certificate pinner
     */
    public OkHttpClient.Builder getOkHttpClientWhithCertificatePinner(){
        // Pinning applies only when both url and key are set; otherwise a plain default client is
        // returned.
        if (sUrl != null && sKey != null){
            CertificatePinner certificatePinner = new CertificatePinner.Builder()
                    .add(sUrl, "sha1/" + sKey)
                    .build();
            OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
            okHttpClient.certificatePinner(certificatePinner);
            return okHttpClient;
        }
        return new OkHttpClient.Builder();
    }
}
