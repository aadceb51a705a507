package fr.taltanix.enligne.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fr.taltanix.enligne.host.AppRunner;
import fr.taltanix.enligne.new_struct.home.view.HomeActivity;
import fr.taltanix.standin.StandInServer;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Steps of the splash and home job tests: the start from the launcher, the dialogs the app shows,
 * the home list as the user scrolls it, the connection as the phone reports it.
 */
final class StartSteps {

    private StartSteps() {
    }

    /** The README's launcher link, pointing the app at the stand-in's catalog. */
    static AppRunner open(StandInServer server) {
        return new AppRunner().open("parionsweb://launcher?url=" + server.baseUrl());
    }

    /** The start up to the home screen with the stand-in's offer. */
    static AppRunner home(StandInServer server) {
        AppRunner app = open(server);
        // Also waits for a row from the offer, so the list has loaded and not just the activity.
        app.runUntil(activity -> activity instanceof HomeActivity && shows(app, "Olympique de Marseille"), 60000);
        return app;
    }

    static boolean shows(AppRunner app, String text) {
        // A substring match, so a longer text containing this one also counts.
        return app.visibleTexts().stream().anyMatch(shown -> shown.contains(text));
    }

    /** Lets the app run for a while. */
    static void run(AppRunner app, long millis) {
        // The stop is set by wall-clock time. runUntil's limit is 10 s beyond it, so the deadline
        // ends the run, not the limit.
        long end = System.currentTimeMillis() + millis;
        app.runUntil(activity -> System.currentTimeMillis() > end, millis + 10000);
    }

    /** Runs the app until a dialog shows, and gives it. */
    static Dialog dialog(AppRunner app, long timeoutMillis) {
        // The latest dialog must be showing; an earlier dismissed one does not count.
        app.runUntil(activity -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), timeoutMillis);
        return ShadowDialog.getLatestDialog();
    }

    static String message(Dialog dialog) {
        // Platform AlertDialogs are read through their shadow. Any other dialog must have an
        // android.R.id.message view.
        return dialog instanceof AlertDialog ? String.valueOf(shadowOf((AlertDialog) dialog).getMessage())
                : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** A tap on one of the dialog's buttons (DialogInterface.BUTTON_POSITIVE, ...), whose handler then runs. */
    static void press(Dialog dialog, int button) {
        // A dialog that is not a platform AlertDialog must be an androidx one; any other kind
        // fails the cast.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(button).performClick();
        } else {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(button).performClick();
        }
        // Runs the work the button's handler posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Scrolls the list from its top down as the user does (again while it loads, up to 20 s),
     * until a row shows the text; gives that row.
     */
    static View scrollTo(AppRunner app, RecyclerView list, String text) {
        // The 20 s limit covers all passes. Each pass starts from the top, so rows loaded
        // meanwhile are seen.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            list.scrollToPosition(0);
            run(app, 100);
            while (true) {
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (texts(list.getChildAt(i)).stream().anyMatch(shown -> shown.contains(text))) {
                        return list.getChildAt(i);
                    }
                }
                // At the bottom with no match, the list is scanned again from the top until the
                // deadline.
                if (!list.canScrollVertically(1)) {
                    break;
                }
                // Half-height steps make the views overlap, so no row is skipped between steps.
                list.scrollBy(0, list.getHeight() / 2);
                run(app, 50);
            }
            // Checked only after a full pass, so a pass started before the deadline always
            // finishes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no row shows \"" + text + "\" in " + listTexts(app, list));
            }
        }
    }

    /** The place in the list of the first row (from the top) that shows the text. */
    static int positionOf(AppRunner app, RecyclerView list, String text) {
        return list.getChildAdapterPosition(scrollTo(app, list, text));
    }

    /** The texts of the whole list, scrolled from its top down as the user does. */
    static List<String> listTexts(AppRunner app, RecyclerView list) {
        List<String> texts = new ArrayList<>();
        list.scrollToPosition(0);
        run(app, 100);
        // Half-height steps overlap, so rows seen in two steps are collected twice.
        while (true) {
            for (int i = 0; i < list.getChildCount(); i++) {
                collect(list.getChildAt(i), texts);
            }
            if (!list.canScrollVertically(1)) {
                return texts;
            }
            list.scrollBy(0, list.getHeight() / 2);
            run(app, 50);
        }
    }

    /** The texts a row shows. */
    static List<String> texts(View row) {
        List<String> texts = new ArrayList<>();
        collect(row, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Views that are INVISIBLE or GONE are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, and the others are trimmed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** A finger's tap on a view: down, then up. */
    static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // Both events share the down time. The up comes 50 ms later, at the view's centre in its
        // own coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The phone's connection goes down or comes back: the system updates it and broadcasts the change (sticky). */
    @SuppressWarnings("deprecation")
    static void connection(boolean connected) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reported as an available Wi-Fi network with subtype 0, in either the connected or the
        // disconnected state.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        // Sent sticky, so receivers registered later still get the last state.
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
