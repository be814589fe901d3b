/*
 * Reads a protocol state reply: ret plus a nested Data whose protocol_pre_state is held as a
 * string.
 */
package com.solsavio.sdk.bean;

/**
 * 注册协议状态（user/sdk_passport.php do=getRegisterProtocolState）
 */
public class ProtocolBean {
    private int ret;
    private Data data;

    public int getRet() {
        return ret;
    }

    public Data getData() {
        return data;
    }

    /**
     * protocol_pre_state 为 "1" 时需先同意协议
     */
    public static class Data {
        /**
         * This is a string, so compare it with "1" using equals. getData may return null, so check
         * it before reading the state.
         */
        private String protocol_pre_state;

        public String getProtocol_pre_state() {
            return protocol_pre_state;
        }
    }
}
