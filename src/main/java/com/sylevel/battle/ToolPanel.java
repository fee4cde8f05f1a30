/*
 * Builds the behaviour of a tool panel on top of a BattleContext: bindActions sets up three paged
 * lists and attaches a handler to each button, toggle and tab. Settings handlers flip a value in
 * activity.saveData, redraw through refreshSettings and then save the whole object with
 * saveSaveDataAsync. The mail and exchange handlers send requests whose responses go through
 * AesUtil.decrypt and are then parsed. On success they refill the static mailList or exchangeList
 * and rebind the matching adapter through showMailList or showExchangeList. Other handlers post to
 * list endpoints, filter a player list on the client, or switch the theme and restart the app.
 */
package com.sylevel.battle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ui.list.ListAdapter;

import app.ui.widget.AppHelper;
import app.ui.widget.BaseView;
import app.ui.widget.BoolUtil;
import app.ui.widget.ClickTextView;
import app.ui.widget.DialogHelper;
import app.ui.widget.ItemHolder;
import app.ui.widget.TimeUtil;
import app.ui.widget.ViewAnimator;

import app.util.ObjectLists;

import app.text.ObjectStrings;
import app.text.StringUtils;
import app.text.IntFormatter;

public class ToolPanel {
  
  /**
   * Backing list for activity.mailAdapter. It is static, so every ToolPanel instance shares it.
   * Each load method clears and refills it only after a successful response, so a failed request
   * leaves the previous rows in place.
   */
  private static ArrayList<Object> mailList = new ArrayList<>();
  
  /**
   * Backing list for activity.exchangeAdapter, with the same sharing and refill rules as mailList.
   * showExchangeList reads rows from it by adapter index, so its contents must match the items the
   * adapter was given.
   */
  private static ArrayList<Object> exchangeList = new ArrayList<>();
  
  /**
   * Holds the serialized data object from the last upload response whose msg contained 成功. The
   * search button refuses to run while this is empty and re-renders this text with the typed user
   * highlighted.
   */
  public String lastFetchedCode = "";
  
  /**
   * Must run once before the panel is used. It attaches the full-screen overlay, configures the
   * three list containers and binds every control. The order in each block is header, adapter,
   * footer, page size, view creator. Listeners are closures over the given activity, so the
   * instance passed here is the one every later click acts on.
   */
  public final void bindActions(final BattleContext activity) {
    // Sizes of -1 stretch the overlay to fill rootLayout. It starts hidden and is made clickable
    // so it can catch touches meant for views beneath it once shown. The main tab hides it again.
    activity.ui.rootLayout.addView(activity.controls.overlayView());
    activity.controls.overlayView().setWidth(-1);
    activity.controls.overlayView().setHeight(-1);
    activity.controls.overlayView().setVisible(false);
    ViewStyler.setClickable2(activity.controls.overlayView(), true);
    activity.mailHeader.setWeight(1);
    activity.mailFooter.setMargin(15);
    // Mail list set-up: the header takes weight 1, the footer gets a margin of 15, and pages hold
    // 20 rows. Each row comes from createTaskHolder, which showMailList later casts to
    // TaskStatusView.
    activity.controls.mailContainer.addHeader(activity.mailHeader);
    activity.controls.mailContainer.setAdapter(activity.mailAdapter);
    activity.controls.mailContainer.addFooter(activity.mailFooter);
    activity.controls.mailContainer.setPageSize(20);
    activity.mailAdapter.setViewCreator(new ListAdapter.ViewCreator() {
          public ItemHolder dispatch(int position) {
            return activity.createTaskHolder();
          }
        });
    activity.exchangeHeader.setWeight(1);
    activity.exchangeFooter.setMargin(15);
    // Exchange list set-up, the same as the mail list. Rows also come from createTaskHolder
    // because showExchangeList binds them with the same TaskStatusView layout.
    activity.controls.exchangeContainer.addHeader(activity.exchangeHeader);
    activity.controls.exchangeContainer.setAdapter(activity.exchangeAdapter);
    activity.controls.exchangeContainer.addFooter(activity.exchangeFooter);
    activity.controls.exchangeContainer.setPageSize(20);
    activity.exchangeAdapter.setViewCreator(new ListAdapter.ViewCreator() {
          public ItemHolder dispatch(int position) {
            return activity.createTaskHolder();
          }
        });
    activity.gridLayout21.setWeight(1);
    activity.gridDecoration21.setMargin(15);
    // The player list uses createContentPanel rather than createTaskHolder. The item binder
    // installed by the query button casts each cell to ContentPanel, so these two must stay in
    // step.
    activity.controls.playerContainer.addHeader(activity.gridLayout21);
    activity.controls.playerContainer.setAdapter(activity.gridAdapter21);
    activity.controls.playerContainer.addFooter(activity.gridDecoration21);
    activity.controls.playerContainer.setPageSize(20);
    activity.gridAdapter21.setViewCreator(new ListAdapter.ViewCreator() {
          public ItemHolder dispatch(int position) {
            return activity.createContentPanel();
          }
        });
    // Seeds the static certVersion from the 伤害特效 save key, defaulting to 0 when absent.
    // refreshSettings and the damage-effect toggle keep it in step afterwards.
    SigningCertificate.certVersion = JsonUtil.getInt(activity.saveData, "伤害特效", 0);
    activity.controls.loginStatusText.setHtmlText("账号 <font color='#FF8800'>" + GameSaveManager.userName + "</font>");
    activity.controls.copyAccountButton.setClickEnabled(true);
    activity.controls.copyAccountButton.setDispatchListener(new ClickTextView.DispatchListener() {
          public void dispatch() {
            activity.toast.showTip("复制成功：" + GameSaveManager.userName, "", 0, 0);
            AppHelper.copyToClipboard(activity, GameSaveManager.userName);
          }
        });
    // Two-state toggle on the 物品数量默认最大值 key. A stored "0" becomes "1". Any other value, including
    // a missing key, becomes "0".
    activity.controls.maxCountToggle.setClickable4(true);
    activity.controls.maxCountToggle.setClickListener(new BaseView.ClickListener() {
          public void dispatch() {
            JSONObject saveData = activity.saveData;
            if (StringUtils.isEqual(JsonUtil.getString(saveData, "物品数量默认最大值"), "0")) {
              JsonUtil.setValue(saveData, "物品数量默认最大值", "1");
            } else {
              JsonUtil.setValue(saveData, "物品数量默认最大值", "0");
            } 
            // Redraws the settings labels before the save is queued, so the toggle text shows the
            // new value at once. The whole saveData object is serialized on each change.
            ToolPanel.this.refreshSettings(activity);
            GameSaveManager.saveSaveDataAsync(JsonUtil.toJsonString(saveData, 0));
          }
        });
    activity.controls.darkThemeButton.setClickEnabled(true);
    activity.controls.darkThemeButton.setDispatchListener(new ClickTextView.DispatchListener() {
          public void dispatch() {
            ToolPanel.this.switchTheme(activity, "纯黑主题", "0");
          }
        });
    activity.controls.lightThemeButton.setClickEnabled(true);
    activity.controls.lightThemeButton.setDispatchListener(new ClickTextView.DispatchListener() {
          public void dispatch() {
            ToolPanel.this.switchTheme(activity, "纯白主题", "1");
          }
        });
    activity.controls.cloudSyncButton.setClickEnabled(true);
    activity.controls.cloudSyncButton.setDispatchListener(new ClickTextView.DispatchListener() {
          public void dispatch() {
            activity.fetchCloudArchive();
          }
        });
    activity.controls.autoSyncButton.setClickEnabled(true);
    activity.controls.autoSyncButton.setDispatchListener(new ClickTextView.DispatchListener() {
          public void dispatch() {
            JSONObject saveData = activity.saveData;
            // Cycles through three sync modes: 首次 → 60分钟 → 关闭 → 首次. A value outside these three
            // matches no case and stays unchanged, but the settings are still redrawn and saved.
            String string = JsonUtil.getString(saveData, "自动同步");
            switch (string) {
              case "首次":
                JsonUtil.setValue(saveData, "自动同步", "60分钟");
                break;
              case "关闭":
                JsonUtil.setValue(saveData, "自动同步", "首次");
                break;
              case "60分钟":
                JsonUtil.setValue(saveData, "自动同步", "关闭");
                break;
            } 
            ToolPanel.this.refreshSettings(activity);
            GameSaveManager.saveSaveDataAsync(JsonUtil.toJsonString(saveData, 0));
          }
        });
    activity.controls.websiteButton.setClickEnabled(true);
    activity.controls.websiteButton.setDispatchListener(new ClickTextView.DispatchListener() {
          public void dispatch() {
            DialogHelper.openUrl(activity, "https://studio.example");
          }
        });
    activity.controls.damageEffectButton.setClickEnabled(true);
    activity.controls.damageEffectButton.setDispatchListener(new ClickTextView.DispatchListener() {
          public void dispatch() {
            JSONObject saveData = activity.saveData;
            // Flips 0 and 1. Any other stored integer is left as is. refreshSettings then reloads
            // certVersion from the key and labels every value other than 1 as off.
            switch (JsonUtil.getInt(saveData, "伤害特效", 0)) {
              case 0:
                JsonUtil.setValue(saveData, "伤害特效", 1);
                break;
              case 1:
                JsonUtil.setValue(saveData, "伤害特效", 0);
                break;
            } 
            ToolPanel.this.refreshSettings(activity);
            GameSaveManager.saveSaveDataAsync(JsonUtil.toJsonString(saveData, 0));
          }
        });
    activity.controls.overlayButton.setClickEnabled(true);
    activity.controls.overlayButton.setDispatchListener(new ClickTextView.DispatchListener() {
          public void dispatch() {
            // The permission alert does not stop the handler. The start/stop logic below runs
            // whether or not permission was granted.
            if (!activity.floatingWindow.hasPermission())
              DialogHelper.showAlert(activity, "请授予悬浮窗权限！", false); 
            // Starts the ball only when neither the ball nor the window is running, and always
            // stops the window. Every other state stops both. Repeated taps therefore alternate
            // between ball on and everything off.
            if (!activity.floatingBall.isRunning() && !activity.floatingWindow.isRunning()) {
              activity.floatingBall.start();
              activity.floatingWindow.stop();
            } else {
              activity.floatingBall.stop();
              activity.floatingWindow.stop();
            } 
          }
        });
    activity.controls.exitButton.setClickEnabled(true);
    activity.controls.exitButton.setDispatchListener(new ClickTextView.DispatchListener() {
          public void dispatch() {
            // Finishes the current activity first, then asks AppHelper to restart the app.
            activity.finish();
            AppHelper.restartApp();
          }
        });
    activity.controls.mainTab.setClickEnabled(true);
    activity.controls.mainTab.setDispatchListener(new ClickTextView.DispatchListener() {
          public void dispatch() {
            // The main tab also hides the overlay and shows itemSection. Both this tab and the
            // settings tab call validate on filterInput after switching.
            activity.controls.overlayView().setVisible(false);
            activity.controls.itemSection.setVisible(true);
            activity.controls.settingsPanel.setVisible(false);
            activity.controls.filterInput.validate();
          }
        });
    activity.controls.settingsTab.setClickEnabled(true);
    activity.controls.settingsTab.setDispatchListener(new ClickTextView.DispatchListener() {
          public void dispatch() {
            activity.controls.itemSection.setVisible(false);
            activity.controls.settingsPanel.setVisible(true);
            activity.controls.filterInput.validate();
          }
        });
    activity.controls.homeTab.setClickEnabled(true);
    activity.controls.homeTab.setDispatchListener(new ClickTextView.DispatchListener() {
          public void dispatch() {
            // The five sub-tabs form one exclusive group over homePanel, mailContainer,
            // exchangeContainer, playerPanel and cdkPanel. listToolbar is shown only with the mail
            // and exchange lists, whose loaders read searchField.
            activity.controls.homePanel.setVisible(true);
            activity.controls.mailContainer.setVisible(false);
            activity.controls.exchangeContainer.setVisible(false);
            activity.controls.playerPanel.setVisible(false);
            activity.controls.listToolbar.setVisible(false);
            activity.controls.cdkPanel.setVisible(false);
          }
        });
    activity.controls.mailTab.setClickEnabled(true);
    activity.controls.mailTab.setDispatchListener(new ClickTextView.DispatchListener() {
          public void dispatch() {
            activity.controls.homePanel.setVisible(false);
            activity.controls.mailContainer.setVisible(true);
            activity.controls.exchangeContainer.setVisible(false);
            activity.controls.playerPanel.setVisible(false);
            activity.controls.listToolbar.setVisible(true);
            activity.controls.cdkPanel.setVisible(false);
            // Each visit to the mail tab refetches the list, so changes made in searchField apply
            // on the next tab click.
            ToolPanel.this.loadMailList(activity);
          }
        });
    activity.controls.exchangeTab.setClickEnabled(true);
    activity.controls.exchangeTab.setDispatchListener(new ClickTextView.DispatchListener() {
          public void dispatch() {
            activity.controls.homePanel.setVisible(false);
            activity.controls.mailContainer.setVisible(false);
            activity.controls.exchangeContainer.setVisible(true);
            activity.controls.playerPanel.setVisible(false);
            activity.controls.listToolbar.setVisible(true);
            activity.controls.cdkPanel.setVisible(false);
            // As with the mail tab, each visit reloads the exchange list through loadExchangeList
            // with the current search text.
            ToolPanel.this.loadExchangeList(activity);
          }
        });
    activity.controls.playerTab.setClickEnabled(true);
    activity.controls.playerTab.setDispatchListener(new ClickTextView.DispatchListener() {
          public void dispatch() {
            activity.controls.homePanel.setVisible(false);
            activity.controls.mailContainer.setVisible(false);
            activity.controls.exchangeContainer.setVisible(false);
            activity.controls.playerPanel.setVisible(true);
            activity.controls.listToolbar.setVisible(false);
            activity.controls.cdkPanel.setVisible(false);
          }
        });
    activity.controls.cdkTab.setClickEnabled(true);
    activity.controls.cdkTab.setDispatchListener(new ClickTextView.DispatchListener() {
          public void dispatch() {
            activity.controls.homePanel.setVisible(false);
            activity.controls.mailContainer.setVisible(false);
            activity.controls.exchangeContainer.setVisible(false);
            activity.controls.playerPanel.setVisible(false);
            activity.controls.listToolbar.setVisible(false);
            activity.controls.cdkPanel.setVisible(true);
          }
        });
    activity.controls.exportMailButton.setClickEnabled(true);
    activity.controls.exportMailButton.setDispatchListener(new ClickTextView.DispatchListener() {
          public void dispatch() {
            // Only the code field is sent. moveMailByCode rejects a map without 编码, and this guard
            // makes sure one is present and non-empty before the call.
            JSONObject map = new JSONObject();
            String code = activity.controls.codeField.getText2();
            if (StringUtils.isEqual(code, "") || code == null) {
              activity.toast.showTip("编码不能为空", "", 0, 0);
              return;
            } 
            JsonUtil.setValue(map, "编码", code);
            ToolPanel.this.moveMailByCode(activity, map);
          }
        });
    activity.controls.importMailButton.setClickEnabled(true);
    activity.controls.importMailButton.setDispatchListener(new ClickTextView.DispatchListener() {
          public void dispatch() {
            JSONObject map = new JSONObject();
            // Fields and values are parallel arrays. Index i of each must refer to the same form
            // field, because the loop below pairs them by position to build the request object.
            String[] fields = { "账号", "标题", "服区", "范围", "编码", "类型", "指令", "内容", "数据", "备注" };
            String[] values = { activity.controls.accountField
                .getText2(), activity.controls.titleField
                .getText2(), activity.controls.serverField
                .getText2(), activity.controls.rangeField
                .getText2(), activity.controls.codeField
                .getText2(), activity.controls.typeField
                .getText2(), activity.controls.commandField
                .getText2(), activity.controls.contentField
                .getText2(), activity.controls.dataField
                .getText2(), activity.controls.remarkField
                .getText2() };
            // All ten inputs are required. The first empty one stops the scan and cancels the
            // upload with a tip.
            boolean empty = false;
            for (String val : values) {
              if (StringUtils.isEqual(val, "") || val == null) {
                empty = true;
                break;
              } 
            } 
            if (empty) {
              activity.toast.showTip("输入不能为空", "", 0, 0);
              return;
            } 
            for (int i = 0; i < fields.length; i++)
              JsonUtil.setValue(map, fields[i], values[i]); 
            // The map always carries 编码 here, so the guard in loadMailsByCode passes. The server
            // response then replaces mailList.
            ToolPanel.this.loadMailsByCode(activity, map);
          }
        });
    activity.controls.exportExchangeButton.setClickEnabled(true);
    activity.controls.exportExchangeButton.setDispatchListener(new ClickTextView.DispatchListener() {
          public void dispatch() {
            // Mirrors the mail export but targets the exchange endpoint through
            // moveExchangeByCode.
            JSONObject map = new JSONObject();
            String code = activity.controls.codeField.getText2();
            if (StringUtils.isEqual(code, "") || code == null) {
              activity.toast.showTip("编码不能为空", "", 0, 0);
              return;
            } 
            JsonUtil.setValue(map, "编码", code);
            ToolPanel.this.moveExchangeByCode(activity, map);
          }
        });
    activity.controls.importExchangeButton.setClickEnabled(true);
    activity.controls.importExchangeButton.setDispatchListener(new ClickTextView.DispatchListener() {
          public void dispatch() {
            JSONObject obj = new JSONObject();
            // Same ten-field pairing and all-fields-required rule as the mail import. The result
            // goes to loadExchangeByCode instead.
            String[] fields = { "账号", "标题", "服区", "范围", "编码", "类型", "指令", "内容", "数据", "备注" };
            String[] values = { activity.controls.accountField
                .getText2(), activity.controls.titleField
                .getText2(), activity.controls.serverField
                .getText2(), activity.controls.rangeField
                .getText2(), activity.controls.codeField
                .getText2(), activity.controls.typeField
                .getText2(), activity.controls.commandField
                .getText2(), activity.controls.contentField
                .getText2(), activity.controls.dataField
                .getText2(), activity.controls.remarkField
                .getText2() };
            boolean empty = false;
            for (String val : values) {
              if (StringUtils.isEqual(val, "") || val == null) {
                empty = true;
                break;
              } 
            } 
            if (empty) {
              activity.toast.showTip("输入不能为空", "", 0, 0);
              return;
            } 
            for (int i = 0; i < fields.length; i++)
              JsonUtil.setValue(obj, fields[i], values[i]); 
            ToolPanel.this.loadExchangeByCode(activity, obj);
          }
        });
    ViewStyler.enableTextSelection(activity.controls.resultText);
    activity.controls.uploadButton.setClickEnabled(true);
    activity.controls.uploadButton.setDispatchListener(new ClickTextView.DispatchListener() {
          public void dispatch() {
            // The three inputs are read once here. list is final because the response handler
            // below uses it again as the highlight term.
            final String list = ObjectStrings.toStringOf(activity.controls.listNameField.getText2());
            String op = ObjectStrings.toStringOf(activity.controls.opField.getText2());
            String user = ObjectStrings.toStringOf(activity.controls.userField.getText2());
            // When op is exactly "get", the empty-input check is skipped and the request goes out
            // even with a blank list or user. Every other op needs all three fields to be
            // non-empty.
            if (StringUtils.isNotEqual(op, "get") && (
              StringUtils.isEqual(list, "") || list == null || 
              StringUtils.isEqual(op, "") || op == null || 
              StringUtils.isEqual(user, "") || user == null)) {
              activity.toast.showTip("输入不能为空", "", 0, 0);
              return;
            } 
            HttpRequester requester = new HttpRequester();
            // The query always sends mode=set and passes op through as typed. user and the current
            // account name go through AesUtil.encrypt, while list and op are added to the URL as
            // raw text.
            String url = ServerUrls.vipBanListUrl + "?mode=set&list=" + list + "&op=" + op + "&user=" + AesUtil.encrypt(user) + "&uu=" + AesUtil.encrypt(GameSaveManager.userName);
            requester.fetchText(url, null, 6000, CharsetUtil.utf8());
            requester.setResponseListener(new HttpRequester.ResponseListener() {
                  public void dispatch(String source, byte[] bytes, String url) {
                    try {
                      // The request uses a 6000 timeout and UTF-8. The response body goes through
                      // AesUtil.decrypt, then is parsed. Its msg array is always shown as a tip,
                      // and data is only read when that text contains 成功.
                      JSONObject obj = JsonUtil.parseObject(AesUtil.decrypt(source));
                      JSONArray msg = (JSONArray)JsonUtil.get(obj, "msg");
                      activity.toast.showTip(JsonArrayUtil.toJsonString(msg, 0), "", 0, 0);
                      if (StringUtils.contains(JsonArrayUtil.toJsonString(msg, 0), "成功")) {
                        JSONObject data = (JSONObject)JsonUtil.get(obj, "data");
                        activity.controls.resultText.setText2(JsonUtil.toJsonString(data, 0));
                        // Stores the same text shown in resultText so the search button can
                        // restore it later without another request.
                        lastFetchedCode = JsonUtil.toJsonString(data, 0);
                        String[] strArray = { list };
                        activity.controls.resultText.highlightMatches(strArray, -17152);
                      } 
                    } catch (Exception e) {
                      // A decrypt failure, a parse failure or a wrong cast of msg or data ends up
                      // here. It is only printed, so the user sees no tip for these errors.
                      e.printStackTrace();
                    } 
                  }
                });
          }
        });
    activity.controls.encodeButton.setClickEnabled(true);
    activity.controls.encodeButton.setDispatchListener(new ClickTextView.DispatchListener() {
          public void dispatch() {
            String user = ObjectStrings.toStringOf(activity.controls.userField.getText2());
            if (StringUtils.isEqual(user, "") || user == null) {
              activity.toast.showTip("输入不能为空", "", 0, 0);
              return;
            } 
            // The typed user has the current time appended in the form yyyy-MM-dd/H, where H is
            // the hour without padding (hour 9 adds "9", not "09"). The same input therefore gives
            // a different result each hour.
            String encoded = SecureStrings.encryptString(user + TimeUtil.formatNow("yyyy-MM-dd/H"), "");
            activity.controls.resultText.setText2(encoded);
            AppHelper.copyToClipboard(activity, encoded);
            activity.toast.showTip("复制成功", "", 0, 0);
          }
        });
    activity.controls.searchButton.setClickEnabled(true);
    activity.controls.searchButton.setDispatchListener(new ClickTextView.DispatchListener() {
          public void dispatch() {
            String user = ObjectStrings.toStringOf(activity.controls.userField.getText2());
            if (StringUtils.isEqual(user, "") || user == null) {
              activity.toast.showTip("输入不能为空", "", 0, 0);
              return;
            } 
            // This needs a successful upload first, because only that handler fills
            // lastFetchedCode.
            if (StringUtils.isEqual(lastFetchedCode, "") || lastFetchedCode == null) {
              activity.toast.showTip("请先获取数据", "", 0, 0);
              return;
            } 
            String[] strArray = { user };
            activity.controls.resultText.setText2(lastFetchedCode);
            activity.controls.resultText.highlightMatches(strArray, -17152);
          }
        });
    activity.controls.filterToggleButton.setClickable4(true);
    activity.controls.filterToggleButton.setClickListener(new BaseView.ClickListener() {
          public void dispatch() {
            // Fills the filter box with a sample three-part array filter: field, operator, value.
            // The query handler treats any text containing "[" as this form.
            activity.controls.filterInput.setText2(" [\"金币\", \">=\", \"10000000\"] ");
          }
        });
    activity.controls.queryButton.setClickEnabled(true);
    activity.controls.queryButton.setDispatchListener(new ClickTextView.DispatchListener() {
          public void dispatch() {
            // The filter is read before the request is sent and is captured as final. Text typed
            // while the request is pending does not affect this result.
            final String filter = ObjectStrings.toStringOf(activity.controls.filterInput.getText2());
            HttpRequester requester = new HttpRequester();
            String url = ServerUrls.monitorListUrl + "?mode=get";
            requester.fetchText(url, null, 6000, CharsetUtil.utf8());
            requester.setResponseListener(new HttpRequester.ResponseListener() {
                  public void dispatch(String source, byte[] bytes, String url) {
                    try {
                      JSONObject response = JsonUtil.parseObject(AesUtil.decrypt(source));
                      JSONArray msg = (JSONArray)JsonUtil.get(response, "msg");
                      activity.toast.showTip(JsonArrayUtil.toJsonString(msg, 0), "", 0, 0);
                      if (StringUtils.contains(JsonArrayUtil.toJsonString(msg, 0), "成功")) {
                        JSONObject data = (JSONObject)JsonUtil.get(response, "data");
                        // Expects data.plist to be an array of player objects. A missing or
                        // differently typed value throws here and is caught below, leaving the
                        // grid as it was.
                        JSONArray players = (JSONArray)JsonUtil.get(data, "plist");
                        final ArrayList<Object> filteredList = new ArrayList();
                        for (int i = 0; i < JsonArrayUtil.size(players); i++) {
                          JSONObject player = (JSONObject)JsonArrayUtil.get(players, i);
                          // a filter containing "[" is a JSON array: [field, operator, value]
                          if (StringUtils.contains(filter, "[")) {
                            // The filter is parsed again for each player. Values are compared as
                            // big integers, so large amounts such as 10000000 compare exactly. For
                            // example, with ["金币", ">=", "10000000"], a player whose 金币 is
                            // "12000000" is kept and one with "9000000" is dropped.
                            JSONArray filterObj = JsonArrayUtil.parseArray(filter);
                            String key = JsonArrayUtil.getString(filterObj, 0);
                            String op = JsonArrayUtil.getString(filterObj, 1);
                            String valStr = JsonArrayUtil.getString(filterObj, 2);
                            if (StringUtils.isEqual(op, "<")) {
                              if (BigIntegerUtil.lessThan(BigIntegerUtil.parse(JsonUtil.getString(player, key)), BigIntegerUtil.parse(valStr)))
                                ObjectLists.add(filteredList, JsonArrayUtil.get(players, i)); 
                              continue;
                            } 
                            if (StringUtils.isEqual(op, ">")) {
                              if (BigIntegerUtil.greaterThan(BigIntegerUtil.parse(JsonUtil.getString(player, key)), BigIntegerUtil.parse(valStr)))
                                ObjectLists.add(filteredList, JsonArrayUtil.get(players, i)); 
                              continue;
                            } 
                            if (StringUtils.isEqual(op, "==")) {
                              if (BigIntegerUtil.equalTo(BigIntegerUtil.parse(JsonUtil.getString(player, key)), BigIntegerUtil.parse(valStr)))
                                ObjectLists.add(filteredList, JsonArrayUtil.get(players, i)); 
                              continue;
                            } 
                            if (StringUtils.isEqual(op, ">=")) {
                              if (BigIntegerUtil.greaterThanOrEqual(BigIntegerUtil.parse(JsonUtil.getString(player, key)), BigIntegerUtil.parse(valStr)))
                                ObjectLists.add(filteredList, JsonArrayUtil.get(players, i)); 
                              continue;
                            } 
                            if (StringUtils.isEqual(op, "<=")) {
                              if (BigIntegerUtil.lessThanOrEqual(BigIntegerUtil.parse(JsonUtil.getString(player, key)), BigIntegerUtil.parse(valStr)))
                                ObjectLists.add(filteredList, JsonArrayUtil.get(players, i)); 
                              continue;
                            } 
                            // An operator other than the five handled above matches nothing, so
                            // under an array filter with an unknown operator every player is left
                            // out.
                            continue;
                          } 
                          // Turns the player JSON into readable text for substring search.
                          // {"a":"1","b":"2"} becomes "a：1，b：2" after the separator, brace, colon
                          // and quote replacements, and escaped "\/" goes back to "/". Only pairs
                          // whose values are quoted strings get the full-width colon and comma.
                          String playerInfo = JsonUtil.toJsonString(player, 0);
                          playerInfo = StringUtils.replaceAll(playerInfo, "\",\"", "，");
                          playerInfo = StringUtils.replaceAll(playerInfo, "{", "");
                          playerInfo = StringUtils.replaceAll(playerInfo, "}", "");
                          playerInfo = StringUtils.replaceAll(playerInfo, "\":\"", "\"：\"");
                          playerInfo = StringUtils.replaceAll(playerInfo, "\"", "");
                          playerInfo = StringUtils.replaceAll(playerInfo, "\\/", "/");
                          // An empty filter keeps every player. Otherwise both branches of the
                          // regexToggle test keep a player when the flattened text contains the
                          // filter as plain text.
                          if (StringUtils.isEqual(filter, "") || filter == null || (activity.controls.regexToggle.isChecked() && BoolUtil.isTrue(StringUtils.contains(playerInfo, filter))) || (!activity.controls.regexToggle.isChecked() && StringUtils.contains(playerInfo, filter)))
                            ObjectLists.add(filteredList, JsonArrayUtil.get(players, i)); 
                        } 
                        // The count shows the filtered size, not the number of players the server
                        // returned.
                        activity.controls.playerCountLabel.setText2("玩家数量：" + IntFormatter.format(ObjectLists.size(filteredList)));
                        // The binder captures filteredList and filter, so each query installs a
                        // new binder tied to its own result. It then hands the same list to
                        // setItems, keeping binder indexes and adapter items in step.
                        activity.gridAdapter21.setItemBinder(new ListAdapter.ItemBinder() {
                              public void dispatch(int type, ItemHolder cell, int index) {
                                ContentPanel contentCell = (ContentPanel)cell;
                                JSONObject player = (JSONObject)ObjectLists.get(filteredList, index);
                                ViewStyler.enableTextSelection(contentCell.title);
                                // Repeats the flattening used for filtering, so the row shows the
                                // same text the substring search was run against.
                                String playerInfo = JsonUtil.toJsonString(player, 0);
                                playerInfo = StringUtils.replaceAll(playerInfo, "\",\"", "，");
                                playerInfo = StringUtils.replaceAll(playerInfo, "{", "");
                                playerInfo = StringUtils.replaceAll(playerInfo, "}", "");
                                playerInfo = StringUtils.replaceAll(playerInfo, "\":\"", "\"：\"");
                                playerInfo = StringUtils.replaceAll(playerInfo, "\"", "");
                                playerInfo = StringUtils.replaceAll(playerInfo, "\\/", "/");
                                contentCell.title.setText2(playerInfo);
                                // A non-empty filter containing "[" is passed whole as the
                                // highlight term. Plain-text filters get no highlight here.
                                if (StringUtils.isNotEqual(filter, "") && filter != null && BoolUtil.isTrue(StringUtils.contains(filter, "["))) {
                                  String[] highlight = { filter };
                                  contentCell.title.highlightMatches(highlight, -16711936);
                                } else if (StringUtils.contains(filter, "[")) {
                                  JSONArray filterObj = JsonArrayUtil.parseArray(filter);
                                  String key = JsonArrayUtil.getString(filterObj, 0);
                                  String[] highlight = { key };
                                  contentCell.title.highlightMatches(highlight, -16711936);
                                } 
                              }
                            });
                        // Items are set after the binder so that rows drawn from the new list are
                        // bound with the new filter. resetFixedCount follows the new item list.
                        activity.gridAdapter21.setItems(filteredList);
                        activity.gridAdapter21.resetFixedCount();
                      } else {
                        // When msg lacks 成功, the reason is shown both as a tip and in the shared
                        // popup. The cancel button is rebound here because switchTheme also uses
                        // that popup and sets its own handlers.
                        activity.toast.showTip("玩家信息获取失败", "", 0, 0);
                        activity.avatarDialog.emptyText.setText2(JsonArrayUtil.toJsonString(msg, 0));
                        activity.avatarPopup.show();
                        activity.avatarDialog.cancelButton.setClickEnabled(true);
                        activity.avatarDialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener() {
                              public void dispatch() {
                                activity.avatarPopup.dismissPopup();
                              }
                            });
                      } 
                    } catch (Exception e) {
                      e.printStackTrace();
                    } 
                  }
                });
          }
        });
  }
  
  /**
   * Points mailAdapter at the shared mailList and installs the row binder. It is called after each
   * successful load, so rows always reflect the list the last response wrote.
   */
  public final void showMailList(final BattleContext activity) {
    activity.mailAdapter.setItems(mailList);
    activity.mailAdapter.setItemBinder(new ListAdapter.ItemBinder() {
          public void dispatch(int viewType, ItemHolder cell, int index) {
            TaskStatusView itemCell = (TaskStatusView)cell;
            // Each row reads its mail by the adapter index from the static list. The ten values
            // are captured as final so the import button can copy them into the form later.
            JSONObject mail = (JSONObject)ObjectLists.get(mailList, index);
            final String account = JsonUtil.getString(mail, "账号");
            final String title = JsonUtil.getString(mail, "标题");
            final String server = JsonUtil.getString(mail, "服区");
            final String range = JsonUtil.getString(mail, "范围");
            final String code = JsonUtil.getString(mail, "编码");
            final String type = JsonUtil.getString(mail, "类型");
            final String command = JsonUtil.getString(mail, "指令");
            final String content = JsonUtil.getString(mail, "内容");
            final String data = JsonUtil.getString(mail, "数据");
            final String remark = JsonUtil.getString(mail, "备注");
            itemCell.finishedTaskLabel.setTextColor2(ThemeColors.textDarkGray);
            itemCell.unknownTaskLabel.setTextColor2(ThemeColors.accentGrayText);
            itemCell.statusButton.setTextColor2(ThemeColors.dimText);
            itemCell.unknownTaskLabel.setText2(title);
            itemCell.finishedTaskLabel.setText2(remark);
            itemCell.noRewardLabel.setVisible(false);
            itemCell.statusButton.setText2("导入");
            // Only the types 属性, 物品 and 装备 get a colored HTML title. Other types keep the plain
            // title set above.
            if (StringUtils.isEqual(type, "属性") || 
              StringUtils.isEqual(type, "物品") || 
              StringUtils.isEqual(type, "装备")) {
              String attrColor;
              // The three currency contents are checked before the type. A 物品 whose content is 金币
              // therefore gets the orange highlight, not a quality color.
              if (StringUtils.isEqual(content, "银币")) {
                attrColor = EquipmentUtils.highlightBlue(title, "");
              } else if (StringUtils.isEqual(content, "金币")) {
                attrColor = EquipmentUtils.highlightOrange(title, "");
              } else if (StringUtils.isEqual(content, "经验")) {
                attrColor = EquipmentUtils.highlightCyan(title, "");
              } else if (StringUtils.isEqual(type, "物品")) {
                attrColor = EquipmentUtils.colorByItemQuality(content, title);
              } else if (StringUtils.isEqual(type, "装备")) {
                // For equipment, data must be JSON holding a 品质 entry. SecureStrings.decryptInt
                // turns that entry into the value passed to colorText. A parse failure here is not
                // caught in this binder.
                attrColor = EquipmentUtils.colorText(title, SecureStrings.decryptInt(JsonUtil.getString(JsonUtil.parseObject(data), "品质"), ""));
              } else {
                attrColor = EquipmentUtils.highlightBlue(title, "");
              } 
              itemCell.unknownTaskLabel.setHtmlText(attrColor);
            } 
            ViewAnimator.setRoundBorder(itemCell.listContainer, 0, 3, ThemeColors.borderGray, 8.0D);
            ViewAnimator.setRoundBorder(itemCell.statusButton, 0, 3, ThemeColors.borderGray, 12.0D);
            itemCell.statusButton.setClickEnabled(true);
            // The import button copies all ten mail values back into the form fields that the
            // import and export handlers read. It then switches to homePanel so the filled form is
            // visible.
            itemCell.statusButton.setDispatchListener(new ClickTextView.DispatchListener() {
                  public void dispatch() {
                    activity.controls.accountField.setText2(account);
                    activity.controls.titleField.setText2(title);
                    activity.controls.serverField.setText2(server);
                    activity.controls.rangeField.setText2(range);
                    activity.controls.codeField.setText2(code);
                    activity.controls.typeField.setText2(type);
                    activity.controls.commandField.setText2(command);
                    activity.controls.contentField.setText2(content);
                    activity.controls.dataField.setText2(data);
                    activity.controls.remarkField.setText2(remark);
                    activity.toast.showTip("成功导入：" + title, "", 0, 0);
                    activity.controls.itemSection.setVisible(false);
                    activity.controls.homePanel.setVisible(true);
                    activity.controls.mailContainer.setVisible(false);
                    activity.controls.exchangeContainer.setVisible(false);
                  }
                });
          }
        });
  }
  
  /**
   * Shows a loading dialog and requests the full mail list. On success it keeps only the items
   * that match the search text. Both the dialog and the requester are members of activity, so this
   * method and the two code-based calls below share them.
   */
  public final void loadMailList(final BattleContext activity) {
    activity.loadingDialog.show("正在获取邮箱列表");
    activity.mailRequester.fetchText(ServerUrls.mailListUrl + "?mode=list", null, 6000, CharsetUtil.utf8());
    // The search text is lower-cased here, and each item field is lower-cased before the test, so
    // matching ignores case. For example, "ABC" finds an item whose 编码 is "xabcx".
    final String filter = StringUtils.toLower(ObjectStrings.toStringOf(activity.controls.searchField.getText2()));
    activity.mailRequester.setResponseListener(new HttpRequester.ResponseListener() {
          public void dispatch(String source, byte[] bytes, String url) {
            // The dialog is closed before parsing, so it goes away even if the response cannot be
            // handled.
            activity.loadingDialog.close();
            try {
              JSONObject response = JsonUtil.parseObject(AesUtil.decrypt(source));
              boolean isSuccess = StringUtils.contains(JsonUtil.getString(response, "msg"), "成功");
              if (isSuccess) {
                JSONArray data = (JSONArray)JsonUtil.get(response, "data");
                ObjectLists.clear(mailList);
                for (int i = 0; i < JsonArrayUtil.size(data); i++) {
                  JSONObject item = (JSONObject)JsonArrayUtil.get(data, i);
                  // An item is kept if the filter is empty or appears in any one of 编码, 内容, 标题, 账号
                  // or 备注. Items missing all five of those keys are dropped under any non-empty
                  // filter.
                  if (StringUtils.isNullOrEmpty(filter) || StringUtils.contains(
                      StringUtils.toLower(JsonUtil.getString(item, "编码")), filter) || StringUtils.contains(
                      StringUtils.toLower(JsonUtil.getString(item, "内容")), filter) || StringUtils.contains(
                      StringUtils.toLower(JsonUtil.getString(item, "标题")), filter) || StringUtils.contains(
                      StringUtils.toLower(JsonUtil.getString(item, "账号")), filter) || StringUtils.contains(
                      StringUtils.toLower(JsonUtil.getString(item, "备注")), filter))
                    ObjectLists.add(mailList, item); 
                } 
                showMailList(activity);
              } else {
                // On failure the server message is shown and mailList keeps its earlier rows.
                activity.toast.showTip(JsonUtil.getString(response, "msg"), "", 0, 0);
              } 
            } catch (Exception e) {
              e.printStackTrace();
            } 
          }
        });
  }
  
  /**
   * Sends the whole mail object with mode=gmup. The JSON text goes through AesUtil.encrypt, along
   * with the current account name. The returned data array replaces mailList with no search filter
   * applied.
   */
  public final void loadMailsByCode(final BattleContext activity, JSONObject mail) {
    // Rejects a null map and one without 编码 before any request. Both callers in bindActions add
    // that key, but other callers may not.
    if (mail == null || !JsonUtil.has(mail, "编码")) {
      activity.toast.showTip("数据错误", "", 0, 0);
      return;
    } 
    String requestUrl = "?mode=gmup&key=YOUR_GM_KEY&data=" + AesUtil.encrypt(JsonUtil.toJsonString(mail, 0)) + "&uu=" + AesUtil.encrypt(GameSaveManager.userName);
    activity.loadingDialog.show("正在获取邮箱列表");
    activity.mailRequester.fetchText(ServerUrls.mailListUrl + requestUrl, null, 6000, CharsetUtil.utf8());
    activity.mailRequester.setResponseListener(new HttpRequester.ResponseListener() {
          public void dispatch(String source, byte[] bytes, String url) {
            activity.loadingDialog.close();
            try {
              JSONObject response = JsonUtil.parseObject(AesUtil.decrypt(source));
              // Unlike loadMailList, this shows the server message every time, success or failure.
              activity.toast.showTip(
                  JsonUtil.getString(response, "msg"), "", 0, 0);
              if (StringUtils.contains(JsonUtil.getString(response, "msg"), "成功")) {
                JSONArray data = (JSONArray)JsonUtil.get(response, "data");
                ObjectLists.clear(mailList);
                for (int i = 0; i < JsonArrayUtil.size(data); i++) {
                  JSONObject item = (JSONObject)JsonArrayUtil.get(data, i);
                  ObjectLists.add(mailList, item);
                } 
                showMailList(activity);
              } 
            } catch (Exception e) {
              e.printStackTrace();
            } 
          }
        });
  }
  
  /**
   * Same flow as loadMailsByCode, but with mode=gmmove. Only the request mode differs, and the
   * response refills mailList the same way.
   */
  public final void moveMailByCode(final BattleContext activity, JSONObject mail) {
    if (mail == null || !JsonUtil.has(mail, "编码")) {
      activity.toast.showTip("数据错误", "", 0, 0);
      return;
    } 
    String requestUrl = "?mode=gmmove&key=YOUR_GM_KEY&data=" + AesUtil.encrypt(JsonUtil.toJsonString(mail, 0)) + "&uu=" + AesUtil.encrypt(GameSaveManager.userName);
    activity.loadingDialog.show("正在获取邮箱列表");
    activity.mailRequester.fetchText(ServerUrls.mailListUrl + requestUrl, null, 6000, CharsetUtil.utf8());
    activity.mailRequester.setResponseListener(new HttpRequester.ResponseListener() {
          public void dispatch(String source, byte[] bytes, String url) {
            activity.loadingDialog.close();
            try {
              JSONObject response = JsonUtil.parseObject(AesUtil.decrypt(source));
              activity.toast.showTip(
                  JsonUtil.getString(response, "msg"), "", 0, 0);
              if (StringUtils.contains(JsonUtil.getString(response, "msg"), "成功")) {
                JSONArray data = (JSONArray)JsonUtil.get(response, "data");
                ObjectLists.clear(mailList);
                for (int i = 0; i < JsonArrayUtil.size(data); i++) {
                  JSONObject item = (JSONObject)JsonArrayUtil.get(data, i);
                  ObjectLists.add(mailList, item);
                } 
                showMailList(activity);
              } 
            } catch (Exception e) {
              e.printStackTrace();
            } 
          }
        });
  }
  
  /**
   * Exchange version of showMailList. It binds rows from exchangeList with the same layout,
   * coloring rules and import behaviour.
   */
  public final void showExchangeList(final BattleContext activity) {
    activity.exchangeAdapter.setItems(exchangeList);
    activity.exchangeAdapter.setItemBinder(new ListAdapter.ItemBinder() {
          public void dispatch(int viewType, ItemHolder cell, int index) {
            TaskStatusView itemCell = (TaskStatusView)cell;
            JSONObject item = (JSONObject)ObjectLists.get(exchangeList, index);
            final String account = JsonUtil.getString(item, "账号");
            final String title = JsonUtil.getString(item, "标题");
            final String server = JsonUtil.getString(item, "服区");
            final String range = JsonUtil.getString(item, "范围");
            final String code = JsonUtil.getString(item, "编码");
            final String type = JsonUtil.getString(item, "类型");
            final String command = JsonUtil.getString(item, "指令");
            final String content = JsonUtil.getString(item, "内容");
            final String data = JsonUtil.getString(item, "数据");
            final String remark = JsonUtil.getString(item, "备注");
            // This sets the same label colors as the mail binder, only in a different order, so
            // mail and exchange rows look the same.
            itemCell.unknownTaskLabel.setTextColor2(ThemeColors.accentGrayText);
            itemCell.finishedTaskLabel.setTextColor2(ThemeColors.textDarkGray);
            itemCell.statusButton.setTextColor2(ThemeColors.dimText);
            itemCell.unknownTaskLabel.setText2(title);
            itemCell.finishedTaskLabel.setText2(remark);
            itemCell.noRewardLabel.setVisible(false);
            itemCell.statusButton.setText2("导入");
            // Same rule as the mail rows: currency contents take priority over the type, and only
            // three types get HTML coloring.
            if (StringUtils.isEqual(type, "属性") || 
              StringUtils.isEqual(type, "物品") || 
              StringUtils.isEqual(type, "装备")) {
              String attrColor;
              if (StringUtils.isEqual(content, "银币")) {
                attrColor = EquipmentUtils.highlightBlue(title, "");
              } else if (StringUtils.isEqual(content, "金币")) {
                attrColor = EquipmentUtils.highlightOrange(title, "");
              } else if (StringUtils.isEqual(content, "经验")) {
                attrColor = EquipmentUtils.highlightCyan(title, "");
              } else if (StringUtils.isEqual(type, "物品")) {
                attrColor = EquipmentUtils.colorByItemQuality(content, title);
              } else if (StringUtils.isEqual(type, "装备")) {
                attrColor = EquipmentUtils.colorText(title, SecureStrings.decryptInt(JsonUtil.getString(JsonUtil.parseObject(data), "品质"), ""));
              } else {
                attrColor = EquipmentUtils.highlightBlue(title, "");
              } 
              itemCell.unknownTaskLabel.setHtmlText(attrColor);
            } 
            ViewAnimator.setRoundBorder(itemCell.listContainer, 0, 3, ThemeColors.borderGray, 8.0D);
            ViewAnimator.setRoundBorder(itemCell.statusButton, 0, 3, ThemeColors.borderGray, 12.0D);
            itemCell.statusButton.setClickEnabled(true);
            // Importing an exchange row fills the same ten shared form fields as a mail row.
            // Whichever import ran last decides what the form buttons send.
            itemCell.statusButton.setDispatchListener(new ClickTextView.DispatchListener() {
                  public void dispatch() {
                    activity.controls.accountField.setText2(account);
                    activity.controls.titleField.setText2(title);
                    activity.controls.serverField.setText2(server);
                    activity.controls.rangeField.setText2(range);
                    activity.controls.codeField.setText2(code);
                    activity.controls.typeField.setText2(type);
                    activity.controls.commandField.setText2(command);
                    activity.controls.contentField.setText2(content);
                    activity.controls.dataField.setText2(data);
                    activity.controls.remarkField.setText2(remark);
                    activity.toast.showTip("成功导入：" + title, "", 0, 0);
                    activity.controls.itemSection.setVisible(false);
                    activity.controls.homePanel.setVisible(true);
                    activity.controls.mailContainer.setVisible(false);
                    activity.controls.exchangeContainer.setVisible(false);
                  }
                });
          }
        });
  }
  
  /**
   * Loads the exchange list from the CDK endpoint with exchangeRequester and applies the same
   * case-insensitive, five-field search as loadMailList.
   */
  public final void loadExchangeList(final BattleContext activity) {
    activity.loadingDialog.show("正在获取兑换列表");
    activity.exchangeRequester.fetchText(ServerUrls.cdkUrl + "?mode=list", null, 6000, CharsetUtil.utf8());
    final String filter = StringUtils.toLower(ObjectStrings.toStringOf(activity.controls.searchField.getText2()));
    activity.exchangeRequester.setResponseListener(new HttpRequester.ResponseListener() {
          public void dispatch(String source, byte[] bytes, String url) {
            activity.loadingDialog.close();
            try {
              JSONObject response = JsonUtil.parseObject(AesUtil.decrypt(source));
              boolean isSuccess = StringUtils.contains(JsonUtil.getString(response, "msg"), "成功");
              if (isSuccess) {
                JSONArray data = (JSONArray)JsonUtil.get(response, "data");
                ObjectLists.clear(exchangeList);
                for (int i = 0; i < JsonArrayUtil.size(data); i++) {
                  JSONObject item = (JSONObject)JsonArrayUtil.get(data, i);
                  // An item is kept when the filter is empty or appears in any one of the five
                  // lower-cased fields, exactly as for mail.
                  if (StringUtils.isNullOrEmpty(filter) || StringUtils.contains(
                      StringUtils.toLower(JsonUtil.getString(item, "编码")), filter) || StringUtils.contains(
                      StringUtils.toLower(JsonUtil.getString(item, "内容")), filter) || StringUtils.contains(
                      StringUtils.toLower(JsonUtil.getString(item, "标题")), filter) || StringUtils.contains(
                      StringUtils.toLower(JsonUtil.getString(item, "账号")), filter) || StringUtils.contains(
                      StringUtils.toLower(JsonUtil.getString(item, "备注")), filter))
                    ObjectLists.add(exchangeList, item); 
                } 
                showExchangeList(activity);
              } else {
                activity.toast.showTip(JsonUtil.getString(response, "msg"), "", 0, 0);
              } 
            } catch (Exception e) {
              e.printStackTrace();
            } 
          }
        });
  }
  
  /**
   * Exchange version of loadMailsByCode: mode=gmup on the CDK endpoint. The response's data array
   * replaces exchangeList unfiltered.
   */
  public final void loadExchangeByCode(final BattleContext activity, JSONObject code) {
    // The code object must exist and contain 编码, or nothing is sent and a data-error tip is shown.
    if (code == null || !JsonUtil.has(code, "编码")) {
      activity.toast.showTip("数据错误", "", 0, 0);
      return;
    } 
    String requestUrl = "?mode=gmup&key=YOUR_GM_KEY&data=" + AesUtil.encrypt(JsonUtil.toJsonString(code, 0)) + "&uu=" + AesUtil.encrypt(GameSaveManager.userName);
    activity.loadingDialog.show("正在获取兑换码列表");
    activity.exchangeRequester.fetchText(ServerUrls.cdkUrl + requestUrl, null, 6000, CharsetUtil.utf8());
    activity.exchangeRequester.setResponseListener(new HttpRequester.ResponseListener() {
          public void dispatch(String source, byte[] bytes, String url) {
            activity.loadingDialog.close();
            try {
              JSONObject response = JsonUtil.parseObject(AesUtil.decrypt(source));
              activity.toast.showTip(
                  JsonUtil.getString(response, "msg"), "", 0, 0);
              if (StringUtils.contains(JsonUtil.getString(response, "msg"), "成功")) {
                JSONArray data = (JSONArray)JsonUtil.get(response, "data");
                ObjectLists.clear(exchangeList);
                for (int i = 0; i < JsonArrayUtil.size(data); i++) {
                  JSONObject item = (JSONObject)JsonArrayUtil.get(data, i);
                  ObjectLists.add(exchangeList, item);
                } 
                showExchangeList(activity);
              } 
            } catch (Exception e) {
              e.printStackTrace();
            } 
          }
        });
  }
  
  /**
   * Exchange version of moveMailByCode: mode=gmmove on the CDK endpoint, with the same guard and
   * the same refill of exchangeList.
   */
  public final void moveExchangeByCode(final BattleContext activity, JSONObject code) {
    if (code == null || !JsonUtil.has(code, "编码")) {
      activity.toast.showTip("数据错误", "", 0, 0);
      return;
    } 
    String requestUrl = "?mode=gmmove&key=YOUR_GM_KEY&data=" + AesUtil.encrypt(JsonUtil.toJsonString(code, 0)) + "&uu=" + AesUtil.encrypt(GameSaveManager.userName);
    activity.loadingDialog.show("正在获取兑换码列表");
    activity.exchangeRequester.fetchText(ServerUrls.cdkUrl + requestUrl, null, 6000, CharsetUtil.utf8());
    activity.exchangeRequester.setResponseListener(new HttpRequester.ResponseListener() {
          public void dispatch(String source, byte[] bytes, String url) {
            activity.loadingDialog.close();
            try {
              JSONObject response = JsonUtil.parseObject(AesUtil.decrypt(source));
              activity.toast.showTip(
                  JsonUtil.getString(response, "msg"), "", 0, 0);
              if (StringUtils.contains(JsonUtil.getString(response, "msg"), "成功")) {
                JSONArray data = (JSONArray)JsonUtil.get(response, "data");
                ObjectLists.clear(exchangeList);
                for (int i = 0; i < JsonArrayUtil.size(data); i++) {
                  JSONObject item = (JSONObject)JsonArrayUtil.get(data, i);
                  ObjectLists.add(exchangeList, item);
                } 
                showExchangeList(activity);
              } 
            } catch (Exception e) {
              e.printStackTrace();
            } 
          }
        });
  }
  
  /**
   * Asks for confirmation through the shared popup, then stores the theme value, saves, and
   * restarts the app. themeName is used only in the prompt text. themeValue ("0" or "1" from the
   * two buttons) is what gets stored under 主题风格.
   */
  public final void switchTheme(final BattleContext activity, String themeName, final String themeValue) {
    final JSONObject saveData = activity.saveData;
    // Choosing the theme already stored ends here with a tip, so the popup never opens.
    if (StringUtils.isEqual(JsonUtil.getString(saveData, "主题风格"), themeValue)) {
      activity.toast.showTip("不能更换同一个主题", "", 0, 0);
      return;
    } 
    activity.avatarDialog.contentText.setText2("更换主题");
    // The theme name is shown in the third entry of ThemeColors.qualityColors, so that array needs
    // at least three entries.
    activity.avatarDialog.emptyText.setHtmlText("是否更换<font color='" + ThemeColors.qualityColors[2] + "'>" + themeName + "</font>?<br><small>更换主题将自动退出游戏，需自行重启游戏！</small>");
    activity.avatarDialog.cancelButton.setText2("取消");
    activity.avatarDialog.confirmButton.setText2("确定");
    activity.avatarPopup.show();
    activity.avatarDialog.cancelButton.setClickEnabled(true);
    // Both popup buttons are rebound on each call. These handlers replace any set earlier, for
    // example by the failed-query path.
    activity.avatarDialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener() {
          public void dispatch() {
            activity.avatarPopup.dismissPopup();
          }
        });
    activity.avatarDialog.confirmButton.setClickEnabled(true);
    activity.avatarDialog.confirmButton.setDispatchListener(new ClickTextView.DispatchListener() {
          public void dispatch() {
            activity.avatarPopup.dismissPopup();
            // The new value is written and queued for saving before the restart, so it is stored
            // before the app goes down.
            JsonUtil.setValue(saveData, "主题风格", themeValue);
            GameSaveManager.saveSaveDataAsync(JsonUtil.toJsonString(saveData, 0));
            // Stops the shared ticker and shows the update panel with a theme-change message, so
            // the game loop does not keep running behind the panel.
            AttributeCalculator.ticker.stop();
            activity.ui.updatePanel.setVisible(true);
            activity.ui.updateTitleText.setText2("正在更换主题");
            activity.ui.backToGameText.setText2("更换完毕时将自动退出游戏，请自行重启游戏！");
            (new Thread(new Runnable() {
                  public void run() {
                    try {
                      Thread.sleep(800L);
                    } catch (Exception e) {
                      e.printStackTrace();
                    } 
                    AppHelper.restartApp();
                  }
                })).start();
          }
        });
  }
  
  /**
   * Brings the settings controls in line with saveData and refreshes certVersion. It is called
   * after each settings change and may itself write a default value.
   */
  public final void refreshSettings(BattleContext activity) {
    JSONObject saveData = activity.saveData;
    // certVersion is reloaded from 伤害特效 with a default of 0. Only the value 1 shows the on label,
    // so 0, 2 or a missing key all show off.
    SigningCertificate.certVersion = JsonUtil.getInt(saveData, "伤害特效", 0);
    if (SigningCertificate.certVersion != 1) {
      activity.controls.damageEffectButton.setText2("伤害数值:关");
    } else {
      activity.controls.damageEffectButton.setText2("伤害数值:开");
    } 
    // A missing 物品数量默认最大值 is set to "0" and saved right away, so the toggle below always has a
    // value to read.
    if (!JsonUtil.has(saveData, "物品数量默认最大值")) {
      JsonUtil.setValue(saveData, "物品数量默认最大值", "0");
      GameSaveManager.saveSaveDataAsync(JsonUtil.toJsonString(saveData, 0));
    } 
    // The stored mode is shown as is. A missing key leaves the text after the colon to whatever
    // JsonUtil.getString returns.
    activity.controls.autoSyncButton.setText2("自动同步:" + JsonUtil.getString(saveData, "自动同步"));
    // "0" selects the off-labelled text and any other value selects the on-labelled text, matching
    // the toggle handler that treats only "0" as off.
    activity.controls.maxCountToggle.setSwitchText((String)ConditionalUtils.select(StringUtils.isEqual(JsonUtil.getString(saveData, "物品数量默认最大值"), "0"), "[guan] 物品数量默认最大值", "[kai] 物品数量默认最大值"));
    // Both the settings tab and its panel are hidden on every refresh. Only a session whose
    // userName equals one fixed account name gets the tab back, and even then the panel stays
    // hidden until the tab is tapped.
    activity.controls.settingsTab.setVisible(false);
    activity.controls.settingsPanel.setVisible(false);
    if (StringUtils.isEqual(GameSaveManager.userName, "sample_admin"))
      activity.controls.settingsTab.setVisible(true); 
  }
}
