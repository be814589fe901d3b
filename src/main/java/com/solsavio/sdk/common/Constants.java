package com.solsavio.sdk.common;

import android.Manifest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * SDK 常量
 */
public class Constants {

    /**
     * SDK 需要申请的运行时权限，用户拒绝或授权后从中移除
     */
    public static final List<String> SOLSAVIO_PERMISSIONS = new ArrayList<>(Arrays.asList(
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE));

    /**
     * 自行上报激活的渠道（SOLSAVIO_CHANNEL_KEY），这些渠道初始化时不调用 tongji.php；目前没有
     */
    public static final List<String> SOLSAVIO_INIT_CHANNELS = Collections.emptyList();
}
