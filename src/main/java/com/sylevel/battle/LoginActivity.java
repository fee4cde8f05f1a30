/*
 * Runs the pre-game menu of a mobile game: it loads the local save, fetches and shows a list of
 * server zones, logs a player in by account and password, and moves the player on to the battle or
 * role-creation screen. onInit builds the views, and startGame then styles them and wires every
 * listener. Almost all other work happens in those listeners, in response to HTTP replies, taps
 * and TapTap callbacks. Zone, user name, password and the loaded save are read from and written to
 * the static fields of ItemUtil, with "temp" meaning not chosen or not logged in. One confirmation
 * dialog is reused for update prompts, cloud archive and save deletion, so each of those flows
 * rewrites its texts and button handlers before showing it.
 */
package com.sylevel.battle;

import android.content.Intent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ui.list.DefaultItemAdapter;
import ui.list.GridDecorationHolder;
import ui.list.GridLayoutHolder;
import ui.list.ItemAdapter;

import app.ui.widget.ActivityHelper;
import app.ui.widget.AnimationFactory;
import app.ui.widget.AnimationUtil;
import app.ui.widget.AppContext;
import app.ui.widget.AppExitUtils;
import app.ui.widget.Base64Utils;
import app.ui.widget.BaseView;
import app.ui.widget.BoolUtil;
import app.ui.widget.ClickImageView;
import app.ui.widget.ClickTextView;
import app.ui.widget.ColorUtil;
import app.ui.widget.FileUtil;
import app.ui.widget.ItemHolder;
import app.ui.widget.JsonFields;
import app.ui.widget.PopupPanel;
import app.ui.widget.SmokeView;
import app.ui.widget.StorageUtil;
import app.ui.widget.TimeUtil;
import app.ui.widget.ViewAnimator;

import app.util.ObjectLists;

import app.text.BigIntegerStringifier;
import app.text.CharSequenceUtils;
import app.text.ObjectStrings;
import app.text.StringUtils;
import app.text.TimeFormatUtil;

/**
 * Activity for the login and main menu screen; the views it creates in onInit must exist before
 * startGame styles them and attaches listeners.
 */
public class LoginActivity extends AppContext{

	/**
	 * Shared dialog for the update prompt, cloud archive and delete flows; each caller resets its
	 * texts and button listeners, and the popup's dismiss listener restores the default button
	 * layout.
	 */
	public ConfirmDialogLayout archiveDialog;
	public LoadingPopup loadingPopup;
	public FullScreenPopup archivePopup;
	public LoginView loginView;
	public ServerListLayout serverList;
	public MainMenuLayout mainMenu;
	public GridLayoutHolder gridLayout;
	public ConfirmDialogLayout deleteArchiveDialog;
	public FullScreenPopup deleteArchivePopup;
	
	/**
	 * Field initializers run in textual order, so zoneList is assigned inside this expression; its
	 * own declaration below has no initializer and so does not overwrite the list the adapter
	 * holds.
	 */
	public DefaultItemAdapter zoneAdapter = DefaultItemAdapter.newInstance(this.zoneList = new ArrayList<>());
	public ArrayList<Object> zoneList;
	
	public GridDecorationHolder gridDecoration = new GridDecorationHolder();
	
	/**
	 * Static, so the five-minute upload and import cooldowns carry over to new instances of this
	 * activity within the same process.
	 */
	private static long lastUploadTime = 0;
	private static long lastDownloadTime = 0;

	/**
	 * One requester per flow: the zone list, the account-password login, the game login (also
	 * reused for TapTap binding) and the cloud archive query each keep their own listeners.
	 */
	public HttpRequester serverListRequester = new HttpRequester();
	public HttpRequester passwordLoginRequester = new HttpRequester();
	public HttpRequester loginRequester = new HttpRequester();
	public HttpRequester cloudRequester = new HttpRequester();
	
	/**
	 * Parsed contents of the local save; startGame and reloadSaveData replace it, and a successful
	 * game login writes it back with a fresh login timestamp.
	 */
	public JSONObject archiveInfo = new JSONObject();

	/**
	 * Minimum version code the server demands; it keeps 101 until the zone-list reply overwrites
	 * it, and that reply uses 0 when the key is missing.
	 */
	public int forceUpdateVersion = 101;
	public String downloadUrl = "https://studio.example";

	public PopupPanel tipPanel;

	/**
	 * Only constructs the screen's layouts and popups; startGame relies on every one of these
	 * fields being non-null.
	 */
	@Override
	public void onInit() {
		this.mainMenu = new MainMenuLayout(this);
		this.serverList = new ServerListLayout(this);
		this.archiveDialog = new ConfirmDialogLayout(this);
		this.loginView = new LoginView(this);
		this.deleteArchiveDialog = new ConfirmDialogLayout(this);
		this.deleteArchivePopup = new FullScreenPopup(this);
		this.loadingPopup = new LoadingPopup(this);
		this.archivePopup = new FullScreenPopup(this);
		this.gridLayout = new GridLayoutHolder(this);
		this.tipPanel = new PopupPanel(this);
	    
	}

	/**
	 * Builds the whole menu in one pass: window setup, save load, popup styling, layout mounting,
	 * then a zone-list request and listeners for every button. If the save reports an error it
	 * returns early, so none of the popups or listeners below are wired and only the error panel
	 * is shown.
	 */
	@Override
	public void startGame() {
		ActivityHelper.hideTitleBar(this);
		ActivityHelper.keepScreenOn(this);
		ActivityHelper.setStatusBarVisible(this, true);
		ActivityHelper.setScreenOrientation(this, 1);
		setContentView(this.mainMenu);
		ItemUtil.initGamePaths(this);
		XPopupConfig.setShadowColor("#44000000");
		XPopupConfig.setAnimationDuration(200);
		PopupPanel.initialized = false;
		PopupPanel.defaultLabel = "40";
		
		// The label shows the installed version name, while checkVersion compares the numeric
		// version code.
		this.mainMenu.versionText.setText2("版本v" + StorageUtil.getVersionName(this));
		
		// ItemUtil.loadSaveData returns an error text, and only a text holding the save-error
		// marker stops startup; any other result continues and the save is read from
		// ItemUtil.resultJson.
		String errorResult = ItemUtil.loadSaveData();
		
		if(StringUtils.contains(errorResult, "存档异常")){
			this.mainMenu.bindPanel.setVisible(true);
			this.mainMenu.errorText.setText2(errorResult);
			return;
		}
		
		this.loadingPopup.showLoading("正在连接服务器");
		this.loadingPopup.setHasStatusBar(false);
		this.loadingPopup.setViewMode(true);
		this.loadingPopup.setDismissOnTouchOutside(false);
		this.loadingPopup.setDismissOnBackPressed(false);
		
		// Read only after a successful load, because resultJson is filled by loadSaveData above.
		this.archiveInfo = JsonObjects.parseObject(ItemUtil.resultJson);

		this.deleteArchivePopup.setHasStatusBar(false);
		this.deleteArchivePopup.setViewMode(true);
		this.deleteArchivePopup.setPopupAnimation(PopupAnimations.scaleAlphaFromCenter);
		this.deleteArchivePopup.setContent(this.deleteArchiveDialog);
		this.deleteArchivePopup.setClickable3(this.deleteArchiveDialog.dialogPanel, true);
		this.deleteArchiveDialog.contentText.setText2("删除存档");
		this.deleteArchiveDialog.emptyText.setHtmlText("是否<font color='#ff0000'>删除</font>当前服区的本地存档？<br><small>此操作无法还原，请慎重操作！</small>");
		this.deleteArchiveDialog.confirmButton.setText2("删档");
		

		this.archivePopup.setHasStatusBar(false);
		this.archivePopup.setViewMode(true);
		this.archivePopup.setPopupAnimation(PopupAnimations.scaleAlphaFromCenter);
		this.archivePopup.setContent(this.archiveDialog);
		this.archivePopup.setClickable3(this.archiveDialog.dialogPanel, true);
		this.archiveDialog.rootLayout.setClickable4(true);
		// Tapping the dialog's root layout closes the archive popup, while setClickable3 on the
		// inner panel is applied separately above.
		this.archiveDialog.rootLayout.setClickListener(new BaseView.ClickListener() {

				@Override
				public void dispatch() {
					archivePopup.dismissPopup();
				}
				
		});
		
		// Each flow that reuses archiveDialog hides or renames buttons, so closing the popup puts
		// the dismiss button away, shows cancel and confirm again and resets the cancel text.
		this.archivePopup.setDismissListener(new FullScreenPopup.DismissListener() {

				@Override
				public void dispatch() {
					archiveDialog.dismissButton.setVisible(false);
					archiveDialog.cancelButton.setVisible(true);
					archiveDialog.confirmButton.setVisible(true);
					archiveDialog.cancelButton.setText2("取消");
					archiveDialog.emptyText.setGravity2(17);
				}

			});

		ViewAnimator.applyShape(this.archiveDialog.dialogPanel, ThemeColors.panelBackground, 4, ThemeColors.textSubdued, 0.0);
		ViewAnimator.applyShape(this.archiveDialog.cancelButton, 0, 3, ThemeColors.textMuted, 0.0);
		ViewAnimator.applyShape(this.archiveDialog.dismissButton, 0, 3, ThemeColors.textMuted, 0.0);
		ViewAnimator.applyShape(this.archiveDialog.confirmButton, 0, 3, ThemeColors.textMuted, 0.0);
		this.archiveDialog.contentText.setTextColor2(ThemeColors.dividerLightAlt);
		this.archiveDialog.emptyText.setTextColor2(ThemeColors.dimText);
		this.archiveDialog.cancelButton.setTextColor2(ThemeColors.dividerLight);
		this.archiveDialog.dismissButton.setTextColor2(ThemeColors.dividerLight);
		this.archiveDialog.confirmButton.setTextColor2(ThemeColors.dividerLight);
		this.archivePopup.setShadowColor(ColorUtil.withOpacity(ThemeColors.overlayDim, true, true));

		// The zone list is a two-column grid with 16 spacing between cards and 20 of space below
		// the last row.
		this.gridLayout.setSpanCount2(2);
		this.gridDecoration.setSpacing(16);
		this.serverList.footerView.setLayoutManager(this.gridLayout);
		this.serverList.footerView.setAdapter(zoneAdapter);
		this.serverList.footerView.addItemDecoration(this.gridDecoration);
		this.serverList.footerView.setBottomSpace(20);
		
		// The login and server-list layouts are stacked inside the menu's content layout and start
		// hidden; the account row and zone switcher later toggle their visibility.
		this.mainMenu.contentLayout.addView(this.loginView.getLayout());
		loginView.getLayout().setWidth(-1);
		loginView.getLayout().setHeight(-1);
		loginView.rootLayout.setVisible(false);
		this.mainMenu.contentLayout.addView(this.serverList.getLayout());
		serverList.getLayout().setWidth(-1);
		serverList.getLayout().setHeight(-1);
		serverList.rootLayout.setVisible(false);
		
		this.mainMenu.zoneLabel.setText2("正在获取列表");

		ScaleAnimation logoScale = ScaleAnimationFactory.createScaleAnimation(1.6F, 1.0F, 1.6F, 1.0F, 5);
		AnimationUtil.setDuration(logoScale, 600L);
		this.mainMenu.logoImage.startAnimation(logoScale);

		// Fills the login form only when a real account is stored; the password is kept encrypted
		// in ItemUtil and decrypted here for display.
		if(StringUtils.isNotEqual(ItemUtil.userName, "temp")){
			this.loginView.accountInput.setText2(ItemUtil.userName);
			this.loginView.passwordInput.setText2(SecureStrings.decryptString(ItemUtil.password, ""));
		}
		
		// These cloudRequester handlers are set once and serve every checkCloudArchive call, which
		// itself only replaces the response listener.
		this.cloudRequester.setErrorListener(new HttpRequester.ErrorListener() {

				@Override
				public void dispatch() {
					loadingPopup.setLoadingTitle("服务器连接失败");
					loadingPopup.dismissPopupDelayed(1000);
				}
				
			});
		this.cloudRequester.setProgressListener(new HttpRequester.ProgressListener() {

				@Override
				public void dispatch(long time) {
					loadingPopup.setLoadingTitle("请求链接超时");
					loadingPopup.dismissPopupDelayed(1000);
				}

			});
		
		// The zone adapter's fixed count is reset before the list request starts, and zoneList is
		// filled from the response below.
		zoneAdapter.resetFixedCount();
		// Fetches the zone list with a 6000 timeout; error and progress callbacks both refresh the
		// zone label, which reads the failure text while no zone has been stored.
		serverListRequester.fetchText(ServerUrls.serverUrl, null, 6000, CharsetUtil.utf8());
		this.serverListRequester.setErrorListener(new HttpRequester.ErrorListener() {

				@Override
				public void dispatch() {
					refreshZoneLabel();
					loadingPopup.setLoadingTitle("服务器连接失败");
					loadingPopup.dismissPopupDelayed(1000);
				}
				
			});
		this.serverListRequester.setProgressListener(new HttpRequester.ProgressListener() {

				@Override
				public void dispatch(long p1) {
					refreshZoneLabel();
					loadingPopup.setLoadingTitle("请求链接超时");
					loadingPopup.dismissPopupDelayed(1000);
				}
				
			});
		this.serverListRequester.setResponseListener(new HttpRequester.ResponseListener() {

				@Override
				public void dispatch(String result, byte[] p2, String p3) {
					 // The reply is decrypted first, and it is used only if the decrypted text
					 // holds the zone keyword; any other reply leaves the loading popup open.
					 String decryptResult = AesUtil.decrypt(result);
					if(StringUtils.contains(decryptResult, "服区")){
						ItemUtil.lastResult = decryptResult;
						JSONObject serverData = JsonObjects.parseObject(decryptResult);
						JSONArray serverArray = (JSONArray) JsonObjects.get(serverData, "服区列表");
						
						// The forced version and download link come from this reply, so
						// checkVersion runs here, and the start button checks it again later.
						forceUpdateVersion = JsonObjects.getInt(serverData, "强更版本", 0);
						downloadUrl = JsonObjects.getString(serverData, "下载链接");
						
						checkVersion();
						
						// Each server entry is inserted at position 0 of zoneList rather than
						// appended.
						for(int i = 0;i < JsonArrays.size(serverArray);i++){
							ObjectLists.insert(zoneList, 0, JsonArrays.get(serverArray, i));
						}
						
						// No zone chosen yet: preselect one from the server list
						if(StringUtils.isEqual(ItemUtil.serverZone, "temp")){
							// Picks the second entry when the list has more than three entries and
							// the first otherwise; with five zones serverArray[1] is chosen, with
							// three it is serverArray[0].
							if(JsonArrays.size(serverArray) > 3){
								ItemUtil.serverZone = SecureStrings.encryptString(ObjectStrings.toStringOf(JsonArrays.get(serverArray, 1)), "");
							}else{
								ItemUtil.serverZone = SecureStrings.encryptString(ObjectStrings.toStringOf(JsonArrays.get(serverArray, 0)), "");
							}
							// The chosen zone is stored encrypted on disk and in memory, and the
							// save is reloaded because the save path depends on the zone.
							FileUtil.writeText(ItemUtil.serverLoginPath, ItemUtil.serverZone);
							reloadSaveData();
						}
						
						refreshZoneLabel();
						loadingPopup.dismissPopup();
						
					}
				}

			});

		ViewAnimator.applyShape(mainMenu.zoneSwitcher, 815504283, 0, 0, 50);

		ViewAnimator.applyShape(mainMenu.startButton, 1712460306, 3, -9079435, 60);
		ViewAnimator.applyShape(mainMenu.cloudArchiveButton, 1712460306, 3, -9079435, 60);
		ViewAnimator.applyShape(mainMenu.deleteArchiveButton, 1712460306, 3, -9079435, 60);
		ViewAnimator.applyShape(mainMenu.exitButton, 1712460306, 3, -9079435, 60);

		ViewAnimator.applyShape(this.deleteArchiveDialog.dialogPanel, -1, 4, -9079435, 10);
		ViewAnimator.applyShape(this.deleteArchiveDialog.cancelButton, -1, 2, -5460820, 10);
		ViewAnimator.applyShape(this.deleteArchiveDialog.dismissButton, -1, 2, -5460820, 10);
		ViewAnimator.applyShape(this.deleteArchiveDialog.confirmButton, -1, 2, -5460820, 10);

		ViewAnimator.applyShape(this.loginView.accountInput, 1140850688, 0, 0, 15);
		ViewAnimator.applyShape(this.loginView.passwordInput, 1140850688, 0, 0, 15);
		ViewAnimator.applyShape(this.loginView.loginButton, -1436127930, 0, 0, 6);
		
		ViewStyler.setClickable2(this.mainMenu.topSpacer, true);
		this.serverList.rootLayout.getView().setClickable(true);
		this.loginView.rootLayout.getView().setClickable(true);
		// Account input is capped at 10 characters and password input at 16, both limited to the
		// alphanumeric pattern; the login handler separately requires at least 6 of each.
		ViewStyler.setMaxLengthAndRegex(loginView.accountInput, 10, RegexPatterns.alphanumericPattern);
		ViewStyler.setMaxLengthAndRegex(loginView.passwordInput, 16, RegexPatterns.alphanumericPattern);
		
		// Final so the TapTap bind handler below can reach the same helper instance.
		final TapLoginHelperWrapper tapLogin = new TapLoginHelperWrapper();
		
		tapLogin.clientId = "YOUR_TAPTAP_CLIENT_ID";
		
		this.loginView.accountInput.setFocusChangeListenerEnabled(true);
	    this.loginView.accountInput.setFocusChangeListener(new BaseView.FocusChangeListener() {
				@Override
				public void dispatch(boolean hasFocus) {
					if(!hasFocus){
						loginView.accountInput.validate();
					}
				}
				
	        });
			
		this.loginView.passwordInput.setFocusChangeListenerEnabled(true);
	    this.loginView.passwordInput.setFocusChangeListener(new BaseView.FocusChangeListener() {
				@Override
				public void dispatch(boolean hasFocus) {
					if(!hasFocus){
						loginView.passwordInput.validate();
					}
				}
					
	        });

		this.mainMenu.moreGamesText.setClickable4(true);
		this.mainMenu.moreGamesText.setClickListener(new BaseView.ClickListener() {

				@Override
				public void dispatch() {
					ActivityHelper.openUrl(LoginActivity.this, "https://studio.example");
				}
			});

		this.mainMenu.officialGroupText.setClickable4(true);
		this.mainMenu.officialGroupText.setClickListener(new BaseView.ClickListener() {

				@Override
				public void dispatch() {
					ActivityHelper.joinQqGroup(LoginActivity.this, "123456789");
				}
			});

		this.loginView.loginButton.setClickEnabled(true);
		this.loginView.loginButton.setDispatchListener(new ClickTextView.DispatchListener() {

				@Override
				public void dispatch() {
					
					final String account = ObjectStrings.toStringOf(loginView.accountInput.getText2());
					final String password = ObjectStrings.toStringOf(loginView.passwordInput.getText2());
					
					// A null or empty field shows the empty-input tip; a field shorter than 6
					// characters, such as the five-character "abc12", shows the length tip and
					// sends no request.
					if(!(account == null || password == null || StringUtils.isEqual(account, "") || StringUtils.isEqual(password, ""))){
						
						if(CharSequenceUtils.length(account) < 6 || CharSequenceUtils.length(password) < 6){
							tipPanel.showTip("账号和密码不能少于6字符", "", 0, 0);
							return;
						}
						
						loadingPopup.showLoading("正在登录账号");
						
						// Account login sends type=alogin with the raw account and password as
						// query parameters.
						String passwordLoginUrl = ServerUrls.loginUrl + "type=alogin&user=" + account + "&pass=" + password;
						
						passwordLoginRequester.fetchText(passwordLoginUrl, null, 6000, CharsetUtil.utf8());
						passwordLoginRequester.setErrorListener(new HttpRequester.ErrorListener() {

								@Override
								public void dispatch() {
									refreshZoneLabel();
									loadingPopup.setLoadingTitle("服务器连接失败");
									loadingPopup.dismissPopupDelayed(1000);
								}
								
							});
						passwordLoginRequester.setProgressListener(new HttpRequester.ProgressListener() {

								@Override
								public void dispatch(long time) {
									// Shows the elapsed time while waiting, and once the reported
									// time passes 10000 switches to the timeout title and closes
									// the popup after 1000.
									loadingPopup.setLoadingTitle("登录超时：" + TimeFormatUtil.format(time));
									if(time > 10000){
										loadingPopup.setLoadingTitle("登录超时");
										loadingPopup.dismissPopupDelayed(1000);
									}
								}
								
							});
						passwordLoginRequester.setResponseListener(new HttpRequester.ResponseListener() {

								@Override
								public void dispatch(String result, byte[] content, String contentType) {
									// A reply is accepted only if it contains "msg" and its msg
									// field reads "1"; any other msg shows the server's hint, and
									// a reply without "msg" shows the generic failure title.
									if(StringUtils.contains(result, "msg")){
										JSONObject loginData = JsonObjects.parseObject(result);
										if(StringUtils.isEqual(ObjectStrings.toStringOf(JsonObjects.get(loginData, "msg")), "1")){
											// The stored account record is decrypted, updated with
											// the user, password, ip, key and time from this
											// reply, then re-encrypted and written back to the
											// same file.
											JSONObject accountData = JsonObjects.parseObject(SecureStrings.decryptString(FileUtil.readText(ItemUtil.yunbaseLoginPath, "UTF-8"), ""));
											
											JsonObjects.setValue(accountData, "user", account);
											JsonObjects.setValue(accountData, "pass", password);
											JsonObjects.setValue(accountData, "ip", ObjectStrings.toStringOf(JsonObjects.get(loginData, "ip")));
											JsonObjects.setValue(accountData, "key", ObjectStrings.toStringOf(JsonObjects.get(loginData, "key")));
											JsonObjects.setValue(accountData, "time", ObjectStrings.toStringOf(JsonObjects.get(loginData, "time")));
											
											FileUtil.writeText(ItemUtil.yunbaseLoginPath, SecureStrings.encryptString(JsonObjects.toJsonString(accountData, 0), ""));
											
											// The new user becomes current in memory with the
											// password kept encrypted, matching how startGame
											// reads them.
											ItemUtil.userName = account;
											ItemUtil.password = SecureStrings.encryptString(password, "");
											
											loginView.rootLayout.setVisible(false);
											tipPanel.showTip(ObjectStrings.toStringOf(JsonObjects.get(loginData, "hint")), "", 0, 0);
											loadingPopup.dismissPopup();
											
											// Game paths are rebuilt for the new user before the
											// save is reloaded, so the reload reads that user's
											// files.
											ItemUtil.initGamePaths(LoginActivity.this);
											reloadSaveData();
											
										}else{
											loadingPopup.setLoadingTitle(ObjectStrings.toStringOf(JsonObjects.get(loginData, "hint")));
											loadingPopup.dismissPopupDelayed(1000);
										}
									}else{
										loadingPopup.setLoadingTitle("登录失败");
										loadingPopup.dismissPopupDelayed(1000);
									}
								} 
								
							});
							
					}else{
						tipPanel.showTip("账号和密码不能为空", "", 0, 0);
					}
				}
			});
		
		this.mainMenu.zoneSwitcher.setClickable4(true);
		this.mainMenu.zoneSwitcher.setClickListener(new BaseView.ClickListener() {

				@Override
				public void dispatch() {
					serverList.rootLayout.setVisible(true);
				}
			});
			
		this.serverList.serverIcon.setClickable4(true);	
		this.serverList.serverIcon.setClickListener(new BaseView.ClickListener() {

				@Override
				public void dispatch() {
					serverList.rootLayout.setVisible(false);
				}
			});
			
		this.loginView.logoImage.setClickable4(true);
		this.loginView.logoImage.setClickListener(new BaseView.ClickListener() {

				@Override
				public void dispatch() {
					loginView.rootLayout.setVisible(false);
				}
			});

		this.deleteArchiveDialog.rootLayout.setClickable4(true);
		this.deleteArchiveDialog.rootLayout.setClickListener(new BaseView.ClickListener() {

				@Override
				public void dispatch() {
					deleteArchivePopup.dismissPopup();
				}
			});
			
		this.deleteArchiveDialog.cancelButton.setClickEnabled(true);
		this.deleteArchiveDialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener() {

				@Override
				public void dispatch() {
					deleteArchivePopup.dismissPopup();
				}
				
			});

		this.deleteArchiveDialog.confirmButton.setClickEnabled(true);
		this.deleteArchiveDialog.confirmButton.setDispatchListener(new ClickTextView.DispatchListener() {

				@Override
				public void dispatch() {
					tipPanel.showTip("<font color='#00aa00'>删档成功</font>", "", 0, 0);
					deleteArchivePopup.dismissPopup(); 
				}

			});
		
		this.mainMenu.accountRow.setClickable4(true);
		this.mainMenu.accountRow.setClickListener(new BaseView.ClickListener() {

				@Override
				public void dispatch() {
					loginView.rootLayout.setVisible(true);
				}
			});

        final Animation leftBounce = AnimationFactory.createTranslateAnimation(-200.0F, 0.0F, 0.0F, 0.0F);
        final Animation rightBounce = AnimationFactory.createTranslateAnimation(200.0F, 0.0F, 0.0F, 0.0F);
		AnimationUtil.setDuration(leftBounce, 360L);
		AnimationUtil.setDuration(rightBounce, 360L);
		
		this.mainMenu.startButton.setClickEnabled(true);
		this.mainMenu.startButton.setDispatchListener(new ClickTextView.DispatchListener() {

				@Override
				public void dispatch() {
					
					// The start button needs a chosen zone, then a logged-in user, then a current
					// version; each missing step shows a tip and stops, and a missing login also
					// opens the login form.
					if(StringUtils.isEqual(ItemUtil.serverZone, "temp")){
						tipPanel.showTip("请选择登录服区", "", 0, 0);
					}else{
						if(StringUtils.isEqual(ItemUtil.userName, "temp")){
							tipPanel.showTip("请先登录账号", "", 0, 0);
							loginView.rootLayout.setVisible(true);
						}else{
							
							if(!checkVersion()){
								tipPanel.showTip("请更新到最新版本", "", 0, 0);
								return;
							}
							
							loadingPopup.showLoading("正在登录账号");
							
							// The game login resends the stored credentials with type=login,
							// decrypting the saved password for the query.
							String loginUrl = ServerUrls.loginUrl + "type=login&user=" + ItemUtil.userName + "&pass=" + SecureStrings.decryptString(ItemUtil.password, "");
							
							loginRequester.fetchText(loginUrl, null, 6000, CharsetUtil.utf8());
							loginRequester.setErrorListener(new HttpRequester.ErrorListener() {

									@Override
									public void dispatch() {
										refreshZoneLabel();
										loadingPopup.setLoadingTitle("服务器连接失败");
										loadingPopup.dismissPopupDelayed(1000);
									}

								});
							loginRequester.setProgressListener(new HttpRequester.ProgressListener() {

									@Override
									public void dispatch(long time) {
										if(time > 10000){
											loadingPopup.setLoadingTitle("登录超时");
											loadingPopup.dismissPopupDelayed(1000);
										}
									}

								});
							loginRequester.setResponseListener(new HttpRequester.ResponseListener() {

									@Override
									public void dispatch(String result, byte[] content, String contentType) {
										if(StringUtils.contains(result, "msg")){
											JSONObject loginData = JsonObjects.parseObject(result);
											if(StringUtils.isEqual(ObjectStrings.toStringOf(JsonObjects.get(loginData, "msg")), "1")){
												
												// Quit when the app signature does not match the release certificate
												if(!SignatureVerifier.verify(LoginActivity.this, SigningCertificate.certificateHex)){
													// When the signature check fails, a toast is shown
													// and a background thread waits 800 ms before
													// finishing the activity and exiting the process, so
													// the toast has a moment to appear.
													ActivityHelper.showToast(LoginActivity.this, "此应用为盗版，请安装正版！", false);
													
													new Thread(new Runnable(){

															@Override
															public void run()
															{
																try {
																	Thread.sleep(800);
																} catch (Exception e) {
																	e.printStackTrace();
																}
																finish();
																AppExitUtils.exitProcess();
															}
															
														}).start();
													
													return;
												}
												
												// The version is checked again after login succeeds,
												// because the start button may be tapped before the
												// zone-list reply has set forceUpdateVersion.
												if(!checkVersion()){
													tipPanel.showTip("请更新到最新版本", "", 0, 0);
													return;
												}
												
												// Same stored-record update as the account login,
												// and it also records the tapid from this reply.
												JSONObject accountData = JsonObjects.parseObject(SecureStrings.decryptString(FileUtil.readText(ItemUtil.yunbaseLoginPath, "UTF-8"), ""));
												
												JsonObjects.setValue(accountData, "user", ItemUtil.userName);
												JsonObjects.setValue(accountData, "pass", SecureStrings.decryptString(ItemUtil.password, ""));
												JsonObjects.setValue(accountData, "ip", ObjectStrings.toStringOf(JsonObjects.get(loginData, "ip")));
												JsonObjects.setValue(accountData, "key", ObjectStrings.toStringOf(JsonObjects.get(loginData, "key")));
												JsonObjects.setValue(accountData, "time", ObjectStrings.toStringOf(JsonObjects.get(loginData, "time")));
												JsonObjects.setValue(accountData, "tapid", ObjectStrings.toStringOf(JsonObjects.get(loginData, "tapid")));
												
												FileUtil.writeText(ItemUtil.yunbaseLoginPath, SecureStrings.encryptString(JsonObjects.toJsonString(accountData, 0), ""));
												
												tipPanel.showTip(ObjectStrings.toStringOf(JsonObjects.get(loginData, "hint")), "", 0, 0);

												loadingPopup.dismissPopup();
												
												// Before leaving, the save gets the current login
												// timestamp and a game load count of 0 and is saved
												// asynchronously.
												JsonObjects.setValue(archiveInfo, "登录时间戳", TimeUtil.now());
												JsonObjects.setValue(archiveInfo, "游戏加载次数", 0);
												
												ItemUtil.saveSaveDataAsync(JsonObjects.toJsonString(archiveInfo, 0));
												
												// A registration flag of 1 in the save opens the
												// battle screen with command 1001; anything else,
												// including a missing flag (read as 0), opens role
												// creation with command 1002. Either way this
												// activity finishes.
												if(JsonObjects.getInt(archiveInfo, "注册", 0) == 1){
													Intent intent = new Intent();
													intent.putExtra("指令",1001);
													ActivityHelper.newActivity2(LoginActivity.this, BattleContext.class, intent);
													ActivityHelper.setTransitionStyle(LoginActivity.this, 2);
													finish();
												}else{
													Intent intent = new Intent();
													intent.putExtra("指令", 1002);
													ActivityHelper.newActivity2(LoginActivity.this, CreateRoleActivity.class, intent);
													ActivityHelper.setTransitionStyle(LoginActivity.this, 2);
													finish();
												}
												
											}else{
												// A failed login whose reply asks for TapTap
												// authorization opens the bind panel with its two
												// slide-in animations instead of showing the hint.
												if(StringUtils.contains(result, "授权TapTap登录")){
													loadingPopup.dismissPopup();
													mainMenu.bindDialogPanel.setVisible(true);
													mainMenu.bindBox.startAnimation(leftBounce);
													mainMenu.closeHintText.startAnimation(rightBounce);
												}else{
													loadingPopup.setLoadingTitle(ObjectStrings.toStringOf(JsonObjects.get(loginData, "hint")));
													loadingPopup.dismissPopupDelayed(1000);
												}
												return;
											}

										}else{
											loadingPopup.setLoadingTitle("登录失败");
											loadingPopup.dismissPopupDelayed(1000);
										}
									}

								});
								
						}
					}
				}
		});
		
		this.mainMenu.bindDialogPanel.setClickable4(true);	
		this.mainMenu.bindDialogPanel.setClickListener(new BaseView.ClickListener() {

				@Override
				public void dispatch() {
					mainMenu.bindDialogPanel.setVisible(false);
				}
			});

		this.mainMenu.bindIcon.setClickEnabled(true);	
		this.mainMenu.bindIcon.setDispatchListener(new ClickImageView.DispatchListener() {

				@Override
				public void dispatch() {
					loadingPopup.showLoading("正在跳转TapTap");
					tapLogin.initSdk(LoginActivity.this);
					tapLogin.login(LoginActivity.this);
					tapLogin.setSuccessCallback(new TapLoginHelperWrapper.SuccessCallback() {

							@Override
							public void dispatch(JSONObject result) {
								loadingPopup.dismissPopup();
								mainMenu.bindDialogPanel.setVisible(false);
								String bindtapUrl;
								String openid = JsonFields.getStringField(result, "openid");
								
								// A TapTap openid shorter than 12 or longer than 42 characters is
								// rejected before any bind request, so lengths 12 through 42 pass.
								if(CharSequenceUtils.length(openid) < 12 || CharSequenceUtils.length(openid) > 42){
									tipPanel.showTip("授权异常", "", 0, 0);
									return;
								}
								
								loadingPopup.showLoading("正在绑定");
								
								// The bind request reuses loginRequester with type=bindtap and
								// sends the openid encoded with the standard Base64 alphabet.
								bindtapUrl = ServerUrls.loginUrl + "type=bindtap&user=" + ItemUtil.userName + "&tapid=" + Base64Utils.encodeWithAlphabet(openid, "UTF-8", "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/");
								
								loginRequester.fetchText(bindtapUrl, null, 6000, CharsetUtil.utf8());
								loginRequester.setErrorListener(new HttpRequester.ErrorListener() {

										@Override
										public void dispatch() {
											refreshZoneLabel();
											loadingPopup.setLoadingTitle("服务器连接失败");
											loadingPopup.dismissPopupDelayed(1000);
										}

									});
									
								loginRequester.setProgressListener(new HttpRequester.ProgressListener() {

										@Override
										public void dispatch(long time) {
											if(time > 10000){
												loadingPopup.setLoadingTitle("登录超时");
												loadingPopup.dismissPopupDelayed(1000);
											}
										}

								});
								loginRequester.setResponseListener(new HttpRequester.ResponseListener() {

										@Override
										public void dispatch(String result, byte[] content, String contentType) {
											if(StringUtils.contains(result, "msg")){
												JSONObject loginData = JsonObjects.parseObject(result);
												// Binding counts as done only when msg is "1" and
												// the reply also contains the success word; the
												// player must then log in again to go on.
												if(StringUtils.isEqual(ObjectStrings.toStringOf(JsonObjects.get(loginData, "msg")), "1") && StringUtils.contains(result, "成功")){
													tipPanel.showTip("绑定成功，请重新登录", "", 0, 0);
													loadingPopup.dismissPopup();
												}else{
													tipPanel.showTip(ObjectStrings.toStringOf(JsonObjects.get(loginData, "hint")), "", 0, 0);
													loadingPopup.dismissPopup();
												}
											}else{
												loadingPopup.setLoadingTitle("绑定失败");
												loadingPopup.dismissPopupDelayed(1000);
											}
										}
									
								});
							}
							
					});
					
					tapLogin.setErrorCallback(new TapLoginHelperWrapper.ErrorCallback() {

							@Override
							public void dispatch(String errorResult) {
								tipPanel.showTip(errorResult, "", 0, 0);
								loadingPopup.dismissPopup();
							}
							
					});
					
					tapLogin.setCancelCallback(new TapLoginHelperWrapper.CancelCallback() {

							@Override
							public void dispatch() {
								loadingPopup.dismissPopup();
							}

						});
				}
			});

		this.mainMenu.cloudArchiveButton.setClickEnabled(true);
		this.mainMenu.cloudArchiveButton.setDispatchListener(new ClickTextView.DispatchListener(){

				@Override
				public void dispatch() {
					checkCloudArchive();
				}
				
			});
			
		this.mainMenu.deleteArchiveButton.setClickEnabled(true);
		this.mainMenu.deleteArchiveButton.setDispatchListener(new ClickTextView.DispatchListener(){

				@Override
				public void dispatch() {
					archiveDialog.contentText.setText2("删除存档");
					archiveDialog.emptyText.setGravity2(3);
					archiveDialog.cancelButton.setText2("关闭");
					archiveDialog.confirmButton.setText2("删档");
					// The confirm handler below deletes the directory basePath/data/user/zone,
					// using the stored encrypted zone string as the last path part, while this
					// message shows the decrypted zone name.
					archiveDialog.emptyText.setHtmlText("当前服区：<font color='#00a8FF'>"+SecureStrings.decryptString(ItemUtil.serverZone, "")+"</font><br>删档操作无法恢复，请慎重操作，是否删除当前服区的存档？");
					archivePopup.show();
					archiveDialog.cancelButton.setClickEnabled(true);
					archiveDialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener() {

							@Override
							public void dispatch() {
								archivePopup.dismissPopup();
							}
					});
					
					archiveDialog.confirmButton.setClickEnabled(true);
					archiveDialog.confirmButton.setDispatchListener(new ClickTextView.DispatchListener() {

							@Override
							public void dispatch() {
								// On success the popup closes and the save is reloaded, so the
								// menu reflects the now missing save for this zone.
								if(FileUtil.delete(ItemUtil.basePath + "data/" + ItemUtil.userName + "/" + ItemUtil.serverZone)){
									archivePopup.dismissPopup();
									tipPanel.showTip("删档成功", "", 0, 0);
									reloadSaveData();
								}else{
									tipPanel.showTip("删档失败", "", 0, 0);
								}
							}
					});
				}
			
		});
			
		this.mainMenu.exitButton.setClickEnabled(true);
		this.mainMenu.exitButton.setDispatchListener(new ClickTextView.DispatchListener(){

				@Override
				public void dispatch() {
					finish();
					AppExitUtils.exitProcess();
				}
			
		});

        this.mainMenu.smokeView.setSmokeListener(new SmokeView.SmokeListener() {

				@Override
				public void dispatch(String eventName) {
					// The smoke view is hidden when an event name containing "vfx" arrives.
					if(BoolUtil.isTrue(StringUtils.contains(eventName, "vfx"))){
						mainMenu.smokeView.setVisible(false);
					}
				}

			});

		// Wires the zone grid: createZoneHolder builds each card, bindZone fills it from zoneList
		// and onZoneClick selects the zone.
		this.zoneAdapter.setViewCreator(new ItemAdapter.ViewCreator() {

				@Override
				public app.ui.widget.ItemHolder dispatch(int p1) {
					return createZoneHolder(p1);
				}

			});
		this.zoneAdapter.setItemBinder(new ItemAdapter.ItemBinder() {

				@Override
				public void dispatch(int p1, app.ui.widget.ItemHolder p2, int p3) {
					bindZone(p1, p2, p3);
				}

			});
		this.zoneAdapter.setClickEnabled(true);
		this.zoneAdapter.setClickListener(new ItemAdapter.ClickDispatcher() {

				@Override
				public void dispatch(app.ui.widget.ItemHolder p1, int p2) {
					onZoneClick(p1, p2);
				}

			});

        this.zoneAdapter.setViewCreator(new ItemAdapter.ViewCreator() {

				@Override
				public app.ui.widget.ItemHolder dispatch(int p1) {
					return createZoneHolder(p1);
				}

			});
        this.zoneAdapter.setItemBinder(new ItemAdapter.ItemBinder() {

				@Override
				public void dispatch(int p1, app.ui.widget.ItemHolder p2, int p3) {
					bindZone(p1, p2, p3);
				}

			});
        this.zoneAdapter.setClickEnabled(true);
        this.zoneAdapter.setClickListener(new ItemAdapter.ClickDispatcher() {

				@Override
				public void dispatch(app.ui.widget.ItemHolder p1, int p2) {
					onZoneClick(p1, p2);
				}

			});

        this.zoneAdapter.setViewCreator(new ItemAdapter.ViewCreator() {

				@Override
				public app.ui.widget.ItemHolder dispatch(int p1) {
					return createZoneHolder(p1);
				}

			});
        this.zoneAdapter.setItemBinder(new ItemAdapter.ItemBinder() {

				@Override
				public void dispatch(int p1, app.ui.widget.ItemHolder p2, int p3) {
					bindZone(p1, p2, p3);
				}

			});
        this.zoneAdapter.setClickEnabled(true);
        this.zoneAdapter.setClickListener(new ItemAdapter.ClickDispatcher() {

				@Override
				public void dispatch(app.ui.widget.ItemHolder p1, int p2) {
					onZoneClick(p1, p2);
				}

			});
		
		
	}
	
	/**
	 * Every zone card is a ZoneInfoPanel whatever the view type, which bindZone and onZoneClick
	 * rely on when they cast the holder.
	 */
	private ItemHolder createZoneHolder(int type){
		ItemHolder holder;
        holder = new ZoneInfoPanel(this);
		return holder;
	}
	
	/**
	 * Fills a zone card from zoneList at itemIndex, not from the position argument, and applies
	 * the card's rounded shape on each bind.
	 */
	private void bindZone(int position, ItemHolder holder, final int itemIndex){
		ZoneInfoPanel viewHolder = (ZoneInfoPanel) holder;
		String serverName = ObjectStrings.toStringOf(ObjectLists.get(this.zoneList, itemIndex));
		viewHolder.titleText.setText2(serverName);
		ViewAnimator.applyShape(viewHolder.rootLayout, 573792363, 2, 1144217707, 20.0);
		// The extra label shows only for names that contain the zone character.
		viewHolder.championText.setVisible(BoolUtil.isTrue(StringUtils.contains(serverName, "区")));
		// The first two list entries are marked as new zones.
		viewHolder.newZoneText.setVisible(itemIndex == 0 || itemIndex == 1);
	}
	
	/**
	 * Selecting a zone closes the list, stores the card title encrypted on disk and in ItemUtil,
	 * updates the menu label and reloads the save for that zone.
	 */
	private void onZoneClick(ItemHolder holder, int position){
		ZoneInfoPanel viewHolder = (ZoneInfoPanel) holder;
		ItemUtil.serverZone = SecureStrings.encryptString(ObjectStrings.toStringOf(viewHolder.titleText.getText2()), "");
		serverList.rootLayout.setVisible(false);
		FileUtil.writeText(ItemUtil.serverLoginPath, ItemUtil.serverZone);
		refreshZoneLabel();
		reloadSaveData();
	}
	
	/**
	 * While the zone is still "temp" the label shows the link-failure text; otherwise it shows the
	 * decrypted zone name.
	 */
	public final void refreshZoneLabel(){
		if(StringUtils.isEqual(ItemUtil.serverZone, "temp")){
			mainMenu.zoneLabel.setText2("链接失败");
		}else{
			mainMenu.zoneLabel.setText2(SecureStrings.decryptString(ItemUtil.serverZone, ""));
		}
	}
	
	/**
	 * Queries the cloud for this zone's archive and shows the archive dialog with upload and
	 * import actions. The import button stays hidden unless the reply reports success, and the
	 * archive file name joins the game title, the decrypted zone and the user name.
	 */
	public final void checkCloudArchive(){
		loadingPopup.showLoading("正在获取云存档");
		// The same name is used for the server lookup, the local temporary zip and the download
		// URL, so all three must stay in step.
		final String baseName = "虫族战纪_" + SecureStrings.decryptString(ItemUtil.serverZone, "") + "_" + ItemUtil.userName + "_AutoYun.zip";
		cloudRequester.fetchText(ServerUrls.cloudUrl + "find.php?so=" + baseName, null, 6000, CharsetUtil.utf8());
		cloudRequester.setResponseListener(new HttpRequester.ResponseListener(){

				@Override
				public void dispatch(String result, byte[] p2, String p3) {
					loadingPopup.dismissPopup();
					
					archiveDialog.contentText.setText2("我的云存档");
					archiveDialog.emptyText.setGravity2(3);
					archiveDialog.cancelButton.setText2("关闭");
					archiveDialog.dismissButton.setText2("上传");
					archiveDialog.confirmButton.setText2("导入");
					archiveDialog.dismissButton.setVisible(true);
					archiveDialog.confirmButton.setVisible(false);
					
					String resultHint = "<big><font color='#00ff00'>未找到存档！</font></big>";
					// A reply containing the success word is parsed for its date and shows the
					// import button; otherwise the dialog reports that no archive was found.
					if(StringUtils.contains(result, "成功")){
						JSONObject data = JsonObjects.parseObject(result);
						archiveDialog.confirmButton.setVisible(true);
						resultHint = "存档时间<br><big><font color='#00ff00'>"+JsonObjects.getString(data, "date")+"</font></big>";
					}
					
					archiveDialog.emptyText.setHtmlText("当前服区：<font color='#00a8FF'>"+SecureStrings.decryptString(ItemUtil.serverZone, "")+"</font><br>登录账号：<font color='#ff8800'>"+ItemUtil.userName+"</font><br><small><font color='#7B7B7B'>仅支持显示当前服区的云存档，若没有找到云存档请检查服区是否正确！</font></small><br><br>"+resultHint+"<br><br><small>点击<font color='#7FC46A'>[上传]</font>即可上传当区存档到服务器，点击<font color='#7FC46A'>[导入]</font>将会下载当区的云存档到本地，并且<font color='#ff0000'>覆盖当区的存档数据</font>，此操作不可逆，请谨慎操作！</small>");
					archivePopup.show();
					archiveDialog.cancelButton.setClickEnabled(true);
					archiveDialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener() {

							@Override
							public void dispatch() {
								archivePopup.dismissPopup();
							}
						});
					archiveDialog.dismissButton.setClickEnabled(true);
					archiveDialog.dismissButton.setDispatchListener(new ClickTextView.DispatchListener() {

							@Override
							public void dispatch() {
								// At most one upload every five minutes
								if(TimeUtil.now() - lastUploadTime < 300000){
									// Upload is blocked for 300000 ms after the last success; an
									// upload made 120000 ms ago shows (300000 - 120000) / 1000 =
									// 180 seconds left.
									tipPanel.showTip("每5分钟只能上传1次，剩余" + TimeFormatUtil.format((300000 - (TimeUtil.now() - lastUploadTime)) / 1000) + "秒", "", 0, 0);
								return;
								}
								// The zone's save directory is zipped into the temporary cloud
								// folder, using the encrypted user name as the zip password,
								// before the 60000 timeout upload starts.
								String arcPath = ItemUtil.basePath + "data/" + ItemUtil.userName + "/" + ItemUtil.serverZone;
								String tempPath = ItemUtil.cloudTempDir + baseName;
								if(ZipUtils.compress(arcPath, tempPath, SecureStrings.encryptString(ItemUtil.userName, ""), true, true)){
									loadingPopup.showLoading("准备上传云存档");
									archivePopup.dismissPopup();
									HttpRequester requester = new HttpRequester();
									requester.uploadFile(ServerUrls.uploadUrl, tempPath, "file", null, 60000, CharsetUtil.utf8());
									requester.setDownloadResponseListener(new HttpRequester.DownloadResponseListener(){

											@Override
											public void dispatch(String r0, byte[] r1, String r2)
											{
												loadingPopup.dismissPopup();
												if(StringUtils.contains(r0, "成功")){
													tipPanel.showTip("存档上传成功", "", 0, 0);
													checkCloudArchive();
													// The cooldown starts only after a reply with the
													// success word, so a failed upload can be retried at
													// once, and the dialog is refreshed through a new
													// query.
													lastUploadTime = TimeUtil.now();
												}else{
													tipPanel.showTip("存档上传失败02", "", 0, 0);
												}
											}
										});
									requester.setDownloadProgressListener(new HttpRequester.DownloadProgressListener(){

											@Override
											public void dispatch(double p1)
											{
												loadingPopup.setLoadingTitle("已上传 " + StringUtils.format("%.2f", p1) + "%");
											}
											
										});
									requester.setDownloadFailListener(new HttpRequester.DownloadFailListener(){

											@Override
											public void dispatch()
											{
												loadingPopup.setLoadingTitle("上传失败");
												loadingPopup.dismissPopupDelayed(2000);
												tipPanel.showTip("存档上传失败01", "", 0, 0);
											}
										});
								}else{
									tipPanel.showTip("存档加载失败", "", 0, 0);
								}
								
							}
						});
					archiveDialog.confirmButton.setClickEnabled(true);
					archiveDialog.confirmButton.setDispatchListener(new ClickTextView.DispatchListener() {

							@Override
							public void dispatch() {
								// At most one import every five minutes
								if(TimeUtil.now() - lastDownloadTime < 300000){
									// Import uses its own five-minute timer, measured in the same
									// way as upload.
									tipPanel.showTip("每5分钟只能导入1次，剩余" + TimeFormatUtil.format((300000 - (TimeUtil.now() - lastDownloadTime)) / 1000) + "秒", "", 0, 0);
									return;
								}
								final String path = ItemUtil.basePath + "data/" + ItemUtil.userName + "/" + ItemUtil.serverZone;
								final String zipPath = ItemUtil.cloudTempDir + baseName;
								HttpRequester requester = new HttpRequester();
								String url = ServerUrls.cloudUrl + "base/" + baseName;
								// An old zip is removed first, so the exists check after download
								// only sees the file just fetched.
								if(FileUtil.exists(zipPath)){
									FileUtil.delete(zipPath);
								}
								archivePopup.dismissPopup();
								loadingPopup.showLoading("正在下载云存档");
								requester.downloadFile(url, zipPath, null, 60000, CharsetUtil.utf8());
									
								// When the download reports its file name, the zip is unpacked
								// over the zone's save directory with the same password used for
								// upload, and the save is reloaded. The import timer is stamped
								// only on success.
								requester.setFileNameListener(new HttpRequester.FileNameListener(){

										@Override
										public void dispatch(String fileName)
										{
											if(FileUtil.exists(zipPath)){
												if(ZipUtils.decompress(zipPath, path, SecureStrings.encryptString(ItemUtil.userName, ""))){
													tipPanel.showTip("云存档导入成功", "", 0, 0);
													reloadSaveData();
													lastDownloadTime = TimeUtil.now();
												} else {
													tipPanel.showTip("资源解压失败", "", 0, 0);
												}
											}else{
												tipPanel.showTip("存档下载失败", "", 0, 0);
											}
											loadingPopup.dismissPopup();
										}
									});
							    requester.setPercentListener(new HttpRequester.PercentListener() {

										@Override
										public void dispatch(double p1){
											loadingPopup.setLoadingTitle("正在下载 " + StringUtils.format("%.2f", p1) + "%");
										}
										
									});
								requester.setDownloadErrorListener(new HttpRequester.DownloadErrorListener(){

										@Override
										public void dispatch()
										{
											loadingPopup.setLoadingTitle("下载失败");
											loadingPopup.dismissPopupDelayed(2000);
											tipPanel.showTip("存档下载失败", "", 0, 0);
										}
										
									});
							}
						});
						
				}
				
			});
	}
	
	/**
	 * Returns true when the installed version code is at least forceUpdateVersion. Otherwise it
	 * repurposes the shared dialog as an update prompt and returns false; with a server value of
	 * 105 and an installed 103 the prompt shows 103->105.
	 */
	public final boolean checkVersion(){
		if(this.forceUpdateVersion > StorageUtil.getVersionCode(this)){
			this.archiveDialog.emptyText.setGravity2(3);
			this.archiveDialog.contentText.setText2("游戏更新");
			this.archiveDialog.emptyText.setText2("发现新版本(" + BigIntegerStringifier.format(StorageUtil.getVersionCode(this)) + "->" + BigIntegerStringifier.format(this.forceUpdateVersion) + ")"
			+ "\n当前版本不是最新版版本，请前往TapTap、好游快爆或官方群下载最新版！");
			this.archiveDialog.cancelButton.setText2("加群");
			this.archiveDialog.confirmButton.setText2("更新");
			this.archivePopup.show();
			this.archiveDialog.cancelButton.setClickEnabled(true);
			this.archiveDialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener(){

					@Override
					public void dispatch(){
						archivePopup.dismissPopup();
						ActivityHelper.joinQqGroup(LoginActivity.this, "123456789");
					}

				});
			this.archiveDialog.confirmButton.setClickEnabled(true);
			this.archiveDialog.confirmButton.setDispatchListener(new ClickTextView.DispatchListener(){

					@Override
					public void dispatch(){
						ActivityHelper.openUrl(LoginActivity.this, downloadUrl);
					}

				});
			// Returning false lets callers stop the login; the prompt's buttons join the group or
			// open downloadUrl.
			return false;
		}
		return true;
	}
	
	/**
	 * Same load as in startGame: a save error shows the error panel and keeps the previous
	 * archiveInfo, and otherwise archiveInfo is re-parsed from the new result.
	 */
	public final void reloadSaveData(){
		String errorResult = ItemUtil.loadSaveData();
		if(StringUtils.contains(errorResult, "存档异常")){
			this.mainMenu.bindPanel.setVisible(true);
			this.mainMenu.errorText.setText2(errorResult);
			return;
		}
		this.archiveInfo = JsonObjects.parseObject(ItemUtil.resultJson);
	}
	
	/**
	 * The back key is consumed with no action, so the screen is left only through the exit button
	 * or the login hand-off.
	 */
	@Override
	public void onBackPressed() {
		
	}
	
}
