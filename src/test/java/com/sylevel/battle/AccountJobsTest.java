/*
 * Runs the title-screen and role-creation flows end to end under Robolectric, with GameFixture's
 * StandInServer answering the network calls. title() builds a LoginActivity, records it in shown
 * and waits for the zone list. tap comes from GameFixture, and until() keeps running the main
 * looper until a server answer lands, failing after 8 s with the tips and screen texts. Results
 * are read from the screen, from GameFixture.tips(), from ItemUtil's static fields and from the
 * encrypted files at ItemUtil's paths. server() resets that shared static state before each test.
 */
package com.sylevel.battle;

import static com.sylevel.battle.GameFixture.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.concurrent.Callable;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import app.ui.widget.FileUtil;
import app.ui.widget.PopupPanel;

/** The account jobs of the title screen (LoginActivity) and role creation, against the StandInServer. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void server() {
        GameFixture.server.baseUrl(); // starts it before ServerUrls loads
        // a new process: no zone chosen, no tips showing
        ItemUtil.serverZone = "temp";
        // PopupPanel's lists are static and keep their entries between tests, so they are emptied
        // here.
        PopupPanel.items.clear();
        PopupPanel.labels.clear();
    }

    @Test
    public void zoneListLoadsAndPickingAZoneStoresIt() throws Exception {
        // title() has already waited for the list, so the first zone is both shown and stored in
        // the encrypted zone file.
        LoginActivity title = title();
        assertEquals(StandInServer.ZONES[0], title.mainMenu.zoneLabel.getText2());
        assertEquals(StandInServer.ZONES[0], zoneFile());

        tap(title.mainMenu.zoneSwitcher);
        assertTrue(title.serverList.rootLayout.getView().isShown());
        // Finds the TextView showing the second zone, then climbs to the RecyclerView's direct
        // child, the row. performClick returns true only when that view has a click listener, so
        // the assert shows the row itself takes the tap.
        View row = find(title.serverList.footerView.getView(), StandInServer.ZONES[1]);
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        assertTrue(row.performClick());
        // Runs the work the click posted. After that the list is hidden, and both the label and
        // the file hold the second zone.
        idle();
        assertFalse(title.serverList.rootLayout.getView().isShown());
        assertEquals(StandInServer.ZONES[1], title.mainMenu.zoneLabel.getText2());
        assertEquals(StandInServer.ZONES[1], zoneFile());
    }

    @Test
    public void passwordLoginChecksInputAndSavesAccount() throws Exception {
        LoginActivity title = title();
        tap(title.mainMenu.accountRow);
        assertTrue(title.loginView.rootLayout.getView().isShown());
        // Three characters each fail the six-character minimum, and the empty pair then fails the
        // emptiness check. Both tips are asserted without until, so these checks do not wait on
        // the server.
        login(title, "abc", "123");
        assertTrue(GameFixture.tips().contains("账号和密码不能少于6字符"));
        login(title, "", "");
        assertTrue(GameFixture.tips().contains("账号和密码不能为空"));

        // A valid pair goes to the server. Success closes the login view, the account file holds
        // the pair as encrypted JSON, and ItemUtil.userName takes the account.
        login(title, "player01", "secret01");
        until(() -> GameFixture.tips().contains("登录成功"));
        assertFalse(title.loginView.rootLayout.getView().isShown());
        JSONObject account = new JSONObject(SecureStrings.decryptString(FileUtil.readText(ItemUtil.yunbaseLoginPath, "UTF-8"), ""));
        assertEquals("player01", account.getString("user"));
        assertEquals("secret01", account.getString("pass"));
        assertEquals("player01", ItemUtil.userName);

        // A wrong password shows its error as text on the screen, read through StartRun.texts,
        // rather than as a tip.
        login(title, "player01", "wrong001");
        until(() -> StartRun.texts(title).contains("密码错误"));
    }

    @Test
    public void startGameBindsTapTapThenTheSignatureCheckRefuses() throws Exception {
        LoginActivity title = title();
        // Starting without a login gives a tip and opens the login view.
        tap(title.mainMenu.startButton);
        assertTrue(GameFixture.tips().contains("请先登录账号"));
        assertTrue(title.loginView.rootLayout.getView().isShown());
        login(title, "player02", "secret02");
        until(() -> GameFixture.tips().contains("登录成功"));

        // The first start after login asks for a binding. Tapping bindIcon completes it, closes
        // the dialog and asks for a new login.
        tap(title.mainMenu.startButton);
        until(() -> title.mainMenu.bindDialogPanel.getView().isShown());
        tap(title.mainMenu.bindIcon);
        until(() -> GameFixture.tips().contains("绑定成功，请重新登录"));
        assertFalse(title.mainMenu.bindDialogPanel.getView().isShown());

        // The next start fails the signature check: a toast appears, then the activity finishes
        // and the process is killed.
        tap(title.mainMenu.startButton);
        until(() -> "此应用为盗版，请安装正版！".equals(ShadowToast.getTextOfLatestToast()));
        until(() -> title.isFinishing() && ShadowProcess.wasKilled(Process.myPid())); // finish, then exit, on another thread
        // No next activity was started, and the saved account holds no tapid key after the
        // refusal.
        assertNull(shadowOf(title).getNextStartedActivity());
        JSONObject account = new JSONObject(SecureStrings.decryptString(FileUtil.readText(ItemUtil.yunbaseLoginPath, "UTF-8"), ""));
        assertFalse(account.has("tapid"));
    }

    @Test
    public void cloudArchiveShowsUploadsAndImports() throws Exception {
        GameFixture.loggedIn();
        LoginActivity title = title();
        // There is no cloud save for the fixture user, so the dialog says so, names the user and
        // hides confirmButton, leaving nothing to import.
        tap(title.mainMenu.cloudArchiveButton);
        until(() -> title.archiveDialog.emptyText.getText2().contains("未找到存档！"));
        assertTrue(title.archiveDialog.emptyText.getText2().contains(GameFixture.USER));
        assertFalse(title.archiveDialog.confirmButton.getView().isShown());

        // On this dialog dismissButton uploads: the success tip appears, then the save's time is
        // listed. A second upload right after is refused by the five-minute limit, which becomes
        // the newest tip.
        tap(title.archiveDialog.dismissButton);
        until(() -> GameFixture.tips().contains("存档上传成功"));
        until(() -> title.archiveDialog.emptyText.getText2().contains("存档时间"));
        tap(title.archiveDialog.dismissButton);
        assertTrue(GameFixture.tips().get(GameFixture.tips().size() - 1).startsWith("每5分钟只能上传1次"));

        // The local save is deleted first, so if the file exists after the import it can only come
        // from the cloud copy.
        FileUtil.delete(ItemUtil.db1Path);
        tap(title.archiveDialog.confirmButton);
        until(() -> GameFixture.tips().contains("云存档导入成功"));
        assertTrue(new java.io.File(ItemUtil.db1Path).exists());
    }

    @Test
    public void deleteArchiveRemovesTheZoneSave() throws Exception {
        GameFixture.loggedIn();
        LoginActivity title = title();
        // A logged-in save has a nonzero login timestamp, and deleting the zone's save resets it
        // to 0 in ItemUtil.resultJson. The tip is checked without waiting, so the delete completes
        // within the tap.
        assertTrue(new JSONObject(ItemUtil.resultJson).getLong("登录时间戳") > 0);
        tap(title.mainMenu.deleteArchiveButton);
        assertTrue(title.archiveDialog.emptyText.getText2().contains(GameFixture.ZONE));
        tap(title.archiveDialog.confirmButton);
        assertTrue(GameFixture.tips().contains("删档成功"));
        assertEquals(0, new JSONObject(ItemUtil.resultJson).getLong("登录时间戳"));
    }

    @Test
    public void linksOpenAndExitEndsTheProcess() throws Exception {
        LoginActivity title = title();
        tap(title.mainMenu.moreGamesText);
        // Each link starts an activity, and only the data of its intent is checked.
        assertEquals("https://studio.example", shadowOf(title).getNextStartedActivity().getDataString());
        tap(title.mainMenu.officialGroupText);
        assertTrue(shadowOf(title).getNextStartedActivity().getDataString().contains("123456789"));
        // Exit both finishes the activity and kills the process, as Robolectric's shadows record.
        tap(title.mainMenu.exitButton);
        assertTrue(title.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** The name checks; back goes to the title screen; a valid name creates the role and enters the game. */
    @Test
    public void createRoleChecksTheNameThenEntersTheGame() throws Exception {
        GameFixture.loggedIn();
        // Command 1002 opens role creation for the logged-in fixture account.
        CreateRoleActivity activity = Robolectric.buildActivity(CreateRoleActivity.class,
                new Intent().putExtra("指令", 1002)).setup().get();
        // restartButton with an empty name is refused. The input then keeps only the first six of
        // the eight characters typed.
        tap(activity.ui.restartButton);
        assertTrue(GameFixture.tips().contains("名称不能为空"));
        activity.ui.nameInput.getView().setText("青云子七八九十");
        assertEquals("青云子七八九", activity.ui.nameInput.getText2());

        // homeButton goes back to LoginActivity with command 1004.
        tap(activity.ui.homeButton);
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(1004, back.getIntExtra("指令", 0));

        Thread.sleep(300); // the click throttle's window
        // GameFixture.createRole submits a valid name and returns the intent into the game,
        // command 1003. until then waits for the server-backed save to load with 注册 set to 1, and
        // the name is checked after it.
        Intent game = GameFixture.createRole("青云子");
        assertEquals(1003, game.getIntExtra("指令", 0));
        until(() -> ItemUtil.loadSaveData() != null && new JSONObject(ItemUtil.resultJson).optInt("注册") == 1);
        assertEquals("青云子", new JSONObject(ItemUtil.resultJson).getString("名称"));
    }

    /**
     * The activity whose screen texts until() prints on a timeout; only title() sets it.
     */
    private static android.app.Activity shown;

    /** The title screen with the zone list loaded. */
    private static LoginActivity title() throws Exception {
        LoginActivity title = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("指令", 1001)).setup().get();
        shown = title;
        // The label shows a loading text until the zone list arrives from the server.
        until(() -> !title.mainMenu.zoneLabel.getText2().equals("正在获取列表"));
        return title;
    }

    /**
     * Fills both fields and taps the login button. A server answer comes later, so callers wait
     * for it with until.
     */
    private static void login(LoginActivity title, String account, String password) throws InterruptedException {
        title.loginView.accountInput.getView().setText(account);
        title.loginView.passwordInput.getView().setText(password);
        tap(title.loginView.loginButton);
    }

    private static String zoneFile() {
        // The zone file is stored encrypted, and this returns its plain text.
        return SecureStrings.decryptString(FileUtil.readText(ItemUtil.serverLoginPath, "UTF-8"), "");
    }

    /**
     * A depth-first search that returns the first TextView whose text equals text, hidden ones
     * included, or null when none matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A tap; taps closer than the buttons' click interval (240 ms) are ignored, as for a user. */
    private static void idle() {
        // Runs the tasks the main looper has ready now, without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (the server answers on other threads). */
    private static void until(Callable<Boolean> condition) throws Exception {
        // The 8 s deadline uses wall-clock time, because the server answers on real threads rather
        // than on the looper's clock.
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            // Idles before each check so callbacks posted by the server threads run first. The 20
            // ms sleep gives those threads time between rounds.
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; tips " + GameFixture.tips() + ", screen " + StartRun.texts(shown));
            }
            Thread.sleep(20);
        }
    }
}
