package com.sylevel.battle;
import java.math.BigInteger;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import app.ui.widget.RandomUtil;
import app.ui.widget.BoolUtil;

import app.util.ObjectLists;
import app.util.StringLists;
import app.util.PeriodicTimer;

import app.text.ObjectStrings;
import app.text.IntFormatter;

/**
 * Holds all battle state as static fields, so only one battle can run at a time across every
 * screen that calls startBattle. One shared timer drives it, and each tick moves the battle
 * forward by at most one step.
 */
public class BattleState {

    /**
     * Shared by every battle. startBattle starts it once and afterwards only swaps its listener.
     */
    public static PeriodicTimer ticker = new PeriodicTimer();
    public static long tickDelay = 5L;
    /**
     * Number of raw ticks skipped between battle steps. The tick handler accepts only 120 or 70
     * and resets any other value to 120. The speed label shows x1 for 120 and x2 for anything
     * else.
     */
    public static int speedSetting = 120;
    public static boolean timerStarted = false;
    public static boolean isPreviewing = false;
    public static boolean autoSkip = false;
    /**
     * Counts raw ticks up to speedSetting. A battle step runs only when it reaches the limit or
     * when isPreviewing is set.
     */
    public static int tickCounter = 0;

    public static JSONArray allies = new JSONArray();
    public static JSONArray enemies = new JSONArray();
    /**
     * Counted in battle steps, not raw ticks. Each step with a positive value only decrements it,
     * so 3 means three idle steps.
     */
    public static long phaseDelay = 0L;
    public static boolean phaseStarted = false;
    /**
     * 0 means the battle is still running, 1 means the player won and 2 means the player lost.
     * Only 1 and 2 trigger the end-of-battle handling.
     */
    public static int battleResult = 0;
    public static boolean battleActive = false;
    /**
     * True when the allied side acts on the next combat step. It alternates after every step and
     * is recomputed from speed and level when each fight starts.
     */
    public static boolean playerFirst = true;
    /**
     * Once set, tick steps are ignored until startBattle clears it again. startBattle also refuses
     * to start a second battle while this is false.
     */
    public static boolean battleStopped = false;
    public static ArrayList<String> battleLog = new ArrayList<>();
    /**
     * Reward and defeat lines are inserted at index 0, so the newest entry comes first.
     */
    public static ArrayList<String> battleMessages = new ArrayList<>();
    public static int roundCount = 0;
    /**
     * Counts only the enemy half-steps, so one unit is a full exchange. At 100 the fight is scored
     * as a loss.
     */
    public static int turnCount = 0;
    public static int currentLevel = 0;
    public static int battlePhase = 0;
    /**
     * Number of consecutive wins with no equipment drop in the main and endless modes. It is reset
     * whenever an item drops.
     */
    public static int idleCounter = 0;
    /**
     * bossPending means the next fight on the frontier level should be the boss. bossFighting
     * means the fight in progress was set up as that boss, and a boss reward needs both to be
     * true.
     */
    public static boolean bossPending = false;
    public static boolean bossFighting = false;
    public static int battleType = 0;

    /**
     * Amount of the item consumed for every auto-skipped fight.
     */
    public static BigInteger autoSkipCost = new BigInteger("1");
    /**
     * Used for percentage bonuses on BigInteger rewards: the value is divided by 100 first and
     * then multiplied by the percent.
     */
    public static BigInteger HUNDRED = new BigInteger("100");
    /**
     * Encoded once at class load and reused to reset map progress after a boss win.
     */
    public static String ZERO_VALUE = CodecUtil.encryptString("0", "");

    public static boolean autoRetry = false;
    public static boolean autoChallenge = false;

    /**
     * Stores every announcement text already broadcast in this process. An identical win
     * announcement is never repeated, and the list is never cleared here.
     */
    private static ArrayList<Object> announcedMessages = new ArrayList<>();

    /**
     * Sets up a battle and installs the tick listener that runs it. The listener captures context,
     * battleType and levelIndex, so a later call replaces them. The call is refused while another
     * battle is active and not stopped; stopping the current one first is required.
     */
    public static final void startBattle(final BattleContext context, final int battleType, final int levelIndex) {
        if (battleActive && !battleStopped) {
            context.toast.showMessage("\u6b63\u5728\u5176\u5b83\u6218\u573a\u6218\u6597\u4e2d\uff0c\u8bf7\u5148\u505c\u6b62", "", 0, 0);
            return;
        }
        // Resets the flags before anything else so the listener, which may already be firing from
        // an earlier battle, sees a fresh battle needing initialisation.
        battleActive = true;
        battleStopped = false;
        phaseStarted = false;
        bossPending = false;
        bossFighting = false;
        battlePhase = 1;
        BattleState.battleType = battleType;
        currentLevel = levelIndex;

        // Hides every slot and action button first. The per-type rules below then re-show only
        // what applies.
        context.ui.allySlot1.setVisible(false);
        context.ui.allySlot2.setVisible(false);
        context.ui.allySlot3.setVisible(false);
        context.ui.enemySlot1.setVisible(false);
        context.ui.enemySlot2.setVisible(false);
        context.ui.enemySlot3.setVisible(false);
        context.ui.retryButton.setVisible(false);
        context.ui.specialButton.setVisible(false);
        context.ui.normalButton.setVisible(false);
        context.ui.skipPanel.setVisible(false);

        // Types 0, 1, 3 and 6 use the normal button, types 2 and 4 use the special button, and
        // only types 0 and 1 allow auto-skip.
        if ((battleType == 3) || (battleType == 0) || (battleType == 1) || (battleType == 6)) {
            context.ui.normalButton.setVisible(true);
        }
        if ((battleType == 2) || (battleType == 4)) {
            context.ui.specialButton.setVisible(true);
        }
        if ((battleType == 0) || (battleType == 1)) {
            context.ui.skipPanel.setVisible(true);
        }

        if (speedSetting == 120) {
            context.ui.speedView.setText("\u52a0\u901fx1");
        } else {
            context.ui.speedView.setText("\u52a0\u901fx2");
        }

        // Clears both logs here. battleLog is cleared again at the start of each fight, but
        // battleMessages is kept for the whole session.
        StringLists.clear(battleLog);
        StringLists.clear(battleMessages);
        roundCount = 0;

        addBattleMessage("\u6b63\u5728\u8fdb\u5165\u6218\u573a...", 0);
        refreshControls(context, 0);

        // The periodic timer is started only on the first battle. Restarting it would add a second
        // schedule, so later battles only swap the listener.
        if (!timerStarted) {
            timerStarted = true;
            ticker.startPeriodic(tickDelay, 0L);
        }

        ticker.setListener(new PeriodicTimer.TickListener() {
            @Override
            public void dispatch() {
                // A stopped battle leaves the timer running but idle, so startBattle can resume it
                // without restarting the timer.
                if (battleStopped) {
                    return;
                }

                // Forces the speed back to one of the two supported values before it is used as
                // the step threshold.
                if ((speedSetting != 120) && (speedSetting != 70)) {
                    speedSetting = 120;
                }
                // Throttles steps: with speedSetting 120, a step runs on every 121st tick.
                // isPreviewing, set while auto-skipping, bypasses the throttle so skipped fights
                // resolve on every tick.
                if ((tickCounter < speedSetting) && (!isPreviewing)) {
                    tickCounter++;
                    return;
                }
                tickCounter = 0;

                // Pause between phases. No fight logic runs until the counter reaches 0.
                if (phaseDelay > 0L) {
                    phaseDelay -= 1L;
                    return;
                }

                // First step of each fight: it builds both teams and the UI and then returns. The
                // first combat exchange happens on a later step, after phaseDelay elapses.
                if (!phaseStarted) {
                    // 战斗阶段初始化
                    JSONObject saveData = context.saveData;

                    // In endless auto-challenge, every fight jumps to the highest floor and arms
                    // the boss.
                    if (autoChallenge && (battleType == 1)) {
                        currentLevel = CodecUtil.decryptInt(JsonUtil.getString((JSONObject) JsonUtil.get(saveData,
                                "\u65e0\u5c3d\u6a21\u5f0f"), "\u6700\u9ad8\u5c42\u6570"), "");
                        bossPending = true;
                    }

                    // Player attributes are rebuilt from the current save on every fight, so gear
                    // changes between fights take effect.
                    buildAttributes(JsonUtil.toJsonString(saveData, 0), false);
                    MonsterRoster.spawnMonsters(currentLevel, battleType);
                    showBattleStatus(context, 2);

                    phaseStarted = true;
                    battleResult = 0;
                    turnCount = 0;
                    // Gives one idle step between showing the teams and the first exchange.
                    phaseDelay = 1L;
                    roundCount++;
                    playerFirst = true;
                    StringLists.clear(battleLog);

                    addBattleMessage("<font color='#ff6600'>\u5373\u5c06\u8fdb\u5165\u6218\u6597...</font>", 0);

                    context.ui.allySlot1.setVisible(true);
                    context.ui.allySlot2.setVisible(false);
                    context.ui.allySlot3.setVisible(false);
                    context.ui.enemySlot1.setVisible(true);
                    context.ui.enemySlot2.setVisible(false);
                    context.ui.enemySlot3.setVisible(false);

                    refreshControls(context, 1);

                    // Each auto-skipped fight counts against a daily limit and consumes
                    // autoSkipCost of the item.
                    if (autoSkip) {
                        context.ui.skipCountView.setVisible(true);
                        // Creates the counter on first use so the reads below do not see a missing
                        // key.
                        if (JsonUtil.get(saveData, "\u8df3\u8fc7\u6b21\u6570") == null) {
                            JsonUtil.setValue(saveData, "\u8df3\u8fc7\u6b21\u6570", 0);
                        }
                        // Daily limit is player level / 20 + 599 + LevelConfig level * 50, using
                        // integer division. For example, level 400 with bonus level 2 gives 20 +
                        // 599 + 100 = 719.
                        int skipLimit = CodecUtil.decryptInt(JsonUtil.getString(saveData, "\u7b49\u7ea7"), "") / 20 + 599
                                + LevelConfig.getLevel() * 50;
                        // This check runs before the increment below. When the limit is passed,
                        // autoSkip is switched off, but this fight's counter increment and item
                        // consumption still run.
                        if (JsonUtil.getInt(saveData, "\u8df3\u8fc7\u6b21\u6570", 0) > skipLimit) {
                            context.toast.showMessage("\u4eca\u65e5\u8df3\u8fc7" + IntFormatter.format(skipLimit)
                                    + "\u6b21\u6570\u5df2\u7528\u5c3d", "", 0, 0);
                            context.ui.autoSkipView.setText("\u81ea\u52a8\u8df3\u8fc7:\u5173");
                            autoSkip = false;
                        }
                        JsonUtil.setValue(saveData, "\u8df3\u8fc7\u6b21\u6570",
                                JsonUtil.getInt(saveData, "\u8df3\u8fc7\u6b21\u6570", 0) + 1);

                        // isPreviewing is set only when the item was actually taken, which turns
                        // on the fast tick rate. The save is queued right away so the spent item
                        // and counter persist.
                        if (AttributeRefiner.consumeItem(context, "\u6d41\u5149\u7075\u5b9d", autoSkipCost)) {
                            context.ui.autoSkipView.setText("\u81ea\u52a8\u8df3\u8fc7:\u5f00");
                            GameSaveManager.saveSaveDataAsync(JsonUtil.toJsonString(saveData, 0));
                            isPreviewing = true;
                        } else {
                            context.toast.showMessage(EquipmentUtils.getColoredItemName("\u6d41\u5149\u7075\u5b9d", "") + "\u4e0d\u8db3",
                                    "", 0, 0);
                            context.ui.autoSkipView.setText("\u81ea\u52a8\u8df3\u8fc7:\u5173");
                            autoSkip = false;
                        }

                        context.ui.skipCountView.setText("\u8df3\u8fc7\u6b21\u6570:"
                                + JsonUtil.getString(saveData, "\u8df3\u8fc7\u6b21\u6570") + "/" + IntFormatter.format(skipLimit));
                    } else {
                        context.ui.skipCountView.setVisible(false);
                    }

                    // Slots 2 and 3 are shown only when the team has that many members. At most
                    // three per side are displayed.
                    if (JsonArrays.size(allies) >= 2) context.ui.allySlot2.setVisible(true);
                    if (JsonArrays.size(allies) >= 3) context.ui.allySlot3.setVisible(true);
                    if (JsonArrays.size(enemies) >= 2) context.ui.enemySlot2.setVisible(true);
                    if (JsonArrays.size(enemies) >= 3) context.ui.enemySlot3.setVisible(true);

                    // Enemies move first if they are faster, or if speeds are equal and their
                    // level is higher. && binds tighter than ||, so the level only breaks speed
                    // ties. A full tie lets the player move first.
                    if (BigIntegerUtil.greaterThan(getBigValue(enemies, "\u901f\u5ea6"), getBigValue(allies, "\u901f\u5ea6"))
                            || BigIntegerUtil.equalTo(getBigValue(enemies, "\u901f\u5ea6"), getBigValue(allies, "\u901f\u5ea6"))
                            && BigIntegerUtil.greaterThan(getBigLevel(enemies, "\u7b49\u7ea7"), getBigLevel(allies, "\u7b49\u7ea7"))) {
                        playerFirst = false;
                    }

                    context.ui.retryButton.setVisible(false);

                    if (battleType == 0) {
                        JSONObject mainMap = (JSONObject) JsonUtil.get(saveData, "\u4e3b\u7ebf\u5730\u56fe");
                        ArrayList mapNames = BattleStage.mapNames;
                        // Progress x/100 is shown only on the frontier map, the one stored in the
                        // save, and only below map 47. Earlier maps are replays without progress.
                        if ((currentLevel == CodecUtil.decryptInt(JsonUtil.getString(mainMap, "\u5730\u56fe"), ""))
                                && (currentLevel < 47)) {
                            context.ui.statusView.setText(ObjectStrings.valueOf(ObjectLists.get(mapNames, currentLevel))
                                    + " (" + CodecUtil.decryptString(JsonUtil.getString(mainMap, "\u8fdb\u5ea6"), "") + "/100)");
                            // The retry button appears only outside auto-challenge on a non-boss
                            // frontier fight. Any boss fight clears it.
                            if (!bossPending) {
                                if (!autoChallenge) {
                                    context.ui.retryButton.setVisible(true);
                                }
                                bossFighting = false;
                            } else {
                                context.ui.statusView.setHtml(ObjectStrings.valueOf(ObjectLists.get(mapNames, currentLevel))
                                        + " (<font color='#ff6600'>\u6311\u6218\u9996\u9886</font>)");
                                bossFighting = true;
                            }
                        } else {
                            context.ui.statusView.setText(ObjectStrings.valueOf(ObjectLists.get(mapNames, currentLevel)));
                        }
                    } else if (battleType == 1) {
                        int maxFloor = CodecUtil.decryptInt(JsonUtil.getString((JSONObject) JsonUtil.get(saveData,
                                "\u65e0\u5c3d\u6a21\u5f0f"), "\u6700\u9ad8\u5c42\u6570"), "");
                        if (currentLevel == maxFloor) {
                            context.ui.statusView.setText("\u65e0\u5c3d\u866b\u6f6e-" + currentLevel);
                            if (!bossPending) {
                                if (!autoChallenge) {
                                    context.ui.retryButton.setVisible(true);
                                }
                                bossFighting = false;
                            } else {
                                context.ui.statusView.setHtml("\u65e0\u5c3d\u866b\u6f6e-" + currentLevel
                                        + " (<font color='#ff6600'>\u6311\u6218\u9996\u9886</font>)");
                                bossFighting = true;
                            }
                        } else {
                            context.ui.statusView.setText("\u65e0\u5c3d\u866b\u6f6e-" + currentLevel);
                        }
                    } else if (battleType == 6) {
                        int maxFloor = CodecUtil.decryptInt(JsonUtil.getString((JSONObject) JsonUtil.get(saveData,
                                "\u6731\u96c0\u5927\u9646"), "\u6700\u9ad8\u5c42\u6570"), "");
                        if (currentLevel == maxFloor) {
                            context.ui.statusView.setText("\u6731\u96c0\u5927\u9646-" + currentLevel);
                            if (!bossPending) {
                                if (!autoChallenge) {
                                    context.ui.retryButton.setVisible(true);
                                }
                                bossFighting = false;
                            } else {
                                context.ui.statusView.setHtml("\u6731\u96c0\u5927\u9646-" + currentLevel
                                        + " (<font color='#ff6600'>\u6311\u6218\u9996\u9886</font>)");
                                bossFighting = true;
                            }
                        } else {
                            context.ui.statusView.setText("\u6731\u96c0\u5927\u9646-" + currentLevel);
                        }
                    } else if (battleType == 2) {
                        // Type 2 needs at least one remaining attempt. When there are none, the
                        // battle stops before any exchange, although the teams are already built.
                        if (CodecUtil.decryptInt(JsonUtil.getString(saveData, "\u9f99\u65cf\u5723\u589f\u6b21\u6570"), "") < 1) {
                            battleStopped = true;
                            context.toast.showMessage("\u6311\u6218\u6b21\u6570\u4e0d\u8db3", "", 0, 0);
                        }
                    } else if (battleType == 3) {
                        context.ui.statusView.setText("\u6697\u9ed1\u6df1\u6e0a\u00b7\u7b2c" + currentLevel + "\u5c42");
                    } else if (battleType == 4 && CodecUtil.decryptInt(JsonUtil.getString(saveData,
                            "\u5929\u52ab\u4e4b\u6218\u6b21\u6570"), "") >= CodecUtil.decryptInt(SkillNames.maxChallenges, "")) {
                        battleStopped = true;
                        context.toast.showMessage("\u6311\u6218\u6b21\u6570\u4e0d\u8db3", "", 0, 0);
                    }
                    return;
                }

                // Both sides need at least one member. Otherwise the error branch below shows the
                // sizes and retries initialisation after 3 steps.
                if ((JsonArrays.size(allies) >= 1) && (JsonArrays.size(enemies) >= 1)) {
                    if ((battleResult == 0) && (!autoSkip)) {
                        if (playerFirst) {
                            // A result of 0 or less on the allied step scores a loss (2), and on
                            // the enemy step it scores a win (1). The status view index passed
                            // afterwards follows the side that just acted.
                            if (processRound(context, allies, enemies, playerFirst) <= 0) {
                                battleResult = 2;
                            }
                            playerFirst = false;
                            showBattleStatus(context, 1);
                        } else {
                            if (processRound(context, enemies, allies, playerFirst) <= 0) {
                                battleResult = 1;
                            }
                            playerFirst = true;
                            showBattleStatus(context, 0);
                            turnCount++;
                        }
                        // Caps a fight at 100 full exchanges and counts hitting the cap as a loss.
                        if (turnCount >= 100) {
                            battleResult = 2;
                        }
                    } else if (autoSkip) {
                        // 自动跳过模拟
                        battleResult = simulateBattle(allies, enemies);
                    }
                    // 战斗结束处理
                    if ((battleResult == 1) || (battleResult == 2)) {
                        // Arms the next fight: initialisation reruns after 3 idle steps. The
                        // messages promise a 1.5 second wait, which depends on the tick rate.
                        // isPreviewing is cleared, so the next auto-skipped fight must pay again.
                        phaseStarted = false;
                        phaseDelay = 3L;
                        isPreviewing = false;
                        battlePhase = 0;
                        showBattleStatus(context, 2);

                        if (battleResult == 1) {
                            // 胜利处理 - 根据不同类型给予不同奖励
                            switch (battleType) {
                                // Main-map win: may drop equipment, advances map progress, handles
                                // the boss and map unlock, then grants experience and silver.
                                case 0: {
                                    idleCounter++;
                                    BigInteger sellGold = new BigInteger("0");
                                    JSONObject player = context.saveData;
                                    JSONObject mainMap = (JSONObject) JsonUtil.get(player, "\u4e3b\u7ebf\u5730\u56fe");

                                    int roll = RandomUtil.nextInt(1, 100);
                                    // After 10 straight wins without a drop, idleCounter is
                                    // already 10 after the increment above, so the roll is
                                    // replaced by 5. That is below both possible thresholds, which
                                    // guarantees a drop.
                                    int lootChance = idleCounter >= 10 ? 5 : roll;
                                    int baseChance = JsonArrays.size(enemies) >= 3 ? 20 : 10;

                                    String refinedInfo;
                                    String equipInfo;
                                    // Threshold is 20 with three or more enemies, otherwise 10. It
                                    // becomes 100, a certain drop, only for a boss fight on the
                                    // frontier map at full progress.
                                    if (lootChance <= (bossPending && bossFighting
                                            && CodecUtil.decryptInt(JsonUtil.getString(mainMap, "\u8fdb\u5ea6"), "") >= 100
                                            && levelIndex == CodecUtil.decryptInt(JsonUtil.getString(mainMap, "\u5730\u56fe"), "")
                                            ? 100 : baseChance)) {
                                        idleCounter = 0;
                                        String[] colorTable = EquipmentUtils.colorTable;
                                        JSONObject equipment = JsonUtil.parseObject(createEquipment(currentLevel, 0));
                                        int quality = CodecUtil.decryptInt(JsonUtil.getString(equipment, "\u54c1\u8d28"), "");
                                        BigInteger level = CodecUtil.decryptBigInteger(JsonUtil.getString(equipment, "\u7b49\u7ea7"), "");
                                        JSONArray equipmentList = (JSONArray) JsonUtil.get((JSONObject) JsonUtil.get(player,
                                                "\u80cc\u5305"), "\u88c5\u5907");
                                        String lootMsg = "\u83b7\u5f97 <font color='" + colorTable[quality] + "'>"
                                                + JsonUtil.getString(equipment, "\u540d\u79f0") + "</font>("
                                                + BigIntegerUtil.toText(level) + "\u7ea7)";
                                        String equipName = JsonUtil.getString(equipment, "\u540d\u79f0");

                                        JSONArray collectedList = (JSONArray) JsonUtil.get(player,
                                                "\u88c5\u5907\u56fe\u9274\u62fe\u53d6\u8868");
                                        if (!JsonSearch.containsString(collectedList, equipName)) {
                                            JsonArrays.add(collectedList, equipName);
                                        }

                                        JSONObject qualityMap = (JSONObject) JsonUtil.get(player,
                                                "\u88c5\u5907\u56fe\u9274\u54c1\u8d28\u8868");
                                        // The collection table keeps the highest quality ever seen
                                        // per name. A lower-quality duplicate leaves it unchanged.
                                        if (!JsonUtil.has(qualityMap, equipName)) {
                                            JsonUtil.setValue(qualityMap, equipName, quality);
                                        } else if (JsonUtil.getInt(qualityMap, equipName, 0) < quality) {
                                            JsonUtil.setValue(qualityMap, equipName, quality);
                                        }

                                        // When canAddToBag is true, the item is sold instead of
                                        // stored, for level * (quality + 12) silver. For example,
                                        // a level 30 item of quality 3 sells for 30 * 15 = 450.
                                        if (EquipmentUtils.canAddToBag(player, equipment)) {
                                            quality += 12;
                                            BigInteger sellPrice = BigIntegerUtil.multiply(level, BigIntegerUtil.fromInt(quality));
                                            lootMsg = lootMsg + " \u81ea\u52a8\u51fa\u552e\u83b7\u5f97<font color='#44bbff'>"
                                                    + BigIntegerFormatUtil.formatBigInteger(sellPrice) + "\u94f6\u5e01</font>";
                                            sellGold = BigIntegerUtil.add(sellGold, sellPrice);
                                            refinedInfo = " (+" + BigIntegerFormatUtil.formatBigInteger(sellPrice) + ")";
                                        } else {
                                            JsonArrays.add(equipmentList, equipment);
                                            context.refiner.showBackpack(context);
                                            refinedInfo = "";
                                        }
                                        equipInfo = lootMsg + "<br>";
                                    } else {
                                        refinedInfo = "";
                                        equipInfo = "";
                                    }

                                    // 地图进度和Boss逻辑
                                    if ((currentLevel == CodecUtil.decryptInt(JsonUtil.getString(mainMap, "\u5730\u56fe"), ""))
                                            && (currentLevel < 47)
                                            && (CodecUtil.decryptInt(JsonUtil.getString(mainMap, "\u8fdb\u5ea6"), "") < 100)) {
                                        JsonUtil.setValue(mainMap, "\u8fdb\u5ea6",
                                                CodecUtil.encryptInt(CodecUtil.decryptInt(JsonUtil.getString(mainMap,
                                                "\u8fdb\u5ea6"), "") + 1, ""));
                                    }

                                    new BigInteger("0");
                                    String bossMsg;
                                    String mapProgress;
                                    // Boss win on the frontier map: progress resets to 0 and the
                                    // next map unlocks. This requires the progress check to see
                                    // 100 after the increment above.
                                    if (bossPending && bossFighting
                                            && (CodecUtil.decryptInt(JsonUtil.getString(mainMap, "\u8fdb\u5ea6"), "") >= 100)
                                            && (currentLevel == CodecUtil.decryptInt(JsonUtil.getString(mainMap, "\u5730\u56fe"), ""))) {
                                        JsonUtil.setValue(mainMap, "\u8fdb\u5ea6", ZERO_VALUE);
                                        JsonUtil.setValue(mainMap, "\u5730\u56fe",
                                                CodecUtil.encryptInt(CodecUtil.decryptInt(JsonUtil.getString(mainMap,
                                                "\u5730\u56fe"), "") + 1, ""));
                                        context.toast.showMessage("\u65b0\u5730\u56fe\u5df2\u5f00\u542f", "", 0, 0);

                                        // Gold is level * 5 + 50, capped at 200. Level 10 gives
                                        // 100; from level 30 onward it is always 200.
                                        BigInteger bossGold = BigIntegerUtil.add(BigIntegerUtil.multiply(BigIntegerUtil.fromInt(currentLevel),
                                                BigIntegerUtil.fromInt(5)), BigIntegerUtil.fromInt(50));
                                        if (BigIntegerUtil.greaterThan(bossGold, BigIntegerUtil.parse("200"))) {
                                            bossGold = BigIntegerUtil.parse("200");
                                        }
                                        // Pet experience is (level + 1) * 20 + 200. Level 10 gives
                                        // 420.
                                        BigInteger petExp = BigIntegerUtil.add(BigIntegerUtil.multiply(BigIntegerUtil.fromInt(currentLevel + 1),
                                                BigIntegerUtil.fromInt(20)), BigIntegerUtil.fromInt(200));
                                        AttributeRefiner.addItem(context,
                                                EquipmentUtils.buildItem("\u5ba0\u7269\u7ecf\u9a8c\u4e39", BigIntegerUtil.toText(petExp)));

                                        JsonUtil.setValue(player, "\u91d1\u5e01",
                                                CodecUtil.encryptBigInteger(BigIntegerUtil.add(CodecUtil.decryptBigInteger(JsonUtil.getString(context.saveData,
                                                "\u91d1\u5e01"), ""), bossGold), ""));
                                        bossMsg = "\u83b7\u5f97 <font color='#ff9900'>" + BigIntegerFormatUtil.formatBigInteger(bossGold)
                                                + "\u91d1\u5e01</font><br>\u83b7\u5f97 "
                                                + EquipmentUtils.getColoredItemName("\u5ba0\u7269\u7ecf\u9a8c\u4e39",
                                                "x" + BigIntegerUtil.toText(petExp)) + "<br>";

                                        // With auto-challenge on, the next fight moves to the
                                        // newly unlocked map. Both boss flags are cleared below,
                                        // so that fight starts as a normal one.
                                        if (autoChallenge) {
                                            currentLevel = CodecUtil.decryptInt(JsonUtil.getString(mainMap, "\u5730\u56fe"), "");
                                            mapProgress = "<font color='#00BB22'>\u65b0\u5730\u56fe\u5df2\u5f00\u542f\uff0c\u5c06\u81ea\u52a8\u6311\u6218\u65b0\u5730\u56fe\uff01</font><br>";
                                        } else {
                                            mapProgress = "<font color='#00BB22'>\u65b0\u5730\u56fe\u5df2\u5f00\u542f\uff01</font><br>";
                                        }
                                        context.mapPanel.show(context);
                                        bossPending = false;
                                        bossFighting = false;
                                    } else {
                                        // In auto-challenge, reaching 100 progress arms the boss
                                        // so the next fight is the boss fight and the retry button
                                        // is hidden.
                                        if (autoChallenge
                                                && (CodecUtil.decryptInt(JsonUtil.getString(mainMap, "\u8fdb\u5ea6"), "") >= 100)
                                                && (currentLevel == CodecUtil.decryptInt(JsonUtil.getString(mainMap, "\u5730\u56fe"), ""))
                                                && (currentLevel < 47)) {
                                            bossPending = true;
                                            context.ui.retryButton.setVisible(false);
                                            context.toast.showMessage("\u5373\u5c06\u81ea\u52a8\u6311\u6218\u9996\u9886", "", 0, 0);
                                        }
                                        bossMsg = "";
                                        mapProgress = "";
                                    }

                                    JSONObject daily = (JSONObject) JsonUtil.get(player, "\u6bcf\u65e5\u4efb\u52a1");
                                    JsonUtil.setValue(daily, "\u51fb\u8d25\u6b21\u6570",
                                            context.addStr(JsonUtil.getString(daily, "\u51fb\u8d25\u6b21\u6570"), JsonArrays.size(enemies)));
                                    JSONObject sect = (JSONObject) JsonUtil.get((JSONObject) JsonUtil.get(player, "\u866b\u76df"),
                                            "\u4efb\u52a1");
                                    JsonUtil.setValue(sect, "\u51fb\u8d25\u6b21\u6570",
                                            context.addStr(JsonUtil.getString(sect, "\u51fb\u8d25\u6b21\u6570"), JsonArrays.size(enemies)));

                                    // Experience is ((level + 1) * 160 + 600) per enemy and silver
                                    // is ((level + 1) * 2 + 10) per enemy, both in int. At level 9
                                    // with 2 enemies this gives 4400 experience and 60 silver.
                                    int expValue = ((currentLevel + 1) * 160 + 600) * JsonArrays.size(enemies);
                                    int goldValue = ((currentLevel + 1) * 2 + 10) * JsonArrays.size(enemies);
                                    int bonusLevel = LevelConfig.getLevel();
                                    int[] levelThresholds = LevelConfig.levelThresholds;
                                    String bonusInfo;
                                    // The percent bonus divides by 100 before multiplying. 4400
                                    // with 20% gives 4400 + 44 * 20 = 5280, while any value under
                                    // 100 gets no bonus: 60 stays 60.
                                    if (bonusLevel > 0) {
                                        bonusInfo = "<font color='#ffbb00'><b>+" + IntFormatter.format(levelThresholds[bonusLevel])
                                                + "%</b></font>";
                                        expValue += expValue / 100 * levelThresholds[bonusLevel];
                                        goldValue += goldValue / 100 * levelThresholds[bonusLevel];
                                    } else {
                                        bonusInfo = "";
                                    }

                                    String rewardMsg = bossMsg + equipInfo + "\u83b7\u5f97 "
                                            + EquipmentUtils.highlightCyan(BigIntegerFormatUtil.formatInt(expValue), "\u7ecf\u9a8c") + bonusInfo
                                            + " <font color='#44bbff'>" + BigIntegerFormatUtil.formatInt(goldValue) + refinedInfo
                                            + "\u94f6\u5e01</font>" + bonusInfo;
                                    addBattleMessage("<font color='#ff8800'><big>\u6218\u6597\u80dc\u5229\uff01</big></font><br>"
                                            + rewardMsg + "<br>" + mapProgress
                                            + "1.5\u79d2\u540e\u8fdb\u5165\u65b0\u6218\u6597...<br>", 1);

                                    JsonUtil.setValue(player, "\u7ecf\u9a8c",
                                            CodecUtil.encryptBigInteger(BigIntegerUtil.add(CodecUtil.decryptBigInteger(JsonUtil.getString(context.saveData,
                                            "\u7ecf\u9a8c"), ""), BigIntegerUtil.parse(IntFormatter.format(expValue))), ""));
                                    // Silver from auto-sold equipment is added here together with
                                    // the battle silver, so the earlier sale only changed the
                                    // message.
                                    JsonUtil.setValue(player, "\u94f6\u5e01",
                                            CodecUtil.encryptBigInteger(BigIntegerUtil.add(CodecUtil.decryptBigInteger(JsonUtil.getString(context.saveData,
                                            "\u94f6\u5e01"), ""),
                                            BigIntegerUtil.add(BigIntegerUtil.parse(IntFormatter.format(goldValue)), sellGold)), ""));
                                    StringLists.insert(battleMessages, 0, rewardMsg);
                                    break;
                                }
                                // Endless-mode win: same structure as the main map but with
                                // BigInteger rewards, a pity limit of 8 wins and a base drop
                                // chance of 15 (20 with three or more enemies).
                                case 1: {
                                    idleCounter++;
                                    BigInteger sellGold = new BigInteger("0");
                                    JSONObject player = context.saveData;
                                    JSONObject endlessMode = (JSONObject) JsonUtil.get(player, "\u65e0\u5c3d\u6a21\u5f0f");

                                    int roll = RandomUtil.nextInt(1, 100);
                                    int lootChance = idleCounter >= 8 ? 5 : roll;
                                    int baseChance = JsonArrays.size(enemies) >= 3 ? 20 : 15;

                                    String sellMsg;
                                    String lootMsg;
                                    // The guaranteed drop compares against the current floor
                                    // field, while the boss reward below compares against the
                                    // highest floor field.
                                    if (lootChance <= (bossPending && bossFighting && currentLevel
                                            == CodecUtil.decryptInt(JsonUtil.getString(endlessMode, "\u5f53\u524d\u5c42\u6570"), "")
                                            ? 100 : baseChance)) {
                                        idleCounter = 0;
                                        String[] colorTable = EquipmentUtils.colorTable;
                                        JSONObject lootInfo = JsonUtil.parseObject(createEquipment(currentLevel, 1));
                                        int quality = CodecUtil.decryptInt(JsonUtil.getString(lootInfo, "\u54c1\u8d28"), "");
                                        BigInteger level = CodecUtil.decryptBigInteger(JsonUtil.getString(lootInfo, "\u7b49\u7ea7"), "");
                                        JSONArray equipmentList = (JSONArray) JsonUtil.get((JSONObject) JsonUtil.get(player,
                                                "\u80cc\u5305"), "\u88c5\u5907");

                                        String equipText = "\u83b7\u5f97 <font color='" + colorTable[quality] + "'>"
                                                + JsonUtil.getString(lootInfo, "\u540d\u79f0") + "</font>("
                                                + BigIntegerUtil.toText(level) + "\u7ea7)";
                                        String equipName = JsonUtil.getString(lootInfo, "\u540d\u79f0");

                                        JSONArray collectedList = (JSONArray) JsonUtil.get(player,
                                                "\u88c5\u5907\u56fe\u9274\u62fe\u53d6\u8868");
                                        if (!JsonSearch.containsString(collectedList, equipName)) {
                                            JsonArrays.add(collectedList, equipName);
                                        }
                                        JSONObject qualityMap = (JSONObject) JsonUtil.get(player,
                                                "\u88c5\u5907\u56fe\u9274\u54c1\u8d28\u8868");
                                        if (!JsonUtil.has(qualityMap, equipName)) {
                                            JsonUtil.setValue(qualityMap, equipName, quality);
                                        } else if (JsonUtil.getInt(qualityMap, equipName, 0) < quality) {
                                            JsonUtil.setValue(qualityMap, equipName, quality);
                                        }
                                        if (EquipmentUtils.canAddToBag(player, lootInfo)) {
                                            quality += 12;
                                            BigInteger sellPrice = BigIntegerUtil.multiply(level, BigIntegerUtil.fromInt(quality));
                                            equipText = equipText + " \u81ea\u52a8\u51fa\u552e\u83b7\u5f97<font color='#44bbff'>"
                                                    + BigIntegerFormatUtil.formatBigInteger(sellPrice) + "\u94f6\u5e01</font>";
                                            sellGold = BigIntegerUtil.add(sellGold, sellPrice);
                                            sellMsg = " (+" + BigIntegerFormatUtil.formatBigInteger(sellPrice) + ")";
                                        } else {
                                            JsonArrays.add(equipmentList, lootInfo);
                                            context.refiner.showBackpack(context);
                                            sellMsg = "";
                                        }
                                        lootMsg = equipText + "<br>";
                                    } else {
                                        sellMsg = "";
                                        lootMsg = "";
                                    }

                                    new BigInteger("0");
                                    String bossMsg;
                                    String mapProgressMsg;
                                    // Beating the boss on the highest floor raises it by one and
                                    // pays a fixed 200 gold plus (level + 50) * 20 + 500 pet
                                    // experience. Level 10 gives 1700.
                                    if (bossPending && bossFighting && (currentLevel
                                            == CodecUtil.decryptInt(JsonUtil.getString(endlessMode, "\u6700\u9ad8\u5c42\u6570"), ""))) {
                                        JsonUtil.setValue(endlessMode, "\u6700\u9ad8\u5c42\u6570",
                                                CodecUtil.encryptInt(CodecUtil.decryptInt(JsonUtil.getString(endlessMode,
                                                "\u6700\u9ad8\u5c42\u6570"), "") + 1, ""));
                                        context.toast.showMessage("\u65b0\u5730\u56fe\u5df2\u5f00\u542f", "", 0, 0);
                                        BigInteger petExp = BigIntegerUtil.add(BigIntegerUtil.multiply(BigIntegerUtil.fromInt(currentLevel + 50),
                                                BigIntegerUtil.fromInt(20)), BigIntegerUtil.fromInt(500));
                                        AttributeRefiner.addItem(context,
                                                EquipmentUtils.buildItem("\u5ba0\u7269\u7ecf\u9a8c\u4e39", BigIntegerUtil.toText(petExp)));

                                        BigInteger bossGold = BigIntegerUtil.parse("200");
                                        JsonUtil.setValue(player, "\u91d1\u5e01",
                                                CodecUtil.encryptBigInteger(BigIntegerUtil.add(CodecUtil.decryptBigInteger(JsonUtil.getString(context.saveData,
                                                "\u91d1\u5e01"), ""), bossGold), ""));
                                        bossMsg = "\u83b7\u5f97 <font color='#ff9900'>" + BigIntegerFormatUtil.formatBigInteger(bossGold)
                                                + "\u91d1\u5e01</font><br>\u83b7\u5f97 "
                                                + EquipmentUtils.getColoredItemName("\u5ba0\u7269\u7ecf\u9a8c\u4e39",
                                                "x" + BigIntegerUtil.toText(petExp)) + "<br>";
                                        // Auto-challenge moves the current floor to the new
                                        // highest floor and keeps the boss armed, so the run
                                        // continues boss to boss. Without it, the boss is disarmed
                                        // and retry is offered.
                                        if (autoChallenge) {
                                            JsonUtil.setValue(endlessMode, "\u5f53\u524d\u5c42\u6570",
                                                    JsonUtil.getString(endlessMode, "\u6700\u9ad8\u5c42\u6570"));
                                            currentLevel = CodecUtil.decryptInt(JsonUtil.getString(endlessMode, "\u5f53\u524d\u5c42\u6570"), "");
                                            bossPending = true;
                                            mapProgressMsg = "<font color='#00BB22'>\u65b0\u5730\u56fe\u5df2\u5f00\u542f\uff0c\u5c06\u81ea\u52a8\u6311\u6218\u65b0\u5730\u56fe\uff01</font><br>";
                                        } else {
                                            bossPending = false;
                                            context.ui.retryButton.setVisible(true);
                                            mapProgressMsg = "<font color='#00BB22'>\u65b0\u5730\u56fe\u5df2\u5f00\u542f\uff01</font><br>";
                                        }
                                        context.dungeonPanel.update(context);
                                        bossFighting = false;
                                    } else {
                                        // Any non-boss win on the highest floor in auto-challenge
                                        // arms the boss for the next fight.
                                        if (autoChallenge && (currentLevel
                                                == CodecUtil.decryptInt(JsonUtil.getString(endlessMode, "\u6700\u9ad8\u5c42\u6570"), ""))) {
                                            bossPending = true;
                                            context.ui.retryButton.setVisible(false);
                                            context.toast.showMessage("\u5373\u5c06\u81ea\u52a8\u6311\u6218\u9996\u9886", "", 0, 0);
                                        }
                                        mapProgressMsg = "";
                                        bossMsg = "";
                                    }

                                    JSONObject daily = (JSONObject) JsonUtil.get(player, "\u6bcf\u65e5\u4efb\u52a1");
                                    JsonUtil.setValue(daily, "\u51fb\u8d25\u6b21\u6570",
                                            context.addStr(JsonUtil.getString(daily, "\u51fb\u8d25\u6b21\u6570"), JsonArrays.size(enemies)));
                                    JSONObject sect = (JSONObject) JsonUtil.get((JSONObject) JsonUtil.get(player, "\u866b\u76df"),
                                            "\u4efb\u52a1");
                                    JsonUtil.setValue(sect, "\u51fb\u8d25\u6b21\u6570",
                                            context.addStr(JsonUtil.getString(sect, "\u51fb\u8d25\u6b21\u6570"), JsonArrays.size(enemies)));

                                    // Experience is ((level + 50) * 160 + 1000) * enemies and
                                    // silver is (level + 50) * 8 * enemies + 200. Level 10 with 3
                                    // enemies gives 31800 and 1640. BigInteger avoids int overflow
                                    // at high floors.
                                    BigInteger expValue = BigIntegerUtil.multiply(BigIntegerUtil.add(BigIntegerUtil.multiply(BigIntegerUtil.fromInt(currentLevel
                                            + 50), BigIntegerUtil.fromInt(160)), BigIntegerUtil.fromInt(1000)),
                                            BigIntegerUtil.fromInt(JsonArrays.size(enemies)));
                                    BigInteger goldValue = BigIntegerUtil.add(BigIntegerUtil.multiply(BigIntegerUtil.multiply(BigIntegerUtil.fromInt(currentLevel
                                            + 50), BigIntegerUtil.fromInt(8)), BigIntegerUtil.fromInt(JsonArrays.size(enemies))),
                                            BigIntegerUtil.fromInt(200));

                                    int levelBonusIdx = LevelConfig.getLevel();
                                    BigInteger[] levelBigThresholds = LevelConfig.levelBigThresholds;
                                    String vipBonusInfo;
                                    // Same percent bonus as the main map, also applied after
                                    // dividing by 100, so amounts under 100 get nothing.
                                    if (levelBonusIdx > 0) {
                                        vipBonusInfo = "<font color='#ffbb00'><b>+" + BigIntegerUtil.toText(levelBigThresholds[levelBonusIdx])
                                                + "%</b></font>";
                                        expValue = BigIntegerUtil.add(expValue,
                                                BigIntegerUtil.multiply(BigIntegerUtil.divide(expValue, HUNDRED), levelBigThresholds[levelBonusIdx]));
                                        goldValue = BigIntegerUtil.add(goldValue,
                                                BigIntegerUtil.multiply(BigIntegerUtil.divide(goldValue, HUNDRED), levelBigThresholds[levelBonusIdx]));
                                    } else {
                                        vipBonusInfo = "";
                                    }

                                    String rewardMsg = bossMsg + lootMsg + "\u83b7\u5f97 "
                                            + EquipmentUtils.highlightCyan(BigIntegerFormatUtil.formatBigInteger(expValue), "\u7ecf\u9a8c")
                                            + vipBonusInfo + " <font color='#44bbff'>" + BigIntegerFormatUtil.formatBigInteger(goldValue)
                                            + sellMsg + "\u94f6\u5e01</font>" + vipBonusInfo;
                                    addBattleMessage("<font color='#ff8800'><big>\u6218\u6597\u80dc\u5229\uff01</big></font><br>"
                                            + rewardMsg + "<br>" + mapProgressMsg
                                            + "1.5\u79d2\u540e\u8fdb\u5165\u65b0\u6218\u6597...<br>", 1);

                                    JsonUtil.setValue(player, "\u7ecf\u9a8c",
                                            context.addBigStr(JsonUtil.getString(player, "\u7ecf\u9a8c"), expValue));
                                    JsonUtil.setValue(player, "\u94f6\u5e01",
                                            CodecUtil.encryptBigInteger(BigIntegerUtil.add(CodecUtil.decryptBigInteger(JsonUtil.getString(context.saveData,
                                            "\u94f6\u5e01"), ""), BigIntegerUtil.add(goldValue, sellGold)), ""));
                                    StringLists.insert(battleMessages, 0, rewardMsg);
                                    break;
                                }
                                // Type 2 win: experience is ((level + 20) * 150 + 1000) per enemy
                                // and crystals are difficulty² * 12 + 12. Difficulty 3 gives 120.
                                case 2: {
                                    JSONObject player = context.saveData;
                                    int expValue = ((currentLevel + 20) * 150 + 1000) * JsonArrays.size(enemies);
                                    int difficulty = levelIndex;
                                    int crystalCount = difficulty * difficulty * 12 + 12;

                                    String rewardMsg = "\u83b7\u5f97 "
                                            + EquipmentUtils.highlightCyan(BigIntegerFormatUtil.formatInt(expValue), "\u7ecf\u9a8c")
                                            + "<br>\u83b7\u5f97 "
                                            + EquipmentUtils.getColoredItemName("\u9f99\u9ad3\u6676", "x" + IntFormatter.format(crystalCount));

                                    int remainingCount = CodecUtil.decryptInt(JsonUtil.getString(player,
                                            "\u9f99\u65cf\u5723\u589f\u6b21\u6570"), "");
                                    String retryInfo;
                                    // Auto-retry needs more than one attempt left, because this
                                    // win consumes one. Otherwise the battle stops.
                                    if (autoRetry && (remainingCount > 1)) {
                                        retryInfo = "1.5\u79d2\u540e\u81ea\u52a8\u91cd\u65b0\u6311\u6218...";
                                    } else {
                                        battleStopped = true;
                                        retryInfo = "";
                                    }
                                    String nextInfo = remainingCount <= 1
                                            ? "<font color='#ff8800'>\u6311\u6218\u6b21\u6570\u4e0d\u8db3\uff0c\u5df2\u505c\u6b62\u6218\u6597...</font>"
                                            : retryInfo;

                                    JSONObject daily = (JSONObject) JsonUtil.get(player, "\u6bcf\u65e5\u4efb\u52a1");
                                    JsonUtil.setValue(daily, "\u9f99\u65cf\u5723\u589f\u6b21\u6570",
                                            context.addStr(JsonUtil.getString(daily, "\u9f99\u65cf\u5723\u589f\u6b21\u6570"), 1));
                                    JSONObject sect = (JSONObject) JsonUtil.get((JSONObject) JsonUtil.get(player, "\u866b\u76df"),
                                            "\u4efb\u52a1");
                                    JsonUtil.setValue(sect, "\u9f99\u65cf\u5723\u589f\u6b21\u6570",
                                            context.addStr(JsonUtil.getString(sect, "\u9f99\u65cf\u5723\u589f\u6b21\u6570"), 1));

                                    addBattleMessage("<font color='#ff8800'><big>\u6218\u6597\u80dc\u5229\uff01</big></font><br>"
                                            + rewardMsg + "<br>" + nextInfo, 1);

                                    JsonUtil.setValue(player, "\u7ecf\u9a8c",
                                            CodecUtil.encryptBigInteger(BigIntegerUtil.add(CodecUtil.decryptBigInteger(JsonUtil.getString(context.saveData,
                                            "\u7ecf\u9a8c"), ""), BigIntegerUtil.parse(IntFormatter.format(expValue))), ""));
                                    // Consumes the attempt only after the rewards are assembled.
                                    // The stored count drops by exactly one per win.
                                    JsonUtil.setValue(player, "\u9f99\u65cf\u5723\u589f\u6b21\u6570",
                                            CodecUtil.encryptInt(remainingCount - 1, ""));
                                    AttributeRefiner.addItem(context,
                                            EquipmentUtils.buildItem("\u9f99\u9ad3\u6676", IntFormatter.format(crystalCount)));

                                    context.dragonPanel.refresh(context);
                                    StringLists.insert(battleMessages, 0, rewardMsg);
                                    break;
                                }
                                // Type 3 win: always advances the stored current floor by one and
                                // unlocks a new floor when the next one reaches both the highest
                                // floor and the fought level.
                                case 3: {
                                    JSONObject player = context.saveData;
                                    JSONObject darkDeep = (JSONObject) JsonUtil.get(player, "\u6697\u9ed1\u6df1\u6e0a");
                                    int currentFloor = CodecUtil.decryptInt(JsonUtil.getString(darkDeep, "\u5f53\u524d\u5c42\u6570"), "");
                                    int maxFloor = CodecUtil.decryptInt(JsonUtil.getString(darkDeep, "\u6700\u9ad8\u5c42\u6570"), "");
                                    // Experience is (floor + 12) * 140 + 1000, capped at 100000.
                                    // Floor 695 gives 99980, and floor 696 and above hit the cap.
                                    int expValue = (currentFloor + 12) * 140 + 1000;
                                    if (expValue > 100000) {
                                        expValue = 100000;
                                    }

                                    String rewardMsg = "\u83b7\u5f97 "
                                            + EquipmentUtils.highlightCyan(BigIntegerFormatUtil.formatInt(expValue), "\u7ecf\u9a8c")
                                            + "<br>\u83b7\u5f97 "
                                            + EquipmentUtils.getColoredItemName("\u6cd5\u5b9d\u7cbe\u534e", "x10");
                                    int nextFloor = currentFloor + 1;
                                    String progressInfo;
                                    // Unlocking pays one fragment instead of ten essence. The
                                    // highest floor is then raised to the next floor and saved
                                    // below.
                                    if ((nextFloor >= maxFloor) && (nextFloor >= currentLevel)) {
                                        rewardMsg = "\u83b7\u5f97 "
                                                + EquipmentUtils.highlightCyan(BigIntegerFormatUtil.formatInt(expValue), "\u7ecf\u9a8c")
                                                + "<br>\u83b7\u5f97 "
                                                + EquipmentUtils.getColoredItemName("\u6cd5\u5b9d\u788e\u7247", "x1");
                                        AttributeRefiner.addItem(context, EquipmentUtils.buildItem("\u6cd5\u5b9d\u788e\u7247", "1"));
                                        progressInfo = "<font color='#ffcc00'>\u6697\u9ed1\u6df1\u6e0a\u00b7\u7b2c" + nextFloor
                                                + "\u5c42</font>\u5df2\u5f00\u542f\uff01<br>";
                                        maxFloor = nextFloor;
                                    } else {
                                        AttributeRefiner.addItem(context, EquipmentUtils.buildItem("\u6cd5\u5b9d\u7cbe\u534e", "10"));
                                        progressInfo = "";
                                    }

                                    String nextInfo;
                                    // Without auto-challenge the battle stops after every floor.
                                    // With it, the next fight is the next floor.
                                    if (!autoChallenge) {
                                        battleStopped = true;
                                        nextInfo = "";
                                    } else {
                                        currentLevel = nextFloor;
                                        nextInfo = "1.5\u79d2\u540e<font color='#00bb22'>\u81ea\u52a8\u6311\u6218\u4e0b\u4e00\u5c42</font>...";
                                    }

                                    JSONObject daily = (JSONObject) JsonUtil.get(player, "\u6bcf\u65e5\u4efb\u52a1");
                                    JsonUtil.setValue(daily, "\u6697\u9ed1\u6df1\u6e0a\u6b21\u6570",
                                            context.addStr(JsonUtil.getString(daily, "\u6697\u9ed1\u6df1\u6e0a\u6b21\u6570"), 1));
                                    JSONObject sect = (JSONObject) JsonUtil.get((JSONObject) JsonUtil.get(player, "\u866b\u76df"),
                                            "\u4efb\u52a1");
                                    JsonUtil.setValue(sect, "\u6697\u9ed1\u6df1\u6e0a\u6b21\u6570",
                                            context.addStr(JsonUtil.getString(sect, "\u6697\u9ed1\u6df1\u6e0a\u6b21\u6570"), 1));

                                    addBattleMessage("<font color='#ff8800'><big>\u6218\u6597\u80dc\u5229\uff01</big></font><br>"
                                            + rewardMsg + "<br>" + progressInfo + nextInfo, 1);

                                    JsonUtil.setValue(player, "\u7ecf\u9a8c",
                                            CodecUtil.encryptBigInteger(BigIntegerUtil.add(CodecUtil.decryptBigInteger(JsonUtil.getString(context.saveData,
                                            "\u7ecf\u9a8c"), ""), BigIntegerUtil.parse(IntFormatter.format(expValue))), ""));
                                    JsonUtil.setValue(darkDeep, "\u5f53\u524d\u5c42\u6570", CodecUtil.encryptInt(nextFloor, ""));
                                    JsonUtil.setValue(darkDeep, "\u6700\u9ad8\u5c42\u6570", CodecUtil.encryptInt(maxFloor, ""));

                                    context.darkDeepPanel.update(context);
                                    StringLists.insert(battleMessages, 0, rewardMsg);
                                    break;
                                }
                                case 4: {
                                    JSONObject player = context.saveData;
                                    // Type 4 experience has a fixed factor of 3, independent of
                                    // the enemy count. Level 0 gives (40 * 140 + 2000) * 3 =
                                    // 22800.
                                    int expValue = ((currentLevel + 40) * 140 + 2000) * 3;
                                    int crystalCount = levelIndex + 1;

                                    BigInteger level = CodecUtil.decryptBigInteger(JsonUtil.getString(player, "\u7b49\u7ea7"), "");
                                    // Pet experience is levelIndex * 12 plus the player level
                                    // decoded from the save.
                                    BigInteger petExp = BigIntegerUtil.add(BigIntegerUtil.fromInt(levelIndex * 12), level);

                                    String rewardMsg = "\u83b7\u5f97 "
                                            + EquipmentUtils.highlightCyan(BigIntegerFormatUtil.formatInt(expValue), "\u7ecf\u9a8c")
                                            + "\u7ecf\u9a8c<br>\u83b7\u5f97 "
                                            + EquipmentUtils.getColoredItemName("\u795e\u9ad3\u6676\u9b44", "x" + IntFormatter.format(crystalCount))
                                            + "<br>\u83b7\u5f97 "
                                            + EquipmentUtils.getColoredItemName("\u5ba0\u7269\u7ecf\u9a8c\u4e39",
                                            "x" + BigIntegerUtil.toText(petExp));

                                    int remainingCount = CodecUtil.decryptInt(JsonUtil.getString(player,
                                            "\u5929\u52ab\u4e4b\u6218\u6b21\u6570"), "");
                                    String nextInfo;
                                    // Auto-retry continues only if another attempt remains after
                                    // this one is counted: used + 1 must stay below the maximum.
                                    if (autoRetry && (remainingCount + 1 < CodecUtil.decryptInt(SkillNames.maxChallenges, ""))) {
                                        nextInfo = "1.5\u79d2\u540e\u81ea\u52a8\u91cd\u65b0\u6311\u6218...";
                                    } else {
                                        battleStopped = true;
                                        nextInfo = "";
                                    }

                                    JSONObject daily = (JSONObject) JsonUtil.get(player, "\u6bcf\u65e5\u4efb\u52a1");
                                    JsonUtil.setValue(daily, "\u5929\u52ab\u4e4b\u6218\u6b21\u6570",
                                            context.addStr(JsonUtil.getString(daily, "\u5929\u52ab\u4e4b\u6218\u6b21\u6570"), 1));
                                    JSONObject sect = (JSONObject) JsonUtil.get((JSONObject) JsonUtil.get(player, "\u866b\u76df"),
                                            "\u4efb\u52a1");
                                    JsonUtil.setValue(sect, "\u5929\u52ab\u4e4b\u6218\u6b21\u6570",
                                            context.addStr(JsonUtil.getString(sect, "\u5929\u52ab\u4e4b\u6218\u6b21\u6570"), 1));

                                    addBattleMessage("<font color='#ff8800'><big>\u6218\u6597\u80dc\u5229\uff01</big></font><br>"
                                            + rewardMsg + "<br>" + nextInfo, 1);

                                    JsonUtil.setValue(player, "\u7ecf\u9a8c",
                                            CodecUtil.encryptBigInteger(BigIntegerUtil.add(CodecUtil.decryptBigInteger(JsonUtil.getString(context.saveData,
                                            "\u7ecf\u9a8c"), ""), BigIntegerUtil.parse(IntFormatter.format(expValue))), ""));
                                    JsonUtil.setValue(player, "\u5929\u52ab\u4e4b\u6218\u6b21\u6570",
                                            CodecUtil.encryptInt(remainingCount + 1, ""));
                                    AttributeRefiner.addItem(context,
                                            EquipmentUtils.buildItem("\u795e\u9ad3\u6676\u9b44", IntFormatter.format(crystalCount)));
                                    AttributeRefiner.addItem(context,
                                            EquipmentUtils.buildItem("\u5ba0\u7269\u7ecf\u9a8c\u4e39", BigIntegerUtil.toText(petExp)));

                                    context.bossPanel.loadBossList(context);
                                    StringLists.insert(battleMessages, 0, rewardMsg);
                                    break;
                                }
                                // Type 5 win: experience is (first enemy level * 140 + 1000) *
                                // enemies. The battle always stops afterwards.
                                case 5: {
                                    JSONObject player = context.saveData;
                                    JSONObject firstBoss = (JSONObject) JsonArrays.get(enemies, 0);
                                    BigInteger expValue = BigIntegerUtil.multiply(BigIntegerUtil.add(BigIntegerUtil.multiply(CodecUtil.decryptBigInteger(JsonUtil.getString(firstBoss,
                                            "\u7b49\u7ea7"), ""), BigIntegerUtil.parse("140")), BigIntegerUtil.parse("1000")),
                                            BigIntegerUtil.fromInt(JsonArrays.size(enemies)));

                                    String rewardMsg = "\u83b7\u5f97 "
                                            + EquipmentUtils.highlightCyan(BigIntegerFormatUtil.formatBigInteger(expValue), "\u7ecf\u9a8c")
                                            + "<br>\u83b7\u5f97 "
                                            + EquipmentUtils.getColoredItemName("\u6676\u77f3\u788e\u7247", "x10");

                                    addBattleMessage("<font color='#ff8800'><big>\u6311\u6218\u80dc\u5229\uff01</big></font><br>"
                                            + rewardMsg, 1);

                                    JSONObject daily = (JSONObject) JsonUtil.get(player, "\u6bcf\u65e5\u4efb\u52a1");
                                    JsonUtil.setValue(daily, "\u4ed9\u53e4\u4e4b\u5730\u6b21\u6570",
                                            context.addStr(JsonUtil.getString(daily, "\u4ed9\u53e4\u4e4b\u5730\u6b21\u6570"), 1));
                                    String announce = "<font color='#5898ED'>"
                                            + JsonUtil.getString(player, "\u540d\u79f0")
                                            + "</font>\u5728<font color='#31C9AD'>\u4ed9\u53e4\u4e4b\u5730</font>\u4e2d<font color='#ffbb00'>\u6218\u80dc\u4e86</font><font color='#5898ED'>"
                                            + JsonUtil.getString(firstBoss, "\u540d\u79f0") + "</font>";
                                    // Announces each distinct player and boss text once per
                                    // process. Repeat wins over the same boss are not rebroadcast.
                                    if (!ObjectLists.contains(announcedMessages, announce)) {
                                        context.announcer.announce(context, announce);
                                        ObjectLists.add(announcedMessages, announce);
                                    }

                                    JsonUtil.setValue(player, "\u7ecf\u9a8c",
                                            context.addBigStr(JsonUtil.getString(player, "\u7ecf\u9a8c"), expValue));
                                    AttributeRefiner.addItem(context, EquipmentUtils.buildItem("\u6676\u77f3\u788e\u7247", "10"));
                                    StringLists.insert(battleMessages, 0, rewardMsg);
                                    battleStopped = true;
                                    break;
                                }
                                case 6: {
                                    // Base amount per reward slot, matched by position with
                                    // indexTable. Both arrays need to stay the same length.
                                    int[] path = {1, 5, 1, 100, 2, 500};
                                    String[] indexTable = {"\u7eff\u6676\u77f3", "\u9ed1\u6676\u77f3",
                                            "\u6d17\u70bc\u77f3\u788e\u7247", "\u6676\u77f3\u788e\u7247",
                                            "\u6d41\u5149\u7075\u5b9d", "\u767e\u8349\u6db2"};
                                    int index = RandomUtil.nextInt(0, 5);
                                    // Every tenth floor above 0 forces reward slot 2 instead of
                                    // the random pick.
                                    if ((currentLevel % 10 == 0) && (currentLevel > 0)) {
                                        index = 2;
                                    }
                                    String selectedItem = indexTable[index];

                                    JSONObject player = context.saveData;
                                    JSONObject zhuQueMode = JsonUtil.getJsonObject(player, "\u6731\u96c0\u5927\u9646");
                                    int baseExp = ((currentLevel + 100) * 300 + 2000) * JsonArrays.size(enemies);
                                    // The amount scales by levelIndex / 10 + 1 in integer steps.
                                    // levelIndex 25 in slot 5 gives 3 * 500 = 1500.
                                    int itemCount = (levelIndex / 10 + 1) * path[index];

                                    String rewardMsg = "\u83b7\u5f97 "
                                            + EquipmentUtils.highlightCyan(BigIntegerFormatUtil.formatInt(baseExp), "\u7ecf\u9a8c")
                                            + "<br>\u83b7\u5f97 "
                                            + EquipmentUtils.getColoredItemName(selectedItem, "x" + IntFormatter.format(itemCount));

                                    int challengeCount = CodecUtil.decryptInt(JsonUtil.getString(zhuQueMode, "\u6311\u6218\u6b21\u6570"), "");
                                    new BigInteger("0");
                                    String bonusInfo;
                                    String extraInfo;
                                    String mapProgressMsg;

                                    // Boss win on the highest floor raises it by one, pays 1000
                                    // gold and moves the current floor to it.
                                    if (bossPending && bossFighting && (currentLevel
                                            == CodecUtil.decryptInt(JsonUtil.getString(zhuQueMode, "\u6700\u9ad8\u5c42\u6570"), ""))) {
                                        JsonUtil.setValue(zhuQueMode, "\u6700\u9ad8\u5c42\u6570",
                                                CodecUtil.encryptInt(CodecUtil.decryptInt(JsonUtil.getString(zhuQueMode,
                                                "\u6700\u9ad8\u5c42\u6570"), "") + 1, ""));
                                        context.toast.showMessage("\u65b0\u5730\u56fe\u5df2\u5f00\u542f", "", 0, 0);
                                        BigInteger extraGold = BigIntegerUtil.parse("1000");
                                        JsonUtil.setValue(player, "\u91d1\u5e01",
                                                CodecUtil.encryptBigInteger(BigIntegerUtil.add(CodecUtil.decryptBigInteger(JsonUtil.getString(context.saveData,
                                                "\u91d1\u5e01"), ""), extraGold), ""));
                                        bonusInfo = "\u83b7\u5f97 <font color='#ff9900'>" + BigIntegerFormatUtil.formatBigInteger(extraGold)
                                                + "\u91d1\u5e01</font><br>";
                                        JsonUtil.setValue(zhuQueMode, "\u5f53\u524d\u5c42\u6570",
                                                JsonUtil.getString(zhuQueMode, "\u6700\u9ad8\u5c42\u6570"));
                                        currentLevel = CodecUtil.decryptInt(JsonUtil.getString(zhuQueMode, "\u5f53\u524d\u5c42\u6570"), "");
                                        context.dungeonPanel.update(context);
                                        if (BoolUtil.check(autoChallenge)) {
                                            context.ui.retryButton.setVisible(true);
                                            bossPending = false;
                                            battleStopped = true;
                                            extraInfo = "<font color='#00BB22'>\u65b0\u5730\u56fe\u5df2\u5f00\u542f\uff01</font><br>";
                                            mapProgressMsg = "<font color='#ff8800'>\u6218\u6597\u5df2\u7ed3\u675f\uff01</font>";
                                        } else {
                                            bossPending = true;
                                            bossFighting = false;
                                            context.ui.retryButton.setVisible(false);
                                            mapProgressMsg = "1.5\u79d2\u540e\u81ea\u52a8\u6311\u6218\u9996\u9886...";
                                            extraInfo = "<font color='#00BB22'>\u65b0\u5730\u56fe\u5df2\u5f00\u542f\uff0c\u5c06\u81ea\u52a8\u6311\u6218\u65b0\u5730\u56fe\uff01</font><br>";
                                        }
                                    } else if (!bossPending && !autoChallenge || currentLevel
                                            != CodecUtil.decryptInt(JsonUtil.getString(zhuQueMode, "\u6700\u9ad8\u5c42\u6570"), "")) {
                                        if (!autoChallenge) {
                                            if (BoolUtil.check(autoChallenge)) {
                                                if (currentLevel == CodecUtil.decryptInt(JsonUtil.getString(zhuQueMode,
                                                        "\u6700\u9ad8\u5c42\u6570"), "")) {
                                                    context.ui.retryButton.setVisible(true);
                                                } else {
                                                    context.ui.retryButton.setVisible(false);
                                                }
                                                bossFighting = false;
                                                bossPending = false;
                                                battleStopped = true;
                                                mapProgressMsg = "<font color='#ff8800'>\u6218\u6597\u5df2\u7ed3\u675f\uff01</font>";
                                            } else {
                                                mapProgressMsg = "1.5\u79d2\u540e\u81ea\u52a8\u6311\u6218...";
                                            }
                                            bonusInfo = "";
                                            extraInfo = "";
                                        } else {
                                            bossPending = false;
                                            bossFighting = false;
                                            context.ui.retryButton.setVisible(false);
                                            mapProgressMsg = "1.5\u79d2\u540e\u81ea\u52a8\u91cd\u590d\u6311\u6218...";
                                            bonusInfo = "";
                                            extraInfo = "";
                                        }
                                    } else {
                                        bossPending = true;
                                        bossFighting = false;
                                        context.ui.retryButton.setVisible(false);
                                        mapProgressMsg = "1.5\u79d2\u540e\u81ea\u52a8\u6311\u6218\u9996\u9886...";
                                        bonusInfo = "";
                                        extraInfo = "";
                                    }

                                    // Runs after the branches above and overrides their message:
                                    // with one attempt or fewer left before this win's deduction,
                                    // the battle stops.
                                    if (challengeCount <= 1) {
                                        battleStopped = true;
                                        mapProgressMsg = "<font color='#ff8800'>\u6311\u6218\u6b21\u6570\u4e0d\u8db3\uff0c\u5df2\u505c\u6b62\u6218\u6597...</font>";
                                    }

                                    addBattleMessage("<font color='#ff8800'><big>\u6218\u6597\u80dc\u5229\uff01</big></font><br>"
                                            + bonusInfo + rewardMsg + "<br>" + extraInfo + mapProgressMsg, 1);

                                    JsonUtil.setValue(player, "\u7ecf\u9a8c",
                                            CodecUtil.encryptBigInteger(BigIntegerUtil.add(CodecUtil.decryptBigInteger(JsonUtil.getString(context.saveData,
                                            "\u7ecf\u9a8c"), ""), BigIntegerUtil.parse(IntFormatter.format(baseExp))), ""));
                                    // Deducts one attempt per win regardless of the branch taken.
                                    JsonUtil.setValue(zhuQueMode, "\u6311\u6218\u6b21\u6570",
                                            CodecUtil.encryptInt(challengeCount - 1, ""));
                                    AttributeRefiner.addItem(context, EquipmentUtils.buildItem(selectedItem, IntFormatter.format(itemCount)));
                                    context.dungeonPanel.update(context);
                                    StringLists.insert(battleMessages, 0, rewardMsg);
                                    break;
                                }
                                default:
                                    break;
                            }
                            // Runs once after any win type, including an unknown type that grants
                            // nothing.
                            context.refreshPlayerInfo();
                        }
                        // A loss always ends auto-challenge and auto-retry. Types 0 and 1 then
                        // undo the stop below and keep fighting at the same level.
                        if (battleResult == 2) {
                            autoChallenge = false;
                            autoRetry = false;
                            battleStopped = true;

                            // A loss during auto-skip turns it off, so later fights are played out
                            // step by step.
                            if (autoSkip) {
                                context.toast.showMessage("\u6218\u6597\u5931\u8d25\uff1a\u81ea\u52a8\u8df3\u8fc7\u6218\u6597\u5df2\u505c\u6b62",
                                        "", 0, 0);
                                context.ui.autoSkipView.setText("\u81ea\u52a8\u8df3\u8fc7:\u5173");
                                autoSkip = false;
                            }

                            switch (battleType) {
                                case 0:
                                    battleStopped = false;
                                    addBattleMessage("<font color='#ff0000'><big>\u6218\u6597\u5931\u8d25\uff01</big></font><br>\u65e0\u6cd5\u83b7\u5f97\u5956\u52b1\uff01<br>1.5\u79d2\u540e\u8fdb\u5165\u65b0\u6218\u6597...<br>",
                                            1);
                                    break;
                                case 1:
                                    battleStopped = false;
                                    addBattleMessage("<font color='#ff0000'><big>\u6218\u6597\u5931\u8d25\uff01</big></font><br>\u65e0\u6cd5\u83b7\u5f97\u5956\u52b1\uff01<br>1.5\u79d2\u540e\u8fdb\u5165\u65b0\u6218\u6597...<br>",
                                            1);
                                    break;
                                // Type 5 counts a loss as a daily attempt and always broadcasts
                                // it, with no dedup, unlike the win announcement.
                                case 5: {
                                    JSONObject player = context.saveData;
                                    JSONObject daily = (JSONObject) JsonUtil.get(player, "\u6bcf\u65e5\u4efb\u52a1");
                                    JSONObject firstBoss = (JSONObject) JsonArrays.get(enemies, 0);
                                    JsonUtil.setValue(daily, "\u4ed9\u53e4\u4e4b\u5730\u6b21\u6570",
                                            context.addStr(JsonUtil.getString(daily, "\u4ed9\u53e4\u4e4b\u5730\u6b21\u6570"), 1));
                                    context.announcer.announce(context,
                                            "<font color='#5898ED'>" + JsonUtil.getString(player, "\u540d\u79f0")
                                            + "</font>\u5728<font color='#31C9AD'>\u4ed9\u53e4\u4e4b\u5730</font>\u4e2d\u6311\u6218<font color='#5898ED'>"
                                            + JsonUtil.getString(firstBoss, "\u540d\u79f0")
                                            + "</font>\u65f6\u4e0d\u654c\uff0c\u6700\u7ec8<font color='#ff0000'>\u8d25\u5317</font>");
                                    addBattleMessage("<font color='#ff0000'><big>\u6311\u6218\u5931\u8d25\uff01</big></font><br>\u5b9e\u529b\u6709\u5f85\u63d0\u9ad8\uff01<br>",
                                            1);
                                    break;
                                }
                                default:
                                    addBattleMessage("<font color='#ff0000'><big>\u6218\u6597\u5931\u8d25\uff01</big></font><br>\u65e0\u6cd5\u83b7\u5f97\u5956\u52b1\uff0c\u5df2\u505c\u6b62\u6218\u6597\uff01<br>",
                                            1);
                                    break;
                            }
                            // A lost boss fight disarms the boss, so the next fight is an ordinary
                            // one.
                            if (bossPending && bossFighting) {
                                bossPending = false;
                                bossFighting = false;
                            }
                            StringLists.insert(battleMessages, 0,
                                    "<font color='#ff0000'>\u6218\u6597\u5931\u8d25</font>:\u65e0\u6cd5\u83b7\u5f97\u5956\u52b1\uff01");
                            context.defeatPanel.showDefeat(context);
                        }
                        // Every win or loss refreshes the display and queues a save of the whole
                        // save data.
                        context.refreshDisplay();
                        GameSaveManager.saveSaveDataAsync(JsonUtil.toJsonString(context.saveData, 0));
                    }
                    // Runs on every combat step, not only at the end. battlePhase is 1 during a
                    // fight and 0 after it ends.
                    refreshControls(context, battlePhase);
                    return;
                }
                // Reached when either team is empty after initialisation. Clearing phaseStarted
                // rebuilds both teams after 3 idle steps.
                context.toast.showMessage("\u961f\u4f0d\u6570\u636e\u51fa\u9519:"
                        + IntFormatter.format(JsonArrays.size(allies)) + " - "
                        + IntFormatter.format(JsonArrays.size(enemies)), "", 0, 0);
                phaseStarted = false;
                phaseDelay = 3L;
            }
        });
    }
}
