/*
 * Runs the character-creation screen: it loads the existing save into roleData, validates the
 * typed name, fills roleData with starting values and saves it once the server has answered.
 * initViews wires everything; the create button's handler does the work. That handler checks name
 * length and the word list, then requires a chosen zone and a logged-in account, then writes the
 * starting fields. Only after that does it request the time URL through the shared socket. The
 * server time, taken from the decrypted response, is written into roleData before the save is
 * written and the screen moves to BattleContext after a one-second pause.
 */
package com.sylevel.battle;

import android.content.Intent;

import org.json.JSONObject;

import app.ui.widget.ActivityHelper;
import app.ui.widget.AppContext;
import app.ui.widget.BaseView;
import app.ui.widget.ClickTextView;
import app.ui.widget.PopupPanel;
import app.ui.widget.TimeUtil;
import app.ui.widget.ViewAnimator;

import app.text.CharSequenceUtils;
import app.text.LongFormatter;
import app.text.ObjectStrings;
import app.text.StringUtils;

public class CreateRoleActivity extends AppContext {
    /**
     * Root view; its nameInput, homeButton and restartButton are wired in initViews.
     */
    public RebirthView ui;
    public PopupPanel tipView;
    /**
     * Shows "connecting" while the time request runs, and the failure or timeout text afterwards.
     */
    public LoadingPopup loadingView;
    /**
     * Role record being built; replaced in initViews by the parsed save, then filled field by
     * field when the create button is tapped.
     */
    public JSONObject roleData;
    /**
     * A single requester reused by every create tap; its listeners are set again on each tap.
     */
    public HttpRequester socket;
	public CreateRoleActivity() {
        // Placeholder only: initViews overwrites roleData with the loaded save before any handler
        // can read it.
        roleData=new JSONObject();
        socket=new HttpRequester();
    }
    @Override
    public void onInit() {
        // Builds the screen and both popups against this activity; initViews and the handlers use
        // these fields directly.
        ui=new RebirthView(CreateRoleActivity.this);
        tipView=new PopupPanel(CreateRoleActivity.this);
        loadingView=new LoadingPopup(CreateRoleActivity.this);
    }
    /**
     * Left empty so the back key does nothing; the screen is left only through the home button or
     * a successful creation.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void initViews() {
        ActivityHelper.hideTitleBar(CreateRoleActivity.this);
        ActivityHelper.hideStatusBar(CreateRoleActivity.this);
        ActivityHelper.setKeepScreenOn(CreateRoleActivity.this,true);
        ActivityHelper.setOrientation(CreateRoleActivity.this,1);
		setContentView(ui);
        // Game paths are set first, then loadSaveData runs, and only then is resultJson parsed, so
        // roleData starts from the loaded save.
        GameSaveManager.initGamePaths(CreateRoleActivity.this);
        // Passes the same limit of 6 that the create handler later checks on the name.
        ViewStyler.setChineseOnlyFilter(ui.nameInput, 6);
        GameSaveManager.loadSaveData();
        // Clears the static initialized flag that is shared by all PopupPanel instances.
        PopupPanel.initialized = false;
        roleData = JsonObjects.parseObject(GameSaveManager.resultJson);
        // 返回按钮
        ViewAnimator.setRoundedBackground(ui.homeButton, 0, 3, 0xFF7B7B7B, 0.0);
        ui.homeButton.setClickEnabled(true);
        ui.homeButton.setDispatchListener(new ClickTextView.DispatchListener() {
                @Override
                public void dispatch() {
                    Intent i = new Intent();
                    // Command 1004 goes to LoginActivity; the success path sends 1003 to
                    // BattleContext instead.
                    i.putExtra("指令", 1004);
                    ActivityHelper.newActivity2(CreateRoleActivity.this, LoginActivity.class, i);
                    ActivityHelper.setTransition(CreateRoleActivity.this, 2);
                    finish();
                }
            });
		// The asset is decrypted once per screen setup and kept in memory for every later name
		// check.
		String data = AesUtil.decrypt(
			AssetReader.readAsset(CreateRoleActivity.this, "secure/bw.ini")
		);
        // Split on the pipe character, so an asset reading "ab|cd" gives the two entries "ab" and
        // "cd".
        String[] 敏感词 = StringUtils.split(data, "\\|");
        ui.nameInput.setFocusChangeListenerEnabled(true);
        // Hides the keyboard on every focus change, whether the input is gaining focus or losing
        // it.
        ui.nameInput.setFocusChangeListener(new BaseView.FocusChangeListener(){
                @Override
                public void dispatch(boolean value) {
                    ui.nameInput.hideKeyboard();
                }
            });

        // 创建按钮
        ui.restartButton.setClickEnabled(true);
        ui.restartButton.setDispatchListener(new ClickTextView.DispatchListener() {
                @Override
                public void dispatch() {
                    // A null or empty text stops here; the next branch then rejects names longer
                    // than six characters.
                    String name = ObjectStrings.toStringOf(ui.nameInput.getText2());
                    if (name == null || StringUtils.isEqual(name, "")) {
                        tipView.showTip("名称不能为空", "", 0, 0);
                        return;
                    } else if (CharSequenceUtils.length(name) < 1 || CharSequenceUtils.length(name) > 6) {
                        tipView.showTip("名称长度限制在1~6字符内", "", 0, 0);
                        return;
                    }
                    boolean 敏感内容 = false;
					// Any entry found anywhere inside the name rejects it, and the loop stops at
					// the first hit.
					for (String 敏感 : 敏感词) {
                        if (StringUtils.contains(name, 敏感)) {
                            敏感内容 = true;
                            break;
                        }
                    }
                    if (敏感内容) {
                        tipView.showTip("含有敏感内容", "", 0, 0);
						// Only the first matching entry is stripped from the input. With entries
						// "ab" and "cd" and the name "abcd", the input becomes "cd", and the next
						// tap flags "cd".
						for (String 敏感 : 敏感词) {
                            if (StringUtils.contains(name, 敏感)) {
                                ui.nameInput.setText2(StringUtils.replaceAll(name, 敏感, ""));
                                break;
                            }
                        }
                        return;
                    }
                    // "temp" is the value the two checks below reject, meaning no server zone has
                    // been picked or no account has logged in.
                    if (StringUtils.isEqual(GameSaveManager.serverZone, "temp")) {
                        tipView.showTip("请返回主页选择登录服区", "", 0, 0);
                        return;
                    }

                    if (StringUtils.isEqual(GameSaveManager.userName, "temp")) {
                        tipView.showTip("请返回主页登录账号", "", 0, 0);
                        return;
                    }
                    ui.nameInput.hideKeyboard();
                    // One encrypted "0" is reused for every counter that starts at zero; only the
                    // level starts at an encrypted "1".
                    String renmin = SecureStrings.encryptString("0", "");
                    String level = SecureStrings.encryptString("1", "");
                    JsonObjects.setValue(roleData, "名称", name);
                    JsonObjects.setValue(roleData, "等级", level);
                    JsonObjects.setValue(roleData, "金币", renmin);
                    JsonObjects.setValue(roleData, "银币", renmin);
                    JsonObjects.setValue(roleData, "经验", renmin);
                    JsonObjects.setValue(roleData, "性别", renmin);
                    JsonObjects.setValue(roleData, "形象", renmin);
                    JsonObjects.setValue(roleData, "职业", renmin);
                    JsonObjects.setValue(roleData, "天赋点", renmin);
                    JsonObjects.setValue(roleData, "服区", GameSaveManager.serverZone);
                    JsonObjects.setValue(roleData, "账号", GameSaveManager.userName);
                    // The login code is "Login" followed by the formatted current local time.
                    JsonObjects.setValue(roleData, "登录码", "Login" + LongFormatter.format(TimeUtil.now()));
                    // This local time is provisional; the response handler overwrites 注册时间 with
                    // the server's time.
                    JsonObjects.setValue(roleData, "注册时间", LongFormatter.format(TimeUtil.now()));
                    JsonObjects.setValue(roleData, "注册", 1);
                    JsonObjects.setValue(roleData, "剧情", 0);
                    // 角色属性
                    JSONObject roleAttr = (JSONObject) JsonObjects.get(roleData, "属性");
                    // Each starting attribute is stored through SecureStrings.encryptString rather
                    // than as a plain number.
                    String hp = SecureStrings.encryptString("1000", "");
                    String shanghai = SecureStrings.encryptString("80", "");
                    String gongji = SecureStrings.encryptString("220", "");
                    String speed = SecureStrings.encryptString("50", "");

                    String chuantou = SecureStrings.encryptString("20", "");
                    String jingli = SecureStrings.encryptString("50", "");
                    String tili = SecureStrings.encryptString("50", "");
                    String tizhi = SecureStrings.encryptString("10", "");
                    String liliang = SecureStrings.encryptString("10", "");
                    String minjie = SecureStrings.encryptString("10", "");
                    String zhili = SecureStrings.encryptString("10", "");

                    String kangbao = SecureStrings.encryptString("100", "");
                    String mingzhong = SecureStrings.encryptString("90", "");
                    String shanbi = SecureStrings.encryptString("8", "");
                    String lianji = SecureStrings.encryptString("20", "");
                    String baoji = SecureStrings.encryptString("8", "");
                    String baoshang = SecureStrings.encryptString("200", "");
                    String nubaoshanghai = SecureStrings.encryptString("120", "");
                    String nowtili = SecureStrings.encryptString("50", "");

                    String tilihuifu = SecureStrings.encryptString("15", "");
                    JsonObjects.setValue(roleAttr, "生命", hp);
                    JsonObjects.setValue(roleAttr, "防御", shanghai);
                    JsonObjects.setValue(roleAttr, "攻击", gongji);
                    JsonObjects.setValue(roleAttr, "速度", speed);
                    JsonObjects.setValue(roleAttr, "穿透", chuantou);
                    JsonObjects.setValue(roleAttr, "精力", jingli);
                    JsonObjects.setValue(roleAttr, "体力", tili);
                    JsonObjects.setValue(roleAttr, "体质", tizhi);
                    JsonObjects.setValue(roleAttr, "力量", liliang);
                    JsonObjects.setValue(roleAttr, "韧性", minjie);
                    JsonObjects.setValue(roleAttr, "智力", zhili);

                    JsonObjects.setValue(roleAttr, "抗暴", kangbao);
                    JsonObjects.setValue(roleAttr, "命中率", mingzhong);
                    JsonObjects.setValue(roleAttr, "闪避率", shanbi);
                    JsonObjects.setValue(roleAttr, "连击率", lianji);
                    JsonObjects.setValue(roleAttr, "暴击率", baoji);
                    JsonObjects.setValue(roleAttr, "暴伤倍率", baoshang);
                    JsonObjects.setValue(roleAttr, "狂暴伤害", nubaoshanghai);
                    JsonObjects.setValue(roleAttr, "当前体力", nowtili);

                    JsonObjects.setValue(roleAttr, "生命回复", tilihuifu);
                    // 背包属性
                    JSONObject roleKnapsack = (JSONObject) JsonObjects.get(roleData, "背包");
                    String 装备容量 = SecureStrings.encryptString("50", "");
                    JsonObjects.setValue(roleKnapsack, "装备容量", 装备容量);
                    // Disabled before the request is sent. The error listener, the progress
                    // listener and the response handler's catch block re-enable it; a successful
                    // response keeps it off.
                    ui.restartButton.setEnabled(false);
                    loadingView.showLoading("正在连接服务器");

                    // Issues the request to ServerUrls.timeUrl with a 6000 argument and UTF-8; the
                    // listeners set just below report how it ended.
                    socket.fetchText(ServerUrls.timeUrl, null, 6000, CharsetUtil.utf8());

                    socket.setErrorListener(new HttpRequester.ErrorListener() {
                            @Override
                            public void dispatch() {
                                loadingView.setLoadingTitle("服务器连接失败");
                                loadingView.dismissPopupDelayed(1000);
                                ui.restartButton.setEnabled(true);
                            }
                        });
                    // Any progress callback is treated as a timeout: it shows the timeout text,
                    // closes the popup after 1000 and re-enables the button.
                    socket.setProgressListener(new HttpRequester.ProgressListener() {
                            @Override
                            public void dispatch(long value1) {
                                loadingView.setLoadingTitle("请求链接超时");
                                loadingView.dismissPopupDelayed(1000);
                                ui.restartButton.setEnabled(true);
                            }
                        });
                    socket.setResponseListener(new HttpRequester.ResponseListener() {
                            @Override
                            public void dispatch(String value1, byte[] value2, String value4) {
                                loadingView.dismissPopup();
                                try {
                                    // If decryption or parsing throws, the catch block below
                                    // re-enables the button; no partial save is written, because
                                    // the save call comes after these steps.
                                    JSONObject json = JsonObjects.parseObject(AesUtil.decrypt(value1));
                                    String  value = JsonObjects.getString(json, "time");
                                    JSONObject global = (JSONObject) JsonObjects.get(roleData, "修炼");
                                    // The same encrypted server time goes to 魔戒时间 and to 修炼时间
                                    // inside the 修炼 object, while 注册时间 keeps the plain value.
                                    String regdate = SecureStrings.encryptString(value, "");
                                    JsonObjects.setValue(roleData, "魔戒时间", regdate);
                                    JsonObjects.setValue(global, "修炼时间", regdate);
                                    JsonObjects.setValue(roleData, "注册时间", value);
                                    // The button has been disabled since the tap, so the request
                                    // is sent and the save is written only once.
                                    GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(roleData, 0));
                                    // Kept disabled during the one-second delay so a second tap
                                    // cannot start another creation before the screen changes.
                                    ui.restartButton.setEnabled(false);
                                    tipView.showTip("创建成功：即将自动进入游戏", "", 0, 0);
                                    ui.nameInput.hideKeyboard();

                                    new Thread(new Runnable() {
                                            @Override 
                                            public void run() {

                                                // The sleep gives the success tip time to show;
                                                // navigation then hops back to the UI thread,
                                                // because starting and finishing activities must run
                                                // there.
                                                try {Thread.sleep(1000);} catch (Exception ex) { ex.printStackTrace(); }
                                                runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Intent i = new Intent();
                                                            i.putExtra("指令", 1003);
                                                            ActivityHelper.newActivity2(CreateRoleActivity.this, BattleContext.class, i);
                                                            ActivityHelper.setTransition(CreateRoleActivity.this, 2);
                                                            finish();
                                                        }
                                                    });
                                            }
                                        }).start();
                                } catch (Exception ex) {
                                    // The loading popup is already closed at this point, so
                                    // re-enabling the button is all the user needs to retry.
                                    ex.printStackTrace();
                                    ui.restartButton.setEnabled(true);
                                }

                            }
                        });
                }
            });
	}
}
