package fr.taltanix.modules.core.presenters;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import fr.taltanix.modules.core.R;
import fr.taltanix.modules.core.common.SimpleCountDownTimer;

/**
 * Shows the responsible-gaming (INPES) messages in turn: the message changes at each hour of the
 * day given as data source, and a count-down timer switches it when the next of those hours comes.
 */
public class InpesPresenter {

    public interface View {
        void onStart();

        void onUpdateInpesMessage(int resourceDrawable);
    }

    private static final int[] MESSAGES = {R.drawable.inpes_1, R.drawable.inpes_2};
    private static final long MILLIS_PER_HOUR = 60L * 60L * 1000L;

    private View view;
    private final List<Integer> hours = new ArrayList<>();
    private SimpleCountDownTimer countDownTimer;

    public void setView(View view) {
        this.view = view;
    }

    /**
     * The hours of the day (0 to 23) at which the message changes.
     */
    public void setDataSource(List<Integer> hours) {
        this.hours.clear();
        if (hours != null) {
            this.hours.addAll(hours);
        }
        // Sorted so the first hour above the current one is the next change, and the first of the
        // list is tomorrow's first change.
        Collections.sort(this.hours);
    }

    /**
     * Shows the message of the current hour.
     */
    public void initialize() {
        if (view != null) {
            // The index is how many hours have been reached, modulo the two messages. With hours 8
            // and 20, at 10 h one is reached, giving inpes_2; before 8 h none is, giving inpes_1.
            // With no hours it is always inpes_1.
            view.onUpdateInpesMessage(MESSAGES[passedHours(currentHour()) % MESSAGES.length]);
        }
    }

    public void start() {
        if (view != null) {
            view.onStart();
        }
    }

    /**
     * Starts a timer that ends at the next hour of the data source and shows its message then.
     */
    public void initializeCounDownTimer() {
        // Cancelled first so repeated resume calls never leave two timers running.
        cancelTimer();
        if (hours.isEmpty()) {
            return;
        }
        Calendar now = Calendar.getInstance();
        Calendar next = (Calendar) now.clone();
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        // The earliest hour is kept when no hour comes later today.
        int nextHour = hours.get(0);
        for (Integer h : hours) {
            if (h > hour) {
                nextHour = h;
                break;
            }
        }
        next.set(Calendar.HOUR_OF_DAY, nextHour);
        // No hour later today: the change is tomorrow at the first hour. At 22 h with hours 8 and
        // 20, the timer ends at 8:00 the next day.
        if (nextHour <= hour) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        countDownTimer = new SimpleCountDownTimer(next.getTimeInMillis() - now.getTimeInMillis(), MILLIS_PER_HOUR) {
            @Override
            public void onFinish() {
                // Shows the new message and arms the timer for the following hour, so the changes
                // chain on.
                initialize();
                initializeCounDownTimer();
            }
        };
        countDownTimer.start();
    }

    public void resume() {
        initialize();
        initializeCounDownTimer();
    }

    public void pause() {
        cancelTimer();
    }

    public void destroy() {
        cancelTimer();
        view = null;
    }

    private int currentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /**
     * How many of the data source's hours the given hour has reached.
     */
    private int passedHours(int hour) {
        int passed = 0;
        for (Integer h : hours) {
            if (h <= hour) {
                passed++;
            }
        }
        return passed;
    }

    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
