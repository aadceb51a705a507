package fr.taltanix.enligne.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fr.taltanix.enligne.R;
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract;
import fr.taltanix.enligne.datas.AuthenticationDataProvider;
import fr.taltanix.enligne.host.ShadowBrowserWebView.Answer;
import fr.taltanix.enligne.new_struct.di.DIConfigManager;
import fr.taltanix.enligne.ui.activities.AuthenticationActivity;
import fr.taltanix.modules.authent.common.views.BaseWebView;

import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.jvm.JvmClassMappingKt;

/**
 * The login widget page's own script (webviews.authentication), which Robolectric's WebView doesn't
 * run, played the way the stand-in's page script does it with what the stand-in answers: the
 * form's sign-in, then the answer to each call the app makes on window.fdjAuthenticationWidget.
 * It talks to the app only as the page does: through the bridge objects the app registered in the
 * WebView (handler) and the tobridge:// URLs the WebView's client intercepts.
 */
public final class LoginWidget implements ShadowBrowserWebView.PageScript {

    private final WebView view;
    private final String origin;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<String> scripts = new ArrayList<>();
    private JsonObject user;
    private JsonObject profileUrls;
    private Runnable purseTimer;
    private String error = "";

    private LoginWidget(WebView view) {
        this.view = view;
        URI page = URI.create(((BaseWebView) view).getCurrentUrl());
        this.origin = page.getScheme() + "://" + page.getAuthority();
        // the page's state as it was served: var state = { user: …, profileUrls: … };
        Matcher state = Pattern.compile("var state = \\{ user: (.*), profileUrls: (.*) \\};").matcher(ShadowBrowserWebView.page(view).body);
        // Anything but the widget's page fails here, before any script is answered.
        if (!state.find()) {
            throw new AssertionError("not the login widget's page: " + ((BaseWebView) view).getCurrentUrl());
        }
        // A guest's page serves user as JSON null, which becomes null here; profileUrls must be an
        // object.
        JsonElement served = JsonParser.parseString(state.group(1));
        this.user = served.isJsonObject() ? served.getAsJsonObject() : null;
        this.profileUrls = JsonParser.parseString(state.group(2)).getAsJsonObject();
    }

    /** Plays the page of the login widget WebView the app holds (AuthenticationDataProvider's). */
    public static LoginWidget ofTheApp() {
        WebView view = AuthenticationDataProvider.INSTANCE.getWebView();
        LoginWidget widget = new LoginWidget(view);
        // Only scripts the app runs from now on reach the widget; earlier ones are not seen.
        ShadowBrowserWebView.playPage(view, widget);
        return widget;
    }

    /**
     * The login as the user makes it from a screen with the toolbar's login icon: the icon opens the
     * login screen, the widget's form is submitted, and once the app holds the account token the
     * user goes back to the screen before.
     */
    public static LoginWidget signIn(AppRunner app, String login, String password) {
        // The toolbar's login icon must be on the current screen.
        app.current().findViewById(R.id.hp_iv_authentication).performClick();
        // Waits for the widget page to load, since ofTheApp reads the fetched page.
        app.runUntil(activity -> activity instanceof AuthenticationActivity && AuthenticationDataProvider.INSTANCE.isLoadingSuccess(), 30000);
        LoginWidget widget = ofTheApp();
        // The session before the sign-in: the wait below needs a new one, so a token that was
        // already connected doesn't end it early.
        String session = token().getSessionId();
        widget.submit(login, password);
        // accountId() > 0 rules out a guest token.
        app.runUntil(activity -> AuthenticationDataProvider.INSTANCE.isConnected() && !token().getSessionId().equals(session) && accountId() > 0, 30000);
        // The login screen may finish itself; back is pressed only if it hasn't, then the screen
        // before comes to the front.
        if (!app.current().isFinishing()) {
            app.current().onBackPressed();
        }
        app.back();
        app.comeBack();
        return widget;
    }

    /** The account the app's token belongs to (0 for a guest). */
    public static long accountId() {
        return token().getAccountId();
    }

    private static TokenContract.RepositoryAuth token() {
        return DIConfigManager.INSTANCE.getDiConfig().get(JvmClassMappingKt.getKotlinClass(TokenContract.RepositoryAuth.class));
    }

    /** The form's submit: the credentials to the app (options.onCredentialsSuccess), then the sign-in. */
    public void submit(String login, String password) {
        JsonObject credentials = new JsonObject();
        credentials.addProperty("login", login);
        credentials.addProperty("password", password);
        // The page's order: credentials to the app first, then the login request, with no
        // callback, so onUserStatusChanged and loginSuccess follow.
        call("handler", "onCredentialsSuccess", credentials.toString());
        signIn(credentials, null);
    }

    /** A tap on one of the page's links (a path on the widget's origin). */
    public void tapLink(String path) {
        navigate(origin + path);
    }

    /** The scripts the app ran in the page, oldest first. */
    public List<String> scripts() {
        return new ArrayList<>(scripts);
    }

    /** The error the page shows under its form ("" when none). */
    public String error() {
        return error;
    }

    @Override
    public void run(String script) {
        // Every script is recorded, also those the page doesn't answer.
        scripts.add(script);
        if (script.contains("fdjAuthenticationWidget.getUser()")) {
            user = ok(ShadowBrowserWebView.request("GET", origin + "/authent/api/user", null));
            call("handler", "getUserInfo", user == null ? "null" : user.toString());
        } else if (script.contains("fdjAuthenticationWidget.getProfilURLs()")) {
            call("handler", "getProfileURLsInfo", profileUrls.toString());
        } else if (script.contains("fdjAuthenticationWidget.getTicket(")) {
            // Two calls, as the page makes them: "true" first, then the server's JSON, or
            // {"error":"Error <status>"} when the body isn't a JSON object.
            call("handler", "getTicket", "true");
            call("handler", "getTicket", answer(ShadowBrowserWebView.request("POST", origin + "/authent/api/ticket", null)).toString());
        } else if (script.contains("fdjAuthenticationWidget.isRemoteConnected(")) {
            call("handler", "getRemoteConnectedInfo", "true");
            JsonObject remote = ok(ShadowBrowserWebView.request("GET", origin + "/authent/api/remote", null));
            // A failed request, an unreachable host and "connected": false all give the same
            // error; a 2xx body without "connected" fails here.
            call("handler", "getRemoteConnectedInfo", remote != null && remote.get("connected").getAsBoolean() ? remote.toString() : "{\"error\":\"Error not connected\"}");
        } else if (script.contains("fdjAuthenticationWidget.logout()")) {
            // Only a 200 logs out; any other status leaves user and the app as they were.
            if (ShadowBrowserWebView.request("POST", origin + "/authent/api/logout", null).status == 200) {
                user = null;
                navigate("tobridge://authent/logoutSuccess");
            }
        } else if (script.contains("fdjAuthenticationWidget.refreshPurseAuto(")) {
            // Only one timer runs: the previous one is removed before a new one is posted.
            main.removeCallbacks(purseTimer);
            // The argument is in seconds: refreshPurseAuto(30) repeats every 30000 ms; an argument
            // that isn't digits fails parseLong.
            long millis = Long.parseLong(script.replaceAll(".*refreshPurseAuto\\((\\d+)\\).*", "$1")) * 1000;
            purseTimer = new Runnable() {
                @Override
                public void run() {
                    refreshUser();
                    // Posts itself again, so it repeats until cancelRefreshPurseAuto or a new
                    // refreshPurseAuto removes it.
                    main.postDelayed(this, millis);
                }
            };
            main.postDelayed(purseTimer, millis);
        } else if (script.contains("fdjAuthenticationWidget.cancelRefreshPurseAuto()")) {
            main.removeCallbacks(purseTimer);
        } else if (script.contains("fdjAuthenticationWidget.credentialAuthenticate(")) {
            // The credentials are the JSON between the callback's closing ";}," and the last ')',
            // e.g. f(function(t){…;},{"login":"a"}) gives {"login":"a"}.
            String credentials = script.substring(script.indexOf(";},") + 3, script.lastIndexOf(')'));
            signIn(JsonParser.parseString(credentials).getAsJsonObject(), "onCredentialsAuthenticationSuccess");
        } else if (script.contains("fdjAuthenticationWidget.updateUserInformation()")) {
            refreshUser();
            call("handler", "onUserStatusChanged");
        }
    }

    /** POST /authent/login; on success the callback (if any) gets {ticket}, then the page is logged in. */
    private void signIn(JsonObject credentials, String callback) {
        Answer answer = ShadowBrowserWebView.request("POST", origin + "/authent/login", credentials.toString());
        JsonObject body = answer(answer);
        // On failure user stays as it was; the shown error is the body's "message", else its
        // "error", which answer() always supplies for a body that isn't JSON.
        if (answer.status != 200) {
            error = body.has("message") ? body.get("message").getAsString() : body.get("error").getAsString();
            return;
        }
        error = "";
        // The ticket reaches the callback before the page turns logged in.
        if (callback != null) {
            JsonObject ticket = new JsonObject();
            ticket.add("ticket", body.get("ticket"));
            call("handler", callback, ticket.toString());
        }
        user = body.getAsJsonObject("user");
        call("handler", "onUserStatusChanged");
        // Through follow, so the app's WebViewClient intercepts it as it would the page's own
        // navigation.
        navigate("tobridge://authent/loginSuccess");
    }

    /** GET /authent/api/user; a changed cash goes to tobridge://purseUpdated. */
    private void refreshUser() {
        JsonObject fresh = ok(ShadowBrowserWebView.request("GET", origin + "/authent/api/user", null));
        // Before a login (user null) or after a failed request nothing is sent; a failed request
        // also sets user to null.
        String before = user == null ? null : user.get("cash").getAsString();
        user = fresh;
        if (before != null && fresh != null && !before.equals(fresh.get("cash").getAsString())) {
            navigate("tobridge://purseUpdated");
        }
    }

    private void navigate(String url) {
        ShadowBrowserWebView.follow(view, url);
    }

    private void call(String object, String method, String... args) {
        Object bridge = shadowOf(view).getJavascriptInterface(object);
        for (Method candidate : bridge.getClass().getMethods()) {
            if (candidate.getName().equals(method) && candidate.getParameterCount() == args.length
                    && candidate.isAnnotationPresent(JavascriptInterface.class)) {
                try {
                    candidate.invoke(bridge, (Object[]) args);
                    return;
                } catch (ReflectiveOperationException e) {
                    // The bridge method's own exception is thrown, not the reflection wrapper.
                    throw new AssertionError(e.getCause() != null ? e.getCause() : e);
                }
            }
        }
        throw new AssertionError("no bridge method " + object + "." + method);
    }

    /** What the page's request callbacks get: the answer's JSON, or {error: "Error <status>"}. */
    private static JsonObject answer(Answer answer) {
        try {
            // A body that isn't a JSON object (empty, HTML, or unreachable at -1) becomes an
            // error, e.g. {"error":"Error -1"}.
            return JsonParser.parseString(answer.body).getAsJsonObject();
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "Error " + answer.status);
            return error;
        }
    }

    /** The answer's JSON when the request succeeded (the page's ok callback), else null. */
    private static JsonObject ok(Answer answer) {
        // Only 2xx counts; a 3xx or -1 gives null.
        return answer.status >= 200 && answer.status < 300 ? answer(answer) : null;
    }
}
