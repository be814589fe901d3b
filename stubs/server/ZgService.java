package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import cn.uc.gamesdk.UCGameSdk;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Zg SDK server (a game's sign-in/pay server): device init, channel login
 * verification, channel pay orders, reward-ad orders and crash reports, kept in memory and checked.
 * Codes: 0 ok, 1001 channel session not valid, 1002 not logged in, 1003 unknown user, 1004 unknown
 * order, 1005 bad request.
 */
public final class ZgService implements HttpHandler {

    static final class User {
        final int uid;
        final String channelAccount;
        final String uname;
        final int gid;
        volatile String token;

        User(int uid, String channelAccount, int gid) {
            this.uid = uid;
            this.channelAccount = channelAccount;
            this.uname = "uc_" + channelAccount;
            this.gid = gid;
        }
    }

    /** devices that called init, by device id and oaid */
    public static final List<String> DEVICES = new CopyOnWriteArrayList<>();
    /** channel pay orders by cpOrderId: the request's goods id and amount */
    public static final Map<String, String> ORDERS = new ConcurrentHashMap<>();
    /** reward-ad orders by billno: the game's cp_order_id */
    public static final Map<String, String> REWARD_ORDERS = new ConcurrentHashMap<>();
    /** reward-ad orders that a checkOrder call confirmed */
    public static final List<String> CHECKED_REWARD_ORDERS = new CopyOnWriteArrayList<>();
    /** crash reports as received */
    public static final List<String> CRASHES = new CopyOnWriteArrayList<>();

    private static final Map<String, User> USERS_BY_ACCOUNT = new ConcurrentHashMap<>();
    private static final Map<Integer, User> USERS_BY_UID = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_UID = new AtomicInteger(10001);
    private static final String PAY_KEY = new BigInteger(130, new SecureRandom()).toString(32);

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = StandInServer.params(exchange);
        String path = exchange.getRequestURI().getPath().substring("/sdk/".length());
        JSONObject reply;
        try {
            switch (path) {
                case "init":
                    DEVICES.add(params.get("did") + "/" + params.get("oaid"));
                    reply = ok(new JSONObject().put("tgid", params.get("tgid")));
                    break;
                case "login":
                    reply = login(params);
                    break;
                case "pay":
                    reply = pay(params);
                    break;
                case "rewardAd":
                    reply = "order".equals(params.get("act")) ? rewardOrder(params) : checkRewardOrder(params);
                    break;
                case "crash":
                    CRASHES.add(params.get("crashInfo"));
                    reply = ok(new JSONObject());
                    break;
                default:
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
            }
        } catch (JSONException | RuntimeException e) {
            reply = error(1005, "请求参数错误");
        }
        StandInServer.reply(exchange, reply);
    }

    /** data: the channel's login data; the session id is checked with the channel. */
    private static JSONObject login(Map<String, String> params) throws JSONException {
        JSONObject data = new JSONObject(params.get("data"));
        String account = UCGameSdk.verifySession(data.optString("sid"));
        if (account == null) {
            return error(1001, "渠道登录校验失败");
        }
        int gid = Integer.parseInt(params.get("gid"));
        User user = USERS_BY_ACCOUNT.computeIfAbsent(account, new java.util.function.Function<String, User>() {
            @Override
            public User apply(String key) {
                User created = new User(NEXT_UID.getAndIncrement(), key, gid);
                USERS_BY_UID.put(created.uid, created);
                return created;
            }
        });
        user.token = UUID.randomUUID().toString().replace("-", "");
        return ok(new JSONObject().put("uid", user.uid).put("uname", user.uname).put("gid", user.gid).put("token", user.token));
    }

    /** A channel pay order for a logged-in user, answered with the signed channel pay fields. */
    private static JSONObject pay(Map<String, String> params) throws JSONException {
        User user = USERS_BY_UID.get(Integer.parseInt(params.get("uid")));
        if (user == null || user.token == null || !user.token.equals(params.get("token"))) {
            return error(1002, "请先登录");
        }
        int amount = Integer.parseInt(params.get("amount"));
        if (amount <= 0) {
            return error(1005, "金额错误");
        }
        String cpOrderId = "ZG" + System.currentTimeMillis() + NEXT_UID.getAndIncrement();
        ORDERS.put(cpOrderId, params.get("goodsId") + "/" + amount);
        JSONObject fields = new JSONObject()
                .put("callbackInfo", params.get("orderId"))
                .put("notifyUrl", "http://127.0.0.1:" + StandInServer.PORT + "/sdk/notify")
                .put("cpOrderId", cpOrderId)
                .put("accountId", user.channelAccount)
                .put("amount", String.format(Locale.ROOT, "%d.00", amount));
        fields.put("signType", "MD5").put("sign", GrService.md5("accountId=" + user.channelAccount + "amount=" + fields.getString("amount")
                + "callbackInfo=" + fields.getString("callbackInfo") + "cpOrderId=" + cpOrderId
                + "notifyUrl=" + fields.getString("notifyUrl") + PAY_KEY));
        return ok(fields);
    }

    private static JSONObject rewardOrder(Map<String, String> params) throws JSONException {
        if (!USERS_BY_UID.containsKey(Integer.parseInt(params.get("uid")))) {
            return error(1003, "用户不存在");
        }
        String billno = "AD" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        REWARD_ORDERS.put(billno, params.get("cp_order_id"));
        return ok(new JSONObject().put("billno", billno));
    }

    private static JSONObject checkRewardOrder(Map<String, String> params) throws JSONException {
        String billno = params.get("billno");
        if (!REWARD_ORDERS.containsKey(billno)) {
            return error(1004, "订单不存在");
        }
        CHECKED_REWARD_ORDERS.add(billno);
        return ok(new JSONObject().put("billno", billno));
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("code", 0).put("msg", "ok").put("data", data);
    }

    private static JSONObject error(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
