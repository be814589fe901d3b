/*
 * sdkActionId returns this so calls can chain while an event is built; did and ext can only be
 * read here.
 */
package com.solsavio.sdk.bean;

/**
 * SDK 行为埋点：sdk_action_id 行为 id，did 设备 id，ext 额外字段
 */
public class GrSDKBehavior {
    private int sdk_action_id;
    private String did;
    private String ext;

    public GrSDKBehavior sdkActionId(int sdkActionId) {
        this.sdk_action_id = sdkActionId;
        return this;
    }

    public int getSdk_action_id() {
        return sdk_action_id;
    }

    public String getDid() {
        return did;
    }

    public String getExt() {
        return ext;
    }
}
