/*
 * Robolectric tests that walk through the program's first screens. The splash shows its notice and
 * then hands off to AgreementActivity. On the agreement screen, the agree, back, reject and known
 * buttons switch pages, exit, or confirm. Confirming writes a marker file under the storage root,
 * and that file makes any later AgreementActivity forward straight to LaunchActivity, which in
 * turn starts the login screen. Every tap goes through click, which runs the main looper's queued
 * work before the assertions read the screen.
 */
package com.sylevel.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;
import java.io.File;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;

import app.ui.widget.StorageUtil;

/** The first screens: splash notice, agreement (agree, back, decline, confirm), launch. */
@RunWith(RobolectricTestRunner.class)
public class FirstScreensTest {

    @Test
    public void splashShowsHealthNoticeThenOpensAgreement() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(StartRun.texts(splash).get(0).startsWith("《健康游戏忠告》"));
        // Unlike the launch test, which reads the next started activity at once, the splash's
        // hand-off is awaited here with a 3000 ms bound.
        Intent next = StartRun.awaitNext(splash, 3000);
        assertEquals(AgreementActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 makes a missing 指令 extra fail the check, not just a wrong value.
        assertEquals(1001, next.getIntExtra("指令", 0));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void agreeShowsAgreementPageAndBackReturns() {
        AgreementActivity activity = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        assertTrue(StartRun.texts(activity).contains("同意"));
        click(activity.views.agreeButton.getView());
        // getLastLoadedUrl pins the exact asset path that the agree tap loads into the web view.
        assertEquals("file:///android_asset/agreement/chongzu.html",
                shadowOf((WebView) activity.views.webView.getView()).getLastLoadedUrl());
        List<String> texts = StartRun.texts(activity);
        assertTrue(texts.contains("已阅读并知晓"));
        // The agree label is gone, so the page replaces the first button set, and the back tap
        // below must bring it back.
        assertFalse(texts.contains("同意"));
        click(activity.views.backButton.getView());
        texts = StartRun.texts(activity);
        assertTrue(texts.contains("同意"));
        assertFalse(texts.contains("已阅读并知晓"));
    }

    @Test
    public void declineExits() {
        AgreementActivity activity = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        click(activity.views.rejectButton.getView());
        assertTrue(activity.isFinishing());
        // ShadowProcess records the kill instead of ending the test JVM, and no next activity may
        // have been started.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void confirmOpensLaunchAndLaterStartsSkipTheAgreement() {
        AgreementActivity activity = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        File marker = new File(StorageUtil.getRootPath(activity) + "/base/agreement.tsdb");
        // This is a precondition: confirming is what creates the marker, so it must be absent
        // before the taps.
        assertFalse(marker.exists());
        click(activity.views.agreeButton.getView());
        click(activity.views.knownButton.getView());
        // the system answers the permission request
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // requested permission counts as granted.
        int[] results = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        assertEquals(LaunchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(marker.exists());

        // A fresh screen built after the marker exists must skip the agreement, start
        // LaunchActivity and finish itself.
        AgreementActivity again = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        assertEquals(LaunchActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void launchOpensLogin() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.sylevel.battle.LoginActivity", next.getComponent().getClassName());
        assertEquals(1001, next.getIntExtra("指令", 0));
        assertTrue(activity.isFinishing());
    }

    private static void click(View view) {
        // performClick returns true only when a click listener handled the tap, and idle then runs
        // whatever that listener posted.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
