package com.talsaren.sdk.oaid;

import android.content.Context;

/**
 * 定义获取IMEI/OAID的接口和keys
 */
public interface IImeiOaidProvider {

    /**
     * OAID对应的key
     */
    String OAID_KEY = "oaid";

    /**
     * 默认值
     */
    String DEFAULT_VALUE = "0000000000000";


    /**
     * 获取IMEI/OAID的接口
     *
     * @param context  context
     * @param callback 结果回调
     */
    void getImeiOaid(Context context, IImeiOaidCallback callback);

    /**
     * 初始化
     *
     * @param context context
     * @return 初始化是否成功
     */
    boolean init(Context context);

    /**
     * 是否合法
     *
     * @return 是否可用
     */
    boolean isValid();
}
