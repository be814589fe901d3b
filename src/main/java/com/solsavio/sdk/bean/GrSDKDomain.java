/*
 * Read-only view over a name-to-domain map supplied by its creator; getString gives null for an
 * unknown key, so check contains first when null matters.
 */
package com.solsavio.sdk.bean;

import java.util.Map;

/**
 * 服务端域名表（assets/solsavio_domain_config.properties）
 */
public class GrSDKDomain {
    private final Map<String, String> domains;

    public GrSDKDomain(Map<String, String> domains) {
        this.domains = domains;
    }

    public boolean contains(String key) {
        return domains.containsKey(key);
    }

    public String getString(String key) {
        return domains.get(key);
    }
}
