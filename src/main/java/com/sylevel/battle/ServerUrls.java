/*
 * Builds every server endpoint once, when the class loads. baseUrl takes the battle.server system
 * property when it is set, and otherwise a string decrypted by SecureStrings. Each other URL is
 * then concatenated from baseUrl in declaration order, so reassigning baseUrl later leaves the
 * URLs that were already built unchanged.
 */
package com.sylevel.battle;

public class ServerUrls {
	
	// 基础URL
    public static String baseUrl = System.getProperty("battle.server") != null ? System.getProperty("battle.server") : SecureStrings.decryptString("TOSENRC474EF8FE53BC647FA57814FF19FB241DF3FFD1EEF503453674C617CD60579AE0D", "czzj2024");
	public static String serverUrl = baseUrl + "server.php";
	
	// 认证相关URL
	public static String loginUrl = baseUrl + "login/user?";
	
	// 游戏数据查询URL
	public static String xianguListUrl = baseUrl + "xiangu/plist.php";
	public static String rankListUrl = baseUrl + "rank/plist.php";
	public static String arenaRankListUrl = baseUrl + "rank/aplist.php";
	public static String mailListUrl = baseUrl + "mail/mlist.php";
	
	// 邮件相关URL
	public static String cdkUrl = baseUrl + "mail/cdk.php";
	
	// 其他功能URL
	public static String monitorListUrl = baseUrl + "monitor/plist.php";
	public static String vipBanListUrl = baseUrl + "vipban/plist.php";
	/** Remote config (VIP lists, ban list, forced update, notice), read with ?mode=get. */
	public static String configUrl = vipBanListUrl;
	public static String chatUrl = baseUrl + "/chat/t/chat.php";
	
	// 云存储URL
	public static String cloudUrl = baseUrl + "/cloud/";
	/**
	 * uploadUrl builds on cloudUrl, so cloudUrl must stay declared above it.
	 */
	public static String uploadUrl = cloudUrl + "up.php";
	
	// 服务器时间URL
	public static String timeUrl = baseUrl + "time.php?pass=YOUR_TIME_PASS";
}
