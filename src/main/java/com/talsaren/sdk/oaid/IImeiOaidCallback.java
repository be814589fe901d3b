/*
 * Result callback for an OAID fetch: success gets a message plus a result map, failure gets a
 * reason.
 */
package com.talsaren.sdk.oaid;

import java.util.HashMap;

public interface IImeiOaidCallback {
    /* 获取OAID成功的回调，value:结果描述，datas:以OAID_KEY保存的oaid*/
    void onSucceed(String value, HashMap<String, String> datas);
    /* 获取失败的回调, value:失败的原因*/
    void onfaild(String value);
}
