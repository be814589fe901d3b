/*
 * All state lives in static concurrent maps and sets that every request shares, keyed by account
 * name, session id, device id, phone or token. handle answers the sign-in, registration and
 * recovery actions directly and passes the rest to sessionAction, which answers null for a name it
 * does not list and a failure for a dead session. Replies are built from GrService.ok and fail. A
 * successful phone registration, reset check or bind removes the used code from SMS. find_pwd
 * succeeds only after a matching find_pwd_check and uses that permission up. bind_phone succeeds
 * only after bind_phone_code has stored pendingPhone.
 */
package server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Gr platform's account service (part of a game's sign-in server): accounts,
 * sessions, per-device login history, registration, SMS codes it issues and checks (the SMS box
 * a test reads is {@link #SMS}), password recovery and the login verification.
 * Passwords arrive as the client's MD5 and are kept that way.
 */
public final class GrAccounts {

    static final class Account {
        final int uid;
        final String name;
        volatile String password;
        volatile String phone = "";
        volatile boolean resetAllowed;
        volatile String pendingPhone;
        volatile String realName = "";
        volatile String idCard = "";
        /** gift hd to the code this account claimed */
        final Map<String, String> giftCodes = new ConcurrentHashMap<>();

        Account(int uid, String name, String password) {
            this.uid = uid;
            this.name = name;
            this.password = password;
        }
    }

    static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    /** session id (phpsessid) to account */
    static final Map<String, Account> SESSIONS = new ConcurrentHashMap<>();
    /** device id to the accounts that logged in on it, newest first */
    static final Map<String, List<String>> HISTORY = new ConcurrentHashMap<>();
    /** phone to the last code sent to it: the SMS a user would read */
    public static final Map<String, String> SMS = new ConcurrentHashMap<>();
    /** login tokens issued by the verification, token to account */
    static final Map<String, Account> TOKENS = new ConcurrentHashMap<>();

    /** gifts on offer: hd, name, content, whether a bound phone is needed */
    static final String[][] GIFTS = {
            {"newbie", "新手礼包", "金币x1000，体力x50", "0"},
            {"bindphone", "绑定手机礼包", "钻石x100", "1"},
    };
    /** notices: notice_id, title, content */
    static final String[][] NOTICES = {
            {"1", "开服公告", "新服今日10点开启，欢迎加入！"},
            {"2", "维护公告", "本周三凌晨2点至6点停服维护。"},
    };
    /** account name to the notice ids it has read */
    public static final Map<String, java.util.Set<String>> READ_NOTICES = new ConcurrentHashMap<>();
    /** activation codes the operator handed out and not yet used */
    public static final java.util.Set<String> ACTIVE_CODES = ConcurrentHashMap.newKeySet();

    static {
        while (ACTIVE_CODES.size() < 5) {
            ACTIVE_CODES.add(Long.toString(Math.abs(new SecureRandom().nextLong()), 36).substring(0, 8).toUpperCase());
        }
    }
    /** gift codes already handed out */
    static final java.util.Set<String> ISSUED_GIFT_CODES = ConcurrentHashMap.newKeySet();

    private static final AtomicInteger NEXT_UID = new AtomicInteger(200001);
    private static final SecureRandom RANDOM = new SecureRandom();

    /** One user/sdk_passport.php action, or null for an action this service does not know. */
    static JSONObject handle(String action, Map<String, String> params) throws JSONException {
        switch (action) {
            case "login":
                return login(params);
            case "history_account":
                return history(params.get("device_id"));
            case "logout":
                return SESSIONS.remove(String.valueOf(params.get("phpsessid"))) != null ? GrService.ok() : GrService.fail("登录已失效");
            case "fast_reg":
                return fastRegister();
            case "reg":
                return register(params.get("user_name"), params.get("password"));
            case "reg_phone_code":
                return phoneCode(params.get("phone"), null);
            case "reg_phone":
                return phoneRegister(params);
            case "find_pwd_code":
                return phoneCode(params.get("phone"), ACCOUNTS.get(String.valueOf(params.get("user_name"))));
            case "find_pwd_check":
                return checkResetCode(params);
            case "find_pwd":
                return resetPassword(params);
            default:
                return sessionAction(action, params);
        }
    }

    private static JSONObject login(Map<String, String> params) throws JSONException {
        Account account = ACCOUNTS.get(String.valueOf(params.get("user_name")));
        if (account == null) {
            return GrService.fail("账号不存在").put("error", -1);
        }
        if (!account.password.equals(params.get("password"))) {
            return GrService.fail("密码错误").put("error", -1);
        }
        String session = UUID.randomUUID().toString().replace("-", "");
        SESSIONS.put(session, account);
        List<String> names = HISTORY.computeIfAbsent(String.valueOf(params.get("device_id")), id -> new ArrayList<>());
        synchronized (names) {
            names.remove(account.name);
            names.add(0, account.name);
        }
        return GrService.ok().put("uid", String.valueOf(account.uid)).put("uname", account.name).put("sessionid", session)
                .put("phone_number", account.phone).put("bindPhone", account.phone.isEmpty() ? "0" : "1")
                .put("fcm", account.idCard.isEmpty() ? "0" : "1").put("hidewindow", 0).put("check_verified", 0)
                .put("red_packet_url", "http://127.0.0.1:" + StandInServer.PORT + "/gr/h5/redpacket");
    }

    private static JSONObject history(String deviceId) throws JSONException {
        JSONArray data = new JSONArray();
        List<String> names = HISTORY.getOrDefault(String.valueOf(deviceId), new ArrayList<>());
        synchronized (names) {
            for (String name : names) {
                data.put(new JSONObject().put("u", name).put("p", ""));
            }
        }
        return GrService.ok().put("data", data);
    }

    private static JSONObject fastRegister() throws JSONException {
        String name;
        do {
            name = "gr" + (100000 + RANDOM.nextInt(900000));
        } while (ACCOUNTS.containsKey(name));
        StringBuilder password = new StringBuilder();
        while (password.length() < 8) {
            password.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(RANDOM.nextInt(31)));
        }
        ACCOUNTS.put(name, new Account(NEXT_UID.getAndIncrement(), name, GrService.md5(password.toString())));
        return GrService.ok().put("uname", name).put("pwd", password);
    }

    private static JSONObject register(String name, String password) throws JSONException {
        if (name == null || !name.matches("[0-9a-zA-Z_]{6,18}")) {
            return GrService.fail("账号须为6-18位字母、数字或下划线").put("error", -1);
        }
        if (ACCOUNTS.putIfAbsent(name, new Account(NEXT_UID.getAndIncrement(), name, password)) != null) {
            return GrService.fail("该账号已被注册").put("error", -1);
        }
        return GrService.ok().put("msg", "注册成功");
    }

    /** Sends a code to the phone: for registration (no account) or to an account's bound phone. */
    private static JSONObject phoneCode(String phone, Account forAccount) throws JSONException {
        if (phone == null || !phone.matches("1[3-9]\\d{9}")) {
            return GrService.fail("手机号格式错误");
        }
        if (forAccount == null && ACCOUNTS.containsKey(phone)) {
            return GrService.fail("该手机号已注册");
        }
        if (forAccount != null && !phone.equals(forAccount.phone)) {
            return GrService.fail("账号与绑定手机不符");
        }
        SMS.put(phone, String.valueOf(100000 + RANDOM.nextInt(900000)));
        return GrService.ok().put("msg", "验证码已发送");
    }

    private static boolean codeMatches(Map<String, String> params) {
        String code = SMS.get(String.valueOf(params.get("phone")));
        return code != null && code.equals(params.get("code"));
    }

    private static JSONObject phoneRegister(Map<String, String> params) throws JSONException {
        String phone = params.get("phone");
        if (!codeMatches(params)) {
            return GrService.fail("验证码错误").put("error", -1);
        }
        Account account = new Account(NEXT_UID.getAndIncrement(), phone, params.get("password"));
        account.phone = phone;
        if (ACCOUNTS.putIfAbsent(phone, account) != null) {
            return GrService.fail("该手机号已注册").put("error", -1);
        }
        SMS.remove(phone);
        return GrService.ok().put("msg", "注册成功");
    }

    private static JSONObject checkResetCode(Map<String, String> params) throws JSONException {
        Account account = ACCOUNTS.get(String.valueOf(params.get("user_name")));
        if (account == null || !String.valueOf(params.get("phone")).equals(account.phone) || !codeMatches(params)) {
            return GrService.fail("验证码错误");
        }
        SMS.remove(account.phone);
        account.resetAllowed = true;
        return GrService.ok();
    }

    private static JSONObject resetPassword(Map<String, String> params) throws JSONException {
        Account account = ACCOUNTS.get(String.valueOf(params.get("user_name")));
        if (account == null || !account.resetAllowed) {
            return GrService.fail("请先验证手机");
        }
        account.password = params.get("password");
        account.resetAllowed = false;
        return GrService.ok();
    }

    /** The actions of a logged-in user; a missing or dead session fails. */
    private static JSONObject sessionAction(String action, Map<String, String> params) throws JSONException {
        Account account = SESSIONS.get(String.valueOf(params.get("phpsessid")));
        switch (action) {
            case "bind_phone_code":
            case "bind_phone":
            case "change_pwd":
            case "setFcm":
            case "verifyActCode":
            case "gamecode":
            case "get_gamecode":
            case "notice":
            case "notice_read":
                if (account == null) {
                    return GrService.fail("登录已失效，请重新登录");
                }
                break;
            default:
                return null;
        }
        switch (action) {
            case "bind_phone_code":
                String phone = params.get("phone");
                if (phone == null || !phone.matches("1[3-9]\\d{9}")) {
                    return GrService.fail("手机号格式错误");
                }
                for (Account other : ACCOUNTS.values()) {
                    if (phone.equals(other.phone)) {
                        return GrService.fail("该手机号已绑定其他账号");
                    }
                }
                account.pendingPhone = phone;
                SMS.put(phone, String.valueOf(100000 + RANDOM.nextInt(900000)));
                return GrService.ok().put("msg", "验证码已发送");
            case "bind_phone":
                String pending = account.pendingPhone;
                if (pending == null || !String.valueOf(params.get("code")).equals(SMS.get(pending))) {
                    return GrService.fail("验证码错误");
                }
                SMS.remove(pending);
                account.phone = pending;
                account.pendingPhone = null;
                return GrService.ok().put("msg", "绑定成功");
            case "change_pwd":
                if (!account.name.equals(params.get("user_name")) || !account.password.equals(params.get("old_password"))) {
                    return GrService.fail("原密码错误");
                }
                account.password = params.get("password");
                return GrService.ok().put("msg", "修改成功");
            case "setFcm":
                String name = String.valueOf(params.get("truename"));
                String idCard = String.valueOf(params.get("idcard"));
                if (!name.matches("[\\u4e00-\\u9fa5]{2,6}") || !validIdCard(idCard)) {
                    return new JSONObject().put("ret", -100).put("msg", "姓名或身份证号不正确");
                }
                account.realName = name;
                account.idCard = idCard;
                return GrService.ok().put("status", 2);
            case "verifyActCode":
                if (!GrService.deviceSigned(params)) {
                    return GrService.fail("签名错误");
                }
                return ACTIVE_CODES.remove(String.valueOf(params.get("code"))) ? GrService.ok().put("msg", "激活成功")
                        : GrService.fail("激活码无效");
            case "gamecode":
                JSONArray gifts = new JSONArray();
                for (String[] gift : GIFTS) {
                    gifts.put(new JSONObject().put("hd", gift[0]).put("name", gift[1]).put("content", gift[2])
                            .put("is_bp", Integer.parseInt(gift[3])).put("code", account.giftCodes.getOrDefault(gift[0], "")));
                }
                return GrService.ok().put("data", gifts);
            case "get_gamecode":
                return claimGift(account, String.valueOf(params.get("hd")));
            case "notice_read":
                for (String[] notice : NOTICES) {
                    if (notice[0].equals(params.get("notice_id"))) {
                        READ_NOTICES.computeIfAbsent(account.name, key -> ConcurrentHashMap.newKeySet()).add(notice[0]);
                        return GrService.ok();
                    }
                }
                return GrService.fail("消息不存在");
            default:
                JSONArray notices = new JSONArray();
                for (String[] notice : NOTICES) {
                    notices.put(new JSONObject().put("notice_id", notice[0]).put("title", notice[1]).put("content", notice[2]));
                }
                return GrService.ok().put("data", notices);
        }
    }

    /** A gift's code, handed out once: the account gets its own code again on a second claim. */
    private static JSONObject claimGift(Account account, String hd) throws JSONException {
        for (String[] gift : GIFTS) {
            if (gift[0].equals(hd)) {
                if ("1".equals(gift[3]) && account.phone.isEmpty()) {
                    return new JSONObject().put("ret", "0").put("msg", "请先绑定手机").put("code", "");
                }
                String code = account.giftCodes.computeIfAbsent(hd, key -> {
                    String fresh;
                    do {
                        fresh = key.toUpperCase() + (10000000 + RANDOM.nextInt(90000000));
                    } while (!ISSUED_GIFT_CODES.add(fresh));
                    return fresh;
                });
                return new JSONObject().put("ret", "1").put("code", code);
            }
        }
        return new JSONObject().put("ret", "0").put("msg", "礼包不存在").put("code", "");
    }

    /** An 18-character resident ID: 17 digits, a check character per GB 11643, a real birth date. */
    static boolean validIdCard(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) {
            return false;
        }
        try {
            java.time.LocalDate.parse(id.substring(6, 14), java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
            return true;
        } catch (java.time.format.DateTimeParseException e) {
            return false;
        }
    }

    /** The login verification (GR_AUTH_URL): a live session of the named user gets a token. */
    static JSONObject auth(Map<String, String> params) throws JSONException {
        Account account = SESSIONS.get(String.valueOf(params.get("sessionid")));
        if (account == null || !String.valueOf(account.uid).equals(params.get("uid"))) {
            return GrService.fail("登录已失效，请重新登录");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, account);
        return GrService.ok().put("data", new JSONObject().put("userID", account.uid).put("username", account.name)
                .put("sdkUserID", String.valueOf(account.uid)).put("token", token)
                .put("bindPhone", account.phone.isEmpty() ? "0" : "1").put("phone_number", account.phone)
                .put("fcm", account.idCard.isEmpty() ? "0" : "1").put("check_verified", 0).put("verified_pop", 0).put("hidewindow", 0));
    }
}
