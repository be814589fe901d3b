/*
 * Holds per-channel settings for the jiuyou integration. The constructor reads gameId, isSupportAd
 * and isSupportPush from the application metadata bundle. The init flag, login listener and
 * activity start empty and are set later through setters.
 */
package com.talsaren.sdk.jiuyou;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.talsaren.sdk.ZgSdk;
import com.talsaren.sdk.listener.LoginListener;

class UCParams {
    //SDK初始化状态
    private boolean isInitSuccess = false;
    private int gameId;
    private boolean isSupportAd;
    private boolean isSupportPush;
    /**
     * Stored here for other code to fetch; nothing in this class calls it.
     */
    private LoginListener loginListener;

    private Activity activity;

    /**
     * Bundle.getInt gives 0 and getBoolean gives false when a key is missing or has another type,
     * so unset metadata yields gameId 0 and both flags off.
     */
    protected UCParams(Context context) {
        Bundle bundle = ZgSdk.getApplicationMataData(context);
        gameId = bundle.getInt("app_game_id");
        isSupportAd = bundle.getBoolean("isSupportAd");
        isSupportPush = bundle.getBoolean("isSupportPush");
    }

    public LoginListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public boolean isInitSuccess() {
        return isInitSuccess;
    }

    public void setInitSuccess(boolean initSuccess) {
        isInitSuccess = initSuccess;
    }

    public boolean isSupportAd() {
        return isSupportAd;
    }

    public void setSupportAd(boolean supportAd) {
        isSupportAd = supportAd;
    }

    public boolean isSupportPush() {
        return isSupportPush;
    }

    public void setSupportPush(boolean supportPush) {
        isSupportPush = supportPush;
    }

    /**
     * Prints only the three metadata-derived values; the init flag, listener and activity are left
     * out.
     */
    @Override
    public String toString() {
        return "UCParams{" +
                "gameId=" + gameId +
                ", isSupportAd=" + isSupportAd +
                ", isSupportPush=" + isSupportPush +
                '}';
    }
}
