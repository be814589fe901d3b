/*
 * Holds the pri_k2 string from a private key reply; it has no setter, so outside code can only
 * read it.
 */
package com.solsavio.sdk.bean;

/**
 * 设备私钥（user/sdk_passport.php do=getprivkey）
 */
public class PrivateKeyResult {
    private String pri_k2;

    public String getPri_k2() {
        return pri_k2;
    }
}
