package fr.taltanix.enligne.jobs;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fr.taltanix.enligne.datas.CompetitionsFilterProvider;
import fr.taltanix.enligne.datas.EptFilterProvider;
import fr.taltanix.enligne.host.AppRunner;
import fr.taltanix.enligne.new_struct.home.view.HomeActivity;
import fr.taltanix.standin.StandInServer;

import java.util.Collections;

/**
 * Shared steps of the job tests: the start from the launcher, taps on what the user sees, waits.
 */
final class Jobs {

    private Jobs() {
    }

    private static AppRunner last;

    /**
     * The README's start: the launcher with the stand-in's catalog, up to the home screen. The app
     * a previous start opened is left first.
     */
    static AppRunner start(StandInServer server) {
        if (last != null) {
            last.leave();
        }
        last = new AppRunner().open("parionsweb://launcher?url=" + server.baseUrl());
        until(last, HomeActivity.class, "Olympique de Marseille");
        return last;
    }

    /** No sport or competition chosen in the filters, which the app keeps for its whole run. */
    static void noFilter() {
        // Both providers are single instances that outlive the test, so their selection is emptied
        // and validated empty, or one test's filter would carry over into the next.
        for (EptFilterProvider filter : new EptFilterProvider[]{EptFilterProvider.Companion.getInstance(), CompetitionsFilterProvider.Companion.getInstance()}) {
            filter.emptySelection();
            filter.validateSelection(Collections.emptyList());
        }
        CompetitionsFilterProvider.Companion.getInstance().setFavoriteIsSelected(false);
    }

    static boolean shows(AppRunner app, String text) {
        // A partial match: a shown text counts when it holds the text anywhere, unlike find, which
        // needs the whole trimmed text.
        return app.visibleTexts().stream().anyMatch(shown -> shown.contains(text));
    }

    /** Runs the app until an activity of that type shows the text (any text when null). */
    static <T extends Activity> T until(AppRunner app, Class<T> type, String text) {
        // Fails if no such activity shows the text within 30 s.
        return type.cast(app.runUntil(activity -> type.isInstance(activity) && (text == null || shows(app, text)), 30000));
    }

    /** As until, the activities that others cover being paused and stopped as Android does. */
    static <T extends Activity> T reach(AppRunner app, Class<T> type, String text) {
        return type.cast(app.follow(activity -> type.isInstance(activity) && (text == null || shows(app, text)), 30000));
    }

    /** A tap on the shown text: the click goes to the view, or its nearest ancestor, that takes clicks. */
    static void tap(AppRunner app, String text) {
        View view = find(app.current().getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on " + app.current().getClass().getSimpleName() + ": " + app.visibleTexts());
        }
        tap(view);
    }

    /** A tap on the text shown inside a view. */
    static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + root);
        }
        tap(view);
    }

    private static void tap(View view) {
        // Climbs from the text to the first view that takes clicks, stopping at a list row (a
        // direct child of a RecyclerView); fails when it reaches the top of the tree.
        while (!view.hasOnClickListeners() && !view.isClickable() && !(view.getParent() instanceof RecyclerView)) {
            if (!(view.getParent() instanceof View)) {
                throw new AssertionError("nothing takes a tap there");
            }
            view = (View) view.getParent();
        }
        // A view with click listeners, or any view outside a list, gets a click; only a list row
        // without listeners is touched.
        if (view.hasOnClickListeners() || !(view.getParent() instanceof RecyclerView)) {
            view.performClick();
            return;
        }
        // a list row that takes touches rather than clicks: a press and a release on it
        long now = SystemClock.uptimeMillis();
        // Press and release at the row's centre 80 ms apart, short enough to be a tap and not a
        // long press.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    /** The shown text view with that text inside a view, null when there is none. */
    static View find(View view, String text) {
        // A hidden view and everything under it are skipped.
        if (!view.isShown()) {
            return null;
        }
        // The whole text must match once trimmed; depth-first, so the first match in child order
        // wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Fails, listing the offer calls, unless the server was asked for a path holding all the parts. */
    static void assertAsked(StandInServer server, String... parts) {
        if (!asked(server, parts)) {
            StringBuilder calls = new StringBuilder();
            // Only the offer calls are listed, to keep the failure message short.
            server.requestLog().stream().filter(line -> line.contains("/offer/")).forEach(line -> calls.append("\n  ").append(line));
            throw new AssertionError("no call with " + String.join(", ", parts) + " among" + calls);
        }
    }

    /** Runs the app until the server is asked for a path holding all the parts, or fails. */
    static void untilAsked(AppRunner app, StandInServer server, String... parts) {
        try {
            // follow fails with an AssertionError after 10 s; assertAsked then checks again and
            // fails with the list of calls, or passes if the call came in the meantime.
            app.follow(activity -> asked(server, parts), 10000);
        } catch (AssertionError e) {
            assertAsked(server, parts);
        }
    }

    /** Whether the server was asked for a path holding all the parts. */
    static boolean asked(StandInServer server, String... parts) {
        // One logged call must hold every part. With no parts, any logged call matches, and an
        // empty log never does.
        return server.requestLog().stream().anyMatch(line -> {
            for (String part : parts) {
                if (!line.contains(part)) {
                    return false;
                }
            }
            return true;
        });
    }
}
