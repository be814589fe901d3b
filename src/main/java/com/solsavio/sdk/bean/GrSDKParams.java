/*
 * Typed reads over the integration parameter map.
 */
package com.solsavio.sdk.bean;

import java.util.Map;

/**
 * 游戏接入参数（assets/solsavio_developer_config.properties），键不存在时 getString 返回 null
 */
public class GrSDKParams {
    private final Map<String, String> params;

    public GrSDKParams(Map<String, String> params) {
        this.params = params;
    }

    public boolean contains(String key) {
        return params.containsKey(key);
    }

    public String getString(String key) {
        return params.get(key);
    }

    public int getInt(String key) {
        try {
            // The value is trimmed and parsed: " 12 " gives 12, while "abc" or a missing key gives
            // 0, so 0 also means absent.
            return Integer.parseInt(params.get(key).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public boolean getBoolean(String key) {
        // True only for the text true in any letter case; null or anything else gives false.
        return Boolean.parseBoolean(params.get(key));
    }
}
