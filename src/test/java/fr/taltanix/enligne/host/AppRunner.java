package fr.taltanix.enligne.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.taltanix.enligne.ui.activities.SplashScreenActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app under Robolectric the way Android does: an intent starts an activity, the main
 * looper runs while the network answers, and each activity the app starts is started in turn.
 */
public class AppRunner {

    public interface Condition {
        boolean holds(Activity activity);
    }

    private static final List<AppRunner> opened = new ArrayList<>();

    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    private final Set<Activity> covered = new HashSet<>();
    private final List<Intent> outside = new ArrayList<>();
    private Activity current;

    {
        opened.add(this);
    }

    /**
     * Opens the launcher activity with a deep link, as a tap on a parionsweb:// link does.
     */
    public AppRunner open(String deeplink) {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink)).setClass(org.robolectric.RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
        return this;
    }

    /**
     * Starts the activity an intent names, as another app (a notification, the SDK) does.
     */
    public AppRunner open(Intent intent) {
        start(intent);
        return this;
    }

    public Activity current() {
        return current;
    }

    /**
     * The intents the app started for other apps (no component of its own: chooser, mail, store,
     * browser), in order, as runUntil and follow passed them.
     */
    public List<Intent> outside() {
        return outside;
    }

    /**
     * Lets the app run, following the activities it starts, until the condition holds.
     */
    public Activity runUntil(Condition condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.holds(current)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("still on " + current.getClass().getSimpleName() + " after " + timeoutMillis + " ms, showing " + visibleTexts());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                start(next);
            } else if (next != null) {
                outside.add(next);
            }
            sleep(10);
        }
        return current;
    }

    /**
     * Like runUntil, with the lifecycle Android gives an activity that a new one covers: paused
     * before the new one is created, stopped once it shows (and destroyed if it had finished).
     * Activities still running under the current one (as open leaves them) are paused and stopped
     * first.
     */
    public Activity follow(Condition condition, long timeoutMillis) {
        for (ActivityController<? extends Activity> controller : started) {
            if (controller.get() != current && covered.add(controller.get())) {
                controller.pause().stop();
            }
        }
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.holds(current)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("still on " + current.getClass().getSimpleName() + " after " + timeoutMillis + " ms, showing " + visibleTexts());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                ActivityController<? extends Activity> below = started.get(started.size() - 1);
                below.pause();
                start(next);
                below.stop();
                if (below.get().isFinishing()) {
                    started.remove(below);
                    below.destroy();
                } else {
                    covered.add(below.get());
                }
            } else if (next != null) {
                outside.add(next);
            }
            sleep(10);
        }
        return current;
    }

    /**
     * Goes back from the current activity, once it has finished, to the one that started it,
     * which comes to the front again and receives the result the finished one set, as Android
     * hands it over.
     */
    public Activity back() {
        ActivityController<? extends Activity> done = started.remove(started.size() - 1);
        Activity finished = done.get();
        ActivityController<? extends Activity> previous = started.get(started.size() - 1);
        current = previous.get();
        // after follow, the lifecycle Android gives both: the one it covered comes back in front
        boolean wasCovered = covered.remove(current);
        if (wasCovered) {
            done.pause();
            previous.restart();
        }
        shadowOf(current).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        if (wasCovered) {
            previous.resume();
            done.stop().destroy();
        }
        return current;
    }

    /**
     * Leaves the app: every started activity that still runs is paused and stopped.
     */
    public void leave() {
        for (ActivityController<? extends Activity> controller : started) {
            if (covered.add(controller.get())) {
                controller.pause().stop();
            }
        }
    }

    /**
     * Leaves the app as every runner of the test opened it, then lets the main looper draw what
     * its screens left pending, so that none of them draws or polls in the next test.
     */
    public static void leaveAll() {
        for (AppRunner runner : opened) {
            runner.leave();
        }
        opened.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Brings the current activity to the front again as Android does when the user comes back to
     * it: paused and stopped while it was hidden, then restarted and resumed.
     */
    public Activity comeBack() {
        started.get(started.size() - 1).pause().stop().restart().resume();
        return current;
    }

    /**
     * Recreates the current activity from the state it saved, as Android does when the phone turns.
     */
    public Activity recreate() {
        ActivityController<? extends Activity> controller = started.get(started.size() - 1);
        current = controller.recreate().get();
        return current;
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            started.add(controller);
            current = controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The visible texts of the current screen, in layout order.
     */
    public List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        collect(current.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Draws the current screen into a PNG file.
     */
    public File screenshot(File file) throws IOException {
        View root = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
