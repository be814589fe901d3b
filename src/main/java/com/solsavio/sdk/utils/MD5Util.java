/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex characters; a null string
 * throws.
 */
package com.solsavio.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，返回 32 位小写十六进制
 */
public class MD5Util {

    public static String getMD5String(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // b & 0xff maps the signed byte to 0..255, and %02x pads to two digits, so -1
                // gives "ff" and 5 gives "05".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this only wraps a checked exception that
            // should not occur.
            throw new IllegalStateException(e);
        }
    }
}
