package fr.taltanix.enligne;

import static org.junit.Assert.assertFalse;

import android.app.Activity;

import fr.taltanix.enligne.host.AppRunner;
import fr.taltanix.enligne.host.LoginWidget;
import fr.taltanix.enligne.new_struct.home.view.HomeActivity;
import fr.taltanix.standin.StandInServer;

import java.io.File;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the stand-in server, then the app from its launcher activity with the launcher link
 * that points it at the stand-in's catalog, up to the home screen; when the property `login`
 * gives an account (e-mail:password), the login through the widget from the toolbar's icon; then,
 * when the property `deeplink` gives one (parionsweb://&lt;path&gt;), that link as a tap on it
 * would open it.
 * Prints the screen's visible text and writes its PNG under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppStartTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void theLauncherReachesHomeWithTheStandInOffer() throws Exception {
        AppRunner app = new AppRunner().open("parionsweb://launcher?url=" + server.baseUrl());
        Activity home = app.runUntil(activity -> activity instanceof HomeActivity
                && app.visibleTexts().stream().anyMatch(text -> text.contains("Olympique de Marseille")), 60000);

        String login = System.getProperty("login");
        if (login != null && !login.isEmpty()) {
            LoginWidget.signIn(app, login.substring(0, login.indexOf(':')), login.substring(login.indexOf(':') + 1));
            home = app.runUntil(activity -> activity.findViewById(R.id.purse_textview).isShown(), 60000);
        }

        String deeplink = System.getProperty("deeplink");
        Activity screen = deeplink == null || deeplink.isEmpty() ? home
                : app.open(deeplink).runUntil(activity -> !(activity instanceof HomeActivity)
                        && !activity.getClass().getSimpleName().equals("SplashScreenActivity"), 60000);

        List<String> texts = app.visibleTexts();
        File png = app.screenshot(new File("target/start-" + screen.getClass().getSimpleName() + ".png"));
        System.out.println("=== " + screen.getClass().getSimpleName() + " ===");
        texts.forEach(System.out::println);
        System.out.println("=== PNG: " + png.getPath() + " ===");
        assertFalse(texts.isEmpty());
    }
}
