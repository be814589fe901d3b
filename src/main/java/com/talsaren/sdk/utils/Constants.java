/*
 * Holds the SDK version sent in logs and user agents, and the report endpoints; ApiLogUtils posts
 * to API_REPORT_URL.
 */
package com.talsaren.sdk.utils;

public class Constants {

    public final static String version = "1.0.0";

    public final static String API_REPORT_URL = "https://adsdk.example/tianji/report/type/api_report_log";

    public final static String EVENT_REPORT_URL = "https://capi.example/publish/publish/public/report";

}
