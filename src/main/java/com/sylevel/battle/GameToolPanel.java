/*
 * Builds one scrolling tool screen entirely in code. It has a settings section with login status,
 * help text, sync, overlay and exit controls, and a hidden tools section whose scroll area holds a
 * gift form, two list pages, a penalty form and a player query page. onInit first constructs every
 * widget, then attaches and styles them from the top down, and finally copies the same widget
 * references into a second set of public fields. No click handlers are set and no pages are
 * switched here; the public fields are what outside code uses to reach the views. Every field is
 * null until onInit has run.
 */
package com.sylevel.battle;

import android.content.Context;

import app.ui.widget.BoxComponent;
import app.ui.widget.ClickTextView;
import app.ui.widget.ContainerLayout;
import app.ui.widget.CheckBoxWidget;
import app.ui.widget.EditTextWidget;
import app.ui.widget.ItemViewHolder;
import app.ui.widget.LayoutBox;
import app.ui.widget.ScrollLayout;
import app.ui.widget.SpacerWidget;
import app.ui.widget.TextWidget;
import ui.list.ProgressComponent;

/**
 * The constructor only hands the context to ItemViewHolder, so any read of these fields before
 * onInit runs sees null.
 */
public class GameToolPanel extends ItemViewHolder {

    /**
     * Top of the settings half: rootLayout becomes the holder's layout, mainPanel is its only
     * child, and the remaining fields here are the title strip, the login status line with its
     * copy button, and the tips text.
     */
    public ScrollLayout rootLayout;
    public ContainerLayout mainPanel;
    public ClickTextView optionsTitle;
    public ContainerLayout accountRow;
    public TextWidget loginStatusText;
    public ClickTextView copyAccountButton;
    public TextWidget tipsText;

    /**
     * Settings controls: itemSection wraps itemPanel, which stacks the item-limit hint, a hidden
     * theme strip, and three two-button rows for sync, overlay and damage effect, and website and
     * exit.
     */
    public BoxComponent itemSection;
    public ContainerLayout itemPanel;
    public RichTextPresenter itemLimitHint;
    /**
     * A SpacerWidget that contains themeRow with the two theme buttons; it is created hidden.
     */
    public SpacerWidget itemLimitInput;
    public ContainerLayout themeRow;
    public ClickTextView darkThemeButton;
    public ClickTextView lightThemeButton;
    public ContainerLayout syncRow;
    public ClickTextView syncButton;
    public ClickTextView autoSyncLabel;
    public ContainerLayout floatRow;
    public ClickTextView floatWindowButton;
    public ClickTextView damageEffectButton;
    public ContainerLayout linkRow;
    public ClickTextView websiteButton;
    public ClickTextView exitButton;

    /**
     * Tools section, created hidden: a row of five page buttons, a hidden search row, and the
     * scrolling contentPanel that holds the switchable pages.
     */
    public ContainerLayout toolsPanel;
    public ContainerLayout editRow;
    public ClickTextView editButton;
    public ClickTextView giftButton;
    public ClickTextView redeemButton;
    public ClickTextView privilegeButton;
    public ClickTextView monitorButton;
    public ContainerLayout searchRow;
    public EditTextWidget searchInput;

    /**
     * Gift form page: formBody pairs fieldsPanel, which has one label and input row per field,
     * with systemPanel's two action groups.
     */
    public ScrollLayout contentPanel;
    public BoxComponent formPanel;
    public ContainerLayout formBody;
    public ContainerLayout fieldsPanel;
    public ContainerLayout accountFieldRow;
    public TextWidget accountLabel;
    public EditTextWidget accountInput;
    public ContainerLayout titleRow;
    public TextWidget titleLabel;
    public EditTextWidget titleInput;
    public ContainerLayout serverRow;
    public TextWidget serverLabel;
    public EditTextWidget serverInput;
    public ContainerLayout rangeRow;
    public TextWidget rangeLabel;
    public EditTextWidget rangeInput;
    public ContainerLayout codeRow;
    public TextWidget codeLabel;
    public EditTextWidget codeInput;
    public ContainerLayout typeRow;
    public TextWidget typeLabel;
    public EditTextWidget typeInput;
    public ContainerLayout commandRow;
    public TextWidget commandLabel;
    public EditTextWidget commandInput;
    public ContainerLayout contentRow;
    public TextWidget contentLabel;
    public EditTextWidget contentInput;
    public ContainerLayout dataRow;
    public TextWidget dataLabel;
    public EditTextWidget dataInput;
    public ContainerLayout noteRow;
    public TextWidget noteLabel;
    public EditTextWidget noteInput;

    /**
     * Two coloured groups, each a title label followed by two buttons; the alias block publishes
     * the buttons as the export and import buttons.
     */
    public ContainerLayout systemPanel;
    public ContainerLayout mailSystemRow;
    public TextWidget mailSystemLabel;
    public ClickTextView deleteMailButton;
    public ClickTextView confirmMailUploadButton;
    public ContainerLayout codeSystemRow;
    public TextWidget codeSystemLabel;
    public ClickTextView deleteCodeButton;
    public ClickTextView confirmCodeUploadButton;

    /**
     * Two list pages added to contentPanel empty and hidden; this class adds no children to them.
     */
    public ProgressComponent mailContainer;
    public ProgressComponent exchangeContainer;
    /**
     * Penalty page: type, action and account inputs, a three-button row, and resultPanel holding
     * the placeholder label.
     */
    public ContainerLayout penaltyPanel;
    public ContainerLayout penaltyRow;
    public TextWidget penaltyTypeLabel;
    public EditTextWidget penaltyInput;
    public ContainerLayout actionRow;
    public TextWidget actionLabel;
    public EditTextWidget actionInput;
    public ContainerLayout playerRow;
    public TextWidget playerLabel;
    public EditTextWidget playerInput;
    public ContainerLayout buttonRow;
    public ClickTextView unbanButton;
    public ClickTextView submitButton;
    public ClickTextView searchButton;
    public BoxComponent resultPanel;
    public TextWidget emptyLabel;

    /**
     * Player query page: a condition row with checkbox, expression label, input and query button,
     * then a count label above the playerCountBox area.
     */
    public ContainerLayout queryPanel;
    public ContainerLayout conditionRow;
    public CheckBoxWidget negateCheckbox;
    public TextWidget expressionLabel;
    public EditTextWidget queryInput;
    public ClickTextView queryButton;
    public TextWidget playerCountLabel;
    public ProgressComponent playerCountBox;

    /**
     * Bottom bar with back and GM buttons; the GM button starts hidden.
     */
    public ContainerLayout bottomRow;
    public ClickTextView backButton;
    public ClickTextView gmButton;

    // The same views under the names ToolPanel reads them by.
    public BoxComponent homePanel;
    public TextWidget resultText;
    public EditTextWidget codeField;
    public EditTextWidget accountField;
    public EditTextWidget titleField;
    public EditTextWidget serverField;
    public EditTextWidget rangeField;
    public EditTextWidget typeField;
    public EditTextWidget commandField;
    public EditTextWidget contentField;
    public EditTextWidget dataField;
    public EditTextWidget remarkField;
    public ContainerLayout playerPanel;
    public ContainerLayout listToolbar;
    public ContainerLayout cdkPanel;
    public ClickTextView settingsTab;
    public ContainerLayout settingsPanel;
    public ProgressComponent playerContainer;
    public EditTextWidget filterInput;
    public EditTextWidget userField;
    /**
     * After onInit this is the same RichTextPresenter as itemLimitHint, the item-limit hint text.
     */
    public RichTextPresenter maxCountToggle;
    public ClickTextView cloudSyncButton;
    public ClickTextView autoSyncButton;
    public ClickTextView overlayButton;
    public ClickTextView mainTab;
    public ClickTextView homeTab;
    public ClickTextView mailTab;
    public ClickTextView exchangeTab;
    public ClickTextView playerTab;
    public ClickTextView cdkTab;
    public ClickTextView exportMailButton;
    public ClickTextView importMailButton;
    public ClickTextView exportExchangeButton;
    public ClickTextView importExchangeButton;
    public ClickTextView uploadButton;
    public ClickTextView encodeButton;
    /**
     * Declared as TextWidget because onInit points it at expressionLabel; regexToggle below is the
     * negateCheckbox.
     */
    public TextWidget filterToggleButton;
    public CheckBoxWidget regexToggle;
    public EditTextWidget listNameField;
    public EditTextWidget opField;
    public EditTextWidget searchField;

    /**
     * Returns the root view reported by the base class; no new view is created.
     */
    public LayoutBox overlayView() {
        return getRootView();
    }

    /**
     * Only forwards the context; the view tree is built in onInit.
     */
    public GameToolPanel(Context context) {
        super(context);
    }

    /**
     * Works in three passes: construct every widget, then attach and style them top-down, then
     * fill the alias fields. Each child is constructed before the attach pass hands it to its
     * parent, and the alias pass runs last so it copies references that are already set.
     */
    @Override
    public void onInit() {

        // The assignment inside the call both stores the root in rootLayout and hands it to
        // setLayout, so the field and the holder's layout are one object.
        setLayout(rootLayout = new ScrollLayout(context));
        mainPanel = new ContainerLayout(context);
        optionsTitle = new ClickTextView(context);
        accountRow = new ContainerLayout(context);
        loginStatusText = new TextWidget(context);
        copyAccountButton = new ClickTextView(context);
        tipsText = new TextWidget(context);

        itemSection = new BoxComponent(context);
        itemPanel = new ContainerLayout(context);
        itemLimitHint = new RichTextPresenter(context);
        itemLimitInput = new SpacerWidget(context);
        themeRow = new ContainerLayout(context);
        darkThemeButton = new ClickTextView(context);
        lightThemeButton = new ClickTextView(context);
        syncRow = new ContainerLayout(context);
        syncButton = new ClickTextView(context);
        autoSyncLabel = new ClickTextView(context);
        floatRow = new ContainerLayout(context);
        floatWindowButton = new ClickTextView(context);
        damageEffectButton = new ClickTextView(context);
        linkRow = new ContainerLayout(context);
        websiteButton = new ClickTextView(context);
        exitButton = new ClickTextView(context);

        toolsPanel = new ContainerLayout(context);
        editRow = new ContainerLayout(context);
        editButton = new ClickTextView(context);
        giftButton = new ClickTextView(context);
        redeemButton = new ClickTextView(context);
        privilegeButton = new ClickTextView(context);
        monitorButton = new ClickTextView(context);
        searchRow = new ContainerLayout(context);
        searchInput = new EditTextWidget(context);

        contentPanel = new ScrollLayout(context);
        formPanel = new BoxComponent(context);
        formBody = new ContainerLayout(context);
        fieldsPanel = new ContainerLayout(context);
        accountFieldRow = new ContainerLayout(context);
        accountLabel = new TextWidget(context);
        accountInput = new EditTextWidget(context);
        titleRow = new ContainerLayout(context);
        titleLabel = new TextWidget(context);
        titleInput = new EditTextWidget(context);
        serverRow = new ContainerLayout(context);
        serverLabel = new TextWidget(context);
        serverInput = new EditTextWidget(context);
        rangeRow = new ContainerLayout(context);
        rangeLabel = new TextWidget(context);
        rangeInput = new EditTextWidget(context);
        codeRow = new ContainerLayout(context);
        codeLabel = new TextWidget(context);
        codeInput = new EditTextWidget(context);
        typeRow = new ContainerLayout(context);
        typeLabel = new TextWidget(context);
        typeInput = new EditTextWidget(context);
        commandRow = new ContainerLayout(context);
        commandLabel = new TextWidget(context);
        commandInput = new EditTextWidget(context);
        contentRow = new ContainerLayout(context);
        contentLabel = new TextWidget(context);
        contentInput = new EditTextWidget(context);
        dataRow = new ContainerLayout(context);
        dataLabel = new TextWidget(context);
        dataInput = new EditTextWidget(context);
        noteRow = new ContainerLayout(context);
        noteLabel = new TextWidget(context);
        noteInput = new EditTextWidget(context);

        systemPanel = new ContainerLayout(context);
        mailSystemRow = new ContainerLayout(context);
        mailSystemLabel = new TextWidget(context);
        deleteMailButton = new ClickTextView(context);
        confirmMailUploadButton = new ClickTextView(context);
        codeSystemRow = new ContainerLayout(context);
        codeSystemLabel = new TextWidget(context);
        deleteCodeButton = new ClickTextView(context);
        confirmCodeUploadButton = new ClickTextView(context);

        mailContainer = new ProgressComponent(context);
        exchangeContainer = new ProgressComponent(context);
        penaltyPanel = new ContainerLayout(context);
        penaltyRow = new ContainerLayout(context);
        penaltyTypeLabel = new TextWidget(context);
        penaltyInput = new EditTextWidget(context);
        actionRow = new ContainerLayout(context);
        actionLabel = new TextWidget(context);
        actionInput = new EditTextWidget(context);
        playerRow = new ContainerLayout(context);
        playerLabel = new TextWidget(context);
        playerInput = new EditTextWidget(context);
        buttonRow = new ContainerLayout(context);
        unbanButton = new ClickTextView(context);
        submitButton = new ClickTextView(context);
        searchButton = new ClickTextView(context);
        resultPanel = new BoxComponent(context);
        emptyLabel = new TextWidget(context);

        queryPanel = new ContainerLayout(context);
        conditionRow = new ContainerLayout(context);
        negateCheckbox = new CheckBoxWidget(context);
        expressionLabel = new TextWidget(context);
        queryInput = new EditTextWidget(context);
        queryButton = new ClickTextView(context);
        playerCountLabel = new TextWidget(context);
        playerCountBox = new ProgressComponent(context);

        bottomRow = new ContainerLayout(context);
        backButton = new ClickTextView(context);
        gmButton = new ClickTextView(context);


        // From here each parent adds a child and then sets gaps or weights on it by naming that
        // child. In this method every gap and weight call comes after the matching addComponent,
        // and new rows should keep that order.
        rootLayout.setWidth(-1);
        rootLayout.setHeight(-1);
        rootLayout.setBackgroundColor(-1);
        rootLayout.addComponent(mainPanel);
        mainPanel.setWidth(-1);
        mainPanel.setHeight(-1);
        mainPanel.setExpand(true);
        mainPanel.setVisible(true);
        mainPanel.addComponent(optionsTitle);
        // Header strip: bold title text on the title_background drawable, with a fixed height of
        // 24dp.
        optionsTitle.setText2("设置选项");
        optionsTitle.setBold(true);
        optionsTitle.setTextSize2((int) 13);
        optionsTitle.setTextColor2(-16777216);
        optionsTitle.setWidth(-1);
        optionsTitle.setGravity2(17);
        optionsTitle.setHeightDp(24);
        optionsTitle.setBackgroundResource(R.drawable.title_background);
        mainPanel.addComponent(accountRow);
        // 0x0010 equals 16, the same gravity value that accountFieldRow and bottomRow set in
        // decimal.
        accountRow.setGravity2(0x0010);
        mainPanel.setGapTop(accountRow,20);
        accountRow.addComponent(loginStatusText);
        // Starts as the not-logged-in text. It is the only login status view, and nothing in this
        // class changes it.
        loginStatusText.setText2("未登录");
        loginStatusText.setBold(true);
        loginStatusText.setTextSize2((int) 17);
        loginStatusText.setTextColor2(-7697782);
        accountRow.addComponent(copyAccountButton);
        accountRow.setGapLeft(copyAccountButton,10);
        copyAccountButton.setText2("复制账号");
        copyAccountButton.setTextSize2((int) 9);
        copyAccountButton.setWidthDp(46);
        copyAccountButton.setHeightDp(18);
        copyAccountButton.setTextColor2(-11033265);
        mainPanel.addComponent(tipsText);
        mainPanel.setGapTop(tipsText,10);
        // Static help text. Each \n starts a new line, and the lines cover password recovery,
        // cloud-save import, and the three auto-sync modes (off, first login each day, every 60
        // minutes) that autoSyncLabel's text names.
        tipsText.setText2("温馨提示：\n忘记密码请联系客服找回！\n游戏中无法直接导入云存档，请返回主页下载导入！\n自动同步模式：\n[关闭]：关闭自动同步\n[首次]：每天首次登录游戏将自动同步云存档！\n[60分钟]：游戏每60分钟自动上传云存档，将自动覆盖旧云存档，谨慎开启！");
        tipsText.setTextSize2((int) 10);
        tipsText.setTextColor2(-7100747);
        mainPanel.addComponent(itemSection);
        itemSection.setWidth(-1);
        itemSection.setHeight(-1);
		 mainPanel.setGapTop(itemSection,20);
        itemSection.setFocusable(false);
        // itemSection and toolsPanel both get weight 1.0 in mainPanel. Only itemSection starts
        // visible, and toolsPanel is created hidden further down.
        mainPanel.setWeight(itemSection, 1.0);
        itemSection.setVisible(true);
        itemSection.addComponent(itemPanel);
        itemPanel.setGravity2(17);
        itemPanel.setExpand(true);
        itemPanel.setWidth(-1);
        itemPanel.addComponent(itemLimitHint);
        itemLimitHint.setWidth(-1);
        itemLimitHint.setHeight(-2);
        itemLimitHint.setTextSize2((int) 14);
        itemLimitHint.setTextColor2(-5786970);
        // The hint reads "use the maximum value for item count"; maxCountToggle is the same
        // object.
        itemLimitHint.setText2("物品数量使用最大值");
        itemPanel.addComponent(itemLimitInput);
        itemLimitInput.setWidth(-1);
        itemLimitInput.setHeightDp(28);
        // Created hidden; themeRow and both theme buttons are nested inside it.
        itemLimitInput.setVisible(false);
        itemLimitInput.addComponent(themeRow);
        themeRow.setHeight(-1);
        themeRow.addComponent(darkThemeButton);
        darkThemeButton.setWidthDp(60);
        darkThemeButton.setHeight(-1);
        darkThemeButton.setTextSize2((int) 12);
        darkThemeButton.setText2("纯黑主题");
        themeRow.addComponent(lightThemeButton);
        lightThemeButton.setWidthDp(60);
        lightThemeButton.setHeight(-1);
        lightThemeButton.setTextSize2((int) 12);
        lightThemeButton.setText2("纯白主题");
        themeRow.setGapLeft(lightThemeButton,6);
        // The sync, float and link rows share one pattern: 42dp high, two full-height buttons at
        // weight 1.0 each with text size 14 and one text colour, a start gap of 4 on the first
        // button and a left gap of 4 on the second. Only the sync row gets a top gap of 10; the
        // other two get 8.
        itemPanel.addComponent(syncRow);
        syncRow.setWidth(-1);
        syncRow.setHeightDp(42);
        itemPanel.setGapTop(syncRow,10);
        syncRow.addComponent(syncButton);
        syncButton.setWidth(-1);
        syncButton.setHeight(-1);
		syncRow.setGapStart(syncButton,4);
        syncRow.setWeight(syncButton, 1.0);
        syncButton.setText2("同步存档");
        syncButton.setTextSize2((int) 14);
        syncButton.setTextColor2(-14079703);
        syncRow.addComponent(autoSyncLabel);
        autoSyncLabel.setWidth(-1);
        autoSyncLabel.setHeight(-1);
        syncRow.setGapLeft(autoSyncLabel,4);
        syncRow.setWeight(autoSyncLabel, 1.0);
        autoSyncLabel.setTextSize2((int) 14);
        autoSyncLabel.setTextColor2(-14079703);
        // The label text carries the current mode and starts at off. Its alias is autoSyncButton.
        autoSyncLabel.setText2("自动同步:关闭");
        itemPanel.addComponent(floatRow);
        floatRow.setWidth(-1);
        floatRow.setHeightDp(42);
        itemPanel.setGapTop(floatRow,8);
        floatRow.addComponent(floatWindowButton);
        floatWindowButton.setWidth(-1);
        floatWindowButton.setHeight(-1);
		floatRow.setGapStart(floatWindowButton,4);
        floatRow.setWeight(floatWindowButton, 1.0);
        floatWindowButton.setText2("悬浮小窗");
        floatWindowButton.setTextSize2((int) 14);
        floatWindowButton.setTextColor2(-14079703);
        floatRow.addComponent(damageEffectButton);
        damageEffectButton.setWidth(-1);
        damageEffectButton.setHeight(-1);
        floatRow.setGapLeft(damageEffectButton,4);
        floatRow.setWeight(damageEffectButton, 1.0);
        damageEffectButton.setTextSize2((int) 14);
        damageEffectButton.setTextColor2(-14079703);
        // As with the sync label, the on/off state is shown in the button text, which starts at
        // on.
        damageEffectButton.setText2("伤害特效:开启");
        itemPanel.addComponent(linkRow);
        linkRow.setWidth(-1);
        linkRow.setHeightDp(42);
        itemPanel.setGapTop(linkRow,8);
        linkRow.addComponent(websiteButton);
        websiteButton.setWidth(-1);
        websiteButton.setHeight(-1);
		linkRow.setGapStart(websiteButton,4);
        linkRow.setWeight(websiteButton, 1.0);
        websiteButton.setText2("游戏官网");
        websiteButton.setTextSize2((int) 14);
        websiteButton.setTextColor2(-14079703);
        linkRow.addComponent(exitButton);
        exitButton.setWidth(-1);
        exitButton.setHeight(-1);
        linkRow.setGapLeft(exitButton,4);
        linkRow.setWeight(exitButton, 1.0);
        exitButton.setTextSize2((int) 14);
        exitButton.setTextColor2(-14079703);
        exitButton.setText2("退出游戏");
        mainPanel.addComponent(toolsPanel);
        toolsPanel.setWidth(-1);
        toolsPanel.setHeight(-1);
        mainPanel.setGapTop(toolsPanel,10);
        toolsPanel.setExpand(true);
        mainPanel.setWeight(toolsPanel, 1.0);
        // The tools section starts hidden; the alias block names it settingsPanel.
        toolsPanel.setVisible(false);
        toolsPanel.addComponent(editRow);
        editRow.setWidth(-1);
        editRow.setHeight(0);
        editRow.setHeightDp(28);
        // Five fixed-width buttons, each 56dp except the redeem button at 66dp, each with its own
        // background colour. The alias block maps edit to homeTab, gift to mailTab, redeem to
        // exchangeTab, privilege to cdkTab and monitor to playerTab.
        editRow.addComponent(editButton);
        editButton.setWidthDp(56);
        editButton.setHeight(-1);
        editButton.setText2("编辑");
        editButton.setTextSize2((int) 13);
        editButton.setBackgroundColor(-10314823);
        editButton.setTextColor2(-1);
        editRow.addComponent(giftButton);
        giftButton.setWidthDp(56);
        giftButton.setHeight(-1);
        giftButton.setText2("礼包");
        giftButton.setTextSize2((int) 13);
        giftButton.setBackgroundColor(-9067417);
        giftButton.setTextColor2(-1);
        editRow.setGapLeft(giftButton,6);
        editRow.addComponent(redeemButton);
        redeemButton.setWidthDp(66);
        redeemButton.setHeight(-1);
        redeemButton.setText2("兑换码");
        redeemButton.setTextSize2((int) 13);
        redeemButton.setBackgroundColor(-9849702);
        redeemButton.setTextColor2(-1);
        editRow.setGapLeft(redeemButton,6);
        editRow.addComponent(privilegeButton);
        privilegeButton.setWidthDp(56);
        privilegeButton.setHeight(-1);
        privilegeButton.setText2("特权");
        privilegeButton.setTextSize2((int) 13);
        privilegeButton.setBackgroundColor(-3633327);
        privilegeButton.setTextColor2(-1);
        editRow.setGapLeft(privilegeButton,6);
        editRow.addComponent(monitorButton);
        monitorButton.setWidthDp(56);
        monitorButton.setHeight(-1);
        monitorButton.setText2("监控");
        monitorButton.setTextSize2((int) 13);
        monitorButton.setBackgroundColor(-10513698);
        monitorButton.setTextColor2(-1);
        editRow.setGapLeft(monitorButton,6);
        toolsPanel.addComponent(searchRow);
        searchRow.setWidth(-1);
        searchRow.setHeightDp(36);
        toolsPanel.setGapTop(searchRow,8);
        // The search row starts hidden and is aliased as listToolbar; searchInput inside it
        // becomes searchField.
        searchRow.setVisible(false);
        searchRow.addComponent(searchInput);
        searchInput.setWidth(-1);
        searchInput.setPadding(0);
        searchInput.setHint2("搜索内容");
        searchInput.setSingleLine3(true);
        searchInput.setCursorVisible2(true);
        searchInput.setHintTextColor2(-7960954);
        searchInput.setTextSize2((int) 14);
        searchInput.setHeight(-1);
		 searchInput.setTextColor2(-14229073);
		 searchInput.setBold(true);
		 // Starts with empty text, like the form inputs.
		 searchInput.setText2("");
        // contentPanel stacks formPanel, mailContainer, exchangeContainer, penaltyPanel and queryPanel.
        // All of them are full size, and only formPanel starts visible. Switching pages means
        // hiding the current one and showing another; showing two at once stacks them inside the
        // same scroll area.
        toolsPanel.addComponent(contentPanel);
        contentPanel.setWidth(-1);
        contentPanel.setHeight(-1);
        toolsPanel.setGapTop(contentPanel,10);
        contentPanel.addComponent(formPanel);
        formPanel.setHeight(-1);
        formPanel.setWidth(-1);
        formPanel.setVisible(true);
        formPanel.addComponent(formBody);
        formBody.setWidth(-1);
        // fieldsPanel takes weight 1.0 in formBody, while systemPanel added below is fixed at
        // 90dp.
        formBody.addComponent(fieldsPanel);
        fieldsPanel.setWidth(-1);
        fieldsPanel.setExpand(true);
        formBody.setWeight(fieldsPanel, 1.0);
        fieldsPanel.addComponent(accountFieldRow);
        accountFieldRow.setWidth(-1);
        accountFieldRow.setGravity2(16);
        accountFieldRow.addComponent(accountLabel);
        accountLabel.setText2("账号：");
        accountLabel.setTextSize2((int) 13);
        // accountInput is the only form input set to width -1 with a weight. titleInput also has
        // weight 1.0 but a 200dp width, and the server through note inputs are fixed at 200dp with
        // no weight.
        accountFieldRow.addComponent(accountInput);
        accountInput.setText2("");
        accountInput.setTextSize2((int) 13);
        accountInput.setWidth(-1);
        accountInput.setSingleLine2(true);
        accountFieldRow.setWeight(accountInput, 1.0);
        accountFieldRow.setGapStart(accountInput,8);
        fieldsPanel.addComponent(titleRow);
        titleRow.setWidth(-1);
        titleRow.addComponent(titleLabel);
        titleLabel.setText2("标题：");
        titleLabel.setTextSize2((int) 13);
        titleRow.addComponent(titleInput);
        titleInput.setText2("");
        titleInput.setTextSize2((int) 13);
        titleInput.setWidthDp(200);
        titleInput.setSingleLine2(true);
        titleRow.setWeight(titleInput, 1.0);
        titleRow.setGapStart(titleInput,8);
        fieldsPanel.addComponent(serverRow);
        serverRow.setWidth(-1);
        serverRow.addComponent(serverLabel);
        serverLabel.setText2("服区：");
        serverLabel.setTextSize2((int) 13);
        serverRow.addComponent(serverInput);
        serverInput.setText2("");
        serverInput.setTextSize2((int) 13);
        serverInput.setWidthDp(200);
        serverInput.setSingleLine2(true);
        // The hints name the expected values (a server name or all; personal or all), but nothing
        // here checks what is typed.
        serverInput.setHint2("服区名/全部");
        fieldsPanel.addComponent(rangeRow);
        rangeRow.setWidth(-1);
        rangeRow.addComponent(rangeLabel);
        rangeLabel.setText2("范围：");
        rangeLabel.setTextSize2((int) 13);
        rangeRow.addComponent(rangeInput);
        rangeInput.setText2("");
        rangeInput.setTextSize2((int) 13);
        rangeInput.setWidthDp(200);
        rangeInput.setSingleLine2(true);
        rangeInput.setHint2("个人/全部");
        fieldsPanel.addComponent(codeRow);
        codeRow.setWidth(-1);
        codeRow.addComponent(codeLabel);
        codeLabel.setText2("编码：");
        codeLabel.setTextSize2((int) 13);
        codeRow.addComponent(codeInput);
        codeInput.setText2("");
        codeInput.setTextSize2((int) 13);
        codeInput.setWidthDp(200);
        codeInput.setSingleLine2(true);
        codeInput.setHint2("礼包编码");
        fieldsPanel.addComponent(typeRow);
        typeRow.setWidth(-1);
        typeRow.addComponent(typeLabel);
        typeLabel.setText2("类型：");
        typeLabel.setTextSize2((int) 13);
        typeRow.addComponent(typeInput);
        typeInput.setText2("");
        typeInput.setTextSize2((int) 13);
        typeInput.setWidthDp(200);
        typeInput.setSingleLine2(true);
        // The type hint lists attribute, item, equipment, mail and code, and the command hint
        // lists add, reduce, replace and delete. Both fields start empty.
        typeInput.setHint2("属性/物品/装备/邮件/代码");
        fieldsPanel.addComponent(commandRow);
        commandRow.setWidth(-1);
        commandRow.addComponent(commandLabel);
        commandLabel.setText2("指令：");
        commandLabel.setTextSize2((int) 13);
        commandRow.addComponent(commandInput);
        commandInput.setText2("");
        commandInput.setTextSize2((int) 13);
        commandInput.setWidthDp(200);
        commandInput.setSingleLine2(true);
        commandInput.setHint2("增加/减少/替换/删除");
        fieldsPanel.addComponent(contentRow);
        contentRow.setWidth(-1);
        contentRow.addComponent(contentLabel);
        contentLabel.setText2("内容：");
        contentLabel.setTextSize2((int) 13);
        contentRow.addComponent(contentInput);
        contentInput.setText2("");
        contentInput.setTextSize2((int) 13);
        contentInput.setWidthDp(200);
        contentInput.setSingleLine2(true);
        contentInput.setHint2("物品/装备/属性名称");
        fieldsPanel.addComponent(dataRow);
        dataRow.setWidth(-1);
        dataRow.addComponent(dataLabel);
        dataLabel.setText2("数据：");
        dataLabel.setTextSize2((int) 13);
        dataRow.addComponent(dataInput);
        dataInput.setText2("");
        dataInput.setTextSize2((int) 13);
        dataInput.setWidthDp(200);
        dataInput.setSingleLine2(true);
        dataInput.setHint2("数值或数据");
        fieldsPanel.addComponent(noteRow);
        noteRow.setWidth(-1);
        noteRow.addComponent(noteLabel);
        noteLabel.setText2("备注：");
        noteLabel.setTextSize2((int) 13);
        noteRow.addComponent(noteInput);
        noteInput.setText2("");
        noteInput.setTextSize2((int) 13);
        noteInput.setWidthDp(200);
        noteInput.setSingleLine2(true);
        noteInput.setHint2("礼包描述");
        formBody.addComponent(systemPanel);
        // Fixed at 90dp rather than weighted, so fieldsPanel's weight decides the rest of
        // formBody.
        systemPanel.setWidthDp(90);
        systemPanel.setExpand(true);
        formBody.setGapTop(systemPanel,8);
        systemPanel.addComponent(mailSystemRow);
        mailSystemRow.setWidth(-1);
        mailSystemRow.setHeight(-2);
        mailSystemRow.setExpand(true);
        mailSystemRow.setBackgroundColor(-9929388);
        mailSystemRow.addComponent(mailSystemLabel);
        mailSystemLabel.setWidth(-1);
        mailSystemLabel.setHeight(-2);
        mailSystemLabel.setText2("礼包系统");
        mailSystemLabel.setTextSize2((int) 10);
        mailSystemLabel.setBackgroundColor(-9067417);
        mailSystemLabel.setTextColor2(-1);
        mailSystemLabel.setGravity2(17);
        mailSystemLabel.setPaddingDp(2);
        // The alias block publishes deleteMailButton as exportMailButton and
        // confirmMailUploadButton as importMailButton.
        mailSystemRow.addComponent(deleteMailButton);
        deleteMailButton.setWidth(-1);
        deleteMailButton.setHeightDp(28);
        deleteMailButton.setText2("删除邮件");
        mailSystemRow.setGapTop(deleteMailButton,4);
        deleteMailButton.setTextSize2((int) 12);
		  mailSystemRow.setGapLeft(deleteMailButton,4);
		  mailSystemRow.setGapStart(deleteMailButton,4);
        deleteMailButton.setBackgroundColor(-2793131);
        deleteMailButton.setTextColor2(-1);
        mailSystemRow.addComponent(confirmMailUploadButton);
        confirmMailUploadButton.setWidth(-1);
        confirmMailUploadButton.setHeightDp(28);
        confirmMailUploadButton.setText2("确认上传");
        mailSystemRow.setGapTop(confirmMailUploadButton,4);
        confirmMailUploadButton.setTextSize2((int) 12);
		  mailSystemRow.setGapLeft(confirmMailUploadButton,4);
		  mailSystemRow.setGapStart(confirmMailUploadButton,4);
		   // Only the second button in each system group gets a bottom gap of 4.
		   mailSystemRow.setGapBottom(confirmMailUploadButton,4);
        confirmMailUploadButton.setBackgroundColor(-10117801);
        confirmMailUploadButton.setTextColor2(-1);
        systemPanel.addComponent(codeSystemRow);
        codeSystemRow.setWidth(-1);
        codeSystemRow.setHeight(-2);
        codeSystemRow.setExpand(true);
        codeSystemRow.setBackgroundColor(-11761797);
        // A top gap of 20 separates the code group from the mail group above it.
        systemPanel.setGapTop(codeSystemRow,20);
        codeSystemRow.addComponent(codeSystemLabel);
        codeSystemLabel.setWidth(-1);
        codeSystemLabel.setHeight(-2);
        codeSystemLabel.setText2("礼包码系统");
        codeSystemLabel.setTextSize2((int) 10);
        codeSystemLabel.setBackgroundColor(-10966642);
        codeSystemLabel.setTextColor2(-1);
        codeSystemLabel.setGravity2(17);
        codeSystemLabel.setPaddingDp(2);
        // Published as exportExchangeButton, with confirmCodeUploadButton as importExchangeButton.
        codeSystemRow.addComponent(deleteCodeButton);
        deleteCodeButton.setWidth(-1);
        deleteCodeButton.setHeightDp(28);
        deleteCodeButton.setText2("删除邮件");
        codeSystemRow.setGapTop(deleteCodeButton,4);
        deleteCodeButton.setTextSize2((int) 12);
		  codeSystemRow.setGapLeft(deleteCodeButton,4);
		  codeSystemRow.setGapStart(deleteCodeButton,4);
        deleteCodeButton.setBackgroundColor(-2793131);
        deleteCodeButton.setTextColor2(-1);
        codeSystemRow.addComponent(confirmCodeUploadButton);
        confirmCodeUploadButton.setWidth(-1);
        confirmCodeUploadButton.setHeightDp(28);
        confirmCodeUploadButton.setText2("确认上传");
        codeSystemRow.setGapTop(confirmCodeUploadButton,4);
        confirmCodeUploadButton.setTextSize2((int) 12);
		  codeSystemRow.setGapLeft(confirmCodeUploadButton,4);
		  codeSystemRow.setGapStart(confirmCodeUploadButton,4);
		   codeSystemRow.setGapBottom(confirmCodeUploadButton,4);
        confirmCodeUploadButton.setBackgroundColor(-10506343);
        confirmCodeUploadButton.setTextColor2(-1);
        // Neither list page has an alias, so outside code reaches them only as mailContainer and
        // exchangeContainer.
        contentPanel.addComponent(mailContainer);
        mailContainer.setWidth(-1);
        mailContainer.setHeight(-1);
        mailContainer.setVisible(false);
        contentPanel.addComponent(exchangeContainer);
        exchangeContainer.setWidth(-1);
        exchangeContainer.setHeight(-1);
        exchangeContainer.setVisible(false);
        contentPanel.addComponent(penaltyPanel);
        penaltyPanel.setWidth(-1);
        penaltyPanel.setHeight(-1);
        penaltyPanel.setExpand(true);
        penaltyPanel.setVisible(false);
        penaltyPanel.addComponent(penaltyRow);
        penaltyRow.setWidth(-1);
        penaltyRow.addComponent(penaltyTypeLabel);
        penaltyTypeLabel.setText2("类型：");
        penaltyTypeLabel.setTextSize2((int) 13);
        penaltyRow.addComponent(penaltyInput);
        // The penalty inputs start with defaults: type "封号" and action "get", and the action hint
        // lists add, del, key and get. These become listNameField and opField.
        penaltyInput.setText2("封号");
        penaltyInput.setTextSize2((int) 13);
        penaltyInput.setWidth(-1);
        penaltyInput.setSingleLine2(true);
        penaltyInput.setHint2("类型名/列表名");
        penaltyPanel.addComponent(actionRow);
        actionRow.setWidth(-1);
        actionRow.addComponent(actionLabel);
        actionLabel.setText2("操作：");
        actionLabel.setTextSize2((int) 13);
        actionRow.addComponent(actionInput);
        actionInput.setText2("get");
        actionInput.setTextSize2((int) 13);
        actionInput.setWidth(-1);
        actionInput.setSingleLine2(true);
        actionInput.setHint2("add/del/key/get");
        penaltyPanel.addComponent(playerRow);
        playerRow.setWidth(-1);
        playerRow.addComponent(playerLabel);
        playerLabel.setText2("账号：");
        playerLabel.setTextSize2((int) 13);
        playerRow.addComponent(playerInput);
        // Starts empty and is aliased as userField.
        playerInput.setText2("");
        playerInput.setTextSize2((int) 13);
        playerInput.setWidth(-1);
        playerInput.setSingleLine2(true);
        playerInput.setHint2("玩家账号");
        penaltyPanel.addComponent(buttonRow);
        penaltyPanel.setGapTop(buttonRow,10);
        buttonRow.setWidth(-1);
        buttonRow.setHeightDp(32);
        // Unban and search are fixed at 70dp, and submit takes the remaining width with weight
        // 1.0. unbanButton becomes encodeButton and submitButton becomes uploadButton;
        // searchButton has no alias.
        buttonRow.addComponent(unbanButton);
        unbanButton.setHeightDp(32);
        unbanButton.setBackgroundColor(-12615524);
        unbanButton.setTextColor2(-1);
        unbanButton.setText2("解封");
        unbanButton.setWidthDp(70);
        buttonRow.addComponent(submitButton);
        submitButton.setHeightDp(32);
        submitButton.setBackgroundColor(-12158916);
        submitButton.setTextColor2(-1);
        submitButton.setText2("提交");
        submitButton.setWidth(-1);
        buttonRow.setWeight(submitButton, 1.0);
        buttonRow.setGapLeft(submitButton,6);
        buttonRow.addComponent(searchButton);
        searchButton.setHeightDp(32);
        searchButton.setBackgroundColor(-7777627);
        searchButton.setTextColor2(-1);
        searchButton.setText2("搜索");
        searchButton.setWidthDp(70);
        buttonRow.setGapLeft(searchButton,6);
        penaltyPanel.addComponent(resultPanel);
        resultPanel.setWidth(-1);
        resultPanel.setHeight(-1);
        penaltyPanel.setGapTop(resultPanel,8);
        // Placeholder reading "no data", aliased as resultText; it is resultPanel's only child in
        // this class.
        resultPanel.addComponent(emptyLabel);
        emptyLabel.setTextSize2((int) 10);
        emptyLabel.setText2("暂无数据");
        emptyLabel.setTextColor2(-11695507);
        contentPanel.addComponent(queryPanel);
        queryPanel.setWidth(-1);
        queryPanel.setHeight(-1);
        queryPanel.setExpand(true);
        queryPanel.setVisible(false);
        // negateCheckbox becomes regexToggle, expressionLabel becomes filterToggleButton, and
        // queryInput becomes filterInput; queryButton has no alias.
        queryPanel.addComponent(conditionRow);
        conditionRow.setWidth(-1);
        conditionRow.addComponent(negateCheckbox);
        conditionRow.setGapStart(negateCheckbox,6);
        negateCheckbox.setText2("取反");
        negateCheckbox.setTextSize2((int) 13);
        negateCheckbox.setBold(true);
        negateCheckbox.setTextColor2(-12272540);
        conditionRow.addComponent(expressionLabel);
        expressionLabel.setText2("[表达式]");
        expressionLabel.setTextSize2((int) 13);
        expressionLabel.setBold(true);
        conditionRow.setGapStart(expressionLabel,6);
        conditionRow.addComponent(queryInput);
        queryInput.setText2("");
        queryInput.setTextSize2((int) 13);
        queryInput.setWidth(-1);
        queryInput.setSingleLine2(true);
        queryInput.setHint2("查询内容");
        conditionRow.setWeight(queryInput, 1.0);
        conditionRow.setGapStart(queryInput,6);
        conditionRow.addComponent(queryButton);
        queryButton.setWidthDp(60);
        queryButton.setHeightDp(28);
        queryButton.setText2("查询");
        queryButton.setTextColor2(-1);
        queryButton.setBackgroundColor(-10909618);
        queryPanel.addComponent(playerCountLabel);
        // Starts at a count of 0, and the number exists only inside this label's text.
        playerCountLabel.setText2("玩家数量：0");
        playerCountLabel.setTextSize2((int) 12);
        playerCountLabel.setTextColor2(-10496588);
        // Fills the rest of queryPanel below the count label and is aliased as playerContainer.
        queryPanel.addComponent(playerCountBox);
        playerCountBox.setWidth(-1);
        playerCountBox.setHeight(-1);
        queryPanel.setGapTop(playerCountBox,6);
        mainPanel.addComponent(bottomRow);
        bottomRow.setGravity2(16);
        bottomRow.setHeightDp(32);
        bottomRow.setWidth(-1);
        // A bottom gap of 13 keeps the bar off the lower edge of mainPanel.
        mainPanel.setGapBottom(bottomRow,13);
        bottomRow.addComponent(backButton);
        backButton.setWidthDp(68);
        backButton.setHeight(-1);
        backButton.setText2("返回");
        backButton.setTextSize2((int) 12);
        bottomRow.addComponent(gmButton);
        gmButton.setWidthDp(68);
        gmButton.setHeight(-1);
        gmButton.setText2("GM");
        gmButton.setTextSize2((int) 12);
		 bottomRow.setGapLeft(gmButton,6);
        // The GM button starts hidden and is the same object as settingsTab.
        gmButton.setVisible(false);

        // Alias pass: each line copies a reference, so both names reach one widget. Running it
        // before construction would leave the aliases null, and reassigning one name later does
        // not update its twin.
        homePanel = formPanel;
        resultText = emptyLabel;
        codeField = codeInput;
        accountField = accountInput;
        titleField = titleInput;
        serverField = serverInput;
        rangeField = rangeInput;
        typeField = typeInput;
        commandField = commandInput;
        contentField = contentInput;
        dataField = dataInput;
        remarkField = noteInput;
        playerPanel = queryPanel;
        listToolbar = searchRow;
        cdkPanel = penaltyPanel;
        // Several aliases cross sections: settingsTab is the GM button, settingsPanel is the tools
        // section, and mainTab is the back button.
        settingsTab = gmButton;
        settingsPanel = toolsPanel;
        playerContainer = playerCountBox;
        filterInput = queryInput;
        userField = playerInput;
        maxCountToggle = itemLimitHint;
        cloudSyncButton = syncButton;
        autoSyncButton = autoSyncLabel;
        overlayButton = floatWindowButton;
        mainTab = backButton;
        homeTab = editButton;
        mailTab = giftButton;
        exchangeTab = redeemButton;
        playerTab = monitorButton;
        cdkTab = privilegeButton;
        // The delete and confirm buttons of both system groups are published under export and
        // import names.
        exportMailButton = deleteMailButton;
        importMailButton = confirmMailUploadButton;
        exportExchangeButton = deleteCodeButton;
        importExchangeButton = confirmCodeUploadButton;
        uploadButton = submitButton;
        encodeButton = unbanButton;
        // Typed TextWidget because it is the expressionLabel view, not a button class.
        filterToggleButton = expressionLabel;
        regexToggle = negateCheckbox;
        listNameField = penaltyInput;
        opField = actionInput;
        searchField = searchInput;
    }
}
