package com.sylevel.battle;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's server (not rebuilt here): a small HTTP server on this machine that
 * answers the endpoints of ServerUrls in the formats the client parses. Encrypted replies use the
 * client's own AesUtil scheme and key; all state is kept in memory. Start it in-process with
 * {@link #start(int)} (0 = a free port) and point the client at {@link #baseUrl()}.
 */
public class StandInServer {
    public static final String[] ZONES = {"测试1区", "测试2区"};
    private final HttpServer http;
    private final Map<String, JSONObject> accounts = new HashMap<>();
    private final List<JSONObject> chat = new ArrayList<>();
    private final JSONArray mails = new JSONArray();
    private final JSONArray codes = new JSONArray();
    private final Map<String, Map<String, JSONObject>> ranks = new HashMap<>();
    private final Map<String, JSONObject> monitor = new LinkedHashMap<>();
    private final Map<String, JSONArray> mapPlayers = new LinkedHashMap<>();
    private final JSONArray battleLog = new JSONArray();
    private final Map<String, JSONArray> lists = new HashMap<>();
    private final Map<String, byte[]> cloud = new HashMap<>();

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    /** Under a folder, as the client's chat and cloud URLs add a second slash ("…//cloud/…"), and the
     *  JDK's server refuses a request path that starts with "//". */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/game/";
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] reply;
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/").replaceFirst("^/game/", "/");
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/cloud/base/")) {
                reply = cloud.get(URLDecoder.decode(path.substring("/cloud/base/".length()), "UTF-8"));
                if (reply == null) {
                    send(ex, 404, new byte[0]);
                    return;
                }
            } else {
                reply = answer(path, q, ex).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            reply = ("{\"msg\":\"服务器错误\",\"hint\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        send(ex, 200, reply);
    }

    private synchronized String answer(String path, Map<String, String> q, HttpExchange ex) throws Exception {
        switch (path) {
            case "/server.php":
                return aes(new JSONObject().put("服区列表", new JSONArray(ZONES)).put("强更版本", 0).put("下载链接", ""));
            case "/login/user":
                return login(q);
            case "/time.php":
                return aes(new JSONObject().put("time", System.currentTimeMillis() / 1000)
                        .put("date", new SimpleDateFormat("yyyy/MM/dd").format(new Date())));
            case "/vipban/plist.php":
                return vipBan(q);
            case "/monitor/plist.php":
                if ("up".equals(q.get("mode"))) {
                    JSONObject row = new JSONObject(AesUtil.decrypt(q.get("data")));
                    monitor.put(row.optString("账号"), row);
                    return aes(new JSONObject().put("msg", "上传成功"));
                }
                return aes(new JSONObject().put("msg", new JSONArray().put("获取成功"))
                        .put("data", new JSONObject().put("plist", new JSONArray(monitor.values()))));
            case "/mail/mlist.php":
                return mailList(mails, q);
            case "/mail/cdk.php":
                return mailList(codes, q);
            case "/rank/plist.php":
            case "/rank/aplist.php":
                JSONObject me = new JSONObject(AesUtil.decrypt(q.get("data")));
                me.put("time", System.currentTimeMillis() / 1000);
                String board = "/rank/plist.php".equals(path) ? q.get("server") : "";
                ranks.computeIfAbsent(board, k -> new LinkedHashMap<>()).put(me.optString("账号"), me);
                return aes(new JSONObject().put("msg", "获取成功").put("data", new JSONObject()
                        .put("plist", new JSONArray(ranks.get(board).values()))));
            case "/xiangu/plist.php":
                return immortalMap(q);
            case "/chat/t/chat.php":
                return chat(q);
            case "/cloud/find.php":
                return cloud.containsKey(q.get("so"))
                        ? new JSONObject().put("msg", "查找成功").put("date", new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date())).toString()
                        : "{\"msg\":\"未找到\"}";
            case "/cloud/up.php":
                Map.Entry<String, byte[]> file = multipartFile(ex);
                cloud.put(file.getKey(), file.getValue());
                return "{\"msg\":\"上传成功\"}";
            default:
                return "{\"msg\":\"未知接口\"}";
        }
    }

    private String login(Map<String, String> q) throws Exception {
        String user = q.get("user");
        JSONObject account = accounts.get(user);
        JSONObject reply = new JSONObject();
        if ("bindtap".equals(q.get("type"))) {
            if (account == null) return reply.put("msg", "0").put("hint", "账号不存在").toString();
            account.put("tapid", q.get("tapid"));
            return reply.put("msg", "1").put("hint", "绑定成功").toString();
        }
        if (account == null) {
            account = new JSONObject().put("pass", q.get("pass")).put("key", Long.toHexString(user.hashCode() * 31L + 7));
            accounts.put(user, account);
        } else if (!account.getString("pass").equals(q.get("pass"))) {
            return reply.put("msg", "0").put("hint", "密码错误").toString();
        }
        reply.put("ip", "127.0.0.1").put("key", account.getString("key")).put("time", System.currentTimeMillis() / 1000);
        if ("login".equals(q.get("type"))) {
            if (!account.has("tapid")) return reply.put("msg", "0").put("hint", "请先授权TapTap登录").toString();
            reply.put("tapid", account.getString("tapid"));
        }
        return reply.put("msg", "1").put("hint", "登录成功").toString();
    }

    private String vipBan(Map<String, String> q) throws Exception {
        String[] names = {"v1", "v2", "v3", "v4", "v5", "v6", "v7", "v8", "v9", "v10", "v11", "封号", "免广告"};
        if ("set".equals(q.get("mode"))) {
            JSONArray list = lists.computeIfAbsent(q.get("list"), k -> new JSONArray());
            String user = AesUtil.decrypt(q.get("user"));
            if ("add".equals(q.get("op"))) list.put(user);
            for (int i = list.length() - 1; "del".equals(q.get("op")) && i >= 0; i--) {
                if (user.equals(list.optString(i))) list.remove(i);
            }
        }
        JSONObject data = new JSONObject();
        for (String name : names) data.put(name, lists.getOrDefault(name, new JSONArray()));
        data.put("强更版本", 0).put("强更提示", "").put("公告", "<p>欢迎</p>").put("公告版本", "1");
        return aes(new JSONObject().put("msg", "获取成功").put("data", data));
    }

    private String mailList(JSONArray items, Map<String, String> q) throws Exception {
        String mode = q.get("mode");
        if ("gmup".equals(mode)) {
            items.put(new JSONObject(AesUtil.decrypt(q.get("data"))));
        } else if ("gmmove".equals(mode)) {
            String code = new JSONObject(AesUtil.decrypt(q.get("data"))).optString("编码");
            for (int i = items.length() - 1; i >= 0; i--) {
                if (code.equals(items.getJSONObject(i).optString("编码"))) items.remove(i);
            }
        }
        return aes(new JSONObject().put("msg", "获取成功").put("data", items));
    }

    private String immortalMap(Map<String, String> q) throws Exception {
        String zone = q.get("server");
        JSONArray players = mapPlayers.computeIfAbsent(zone, k -> new JSONArray());
        if (q.containsKey("data")) {
            JSONArray team = new JSONArray(AesUtil.decrypt(q.get("data")));
            JSONObject me = team.getJSONObject(0);
            JSONArray old = removePlayer(players, me.optString("账号"));
            // the server keeps each player's place and record: a load sends none, a newcomer starts at 仙古广场 in peace
            String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
            JSONObject kept = old != null ? old.getJSONObject(0) : new JSONObject().put("x", 20).put("y", 40).put("状态", "0")
                    .put("单挑", "无").put("胜场", 0).put("败场", 0).put("挑战记录", new JSONArray());
            for (String key : new String[]{"x", "y", "状态", "单挑", "胜场", "败场", "挑战记录", "挑战次数", "刷新时间"}) {
                if (!me.has(key) && kept.has(key)) me.put(key, kept.get(key));
            }
            if (!today.equals(me.optString("刷新时间"))) me.put("刷新时间", today).put("挑战次数", 10);
            players.put(team);
            if ("fight".equals(q.get("mode"))) {
                boolean won = "胜利".equals(AesUtil.decrypt(q.get("w")));
                JSONArray enemyTeam = removePlayer(players, AesUtil.decrypt(q.get("euser")));
                JSONObject enemy = enemyTeam.getJSONObject(0);
                players.put(enemyTeam);
                String line = me.optString("名称") + " 挑战 " + enemy.optString("名称") + " " + (won ? "胜利" : "落败");
                me.put("挑战次数", me.optInt("挑战次数") - 1).put(won ? "胜场" : "败场", me.optInt(won ? "胜场" : "败场") + 1);
                enemy.put(won ? "败场" : "胜场", enemy.optInt(won ? "败场" : "胜场") + 1);
                me.getJSONArray("挑战记录").put(line);
                enemy.getJSONArray("挑战记录").put(line);
                battleLog.put(line);
            }
        }
        return aes(new JSONObject().put("msg", "获取成功")
                .put("data", new JSONObject().put("plist", players).put("clist", battleLog)));
    }

    /** Takes the account's team off the map; returns it, or null. */
    private static JSONArray removePlayer(JSONArray players, String user) throws Exception {
        for (int i = players.length() - 1; i >= 0; i--) {
            if (user.equals(players.getJSONArray(i).getJSONObject(0).optString("账号"))) return (JSONArray) players.remove(i);
        }
        return null;
    }

    private String chat(Map<String, String> q) throws Exception {
        if ("do".equals(q.get("do"))) {
            chat.add(0, new JSONObject().put("user", q.get("user")).put("name", q.get("name"))
                    .put("item", q.get("item")).put("data", q.get("data")));
            return "{\"msg\":\"发送成功\"}";
        }
        return new JSONObject().put("msg", "ok").put("list", new JSONArray(chat)).toString();
    }

    private static String aes(JSONObject json) {
        return AesUtil.encrypt(json.toString());
    }

    /** Query values as sent: '+' stays '+', since the client puts Base64 text in unencoded. */
    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(k, URLDecoder.decode(v.replace("+", "%2B"), "UTF-8"));
        }
        return map;
    }

    /** The one file part of a multipart/form-data body: its file name and bytes. */
    private static Map.Entry<String, byte[]> multipartFile(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int head = text.indexOf("filename=\"");
        String name = text.substring(head + 10, text.indexOf('"', head + 10));
        int start = text.indexOf("\r\n\r\n", head) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        byte[] data = new byte[end - start];
        System.arraycopy(body, start, data, 0, data.length);
        return new java.util.AbstractMap.SimpleEntry<>(new String(name.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), data);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
