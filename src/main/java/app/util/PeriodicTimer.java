package app.util;

import android.os.Handler;

/**
 * Runs a listener periodically on the Handler's thread (the thread that constructs the timer), as
 * a Timer whose ticks are relayed through a Handler would.
 */
public class PeriodicTimer {
    /**
     * No-arg Handler binds to the constructing thread's Looper, so construct where a Looper
     * exists.
     */
    private Handler handler = new Handler();
    private boolean cancelled;
    private TickListener listener;

    /** Each call adds one more schedule, with a fixed delay of period ms between ticks. */
    public final void startPeriodic(final long period, long initialDelay) {
        if (cancelled) {
            throw new IllegalStateException("Timer already cancelled.");
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(this, period);
                notifyListener();
            }
        }, initialDelay);
    }

    /**
     * Cancelling is final; startPeriodic afterwards throws IllegalStateException.
     */
    public final void stop() {
        cancelled = true;
        handler.removeCallbacksAndMessages(null);
    }

    public interface TickListener {
        void dispatch();
    }

    public final void setListener(TickListener listener) {
        this.listener = listener;
    }

    public final void notifyListener() {
        if (listener != null) listener.dispatch();
    }
}
