/*
 * Shows a mailbox list and a redeem-code dialog, both filled from server lists that are decrypted,
 * parsed and filtered down to the current player before use. refreshMail either rebinds the cached
 * mailList or calls fetchMailList, which refills mailList and then calls showMailList to bind the
 * rows. An unclaimed row's button applies its reward to context.saveData, records the mail's 编码 in
 * the save's 邮箱领取表 array unless the equipment bag is full, and saves asynchronously.
 * showRedeemDialog replaces the static redeemList and opens an input popup whose confirm button
 * passes the typed text to redeemCodes, which matches codes against redeemList and records claims
 * in 兑换码领取表. The same zone-and-account eligibility test is written out at each point where entries
 * are filtered or claimed, so a change to it has to be made in all of them.
 */
package com.sylevel.battle;

import java.math.BigInteger;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ui.list.ListAdapter;

import app.ui.widget.TimeUtil;
import app.ui.widget.ClickTextView;
import app.ui.widget.ViewAnimator;
import app.ui.widget.ItemHolder;

import app.util.ObjectLists;

import app.text.StringUtils;
import app.text.CharSequenceUtils;

/**
 * Only lastRefresh is per instance; both lists are static, so every instance and the static redeem
 * methods share them.
 */
public class ShopPanel {
    /**
     * Eligible mails, shared by all instances; fetchMailList clears and refills it, and the row
     * binder reads rows from it by adapter position, so each refill is followed by showMailList to
     * keep the adapter in step.
     */
    private static ArrayList<Object> mailList = new ArrayList<>();
    /**
     * Eligible redeem entries, replaced as a whole by showRedeemDialog after each successful
     * fetch; redeemCodes matches only against this array, so before any successful fetch every
     * typed code comes back as 无效兑换码.
     */
    public static JSONArray redeemList = new JSONArray();

    /**
     * Start time of the last fetch, compared against a 10000 window in refreshMail; starting at
     * zero makes the first call fetch whenever now() is 10000 or more.
     */
    public long lastRefresh = 0;

    /**
     * Attaches the mailbox panel to the HUD content layout, hidden, with -1 passed to both size
     * setters, and wires its list view to the context's grid layout, decoration and adapter. The
     * view creator returns context.createTaskHolder() for every view type, and showMailList's
     * binder casts each holder to TaskStatusView, so that method has to return that type. Run this
     * before showMailList so the adapter can create rows.
     */
    public final void initView(final BattleContext context) {
        // 将面板加入根布局
        context.hud.contentLayout.addView(context.mailCountPanel.getLayout());
        context.mailCountPanel.getLayout().setWidth(-1);
        context.mailCountPanel.getLayout().setHeight(-1);
        // Starts hidden; nothing in this class makes it visible.
        context.mailCountPanel.getLayout().setVisible(false);
        
        // 初始化列表
        context.gridLayout.setSpanCount(1);
        // Span count 1 gives one mail per row, with spacing 15 between rows.
        context.itemDecoration.setSpacing(15);
        context.mailCountPanel.iconView.setLayoutManager(context.gridLayout);
        context.mailCountPanel.iconView.setAdapter(context.adapter);
        context.mailCountPanel.iconView.addItemDecoration(context.itemDecoration);
        context.mailCountPanel.iconView.setCacheSize(20);
        // viewType is ignored because every row uses the same holder kind.
        context.adapter.setViewCreator(new ListAdapter.ViewCreator() {
            @Override
            public ItemHolder dispatch(int viewType) {
                ItemHolder holder = context.createTaskHolder();
                return holder;
            }
        });
    }

    /**
     * Throttles server fetches. Within 10000 of lastRefresh the cached mailList is rebound;
     * otherwise the timestamp is taken before the request starts. Example: a fetch at 5000, then
     * calls at 9000 and 16000: the first shows the cache (4000 < 10000), the second fetches
     * (11000). A failed fetch still sets the timestamp, so the next 10000 show whatever mailList
     * already held.
     */
    public final void refreshMail(BattleContext context) {
        // 10秒内再次打开时直接显示已获取的列表
        if (TimeUtil.now() - lastRefresh < 10000) {
            showMailList(context);
        } else {
            lastRefresh = TimeUtil.now();
            fetchMailList(context);
        }
    }

    /**
     * Rebinds the adapter to mailList and installs a binder that reads each row's fields, styles
     * its labels and sets a button listener chosen by whether the row's 编码 is already in the
     * save's 邮箱领取表. claimedList is read once here and captured by every row and click handler.
     * Claim handlers call this method again so that all rows re-check their claimed state.
     */
    public final void showMailList(final BattleContext context) {
        final JSONArray claimedList = (JSONArray)JsonObjects.get(context.saveData, "邮箱领取表");

        // The count is the number of entries that passed the eligibility filter, not the server
        // total.
        context.mailCountPanel.countText.setText2("邮件数量：" + ObjectLists.size(mailList));

        context.adapter.setItems(mailList);
        context.adapter.setItemBinder(new ListAdapter.ItemBinder() {
            @Override
            public void dispatch(int viewType, ItemHolder holder, int position) {
                // The cast relies on initView's creator returning TaskStatusView holders.
                TaskStatusView viewHolder = (TaskStatusView)holder;
                
                final JSONObject item = (JSONObject)ObjectLists.get(mailList, position);
                final String account = JsonObjects.getString(item, "账号");
                final String title = JsonObjects.getString(item, "标题");
                final String zone = JsonObjects.getString(item, "服区");
                final String range = JsonObjects.getString(item, "范围");
                final String code = JsonObjects.getString(item, "编码");
                final String type = JsonObjects.getString(item, "类型");
                final String command = JsonObjects.getString(item, "指令");
                final String content = JsonObjects.getString(item, "内容");
                final String data = JsonObjects.getString(item, "数据");
                final String remark = JsonObjects.getString(item, "备注");
                
                // Base styling is applied on every bind before the claimed and unclaimed branches
                // adjust the button.
                viewHolder.finishedTaskLabel.setTextColor2(ThemeColors.accentGrayText);
                viewHolder.unknownTaskLabel.setTextColor2(ThemeColors.textDarkGray);
                viewHolder.noRewardLabel.setVisible(false);
                
                // Plain title first; reward-type rows overwrite it below with an HTML-coloured
                // version.
                viewHolder.unknownTaskLabel.setText2(title);
                viewHolder.finishedTaskLabel.setText2(remark);

                ViewAnimator.setBorder(viewHolder.listContainer, 0, 3, ThemeColors.borderGray, 8);
                ViewAnimator.setBorder(viewHolder.statusButton, 0, 3, ThemeColors.borderGray, 12);
                
                // Unclaimed branch: the button label depends on type, and the click handler
                // applies the reward.
                if (!JsonArrayMatcher.containsString(claimedList, code)) {
                    String modifyText = title;
                    // Only 属性, 物品 and 装备 rows get a coloured title. Colour is chosen by content
                    // first: 银币, 金币 and 经验 override the type, so an 物品 row whose content is 金币 is
                    // orange rather than coloured by item quality. 装备 rows read 品质 from the
                    // equipment JSON in 数据. The final blue branch is reached only by 属性 rows with
                    // other contents.
                    if (StringUtils.isEqual(type, "属性") || StringUtils.isEqual(type, "物品") || StringUtils.isEqual(type, "装备")) {
                        viewHolder.statusButton.setText2("领取");
                        if (StringUtils.isEqual(content, "银币")) {
                            modifyText = EquipmentUtils.highlightBlue(modifyText, "");
                        } else if (StringUtils.isEqual(content, "金币")) {
                            modifyText = EquipmentUtils.highlightOrange(modifyText, "");
                        } else if (StringUtils.isEqual(content, "经验")) {
                            modifyText = EquipmentUtils.highlightCyan(modifyText, "");
                        } else if (StringUtils.isEqual(type, "物品")) {
                            modifyText = EquipmentUtils.colorByItemQuality(content, modifyText);
                        } else if (StringUtils.isEqual(type, "装备")) {
                            JSONObject equip = (JSONObject)JsonObjects.parseObject(data);
                            int quality = SecureStrings.decryptInt(JsonObjects.getString(equip, "品质"), "");
                            modifyText = EquipmentUtils.colorText(modifyText, quality);
                        } else {
                            modifyText = EquipmentUtils.highlightBlue(modifyText, "");
                        }
                        viewHolder.unknownTaskLabel.setHtmlText(modifyText);
                    }
                    else if (StringUtils.isEqual(type, "邮件")) {
                        viewHolder.statusButton.setText2("查看");
                    }
                    else if (StringUtils.isEqual(type, "代码")) {
                        viewHolder.statusButton.setText2("安装");
                    }
                    else {
                        viewHolder.statusButton.setText2("详情");
                    }
                    
                    // The darker text and border mark the row as claimable, replacing the gray
                    // button border set above.
                    viewHolder.statusButton.setTextColor2(ThemeColors.textDarkGray);
                    viewHolder.noRewardLabel.setTextColor2(ThemeColors.textDarkGray);
                    ViewAnimator.setBorder(viewHolder.statusButton, 0, 3, ThemeColors.textDarkGray, 12);

                    // Captured for the success toasts so that they show the same coloured title as
                    // the row.
                    final String valueText = modifyText;
                    
                    viewHolder.statusButton.setClickEnabled(true);
                    viewHolder.statusButton.setDispatchListener(new ClickTextView.DispatchListener() {
                        @Override
                        public void dispatch() {
                            final JSONObject saveData = context.saveData;
                            
                            // Checked again at click time: the handler was built when the row was
                            // bound, and the array may have gained this code since then, so this
                            // return stops a reward from being applied twice.
                            final boolean claimed = JsonArrayMatcher.containsString(claimedList, code);
                            if (claimed) return;
                            
                            // Same eligibility rule as in fetchMailList. The zone must be 全部 or
                            // contain the player's decrypted server zone, and either the account
                            // field contains the user name wrapped in full-width underscores or
                            // plus signs, or the range is 全部. With user name ab, an account field
                            // ＿ab＿＿cd＿ passes while ＿abc＿ does not, because the wrapping
                            // characters stop prefix matches.
                            final String flagName = "＿" + GameSaveManager.userName + "＿";
                            final String plusJoinName = "+" + GameSaveManager.userName + "+";
                            final boolean authorized = (StringUtils.isEqual(zone, "全部") || StringUtils.contains(zone, SecureStrings.decryptString(GameSaveManager.serverZone, ""))) && (StringUtils.contains(account, flagName) || StringUtils.contains(account, plusJoinName) || StringUtils.isEqual(range, "全部"));
                            if (!authorized) {
                                context.toast.show("此礼包无法领取", "", 0, 0);
                                return;
                            }
                            
                            // 仅在背包容量不足时不记为已领取
                            boolean claimCode = true;
                            // Each branch applies one kind of reward. Apart from a full equipment
                            // bag, every path leaves claimCode true and so records the code; this
                            // includes 代码, 删除, unknown commands and unknown types.
                            switch (type) {
                                case "代码":
                                    break;
                                case "属性":
                                    switch (command) {
                                        case "增加": {
                                            String attrName = content;
                                            // The attribute is stored as an encrypted BigInteger
                                            // string under the key named by content; it is
                                            // decrypted, has 数据 added, and is re-encrypted in
                                            // place. Example: stored 100 with 数据 "50" becomes 150.
                                            BigInteger original = SecureStrings.decryptBigInteger(JsonObjects.getString(saveData, attrName), "");
                                            BigInteger value = BigIntegerMath.parse(data);
                                            BigInteger result = BigIntegerMath.add(original, value);
                                            JsonObjects.setValue(saveData, attrName, SecureStrings.encryptBigInteger(result, ""));
                                            context.toast.show("领取成功：" + valueText, "", 0, 0);
                                            break;
                                        }
                                        case "删除":
                                            break;
                                        // Same steps as 增加 but with subtract, and the toast reads
                                        // 执行成功.
                                        case "减少": {
                                            String attrName = content;
                                            BigInteger original = SecureStrings.decryptBigInteger(JsonObjects.getString(saveData, attrName), "");
                                            BigInteger value = BigIntegerMath.parse(data);
                                            BigInteger result = BigIntegerMath.subtract(original, value);
                                            JsonObjects.setValue(saveData, attrName, SecureStrings.encryptBigInteger(result, ""));
                                            context.toast.show("执行成功：" + valueText, "", 0, 0);
                                            break;
                                        }
                                        case "替换": {
                                            String attrName = content;
                                            // 替换 stores 数据 as an encrypted string, not an
                                            // encrypted BigInteger, so the attribute takes
                                            // whatever text 数据 holds.
                                            JsonObjects.setValue(saveData, attrName, SecureStrings.encryptString(data, ""));
                                            context.toast.show("更新成功：" + valueText, "", 0, 0);
                                            break;
                                        }
                                        default:
                                            break;
                                    }
                                    break;
                                case "物品":
                                    switch (command) {
                                        case "增加": {
                                            // Builds an item string from content and 数据, and
                                            // addItem stores it through the context.
                                            String itemInfo = EquipmentUtils.buildItem(content, data);
                                            AttributeRefiner.addItem(context, itemInfo);
                                            context.toast.show("领取成功：" + valueText, "", 0, 0);
                                            break;
                                        }
                                        case "减少": {
                                            // Removes up to 数据 of the item named by content,
                                            // limited to the count owned: owning 3 with 数据 5
                                            // consumes 3, and owning 8 consumes 5.
                                            BigInteger original = AttributeRefiner.getItemCount(context, content);
                                            BigInteger value = BigIntegerMath.parse(data);
                                            if (BigIntegerMath.greaterThanOrEqual(original, value)) {
                                                AttributeRefiner.consumeItem(context, content, BigIntegerMath.parse(data));
                                            } else {
                                                AttributeRefiner.consumeItem(context, content, original);
                                            }
                                            context.toast.show("执行成功：" + valueText, "", 0, 0);
                                            break;
                                        }
                                        default:
                                            break;
                                    }
                                    break;
                                case "装备": {
                                    // Equipment parsed from 数据 goes straight into the 背包's 装备
                                    // array, bounded by the decrypted 装备容量. With capacity 40, a
                                    // bag of 39 accepts it and a bag of 40 refuses it. A refusal
                                    // leaves claimCode false, so the mail stays claimable once
                                    // space is freed.
                                    JSONObject backpack = (JSONObject)JsonObjects.get(saveData, "背包");
                                    JSONArray equipmentBag = (JSONArray)JsonObjects.get(backpack, "装备");
                                    JSONObject equipmentInfo = JsonObjects.parseObject(data);
                                    int consume = SecureStrings.decryptInt(JsonObjects.getString(backpack, "装备容量"), "");
                                    if (JsonArrays.size(equipmentBag) < consume) {
                                        JsonArrays.add(equipmentBag, equipmentInfo);
                                        context.toast.show("领取成功：" + valueText, "", 0, 0);
                                    } else {
                                        context.toast.show("领取失败：背包容量不足", "", 0, 0);
                                        claimCode = false;
                                    }
                                    break;
                                }
                                // 邮件 rows show 数据 as HTML in the popup; opening it counts as the
                                // claim, so the row switches to its claimed form afterwards.
                                case "邮件":
                                    context.avatarDialog.contentText.setText2(title);
                                    context.avatarDialog.emptyText.setHtmlText(data);
                                    context.avatarDialog.cancelButton.setText2("取消");
                                    context.avatarDialog.confirmButton.setText2("确定");

                                    context.avatarPopup.show();
                                    // Both popup buttons only dismiss the popup.
                                    context.avatarDialog.cancelButton.setClickEnabled(true);
                                    context.avatarDialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener() {
                                        @Override
                                        public void dispatch() {
                                            context.avatarPopup.dismissPopup();
                                        }
                                    });
                                    context.avatarDialog.confirmButton.setClickEnabled(true);
                                    context.avatarDialog.confirmButton.setDispatchListener(new ClickTextView.DispatchListener() {
                                        @Override
                                        public void dispatch() {
                                            context.avatarPopup.dismissPopup();
                                        }
                                    });
                                    break;
                                default:
                                    context.toast.show("未知邮件", "", 0, 0);
                                    break;
                            }

                            // Order matters here. The code is appended before showMailList so that
                            // the rebind shows this row as claimed; then player info is refreshed
                            // and the whole save is serialised and saved asynchronously.
                            if (claimCode) {
                                JsonArrays.add(claimedList, code);
                                showMailList(context);
                                context.refreshPlayerInfo();
                                GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(saveData, 0));
                            }
                        }
                    });
                    
                } else {
                    // Claimed branch: the title colouring matches the unclaimed branch, and the
                    // labels become 已领取 or 已安装.
                    if (StringUtils.isEqual(type, "属性") || StringUtils.isEqual(type, "物品") || StringUtils.isEqual(type, "装备")) {
                        viewHolder.statusButton.setText2("已领取");
                        
                        String modifyText = title;
                        if (StringUtils.isEqual(content, "银币")) {
                            modifyText = EquipmentUtils.highlightBlue(modifyText, "");
                        } else if (StringUtils.isEqual(content, "金币")) {
                            modifyText = EquipmentUtils.highlightOrange(modifyText, "");
                        } else if (StringUtils.isEqual(content, "经验")) {
                            modifyText = EquipmentUtils.highlightCyan(modifyText, "");
                        } else if (StringUtils.isEqual(type, "物品")) {
                            modifyText = EquipmentUtils.colorByItemQuality(content, modifyText);
                        } else if (StringUtils.isEqual(type, "装备")) {
                            JSONObject equip = (JSONObject)JsonObjects.parseObject(data);
                            int quality = SecureStrings.decryptInt(JsonObjects.getString(equip, "品质"), "");
                            modifyText = EquipmentUtils.colorText(modifyText, quality);
                        } else {
                            modifyText = EquipmentUtils.highlightBlue(modifyText, "");
                        }
                        viewHolder.unknownTaskLabel.setHtmlText(modifyText);
                    }
                    else if (StringUtils.isEqual(type, "邮件")) {
                        viewHolder.statusButton.setText2("查看");
                    }
                    else if (StringUtils.isEqual(type, "代码")) {
                        viewHolder.statusButton.setText2("已安装");
                    }
                    else {
                        viewHolder.statusButton.setText2("详情");
                    }

                    // Gray text marks the row as done, while the border keeps the gray set at the
                    // start of the bind.
                    viewHolder.statusButton.setTextColor2(ThemeColors.accentGrayText);
                    
                    viewHolder.statusButton.setClickEnabled(true);
                    // Only 邮件 rows react to a click here, by reopening the same popup; clicks on
                    // other types do nothing.
                    viewHolder.statusButton.setDispatchListener(new ClickTextView.DispatchListener() {
                        @Override
                        public void dispatch() {
                            if (StringUtils.isEqual(type, "邮件")) {
                                context.avatarDialog.contentText.setText2(title);
                                context.avatarDialog.emptyText.setHtmlText(data);
                                context.avatarDialog.cancelButton.setText2("取消");
                                context.avatarDialog.confirmButton.setText2("确定");
                                
                                context.avatarPopup.show();
                                context.avatarDialog.cancelButton.setClickEnabled(true);
                                context.avatarDialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener() {
                                    @Override
                                    public void dispatch() {
                                        context.avatarPopup.dismissPopup();
                                    }
                                });
                                context.avatarDialog.confirmButton.setClickEnabled(true);
                                context.avatarDialog.confirmButton.setDispatchListener(new ClickTextView.DispatchListener() {
                                    @Override
                                    public void dispatch() {
                                        context.avatarPopup.dismissPopup();
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }
    
    /**
     * Requests the mail list with mode=list and a 6000 timeout, then handles the reply in a
     * listener. The listener decrypts its first argument with AesUtil and parses the result. A msg
     * containing 成功 counts as success, and any other msg is toasted as it is. On success mailList
     * is cleared and refilled with only the entries that pass the eligibility rule, then
     * showMailList rebinds.
     */
    public final void fetchMailList(final BattleContext context) {
        context.loadingDialog.show("正在获取邮箱列表");
        context.requester5.fetchText(ServerUrls.mailListUrl + "?mode=list", null, 6000, CharsetUtil.utf8());
        context.requester5.setResponseListener(new HttpRequester.ResponseListener() {
            @Override
            public void dispatch(String responseUrl, byte[] responseBytes, String responseHeaders) {
                // Dismissed before parsing so that the loading dialog also closes on failures;
                // exceptions are only printed, and no toast is shown.
                context.loadingDialog.dismiss();
                try {
                    String decryptedStr = AesUtil.decrypt(responseUrl);
                    JSONObject result = JsonObjects.parseObject(decryptedStr);
                    if (StringUtils.contains(JsonObjects.getString(result, "msg"), "成功")) {
                        JSONArray mails = (JSONArray)JsonObjects.get(result, "data");

                        // Cleared only after a successful msg, so a failed reply keeps the
                        // previous list.
                        ObjectLists.clear(mailList);
                        for (int i = 0; i < JsonArrays.size(mails); i++) {
                            JSONObject mail = (JSONObject)JsonArrays.get(mails, i);
                            String account = JsonObjects.getString(mail, "账号");
                            String zone = JsonObjects.getString(mail, "服区");
                            String range = JsonObjects.getString(mail, "范围");

                            // Checked per mail: entries for other players or zones never reach
                            // mailList, so they neither appear nor count.
                            String flagName = "＿" + GameSaveManager.userName + "＿";
                            String plusJoinName = "+" + GameSaveManager.userName + "+";
                            boolean authorized = (StringUtils.isEqual(zone, "全部") || StringUtils.contains(zone, SecureStrings.decryptString(GameSaveManager.serverZone, ""))) && (StringUtils.contains(account, flagName) || StringUtils.contains(account, plusJoinName) || StringUtils.isEqual(range, "全部"));
                            if (authorized) {
                                ObjectLists.add(mailList, mail);
                            }
                        }
                        showMailList(context);
                    } else {
                        context.toast.show(JsonObjects.getString(result, "msg"), "", 0, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Static, so it needs no ShopPanel instance. It fetches the redeem list from cdkUrl with
     * mode=list, keeps the eligible entries in redeemList, and only then opens the input popup. A
     * reply whose msg lacks 成功 is toasted and no popup opens; exceptions are only printed.
     */
    public static final void showRedeemDialog(final BattleContext context) {
        context.loadingDialog.show("正在获取兑换码");
        
        context.requester6.fetchText(ServerUrls.cdkUrl + "?mode=list", null, 6000, CharsetUtil.utf8());
        context.requester6.setResponseListener(new HttpRequester.ResponseListener() {
            @Override
            public void dispatch(String responseUrl, byte[] responseBytes, String responseHeaders) {
                context.loadingDialog.dismiss();
                try {
                    String decryptedStr = AesUtil.decrypt(responseUrl);
                    JSONObject result = JsonObjects.parseObject(decryptedStr);
                    if (StringUtils.contains(JsonObjects.getString(result, "msg"), "成功")) {
                        JSONArray codes = (JSONArray)JsonObjects.get(result, "data");

                        // A fresh array each time, so entries from an earlier fetch are dropped
                        // even when this reply has none eligible.
                        redeemList = new JSONArray();
                        for (int i = 0; i < JsonArrays.size(codes); i++) {
                            JSONObject code = (JSONObject)JsonArrays.get(codes, i);
                            String account = JsonObjects.getString(code, "账号");
                            String zone = JsonObjects.getString(code, "服区");
                            String range = JsonObjects.getString(code, "范围");

                            String flagName = "＿" + GameSaveManager.userName + "＿";
                            String plusJoinName = "+" + GameSaveManager.userName + "+";
                            boolean authorized = (StringUtils.isEqual(zone, "全部") || StringUtils.contains(zone, SecureStrings.decryptString(GameSaveManager.serverZone, ""))) && (StringUtils.contains(account, flagName) || StringUtils.contains(account, plusJoinName) || StringUtils.isEqual(range, "全部"));
                            if (authorized) {
                                JsonArrays.add(redeemList, code);
                            }
                        }

                        context.quickDialog.infoLabel.setText2("兑换礼包");
                        // The hint tells players to separate codes with the full-width comma ，,
                        // which is the only separator redeemCodes splits on; input joined with an
                        // ASCII comma stays one code and matches only an entry whose 编码 is that
                        // exact text.
                        context.quickDialog.hintLabel.setHtmlText("输入兑换码：" +
                                                      "<br><small>" +
                                                      "更多兑换码可前往<font color='#00aaff'>游戏官网</font>、<font color='#00aaff'>游戏群</font>获取！" +
                                                      "<br><font color='#00bb22'>多个兑换码用中文逗号「，」分隔！</font>" +
                                                      "</small>");
                        // Clears the error label and input left over from a previous opening.
                        context.quickDialog.errorLabel.setText2("");
                        context.quickDialog.countInput.setHint("输入兑换码");
                        context.quickDialog.countInput.setText2("");
                        context.quickDialog.confirmButton.setText2("兑换");
                        context.quickDialog.cancelButton.setText2("取消");

                        context.quickPopup.show();
                        context.quickDialog.confirmButton.setClickEnabled(true);
                        context.quickDialog.confirmButton.setDispatchListener(new ClickTextView.DispatchListener() {
                            @Override
                            public void dispatch() {
                                // Empty input shows a toast and keeps the popup open; otherwise
                                // the codes are redeemed and the popup closes, with results
                                // reported by redeemCodes' own toast.
                                String inputStr = context.quickDialog.countInput.getText2();
                                if (StringUtils.isEqual(inputStr, "") || CharSequenceUtils.length(inputStr) < 1) {
                                    context.toast.show("兑换码不能为空！", "", 0, 0);
                                } else {
                                    redeemCodes(context, inputStr);

                                    context.quickPopup.dismissPopup();
                                }
                            }
                        });
                    } else {
                        context.toast.show(JsonObjects.getString(result, "msg"), "", 0, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Redeems each code in redeemStr against redeemList, applying the same reward kinds as mail
     * claims, and reports every outcome in one toast joined with <br>. A code is usable only when
     * an eligible entry in redeemList has an equal 编码, and the first such entry wins. Claimed
     * codes go into the save's 兑换码领取表, so each code works once per save.
     */
    public static final void redeemCodes(BattleContext context, String redeemStr) {
        final JSONObject saveData = context.saveData;
        // Creates the claim table on first use and saves straight away, so the table reaches the
        // stored save even if nothing is redeemed.
        if (!JsonObjects.has(saveData, "兑换码领取表")) {
            JsonObjects.setValue(saveData, "兑换码领取表", new JSONArray());
            GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(saveData, 0));
        }
        
        final JSONArray claimedList = (JSONArray)JsonObjects.get(saveData, "兑换码领取表");
        // Splits on the full-width comma only; blank pieces are skipped in the loop.
        String[] redeems = StringUtils.split(redeemStr, "，");

        // Collects one message for each outcome: successes, 已使用 and 无效兑换码 alike.
        JSONArray fails = new JSONArray();
        String flagName = "＿" + GameSaveManager.userName + "＿";
        String plusJoinName = "+" + GameSaveManager.userName + "+";

        // Set when any code reaches the reward step, including a full-bag refusal; it decides
        // whether the save is written at the end.
        boolean redeemed = false;
        for (int i = 0; i < redeems.length; i++) {
            String redeemCode = redeems[i];
            if (StringUtils.isEqual(redeemCode, "") || CharSequenceUtils.length(redeemCode) < 1) {
                continue;
            }

            // usable means an eligible entry with this 编码 exists; used means the reward was
            // refused for a full bag, so the code is not recorded.
            boolean usable = false;
            boolean used = false;

            // The linear scan stops at the first eligible entry with a matching code. An entry
            // with the same code that fails eligibility is passed over and the scan continues.
            for (int j = 0; j < JsonArrays.size(redeemList); j++) {
                JSONObject itemInfo = (JSONObject)JsonArrays.get(redeemList, j);
                String account = JsonObjects.getString(itemInfo, "账号");
                final String title = JsonObjects.getString(itemInfo, "标题");
                final String zone = JsonObjects.getString(itemInfo, "服区");
                final String range = JsonObjects.getString(itemInfo, "范围");
                String code = JsonObjects.getString(itemInfo, "编码");
                final String type = JsonObjects.getString(itemInfo, "类型");
                final String command = JsonObjects.getString(itemInfo, "指令");
                final String content = JsonObjects.getString(itemInfo, "内容");
                final String data = JsonObjects.getString(itemInfo, "数据");
                    
                // The coloured title is built for every scanned entry before the code comparison,
                // so each entry up to the match has its content and 数据 handled here, including
                // parsing 装备 data.
                String modifyText = title;
                if (StringUtils.isEqual(content, "银币")) {
                    modifyText = EquipmentUtils.highlightBlue(modifyText, "");
                } else if (StringUtils.isEqual(content, "金币")) {
                    modifyText = EquipmentUtils.highlightOrange(modifyText, "");
                } else if (StringUtils.isEqual(content, "经验")) {
                    modifyText = EquipmentUtils.highlightCyan(modifyText, "");
                } else if (StringUtils.isEqual(type, "物品")) {
                    modifyText = EquipmentUtils.colorByItemQuality(content, modifyText);
                } else if (StringUtils.isEqual(type, "装备")) {
                    JSONObject equip = (JSONObject)JsonObjects.parseObject(data);
                    int quality = SecureStrings.decryptInt(JsonObjects.getString(equip, "品质"), "");
                    modifyText = EquipmentUtils.colorText(modifyText, quality);
                } else {
                    modifyText = EquipmentUtils.highlightBlue(modifyText, "");
                }
                final String valueText = modifyText;

                boolean authorized = (StringUtils.isEqual(zone, "全部") || StringUtils.contains(zone, SecureStrings.decryptString(GameSaveManager.serverZone, ""))) && (StringUtils.contains(account, flagName) || StringUtils.contains(account, plusJoinName) || StringUtils.isEqual(range, "全部"));
                // Example: for the input A，B, where A matches an eligible 属性 增加 entry and B
                // matches nothing, A adds its amount and yields 领取成功, B yields 无效兑换码：B, and the
                // toast shows both on two lines.
                if (authorized && StringUtils.isEqual(redeemCode, code)) {
                    usable = true;

                    // A code already in the claim table applies nothing and reports 已使用 with the
                    // code.
                    if (!JsonArrayMatcher.containsString(claimedList, redeemCode)) {
                        // Unlike the mail handler, this switch has no default, so a code of any
                        // other type adds no message but is still recorded as claimed.
                        switch (type) {
                            case "属性":
                                switch (command) {
                                    case "增加": {
                                        String attrName = content;
                                        BigInteger original = SecureStrings.decryptBigInteger(JsonObjects.getString(saveData, attrName), "");
                                        BigInteger value = BigIntegerMath.parse(data);
                                        BigInteger result = BigIntegerMath.add(original, value);
                                        JsonObjects.setValue(saveData, attrName, SecureStrings.encryptBigInteger(result, ""));
                                        JsonArrays.add(fails, "领取成功：" + valueText);
                                        break;
                                    }
                                    case "删除":
                                        break;
                                    case "减少": {
                                        String attrName = content;
                                        BigInteger original = SecureStrings.decryptBigInteger(JsonObjects.getString(saveData, attrName), "");
                                        BigInteger value = BigIntegerMath.parse(data);
                                        BigInteger result = BigIntegerMath.subtract(original, value);
                                        JsonObjects.setValue(saveData, attrName, SecureStrings.encryptBigInteger(result, ""));
                                        JsonArrays.add(fails, "执行成功：" + valueText);
                                        break;
                                    }
                                    case "替换": {
                                        String attrName = content;
                                        JsonObjects.setValue(saveData, attrName, SecureStrings.encryptString(data, ""));
                                        JsonArrays.add(fails, "更新成功：" + valueText);
                                        break;
                                    }
                                    default:
                                        break;
                                }
                                break;
                            case "物品":
                                switch (command) {
                                    case "增加": {
                                        String itemObj = EquipmentUtils.buildItem(content, data);
                                        AttributeRefiner.addItem(context, itemObj);
                                        JsonArrays.add(fails, "领取成功：" + valueText);
                                        break;
                                    }
                                    case "减少": {
                                        BigInteger original = AttributeRefiner.getItemCount(context, content);
                                        BigInteger value = BigIntegerMath.parse(data);
                                        if (BigIntegerMath.greaterThanOrEqual(original, value)) {
                                            AttributeRefiner.consumeItem(context, content, BigIntegerMath.parse(data));
                                        } else {
                                            AttributeRefiner.consumeItem(context, content, original);
                                        }
                                        JsonArrays.add(fails, "执行成功：" + valueText);
                                        break;
                                    }
                                    default:
                                        break;
                                }
                                break;
                            case "装备": {
                                JSONObject backpack = (JSONObject)JsonObjects.get(saveData, "背包");
                                JSONArray equipmentBag = (JSONArray)JsonObjects.get(backpack, "装备");
                                JSONObject equipmentInfo = JsonObjects.parseObject(data);
                                int consume = SecureStrings.decryptInt(JsonObjects.getString(backpack, "装备容量"), "");
                                if (JsonArrays.size(equipmentBag) < consume) {
                                    JsonArrays.add(equipmentBag, equipmentInfo);
                                    JsonArrays.add(fails, "领取成功：" + valueText);
                                } else {
                                    // 背包已满时不记为已领取
                                    used = true;
                                    // The refusal gets its own toast at once and adds nothing to
                                    // fails.
                                    context.toast.show("领取失败：" + valueText + " => 背包容量不足", "", 0, 0);
                                }
                                break;
                            }
                        }

                        if (!used) {
                            JsonArrays.add(claimedList, redeemCode);
                        }
                        // Set even after a full-bag refusal, so the save is still written.
                        redeemed = true;
                    } else {
                        JsonArrays.add(fails, "已使用：" + redeemCode);
                    }
                    // Because of this break, a second eligible entry with the same code is never
                    // examined.
                    break;
                }
            }

            // Covers codes with no entry and codes whose entry fails the eligibility rule; both
            // produce the same message.
            if (!usable) {
                JsonArrays.add(fails, "无效兑换码：" + redeemCode);
            }
        }

        // fails is empty only when no message was added: every piece was blank, or each matched
        // code had a type or command that adds none, or hit a full-bag refusal. In that case the
        // generic 无效兑换码 toast is shown.
        if (JsonArrays.size(fails) < 1) {
            context.toast.show("无效兑换码", "", 0, 0);
        } else {
            context.toast.show(JsonArrays.join(fails, "<br>"), "", 0, 0);
        }

        // The save is written only when some code reached the reward step; creating the claim
        // table has its own save above.
        if (redeemed) {
            GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(saveData, 0));
        }
    }
}
