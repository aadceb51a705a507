/*
 * CountDownTimer whose onTick and onFinish do nothing, so a subclass overrides only the callback
 * it needs.
 */
package fr.taltanix.modules.core.common;

import android.os.CountDownTimer;

public class SimpleCountDownTimer extends CountDownTimer {

    public SimpleCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {}

    @Override
    public void onFinish() {}
}
