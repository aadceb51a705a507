package fr.taltanix.enligne;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import fr.taltanix.enligne.host.AppRunner;
import fr.taltanix.enligne.host.LoginWidget;
import fr.taltanix.enligne.new_struct.home.view.HomeActivity;
import fr.taltanix.enligne.ui.activities.SplashScreenActivity;
import fr.taltanix.standin.StandInServer;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: the stand-in server, then the app from its launcher activity with the launcher link
 * that points it at the stand-in's catalog, up to the home screen; when the property `login`
 * gives an account (e-mail:password), the login through the widget from the toolbar's icon; then,
 * when the property `deeplink` gives one (parionsweb://&lt;path&gt;), that link as a tap on it
 * would open it, until something shows.
 * Prints the screen's visible text and writes its PNG under target/; after a link, also the
 * dialog's message, the web view's URL and the intents started outside the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppStartTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        // One server serves every test of the class; it stops after them.
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void theLauncherReachesHomeWithTheStandInOffer() throws Exception {
        // The launcher link points the app at the server's catalog.
        AppRunner app = new AppRunner().open("parionsweb://launcher?url=" + server.baseUrl());
        // Waits up to 60 s for the home screen to show an offer text that comes only from the
        // server's catalog.
        Activity home = app.runUntil(activity -> activity instanceof HomeActivity
                && app.visibleTexts().stream().anyMatch(text -> text.contains("Olympique de Marseille")), 60000);

        String login = System.getProperty("login");
        if (login != null && !login.isEmpty()) {
            // Split at the first colon: the e-mail before it, the password after, which may itself
            // hold colons.
            LoginWidget.signIn(app, login.substring(0, login.indexOf(':')), login.substring(login.indexOf(':') + 1));
            // The purse view showing means the sign-in went through.
            home = app.runUntil(activity -> activity.findViewById(R.id.purse_textview).isShown(), 60000);
        }

        String deeplink = System.getProperty("deeplink");
        if (deeplink == null || deeplink.isEmpty()) {
            // Without a link, the home screen is printed and must show some text.
            List<String> texts = print(app, home);
            assertFalse(texts.isEmpty());
            return;
        }

        // the link is handled until something shows: another screen, a dialog, or an activity
        // started outside the app; the activities the screen starts in the next seconds are followed
        Activity start = home;
        // Kept so an older dialog is not taken for one the link opened.
        Dialog shownBefore = ShadowDialog.getLatestDialog();
        // The splash screen does not end the wait. Only another screen, a new dialog or an intent
        // started outside the app does, within 60 s.
        app.open(deeplink).runUntil(activity -> activity != start && !(activity instanceof SplashScreenActivity)
                || shown(shownBefore) != null || !app.outside().isEmpty(), 60000);
        // Then 3 s more, in which the activities the screen starts are followed; the 10 s limit is
        // not reached.
        long settled = System.currentTimeMillis() + 3000;
        Activity screen = app.runUntil(activity -> System.currentTimeMillis() > settled, 10000);

        List<String> texts = print(app, screen);
        Dialog dialog = shown(shownBefore);
        if (dialog != null) {
            // A dialog without a message view is named by its class.
            TextView message = dialog.findViewById(android.R.id.message);
            System.out.println("=== dialog: " + (message != null ? message.getText() : dialog.getClass().getSimpleName()) + " ===");
        }
        WebView webView = find(screen.getWindow().getDecorView(), WebView.class);
        // getOriginalUrl is the URL the page was asked for, before any redirect.
        String url = webView == null ? null : webView.getOriginalUrl();
        if (url != null) {
            System.out.println("=== web view: " + url + " ===");
        }
        for (Intent intent : app.outside()) {
            System.out.println("=== started outside the app ===");
            print(intent, "");
        }
        // Passes when anything shows: text, a dialog, a web view URL or an outside intent.
        assertFalse("nothing shows for " + deeplink,
                texts.isEmpty() && dialog == null && url == null && app.outside().isEmpty());
    }

    private static List<String> print(AppRunner app, Activity screen) throws IOException {
        List<String> texts = app.visibleTexts();
        // The PNG is named after the screen's class, so a later run with the same screen
        // overwrites it.
        File png = app.screenshot(new File("target/start-" + screen.getClass().getSimpleName() + ".png"));
        System.out.println("=== " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (finished)" : "") + " ===");
        texts.forEach(System.out::println);
        System.out.println("=== PNG: " + png.getPath() + " ===");
        return texts;
    }

    /** The dialog that shows now, if it is not the one that showed before the link. */
    private static Dialog shown(Dialog before) {
        Dialog latest = ShadowDialog.getLatestDialog();
        // Only a dialog still showing and other than the one before counts.
        return latest != null && latest != before && latest.isShowing() ? latest : null;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // Depth first; the first match in child order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** An intent's action, data, type and extras; an intent it carries (a chooser's) below it. */
    private static void print(Intent intent, String indent) {
        System.out.println(indent + intent.getAction() + (intent.getDataString() == null ? "" : " " + intent.getDataString())
                + (intent.getType() == null ? "" : " " + intent.getType()));
        Bundle extras = intent.getExtras();
        // No extras means no keys to print.
        for (String key : extras == null ? Collections.<String>emptySet() : extras.keySet()) {
            Object value = extras.get(key);
            // A chooser carries its target as an extra; it is printed indented below.
            if (value instanceof Intent) {
                System.out.println(indent + "  " + key + ":");
                print((Intent) value, indent + "    ");
            } else {
                System.out.println(indent + "  " + key + " = " + value);
            }
        }
    }
}
