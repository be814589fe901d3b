/*
 * Builds the parameter maps shared by the service classes. Two signed maps stamp the current Unix
 * time in seconds and an MD5 signature, and a third map carries channel and device fields taken
 * from GrBaseInfo, Util and PhoneModel. parseForm turns a URL-encoded form string back into a map.
 * Each call returns a new HashMap, so callers can add keys freely.
 */
package com.solsavio.sdk.service;

import com.solsavio.sdk.bean.GrBaseInfo;
import com.solsavio.sdk.bean.PhoneModel;
import com.solsavio.sdk.utils.LogUtil;
import com.solsavio.sdk.utils.MD5Util;
import com.solsavio.sdk.utils.Util;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 各接口共用的参数：签名参数与设备、渠道参数
 */
public class BaseService {

    /**
     * appid、time（秒）与签名 sign = md5(appid + time + appkey)
     */
    protected Map<String, Object> getSignBaseMap() {
        GrBaseInfo info = GrBaseInfo.getInstance();
        // Seconds since the epoch: 1700000000123 ms becomes 1700000000, and the same string goes
        // into both the map and the signature, so the two always match.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, Object> map = new HashMap<>();
        map.put("appid", info.getAppId());
        map.put("time", time);
        // The parts are joined with no separators: appid 10, time 1700000000 and key k sign the
        // string 101700000000k, and the hex digest is lowercased.
        map.put("sign", MD5Util.getMD5String(info.getAppId() + time + info.getAppKey()).toLowerCase());
        return map;
    }

    /**
     * 带设备私钥的签名参数：sign = md5(appid + time + udid + 私钥)，私钥由初始化时的 getprivkey 取得
     */
    protected Map<String, Object> getTimeSignBaseMap() {
        GrBaseInfo info = GrBaseInfo.getInstance();
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, Object> map = new HashMap<>();
        map.put("appid", info.getAppId());
        map.put("time", time);
        map.put("udid", info.getUdId());
        // Same scheme as getSignBaseMap, with the udid inserted between the time and the private
        // key; the udid is also sent as its own field.
        map.put("sign", MD5Util.getMD5String(info.getAppId() + time + info.getUdId() + info.getPrivateKey()).toLowerCase());
        return map;
    }

    /**
     * 把 "k=v&k=v" 表单串（URL 编码）拆成参数表
     */
    static Map<String, Object> parseForm(String form) {
        Map<String, Object> map = new HashMap<>();
        try {
            // Pairs without = or with an empty key (eq <= 0) are skipped, and a later duplicate
            // key overwrites an earlier one. Example: a=1&b=x+y gives {a=1, b=x y}. A decoding
            // error, or a null form, is caught and returns whatever pairs were read up to that
            // point.
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        } catch (Exception e) {
            LogUtil.e("form params:" + e.getMessage());
        }
        return map;
    }

    /**
     * 渠道、推广与设备参数
     */
    protected Map<String, Object> getBaseMap() {
        GrBaseInfo info = GrBaseInfo.getInstance();
        Map<String, Object> map = new HashMap<>();
        map.put("gameid", info.getAppId());
        map.put("channelID", info.getChannelId());
        map.put("agent_id", info.getAgentId());
        map.put("site_id", info.getSiteId());
        map.put("device_id", Util.getDeviceParams());
        map.put("oaid", Util.getMSADeviceParams());
        map.put("model", PhoneModel.device_model);
        map.put("os", "android");
        map.put("sdk_version", "2.4.7");
        return map;
    }
}
