package com.solsavio.sdk.bean;

/**
 * 推广信息，交给用户插件（GRUser.reportAgent）
 */
public class GrAgentReportBean {
}
