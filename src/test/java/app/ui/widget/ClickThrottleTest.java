/*
 * Checks the click throttle of ClickTextView and ClickImageView under Robolectric. A tap that
 * lands within ClickTextView.clickIntervalMs of an accepted tap is dropped, and that window is
 * shared by every ClickTextView instance, while a ClickImageView keeps a window of its own. Each
 * button's listener adds one to its own slot of count, so the asserts read how many taps got
 * through.
 */
package app.ui.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The click window of the Click* widgets: one per class, shared by its instances. */
@RunWith(RobolectricTestRunner.class)
public class ClickThrottleTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Slots 0 and 1 belong to the text buttons built by textButton; slot 2 belongs to the image
     * button.
     */
    private final int[] count = new int[3];

    /**
     * Builds a ButtonView, typed as ClickTextView, with clicks on. Each tap that passes the
     * throttle calls dispatch, which adds one to count[slot].
     */
    private ClickTextView textButton(final int slot) {
        ClickTextView button = new ButtonView(context);
        button.setClickEnabled(true);
        button.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                count[slot]++;
            }
        });
        return button;
    }

    @Test
    public void tapsInsideTheWindowAreDroppedForEveryTextButton() throws Exception {
        ClickTextView first = textButton(0);
        ClickTextView second = textButton(1);
        // The first tap loads the flash animation's classes, which can outlast the window.
        first.getView().performClick();
        // Waits one full window, so the next tap counts however long the first tap took.
        Thread.sleep(ClickTextView.clickIntervalMs);
        first.getView().performClick();
        first.getView().performClick();
        // The repeat tap on first and the tap on second both fall inside the window opened by the
        // accepted tap above. count[0] ends at 2 and count[1] stays 0, so the window is shared
        // across instances.
        second.getView().performClick();
        assertEquals(2, count[0]);
        assertEquals(0, count[1]);
        // Once the window has passed, second's own tap gets through.
        Thread.sleep(ClickTextView.clickIntervalMs);
        second.getView().performClick();
        assertEquals(1, count[1]);
    }

    @Test
    public void imageButtonsKeepTheirOwnWindow() throws Exception {
        ClickTextView text = textButton(0);
        ClickImageView image = new ImageWidget(context);
        image.setClickEnabled(true);
        image.setTapListener(new ClickImageView.TapListener() {
            @Override
            public void dispatch() {
                count[2]++;
            }
        });
        // Waits out any window left by an earlier ClickTextView tap, so the text tap below is
        // accepted.
        Thread.sleep(ClickTextView.clickIntervalMs);
        text.getView().performClick();
        // Accepted right after the text tap, because ClickImageView's window is separate.
        image.getView().performClick();
        assertEquals(1, count[0]);
        assertEquals(1, count[2]);
    }
}
