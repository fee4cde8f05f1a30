/*
 * Drives CountdownHelper and PeriodicTimer on Robolectric's main looper, where idleFor advances
 * the looper's clock and runs whatever falls due. The countdown test checks three things: ticks
 * come before the end, the finish listener fires only once, and cancel right after a start stops a
 * later finish. The periodic test checks that every tick runs on the main thread and that ticks
 * end after stop.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The countdown behind request timeouts and the periodic timer behind the battle loop. */
@RunWith(RobolectricTestRunner.class)
public class TimersTest {

    @Test
    public void countdownTicksThenFinishesOnceAndCancelStopsIt() {
        final List<Long> ticks = new ArrayList<>();
        // One-element arrays let the anonymous listeners change counts that the test reads
        // afterwards.
        final int[] finished = {0};
        CountdownHelper countdown = new CountdownHelper();
        countdown.setTickListener(new CountdownHelper.CountdownTickListener() {
            @Override
            public void dispatch(long milliseconds) {
                ticks.add(milliseconds);
            }
        });
        countdown.setFinishListener(new CountdownHelper.CountdownFinishListener() {
            @Override
            public void dispatch() {
                finished[0]++;
            }
        });
        // A countdown of 3000 ms. After 1500 ms of looper time at least one tick has come, but the
        // finish has not.
        countdown.startCountdown(3000, 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(0, finished[0]);
        // The first tick's value is at most 3000, the length passed in.
        assertTrue(ticks.size() >= 1 && ticks.get(0) <= 3000);
        // This brings the clock to 4500 ms, past the end, and the finish listener has run exactly
        // once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(1, finished[0]);

        countdown.startCountdown(3000, 1000);
        // Cancelled before any idling. Even 5000 ms later the finish count is still 1, so this
        // second run never finishes.
        countdown.cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(1, finished[0]);
    }

    @Test
    public void periodicTimerTicksOnMainThreadUntilStopped() {
        final int[] ticks = {0};
        // Under Robolectric the test thread is the main looper's thread, so every listener call
        // should see this thread.
        final Thread main = Thread.currentThread();
        final boolean[] offMain = {false};
        PeriodicTimer timer = new PeriodicTimer();
        timer.setListener(new PeriodicTimer.TickListener() {
            @Override
            public void dispatch() {
                if (Thread.currentThread() != main) offMain[0] = true;
                ticks[0]++;
            }
        });
        // After 200 ms of looper time at least three ticks must have run, and none of them off the
        // main thread.
        timer.startPeriodic(10, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(ticks[0] >= 3);
        assertTrue(!offMain[0]);

        timer.stop();
        // Runs whatever was already queued when stop returned, so the snapshot includes it and
        // only a later tick could change the count.
        shadowOf(Looper.getMainLooper()).idle();
        int stoppedAt = ticks[0];
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(stoppedAt, ticks[0]);
    }
}
