/*
 * Extends A4SWebView into a configured page host. preLoad enables cookies, JavaScript, DOM storage
 * and two JavaScript bridges, then loads the URL. constructUrl builds URLs that carry a
 * cookie-consent value and extra key=value parameters, and records these in the parameters map. A
 * file input in the page opens a chooser through the chrome client: the host must call setActivity
 * first and forward onActivityResult, which answers the pending upload callbacks (code 144) or
 * sends a base64 data URI to the page's android_document_callback (code 154). The bridges forward
 * link rules and tracking requests to the BaseWebViewClient, so setBaseWebViewClient must be
 * called before a page uses them.
 */
package fr.taltanix.modules.authent.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;

import com.ad4screen.sdk.A4SWebView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import fr.taltanix.modules.authent.common.client.BaseWebChromeClient;
import fr.taltanix.modules.authent.common.client.BaseWebViewClient;
import fr.taltanix.modules.authent.common.models.Link;
import fr.taltanix.modules.authent.common.models.Profile;
import fr.taltanix.modules.authent.common.tools.MediaUtility;
import fr.taltanix.modules.authent.common.tools.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BaseWebView extends A4SWebView {

    protected String mCurrentUrl;

    protected BaseWebViewClient mWebViewClient;

    /**
     * Activity that launches the file chooser and receives its result; it must be set before a
     * page opens a file input.
     */
    protected Activity mActivity;

    /**
     * File URI that a camera picture is written to, set by the chooser or by setCapturedImageUri;
     * it is read when a result intent carries no data.
     */
    protected Uri mCapturedImageUri;

    /**
     * Pending single-URI callback from the chrome client; it is answered with a URI or null and
     * then cleared.
     */
    protected ValueCallback<Uri> mUploadMessage;

    /**
     * Pending multi-URI callback; when both are pending, only mUploadMessage is answered.
     */
    protected ValueCallback<Uri[]> mUploadMessages;

    /**
     * Values recorded by setParameters, keyed by name; entries from earlier calls stay unless a
     * later call overwrites them.
     */
    protected Map<String, String> parameters = new HashMap<String, String>();

    protected Profile profile;

    /**
     * Used only to parse the Link JSON sent by page scripts.
     */
    private Gson mGsonBuilder = new GsonBuilder().create();

    public BaseWebView(Context context) {
        super(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getCurrentUrl() {
        return mCurrentUrl;
    }

    public void setCurrentUrl(final String currentUrl) {
        this.mCurrentUrl = currentUrl;
    }

    /**
     * Permet d'ajouter le parametre androidWebView à l'url donnée
     * @param url
     * @return {@link java.lang.String}
     */
    public static String addAndroidWebViewParameter(String url) {
        String androidUrl = url;
        // Appends '&' unless the URL already ends in '?': 'a?x=1' becomes 'a?x=1&androidWebView'
        // and 'a?' becomes 'a?androidWebView'.
        if (!androidUrl.endsWith("?")) {
            androidUrl += "&";
        }
        androidUrl += "androidWebView";
        // The bypass flag is added only when the OS release string is exactly '4.4.2'.
        if (Build.VERSION.RELEASE.equals("4.4.2")) {
            androidUrl += "&androidBypass=true";
        }
        return androidUrl;
    }


    /*
     * We construct parameters of the WebView url
     * We add a symbol at the end of the URL based on whats already in the url
     * Add the currentCookie parameter
     */
    protected String getParameters(String url, int currentCookie) {
        String parameter = "";
        // Chooses the separator: 'p?a=1' gets '&', 'p?a=1&' gets none, and 'p' gets '?', so cookie
        // 2 on 'p' yields '?mobileCookieConsent=2'.
        if (url.contains("?")) {
            if (!url.endsWith("&")) {
                parameter += "&";
            }
        } else {
            parameter += "?";
        }

        parameter += "mobileCookieConsent=" + currentCookie;

        return parameter;
    }

    /**
     * Builds the text that replaces the __PARAMS__ placeholder, with no leading separator: cookie
     * 1 yields 'mobileCookieConsent=1&androidWebView', plus '&androidBypass=true' on release
     * 4.4.2.
     */
    protected String getParameters(int currentCookie) {
        String parameter = "mobileCookieConsent=" + currentCookie;

        parameter += "&androidWebView";
        if (Build.VERSION.RELEASE.equals("4.4.2")) {
            parameter += "&androidBypass=true";
        }

        return parameter;
    }


    public String constructUrl(final String url, final int currentCookie, final String... urlParams) {
        StringBuilder finalUrl = new StringBuilder(url);
        // The map is updated first, so it reflects this call's values whichever branch builds the
        // string.
        setParameters(currentCookie, urlParams);
        if (url != null && url.contains("__PARAMS__")) {
            StringBuilder params = new StringBuilder(getParameters(currentCookie));
            for (String param : urlParams) {
                if (param != null && !param.isEmpty()) {
                    params.append("&");
                    params.append(param);
                }
            }
            return new StringBuilder(finalUrl.toString().replace("__PARAMS__", params.toString())).toString();
        } else {
            finalUrl.append(getParameters(url, currentCookie));
            for (String param : urlParams) {
                if (param != null && !param.isEmpty()) {
                    finalUrl.append("&");
                    finalUrl.append(param);
                }
            }
            return new StringBuilder(addAndroidWebViewParameter(finalUrl.toString())).toString();
        }

    }


    /**
     * Permet d'ajouter les parametres a envoyé sur les url de la webview.
     * @param currentCookie : cookie consentement
     * @param urlParams : parametres en plus, sous la forme "key=value"
     */
    protected void setParameters(final int currentCookie, final String... urlParams) {
        // Stores the consent value, and the device's ANDROID_ID when a context is reachable, in
        // the shared map.
        this.parameters.put("mobileCookieConsent", String.valueOf(currentCookie));

        if (this.getContext() != null && this.getContext().getApplicationContext() != null) {
            this.parameters.put("androidid", Settings.Secure.getString(this.getContext().getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID));
        }

        for (String param : urlParams) {
            if (param != null && !param.isEmpty()) {
                // Only a param that splits into exactly two parts is stored: 'k=v' stores k→v,
                // while 'k=' (one part) and 'k=a=b' (three parts) are skipped.
                String[] array = param.split("=");
                if (array.length == 2) {
                    String key = array[0];
                    String value = array[1];
                    this.parameters.put(key, value);
                }
            }
        }
    }

    public Map<String, String> getParametersMap(){
        // Returns the field itself, not a copy, so callers see later updates and their own changes
        // alter it.
        return this.parameters;
    }

    public String constructUrl(final String url, final String... urlParams) {
        // Uses consent value 0 when the caller gives none.
        return constructUrl(url, 0, urlParams);
    }

    // Load URL
    public void preLoad(final String url) {
        initialize(url);
        loadUrl(url);
    }

    public void preLoad(final String url, String urlScriptToInject, String specifiedDomain) {
        // initialize must run before loadUrl, because it sets the current URL, the cookie policy
        // and the settings.
        initialize(url);
        // The script URL and domain reach the client only if a client was set beforehand;
        // otherwise they are dropped.
        if (mWebViewClient != null) {
            mWebViewClient.setUrlScriptToInject(urlScriptToInject);
            mWebViewClient.setSpecifiedDomain(url, specifiedDomain);
        }

        loadUrl(url);
    }

    private void initialize(final String url) {
        // Cookie acceptance is set on the shared CookieManager, so it affects every WebView in the
        // process; third-party cookies are enabled only from Lollipop.
        final CookieManager  cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(this, true);
        }
        setCurrentUrl(url);

        initializeWebSettings();
        initializeWebView();
    }

    protected void initializeWebSettings() {
        final WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);

        // off zoom
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);

        // Multi windows
        webSettings.setSupportMultipleWindows(false);

        // DOM enable
        webSettings.setDomStorageEnabled(true);

        // Exposes the bridges to page scripts as window.openLinkHandler and
        // window.trackingHandler; each preLoad registers them again under the same names.
        addJavascriptInterface(new OpenLinkInterface(), "openLinkHandler");
        addJavascriptInterface(new TrackingInterface(), "trackingHandler");
    }

    protected void initializeWebView() {
        // rendu hardware a partir de KitKat, software avant
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // The chrome client keeps both pending callbacks and launches the chooser with request
        // code 144, the code that onActivityResult routes to selectPicture; lanceFileChooser
        // returns null if anything fails.
        setWebChromeClient(new BaseWebChromeClient() {
            @Override
            protected void fileChooserHandler(ValueCallback<Uri> uploadMessage, ValueCallback<Uri[]> filePathChooser) {
                //permet d'ouvrir une vue picture.. si un champs upload image
                mUploadMessage = uploadMessage;
                mUploadMessages = filePathChooser;
                // lance le file chooser
                mCapturedImageUri = Utils.lanceFileChooser(mActivity, 144);
            }
        });
    }

    /**
     * Handles chosen picture in file chooser.
     * @param requestCode The request code.
     * @param resultCode The result code.
     * @param intent the intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Routes by request code: 144 for file inputs from the chrome client, 154 for documents
        // sent to the page script. If handling 144 throws, the pending callback still receives
        // null, so the page's file input gets an answer.
        try {
            // file chooser
            if (requestCode == 144) {
                selectPicture(resultCode, intent);
            } else if (requestCode == 154) {
                // document upload
                selectPictureJs(resultCode, intent);
            }
        } catch (Exception e) {
            Log.e("BaseWebView", Log.getStackTraceString(e));
            if (requestCode == 144) {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                } else if (mUploadMessages != null) {
                    mUploadMessages.onReceiveValue(null);
                    mUploadMessages = null;
                }
            }
        }
    }

    private void selectPicture(int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK && (mUploadMessage != null || mUploadMessages != null)) {

            Uri file = null;
            //if intent return null data it means the result come from the camera
            if (intent == null) {
                file = mCapturedImageUri;
            } else {
                file = intent.getData();
            }

            Uri flUri = null;

            if (file != null) {
                String myPath = MediaUtility.getPath(getContext().getApplicationContext(), file);
                // If the path cannot be resolved, the callback is answered with null.
                if (myPath != null) {
                    flUri = Uri.fromFile(new File(myPath));
                }
            }

            // Only one callback is answered, the single-URI one first, and it is cleared
            // afterwards.
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(flUri);
                mUploadMessage = null;
            } else if (mUploadMessages != null) {
                if (flUri != null) {
                    mUploadMessages.onReceiveValue(new Uri[]{ flUri });
                } else {
                    mUploadMessages.onReceiveValue(null);
                }
                mUploadMessages = null;
            }
        } else {
            // Reached on cancel, or on RESULT_OK with no pending callback. On cancel the callback
            // receives null but is not cleared; on RESULT_OK with nothing pending nothing happens.
            if (resultCode != Activity.RESULT_OK && mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            } else if (resultCode != Activity.RESULT_OK && mUploadMessages != null) {
                mUploadMessages.onReceiveValue(null);
            }
        }
    }

    private void selectPictureJs(int resultCode, Intent intent) {
        // Non-OK results send nothing to the page. Otherwise the document path comes from the
        // intent or, when the intent is null, from the camera URI.
        if (resultCode == Activity.RESULT_OK) {
            String path;
            if (intent == null) {
                path = mCapturedImageUri == null ? null : MediaUtility.getPath(getContext().getApplicationContext(), mCapturedImageUri);
            } else {
                path = MediaUtility.getPath(getContext().getApplicationContext(), intent.getData());
            }

            // An unresolved path sends (null,null), so the page learns that no document is
            // available.
            if (path == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    evaluateJavascript("javascript:android_document_callback(null,null)", null);
                } else {
                    loadUrl("javascript:android_document_callback(null,null)");
                }
                return;
            }

            //find in java the name to send to JS
            String name = path.substring(path.lastIndexOf("/") + 1);
            String extFile = name.substring(name.lastIndexOf(".") + 1);
            String type = getEncType(extFile.toLowerCase(Locale.ROOT));
            // escape the name so it stays inside the javascript string literal
            String jsName = name.replace("\\", "\\\\").replace("'", "\\'");

            //get the doc
            File file = null;
            StringBuilder sb = new StringBuilder();
            // encode file
            if (!type.isEmpty()) {
                file = new File(path);
                // The whole file is held in one buffer sized by file.length() and filled by a
                // single read call.
                byte[] buffer = new byte[(int) file.length()];
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream( file );
                    fis.read(buffer);
                    fis.close();
                } catch (Exception e) {
                    // If reading fails, the buffer stays zero-filled and is still encoded and
                    // sent.
                    Log.getStackTraceString(e);
                }

                // Encode the file content in base64
                String base = Base64.encodeToString(buffer, Base64.NO_WRAP);

                // The prefix followed by the base64 body forms a complete data URI, such as
                // 'data:image/jpeg;base64,...'.
                sb.append(type);
                sb.append(base);

                // send the document to the page
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    evaluateJavascript("javascript:android_document_callback('" + jsName +"','"+ sb.toString() + "')", null);
                } else {
                    loadUrl("javascript:android_document_callback('" + jsName +"','"+ sb.toString() + "')");
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Unsupported extensions send only the escaped name, with null data.
                    evaluateJavascript("javascript:android_document_callback('" + jsName +"',null)", null);
                } else {
                    loadUrl("javascript:android_document_callback('" + jsName +"',null)");
                }
            }
        }
    }

    /**
     * Maps a lower-case extension to a data URI prefix. png, bmp and gif keep their name
     * ('data:image/png;base64,'), jpg and jpeg both give image/jpeg, and pdf gives
     * application/pdf. Any other extension gives an empty string, which selectPictureJs treats as
     * unsupported.
     */
    private String getEncType(final String extFile) {
        if ("png".equals(extFile) || "bmp".equals(extFile) || "gif".equals(extFile)) {
            return String.format("data:image/%s;base64,", extFile);
        } else if ("jpg".equals(extFile) || "jpeg".equals(extFile)) {
            return String.format("data:image/%s;base64,", "jpeg");
        } else if ("pdf".equals(extFile)) {
            return "data:application/pdf;base64,";
        } else {
            return "";
        }
    }

    public BaseWebViewClient getBaseWebViewClient() {
        return mWebViewClient;
    }

    public void setBaseWebViewClient(final BaseWebViewClient baseWebViewClient) {
        mWebViewClient = baseWebViewClient;
        // Keeps the client in mWebViewClient for preLoad and the bridges, and also installs it as
        // the WebView's client.
        super.setWebViewClient(mWebViewClient);
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setActivity(final Activity activity) {
        this.mActivity = activity;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(final Profile profile) {
        this.profile = profile;
    }


    /**
     * Permet d'entrer sa propre URI pour choisir une photo
     * @param capturedImageUri
     */
    public void setCapturedImageUri(final Uri capturedImageUri) {
        this.mCapturedImageUri = capturedImageUri;
    }

    /**
     * Interface permettant de gerer l'ouverture des liens.
     * Ces liens seront ouvert en webview ou en browser
     */
    public class OpenLinkInterface {
        /**
         * Methode permettant de définir le mode d'ouverture par défaut (webview ou browser) des liens lors d'une navigation avec javascript
         * @param mode mode d'ouverture des liens ("webview ou browser")
         */
        @JavascriptInterface
        public void setDefaultOpenLinkMode(String mode) {
            // A null or empty mode is ignored; any other mode is passed to the client unchanged.
            if (mode != null && !mode.equals("")) {
                mWebViewClient.setDefaultOpenningMode(mode);
            }
        }

        /**
         * Transformation d'un string json en objet link, ajoute comme exception d'ouverture
         * @param jsonLink string json valant un objet link
         */
        @JavascriptInterface
        public void addOpenLinkException(String jsonLink) {
            // Null, empty and literal 'undefined' values from the page are ignored before Gson
            // parses the JSON into a Link.
            if (jsonLink != null && !jsonLink.equals("") && !jsonLink.equals("undefined")) {
                mWebViewClient.addLinkException(mGsonBuilder.fromJson(jsonLink, Link.class));
            }
        }
    }

    /**
     * Interface permettant a la page de demander l'etat du tracking.
     */
    public class TrackingInterface {
        /**
         * Demande au client de la webview l'etat courant du tracking.
         */
        @JavascriptInterface
        public void requestTrackingState() {
            // Passes the outer view so that the client can act on this WebView.
            mWebViewClient.requestTrackingState(BaseWebView.this);
        }
    }

    public void updateTracking(final int trackingStateToSet) {
        // Posts the script to the view's message queue, because WebView methods must run on the UI
        // thread. For state 1 the script is 'javascript:window.updateTracking(1)'.
        this.post(new Runnable() {
            @Override
            public void run() {
                // construct javascript function with the tracking state
                String updateTracking = "javascript:window.updateTracking(" + trackingStateToSet + ")";
                // loadScript uses evaluateJavascript from API 23 and loadUrl below it.
                Utils.loadScript(BaseWebView.this, updateTracking);
            }
        });
    }
}
