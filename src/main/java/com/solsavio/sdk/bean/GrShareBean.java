package com.solsavio.sdk.bean;

/**
 * 分享内容，交给分享插件（GRShare.share）
 */
public class GrShareBean {
}
