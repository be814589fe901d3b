/*
 * Builds the parameter maps for the SDK's server actions and sends them through XUtilsManager,
 * with one method per action. Most methods start from a signed base map inherited from
 * BaseService, add an action name under "do" along with session and device fields, and merge
 * getBaseMap() last, so its entries win on any key clash. Session values come from the login
 * stored in GrBaseInfo and device values from PhoneModel's static fields, so login and device
 * collection must have run before those values are filled. Some methods wrap the caller's callback
 * to turn the JSON "ret" field into onResponse or onFailure; others pass a bean class to
 * XUtilsManager for parsing.
 */
package com.solsavio.sdk.service;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.solsavio.sdk.bean.AlreadyReadBean;
import com.solsavio.sdk.bean.CoinInfo;
import com.solsavio.sdk.bean.CustomerBean;
import com.solsavio.sdk.bean.GiftBean;
import com.solsavio.sdk.bean.GiftCodeBean;
import com.solsavio.sdk.bean.GrBaseInfo;
import com.solsavio.sdk.bean.GrSDKBehavior;
import com.solsavio.sdk.bean.GrUpdateBean;
import com.solsavio.sdk.bean.GrUserExtraData;
import com.solsavio.sdk.bean.KfBean;
import com.solsavio.sdk.bean.LoginReturn;
import com.solsavio.sdk.bean.MsgBean;
import com.solsavio.sdk.bean.PhoneModel;
import com.solsavio.sdk.bean.PrivateKeyResult;
import com.solsavio.sdk.bean.ProtocolBean;
import com.solsavio.sdk.common.GrSDK;
import com.solsavio.sdk.imp.XUtilsManager;
import com.solsavio.sdk.interfaces.HttpCallBack;
import com.solsavio.sdk.utils.AppUtils;
import com.solsavio.sdk.utils.LogUtil;
import com.solsavio.sdk.utils.MD5Util;
import com.solsavio.sdk.utils.NetWorkUtil;
import com.solsavio.sdk.utils.PhoneUtil;
import com.solsavio.sdk.utils.SPUtil;
import com.solsavio.sdk.utils.ScreenUtils;
import com.solsavio.sdk.utils.ToastUtils;
import com.solsavio.sdk.utils.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 通用的服务类
 * 用于获取一些配置信息，日常开关等
 */
public class SystemService extends BaseService {

    /**
     * Lazily created single instance, shared by every caller of getInstance.
     */
    private static SystemService mInstance;

    /**
     * Private, so instances come only from getInstance.
     */
    private SystemService() {

    }

    public static SystemService getInstance() {
        // The first call creates the instance; later calls return the same object.
        if (mInstance == null) {
            mInstance = new SystemService();
        }
        return mInstance;
    }

    /**
     * Returns a lowercase hex MD5 signature over the sorted, URL-encoded parameters plus a hash
     * derived from game_id. The map is only read, so callers add the "sign" key afterwards.
     */
    private String ksort(Map<String, Object> params, String game_id) {
        String sign = "";
        int count = params.size();
        // Copies the key set into an array sized by params.size() so that it can be sorted.
        String[] keys = new String[count];
        Set<String> strings = params.keySet();
        int i = 0;
        for (String str : strings) {
            keys[i] = str;
            i++;
        }
        // Sorting fixes the key order, so the signature does not depend on HashMap iteration
        // order.
        Arrays.sort(keys);
        String encodedParams = "";
        for (String key : keys) {
            // String concatenation appends a null value as the text "null".
            encodedParams += key + "=" + params.get(key) + "&";
        }
        // Drops the trailing "&"; for example, keys a and b with values 1 and 2 become "a=1&b=2".
        encodedParams = encodedParams.substring(0, encodedParams.length() - 1);
        try {
            // The JVM always supports UTF-8, so the catch is not expected to run; if it did, the
            // unencoded string would be signed.
            encodedParams = URLEncoder.encode(encodedParams, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Encoding also escaped the = and & separators. Restoring them leaves only the characters
        // inside keys and values encoded, so a space becomes "+" and non-ASCII text becomes
        // percent-escaped UTF-8 bytes.
        encodedParams = encodedParams.replace("%3D", "=");
        encodedParams = encodedParams.replace("%26", "&");

        // Hashes a salt string that embeds game_id; the lowercase hash becomes the secret tail of
        // the signed text.
        String md5Game_pwd = MD5Util.getMD5String(String.format("SIGN_SALT_PREFIX#%s#SIGN_SALT_SUFFIX", game_id)).toLowerCase();

        // Worked example: sorted pairs "do=getInfo&game_id=7&role_id=&server_id=" become
        // "do=getInfo&game_id=7&role_id=&server_id=&" followed by the salt hash, and that whole
        // string is hashed again.
        String sign_end = encodedParams + "&" + md5Game_pwd;

        sign = MD5Util.getMD5String(sign_end).toLowerCase();
        return sign;
    }

    /**
     * SDK激活接口
     *
     * @param context  上下文
     * @param activate 是否激活
     */
    public void activateGame(Context context, boolean activate, int taskId,
                             HttpCallBack httpCallBack) {
        // Sends the activation statistics as a GET to tongji.php on the statistics domain, with an
        // empty aweme id.
        Map<String, Object> paramMap = activateGameParams(context, activate, "");
        XUtilsManager.getInstance().getHttp(taskId, GrSDK.getInstance().getDomainTj() + "/tongji.php", paramMap, httpCallBack);
    }

    public void activateGame(Context context, String gameAweme, int taskId,
                             HttpCallBack httpCallBack) {
        // This overload always reports activate as true, so device parameters are included, and it
        // forwards the given aweme id.
        Map<String, Object> paramMap = activateGameParams(context, true, gameAweme);
        XUtilsManager.getInstance().getHttp(taskId, GrSDK.getInstance().getDomainTj() + "/tongji.php", paramMap, httpCallBack);
    }

    /**
     * Assembles the activation payload from the identifiers in GrBaseInfo, the cached hardware
     * fields in PhoneModel, and live readings of the kernel version, battery and OAID. Each call
     * returns a new map, and nothing here is signed.
     */
    public Map activateGameParams(Context context, boolean activate, String gameAweme) {
        String gameId = GrBaseInfo.getInstance().getAppId();
        String agentId = GrBaseInfo.getInstance().getAgentId();
        String siteId = GrBaseInfo.getInstance().getSiteId();
        String channelId = GrBaseInfo.getInstance().getChannelId();
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("ref", context.getPackageName());
        paramMap.put("uid", agentId);
        paramMap.put("gid", gameId);
        paramMap.put("shouquan", activate);
        paramMap.put("game_aweme_id", gameAweme);
        paramMap.put("sid", siteId);
        paramMap.put("channelID", channelId);
        // step "3", adagent "2" and platform "GR" are fixed values on every activation request.
        paramMap.put("step", "3");
        paramMap.put("adagent", "2");
        // The empty-string prefix turns the value into text, so a null is sent as "null".
        paramMap.put("android_version", "" + PhoneModel.system);
        paramMap.put("kernel_version", "" + Util.getKernelVersion());
        paramMap.put("battery", PhoneUtil.getBattery(context));
        paramMap.put("game_version", PhoneModel.app_version);
        paramMap.put("oaid", "" + Util.getMSADeviceParams());

        String device_params = "";
        // Device parameters are gathered only when activation is granted; otherwise cplaceid is
        // sent as an empty string.
        if (activate) {
            device_params = Util.getDeviceParams();
        }
        paramMap.put("cplaceid", device_params);
        paramMap.put("model", PhoneModel.device_model);
        paramMap.put("memory", PhoneModel.memory);
        paramMap.put("remain_memory", PhoneModel.remain_memory);
        paramMap.put("cpu_name", PhoneModel.processor_model);
        paramMap.put("cpu_count", PhoneModel.cpu_count);
        paramMap.put("cpu_max_frequency", PhoneModel.cpu_max_frequency);
        paramMap.put("disk_size", PhoneModel.disk_size);
        paramMap.put("remain_disk_size", PhoneModel.remain_disk_size);//剩余虚拟存储空间
        paramMap.put("resolution", PhoneModel.screen_resolution);
        paramMap.put("network", PhoneModel.network);
        paramMap.put("baseband", PhoneModel.baseband);
        paramMap.put("platform", "GR");
        paramMap.put("is_root", "" + PhoneModel.isRoot);
        return paramMap;
    }

    public void verifyActiveCode(String code, int taskId, final HttpCallBack httpCallBack) {
        // Starts from the time-signed base map rather than the plain signed map used by the other
        // passport calls.
        Map<String, Object> paramMap = new HashMap<String, Object>(getTimeSignBaseMap());
        LoginReturn loginReturn = GrBaseInfo.getInstance().getSessionObj();
        // Without a stored login, the method only logs and returns, and neither callback method is
        // called.
        if (loginReturn == null) {
            LogUtil.i("SDK_TAG", "loginReturn == null");
            return;
        }
        paramMap.put("do", "verifyActCode");
        paramMap.put("user_name", loginReturn.getUname());
        paramMap.put("code", code);
        paramMap.put("uuid", Util.getDeviceParams());
        paramMap.put("phpsessid", loginReturn.getSessionid());
        paramMap.put("game_version", AppUtils.getSolsavioGameVersion(GrSDK.getInstance().getApplication()));
        // getBaseMap entries are merged last and replace any key already set above.
        paramMap.putAll(getBaseMap());
        // The wrapper translates the server JSON: ret 1 passes "msg" to onResponse, and any other
        // ret passes "msg" to onFailure.
        XUtilsManager.getInstance().postHttp(taskId, GrSDK.getInstance().getDomain() + "/user/sdk_passport.php", paramMap, new HttpCallBack() {
            @Override
            public void onFailure(int taskID, String msg) {
                httpCallBack.onFailure(taskID, msg);
            }

            @Override
            public void onResponse(int taskId, Object response) {
                try {
                    String resultContent = (String) response;
                    JSONObject jsonObject = new JSONObject(resultContent);
                    int ret = jsonObject.getInt("ret");
                    String msg = jsonObject.getString("msg");
                    if (ret == 1) {
                        httpCallBack.onResponse(taskId, msg);
                    } else {
                        httpCallBack.onFailure(taskId, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    httpCallBack.onFailure(taskId, e.getMessage());
                }
            }
        });

    }

    public void getRegisterProtocolState(int taskId, Context context, final HttpCallBack httpCallBack) {
        // Asks whether the registration protocol applies and caches, under REGISTER_PHONE_STATE,
        // whether phone-number registration is enabled.
        Map<String, Object> paramMap = new HashMap<String, Object>(getSignBaseMap());
        paramMap.put("do", "getRegisterProtocolState");
        paramMap.putAll(getBaseMap());
        XUtilsManager.getInstance().postHttp(taskId, GrSDK.getInstance().getDomain() + "/user/sdk_passport.php", paramMap, new HttpCallBack() {
            @Override
            public void onFailure(int taskID, String msg) {
                // A network failure resets the cached phone flag to false, so an earlier true does
                // not linger.
                SPUtil.share("REGISTER_PHONE_STATE", false);
                httpCallBack.onFailure(taskID, msg);
            }

            @Override
            public void onResponse(int taskId, Object response) {
                try {
                    String resultContent = (String) response;
                    JSONObject jsonObject = new JSONObject(resultContent);
                    int ret = jsonObject.getInt("ret");
                    if (ret == 1) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        int status = dataObject.getInt("state");
                        // Both "state" and "mobile_reg_state" must be present; a missing key
                        // throws and falls into the catch, which stores false.
                        int phone_state = dataObject.getInt("mobile_reg_state");
                        // The phone flag is saved from the response even when state is not 1, so
                        // the preference can be true while the callback reports failure.
                        SPUtil.share("REGISTER_PHONE_STATE", phone_state == 1);

                        // state 1 calls onResponse with an empty string; any other state calls
                        // onFailure with an empty message.
                        if (status == 1) {
                            httpCallBack.onResponse(taskId, "");
                        } else {
                            httpCallBack.onFailure(taskId, "");
                        }
                    } else {
                        // A ret other than 1 also clears the phone flag before reporting failure.
                        SPUtil.share("REGISTER_PHONE_STATE", false);
                        httpCallBack.onFailure(taskId, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SPUtil.share("REGISTER_PHONE_STATE", false);
                    httpCallBack.onFailure(taskId, e.getMessage());
                }
            }
        });

    }

    /**
     * 实名认证
     * <p>
     * do = setFcm
     * truename = 真实姓名（非加密）
     * idcard = 身份证号（非加密）
     */
    public void fcm(Context context, String truename, String idCode, final HttpCallBack httpCallBack) {
        // Sends the real name and ID number for identity verification. The session id is read
        // straight from the stored login object, so this must be called after login.
        Map<String, Object> paramMap = new HashMap<String, Object>(getSignBaseMap());
        paramMap.put("idcard", idCode);
        paramMap.put("truename", truename);
        paramMap.put("do", "setFcm");
        paramMap.put("phpsessid", GrBaseInfo.getInstance().getSessionObj().getSessionid());
        paramMap.put("channelID", GrBaseInfo.getInstance().getChannelId());
        paramMap.put("uuid", PhoneModel.device_id);
        paramMap.put("oaid", Util.getMSADeviceParams());
        paramMap.put("game_version", AppUtils.getSolsavioGameVersion(context));

        // Uses the fixed task id -1 because this method takes none from the caller.
        XUtilsManager.getInstance().postHttp(-1, GrSDK.getInstance().getDomain() + "/user/sdk_passport.php", paramMap, new HttpCallBack() {
            @Override
            public void onFailure(int taskID, String msg) {
                httpCallBack.onFailure(taskID, msg);
            }

            @Override
            public void onResponse(int taskId, Object response) {
                try {
                    String resultContent = (String) response;

                    JSONObject jsonObject = new JSONObject(resultContent);
                    int ret = jsonObject.getInt("ret");

                    // On ret 1, the integer "status" is passed to onResponse boxed as an Integer,
                    // not a string, so callers must cast accordingly.
                    if (ret == 1) {
                        int status = jsonObject.getInt("status");
                        httpCallBack.onResponse(taskId, status);
                    } else if (ret == -100) {
                        ToastUtils.toastShow(jsonObject.optString("msg"));
                        httpCallBack.onFailure(taskId, "");
                    } else {
                        // Any other ret fails with an empty message.
                        httpCallBack.onFailure(taskId, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    httpCallBack.onFailure(taskId, e.getMessage());
                }
            }
        });
    }


    /**
     * 获取游戏信息
     */
    public void getGameCoinInfo(int taskId, HttpCallBack httpCallBack) {
        // Posts to the payment index rather than the passport endpoint; XUtilsManager parses the
        // reply into CoinInfo.
        Map<String, Object> paramMap = new HashMap<String, Object>(getSignBaseMap());
        paramMap.put("do", "gameInfo");
        paramMap.put("os", "android");
        paramMap.putAll(getBaseMap());
        XUtilsManager.getInstance().postHttp(taskId, GrSDK.getInstance().getDomain() + "/pay/sdk/index.php", paramMap, CoinInfo.class, httpCallBack);
    }

    /**
     * 获取密钥信息
     */
    public void getPrivateKey(int taskId, HttpCallBack httpCallBack) {
        // Requests the key for the current channel; the reply is parsed into PrivateKeyResult.
        String channelId = GrBaseInfo.getInstance().getChannelId();
        Map<String, Object> paramMap = new HashMap<String, Object>(getSignBaseMap());
        paramMap.put("do", "getprivkey");
        paramMap.put("os", "android");
        paramMap.put("channelID", channelId);
        paramMap.putAll(getBaseMap());
        XUtilsManager.getInstance().postHttp(taskId, GrSDK.getInstance().getDomain() + "/user/sdk_passport.php", paramMap, PrivateKeyResult.class, httpCallBack);
    }

    /**
     * 获取礼包码详细
     *
     * @param hd 激活码：
     */
    public void getGiftCodeData(Context context, String hd, final HttpCallBack httpCallBack) {
        // Looks up the single gift code hd for the logged-in user, reading the username, uid and
        // session id from the stored login. The fixed task id -100 separates this reply from the
        // gift list, which uses -101.
        Map<String, Object> paramMap = new HashMap<String, Object>(getSignBaseMap());
        LoginReturn loginReturn = GrBaseInfo.getInstance().getSessionObj();
        String username = loginReturn.getUname();
        String userid = loginReturn.getUid();
        String channelId = GrBaseInfo.getInstance().getChannelId();

        paramMap.put("do", "get_gamecode");
        paramMap.put("os", "android");
        paramMap.put("from", "u8");
        paramMap.put("hd", hd);
        paramMap.put("phpsessid", loginReturn.getSessionid());
        paramMap.put("username", username);
        paramMap.put("userid", userid);
        paramMap.put("channelID", channelId);
        paramMap.putAll(getBaseMap());
        XUtilsManager.getInstance().postHttp(-100, GrSDK.getInstance().getDomain() + "/user/sdk_passport.php", paramMap, GiftCodeBean.class, httpCallBack);

    }

    /**
     * 获取礼包码列表
     */
    public void getGiftData(Context context, final HttpCallBack httpCallBack) {
        // Lists the gift codes, sending the same session fields as getGiftCodeData plus the device
        // parameters as device_id, under the fixed task id -101.
        Map<String, Object> paramMap = new HashMap<String, Object>(getSignBaseMap());
        LoginReturn loginReturn = GrBaseInfo.getInstance().getSessionObj();
        String username = loginReturn.getUname();
        String userid = loginReturn.getUid();
        String channelId = GrBaseInfo.getInstance().getChannelId();

        String device_params = Util.getDeviceParams();
        paramMap.put("do", "gamecode");
        paramMap.put("os", "android");
        paramMap.put("from", "u8");
        paramMap.put("device_id", device_params);
        paramMap.put("phpsessid", loginReturn.getSessionid());
        paramMap.put("username", username);
        paramMap.put("userid", userid);
        paramMap.put("channelID", channelId);
        paramMap.putAll(getBaseMap());
        XUtilsManager.getInstance().postHttp(-101, GrSDK.getInstance().getDomain() + "/user/sdk_passport.php", paramMap, GiftBean.class, httpCallBack);
    }


    /**
     * 检测App版本更新
     */
    public void checkAppUpdate(Context context, int taskId, String userName, HttpCallBack httpCallBack) {
        // Signs on its own instead of using the signed base map: sign is the MD5 of the current
        // version, the millisecond time and the game id, concatenated. For example, version "1.0",
        // time 42 and game "7" hash "1.0427". The reply is parsed into GrUpdateBean.
        Map<String, Object> paramMap = new HashMap<String, Object>();
        long time = System.currentTimeMillis();
        String game_id = GrBaseInfo.getInstance().getAppId();
        String currentVersion = AppUtils.getSolsavioGameVersion(context);
        String sign = MD5Util.getMD5String(currentVersion + time + game_id);
        String deviceId = Util.getDeviceParams();
        paramMap.put("sign", sign);
        // time is sent as the same millisecond long that was hashed, so the server can recompute
        // the sign.
        paramMap.put("time", time);
        paramMap.put("game_id", game_id);
        paramMap.put("version", currentVersion);//app 当前版本号
        paramMap.put("user_name", userName);
        paramMap.put("imei", deviceId);//序列码
        paramMap.putAll(getBaseMap());
        XUtilsManager.getInstance().postHttp(taskId, GrSDK.getInstance().getDomain() + "/user/version_update.php", paramMap, GrUpdateBean.class, httpCallBack);

    }

    /**
     * 获取消息列表
     *
     * @param context     上下文
     * @param httpCallBack
     */
    public void getMsgData(Context context, int taskId, final HttpCallBack httpCallBack) {
        // Fetches notices with "do" set to notice; the session and device fields match
        // getGiftData.
        Map<String, Object> paramMap = new HashMap<String, Object>(getSignBaseMap());
        LoginReturn loginReturn = GrBaseInfo.getInstance().getSessionObj();
        String username = loginReturn.getUname();
        String userid = loginReturn.getUid();
        String channelId = GrBaseInfo.getInstance().getChannelId();
        String device_params = Util.getDeviceParams();
        paramMap.put("do", "notice");
        paramMap.put("os", "android");
        paramMap.put("from", "u8");
        paramMap.put("device_id", device_params);
        paramMap.put("phpsessid", loginReturn.getSessionid());
        paramMap.put("username", username);
        paramMap.put("userid", userid);
        paramMap.put("channelID", channelId);
        paramMap.putAll(getBaseMap());
        XUtilsManager.getInstance().postHttp(taskId, GrSDK.getInstance().getDomain() + "/user/sdk_passport.php", paramMap, MsgBean.class, httpCallBack);
    }

    /**
     * 已读消息列表
     *
     * @param context     上下文
     * @param notice_id   记录点击已读的notice_id
     * @param httpCallBack
     */
    public void setMsgRead(Context context, int taskId, String notice_id, final HttpCallBack httpCallBack) {
        // Marks notice_id as read with the action notice_read, sending the same fields as
        // getMsgData, and parses the reply into AlreadyReadBean.
        Map<String, Object> paramMap = new HashMap<String, Object>(getSignBaseMap());
        LoginReturn loginReturn = GrBaseInfo.getInstance().getSessionObj();
        String username = loginReturn.getUname();
        String userid = loginReturn.getUid();
        String channelId = GrBaseInfo.getInstance().getChannelId();
        String device_params = Util.getDeviceParams();
        paramMap.put("do", "notice_read");
        paramMap.put("os", "android");
        paramMap.put("from", "u8");
        paramMap.put("device_id", device_params);
        paramMap.put("notice_id", notice_id);
        paramMap.put("phpsessid", loginReturn.getSessionid());
        paramMap.put("username", username);
        paramMap.put("userid", userid);
        paramMap.put("channelID", channelId);
        paramMap.putAll(getBaseMap());
        XUtilsManager.getInstance().postHttp(taskId, GrSDK.getInstance().getDomain() + "/user/sdk_passport.php", paramMap, AlreadyReadBean.class, httpCallBack);
    }

    //上传角色信息

    /**
     * @param context      上下文
     * @param grUserEntity 角色实体类
     */
    public void upDataToServer(Context context, GrUserExtraData grUserEntity) {

        // Time is in seconds. The sign is the MD5 of the game id, this time and the channel id;
        // for example, 7, 42 and 3 hash "7423".
        long time = System.currentTimeMillis() / 1000;
        int roleSex;
        // The gender text 男 maps to 1 and 女 to 2; anything else, including null, maps to 0.
        if (grUserEntity.getGender() != null) {
            if (grUserEntity.getGender().equals("男")) {
                roleSex = 1;
            } else if (grUserEntity.getGender().equals("女")) {
                roleSex = 2;
            } else {
                roleSex = 0;
            }
        } else {
            roleSex = 0;
        }
        String channelId = GrBaseInfo.getInstance().getChannelId();
        String siteId = GrBaseInfo.getInstance().getSiteId();
        String agentId = GrBaseInfo.getInstance().getAgentId();
        String gameId = GrBaseInfo.getInstance().getAppId();
        // Reads the network name, the screen size as width x height, the OS release and the
        // baseband live at call time, not from PhoneModel's cache.
        String network = NetWorkUtil.getNetworkStateName();
        String screenResolution = ScreenUtils.getScreenWidth(context) + "x" + ScreenUtils.getScreenHeight(context);
        String system = Build.VERSION.RELEASE;
        String cpuName = PhoneModel.processor_model;  //设备Cpu型号名
        String baseband = PhoneUtil.getBaseband_Ver();  //基带版本

        String sign = MD5Util.getMD5String(gameId + time + channelId);
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("sign", sign);
        param.put("time", time);
        param.put("dataType", grUserEntity.getDataType());
        param.put("appid", gameId);
        param.put("mtype", channelId);
        param.put("serverID", grUserEntity.getServerID());
        param.put("serverName", grUserEntity.getServerName());
        // Falls back to "nologin" when no user token is set; the empty-string prefix turns the
        // user id into text.
        param.put("userid", GrSDK.getInstance().getUToken() == null ? "nologin" : ("" + GrSDK.getInstance().getUToken().getUserID()));
        param.put("roleID", grUserEntity.getRoleID());
        param.put("roleName", grUserEntity.getRoleName());
        param.put("roleLevel", grUserEntity.getRoleLevel());
        param.put("moneyNum", grUserEntity.getMoneyNum());
        param.put("uid", agentId);
        param.put("sid", siteId);
        param.put("model", Build.MODEL);
        param.put("network", network);
        param.put("screen_resolution", screenResolution);
        param.put("system", system);
        param.put("electric", PhoneUtil.getBattery(context));
        param.put("processor_model", cpuName);
        param.put("baseband", baseband);
        param.put("user_name", GrSDK.getInstance().getUToken() != null ? ("" + GrSDK.getInstance().getUToken().getUsername()) : "nologin");
        param.put("role_career", grUserEntity.getProfession());
        param.put("role_create_time", grUserEntity.getRoleCreateTime());
        param.put("fight", grUserEntity.getPower());
        param.put("role_sex", roleSex);
        param.put("vip_level", grUserEntity.getVip());
        param.put("money", grUserEntity.getMoney());
        // Appending "" makes the order id a string, so a null is sent as "null".
        param.put("orderId", grUserEntity.getOrderId() + "");
        param.put("os", "android");
        param.putAll(getBaseMap());
        // Fire-and-forget: the fixed task id 4 and a null callback give the caller no result.
        XUtilsManager.getInstance().postHttp(4, GrSDK.getInstance().getDomainMsdk() + "/getUserInfo.php", param, null);
    }

    //上传角色信息

    /**
     * @param context      上下文
     * @param grUserEntity 角色实体类
     */
    public void upDataToServer(int taskId, Activity context, GrUserExtraData grUserEntity, HttpCallBack httpCallBack) {
        // Uses the same signing and sex mapping as the other overload but a shorter payload,
        // without network, system, baseband, money or order id. Resolution and CPU name are read
        // through ScreenUtils and PhoneUtil, and the result goes to the caller's callback.
        long time = System.currentTimeMillis() / 1000;
        int roleSex;
        if (grUserEntity.getGender() != null) {
            if (grUserEntity.getGender().equals("男")) {
                roleSex = 1;
            } else if (grUserEntity.getGender().equals("女")) {
                roleSex = 2;
            } else {
                roleSex = 0;
            }
        } else {
            roleSex = 0;
        }
        String gameId = GrBaseInfo.getInstance().getAppId();
        String channelId = GrBaseInfo.getInstance().getChannelId();

        String sign = MD5Util.getMD5String(gameId + time + channelId);
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("sign", sign);
        param.put("time", time);
        param.put("dataType", grUserEntity.getDataType());
        param.put("appid", gameId);
        param.put("mtype", channelId);
        param.put("serverID", grUserEntity.getServerID());
        param.put("serverName", grUserEntity.getServerName());
        param.put("userid", GrSDK.getInstance().getUToken() == null ? "nologin" : ("" + GrSDK.getInstance().getUToken().getUserID()));
        param.put("roleID", grUserEntity.getRoleID());
        param.put("roleName", grUserEntity.getRoleName());
        param.put("roleLevel", grUserEntity.getRoleLevel());
        param.put("moneyNum", grUserEntity.getMoneyNum());
        param.put("uid", GrBaseInfo.getInstance().getAgentId());
        param.put("sid", GrBaseInfo.getInstance().getSiteId());
        param.put("model", Build.MODEL);
        param.put("screen_resolution", ScreenUtils.getScreenResolution(context));
        param.put("electric", PhoneUtil.getBattery(context));
        param.put("processor_model", PhoneUtil.getCpuName(context));
        param.put("user_name", GrSDK.getInstance().getUToken() != null ? ("" + GrSDK.getInstance().getUToken().getUsername()) : "nologin");
        param.put("role_career", grUserEntity.getProfession());
        param.put("role_create_time", grUserEntity.getRoleCreateTime());
        param.put("fight", grUserEntity.getPower());
        param.put("role_sex", roleSex);
        param.put("vip_level", grUserEntity.getVip());
        param.put("os", "android");
        param.putAll(getBaseMap());
        XUtilsManager.getInstance().postHttp(taskId, GrSDK.getInstance().getDomainMsdk() + "/getUserInfo.php", param, httpCallBack);

    }

    // 获取联系客服方式
    public void getKfAddress(int taskID, Context context, KfBean kfBean, HttpCallBack httpCallBack) {
        // This request is unsigned; the game name is sent with the fixed "安卓-" prefix before the
        // application label.
        Map<String, Object> paramMap = new HashMap<String, Object>();
        String game_id = GrBaseInfo.getInstance().getAppId();
        String appName = AppUtils.getApplicationName(GrSDK.getInstance().getApplication());
        paramMap.put("gameid", game_id);
        paramMap.put("gameName", "安卓-" + appName);
        // When kfBean is null, the four user and role fields are left out entirely rather than
        // sent empty.
        if (kfBean != null) {
            paramMap.put("userName", kfBean.getUserName());
            paramMap.put("roleId", kfBean.getRoleId());
            paramMap.put("roleName", kfBean.getRoleName());
            paramMap.put("serverName", kfBean.getServerName());
        }
        paramMap.putAll(getBaseMap());
        XUtilsManager.getInstance().postHttp(taskID, GrSDK.getInstance().getDomain() + "/api/kf.php", paramMap, CustomerBean.class, httpCallBack);
    }

    /**
     * 获取注册协议状态
     */
    public void getProtocolPreState(int taskId, HttpCallBack httpCallBack) {
        // Uses the same "getRegisterProtocolState" action as getRegisterProtocolState, but returns
        // the reply parsed into ProtocolBean and leaves REGISTER_PHONE_STATE untouched.
        Map<String, Object> paramMap = new HashMap<String, Object>(getSignBaseMap());
        paramMap.put("do", "getRegisterProtocolState");
        paramMap.putAll(getBaseMap());
        XUtilsManager.getInstance().postHttp(taskId, GrSDK.getInstance().getDomain() + "/user/sdk_passport.php", paramMap, ProtocolBean.class, httpCallBack);
    }

    /**
     * 获取红包活动信息
     *
     * @param extraData
     * @param httpCallBack
     */
    public void getRedPaket(GrUserExtraData extraData, final HttpCallBack httpCallBack) {
        // Signed with ksort rather than the base maps, and getBaseMap is not merged, so only these
        // four keys and the sign are posted.
        Map<String, Object> paramMap = new HashMap<String, Object>();

        paramMap.put("do", "getInfo");
        paramMap.put("game_id", GrBaseInfo.getInstance().getAppId());
        // A null extraData sends empty server and role ids.
        paramMap.put("server_id", extraData == null ? "" : extraData.getServerID());
        paramMap.put("role_id", extraData != null ? extraData.getRoleID() : "");

        // The sign is computed over the four entries above before "sign" is inserted, so the
        // signature never covers itself; keys added after this line would go unsigned.
        String sign = ksort(paramMap, GrBaseInfo.getInstance().getAppId());

        paramMap.put("sign", sign);

        // Uses the fixed task id 37, since the method takes none from the caller.
        XUtilsManager.getInstance().postHttp(37, GrSDK.getInstance().getDomain() + "/user/activity/index.php", paramMap, httpCallBack);
    }

    public void getGameBindPhoneGiftRule(int taskId, Context context, final HttpCallBack httpCallBack) {
        // Succeeds only when ret is 1 and data.state is 1, and then passes an empty string. Any
        // other outcome calls onFailure with an empty message, or with the exception message when
        // parsing fails.
        Map<String, Object> paramMap = new HashMap<String, Object>(getSignBaseMap());
        paramMap.put("do", "getGameBindPhoneGiftRule");
        paramMap.putAll(getBaseMap());
        XUtilsManager.getInstance().postHttp(taskId, GrSDK.getInstance().getDomain() + "/user/sdk_passport.php", paramMap, new HttpCallBack() {
            @Override
            public void onFailure(int taskID, String msg) {
                httpCallBack.onFailure(taskID, msg);
            }

            @Override
            public void onResponse(int taskId, Object response) {
                try {
                    String resultContent = (String) response;

                    JSONObject jsonObject = new JSONObject(resultContent);
                    int ret = jsonObject.getInt("ret");
                    if (ret == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        int state = data.getInt("state");

                        if (state == 1) {
                            httpCallBack.onResponse(taskId, "");
                        } else {
                            httpCallBack.onFailure(taskId, "");
                        }
                    } else {
                        httpCallBack.onFailure(taskId, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    httpCallBack.onFailure(taskId, e.getMessage());
                }

            }
        });
    }

    /**
     * 上传SDK日志埋点信息(用于数据分析)
     *
     * @param httpCallBack 网络请求结果回调
     */
    public void upDataSDKBehaviorToServer(int taskId, GrSDKBehavior grSDKBehavior, HttpCallBack httpCallBack) {
        // Posts an unsigned behavior event to event.php on the msdk domain.
        Map<String, Object> param = new HashMap<String, Object>();
        long sdk_action_time = System.currentTimeMillis() / 1000;
        // Refreshes the shared static PhoneModel.network before reading it, so this report and any
        // later reader of that field see the current network.
        PhoneModel.network = NetWorkUtil.getNetworkStateName();

        // Without a stored login, uid is "0" and user_name is the literal text "null".
        String uid = "0";
        String user_name = "null";
        LoginReturn loginReturn = GrBaseInfo.getInstance().getSessionObj();
        if (loginReturn != null) {
            uid = loginReturn.getUid();
            user_name = loginReturn.getUname();
        }
        param.put("uid", uid);
        param.put("user_name", user_name);
        param.put("platform", "GR");
        param.put("device_id", PhoneModel.device_id);
        param.put("channel_id", GrBaseInfo.getInstance().getChannelId());
        param.put("game_id", GrBaseInfo.getInstance().getAppId());
        param.put("agent_id", GrBaseInfo.getInstance().getAgentId());
        param.put("site_id", GrBaseInfo.getInstance().getSiteId());
        param.put("device_brand", PhoneModel.device_brand);
        param.put("device_model", PhoneModel.device_model);
        param.put("os", "android");
        param.put("system_version", PhoneModel.system);
        param.put("network", PhoneModel.network);
        param.put("app_version", PhoneModel.app_version);
        param.put("oaid", Util.getMSADeviceParams());
        param.put("memory", PhoneModel.memory);//内存
        param.put("remain_memory", PhoneModel.remain_memory);//剩余内存空间
        param.put("cpu_name", PhoneModel.processor_model);//cpu名称
        param.put("cpu_count", PhoneModel.cpu_count);//cpu数量
        param.put("cpu_max_frequency", PhoneModel.cpu_max_frequency);//cpu频率
        param.put("disk_size", PhoneModel.disk_size);//硬盘空间
        param.put("remain_disk_size", PhoneModel.remain_disk_size);//剩余虚拟存储空间
        param.put("resolution", PhoneModel.screen_resolution);//屏幕尺寸长x宽

        param.put("sdk_action_id", grSDKBehavior.getSdk_action_id());//埋点动作id
        // The timestamp is taken in seconds when this payload is built.
        param.put("sdk_action_time", sdk_action_time);//行为发生时间s 秒时间戳
        // An empty or null did or ext is sent as an empty string.
        param.put("did", TextUtils.isEmpty(grSDKBehavior.getDid()) ? "" : grSDKBehavior.getDid());//设备id号
        param.put("ext", !TextUtils.isEmpty(grSDKBehavior.getExt()) ? grSDKBehavior.getExt() : "");//额外字段
        XUtilsManager.getInstance().postHttp(taskId, GrSDK.getInstance().getDomainMsdk() + "/event.php", param, httpCallBack);
    }

}
