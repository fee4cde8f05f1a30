package app.util;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs a TimerTask on a background thread and relays each tick through a Handler, so the listener
 * runs on the Handler's thread.
 */
public class PeriodicTimer {
    private Timer timer = new Timer();
    /**
     * No-arg Handler binds to the constructing thread's Looper, so construct where a Looper
     * exists.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            notifyListener();
        }
    };
    private TickListener listener;

    public final void startPeriodic(long period, long initialDelay) {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, initialDelay, period);
    }

    /**
     * Cancelling a Timer is final; startPeriodic afterwards throws IllegalStateException.
     */
    public final void stop() {
        timer.cancel();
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
