/*
 * Wraps an Android CountDownTimer and relays its tick and finish callbacks to listeners set at any
 * time. Each tick and the finish go through notifyTick and notifyFinish, which skip a listener
 * that is not set. cancel needs a prior startCountdown call.
 */
package app.util;

import android.os.CountDownTimer;

public class CountdownHelper {
    private CountDownTimer timer;

    /**
     * Each call creates and starts a new timer and keeps only that one, so cancel reaches only the
     * most recent timer.
     */
    public final void startCountdown(long millisInFuture, long countDownInterval) {
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                notifyTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                notifyFinish();
            }
        };
        timer.start();
    }

    /**
     * Requires startCountdown to have run first; until then timer is null.
     */
    public final void cancel() {
        timer.cancel();
    }

    public interface CountdownTickListener {
        void dispatch(long milliseconds);
    }

    private CountdownTickListener tickListener;

    public final void setTickListener(CountdownTickListener listener) {
        this.tickListener = listener;
    }

    /**
     * A null listener makes this a no-op. Ticks arriving before a listener is set are dropped.
     */
    public final void notifyTick(long milliseconds) {
        if (tickListener != null) tickListener.dispatch(milliseconds);
    }

    public interface CountdownFinishListener {
        void dispatch();
    }

    private CountdownFinishListener finishListener;

    public final void setFinishListener(CountdownFinishListener listener) {
        this.finishListener = listener;
    }

    /**
     * Does nothing when no finish listener is set.
     */
    public final void notifyFinish() {
        if (finishListener != null) finishListener.dispatch();
    }

}
