package com.sylevel.battle;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;

import app.util.PeriodicTimer;
import org.json.JSONArray;

/**
 * Process-wide battle state held only in mutable static fields, so every reader and writer shares
 * one copy and nothing here guards concurrent access.
 */
public class BattleState {
    /**
     * 属性中文名称
     */
    public static String[] ATTRIBUTE_NAMES = { "生命", "防御", "攻击", "穿透", "抗暴", "精力", "速度", "生命回复" };

    /**
     * 定时器
     */
    public static PeriodicTimer ticker = new PeriodicTimer();

    public static long tickDelay = 5L;

    /**
     * Hexadecimal 0x78 equals 120.
     */
    public static int speedSetting = 0x78;
    public static boolean timerStarted = false;
    public static boolean isPreviewing = false;
    public static boolean autoSkip = false;
    public static int tickCounter = 0;

    /**
     * Starts empty, never null.
     */
    public static JSONArray allies = new JSONArray();

    public static JSONArray enemies = new JSONArray();
    public static long phaseDelay = 0L;
    public static boolean phaseStarted = false;

    public static int battleResult = 0;
    public static boolean battleActive = false;

    public static boolean playerFirst = true;
    public static boolean battleStopped = false;

    public static ArrayList<String> battleLog = new ArrayList<>();
    public static ArrayList<String> battleHistory = new ArrayList<>();
    public static ArrayList<String> battleMessages = new ArrayList<>();

    public static int roundCount = 0;

    public static int turnCount = 0;
    public static int currentLevel = 0;
    public static int battlePhase = 0;
    public static int idleCounter = 0;
    public static boolean bossPending = false;
    public static boolean bossFighting = false;
    public static int battleType = 0;

    public static BigInteger ZERO = new BigInteger("0");
    /**
     * Despite its name this starts at one and, being a mutable static, may be reassigned
     * elsewhere.
     */
    public static BigInteger autoSkipCost = new BigInteger("1");
    public static BigInteger TEN = new BigInteger("10");
    public static BigInteger HUNDRED = new BigInteger("100");
    public static BigDecimal zeroDecimal = new BigDecimal("0");
    public static BigDecimal ONE_DECIMAL = new BigDecimal("1");
    public static BigDecimal HUNDRED_DECIMAL = new BigDecimal("100");
    /**
     * Created when the class first loads, so CodecUtil must be usable by then; these hold encoded
     * forms of "0" and "1" for code that stores numbers as encoded strings.
     */
    public static String ZERO_VALUE = CodecUtil.encryptString("0", "");
    public static String ONE_VALUE = CodecUtil.encryptString("1", "");
    public static boolean autoRetry = false;
    public static boolean autoChallenge = false;
    public static JSONArray bonusItems = new JSONArray();
    /**
     * Holds the same list object as Rewards.keyList, not a copy, so changes through either name
     * show in both.
     */
    private static ArrayList<Object> bonusKeys = Rewards.keyList;
    public static JSONArray messages = new JSONArray();
    private static ArrayList<Object> announcedMessages = new ArrayList<>();
    private static boolean inBattle = false;
    private static boolean logActive = false;
    private static boolean simulating = false;

}
