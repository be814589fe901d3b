/*
 * Builds URL-encoded form bodies (key=value joined by &) for the platform server. Both public
 * builders start from baseParams, which reads the session, game, channel and device fields from
 * the GrBaseInfo singleton and adds a seconds timestamp. Each builder then adds its own fields and
 * passes the ordered map to toForm for encoding.
 */
package com.solsavio.sdk.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.solsavio.sdk.bean.GrBaseInfo;
import com.solsavio.sdk.bean.GrPayParams;
import com.solsavio.sdk.bean.GrUserExtraData;
import com.solsavio.sdk.bean.LoginReturn;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 拼接提交给平台服务器的表单参数（k=v&k=v，值做 URL 编码）
 */
public class StringUtil {

    /**
     * 登录验证参数：会话（uid、uname、sessionid）、游戏与渠道、设备、时间；type 为调用方传入的类型
     */
    public static String getSolsaVioLoginParam(Activity activity, String type) {
        // type is put after the base fields, so it comes last in the body.
        Map<String, String> params = baseParams(activity);
        params.put("type", type);
        return toForm(params);
    }

    /**
     * 下单参数：会话与游戏信息，加上支付金额、商品、区服和角色
     */
    public static String getThirdPayParam(Activity activity, GrUserExtraData extraData, GrPayParams payParams) {
        Map<String, String> params = baseParams(activity);
        params.put("price", String.valueOf(payParams.getPrice()));
        params.put("product_desc", payParams.getProductDesc());
        // Server id and role name from payParams take precedence; extraData fills them in only
        // when they are empty. server_name, role_id and role_level are sent only when extraData is
        // non-null.
        String serverId = payParams.getServerId();
        String roleName = payParams.getRoleName();
        if (extraData != null) {
            if (TextUtils.isEmpty(serverId)) {
                serverId = extraData.getServerID();
            }
            if (TextUtils.isEmpty(roleName)) {
                roleName = extraData.getRoleName();
            }
            params.put("server_name", extraData.getServerName());
            params.put("role_id", extraData.getRoleID());
            params.put("role_level", extraData.getRoleLevel());
        }
        // Put even when null, because toForm turns a null value into an empty one, so these keys
        // are always present.
        params.put("server_id", serverId);
        params.put("role_name", roleName);
        return toForm(params);
    }

    private static Map<String, String> baseParams(Activity activity) {
        // LinkedHashMap keeps insertion order, so the body lists fields in the order they are put.
        Map<String, String> params = new LinkedHashMap<>();
        GrBaseInfo baseInfo = GrBaseInfo.getInstance();
        LoginReturn session = baseInfo.getSessionObj();
        // Without a session, the three session fields are sent as empty strings rather than left
        // out.
        params.put("uid", session == null ? "" : session.getUid());
        params.put("uname", session == null ? "" : session.getUname());
        params.put("sessionid", session == null ? "" : session.getSessionid());
        params.put("appid", baseInfo.getAppId());
        params.put("channel_id", baseInfo.getChannelId());
        params.put("agent_id", baseInfo.getAgentId());
        params.put("site_id", baseInfo.getSiteId());
        params.put("device_id", Util.getDeviceParams());
        params.put("game_version", activity == null ? "" : AppUtils.getSolsavioGameVersion(activity));
        // Unix time in seconds: 1234567 ms becomes "1234".
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        return params;
    }

    private static String toForm(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The separator goes before every entry except the first, so the body has no
                // leading or trailing &.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Only values are encoded; keys are appended as they are. For example "a b&c"
                // becomes "a+b%26c".
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(entry.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // The JVM always supports UTF-8, so this checked exception is wrapped in an unchecked
            // one rather than declared.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
