// Replacement for the ibrarybasic library's YTCaptchaController: the once-a-second countdown after a code was sent.
package com.qbafb.ibrarybasic.count;

import android.os.Handler;
import android.os.Looper;

public class YTCaptchaController {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IStationFactory factory;
    private int left;

    public YTCaptchaController(TimerAim aim) {
    }

    public void setFactory(IStationFactory factory) {
        this.factory = factory;
    }

    /** mobile is a well-formed mainland mobile number and no countdown is running, so a code may be asked for. */
    public boolean isHit(String mobile) {
        return left == 0 && mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    /** Shows seconds - 1, seconds - 2 ... 1 through setDisable, one a second, then setAble. */
    public void startTimer(int seconds) {
        handler.removeCallbacksAndMessages(null);
        left = seconds;
        tick();
    }

    private void tick() {
        left--;
        if (left <= 0) {
            stopTimer();
            return;
        }
        if (factory != null) factory.setDisable(String.valueOf(left));
        handler.postDelayed(this::tick, 1000);
    }

    public void stopTimer() {
        handler.removeCallbacksAndMessages(null);
        left = 0;
        if (factory != null) factory.setAble("0");
    }

    public void quitAndClean() {
        handler.removeCallbacksAndMessages(null);
        left = 0;
        factory = null;
    }
}
