package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Gr platform server (a game's sign-in/pay server), under /gr/: activation,
 * device private keys, protocol and bind-phone rules, accounts and login verification
 * ({@link GrAccounts}), customer-service info, version check, behaviour and role uploads, pay orders,
 * channels and pay pages (orders stay unpaid unless a test calls {@link #markPaid}).
 * Requests are checked (known game, signature) and kept in memory.
 * Answers use the platform's convention: ret 1 ok, ret 0 with msg on failure.
 */
public final class GrService implements HttpHandler {

    /** the games this platform knows: app id to app key (the game's GR_APPID / GR_APPKEY) */
    public static final Map<String, String> GAMES = new ConcurrentHashMap<>(Map.of("1001", "7f3c9a1e5b2d4c68a0e1f9b3d5c7e2a4"));
    /** the newest version of each game; an older client is asked to update, forced when marked so */
    public static final Map<String, String> LATEST_VERSION = new ConcurrentHashMap<>(Map.of("1001", "1.0.0"));
    public static volatile boolean forceUpdate = false;

    /** activations received (tongji.php), as gid/oaid/shouquan */
    public static final List<String> ACTIVATIONS = new CopyOnWriteArrayList<>();
    /** behaviour ids received (event.php) */
    public static final List<String> BEHAVIOURS = new CopyOnWriteArrayList<>();
    /** role uploads received (getUserInfo.php), as dataType/roleID */
    public static final List<String> ROLES = new CopyOnWriteArrayList<>();
    /** pay orders: order id to {account, price, paid 0/1} */
    public static final Map<String, String[]> ORDERS = new ConcurrentHashMap<>();
    /** pay channels this game hides: "alipay", "wx" */
    public static final java.util.Set<String> HIDDEN_PAY_CHANNELS = ConcurrentHashMap.newKeySet();
    /** device id to the private key issued to it */
    static final Map<String, String> DEVICE_KEYS = new ConcurrentHashMap<>();

    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = StandInServer.params(exchange);
        String path = exchange.getRequestURI().getPath().substring("/gr".length());
        JSONObject reply;
        try {
            switch (path) {
                case "/tongji.php":
                    reply = activate(params);
                    break;
                case "/user_protocol.php":
                case "/h5/kf":
                case "/h5/kf_qq":
                case "/h5/minigame":
                case "/h5/redpacket":
                case "/pay/h5":
                    StandInServer.reply(exchange, "text/html", page(path, params));
                    return;
                case "/user/auth.php":
                    reply = GrAccounts.auth(params);
                    break;
                case "/user/sdk_passport.php":
                    reply = passport(params);
                    break;
                case "/api/kf.php":
                    reply = customerService(params);
                    break;
                case "/user/version_update.php":
                    reply = versionUpdate(params);
                    break;
                case "/event.php":
                    BEHAVIOURS.add(params.get("sdk_action_id"));
                    reply = ok();
                    break;
                case "/getUserInfo.php":
                    reply = roleUpload(params);
                    break;
                case "/pay/sdk/index.php":
                    reply = pay(params);
                    break;
                default:
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
            }
        } catch (JSONException | RuntimeException e) {
            reply = fail("请求参数错误");
        }
        StandInServer.reply(exchange, reply);
    }

    /** The platform's web pages: agreement, customer service, mini game, red packet. */
    private static String page(String path, Map<String, String> params) {
        String title;
        switch (path) {
            case "/user_protocol.php":
                title = "2".equals(params.get("type")) ? "隐私政策" : "用户协议";
                break;
            case "/h5/kf":
            case "/h5/kf_qq":
                title = "在线客服";
                break;
            case "/h5/minigame":
                title = "小游戏";
                break;
            case "/pay/h5":
                String[] order = ORDERS.get(String.valueOf(params.get("orderid")));
                title = order == null ? "订单不存在" : "支付 " + order[1] + " 元";
                break;
            default:
                title = "红包活动";
        }
        return "<html><head><meta charset=\"utf-8\"></head><body><h3>" + title + "</h3><p>" + params + "</p></body></html>";
    }

    private static JSONObject activate(Map<String, String> params) throws JSONException {
        if (!GAMES.containsKey(params.get("gid"))) {
            return fail("游戏不存在");
        }
        ACTIVATIONS.add(params.get("gid") + "/" + params.get("oaid") + "/" + params.get("shouquan"));
        return ok();
    }

    private static JSONObject passport(Map<String, String> params) throws JSONException {
        if (!signed(params) && !deviceSigned(params)) {
            return fail("签名错误");
        }
        switch (String.valueOf(params.get("do"))) {
            case "getprivkey":
                String key = DEVICE_KEYS.computeIfAbsent(params.get("device_id"), id -> new BigInteger(128, RANDOM).toString(16));
                return ok().put("pri_k2", key);
            case "getRegisterProtocolState":
                return ok().put("data", new JSONObject().put("state", 1).put("mobile_reg_state", 1).put("protocol_pre_state", "1"));
            case "getGameBindPhoneGiftRule":
                return ok().put("data", new JSONObject().put("state", 1));
            default:
                JSONObject reply = GrAccounts.handle(String.valueOf(params.get("do")), params);
                return reply != null ? reply : fail("未知操作");
        }
    }

    private static JSONObject customerService(Map<String, String> params) throws JSONException {
        String gameId = params.get("gameid");
        if (!GAMES.containsKey(gameId)) {
            return fail("游戏不存在");
        }
        String base = "http://127.0.0.1:" + StandInServer.PORT + "/gr/h5";
        return ok().put("phonenum", "400-000-" + gameId)
                .put("contact_url", base + "/kf?gameid=" + gameId + "&user=" + params.getOrDefault("userName", "")
                        + "&role=" + params.getOrDefault("roleId", ""))
                .put("qq_url", base + "/kf_qq?gameid=" + gameId)
                .put("state", 1)
                .put("xyx_info", new JSONObject().put("game_link", base + "/minigame?gameid=" + gameId)
                        .put("pop_time", 0).put("gift_code", ""));
    }

    private static JSONObject versionUpdate(Map<String, String> params) throws JSONException {
        String gameId = params.get("game_id");
        String version = params.get("version");
        if (!md5(version + params.get("time") + gameId).equals(params.get("sign"))) {
            return fail("签名错误");
        }
        String latest = LATEST_VERSION.get(gameId);
        if (latest == null) {
            return fail("游戏不存在");
        }
        int update = latest.equals(version) ? 0 : forceUpdate ? 2 : 1;
        return ok().put("update", update).put("msg", update == 0 ? "" : "新版本 " + latest + " 已发布")
                .put("url", "http://127.0.0.1:" + StandInServer.PORT + "/gr/h5/download?gameid=" + gameId);
    }

    private static JSONObject roleUpload(Map<String, String> params) throws JSONException {
        String appId = params.get("appid");
        if (!GAMES.containsKey(appId) || !md5(appId + params.get("time") + params.get("mtype")).equals(params.get("sign"))) {
            return fail("签名错误");
        }
        ROLES.add(params.get("dataType") + "/" + params.get("roleID"));
        return ok();
    }

    private static JSONObject pay(Map<String, String> params) throws JSONException {
        if (!signed(params)) {
            return fail("签名错误");
        }
        String action = String.valueOf(params.get("do"));
        if ("gameInfo".equals(action)) {
            return ok().put("exchange_rate", "10").put("b_name", "元宝").put("name", "元宝")
                    .put("appid", params.get("appid")).put("appkey", "").put("rate", 10);
        }
        GrAccounts.Account account = GrAccounts.SESSIONS.get(String.valueOf(params.get("phpsessid")));
        if (account == null) {
            return fail("请先登录");
        }
        String[] order = ORDERS.get(String.valueOf(params.get("orderid")));
        switch (action) {
            case "order":
                int price;
                try {
                    price = Integer.parseInt(String.valueOf(params.get("price")));
                } catch (NumberFormatException e) {
                    price = 0;
                }
                if (price <= 0) {
                    return new JSONObject().put("ret", "0").put("msg", "充值金额不正确").put("popup", 0);
                }
                String orderId = "GR" + System.currentTimeMillis() + RANDOM.nextInt(1000);
                ORDERS.put(orderId, new String[]{account.name, String.valueOf(price), "0"});
                return new JSONObject().put("ret", "1").put("msg", "").put("orderId", orderId).put("extension", "")
                        .put("discount", "").put("paidAmount", String.valueOf(price)).put("popup", 0);
            case "pay_type":
                boolean hideAlipay = HIDDEN_PAY_CHANNELS.contains("alipay");
                boolean hideWx = HIDDEN_PAY_CHANNELS.contains("wx");
                return new JSONObject().put("ret", hideAlipay && hideWx ? "0" : "1").put("hide_alipay", hideAlipay ? 1 : 0)
                        .put("hide_wx", hideWx ? 1 : 0).put("hide_union_pay", 1).put("alipay_way", 1);
            case "wxpay":
            case "alipay":
                if (order == null || !order[0].equals(account.name)) {
                    return fail("订单不存在");
                }
                String way = "wxpay".equals(action) ? "weixin_h5" : "alipay_h5";
                String payPage = "http://127.0.0.1:" + StandInServer.PORT + "/gr/pay/h5?orderid=" + params.get("orderid") + "&way=" + way;
                return ok().put("msg", "ok").put("orderid", params.get("orderid")).put("pay_url", payPage).put("pay_way", way)
                        .put("referer_url", "wxpay".equals(action) ? "http://127.0.0.1:" + StandInServer.PORT + "/gr/" : JSONObject.NULL);
            case "order_status":
                if (order == null || !order[0].equals(account.name)) {
                    return fail("订单不存在");
                }
                return ok().put("data", new JSONObject().put("status", Integer.parseInt(order[2])));
            default:
                return fail("未知操作");
        }
    }

    /** Billing: an order becomes paid only through this call, which a test makes. */
    public static boolean markPaid(String orderId) {
        String[] order = ORDERS.get(orderId);
        if (order == null) {
            return false;
        }
        // This call is the only code here that sets an order's paid flag; the /pay/h5 page only
        // shows the order and changes nothing, so order_status answers 0 until a test calls this.
        order[2] = "1";
        return true;
    }

    /** appid, time, udid and sign = md5(appid + time + udid + the private key issued to that device) */
    static boolean deviceSigned(Map<String, String> params) {
        String key = DEVICE_KEYS.get(String.valueOf(params.get("udid")));
        return key != null && md5(params.get("appid") + params.get("time") + params.get("udid") + key).equals(params.get("sign"));
    }

    /** appid, time and sign = md5(appid + time + appkey) of a known game */
    static boolean signed(Map<String, String> params) {
        String key = GAMES.get(String.valueOf(params.get("appid")));
        return key != null && md5(params.get("appid") + params.get("time") + key).equals(params.get("sign"));
    }

    static JSONObject ok() throws JSONException {
        return new JSONObject().put("ret", 1).put("msg", "");
    }

    static JSONObject fail(String msg) {
        try {
            return new JSONObject().put("ret", 0).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
