/*
 * Runs the game's main screen: startGame checks that the launch intent carries a valid command,
 * loads the save into saveData, confirms the save belongs to the signed-in account and zone, wires
 * every popup and tab button, updates login counters, and one second later settles offline rewards
 * against server time. saveData is the shared state that nearly every method reads and mutates,
 * and many of its numbers are stored as SecureStrings ciphertext that the add and subtract helpers
 * decrypt, change as BigInteger and re-encrypt. refreshPlayerInfo redraws the header, runs
 * consistency checks that may call lockAccount, and applies level-ups. Both hidePanels and
 * refreshPlayerInfo end in a throttled refreshDaily that resets daily counters when the server
 * date changes. Each time checkVersion pulls remote config it can also record the offline start
 * time that settleOffline consumes on a later launch.
 */
package com.sylevel.battle;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.Animation;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.json.JSONArray;
import org.json.JSONObject;

import ui.list.GridDecorationHolder;
import ui.list.GridLayoutHolder;
import ui.list.DefaultItemAdapter;

import app.ui.widget.FileUtil;
import app.ui.widget.TimeUtil;
import appkit.core.base.FloatingWidget;
import app.ui.widget.ClickTextView;
import app.ui.widget.ClickRelativeLayout;
import app.ui.widget.PopupPanel;
import app.ui.widget.ActivityHelper;
import app.ui.widget.AppContext;
import app.ui.widget.BitmapUtil;
import app.ui.widget.BaseView;
import app.ui.widget.TextWidget;
import appkit.core.base.KeyActions;
import appkit.core.base.KeyCodes;
import appkit.core.base.KeyEventUtils;
import appkit.core.base.IntentUtil;
import app.ui.widget.StorageUtil;
import app.ui.widget.AssetFileReader;
import app.ui.widget.SoundPlayer;
import appkit.core.base.DeviceUtils;
import app.ui.widget.RandomUtil;
import app.ui.widget.BoolUtil;
import app.ui.widget.AnimationUtil;
import appkit.core.base.AlphaAnimationFactory;
import app.ui.widget.AnimationFactory;

import app.text.ObjectStrings;
import app.text.StringUtils;
import app.text.CharSequenceUtils;
import app.text.IntFormatter;
import app.text.LongFormatter;

// 游戏主界面：管理存档数据、离线结算与界面更新
public class BattleContext extends AppContext {
    /**
     * Root content view passed to setContentView in startGame. The header labels and the overlay
     * panels (updatePanel, offlinePanel, closePanel, passwordPanel) all live on it, so every
     * status message in this class is drawn through this field.
     */
    public IdlePanel ui;
    /**
     * Equipment and attribute tab page. Together with mapScreen, bagUi, hud and views it forms the
     * set of five pages that hidePanels hides together before one tab shows its own page.
     */
    public EquipmentPanel panel;
    public MapPanel mapScreen;
    public InventoryPanel bagUi;
    public CityView hud;
    public CultivationPanel views;
    public PlayerInfoPanel playerInfoPanel;
    /**
     * Reused for several purposes: the avatar-change prompt in startGame and the cloud-save dialog
     * in fetchCloudArchive both fill this dialog, and the avatarPopup dismiss listener restores
     * its default buttons, text and listeners afterwards.
     */
    public ConfirmDialogLayout avatarDialog;
    /**
     * Content of noticePopup, filled by checkVersion when the remote notice version changes.
     */
    public ConfirmDialogLayout noticeDialog;
    /**
     * Content of settlePopup. settleOffline's worker fills it with the HTML summary of an offline
     * settlement.
     */
    public ConfirmDialogLayout settleDialog;
    public UpgradePanel ui9;
    public ItemUsePanel actionMenu;
    public ItemPickDialog itemPickDialog;
    public BatchSellView sellUi;
    public PickupSettingsPage autoSellPanel;
    // 悬浮球布局
    public SplashLogoView splashLogo;
    // 悬浮窗布局
    public IdleRewardPanel idleRewardPanel;
    /**
     * Three instances of the same dialog type, each shown by its own popup. amountPopup limits
     * input to 8 digits, messagePopup limits it to 40 characters, and quickPopup sets no limit in
     * the code shown.
     */
    public ItemCountDialog amountDialog;
    public ItemCountDialog messageDialog;
    public ItemCountDialog quickDialog;
    public GiftMenuPanel giftMenuPanel;
    public EquipmentAlbumPanel equipmentAlbumPanel;
    public TaskPanel taskPanel;
    public TaskPanel taskPanelB;
    public ExplorePanel explorePanel;
    public BattleMapView mapLayout;
    public GuildTaskPanel sectView;
    public TaskPanel taskPanelC;
    public RankingPanel rankingPanel;
    public MailCountPanel mailCountPanel;
    public RefinePanel refinePanel;
    public ChallengeCountPanel mapPage;
    public DungeonEntryPanel towerMenu;
    public ChallengeCountPanel challengePanel;
    public TowerFloorPanel sweepPanel;
    public ChallengeCountPanel battleView;
    public BattleView buttons;
    // 悬浮窗
    public FloatingWidget floatingWindow;
    // 悬浮球
    public FloatingWidget floatingBall;
    public GameToolPanel controls;
    public GridLayoutHolder daoLvLabel;
    public GridLayoutHolder fabaoLabel;
    public GridLayoutHolder titleLabel;
    public GridLayoutHolder progressValue;
    public GridLayoutHolder floorLayout;
    public GridLayoutHolder playerHeader;
    public GridLayoutHolder zoneHeader;
    public GridLayoutHolder levelHeader;
    public GridLayoutHolder gridLayout9;
    public GridLayoutHolder gridLayout10;
    public GridLayoutHolder gridLayout11;
    public GridLayoutHolder gridLayout12;
    public GridLayoutHolder gridLayout13;
    public GridLayoutHolder gridLayout14;
    public GridLayoutHolder gridLayout15;
    public GridLayoutHolder gridLayout16;
    public GridLayoutHolder crossHeader;
    public GridLayoutHolder mailHeader;
    public GridLayoutHolder exchangeHeader;
    public GridLayoutHolder gridLayout20;
    public GridLayoutHolder gridLayout21;
    public GridLayoutHolder sellGrid;
    public GridLayoutHolder gridLayout23;
    public GridLayoutHolder equipGrid;
    public GridLayoutHolder consumableGrid;
    public GridLayoutHolder gridLayout;
    // 玩家信息弹窗
    public FullScreenPopup playerInfoPopup;
    public FullScreenPopup upgradePopup;
    public FullScreenPopup itemUsePopup;
    // 头像与云存档弹窗
    public FullScreenPopup avatarPopup;
    // 公告弹窗
    public FullScreenPopup noticePopup;
    // 离线结算弹窗
    public FullScreenPopup settlePopup;
    public FullScreenPopup selectPopup;
    public FullScreenPopup sellPopup;
    // 提示弹窗
    public PopupPanel toast;
    // 加载弹窗
    public LoadingPopup loadingDialog;
    public FullScreenPopup autoSellPopup;
    public FullScreenPopup amountPopup;
    public FullScreenPopup messagePopup;
    public FullScreenPopup quickPopup;
    public FullScreenPopup refinePopup;
    /**
     * Set to this activity in startGame once the save has been parsed.
     */
    public AppContext baseActivity;
    // 资源管理器
    public AssetManager assetManager;
    /**
     * Controllers created together with the activity. Several of them receive this activity in
     * startGame (bindControls, initStage, initialize, initPanel, bindMainMenu), and the tab
     * listeners and restoreTasks call them later to refresh their pages.
     */
    public EquipmentScreen equipmentScreen = new EquipmentScreen();
    public BattleStage battleStage = new BattleStage();
    public AttributeRefiner attributeRefiner = new AttributeRefiner();
    public MarketChatPanel marketChatPanel = new MarketChatPanel();
    public Cultivation cultivation = new Cultivation();
    public TowerMenuController chaosManager = new TowerMenuController();
    public MapListController mapRefresher = new MapListController();
    public RoleNames dragonManager = new RoleNames();
    public AbyssSweepPage darkManager = new AbyssSweepPage();
    public BossChallengePanel heavenManager = new BossChallengePanel();
    public BattleMenuBinder battleMenuBinder = new BattleMenuBinder();
    public ToolPanel toolPanel = new ToolPanel();
    public TreasureShop weaponManager = new TreasureShop();
    public EquipAtlasPage armorManager = new EquipAtlasPage();
    public DailyQuestScreen ringManager = new DailyQuestScreen();
    public TaskRewardPanel helmetManager = new TaskRewardPanel();
    public CaveExplorer bootsManager = new CaveExplorer();
    public ImmortalMapView shieldManager = new ImmortalMapView();
    public SectPanel charmManager = new SectPanel();
    public OnlineTaskPage magicManager = new OnlineTaskPage();
    public RankActivity rankManager = new RankActivity();
    public ShopPanel mailPanel = new ShopPanel();
    /**
     * Built from the static BattleStage.mapNames during instance construction, so that array is
     * read when the activity object is created, before onInit or startGame runs.
     */
    public DefaultItemAdapter mapAdapter = DefaultItemAdapter.newInstance(BattleStage.mapNames);
    public GridDecorationHolder daoLvButton = new GridDecorationHolder();
    public DefaultItemAdapter daoLvList = new DefaultItemAdapter();
    public GridDecorationHolder fabaoButton = new GridDecorationHolder();
    public DefaultItemAdapter fabaoList = new DefaultItemAdapter();
    public GridDecorationHolder titleButton = new GridDecorationHolder();
    public DefaultItemAdapter titleList = new DefaultItemAdapter();
    public GridDecorationHolder progressMax = new GridDecorationHolder();
    public DefaultItemAdapter dragonAdapter = new DefaultItemAdapter();
    public GridDecorationHolder sweepDecoration = new GridDecorationHolder();
    public DefaultItemAdapter floorAdapter = new DefaultItemAdapter();
    public GridDecorationHolder playerFooter = new GridDecorationHolder();
    public DefaultItemAdapter playerAdapter = new DefaultItemAdapter();
    public GridDecorationHolder zoneFooter = new GridDecorationHolder();
    public DefaultItemAdapter zoneAdapter = new DefaultItemAdapter();
    public GridDecorationHolder levelFooter = new GridDecorationHolder();
    public DefaultItemAdapter levelAdapter = new DefaultItemAdapter();
    public GridDecorationHolder gridDecoration9 = new GridDecorationHolder();
    public DefaultItemAdapter gridAdapter9 = new DefaultItemAdapter();
    public GridDecorationHolder gridDecoration10 = new GridDecorationHolder();
    public DefaultItemAdapter gridAdapter10 = new DefaultItemAdapter();
    public GridDecorationHolder gridDecoration11 = new GridDecorationHolder();
    public DefaultItemAdapter gridAdapter11 = new DefaultItemAdapter();
    public GridDecorationHolder gridDecoration12 = new GridDecorationHolder();
    public DefaultItemAdapter gridAdapter12 = new DefaultItemAdapter();
    public GridDecorationHolder gridDecoration13 = new GridDecorationHolder();
    public DefaultItemAdapter gridAdapter13 = new DefaultItemAdapter();
    public GridDecorationHolder gridDecoration14 = new GridDecorationHolder();
    public DefaultItemAdapter gridAdapter14 = new DefaultItemAdapter();
    public GridDecorationHolder gridDecoration15 = new GridDecorationHolder();
    public DefaultItemAdapter gridAdapter15 = new DefaultItemAdapter();
    public GridDecorationHolder gridDecoration16 = new GridDecorationHolder();
    public DefaultItemAdapter gridAdapter16 = new DefaultItemAdapter();
    public GridDecorationHolder crossFooter = new GridDecorationHolder();
    public DefaultItemAdapter crossAdapter = new DefaultItemAdapter();
    public GridDecorationHolder mailFooter = new GridDecorationHolder();
    public DefaultItemAdapter mailAdapter = new DefaultItemAdapter();
    public GridDecorationHolder exchangeFooter = new GridDecorationHolder();
    public DefaultItemAdapter exchangeAdapter = new DefaultItemAdapter();
    public GridDecorationHolder gridDecoration20 = new GridDecorationHolder();
    public DefaultItemAdapter adapter = new DefaultItemAdapter();
    public GridDecorationHolder gridDecoration21 = new GridDecorationHolder();
    public DefaultItemAdapter gridAdapter21 = new DefaultItemAdapter();
    public GridDecorationHolder sellSpacing = new GridDecorationHolder();
    public DefaultItemAdapter sellItems = new DefaultItemAdapter();
    public GridDecorationHolder gridDecoration23 = new GridDecorationHolder();
    public DefaultItemAdapter gridAdapter23 = new DefaultItemAdapter();
    public GridDecorationHolder equipSpacing = new GridDecorationHolder();
    public DefaultItemAdapter equipItems = new DefaultItemAdapter();
    public GridDecorationHolder consumableSpacing = new GridDecorationHolder();
    public DefaultItemAdapter consumableItems = new DefaultItemAdapter();
    public GridDecorationHolder itemDecoration = new GridDecorationHolder();
    // 存档数据
    public JSONObject saveData = new JSONObject();
    // 服务器时间请求
    public HttpRequester timeRequester = new HttpRequester();
    /**
     * Shares the loading-dialog error and timeout listeners that startGame installs, the same pair
     * given to most requesters in this block.
     */
    public HttpRequester gameClient = new HttpRequester();
    public HttpRequester requester3 = new HttpRequester();
    public HttpRequester requester4 = new HttpRequester();
    public HttpRequester requester5 = new HttpRequester();
    public HttpRequester requester6 = new HttpRequester();
    public HttpRequester mailRequester = new HttpRequester();
    public HttpRequester exchangeRequester = new HttpRequester();
    // 云存档请求
    public HttpRequester cloudRequester = new HttpRequester();
    // 统计上传请求
    public HttpRequester uploadRequester = new HttpRequester();
    // 版本请求
    public HttpRequester versionRequester = new HttpRequester();
    // 会话检测次数
    public int sessionCheckCount = 0;
    // 已开始标记
    public boolean started = false;
    // 淡入动画
    public Animation fadeIn = AlphaAnimationFactory.createAlphaAnimation(0.0, 1.0);
    // 缩放动画
    public Animation scaleBounce = ScaleAnimationFactory.createScaleAnimation(0.4f, 1.0f, 0.8f, 1.0f, 2);
    // 缩放动画2
    public Animation scalePulse = ScaleAnimationFactory.createScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, 1);
    // 滑入动画
    public Animation slideIn = AnimationFactory.createTranslateAnimation(400.0f, 0.0f, 0.0f, 0.0f);
    // 滑出动画
    public Animation slideOut = AnimationFactory.createTranslateAnimation(0.0f, 400.0f, 0.0f, 0.0f);
    // 统计已上传
    public boolean statsUploaded = false;
    // 上次上传时间
    public long lastUploadTime = 0L;
    /**
     * Filled in startGame by decrypting the asset secure/bw.ini and splitting the result on the
     * pipe character. It is an empty array until then.
     */
    public String[] secureEntries = new String[0];
    // 登录编码
    public String statusText = "未初始化";
    // 音效播放器
    public SoundPlayer bgmPlayer = new SoundPlayer();
    // 最高品质
    public int maxQuality = 0;
    // 出售收益
    public BigInteger sellIncome = new BigInteger("0");
    // 出售数量
    public int sellCount = 0;
    // 拾取数量
    public int pickCount = 0;
    // 当前头像
    private String avatarKey = "空";
    // 升级次数
    public int levelUpStreak = 0;
    // 升级待处理
    public boolean levelUpPending = false;
    // 上次战力
    public BigInteger lastCombatPower = new BigInteger("0");
    // 战力动画中
    public boolean powerAnimating = false;
    // 日常刷新时间
    public long lastDailyRefresh = 0L;
    // 日常刷新间隔
    public long dailyRefreshInterval = 10000L;
    // VIP等级
    public int vipTier = 0;
    // 请求失败次数
    public int requestFailCount = 0;
    // 版本检测次数
    public int versionCheckCount = 0;
    // 上次统计上传时间
    public long lastStatsUpload = 0L;
    // 指令监听
    private CommandListener commandListener;

    // 指令监听接口
    public interface CommandListener {
        // 触发回调
        void dispatch(int command, String msg);
    }

    // 初始化面板
    @Override
    public void onInit() {
        // Only constructs the views and popups, each bound to this activity as its context. No
        // listeners or popup contents are attached here. startGame does that and dereferences all
        // of these fields, so onInit has to run before it.
        ui = new IdlePanel(this);
        panel = new EquipmentPanel(this);
        mapScreen = new MapPanel(this);
        bagUi = new InventoryPanel(this);
        hud = new CityView(this);
        views = new CultivationPanel(this);
        playerInfoPanel = new PlayerInfoPanel(this);
        avatarDialog = new ConfirmDialogLayout(this);
        noticeDialog = new ConfirmDialogLayout(this);
        settleDialog = new ConfirmDialogLayout(this);
        ui9 = new UpgradePanel(this);
        actionMenu = new ItemUsePanel(this);
        itemPickDialog = new ItemPickDialog(this);
        sellUi = new BatchSellView(this);
        autoSellPanel = new PickupSettingsPage(this);
        splashLogo = new SplashLogoView(this);
        idleRewardPanel = new IdleRewardPanel(this);
        amountDialog = new ItemCountDialog(this);
        messageDialog = new ItemCountDialog(this);
        quickDialog = new ItemCountDialog(this);
        giftMenuPanel = new GiftMenuPanel(this);
        equipmentAlbumPanel = new EquipmentAlbumPanel(this);
        taskPanel = new TaskPanel(this);
        taskPanelB = new TaskPanel(this);
        explorePanel = new ExplorePanel(this);
        mapLayout = new BattleMapView(this);
        sectView = new GuildTaskPanel(this);
        taskPanelC = new TaskPanel(this);
        rankingPanel = new RankingPanel(this);
        mailCountPanel = new MailCountPanel(this);
        refinePanel = new RefinePanel(this);
        mapPage = new ChallengeCountPanel(this);
        towerMenu = new DungeonEntryPanel(this);
        challengePanel = new ChallengeCountPanel(this);
        sweepPanel = new TowerFloorPanel(this);
        battleView = new ChallengeCountPanel(this);
        buttons = new BattleView(this);
        controls = new GameToolPanel(this);
        daoLvLabel = new GridLayoutHolder(this);
        fabaoLabel = new GridLayoutHolder(this);
        titleLabel = new GridLayoutHolder(this);
        progressValue = new GridLayoutHolder(this);
        floorLayout = new GridLayoutHolder(this);
        playerHeader = new GridLayoutHolder(this);
        zoneHeader = new GridLayoutHolder(this);
        levelHeader = new GridLayoutHolder(this);
        gridLayout9 = new GridLayoutHolder(this);
        gridLayout10 = new GridLayoutHolder(this);
        gridLayout11 = new GridLayoutHolder(this);
        gridLayout12 = new GridLayoutHolder(this);
        gridLayout13 = new GridLayoutHolder(this);
        gridLayout14 = new GridLayoutHolder(this);
        gridLayout15 = new GridLayoutHolder(this);
        gridLayout16 = new GridLayoutHolder(this);
        crossHeader = new GridLayoutHolder(this);
        mailHeader = new GridLayoutHolder(this);
        exchangeHeader = new GridLayoutHolder(this);
        gridLayout20 = new GridLayoutHolder(this);
        gridLayout21 = new GridLayoutHolder(this);
        sellGrid = new GridLayoutHolder(this);
        gridLayout23 = new GridLayoutHolder(this);
        equipGrid = new GridLayoutHolder(this);
        consumableGrid = new GridLayoutHolder(this);
        gridLayout = new GridLayoutHolder(this);
        playerInfoPopup = new FullScreenPopup(this);
        upgradePopup = new FullScreenPopup(this);
        itemUsePopup = new FullScreenPopup(this);
        avatarPopup = new FullScreenPopup(this);
        noticePopup = new FullScreenPopup(this);
        settlePopup = new FullScreenPopup(this);
        selectPopup = new FullScreenPopup(this);
        sellPopup = new FullScreenPopup(this);
        toast = new PopupPanel(this);
        loadingDialog = new LoadingPopup(this);
        autoSellPopup = new FullScreenPopup(this);
        amountPopup = new FullScreenPopup(this);
        messagePopup = new FullScreenPopup(this);
        quickPopup = new FullScreenPopup(this);
        refinePopup = new FullScreenPopup(this);
    }

    // 启动游戏
    @Override
    public void startGame() {
        // Any exception during setup lands in the catch at the end and is shown on updatePanel.
        // The early returns inside this block (bad intent, save mismatch, data-anomaly lock) also
        // skip the background music set up after the block, whereas after an exception the music
        // still starts.
        try {
            // 拦截非法登录
            int code = IntentUtil.getInt(ActivityHelper.intentOf(this), "指令", 0);
            // Only launch commands 1000 to 1003 let the game load. For example, a missing extra
            // reads as the default 0 and sends the player back to the login page with command
            // 1001.
            if (code != 1000
                    && code != 1001
                    && code != 1002
                    && code != 1003) {
                ActivityHelper.showMessage(this, "登录已过期，请重新登录", false);
                // 启动登录页
                Intent intent = new Intent();
                intent.putExtra("指令", 1001);
                ActivityHelper.newActivity2(this, LoginActivity.class, intent);
                // Sets exit code 2 and finishes this activity, so the login page replaces the game
                // screen instead of stacking under it.
                ActivityHelper.setExitCode(this, 2);
                finish();
                return;
            }
            // Window, status bar, keep-screen-on and orientation are configured before
            // setContentView, and the root view must be attached before later steps toggle panels
            // on it.
            ActivityHelper.initWindow(this);
            ActivityHelper.initStatusBar(this);
            ActivityHelper.setKeepScreenOn(this, true);
            ActivityHelper.setOrientation(this, 1);
            setContentView(ui);
            // The save paths are initialised before loadSaveData reads the file. The loaded text
            // is left in GameSaveManager.resultJson, which the next line parses to replace the
            // empty default saveData.
            GameSaveManager.initGamePaths(this);
            // 自动调整软键盘
            KeyboardResizeFix.assistActivity(this);
            GameSaveManager.loadSaveData();
            this.saveData = JsonObjects.parseObject(GameSaveManager.resultJson);
            // 标记游戏已开始
            started = true;
            baseActivity = this;
            // Fixes the durations of the shared animations: fade-in and bounce 460 ms, pulse 280
            // ms, and both slides 400 ms. updateCombatPower's 400 ms sleep after slideOut matches
            // the slide length.
            AnimationUtil.applyDuration(fadeIn, 460L);
            AnimationUtil.applyDuration(scaleBounce, 460L);
            AnimationUtil.applyDuration(scalePulse, 280L);
            AnimationUtil.applyDuration(slideIn, 400L);
            AnimationUtil.applyDuration(slideOut, 400L);
            // 获取资源管理器
            assetManager = StorageUtil.assetManager(this);
            // Reads the asset text, decrypts it with CipherUtil and keeps the pipe-separated
            // pieces in secureEntries.
            String raw = AssetReader.readAsset(this, "secure/bw.ini");
            String dec = CipherUtil.decrypt(raw);
            secureEntries = StringUtils.split(dec, "\\|");
            // The theme is chosen from the save's 主题风格 value before the layout pass and before
            // PopupPanel's static colours are copied from ThemeColors, so the toast colours follow
            // the chosen theme.
            ThemeColors.applyAltTheme(JsonObjects.getString(this.saveData, "主题风格"));
            LayoutUpdater.applyLayoutAsync(this);
            // These are static fields, so the defaults apply to every PopupPanel in the process,
            // including toast, not just this activity's instance.
            PopupPanel.initialized = false;
            PopupPanel.defaultX = ThemeColors.textBlack;
            PopupPanel.defaultY = ThemeColors.textMuted;
            PopupPanel.textColor = ThemeColors.dimText;
            PopupPanel.defaultLabel = "40";
            ViewStyler.setClickable2(ui.offlinePanel, true);
            // 放弃离线收益
            ui.giveUpButton.setClickEnabled(true);
            // Forfeits the pending offline reward. Writing "0" to 离线时间 makes settleOffline treat
            // the player as not offline, and the save is written at once so the choice survives a
            // restart.
            ui.giveUpButton.setDispatchListener(new ClickTextView.DispatchListener() {
                @Override
                public void dispatch() {
                    JsonObjects.setValue(saveData, "离线时间", "0");
                    // 保存存档
                    GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(saveData, 0));
                    ui.offlinePanel.setVisible(false);
                }
            });
            // 重新结算离线收益
            ui.retryButton.setClickEnabled(true);
            ui.retryButton.setDispatchListener(new ClickTextView.DispatchListener() {
                @Override
                public void dispatch() {
                    // Passing true makes settleOffline show a "未离线" tip when nothing is pending,
                    // unlike the silent automatic call made at launch.
                    settleOffline(BattleContext.this, true);
                }
            });
            // 计算头像尺寸
            int w = TextMeasure.measureWidth(ui.nicknameText) + TextMeasure.measureWidth(ui.powerText) + TextMeasure.measureWidth(ui.expText);
            // The same measured value is used for width and height, so the avatar stays square and
            // grows with the combined width of the nickname, power and experience labels.
            ui.avatarView.setWidthDp(w);
            ui.avatarView.setHeightDp(w);
            // 校验存档归属
            if (StringUtils.isNotEqual(JsonObjects.getString(this.saveData, "账号"), GameSaveManager.userName) || StringUtils.isNotEqual(JsonObjects.getString(this.saveData, "服区"), GameSaveManager.serverZone)) {
                // Reached when the save's 账号 or 服区 differs from the signed-in user or zone. Setup
                // stops here, before any listener is wired or any save is written, so a save from
                // another account is never written back to disk.
                ui.updatePanel.setVisible(true);
                ui.updateTitleText.setText2("存档验证失败");
                ui.backToGameText.setText2("请导入正确存档或删档重新游戏");
                return;
            }
            // 设置请求错误监听
            timeRequester.setErrorListener(new HttpRequester.ErrorListener() {
                // Any connection failure on this requester puts the message on the loading dialog
                // and closes it after 1000 ms. The same pair of listeners is repeated below for
                // the other requesters.
                @Override
                public void dispatch() {
                    loadingDialog.setLoadingTitle("服务器连接失败");
                    loadingDialog.dismissPopupDelayed(1000);
                }
            });
            // 设置请求超时监听
            timeRequester.setProgressListener(new HttpRequester.ProgressListener() {
                // Shows the timeout text whenever the requester reports progress, without looking
                // at the value it receives. checkVersion's own listener compares that value
                // against 5000 instead.
                @Override
                public void dispatch(long timeout) {
                    loadingDialog.setLoadingTitle("请求链接超时");
                    loadingDialog.dismissPopupDelayed(1000);
                }
            });
            gameClient.setErrorListener(new HttpRequester.ErrorListener() {
                @Override
                public void dispatch() {
                    loadingDialog.setLoadingTitle("服务器连接失败");
                    loadingDialog.dismissPopupDelayed(1000);
                }
            });
            gameClient.setProgressListener(new HttpRequester.ProgressListener() {
                @Override
                public void dispatch(long timeout) {
                    loadingDialog.setLoadingTitle("请求链接超时");
                    loadingDialog.dismissPopupDelayed(1000);
                }
            });
            requester3.setErrorListener(new HttpRequester.ErrorListener() {
                @Override
                public void dispatch() {
                    loadingDialog.setLoadingTitle("服务器连接失败");
                    loadingDialog.dismissPopupDelayed(1000);
                }
            });
            requester3.setProgressListener(new HttpRequester.ProgressListener() {
                @Override
                public void dispatch(long timeout) {
                    loadingDialog.setLoadingTitle("请求链接超时");
                    loadingDialog.dismissPopupDelayed(1000);
                }
            });
            requester5.setErrorListener(new HttpRequester.ErrorListener() {
                @Override
                public void dispatch() {
                    loadingDialog.setLoadingTitle("服务器连接失败");
                    loadingDialog.dismissPopupDelayed(1000);
                }
            });
            requester5.setProgressListener(new HttpRequester.ProgressListener() {
                @Override
                public void dispatch(long timeout) {
                    loadingDialog.setLoadingTitle("请求链接超时");
                    loadingDialog.dismissPopupDelayed(1000);
                }
            });
            requester6.setErrorListener(new HttpRequester.ErrorListener() {
                @Override
                public void dispatch() {
                    loadingDialog.setLoadingTitle("服务器连接失败");
                    loadingDialog.dismissPopupDelayed(1000);
                }
            });
            requester6.setProgressListener(new HttpRequester.ProgressListener() {
                @Override
                public void dispatch(long timeout) {
                    loadingDialog.setLoadingTitle("请求链接超时");
                    loadingDialog.dismissPopupDelayed(1000);
                }
            });
            mailRequester.setErrorListener(new HttpRequester.ErrorListener() {
                @Override
                public void dispatch() {
                    loadingDialog.setLoadingTitle("服务器连接失败");
                    loadingDialog.dismissPopupDelayed(1000);
                }
            });
            mailRequester.setProgressListener(new HttpRequester.ProgressListener() {
                @Override
                public void dispatch(long timeout) {
                    loadingDialog.setLoadingTitle("请求链接超时");
                    loadingDialog.dismissPopupDelayed(1000);
                }
            });
            exchangeRequester.setErrorListener(new HttpRequester.ErrorListener() {
                @Override
                public void dispatch() {
                    loadingDialog.setLoadingTitle("服务器连接失败");
                    loadingDialog.dismissPopupDelayed(1000);
                }
            });
            exchangeRequester.setProgressListener(new HttpRequester.ProgressListener() {
                @Override
                public void dispatch(long timeout) {
                    loadingDialog.setLoadingTitle("请求链接超时");
                    loadingDialog.dismissPopupDelayed(1000);
                }
            });
            cloudRequester.setErrorListener(new HttpRequester.ErrorListener() {
                @Override
                public void dispatch() {
                    loadingDialog.setLoadingTitle("服务器连接失败");
                    loadingDialog.dismissPopupDelayed(1000);
                }
            });
            cloudRequester.setProgressListener(new HttpRequester.ProgressListener() {
                @Override
                public void dispatch(long timeout) {
                    loadingDialog.setLoadingTitle("请求链接超时");
                    loadingDialog.dismissPopupDelayed(1000);
                }
            });
            // 创建悬浮球
            floatingBall = FloatingWidget.create(splashLogo, "悬浮球");
            // 创建悬浮窗
            floatingWindow = FloatingWidget.create(idleRewardPanel, "悬浮窗");
            // Both floating widgets can be dragged and snap to the screen edge. The listeners
            // below make them swap places so only one of them is visible at a time.
            floatingBall.setDraggable(true);
            floatingBall.setSticky(true);
            floatingWindow.setDraggable(true);
            floatingWindow.setSticky(true);
            // 点击悬浮球时展开悬浮窗
            floatingBall.setTouchListener(new FloatingWidget.TouchListener() {
                @Override
                public void dispatch(MotionEvent event) {
                    // Opens the window where the ball currently sits, snaps it to the edge, then
                    // hides the ball. The badge listener below does the same in reverse.
                    floatingWindow.setPosX(floatingBall.posX());
                    floatingWindow.setPosY(floatingBall.posY());
                    floatingWindow.snapToEdge();
                    floatingBall.hide();
                }
            });
            idleRewardPanel.iconImage.setClickable4(true);
            // Tapping the window's icon refreshes both widgets without swapping them.
            idleRewardPanel.iconImage.setClickListener(new BaseView.ClickListener() {
                @Override
                public void dispatch() {
                    floatingWindow.refresh();
                    floatingBall.refresh();
                }
            });
            // 收起悬浮窗为悬浮球
            idleRewardPanel.badgeImage.setClickable4(true);
            idleRewardPanel.badgeImage.setClickListener(new BaseView.ClickListener() {
                @Override
                public void dispatch() {
                    // Collapses the window back into the ball at the window's position.
                    floatingBall.setPosX(floatingWindow.posX());
                    floatingBall.setPosY(floatingWindow.posY());
                    floatingBall.snapToEdge();
                    floatingWindow.hide();
                }
            });
            ViewStyler.setClickable2(ui.updatePanel, true);
            ViewStyler.setClickable2(ui.versionPanel, true);
            // 点击后退出游戏
            ui.versionContent.setClickable4(true);
            ui.versionContent.setClickListener(new BaseView.ClickListener() {
                @Override
                public void dispatch() {
                    // The exit runs on a background thread after an 800 ms pause, so the message
                    // is visible before finish and the process exit.
                    ActivityHelper.showMessage(BattleContext.this, "请手动重启游戏！", false);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(800);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            finish();
                            DeviceUtils.exitProcess();
                        }
                    }).start();
                }
            });
            // The loading dialog ignores outside taps and the back key, so only code closes it,
            // through dismissPopup or dismissPopupDelayed.
            loadingDialog.setHasStatusBar(false);
            loadingDialog.setViewMode(true);
            loadingDialog.setDismissOnTouchOutside(false);
            loadingDialog.setDismissOnBackPressed(false);
            avatarPopup.setHasStatusBar(false);
            avatarPopup.setViewMode(true);
            // Each popup is configured the same way: no status bar, view mode, an opening
            // animation, its dialog as content, and the dialog's inner panel registered as the
            // clickable area.
            avatarPopup.setPopupAnimation(PopupAnimations.scaleAlphaFromCenter);
            avatarPopup.setContent(avatarDialog);
            avatarPopup.setClickable3(avatarDialog.dialogPanel, true);
            avatarDialog.rootLayout.setClickable4(true);
            // A tap on the dialog's root layout, outside the inner panel registered above, closes
            // the popup. The same pattern is used for the other dialogs.
            avatarDialog.rootLayout.setClickListener(new BaseView.ClickListener() {
                @Override
                public void dispatch() {
                    avatarPopup.dismissPopup();
                }
            });
            avatarDialog.cancelButton.setClickEnabled(true);
            avatarDialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener() {
                @Override
                public void dispatch() {
                    avatarPopup.dismissPopup();
                }
            });
            avatarDialog.dismissButton.setClickEnabled(true);
            avatarDialog.dismissButton.setDispatchListener(new ClickTextView.DispatchListener() {
                @Override
                public void dispatch() {
                    avatarPopup.dismissPopup();
                }
            });
            avatarDialog.confirmButton.setClickEnabled(true);
            avatarDialog.confirmButton.setDispatchListener(new ClickTextView.DispatchListener() {
                @Override
                public void dispatch() {
                    avatarPopup.dismissPopup();
                }
            });
            // 弹窗关闭后恢复默认按钮状态
            avatarPopup.setDismissListener(new FullScreenPopup.DismissListener() {
                @Override
                public void dispatch() {
                    // Runs on every dismiss and puts the shared dialog back into its default
                    // state: the third button hidden, the other two visible, the cancel text
                    // reset, centred content and plain dismiss listeners. Without this, texts,
                    // left alignment and upload or import listeners set by fetchCloudArchive would
                    // stay for the next user of the dialog.
                    avatarDialog.dismissButton.setVisible(false);
                    avatarDialog.cancelButton.setLongClickable(false);
                    avatarDialog.dismissButton.setLongClickable(false);
                    avatarDialog.confirmButton.setLongClickable(false);
                    avatarDialog.cancelButton.setVisible(true);
                    avatarDialog.confirmButton.setVisible(true);
                    avatarDialog.cancelButton.setText2("取消");
                    avatarDialog.emptyText.setGravity2(Gravity.CENTER);
                    avatarDialog.cancelButton.setClickEnabled(true);
                    avatarDialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener() {
                        @Override
                        public void dispatch() {
                            avatarPopup.dismissPopup();
                        }
                    });
                    avatarDialog.dismissButton.setClickEnabled(true);
                    avatarDialog.dismissButton.setDispatchListener(new ClickTextView.DispatchListener() {
                        @Override
                        public void dispatch() {
                            avatarPopup.dismissPopup();
                        }
                    });
                    avatarDialog.confirmButton.setClickEnabled(true);
                    avatarDialog.confirmButton.setDispatchListener(new ClickTextView.DispatchListener() {
                        @Override
                        public void dispatch() {
                            avatarPopup.dismissPopup();
                        }
                    });
                }
            });
            noticePopup.setHasStatusBar(false);
            noticePopup.setViewMode(true);
            noticePopup.setPopupAnimation(PopupAnimations.scaleAlphaFromCenter);
            noticePopup.setContent(noticeDialog);
            noticePopup.setClickable3(noticeDialog.dialogPanel, true);
            // Restores the notice dialog's default buttons and centred text after checkVersion has
            // shown it with other labels and left-aligned content.
            noticePopup.setDismissListener(new FullScreenPopup.DismissListener() {
                @Override
                public void dispatch() {
                    noticeDialog.dismissButton.setVisible(false);
                    noticeDialog.cancelButton.setVisible(true);
                    noticeDialog.confirmButton.setVisible(true);
                    noticeDialog.cancelButton.setText2("取消");
                    noticeDialog.emptyText.setGravity2(Gravity.CENTER);
                }
            });
            settlePopup.setHasStatusBar(false);
            settlePopup.setViewMode(true);
            settlePopup.setPopupAnimation(PopupAnimations.scaleAlphaFromCenter);
            settlePopup.setContent(settleDialog);
            // The settlement summary cannot be closed by an outside tap or the back key, and
            // touches do not reach the screen below. It closes only through its own buttons.
            settlePopup.setDismissOnTouchOutside(false);
            settlePopup.setDismissOnBackPressed(false);
            settlePopup.setClickThrough(false);
            settlePopup.setClickable3(settleDialog.dialogPanel, true);
            settlePopup.setClickable3(settleDialog.rootLayout, true);
            // The summary is multi-line HTML, so this dialog is left-aligned, and its dismiss
            // listener restores left alignment rather than the centring the other dialogs use.
            settleDialog.emptyText.setGravity2(Gravity.LEFT);
            settlePopup.setDismissListener(new FullScreenPopup.DismissListener() {
                @Override
                public void dispatch() {
                    settleDialog.dismissButton.setVisible(false);
                    settleDialog.cancelButton.setVisible(true);
                    settleDialog.confirmButton.setVisible(true);
                    settleDialog.cancelButton.setText2("取消");
                    settleDialog.emptyText.setGravity2(Gravity.LEFT);
                }
            });
            playerInfoPopup.setHasStatusBar(false);
            playerInfoPopup.setViewMode(true);
            playerInfoPopup.setPopupAnimation(PopupAnimations.scaleAlphaFromCenter);
            playerInfoPopup.setContent(playerInfoPanel);
            playerInfoPopup.setClickable3(playerInfoPanel.mainPanel, true);
            playerInfoPanel.rootLayout.setClickable4(true);
            playerInfoPanel.rootLayout.setClickListener(new BaseView.ClickListener() {
                @Override
                public void dispatch() {
                    playerInfoPopup.dismissPopup();
                }
            });
            playerInfoPanel.closeButton.setClickable4(true);
            playerInfoPanel.closeButton.setClickListener(new BaseView.ClickListener() {
                @Override
                public void dispatch() {
                    playerInfoPopup.dismissPopup();
                }
            });
            playerInfoPanel.duelAccountInput.setKeyListenerEnabled(true);
            // Consumes only a press of the confirm key, which ends input by dropping focus and the
            // cursor. Every other key returns false so the input handles it normally.
            playerInfoPanel.duelAccountInput.setKeyListener(new BaseView.KeyListener() {
                @Override
                public boolean dispatch(int code, KeyEvent event) {
                    // 按下确认键时结束输入
                    if (code == KeyCodes.KEY_CONFIRM && KeyEventUtils.actionOf(event) == KeyActions.ACTION_PRESS) {
                        playerInfoPanel.duelAccountInput.clearFocus();
                        playerInfoPanel.duelAccountInput.setCursorVisible(false);
                        return true;
                    }
                    return false;
                }
            });
            playerInfoPanel.duelAccountInput.setFocusChangeListenerEnabled(true);
            // The cursor is shown only while the field has focus, and leaving the field also hides
            // the soft keyboard.
            playerInfoPanel.duelAccountInput.setFocusChangeListener(new BaseView.FocusChangeListener() {
                @Override
                public void dispatch(boolean hasFocus) {
                    if (hasFocus) {
                        playerInfoPanel.duelAccountInput.setCursorVisible(true);
                    } else {
                        playerInfoPanel.duelAccountInput.setCursorVisible(false);
                        playerInfoPanel.duelAccountInput.hideKeyboard();
                    }
                }
            });
            itemUsePopup.setHasStatusBar(false);
            itemUsePopup.setViewMode(true);
            itemUsePopup.setPopupAnimation(PopupAnimations.scaleAlphaFromCenter);
            itemUsePopup.setContent(actionMenu);
            itemUsePopup.setClickable3(actionMenu.contentLayout, true);
            // Quantity input accepts at most 8 characters matching digitsPattern, so the largest
            // value it can hold is 99999999, which fits in an int.
            ViewStyler.setMaxLengthAndRegex(actionMenu.quantityInput, 8, RegexPatterns.digitsPattern);
            actionMenu.rootLayout.setClickable4(true);
            actionMenu.rootLayout.setClickListener(new BaseView.ClickListener() {
                @Override
                public void dispatch() {
                    itemUsePopup.dismissPopup();
                }
            });
            actionMenu.closeButton.setClickEnabled(true);
            actionMenu.closeButton.setDispatchListener(new ClickTextView.DispatchListener() {
                @Override
                public void dispatch() {
                    itemUsePopup.dismissPopup();
                }
            });
            upgradePopup.setHasStatusBar(false);
            upgradePopup.setViewMode(true);
            upgradePopup.setPopupAnimation(PopupAnimations.scaleAlphaFromCenter);
            upgradePopup.setContent(ui9);
            upgradePopup.setClickable3(ui9.contentLayout, true);
            ui9.rootLayout.setClickable4(true);
            ui9.rootLayout.setClickListener(new BaseView.ClickListener() {
                @Override
                public void dispatch() {
                    upgradePopup.dismissPopup();
                }
            });
            amountPopup.setHasStatusBar(false);
            amountPopup.setViewMode(true);
            amountPopup.setPopupAnimation(PopupAnimations.scaleAlphaFromCenter);
            amountPopup.setContent(amountDialog);
            amountPopup.setClickable3(amountDialog.panel, true);
            // Same 8-character digit limit for the amount dialog. The dismiss listener reapplies
            // it because a caller may change the limit while the dialog is open.
            ViewStyler.setMaxLengthAndRegex(amountDialog.countInput, 8, RegexPatterns.digitsPattern);
            amountDialog.rootLayout.setClickable4(true);
            amountDialog.rootLayout.setClickListener(new BaseView.ClickListener() {
                @Override
                public void dispatch() {
                    amountPopup.dismissPopup();
                }
            });
            amountDialog.countInput.setFocusChangeListenerEnabled(true);
            amountDialog.countInput.setFocusChangeListener(new BaseView.FocusChangeListener() {
                @Override
                public void dispatch(boolean hasFocus) {
                    if (!hasFocus) {
                        amountDialog.countInput.hideKeyboard();
                    }
                }
            });
            amountDialog.cancelButton.setClickEnabled(true);
            amountDialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener() {
                @Override
                public void dispatch() {
                    amountPopup.dismissPopup();
                }
            });
            amountPopup.setDismissListener(new FullScreenPopup.DismissListener() {
                @Override
                public void dispatch() {
                    // On every close the amount dialog is reset: digit limit, plain dismiss on
                    // cancel, and an empty text-change listener that replaces whatever handler a
                    // caller set while it was open.
                    ViewStyler.setMaxLengthAndRegex(amountDialog.countInput, 8, RegexPatterns.digitsPattern);
                    amountDialog.cancelButton.setClickEnabled(true);
                    amountDialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener() {
                        @Override
                        public void dispatch() {
                            amountPopup.dismissPopup();
                        }
                    });
                    amountDialog.countInput.setTextChangeListenerEnabled(true);
                    amountDialog.countInput.setTextChangeListener(new TextWidget.TextChangeListener() {
                        @Override
                        public void dispatch() {
                        }
                    });
                }
            });
            messagePopup.setHasStatusBar(false);
            messagePopup.setViewMode(true);
            // The message popup slides in from the bottom right instead of scaling from the
            // centre, and allows up to 40 characters of free text.
            messagePopup.setPopupAnimation(PopupAnimations.scrollAlphaFromRightBottom);
            messagePopup.setContent(messageDialog);
            messagePopup.setClickable3(messageDialog.panel, true);
            ViewStyler.setMaxLength(messageDialog.countInput, 40);
            messageDialog.rootLayout.setClickable4(true);
            messageDialog.rootLayout.setClickListener(new BaseView.ClickListener() {
                @Override
                public void dispatch() {
                    messagePopup.dismissPopup();
                }
            });
            messageDialog.countInput.setFocusChangeListenerEnabled(true);
            messageDialog.countInput.setFocusChangeListener(new BaseView.FocusChangeListener() {
                @Override
                public void dispatch(boolean hasFocus) {
                    if (!hasFocus) {
                        messageDialog.countInput.hideKeyboard();
                    }
                }
            });
            messageDialog.cancelButton.setClickEnabled(true);
            messageDialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener() {
                @Override
                public void dispatch() {
                    messagePopup.dismissPopup();
                }
            });
            messagePopup.setDismissListener(new FullScreenPopup.DismissListener() {
                @Override
                public void dispatch() {
                    // Clears the typed message and restores the hint, length limit and plain
                    // dismiss handlers so the next opening starts empty.
                    messageDialog.countInput.setText2("");
                    messageDialog.countInput.setHint("输入消息内容...");
                    ViewStyler.setMaxLength(messageDialog.countInput, 40);
                    messageDialog.cancelButton.setClickEnabled(true);
                    messageDialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener() {
                        @Override
                        public void dispatch() {
                            messagePopup.dismissPopup();
                        }
                    });
                    messageDialog.confirmButton.setClickEnabled(true);
                    messageDialog.confirmButton.setDispatchListener(new ClickTextView.DispatchListener() {
                        @Override
                        public void dispatch() {
                            messagePopup.dismissPopup();
                        }
                    });
                }
            });
            quickPopup.setHasStatusBar(false);
            quickPopup.setViewMode(true);
            quickPopup.setPopupAnimation(PopupAnimations.scaleAlphaFromCenter);
            quickPopup.setContent(quickDialog);
            quickPopup.setClickable3(quickDialog.panel, true);
            quickDialog.rootLayout.setClickable4(true);
            quickDialog.rootLayout.setClickListener(new BaseView.ClickListener() {
                @Override
                public void dispatch() {
                    quickPopup.dismissPopup();
                }
            });
            quickDialog.countInput.setFocusChangeListenerEnabled(true);
            quickDialog.countInput.setFocusChangeListener(new BaseView.FocusChangeListener() {
                @Override
                public void dispatch(boolean hasFocus) {
                    if (!hasFocus) {
                        quickDialog.countInput.hideKeyboard();
                    }
                }
            });
            quickDialog.cancelButton.setClickEnabled(true);
            quickDialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener() {
                @Override
                public void dispatch() {
                    quickPopup.dismissPopup();
                }
            });
            // Restores only the cancel handler. This dialog's confirm button keeps whatever
            // listener was last set on it.
            quickPopup.setDismissListener(new FullScreenPopup.DismissListener() {
                @Override
                public void dispatch() {
                    quickDialog.cancelButton.setClickEnabled(true);
                    quickDialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener() {
                        @Override
                        public void dispatch() {
                            quickPopup.dismissPopup();
                        }
                    });
                }
            });
            refinePopup.setHasStatusBar(false);
            refinePopup.setViewMode(true);
            // Refine popup has no dismiss listener or tap-to-close root in this setup, only its
            // content and clickable box.
            refinePopup.setPopupAnimation(PopupAnimations.scaleAlphaFromRightBottom);
            refinePopup.setContent(refinePanel);
            refinePopup.setClickable3(refinePanel.refineBox, true);
            // Feature controllers are bound only after every popup above is configured.
            // marketChatPanel.initPanel runs before refreshChat, so the chat refresh works on an
            // initialised panel.
            equipmentScreen.bindControls(this);
            battleStage.initStage(this);
            attributeRefiner.initialize(this);
            marketChatPanel.initPanel(this);
            cultivation.bindMainMenu(this);
            marketChatPanel.refreshChat(this);
            // 每日首次进入时自动上传存档
            if (StringUtils.isEqual(JsonObjects.getString(this.saveData, "自动同步"), "首次") && StringUtils.isNotEqual(JsonObjects.getString(this.saveData, "自动同步首次时间"), TimeUtil.format("yyyy/MM/dd"))) {
                // 上传存档
                uploadArchive(false);
                // Auto-sync uploads silently (show false) at most once per calendar day. The first
                // launch of a day with 自动同步 set to 首次 uploads and stamps today's yyyy/MM/dd, and
                // the save written a few lines below persists that stamp.
                JsonObjects.setValue(this.saveData, "自动同步首次时间", TimeUtil.format("yyyy/MM/dd"));
            }
            // Makes sure the auto-sell settings object exists before the loop below fills it.
            if (BoolUtil.negate(JsonObjects.has(saveData, "自动出售控制"))) {
                JsonObjects.setValue(saveData, "自动出售控制", new JSONObject());
            }
            // Adds a default entry for each key "0" to "7" that is missing, with 自动出售 false and
            // 最低等级 "1". Existing entries are not overwritten, so the player's settings survive.
            String[] pets = new String[]{"0", "1", "2", "3", "4", "5", "6", "7"};
            JSONObject petControl = JsonObjects.getObject(saveData, "自动出售控制");
            for (String pet : pets) {
                if (BoolUtil.negate(JsonObjects.has(petControl, pet))) {
                    JsonObjects.setValue(petControl, pet, JsonObjects.parseObject(" {\"自动出售\":false, \"最低等级\":\"1\"} "));
                }
            }
            // 生成登录编码
            String id = LongFormatter.format(TimeUtil.now());
            // The login code is the current time in milliseconds as text. It is kept in statusText
            // and written to the save under 登录编码.
            statusText = id;
            JsonObjects.setValue(saveData, "登录编码", statusText);
            // 更新游戏加载次数
            JsonObjects.setValue(saveData, "游戏加载次数", JsonObjects.getInt(saveData, "游戏加载次数", 0) + 1);
            // 更新自动同步间隔
            JsonObjects.setValue(saveData, "自动同步间隔时间", TimeUtil.now());
            // 自动保存存档
            GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(saveData, 0));
            // The load counter is incremented and saved just before this call. refreshPlayerInfo
            // shows the disconnected panel when the counter is above 1: a stored 0 becomes 1 and
            // passes, a stored 1 becomes 2 and blocks.
            refreshPlayerInfo();
            // 输入口令解封账号
            ui.confirmButton.setClickEnabled(true);
            ui.confirmButton.setDispatchListener(new ClickTextView.DispatchListener() {
                @Override
                public void dispatch() {
                    // An empty or null entry is rejected before any comparison.
                    String pwd = ObjectStrings.toStringOf(ui.unfreezeCodeInput.getText2());
                    if (pwd == null || StringUtils.isEqual(pwd, "")) {
                        toast.showTip("请输入口令", "", 0, 0);
                        return;
                    }
                    // The expected code is SecureStrings.encryptString of the user name followed
                    // by the local date and hour, so it changes every hour. A code produced in one
                    // hour no longer matches in the next.
                    String realPwd = SecureStrings.encryptString(GameSaveManager.userName + TimeUtil.format("yyyy-MM-dd/H"), "");
                    if (StringUtils.isNotEqual(pwd, realPwd)) {
                        toast.showTip("口令错误", "", 0, 0);
                        return;
                    }
                    // Clearing the anomaly flag is saved immediately. The game then exits after
                    // 800 ms, and the next launch no longer hits the E001 lock below.
                    JsonObjects.setValue(saveData, "数据异常", false);
                    // 自动保存存档
                    GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(saveData, 0));
                    toast.showTip("解封成功：请重启游戏", "", 0, 0);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(800);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // finish and the process exit run on the UI thread after the pause on
                            // the worker thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                    DeviceUtils.exitProcess();
                                }
                            });
                        }
                    }).start();
                }
            });
            // A save flagged with 数据异常 is locked with code E001, and the rest of setup, including
            // offline settlement, is skipped.
            if (JsonObjects.has(saveData, "数据异常") && JsonObjects.getBoolean(saveData, "数据异常", false)) {
                // 锁定账号
                lockAccount("E001");
                return;
            }
            if (DeviceUtils.isLargeScreen(this)) {
                // Large screens get a 50 dp spacer, other screens 10 dp.
                ui.emptyHint.setHeightDp(50);
            } else {
                ui.emptyHint.setHeightDp(10);
            }
            // 显示全部加成详情
            panel.viewAllBonusButton.setClickEnabled(true);
            panel.viewAllBonusButton.setDispatchListener(new ClickTextView.DispatchListener() {
                @Override
                public void dispatch() {
                    // buildAttributes is run for its side effect of filling BattleState.messages.
                    // The list size goes into the heading and the entries are joined with line
                    // breaks into the HTML shown on closePanel.
                    BattleState.buildAttributes(JsonObjects.toJsonString(saveData, 0), true);
                    JSONArray list = BattleState.messages;
                    int count = JsonArrays.size(list);
                    String msg = CurrencyFormatter.colorText("<big>全部加成详情(" + IntFormatter.format(count) + ")</big>", 2) + "<br><br>" + JsonArrays.join(list, "<br>");
                    ui.closePanel.setVisible(true);
                    ui.closeIcon.setHtmlText(msg);
                }
            });
            ViewStyler.setClickable2(ui.closeInner, true);
            ui.closePanel.setClickable4(true);
            // Tapping the bonus overlay anywhere hides it again.
            ui.closePanel.setClickListener(new BaseView.ClickListener() {
                @Override
                public void dispatch() {
                    ui.closePanel.setVisible(false);
                }
            });
            // 点击头像随机更换
            ui.avatarView.setClickEnabled(true);
            ui.avatarView.setDispatchListener(new ClickRelativeLayout.DispatchListener() {
                @Override
                public void dispatch() {
                    avatarDialog.contentText.setText2("更换头像");
                    // The prompt states a cost of 200 gold. The confirm handler below enforces the
                    // same amount.
                    avatarDialog.emptyText.setHtmlText("是否消耗" + CurrencyFormatter.highlightOrange("200", "金币") + "<font color='#00a8ff'>随机更换</font>1次头像？");
                    avatarDialog.cancelButton.setText2("取消");
                    avatarDialog.confirmButton.setText2("更换");
                    avatarPopup.show();
                    avatarDialog.cancelButton.setClickEnabled(true);
                    avatarDialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener() {
                        @Override
                        public void dispatch() {
                            avatarPopup.dismissPopup();
                        }
                    });
                    avatarDialog.confirmButton.setClickEnabled(true);
                    avatarDialog.confirmButton.setDispatchListener(new ClickTextView.DispatchListener() {
                        @Override
                        public void dispatch() {
                            // Gold is decrypted and checked against 200 before anything changes,
                            // so a failed check leaves the save untouched.
                            BigInteger gold = SecureStrings.decryptBigInteger(JsonObjects.getString(saveData, "金币"), "");
                            if (BigIntegerMath.lessThan(gold, BigIntegerMath.parse("200"))) {
                                toast.showTip(CurrencyFormatter.highlightOrange("", "金币") + "不足", "", 0, 0);
                                return;
                            }
                            String oldHead = JsonObjects.getString(saveData, "头像");
                            String newHead;
                            // 随机到与当前不同的头像
                            do {
                                // Draws a new avatar number from RandomUtil.nextInt(0, 52) and
                                // repeats the draw while it equals the current avatar, so the
                                // result always differs from the current one.
                                newHead = IntFormatter.format(RandomUtil.nextInt(0, 52));
                            } while (!StringUtils.isNotEqual(newHead, oldHead));
                            avatarPopup.dismissPopup();
                            // Deducts the 200 gold through subtractInt, stores the new avatar and
                            // saves. refreshPlayerInfo then sees that the avatar key has changed
                            // and loads the new image.
                            JsonObjects.setValue(saveData, "金币", subtractInt(JsonObjects.getString(saveData, "金币"), 200));
                            JsonObjects.setValue(saveData, "头像", newHead);
                            GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(saveData, 0));
                            toast.showTip("更换成功", "", 0, 0);
                            refreshPlayerInfo();
                        }
                    });
                }
            });
            // 注册控件点击
            ui.attrTabAttribute.setClickEnabled(true);
            ui.attrTabAttribute.setDispatchListener(new ClickTextView.DispatchListener() {
                @Override
                public void dispatch() {
                    // Each tab acts only when its page is hidden, so tapping the active tab does
                    // nothing. hidePanels also gives refreshDaily a throttled chance to run on
                    // every tab switch.
                    if (!panel.getRootView().isVisible()) {
                        hidePanels();
                        // Re-fires the equipment sub-tab's own listener, so the page shows that
                        // sub-tab's content before it becomes visible.
                        panel.equipTabText.notifyDispatch();
                        panel.getRootView().setVisible(true);
                    }
                }
            });
            ui.attrTabTrain.setClickEnabled(true);
            ui.attrTabTrain.setDispatchListener(new ClickTextView.DispatchListener() {
                @Override
                public void dispatch() {
                    if (!views.getRootView().isVisible()) {
                        hidePanels();
                        // Cultivation data is refreshed before the page is shown. Sub-pages
                        // already visible get their entry animation or, for the pet page, their
                        // own refresh.
                        cultivation.refreshCultivation(BattleContext.this);
                        views.getRootView().setVisible(true);
                        views.mainColumn.setAnimation(fadeIn);
                        if (views.treasurePage.isVisible()) {
                            views.treasurePage.setAnimation(scaleBounce);
                        }
                        if (views.petPage.isVisible()) {
                            cultivation.showPetPanel(BattleContext.this);
                        }
                    }
                }
            });
            ui.attrTabMap.setClickEnabled(true);
            ui.attrTabMap.setDispatchListener(new ClickTextView.DispatchListener() {
                @Override
                public void dispatch() {
                    if (!mapScreen.getRootView().isVisible()) {
                        hidePanels();
                        mapScreen.getRootView().setVisible(true);
                    }
                }
            });
            ui.attrTabBag.setClickEnabled(true);
            ui.attrTabBag.setDispatchListener(new ClickTextView.DispatchListener() {
                @Override
                public void dispatch() {
                    if (!bagUi.getRootView().isVisible()) {
                        hidePanels();
                        // The backpack content is rebuilt before the bag page becomes visible.
                        attributeRefiner.showBackpack(BattleContext.this);
                        bagUi.getRootView().setVisible(true);
                    }
                }
            });
            ui.attrTabTown.setClickEnabled(true);
            ui.attrTabTown.setDispatchListener(new ClickTextView.DispatchListener() {
                @Override
                public void dispatch() {
                    // Unlike the other tabs, the town tab has no visibility check, so every tap
                    // refreshes chat and magic info even when the page is already showing.
                    hidePanels();
                    hud.getRootView().setVisible(true);
                    marketChatPanel.refreshChat(BattleContext.this);
                    marketChatPanel.refreshMagicInfo(BattleContext.this);
                }
            });
            // Missing welcome time defaults to 0, so the comparison below always has a number to
            // work with.
            Object tmp = JsonObjects.get(saveData, "登录欢迎时间");
            if (tmp == null) {
                JsonObjects.setValue(saveData, "登录欢迎时间", 0);
            }
            long c1 = JsonObjects.getLong(saveData, "登录时间戳", 0);
            // Refreshes the welcome time when 登录时间戳 is more than one hour (3,600,000 ms) past it.
            // For example, 10,000,000 against 5,000,000 differs by 5,000,000 and updates. The new
            // value is saved immediately.
            long c2 = JsonObjects.getLong(saveData, "登录欢迎时间", 0);
            // 距上次欢迎超过1小时则更新
            if (c1 - c2 > 60 * 60 * 1000L) {
                JsonObjects.setValue(saveData, "登录欢迎时间", TimeUtil.now());
                // 自动保存存档
                GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(saveData, 0));
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Offline settlement is delayed one second on a background thread and then
                        // run on the UI thread.
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // started was set true at the beginning of loading. While it is true,
                    // refreshPlayerInfo skips level-ups and checkSession re-checks the launch
                    // intent. Clearing it here ends that startup window.
                    started = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // showResult false, so a launch with nothing pending stays silent
                            // instead of showing "未离线".
                            settleOffline(BattleContext.this, false);
                        }
                    });
                }
            }).start();
        } catch (Exception e) {
            ui.updatePanel.setVisible(true);
            ui.updateTitleText.setText2("程序异常");
            // Shows the exception text on the update panel so the player can report it. Setup
            // stops wherever the exception occurred.
            ui.backToGameText.setText2("你可能需要重启游戏，重启无法解决请尝试上传云存档并联系客服！\n\n异常详情：\n" + ObjectStrings.toStringOf(e));
        }
        String sdRoot = StorageUtil.getStoragePath(this);
        String bmPath = sdRoot + "/sound/xn.mp3";
        // On first run the music asset is copied to sound/xn.mp3 under the storage path. Later
        // launches reuse the copied file.
        if (!FileUtil.fileExists(bmPath)) {
            // 复制文件
            FileUtil.copyAssetToPath(this, "xn.mp3", bmPath);
        }
        // 加载并循环播放音频
        bgmPlayer.load(bmPath, true);
        bgmPlayer.setLooping(true);
        // Music loops for the activity's lifetime, and onDestroy releases the player.
        bgmPlayer.play();
    }

    // 结算离线收益
    public final void settleOffline(BattleContext ctx, boolean showResult) {
        // Settles rewards for the time between the stored 离线时间 (server time saved by checkVersion)
        // and the current server time. The offline panel is hidden first and shown again only if
        // the response cannot be used. A reward is attempted only when 离线时间 exists, is not "0" and
        // decrypts to a positive number. Otherwise, with showResult true, a "未离线" tip is shown.
        ui.offlinePanel.setVisible(false);
        JSONObject data = ctx.saveData;
        // 判定离线时间是否有效
        if (JsonObjects.get(data, "离线时间") != null && StringUtils.isNotEqual(JsonObjects.getString(data, "离线时间"), "0") && BigIntegerMath.greaterThan(SecureStrings.decryptBigInteger(JsonObjects.getString(data, "离线时间"), ""), BattleState.ZERO)) {
            // A loading dialog that may already be open is closed before the settlement message is
            // shown, so only one is visible.
            loadingDialog.dismissPopup();
            loadingDialog.showLoading("正在结算离线收益，请勿关闭游戏");
            // 获取服务器时间
            timeRequester.fetchText(ServerUrls.timeUrl, null, 6000, CharsetUtil.utf8());
            // The listener is set right after the request is issued. The same timeRequester is
            // also used by refreshDaily and checkVersion, and each of them installs its own
            // handler in the same way.
            timeRequester.setResponseListener(new HttpRequester.ResponseListener() {
                @Override
                public void dispatch(String url, byte[] body, String msg) {
                    loadingDialog.dismissPopup();
                    // error leads to a failure tip. reset without settling clears 离线时间 here. When
                    // neither flag is set, the offline panel reappears so the player can retry or
                    // give up. When settling is true, the worker clears 离线时间 itself after showing
                    // the summary.
                    boolean error = false;
                    boolean reset = false;
                    boolean settling = false;
                    // A reply that is null, the text "null", or shorter than 10 characters is
                    // treated as a failed request.
                    if (url == null || StringUtils.isEqual(url, "null") || CharSequenceUtils.length(url) < 10) {
                        error = true;
                    } else {
                        try {
                            // Server time comes from the "time" field of the decrypted reply, the
                            // same field checkVersion stored in 离线时间, so both values are in the
                            // same unit.
                            long sTime = JsonObjects.getLong(JsonObjects.parseObject(CipherUtil.decrypt(url)), "time", 0);
                            // 离线时间上限(秒)
                            BigInteger maxOffline = new BigInteger("86400");
                            // The offline start, the map index and the battle mode all come from
                            // the encrypted values checkVersion saved.
                            BigInteger offlineTime = SecureStrings.decryptBigInteger(JsonObjects.getString(data, "离线时间"), "");
                            // 获取地图索引
                            int offline = SecureStrings.decryptInt(JsonObjects.getString(data, "地图索引"), "");
                            // 获取战斗模式
                            int gMode = SecureStrings.decryptInt(JsonObjects.getString(data, "战斗模式"), "");
                            // Elapsed seconds. mins is taken from this value before the 86400 cap,
                            // so 5400 seconds gives 90 minutes.
                            BigInteger offlineDiff = BigIntegerMath.subtract(BigIntegerMath.fromLong(sTime), offlineTime);
                            // 获取离线时间(分钟)
                            int mins = StringUtils.parseIntRadix(BigIntegerMath.toText(offlineDiff), 10) / 60;
                            // 限制离线时间上限
                            if (BigIntegerMath.greaterThan(offlineDiff, maxOffline)) {
                                // Caps the elapsed time at 86400 seconds (24 hours). All drop and
                                // battle counts below use the capped value.
                                offlineDiff = maxOffline;
                            }
                            // 判定分钟下限值
                            if (mins < 2) {
                                // Under 2 elapsed minutes the pending time is cleared and saved,
                                // and the handler returns early. The flag handling at the end is
                                // skipped, so the offline panel stays hidden.
                                JsonObjects.setValue(data, "离线时间", "0");
                                // 保存存档
                                GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(data, 0));
                                toast.showTip("离线2分钟以上才有收益", "", 0, 0);
                                return;
                            }
                            // 主线模式
                            if (gMode == 0) {
                                // Mode 0 is the main-line map. Mode 1 is handled below. For any
                                // other mode value, reset becomes true further down with no worker
                                // started, so 离线时间 is cleared without a reward.
                                reset = true;
                                // 获取背包装备
                                JSONArray rel = (JSONArray) JsonObjects.get((JSONObject) JsonObjects.get(data, "背包"), "装备");
                                // 获取主线地图
                                JSONObject qd = (JSONObject) JsonObjects.get(data, "主线地图");
                                // 获取装备图鉴拾取表
                                JSONArray beforeArray = (JSONArray) JsonObjects.get(data, "装备图鉴拾取表");
                                // 获取装备图鉴品质表
                                JSONObject beforeTable = (JSONObject) JsonObjects.get(data, "装备图鉴品质表");
                                // 计算掉落次数范围
                                int baseCount = (StringUtils.parseIntRadix(BigIntegerMath.toText(offlineDiff), 10) / 40) + 1;
                                // Counts from the capped seconds. With 3600 seconds: baseCount
                                // 3600/40+1 = 91, secondCount 3600/15+2 = 242 and battleCount
                                // 2+3600/12 = 302. The number of equipment drops is a random value
                                // between 91 and 242. At the 86400 cap they are 2161, 5762 and
                                // 7202.
                                int secondCount = (StringUtils.parseIntRadix(BigIntegerMath.toText(offlineDiff), 10) / 15) + 2;
                                // 计算战斗次数
                                int battleCount = 2 + (StringUtils.parseIntRadix(BigIntegerMath.toText(offlineDiff), 10) / 12);
                                // 随机生成掉落次数
                                int exp = RandomUtil.nextInt(baseCount, secondCount);
                                // The shared counters are zeroed before the worker starts, because
                                // the worker adds to them and the summary reads them.
                                maxQuality = 0;
                                sellIncome = BattleState.ZERO;
                                sellCount = 0;
                                pickCount = 0;
                                // Generation runs on a worker thread so the UI stays responsive.
                                // Loading-dialog and label changes inside the worker are posted to
                                // the UI thread.
                                Thread trd = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadingDialog.dismissPopup();
                                                // Estimated duration is one second per 100 drops
                                                // plus one. For example, 242 drops shows 3 seconds.
                                                loadingDialog.showLoading("离线结算中，请勿关闭游戏(" + IntFormatter.format(exp / 100 + 1) + "秒)");
                                            }
                                        });
                                        for (int i = 0; i < exp; i++) {
                                            // 第100次时改为界面提示
                                            if (i == 100) {
                                                // At the 100th drop the blocking loading dialog is
                                                // replaced by an inline label on the main screen.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        loadingDialog.dismissPopup();
                                                        ui.powerBonusTextB.setVisible(true);
                                                        ui.powerBonusTextB.setText2("离线结算中，请勿关闭游戏(≈" + IntFormatter.format(exp / 100 + 1) + "秒)");
                                                    }
                                                });
                                            }
                                            // 次数超过300时，剩余100次改回加载提示
                                            if (exp > 300) {
                                                // For runs over 300 drops, the loading dialog
                                                // returns when 100 drops remain. For example, with
                                                // 500 drops it reopens at index 400.
                                                if (i == (exp - 100)) {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            loadingDialog.dismissPopup();
                                                            loadingDialog.showLoading("正在离线结算");
                                                        }
                                                    });
                                                }
                                            }
                                            // 生成装备数据
                                            JSONObject equip = JsonObjects.parseObject(BattleState.createEquipment(offline, 0));
                                            // Each drop is parsed from the JSON text that
                                            // createEquipment returns for this map in mode 0. Its
                                            // quality and level are stored encrypted.
                                            int q = SecureStrings.decryptInt(JsonObjects.getString(equip, "品质"), "");
                                            BigInteger lv = SecureStrings.decryptBigInteger(JsonObjects.getString(equip, "等级"), "");
                                            String n = JsonObjects.getString(equip, "名称");
                                            // Each name enters the pickup list once. The quality
                                            // table keeps the highest quality seen for that name.
                                            if (!JsonArrayMatcher.containsString(beforeArray, n)) {
                                                JsonArrays.add(beforeArray, n);
                                            }
                                            // 记录最高品质
                                            if (!JsonObjects.has(beforeTable, n)) {
                                                JsonObjects.setValue(beforeTable, n, q);
                                            } else if (JsonObjects.getInt(beforeTable, n, 0) < q) {
                                                JsonObjects.setValue(beforeTable, n, q);
                                            }
                                            // maxQuality tracks the best quality of this
                                            // settlement run.
                                            if (q > maxQuality) {
                                                maxQuality = q;
                                            }
                                            // 满足自动出售条件则出售，否则放入背包
                                            if (CurrencyFormatter.shouldAutoSell(data, equip)) {
                                                // Auto-sold drops pay level × (quality + 12) silver.
                                                // For example, level 30 at quality 3 gives 450.
                                                // Drops that are not sold are appended to the
                                                // backpack's equipment array.
                                                sellIncome = BigIntegerMath.add(sellIncome, BigIntegerMath.multiply(lv, BigIntegerMath.fromInt(q + 12)));
                                                sellCount++;
                                            } else {
                                                JsonArrays.add(rel, equip);
                                                pickCount++;
                                            }
                                        }
                                        // 累计每日任务击败次数
                                        JSONObject stats = (JSONObject) JsonObjects.get(data, "每日任务");
                                        // The daily task's defeat count grows by battleCount, not
                                        // by the number of drops.
                                        JsonObjects.setValue(stats, "击败次数", addInt(JsonObjects.getString(stats, "击败次数"), battleCount));
                                        // 更新主线地图进度
                                        if (offline == SecureStrings.decryptInt(JsonObjects.getString(qd, "地图"), "") && offline < 47) {
                                            // Main-line progress advances only when the settled
                                            // map is the current 主线地图 map and its index is below
                                            // 47. The result is clamped to 0..100 and is never
                                            // lower than before. For example, progress 40 plus 302
                                            // battles becomes 100, and any battleCount above 100
                                            // fills it.
                                            if (SecureStrings.decryptInt(JsonObjects.getString(qd, "进度"), "") < 100) {
                                                int prog = SecureStrings.decryptInt(JsonObjects.getString(qd, "进度"), "") + battleCount;
                                                if (prog > 100) {
                                                    prog = 100;
                                                }
                                                if (prog < SecureStrings.decryptInt(JsonObjects.getString(qd, "进度"), "")) {
                                                    prog = SecureStrings.decryptInt(JsonObjects.getString(qd, "进度"), "");
                                                }
                                                if (battleCount > 100) {
                                                    prog = 100;
                                                }
                                                JsonObjects.setValue(qd, "进度", SecureStrings.encryptInt(prog, ""));
                                            }
                                        }
                                        // 累计虫盟任务击败次数
                                        JSONObject myth = (JSONObject) JsonObjects.get((JSONObject) JsonObjects.get(data, "虫盟"), "任务");
                                        // The 任务 object under 虫盟 gets the same battle count as the
                                        // daily task.
                                        JsonObjects.setValue(myth, "击败次数", addInt(JsonObjects.getString(myth, "击败次数"), battleCount));
                                        // Experience is ((map + 1) × 140 + 500) × 2 × battleCount,
                                        // and silver is (map + 1) × 4 × battleCount. For map 4
                                        // with 302 battles: 2400 × 302 = 724,800 experience and 20
                                        // × 302 = 6040 silver.
                                        BigInteger exp2 = BigIntegerMath.multiply(BigIntegerMath.fromInt(((offline + 1) * 140 + 500) * 2), BigIntegerMath.fromInt(battleCount));
                                        BigInteger gold2 = BigIntegerMath.multiply(BigIntegerMath.fromInt((offline + 1) * 2 * 2), BigIntegerMath.fromInt(battleCount));
                                        String vip = "";
                                        // VIP加成
                                        int vipLevel = LevelConfig.getVipLevel();
                                        // With a VIP level above 0, the value at that index of
                                        // levelBigThresholds is added as a percentage of each
                                        // total, computed on integer hundredths. For example,
                                        // 724,800 at 20 adds 7248 × 20 = 144,960. The same number
                                        // appears as "+N%" in the summary.
                                        BigInteger[] raceCount = LevelConfig.levelBigThresholds;
                                        if (vipLevel > 0) {
                                            vip = "<font color='#ffbb00'><b>+" + BigIntegerMath.toText(raceCount[vipLevel]) + "%</b></font>";
                                            BigInteger bonus = BigIntegerMath.divide(exp2, BattleState.HUNDRED);
                                            exp2 = BigIntegerMath.add(exp2, BigIntegerMath.multiply(bonus, raceCount[vipLevel]));
                                            BigInteger bonus2 = BigIntegerMath.divide(gold2, BattleState.HUNDRED);
                                            gold2 = BigIntegerMath.add(gold2, BigIntegerMath.multiply(bonus2, raceCount[vipLevel]));
                                        }
                                        String msg;
                                        // The summary HTML lists minutes, battles, experience,
                                        // silver, sale income and the picked and sold counts, with
                                        // the VIP tag when present.
                                        msg = "<small></small>离线最低3分钟可获得收益，最高24小时(1440分钟)，离线战斗次数对击败任务生效，网络不佳时可能结算离线失败，请保持网络通畅！<br><br>离线时长：<font color='#ffaa00'>" + IntFormatter.format(mins) + "分钟</font>/1440分钟<br>战斗次数：<font color='#00bb22'>" + IntFormatter.format(battleCount) + "</font><br>" + CurrencyFormatter.highlightValue(ChineseNumber.formatBigInteger(exp2), "经验") + vip + "<br>" + CurrencyFormatter.highlightBlue(ChineseNumber.formatBigInteger(gold2), "银币") + vip + "<br>出售装备获得" + CurrencyFormatter.highlightBlue(ChineseNumber.formatBigInteger(sellIncome), "银币") + "<br>共拾取<font color='#00bb22'>" + pickCount + "</font>件装备、出售<font color='#00a8ff'>" + sellCount + "</font>件装备！";
                                        // 增加经验与银币
                                        JsonObjects.setValue(data, "经验", SecureStrings.encryptBigInteger(BigIntegerMath.add(SecureStrings.decryptBigInteger(JsonObjects.getString(data, "经验"), ""), exp2), ""));
                                        // Silver grows by the battle silver plus the sale income.
                                        // Neither this change nor the experience change is saved
                                        // until the UI-thread block below.
                                        JsonObjects.setValue(data, "银币", SecureStrings.encryptBigInteger(BigIntegerMath.add(SecureStrings.decryptBigInteger(JsonObjects.getString(data, "银币"), ""), BigIntegerMath.add(gold2, sellIncome)), ""));
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The summary popup is opened only after the loading
                                                // dialog and the inline label are closed.
                                                settleDialog.contentText.setText2("离线结算");
                                                settleDialog.emptyText.setHtmlText(msg);
                                                settleDialog.cancelButton.setText2("取消");
                                                settleDialog.confirmButton.setText2("确定");
                                                loadingDialog.dismissPopup();
                                                ui.powerBonusTextB.setVisible(false);
                                                settlePopup.show();
                                                settleDialog.cancelButton.setClickEnabled(true);
                                                settleDialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener() {
                                                    @Override
                                                    public void dispatch() {
                                                        settlePopup.dismissPopup();
                                                    }
                                                });
                                                settleDialog.confirmButton.setClickEnabled(true);
                                                settleDialog.confirmButton.setDispatchListener(new ClickTextView.DispatchListener() {
                                                    @Override
                                                    public void dispatch() {
                                                        settlePopup.dismissPopup();
                                                    }
                                                });
                                                // Clearing 离线时间 and saving in the same step persists
                                                // every change the worker made (backpack, tables,
                                                // progress, experience, silver) and prevents the
                                                // same period from being settled twice.
                                                JsonObjects.setValue(data, "离线时间", "0");
                                                // 自动保存存档
                                                GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(data, 0));
                                            }
                                        });
                                    }
                                });
                                trd.start();
                                // Tells the outer handler that the worker now owns clearing 离线时间.
                                settling = true;
                            } else if (gMode == 1) {
                                // 无尽模式
                                reset = true;
                                // Endless mode follows the same steps as mode 0, reading 无尽模式
                                // instead of 主线地图 and generating drops with
                                // createEquipment(offline, 1).
                                JSONArray rel = (JSONArray) JsonObjects.get((JSONObject) JsonObjects.get(data, "背包"), "装备");
                                JSONObject qd = (JSONObject) JsonObjects.get(data, "无尽模式");
                                JSONArray beforeArray = (JSONArray) JsonObjects.get(data, "装备图鉴拾取表");
                                JSONObject beforeTable = (JSONObject) JsonObjects.get(data, "装备图鉴品质表");
                                int baseCount = (StringUtils.parseIntRadix(BigIntegerMath.toText(offlineDiff), 10) / 40) + 1;
                                int secondCount = (StringUtils.parseIntRadix(BigIntegerMath.toText(offlineDiff), 10) / 15) + 2;
                                int battleCount = 2 + (StringUtils.parseIntRadix(BigIntegerMath.toText(offlineDiff), 10) / 12);
                                // Same drop-count range and battle count as mode 0. With 3600
                                // seconds: 91 to 242 drops and 302 battles.
                                int exp = RandomUtil.nextInt(baseCount, secondCount);
                                maxQuality = 0;
                                sellIncome = BattleState.ZERO;
                                sellCount = 0;
                                pickCount = 0;
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadingDialog.dismissPopup();
                                                loadingDialog.showLoading("离线结算中，请勿关闭游戏(" + IntFormatter.format(exp / 100 + 1) + "秒)");
                                            }
                                        });
                                        for (int i = 0; i < exp; i++) {
                                            if (i == 100) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        loadingDialog.dismissPopup();
                                                        ui.powerBonusTextB.setVisible(true);
                                                        ui.powerBonusTextB.setText2("离线结算中，请勿关闭游戏(≈" + IntFormatter.format(exp / 100 + 1) + "秒)");
                                                    }
                                                });
                                            }
                                            if (exp > 300) {
                                                if (i == (exp - 100)) {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            loadingDialog.dismissPopup();
                                                            loadingDialog.showLoading("正在离线结算");
                                                        }
                                                    });
                                                }
                                            }
                                            JSONObject equip = JsonObjects.parseObject(BattleState.createEquipment(offline, 1));
                                            int q = SecureStrings.decryptInt(JsonObjects.getString(equip, "品质"), "");
                                            BigInteger lv = SecureStrings.decryptBigInteger(JsonObjects.getString(equip, "等级"), "");
                                            String n = JsonObjects.getString(equip, "名称");
                                            if (!JsonArrayMatcher.containsString(beforeArray, n)) {
                                                JsonArrays.add(beforeArray, n);
                                            }
                                            if (!JsonObjects.has(beforeTable, n)) {
                                                JsonObjects.setValue(beforeTable, n, q);
                                            } else if (JsonObjects.getInt(beforeTable, n, 0) < q) {
                                                JsonObjects.setValue(beforeTable, n, q);
                                            }
                                            if (q > maxQuality) {
                                                maxQuality = q;
                                            }
                                            if (CurrencyFormatter.shouldAutoSell(data, equip)) {
                                                sellIncome = BigIntegerMath.add(sellIncome, BigIntegerMath.multiply(lv, BigIntegerMath.fromInt(q + 12)));
                                                sellCount++;
                                            } else {
                                                JsonArrays.add(rel, equip);
                                                pickCount++;
                                            }
                                        }
                                        JSONObject stats = (JSONObject) JsonObjects.get(data, "每日任务");
                                        JsonObjects.setValue(stats, "击败次数", addInt(JsonObjects.getString(stats, "击败次数"), battleCount));
                                        // 更新无尽模式地图进度
                                        if (offline == SecureStrings.decryptInt(JsonObjects.getString(qd, "当前层数"), "") && offline == SecureStrings.decryptInt(JsonObjects.getString(qd, "最高层数"), "")) {
                                            // Progress advances only when the settled floor equals
                                            // both 当前层数 and 最高层数. The same 0..100 clamp as mode 0
                                            // is applied to 地图进度.
                                            if (SecureStrings.decryptInt(JsonObjects.getString(qd, "地图进度"), "") < 100) {
                                                int prog = SecureStrings.decryptInt(JsonObjects.getString(qd, "地图进度"), "") + battleCount;
                                                if (prog > 100) {
                                                    prog = 100;
                                                }
                                                if (prog < SecureStrings.decryptInt(JsonObjects.getString(qd, "地图进度"), "")) {
                                                    prog = SecureStrings.decryptInt(JsonObjects.getString(qd, "地图进度"), "");
                                                }
                                                if (battleCount > 100) {
                                                    prog = 100;
                                                }
                                                JsonObjects.setValue(qd, "地图进度", SecureStrings.encryptInt(prog, ""));
                                            }
                                        }
                                        JSONObject myth = (JSONObject) JsonObjects.get((JSONObject) JsonObjects.get(data, "虫盟"), "任务");
                                        JsonObjects.setValue(myth, "击败次数", addInt(JsonObjects.getString(myth, "击败次数"), battleCount));
                                        // Per battle: experience ((floor + 50) × 160 + 1000) × 3
                                        // and silver (floor + 50) × 8 × 2 + 200. For floor 10 that
                                        // is 31,800 experience and 1160 silver, and both are then
                                        // multiplied by battleCount.
                                        BigInteger exp2 = BigIntegerMath.multiply(BigIntegerMath.add(BigIntegerMath.multiply(BigIntegerMath.fromInt(offline + 50), BigIntegerMath.fromInt(160)), BigIntegerMath.fromInt(1000)), BigIntegerMath.fromInt(3));
                                        BigInteger gold2 = BigIntegerMath.add(BigIntegerMath.multiply(BigIntegerMath.multiply(BigIntegerMath.fromInt(offline + 50), BigIntegerMath.fromInt(8)), BigIntegerMath.fromInt(2)), BigIntegerMath.fromInt(200));
                                        exp2 = BigIntegerMath.multiply(exp2, BigIntegerMath.fromInt(battleCount));
                                        gold2 = BigIntegerMath.multiply(gold2, BigIntegerMath.fromInt(battleCount));
                                        String vip = "";
                                        int vipLevel = LevelConfig.getVipLevel();
                                        // Same VIP percentage as mode 0, applied to the endless
                                        // totals.
                                        BigInteger[] raceCount = LevelConfig.levelBigThresholds;
                                        if (vipLevel > 0) {
                                            vip = "<font color='#ffbb00'><b>+" + BigIntegerMath.toText(raceCount[vipLevel]) + "%</b></font>";
                                            BigInteger bonus = BigIntegerMath.divide(exp2, BattleState.HUNDRED);
                                            exp2 = BigIntegerMath.add(exp2, BigIntegerMath.multiply(bonus, raceCount[vipLevel]));
                                            BigInteger bonus2 = BigIntegerMath.divide(gold2, BattleState.HUNDRED);
                                            gold2 = BigIntegerMath.add(gold2, BigIntegerMath.multiply(bonus2, raceCount[vipLevel]));
                                        }
                                        String msg;
                                        msg = "<small></small>离线最低3分钟可获得收益，最高24小时(1440分钟)，离线战斗次数对击败任务生效，网络不佳时可能结算离线失败，请保持网络通畅！<br><br>离线时长：<font color='#ffaa00'>" + IntFormatter.format(mins) + "分钟</font>/1440分钟<br>战斗次数：<font color='#00bb22'>" + IntFormatter.format(battleCount) + "</font><br>" + CurrencyFormatter.highlightValue(ChineseNumber.formatBigInteger(exp2), "经验") + vip + "<br>" + CurrencyFormatter.highlightBlue(ChineseNumber.formatBigInteger(gold2), "银币") + vip + "<br>出售装备获得" + CurrencyFormatter.highlightBlue(ChineseNumber.formatBigInteger(sellIncome), "银币") + "<br>共拾取<font color='#00bb22'>" + pickCount + "</font>件装备、出售<font color='#00a8ff'>" + sellCount + "</font>件装备！";
                                        JsonObjects.setValue(data, "经验", SecureStrings.encryptBigInteger(BigIntegerMath.add(SecureStrings.decryptBigInteger(JsonObjects.getString(data, "经验"), ""), exp2), ""));
                                        JsonObjects.setValue(data, "银币", SecureStrings.encryptBigInteger(BigIntegerMath.add(SecureStrings.decryptBigInteger(JsonObjects.getString(data, "银币"), ""), BigIntegerMath.add(gold2, sellIncome)), ""));
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                settleDialog.contentText.setText2("离线结算");
                                                settleDialog.emptyText.setHtmlText(msg);
                                                settleDialog.cancelButton.setText2("取消");
                                                settleDialog.confirmButton.setText2("确定");
                                                loadingDialog.dismissPopup();
                                                ui.powerBonusTextB.setVisible(false);
                                                settlePopup.show();
                                                settleDialog.cancelButton.setClickEnabled(true);
                                                settleDialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener() {
                                                    @Override
                                                    public void dispatch() {
                                                        settlePopup.dismissPopup();
                                                    }
                                                });
                                                settleDialog.confirmButton.setClickEnabled(true);
                                                settleDialog.confirmButton.setDispatchListener(new ClickTextView.DispatchListener() {
                                                    @Override
                                                    public void dispatch() {
                                                        settlePopup.dismissPopup();
                                                    }
                                                });
                                                // As in mode 0, this write clears the pending time
                                                // and persists all results together.
                                                JsonObjects.setValue(data, "离线时间", "0");
                                                // 自动保存存档
                                                GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(data, 0));
                                            }
                                        });
                                    }
                                }).start();
                                settling = true;
                            }
                            // Reached after either mode branch or an unknown mode. With no worker
                            // started, the code after the try clears 离线时间.
                            reset = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            // An exception before reset was set leaves reset false, so the offline
                            // panel returns for a retry. One thrown inside a branch after reset
                            // was set leaves it true, so the pending time is cleared.
                            error = true;
                        }
                    }
                    if (error) {
                        toast.showTip("离线结算异常", "", 0, 0);
                    }
                    // Clears the pending time only when no worker took over. When the handler
                    // could not process the reply, the offline panel is shown instead.
                    if (reset && !settling) {
                        JsonObjects.setValue(data, "离线时间", "0");
                        // 自动保存存档
                        GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(data, 0));
                    } else if (!reset) {
                        ui.offlinePanel.setVisible(true);
                    }
                }
            });
        } else if (showResult) {
            // Shown only for the manual retry. The automatic launch call passes false and stays
            // silent.
            toast.showTip("未离线", "", 0, 0);
            ui.offlinePanel.setVisible(false);
        }
    }

    // 隐藏所有面板
    public final void hidePanels() {
        // Hides all five tab pages so the caller can show exactly one. The closing refreshDaily
        // call is throttled, so tab switches double as periodic checks for a new day.
        panel.getRootView().setVisible(false);
        mapScreen.getRootView().setVisible(false);
        bagUi.getRootView().setVisible(false);
        hud.getRootView().setVisible(false);
        views.getRootView().setVisible(false);
        refreshDaily();
    }

    // 刷新玩家信息
    public final void refreshPlayerInfo() {
        // 获取属性数据
        JSONObject attr = (JSONObject) JsonObjects.get(saveData, "属性");
        // Rebuilds the full attribute set from the serialized save to read 战斗属性.战力. The attr
        // object read just above is the raw base attributes that level-ups add to.
        JSONObject itemData = JsonObjects.parseObject(BattleState.buildAttributes(JsonObjects.toJsonString(saveData, 0), true));
        JSONObject cData = (JSONObject) JsonObjects.get(itemData, "战斗属性");
        BigInteger power = SecureStrings.decryptBigInteger(JsonObjects.getString(cData, "战力"), "");
        // 校验环境状态
        if (JsonObjects.getInt(saveData, "游戏加载次数", 0) > 1) {
            // Load counter above 1: shows the disconnected panel, stops the ticker and returns
            // before the header is updated.
            ui.updatePanel.setVisible(true);
            ui.updateTitleText.setText2("服务器链接已断开");
            ui.backToGameText.setText2("请清理后台再重启游戏");
            BattleState.ticker.stop();
            return;
        } else if (VpnDetector.isVpnActive()) {
            // Packet-capture detection shows its panel and stops the ticker but does not return,
            // so the rest of the refresh still runs.
            ui.updatePanel.setVisible(true);
            ui.updateTitleText.setText2("当前设备存在抓包程序");
            ui.backToGameText.setText2("请卸载抓包程序后开始游戏");
            BattleState.ticker.stop();
        }
        // 判定异常数据
        if (JsonObjects.has(saveData, "数据异常") && JsonObjects.getBoolean(saveData, "数据异常", false)) {
            // Clearing both flags lets uploadStats, called later in this method, send again
            // immediately. It skips the 10-second wait because lastStatsUpload is 0.
            statsUploaded = false;
            lastStatsUpload = 0;
            // 自动保存存档
            GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(saveData, 0));
            lockAccount("E002");
        }
        // 头像变化时重新加载
        if (StringUtils.isNotEqual(avatarKey, JsonObjects.getString(saveData, "头像"))) {
            // The avatar image is reloaded only when the save's 头像 differs from the cached key.
            // The initial "空" differs from any number the avatar changer writes, so the first
            // refresh always loads image/<n>.png.
            Bitmap bitmap = BitmapUtil.decode(AssetFileReader.openStream(assetManager, "image/" + JsonObjects.getString(saveData, "头像") + ".png"));
            ui.avatarShade.setImageBitmap(bitmap);
            avatarKey = JsonObjects.getString(saveData, "头像");
        }
        ui.nicknameText.setText2(JsonObjects.getString(saveData, "名称"));
        ui.levelText.setText2(SecureStrings.decryptAndDecode(JsonObjects.getString(saveData, "等级"), "") + "级");
        ui.goldText.setText2(SecureStrings.decryptAndDecode(JsonObjects.getString(saveData, "金币"), "") + " 金币");
        ui.silverText.setText2(SecureStrings.decryptAndDecode(JsonObjects.getString(saveData, "银币"), "") + " 银币");
        // Decrypted zone name plus the app's version name.
        ui.serverText.setText2(SecureStrings.decryptString(GameSaveManager.serverZone, "") + " [v" + StorageUtil.versionName(this) + "]");
        ui.powerText.setText2("战力：" + ChineseNumber.formatBigInteger(power));
        BigInteger exp = SecureStrings.decryptBigInteger(JsonObjects.getString(saveData, "经验"), "");
        // Experience and level are decrypted here for the progress calculation below.
        int playerLevel = SecureStrings.decryptInt(JsonObjects.getString(saveData, "等级"), "");
        // 升级所需经验：等级² × 80 + 200
        BigInteger levelBase = BigIntegerMath.add(BigIntegerMath.multiply(BigIntegerMath.raise(BigIntegerMath.parse(IntFormatter.format(playerLevel)), 2), BigIntegerMath.parse("80")), BigIntegerMath.parse("200"));
        // Progress ratio with 4 decimal places, then percent with 2. For example, 4100 of 8200
        // gives 0.5000 and then 50.00%. The required experience is level² × 80 + 200, which is
        // 8200 at level 10.
        BigDecimal ratio = DecimalMath.quotient(DecimalMath.parse(BigIntegerMath.toText(exp)), DecimalMath.parse(BigIntegerMath.toText(levelBase)), 4);
        BigDecimal pct = DecimalMath.multiply(ratio, DecimalMath.parse("100"));
        pct = DecimalMath.setScale(pct, 2);
        ui.expText.setText2("经验：" + ChineseNumber.formatBigInteger(exp) + "/" + ChineseNumber.formatBigInteger(levelBase) + " (" + DecimalMath.toText(pct) + "%)");
        // Power change display comes first, then the throttled statistics upload, so the upload
        // sees the same save state.
        updateCombatPower(power);
        uploadStats();
        // 强制锁定异常账号
        if (StringUtils.isEqual(JsonObjects.getString(saveData, "名称"), "示例昵称") || CharSequenceUtils.length(ObjectStrings.toStringOf(SecureStrings.decryptString(GameSaveManager.tapId, ""))) < 8 || CharSequenceUtils.length(ObjectStrings.toStringOf(SecureStrings.decryptString(GameSaveManager.loginIp, ""))) < 8 || StringUtils.isEqual(SecureStrings.decryptString(GameSaveManager.loginIp, ""), "") || StringUtils.isEqual(SecureStrings.decryptString(GameSaveManager.tapId, ""), "") || StringUtils.isEqual(SecureStrings.decryptString(GameSaveManager.tapId, ""), "null") || SecureStrings.decryptString(GameSaveManager.tapId, "") == null || StringUtils.isEqual(SecureStrings.decryptString(GameSaveManager.loginIp, ""), "null") || SecureStrings.decryptString(GameSaveManager.loginIp, "") == null) {
            // Locks with E003 when the name is the default nickname or when the decrypted tapId or
            // loginIp is shorter than 8 characters, empty, "null" or null.
            lockAccount("E003");
        }
        // 获取注册时间
        long rTime = JsonObjects.getLong(saveData, "注册时间", 0) * 1000;
        // 注册时间 is stored in seconds and multiplied by 1000 above. games is therefore the account
        // age in milliseconds.
        long games = TimeUtil.now() - rTime;
        // Within 57 hours of registration (205,200,000 ms), a VIP level below 2 with power above
        // 100,000,000 or gold or silver above 500,000,000 locks the account with E004.
        if (games < 57 * 60 * 60 * 1000L) {
            // 注册不久且数值过高
            if (LevelConfig.getVipLevel() < 2 && (BigIntegerMath.greaterThan(power, BigIntegerMath.parse("100000000")) || BigIntegerMath.greaterThan(SecureStrings.decryptBigInteger(JsonObjects.getString(saveData, "金币"), ""), BigIntegerMath.parse("500000000")) || BigIntegerMath.greaterThan(SecureStrings.decryptBigInteger(JsonObjects.getString(saveData, "银币"), ""), BigIntegerMath.parse("500000000")))) {
                lockAccount("E004");
            }
        }
        // Within 506,200,000 ms (a little over 140 hours), the higher limits apply: power
        // 2,000,000,000, gold 50,000,000,000 and silver 500,000,000,000, locking with E005.
        if (games < 506200000L) {
            if (LevelConfig.getVipLevel() < 2 && (BigIntegerMath.greaterThan(power, BigIntegerMath.parse("2000000000")) || BigIntegerMath.greaterThan(SecureStrings.decryptBigInteger(JsonObjects.getString(saveData, "金币"), ""), BigIntegerMath.parse("50000000000")) || BigIntegerMath.greaterThan(SecureStrings.decryptBigInteger(JsonObjects.getString(saveData, "银币"), ""), BigIntegerMath.parse("500000000000")))) {
                lockAccount("E005");
            }
        }
        if (LevelConfig.getVipLevel() > 0) {
            // 显示VIP等级
            ui.vipText.setVisible(true);
            ui.vipText.setText2("V" + LevelConfig.getVipLevel());
            // VIP players get a gold-coloured name and a "V" level label. Others get the theme's
            // default colour with the label hidden.
            ui.nicknameText.setTextColor2(0xFFFFBB00);
        } else {
            // 隐藏VIP等级
            ui.vipText.setVisible(false);
            ui.nicknameText.setTextColor2(ThemeColors.dividerLight);
        }
        // Level-ups are applied only after the startup window ends, when the delayed thread clears
        // started.
        if (!started) {
            if (DecimalMath.isAtLeast(pct, DecimalMath.parse("100"))) {
                levelUpPending = false;
                // Each level-up counts into levelUpStreak, adds 10 talent points and raises the
                // base stats by amounts based on the old level. At level 12, for example: 生命 +212,
                // 攻击 +53, 防御 +32, 速度 +22, 精力 +12, plus fixed +20 体力, +20 当前体力 and +40 生命回复.
                levelUpStreak++;
                // 更新等级
                JsonObjects.setValue(saveData, "等级", SecureStrings.encryptString(IntFormatter.format(playerLevel + 1), ""));
                // 增加天赋点
                JsonObjects.setValue(saveData, "天赋点", addInt(JsonObjects.getString(saveData, "天赋点"), 10));
                // 提升角色属性
                JsonObjects.setValue(attr, "生命", addInt(JsonObjects.getString(attr, "生命"), playerLevel + 200));
                JsonObjects.setValue(attr, "攻击", addInt(JsonObjects.getString(attr, "攻击"), (playerLevel / 4) + 50));
                JsonObjects.setValue(attr, "防御", addInt(JsonObjects.getString(attr, "防御"), (playerLevel / 6) + 30));
                JsonObjects.setValue(attr, "速度", addInt(JsonObjects.getString(attr, "速度"), (playerLevel / 6) + 20));
                JsonObjects.setValue(attr, "精力", addInt(JsonObjects.getString(attr, "精力"), (playerLevel / 6) + 10));
                JsonObjects.setValue(attr, "体力", addInt(JsonObjects.getString(attr, "体力"), 20));
                JsonObjects.setValue(attr, "当前体力", addInt(JsonObjects.getString(attr, "当前体力"), 20));
                JsonObjects.setValue(attr, "生命回复", addInt(JsonObjects.getString(attr, "生命回复"), 40));
                // 扣除升级所需经验
                JsonObjects.setValue(saveData, "经验", subtractBigFrom(JsonObjects.getString(saveData, "经验"), levelBase));
                // Subtracts the required experience and recurses, so several levels can be gained
                // in one pass. From level 10 with 20,000 experience: level 11 with 11,800 left,
                // then level 12 with 1920 left, which is below the 11,720 needed next, so the
                // chain stops.
                refreshPlayerInfo();
            } else {
                // The innermost call that is below the threshold marks the chain as finished.
                // Outer frames reset the flag before recursing.
                levelUpPending = true;
            }
            // Fires once at the end of a chain with the reached level in the toast, then saves,
            // refreshes again and updates the visible pages. The following refresh sets pending
            // with a streak of 0, so outer frames returning afterwards do not repeat the toast.
            if (levelUpPending && levelUpStreak > 0) {
                levelUpStreak = 0;
                levelUpPending = false;
                toast.showTip("<font color='#FFFFFF'>等级已提升至 " + IntFormatter.format(playerLevel) + "级</font>", "60", -14244308, -14244308);
                // 自动保存存档
                GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(saveData, 0));
                refreshPlayerInfo();
                restoreTasks();
            }
        }
        // Every refresh ends with the throttled daily check.
        refreshDaily();
    }

    // 扣除大整数
    public final String subtractBig(BigInteger left, BigInteger right) {
        // Plain BigInteger subtraction with the result encrypted for storage. The other helpers
        // below also decrypt their first argument from the save's encrypted form.
        BigInteger res = BigIntegerMath.subtract(left, right);
        return SecureStrings.encryptBigInteger(res, "");
    }

    // 扣除字符串部分
    public final String subtractStr(String enc, String amountStr) {
        // Decrypts the stored value, parses the amount text and stores the difference encrypted.
        // Callers check balances first, as the avatar changer does.
        BigInteger left = SecureStrings.decryptBigInteger(enc, "");
        BigInteger right = BigIntegerMath.parse(amountStr);
        BigInteger res = BigIntegerMath.subtract(left, right);
        return SecureStrings.encryptBigInteger(res, "");
    }

    // 扣除整数部分
    public final String subtractInt(String enc, int amount) {
        // Decrypt, subtract and re-encrypt. For example, stored 1000 gold minus 200 returns the
        // encrypted form of 800.
        BigInteger left = SecureStrings.decryptBigInteger(enc, "");
        BigInteger right = BigIntegerMath.fromInt(amount);
        BigInteger res = BigIntegerMath.subtract(left, right);
        return SecureStrings.encryptBigInteger(res, "");
    }

    // 扣除大数部分
    public final String subtractBigFrom(String enc, BigInteger right) {
        // Used by the level-up to subtract the BigInteger experience requirement from the stored
        // experience.
        BigInteger left = SecureStrings.decryptBigInteger(enc, "");
        BigInteger res = BigIntegerMath.subtract(left, right);
        return SecureStrings.encryptBigInteger(res, "");
    }

    // 增加字符串部分
    public final String addStr(String enc, String amountStr) {
        // The amount arrives as text. refreshDaily passes "20" to add daily challenge attempts.
        BigInteger left = SecureStrings.decryptBigInteger(enc, "");
        BigInteger right = BigIntegerMath.parse(amountStr);
        BigInteger res = BigIntegerMath.add(left, right);
        return SecureStrings.encryptBigInteger(res, "");
    }

    // 增加整数部分
    public final String addInt(String enc, int amount) {
        // Decrypt, add and re-encrypt. For example, an encrypted stored count of 5 plus 302
        // battles returns the encrypted form of 307.
        BigInteger left = SecureStrings.decryptBigInteger(enc, "");
        BigInteger right = BigIntegerMath.fromInt(amount);
        BigInteger res = BigIntegerMath.add(left, right);
        return SecureStrings.encryptBigInteger(res, "");
    }

    // 增加整数部分（BattleState 的写法）
    public final String addStr(String enc, int amount) {
        // Overload by argument type: an int literal calls this version, which delegates to addInt,
        // while a String amount calls the parsing version above.
        return addInt(enc, amount);
    }

    // 增加大数部分
    public final String addBigTo(String enc, BigInteger right) {
        // Adds a BigInteger to an encrypted stored value and returns the result encrypted.
        BigInteger left = SecureStrings.decryptBigInteger(enc, "");
        BigInteger res = BigIntegerMath.add(left, right);
        return SecureStrings.encryptBigInteger(res, "");
    }

    // 锁定账号
    public final void lockAccount(String code) {
        // Shows the frozen panel with the given code and the unlock-code panel, and stops the game
        // ticker. It does not return control to the caller differently, so the calling method
        // carries on after the lock.
        ui.updatePanel.setVisible(true);
        ui.updateTitleText.setText2("账号已被冻结-" + code);
        ui.backToGameText.setText2("请勿作弊，公平游戏");
        ui.passwordPanel.setVisible(true);
        // 停止游戏计时
        BattleState.ticker.stop();
    }

    /**
     * The factory methods below each return a new view bound to this activity, for callers that
     * build list rows and panels.
     */
    public final DragonItemView createDragonView() {
        return new DragonItemView(this);
    }

    public final MapUnlockPanel createMapUnlockPanel() {
        return new MapUnlockPanel(this);
    }

    public final ComposePanel createComposePanel() {
        return new ComposePanel(this);
    }

    public final MapLockedPage createFloorHolder() {
        return new MapLockedPage(this);
    }

    public final UnknownMapCard createUnknownMapCard() {
        return new UnknownMapCard(this);
    }

    public final BagItemHolder newItemHolder() {
        return new BagItemHolder(this);
    }

    public final TextWidget createTextView() {
        return new TextWidget(this);
    }

    public final MerchantPanel createMenuItemHolder() {
        return new MerchantPanel(this);
    }

    public final TaskStatusView createTaskHolder() {
        return new TaskStatusView(this);
    }

    public final TaskRowHolder createTaskRowHolder() {
        return new TaskRowHolder(this);
    }

    public final PlayerPanel createPlayerPanel() {
        return new PlayerPanel(this);
    }

    public final RankRowView createRankRowView() {
        return new RankRowView(this);
    }

    public final ContentPanel createContentPanel() {
        return new ContentPanel(this);
    }

    // 刷新当前可见的面板
    public final void restoreTasks() {
        // Refreshes only the pages that are currently visible. The map page has no refresh here.
        if (panel.getRootView().isVisible()) {
            equipmentScreen.refreshPanel(this);
        }
        if (bagUi.getRootView().isVisible()) {
            attributeRefiner.showBackpack(this);
        }
        if (views.getRootView().isVisible()) {
            cultivation.refreshCultivation(this);
        }
        if (hud.getRootView().isVisible()) {
            marketChatPanel.refreshChat(this);
        }
    }

    // 更新角色战力
    public final void updateCombatPower(BigInteger curPower) {
        // Zero means no power has been recorded yet, so the first value is stored without a change
        // label.
        if (BigIntegerMath.equalTo(lastCombatPower, BattleState.ZERO)) {
            lastCombatPower = curPower;
            return;
        }
        // 战力变化时显示增减提示
        if (BigIntegerMath.greaterThan(curPower, lastCombatPower) || BigIntegerMath.lessThan(curPower, lastCombatPower)) {
            // Any difference shows a "+" label in gold or a "-" label in red with the absolute
            // change. For example, 1500 after 1200 shows "+300".
            ui.powerBonusTextA.setVisible(true);
            if (BigIntegerMath.greaterThan(curPower, lastCombatPower)) {
                ui.powerBonusTextA.setHtmlText("<b><b>战力<font color='#FFBB00'>+" + ChineseNumber.formatBigInteger(BigIntegerMath.subtract(curPower, lastCombatPower)) + "</font></b></b>");
            } else if (BigIntegerMath.lessThan(curPower, lastCombatPower)) {
                ui.powerBonusTextA.setHtmlText("<b><b>战力<font color='#FF0000'>-" + ChineseNumber.formatBigInteger(BigIntegerMath.subtract(lastCombatPower, curPower)) + "</font></b></b>");
            }
            lastCombatPower = curPower;
            // Only one animation thread runs at a time. A change that arrives during it updates
            // the text, and the label hides when the running thread ends.
            if (!powerAnimating) {
                powerAnimating = true;
                Thread th = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Slide in, hold for 2200 ms, slide out, wait the 400 ms slide length,
                        // then hide the label and clear the flag on the UI thread.
                        ui.powerBonusTextA.setAnimation(slideIn);
                        try {
                            Thread.sleep(2200);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ui.powerBonusTextA.setAnimation(slideOut);
                        try {
                            Thread.sleep(400);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ui.powerBonusTextA.setVisible(false);
                                powerAnimating = false;
                            }
                        });
                    }
                });
                th.start();
            }
        }
    }

    // 刷新每日数据
    public final void refreshDaily() {
        // Throttled by dailyRefreshInterval, which starts at 10 seconds and grows while the date
        // stays the same.
        long deltaNow = TimeUtil.now() - lastDailyRefresh;
        if (deltaNow < dailyRefreshInterval) {
            return;
        }
        lastDailyRefresh = TimeUtil.now();
        // Today's local date is encrypted and compared with the stored 全局刷新时间. A server request is
        // made only when they differ.
        String oldDate = SecureStrings.encryptString(TimeUtil.format("yyyy/MM/dd"), "");
        // 获取刷新时间
        String refreshTime = (String) JsonObjects.get(saveData, "全局刷新时间");
        if (StringUtils.isNotEqual(oldDate, refreshTime)) {
            loadingDialog.showLoading("正在连接服务器");
            // 获取服务器时间
            timeRequester.fetchText(ServerUrls.timeUrl, null, 6000, CharsetUtil.utf8());
            // The server date decides the reset, so a changed device clock alone does not trigger
            // one.
            timeRequester.setResponseListener(new HttpRequester.ResponseListener() {
                @Override
                public void dispatch(String url, byte[] body, String msg) {
                    loadingDialog.dismissPopup();
                    // The "date" field of the decrypted reply is encrypted the same way as the
                    // stored value before the comparison.
                    String newDate = SecureStrings.encryptString(JsonObjects.getString(JsonObjects.parseObject(CipherUtil.decrypt(url)), "date"), "");
                    if (StringUtils.isNotEqual(newDate, refreshTime)) {
                        // 获取暗黑深渊
                        JSONObject legionTask = (JSONObject) JsonObjects.get(saveData, "暗黑深渊");
                        // Collects the task and mode objects that the daily reset modifies below.
                        JSONObject dailyQuest = (JSONObject) JsonObjects.get(saveData, "每日任务");
                        // 获取虫盟
                        JSONObject mantis = (JSONObject) JsonObjects.get(saveData, "虫盟");
                        JSONObject task = (JSONObject) JsonObjects.get(mantis, "任务");
                        JSONObject activityTask = (JSONObject) JsonObjects.get(saveData, "活动任务");
                        // 获取朱雀大陆
                        JSONObject qdd = (JSONObject) JsonObjects.get(saveData, "朱雀大陆");
                        JSONObject ancientArchive = JsonObjects.getObject(saveData, "仙古存档");
                        // Challenge attempts on 朱雀大陆 and 龙族圣墟次数 are increased (by 20 and 10)
                        // rather than reset. Claim flags, skip counts and other daily counters are
                        // cleared.
                        JsonObjects.setValue(qdd, "挑战次数", addStr(JsonObjects.getString(qdd, "挑战次数"), "20"));
                        JsonObjects.setValue(qdd, "领取会员次数", false);
                        JsonObjects.setValue(qdd, "购买次数", false);
                        JsonObjects.setValue(ancientArchive, "奖励", false);
                        JsonObjects.setValue(ancientArchive, "挑战次数", BattleState.ZERO_VALUE);
                        JsonObjects.setValue(saveData, "跳过次数", 0);
                        JsonObjects.setValue(saveData, "全局刷新时间", newDate);
                        JsonObjects.setValue(saveData, "龙族圣墟次数", addInt(JsonObjects.getString(saveData, "龙族圣墟次数"), 10));
                        JsonObjects.setValue(legionTask, "扫荡次数", BattleState.ZERO_VALUE);
                        JsonObjects.setValue(saveData, "天劫之战次数", BattleState.ZERO_VALUE);
                        // Both gift entries are set back to claimable, stored encrypted like other
                        // values.
                        JsonObjects.setValue(saveData, "荒野游商礼包", SecureStrings.encryptString("可领取", ""));
                        JsonObjects.setValue(saveData, "特权礼包", SecureStrings.encryptString("可领取", ""));
                        // 重置各任务进度
                        String[] dKeys = JsonObjects.getKeys(dailyQuest);
                        // Every key in the daily, 虫盟 task and activity objects is zeroed first.
                        // The entries below then restore login state and record the current level
                        // or rank as each task's level.
                        for (String k : dKeys) {
                            JsonObjects.setValue(dailyQuest, k, BattleState.ZERO_VALUE);
                        }
                        String[] tKeys = JsonObjects.getKeys(task);
                        for (String k : tKeys) {
                            JsonObjects.setValue(task, k, BattleState.ZERO_VALUE);
                        }
                        String[] aKeys = JsonObjects.getKeys(activityTask);
                        for (String k : aKeys) {
                            JsonObjects.setValue(activityTask, k, BattleState.ZERO_VALUE);
                        }
                        JsonObjects.setValue(dailyQuest, "每日登录", BattleState.DEFAULT_VALUE);
                        JsonObjects.setValue(dailyQuest, "任务等级", JsonObjects.getString(saveData, "等级"));
                        JsonObjects.setValue(task, "每日登录", BattleState.DEFAULT_VALUE);
                        JsonObjects.setValue(task, "任务等级", JsonObjects.getString(mantis, "职位"));
                        JsonObjects.setValue(activityTask, "任务等级", JsonObjects.getString(saveData, "等级"));
                        // Empties the reward-claim lists so rewards can be claimed again for the
                        // new day.
                        JsonObjects.setValue(mantis, "任务领取表", new JSONArray());
                        JsonObjects.setValue(saveData, "每日任务领取表", new JSONArray());
                        JsonObjects.setValue(saveData, "活动任务领取表", new JSONArray());
                        JsonObjects.setValue(saveData, "排行榜领取表", new JSONArray());
                        toast.showTip("每日刷新已完成", "", 0, 0);
                        loadingDialog.dismissPopup();
                        // Refreshes visible pages and the header before the save is written.
                        restoreTasks();
                        refreshPlayerInfo();
                        // Persists the whole reset in one save.
                        GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(saveData, 0));
                    } else {
                        // 日期未变化时逐步拉长检测间隔
                        dailyRefreshInterval += 20000L;
                        // Each unchanged date lengthens the interval by 20 seconds, up to 10
                        // minutes. For example, 10 s becomes 30 s, then 50 s, and after 30
                        // unchanged replies 610 s is capped to 600 s.
                        if (dailyRefreshInterval > 10 * 60 * 1000L) {
                            dailyRefreshInterval = 10 * 60 * 1000L;
                        }
                    }
                }
            });
        }
    }

    // 获取云端存档
    public final void fetchCloudArchive() {
        loadingDialog.showLoading("正在获取云存档");
        // The cloud file name is built from the decrypted zone and the user name. uploadArchive
        // builds the same name, so a lookup finds what an upload stored.
        String id = "虫族战纪_" + SecureStrings.decryptString(GameSaveManager.serverZone, "") + "_" + GameSaveManager.userName + "_AutoYun.zip";
        // 获取存档信息
        cloudRequester.fetchText(ServerUrls.cloudUrl + "find.php?so=" + id, null, 6000, CharsetUtil.utf8());
        cloudRequester.setResponseListener(new HttpRequester.ResponseListener() {
            @Override
            public void dispatch(String url, byte[] body, String msg) {
                // The avatar dialog is reused as the cloud-save dialog: close, upload and import
                // labels, with the import button hidden and the content left-aligned. Its dismiss
                // listener puts it back to the default.
                loadingDialog.dismissPopup();
                avatarDialog.contentText.setText2("我的云存档");
                avatarDialog.emptyText.setGravity2(Gravity.LEFT);
                avatarDialog.cancelButton.setText2("关闭");
                avatarDialog.dismissButton.setText2("上传");
                avatarDialog.confirmButton.setText2("导入");
                avatarDialog.dismissButton.setVisible(true);
                avatarDialog.confirmButton.setVisible(false);
                String d = "";
                // A reply containing 成功 is parsed as JSON for its date. Any other reply shows that
                // no save was found.
                if (StringUtils.contains(url, "成功")) {
                    d = "存档时间<br><big><font color='#00ff00'>" + JsonObjects.getString(JsonObjects.parseObject(url), "date") + "</font></big>";
                } else {
                    d = "<big><font color='#00ff00'>未找到存档！</font></big>";
                }
                avatarDialog.emptyText.setHtmlText("当前服区：<font color='#00a8FF'>" + SecureStrings.decryptString(GameSaveManager.serverZone, "") + "</font><br>登录账号：<font color='#ff8800'>" + GameSaveManager.userName + "</font><br><small><font color='#7B7B7B'>仅支持显示当前服区的云存档，若没有找到云存档请检查服区是否正确！</font></small><br><br>" + d + "<br><br><small>每5分钟可以同步一次云存档，点击<font color='#7FC46A'>[上传]</font>即可上传当区存档到服务器，<font color='#7FC46A'>游戏中</font>无法导入云存档，请退出游戏后进入<font color='#00a8ff'>游戏主页</font>进行导入，导入云存档将覆盖本地存档，此操作不可逆，请谨慎操作！</small>");
                avatarPopup.show();
                avatarDialog.cancelButton.setClickEnabled(true);
                avatarDialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener() {
                    @Override
                    public void dispatch() {
                        avatarPopup.dismissPopup();
                    }
                });
                avatarDialog.dismissButton.setClickEnabled(true);
                avatarDialog.dismissButton.setDispatchListener(new ClickTextView.DispatchListener() {
                    @Override
                    public void dispatch() {
                        // 每5分钟最多上传一次
                        if (TimeUtil.now() - lastUploadTime < 5 * 60 * 1000L) {
                            // Manual uploads are limited to one per 5 minutes. For example, 120
                            // seconds after the last upload the tip says 180 seconds remain. The
                            // silent upload at launch does not set lastUploadTime.
                            toast.showTip("每5分钟只能上传1次，剩余" + LongFormatter.format(((5 * 60 * 1000L) - (TimeUtil.now() - lastUploadTime)) / 1000) + "秒", "", 0, 0);
                            return;
                        }
                        // 上传存档
                        uploadArchive(true);
                        // The time is recorded after starting the upload, whether or not the
                        // upload later succeeds.
                        lastUploadTime = TimeUtil.now();
                    }
                });
                avatarDialog.confirmButton.setClickEnabled(true);
                avatarDialog.confirmButton.setDispatchListener(new ClickTextView.DispatchListener() {
                    @Override
                    public void dispatch() {
                        // Import is refused during play. The button is hidden above but still
                        // given this handler.
                        toast.showTip("游戏中禁止导入", "", 0, 0);
                    }
                });
            }
        });
    }

    // 压缩并上传当前存档
    public final void uploadArchive(boolean show) {
        // The archive name matches the one fetchCloudArchive looks up.
        String zipName = "虫族战纪_" + SecureStrings.decryptString(GameSaveManager.serverZone, "") + "_" + GameSaveManager.userName + "_AutoYun.zip";
        // The source folder is built from the raw GameSaveManager.serverZone value, not the
        // decrypted name used in the archive name.
        String saveDir = GameSaveManager.basePath + "data/" + GameSaveManager.userName + "/" + GameSaveManager.serverZone;
        String targetPath = GameSaveManager.cloudTempDir + zipName;
        // The zip is protected with the encrypted user name. If compression fails, nothing is
        // uploaded and no message appears, even with show true.
        boolean ok = ZipUtils.compress(saveDir, targetPath, SecureStrings.encryptString(GameSaveManager.userName, ""), true, true);
        if (ok) {
            // With show true the loading dialog replaces the cloud dialog while the upload runs.
            if (show) {
                loadingDialog.showLoading("准备上传云存档");
                avatarPopup.dismissPopup();
            }
            // A new requester is created for each upload, so these listeners never replace those
            // of another request. The timeout is 60 seconds.
            HttpRequester req = new HttpRequester();
            // 上传压缩包
            req.uploadFile(ServerUrls.uploadUrl, targetPath, "file", null, 60000, CharsetUtil.utf8());
            req.setDownloadResponseListener(new HttpRequester.DownloadResponseListener() {
                @Override
                public void dispatch(String msg, byte[] result, String header) {
                    // With show false (the daily auto-sync) every result is silent. A successful
                    // manual upload reopens the cloud dialog with the new save time.
                    if (show) {
                        loadingDialog.dismissPopup();
                        if (StringUtils.contains(msg, "成功")) {
                            toast.showTip("存档上传成功", "", 0, 0);
                            // 重新拉取云存档信息
                            fetchCloudArchive();
                        } else {
                            toast.showTip("存档上传失败02", "", 0, 0);
                        }
                    }
                }
            });
            req.setDownloadProgressListener(new HttpRequester.DownloadProgressListener() {
                @Override
                public void dispatch(double value) {
                    if (show) {
                        Object[] args = {value};
                        // Progress is shown with two decimals, for example "已上传 42.50%".
                        loadingDialog.setLoadingTitle("已上传 " + StringUtils.format("%.2f", args) + "%");
                    }
                }
            });
            req.setDownloadFailListener(new HttpRequester.DownloadFailListener() {
                @Override
                public void dispatch() {
                    if (show) {
                        // Shows the failure on the loading dialog, closes it after 2 seconds and
                        // adds a tip.
                        loadingDialog.setLoadingTitle("上传失败");
                        loadingDialog.dismissPopupDelayed(2000);
                        toast.showTip("存档上传失败01", "", 0, 0);
                    }
                }
            });
        }
    }

    // 拉取远端配置：VIP、封号、强更与公告
    public final void checkVersion() {
        // Three or more recorded failures stop the game with the disconnected panel before any new
        // request is made.
        if (requestFailCount >= 3) {
            ui.updatePanel.setVisible(true);
            ui.updateTitleText.setText2("服务器链接已断开");
            ui.backToGameText.setText2("请清理后台再重启游戏");
            BattleState.ticker.stop();
            return;
        }
        versionRequester.fetchText(ServerUrls.configUrl + "?mode=get", null, 6000, CharsetUtil.utf8());
        versionRequester.setResponseListener(new HttpRequester.ResponseListener() {
            @Override
            public void dispatch(String url, byte[] body, String msg) {
                // A reply counts as success only if its decrypted JSON contains both 成功 and 公告版本.
                // Anything else adds a failure.
                JSONObject body2 = JsonObjects.parseObject(CipherUtil.decrypt(url));
                if (StringUtils.contains(JsonObjects.toJsonString(body2, 0), "成功") && StringUtils.contains(JsonObjects.toJsonString(body2, 0), "公告版本")) {
                    JSONObject upd = (JSONObject) JsonObjects.get(body2, "data");
                    // Checks lists v1 to v11, and only when the data text contains "v10". Because
                    // the loop counts up, the highest list containing the user name sets the final
                    // VIP key and tier.
                    for (int i = 1; i < 12; i++) {
                        String key = "v" + IntFormatter.format(i);
                        if (JsonObjects.get(upd, key) != null && StringUtils.contains(JsonObjects.toJsonString(upd, 0), "v10")) {
                            JSONArray listVIP = (JSONArray) JsonObjects.get(upd, key);
                            if (JsonArrayMatcher.containsString(listVIP, GameSaveManager.userName)) {
                                // Stores the tier number encrypted with a fixed key string in
                                // LevelConfig.vipCodeKey, where LevelConfig.getVipLevel reads it.
                                LevelConfig.vipCodeKey = SecureStrings.encryptString(IntFormatter.format(i), "VIP_KEY_PLACEHOLDER");
                                // 判定VIP等级变化
                                if (vipTier != i) {
                                    // A new tier clears the statistics flags so the next upload
                                    // reports it, and shows a welcome tip once per change.
                                    statsUploaded = false;
                                    lastStatsUpload = 0;
                                    toast.showTip("<font color='#FFFFFF'>欢迎尊贵的</font> <font color='#FFBB00'>VIP" + IntFormatter.format(i) + "</font> <font color='#FFFFFF'>玩家进入游戏</font>", "80", -14201575, -9708224);
                                    vipTier = i;
                                }
                            }
                        }
                    }
                    // A successful check counts toward the three needed before offline start times
                    // are recorded, and resets the failure count.
                    versionCheckCount++;
                    requestFailCount = 0;
                    refreshPlayerInfo();
                    // 封号名单
                    JSONArray listFH = (JSONArray) JsonObjects.get(upd, "封号");
                    // Locks with E006 when the ban list contains the raw or decrypted tapId, the
                    // user name, the decrypted login IP, the device id or the serial number, or
                    // when the decrypted tapId or login IP is "null" or null.
                    if (JsonArrayMatcher.containsString(listFH, GameSaveManager.tapId) || JsonArrayMatcher.containsString(listFH, SecureStrings.decryptString(GameSaveManager.tapId, "")) || StringUtils.isEqual(SecureStrings.decryptString(GameSaveManager.tapId, ""), "null") || SecureStrings.decryptString(GameSaveManager.tapId, "") == null || StringUtils.isEqual(SecureStrings.decryptString(GameSaveManager.loginIp, ""), "null") || SecureStrings.decryptString(GameSaveManager.loginIp, "") == null || JsonArrayMatcher.containsString(listFH, GameSaveManager.userName) || JsonArrayMatcher.containsString(listFH, SecureStrings.decryptString(GameSaveManager.loginIp, "")) || JsonArrayMatcher.containsString(listFH, DeviceUtils.deviceId(BattleContext.this)) || JsonArrayMatcher.containsString(listFH, DeviceUtils.serialNumber())) {
                        lockAccount("E006");
                    }
                    if (JsonArrayMatcher.containsString((JSONArray) JsonObjects.get(upd, "免广告"), GameSaveManager.userName)) {
                        // Users on the 免广告 list have their encrypted name stored in
                        // LevelConfig.adFreeName.
                        LevelConfig.adFreeName = SecureStrings.encryptString(GameSaveManager.userName, "");
                    }
                    // 强制更新检测
                    int versionCode = JsonObjects.getInt(upd, "强更版本", 0);
                    String forceMsg = JsonObjects.getString(upd, "强更提示");
                    // A remote forced-update version above this app's version code blocks play
                    // with the remote message and stops the ticker.
                    if (versionCode > StorageUtil.versionCode(BattleContext.this)) {
                        ui.updatePanel.setVisible(true);
                        ui.updateTitleText.setText2(forceMsg);
                        ui.backToGameText.setText2("游戏官网：https://www.official-site.example");
                        BattleState.ticker.stop();
                    }
                    // 获取公告数据
                    String p84 = JsonObjects.getString(upd, "公告");
                    String n8 = JsonObjects.getString(upd, "公告版本");
                    // 公告版本变化时弹出公告
                    if (StringUtils.isNotEqual(JsonObjects.getString(saveData, "公告版本"), n8)) {
                        // A new notice version is stored and the notice shown once. The save at
                        // the end of this block keeps it from appearing again on the next launch.
                        JsonObjects.setValue(saveData, "公告版本", n8);
                        noticeDialog.contentText.setText2("虫族公告");
                        noticeDialog.emptyText.setGravity2(Gravity.LEFT);
                        noticeDialog.emptyText.setHtmlText(p84);
                        noticeDialog.cancelButton.setText2("关闭");
                        noticeDialog.confirmButton.setText2("加群");
                        noticePopup.show();
                        noticeDialog.cancelButton.setClickEnabled(true);
                        noticeDialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener() {
                            @Override
                            public void dispatch() {
                                noticePopup.dismissPopup();
                            }
                        });
                        noticeDialog.confirmButton.setClickEnabled(true);
                        noticeDialog.confirmButton.setDispatchListener(new ClickTextView.DispatchListener() {
                            @Override
                            public void dispatch() {
                                noticePopup.dismissPopup();
                                // The join button closes the notice and then asks ActivityHelper
                                // to open the group.
                                ActivityHelper.joinGroup(BattleContext.this, "123456789");
                            }
                        });
                        // 自动保存存档
                        GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(saveData, 0));
                    }
                } else {
                    // A reply without the expected markers counts as one failure toward the limit
                    // of three.
                    requestFailCount++;
                }
            }
        });
        versionRequester.setErrorListener(new HttpRequester.ErrorListener() {
            @Override
            public void dispatch() {
                requestFailCount++;
            }
        });
        versionRequester.setProgressListener(new HttpRequester.ProgressListener() {
            @Override
            public void dispatch(long duration) {
                // 判定请求过长
                if (duration > 5000) {
                    // Only a reported value above 5000 counts as a failure, unlike the
                    // loading-dialog listeners that react to any report.
                    requestFailCount++;
                }
            }
        });
        // 检测成功3次以上后记录离线起点
        if (versionCheckCount >= 3) {
            // Uses the success count as it stood when this call began, since the new reply above
            // arrives later. From the third success onward every check stamps a fresh offline
            // start.
            timeRequester.fetchText(ServerUrls.timeUrl, null, 6000, CharsetUtil.utf8());
            timeRequester.setResponseListener(new HttpRequester.ResponseListener() {
                @Override
                public void dispatch(String url, byte[] body, String msg) {
                    try {
                        // Server "time" becomes the offline start that settleOffline subtracts
                        // from the server time on the next launch.
                        long sTime = JsonObjects.getLong(JsonObjects.parseObject(CipherUtil.decrypt(url)), "time", 0);
                        // 获取主线地图
                        int offline = SecureStrings.decryptInt(JsonObjects.getString((JSONObject) JsonObjects.get(saveData, "主线地图"), "地图"), "");
                        // Maps below 47 record main-line mode 0 with the map index. From map 47
                        // on, mode 1 is recorded with the endless mode's highest floor.
                        int gMode = 0;
                        // 主线通关后改用无尽模式最高层数
                        if (offline >= 47) {
                            gMode = 1;
                            offline = SecureStrings.decryptInt(JsonObjects.getString((JSONObject) JsonObjects.get(saveData, "无尽模式"), "最高层数"), "");
                        }
                        // Time, map and mode are stored encrypted and saved together, then the
                        // online-status label is shown. If anything fails, the exception is
                        // printed and nothing is stored.
                        JsonObjects.setValue(saveData, "离线时间", SecureStrings.encryptString(LongFormatter.format(sTime), ""));
                        JsonObjects.setValue(saveData, "地图索引", SecureStrings.encryptString(IntFormatter.format(offline), ""));
                        JsonObjects.setValue(saveData, "战斗模式", SecureStrings.encryptString(IntFormatter.format(gMode), ""));
                        // 自动保存存档
                        GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(saveData, 0));
                        ui.onlineStatusText.setVisible(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    // 上传角色统计
    public final void uploadStats() {
        // After one confirmed upload, statistics are not sent again until something clears
        // statsUploaded (a VIP change or the data-anomaly branch).
        if (statsUploaded) {
            return;
        }
        long time = TimeUtil.now() - lastStatsUpload;
        if (time < 10 * 1000L) {
            return;
        }
        // The timestamp is set before sending, so a failed upload is retried no sooner than 10
        // seconds later.
        lastStatsUpload = TimeUtil.now();
        // Power is rebuilt from the save in the same way refreshPlayerInfo does it.
        String baseAttr = BattleState.buildAttributes(JsonObjects.toJsonString(saveData, 0), true);
        JSONObject combatAttr = (JSONObject) JsonObjects.get(JsonObjects.parseObject(baseAttr), "战斗属性");
        BigInteger power = SecureStrings.decryptBigInteger(JsonObjects.getString(combatAttr, "战力"), "");
        // 构造角色数据
        JSONObject root = new JSONObject();
        JsonObjects.setValue(root, "名称", JsonObjects.getString(saveData, "名称"));
        JsonObjects.setValue(root, "账号", GameSaveManager.userName);
        JsonObjects.setValue(root, "服区", SecureStrings.decryptString(GameSaveManager.serverZone, ""));
        JsonObjects.setValue(root, "ip", SecureStrings.decryptString(GameSaveManager.loginIp, ""));
        // Both device identifiers are joined into one text field.
        JsonObjects.setValue(root, "机器码", DeviceUtils.deviceId(this) + "或" + DeviceUtils.serialNumber());
        JsonObjects.setValue(root, "root", "暂时不检测");
        JsonObjects.setValue(root, "vip", LevelConfig.getVipLevel());
        JsonObjects.setValue(root, "等级", SecureStrings.decryptString(JsonObjects.getString(saveData, "等级"), ""));
        JsonObjects.setValue(root, "金币", SecureStrings.decryptString(JsonObjects.getString(saveData, "金币"), ""));
        JsonObjects.setValue(root, "银币", SecureStrings.decryptString(JsonObjects.getString(saveData, "银币"), ""));
        JsonObjects.setValue(root, "战力", BigIntegerMath.toText(power));
        JsonObjects.setValue(root, "TapID", SecureStrings.decryptString(GameSaveManager.tapId, ""));
        JsonObjects.setValue(root, "注册时间", JsonObjects.getString(saveData, "注册时间"));
        // Registration seconds are turned into milliseconds and formatted as a date.
        JsonObjects.setValue(root, "注册日期", TimeUtil.formatMillis(JsonObjects.getLong(saveData, "注册时间", 0) * 1000, "yyyy-MM-dd"));
        JsonObjects.setValue(root, "同步时间", TimeUtil.format("yyyy/MM/dd H:m:s"));
        JsonObjects.setValue(root, "云同步时间", TimeUtil.format("yyyy/MM/dd H:m:s"));
        JsonObjects.setValue(root, "版本", IntFormatter.format(StorageUtil.versionCode(this)));
        String body = JsonObjects.toJsonString(root, 0);
        // 加密字符串
        body = CipherUtil.encrypt(body);
        uploadRequester.fetchText(ServerUrls.monitorListUrl + "?mode=up&data=" + body, null, 6000, CharsetUtil.utf8());
        uploadRequester.setResponseListener(new HttpRequester.ResponseListener() {
            @Override
            public void dispatch(String url, byte[] body, String msg) {
                try {
                    String c = CipherUtil.decrypt(url);
                    // Only a decrypted reply containing 成功 marks the statistics as uploaded. A
                    // reply that fails to decrypt is printed and ignored.
                    if (StringUtils.contains(c, "成功")) {
                        statsUploaded = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 校验会话状态
    @Override
    public void checkSession() {
        // Re-checks the launch command only during the startup window while started is true.
        // Unlike startGame, a failed check here does not return early.
        if (started) {
            // Resets the session check counter before the intent is checked.
            sessionCheckCount = 0;
            // 拦截非法登录
            int code = IntentUtil.getInt(ActivityHelper.intentOf(this), "指令", 0);
            // Same rule as startGame: any command other than 1000 to 1003 sends the player back to
            // login with command 1001 and finishes the activity with exit code 2.
            if (code != 1000
                    && code != 1001
                    && code != 1002
                    && code != 1003) {
                ActivityHelper.showMessage(this, "登录已过期，请重新登录", false);
                // 启动登录页
                Intent intent = new Intent();
                intent.putExtra("指令", 1001);
                ActivityHelper.newActivity2(this, LoginActivity.class, intent);
                ActivityHelper.setExitCode(this, 2);
                finish();
            }
        }
    }

    public final void setCommandListener(CommandListener listener) {
        // Only one listener is kept, and each call replaces the previous one.
        commandListener = listener;
    }

    public final void dispatchCommand(int command, String msg) {
        // Commands are ignored while no listener is set.
        if (commandListener != null) {
            commandListener.dispatch(command, msg);
        }
    }

    // 屏蔽返回键
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the music player started at the end of startGame, after the superclass
        // teardown.
        bgmPlayer.release();
    }
}
