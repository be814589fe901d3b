/*
 * Stores SDK values in one private SharedPreferences file, reached through the application held by
 * the GrSDK singleton, so every call relies on GrSDK already holding an application. The typed
 * share overloads each write one key, and the matching getters read it back with a default of 0,
 * empty string or false. Two setter/getter pairs map whole beans onto fixed groups of keys: the
 * exchange-rate info and the login result. Every write ends in commit, so the data is written
 * before the method returns.
 */
package com.solsavio.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solsavio.sdk.bean.CoinInfo;
import com.solsavio.sdk.bean.LoginReturn;
import com.solsavio.sdk.common.GrSDK;

public class SPUtil {

    /**
     * Every method reads and writes this one file name; renaming it would leave values saved under
     * the old name unreachable.
     */
    private static final String GAORESDK_XML = "gaoresdk.xml";

    /**
     * 存储int类型数据
     *
     * @param sp_key   键
     * @param sp_value 值
     */
    public static void share(String sp_key, int sp_value) {
        SharedPreferences.Editor editor = GrSDK.getInstance().getApplication().getSharedPreferences(GAORESDK_XML, Context.MODE_PRIVATE).edit();
        editor.putInt(sp_key, sp_value);
        // commit writes synchronously, so a call on the main thread waits for the disk write to
        // finish.
        editor.commit();
    }

    /**
     * 取出存储的int数据
     *
     * @param sp_key 键
     * @return 值
     */
    public static int getInt(String sp_key) {

        SharedPreferences sp = GrSDK.getInstance().getApplication().getSharedPreferences(GAORESDK_XML, Context.MODE_PRIVATE);
        // A missing key and a stored 0 both give 0. A key stored with another type makes
        // SharedPreferences throw ClassCastException.
        return sp.getInt(sp_key, 0);
    }

    /**
     * 取出存储的long数据
     *
     * @param sp_key 键
     * @return 值
     */
    public static long getLong(String sp_key) {
        SharedPreferences sp = GrSDK.getInstance().getApplication().getSharedPreferences(GAORESDK_XML, Context.MODE_PRIVATE);
        // A missing key yields 0, the same as a stored zero timestamp or counter.
        return sp.getLong(sp_key, 0);
    }

    /**
     * 取出存储的String数据
     *
     * @param sp_key 键
     * @return 值
     */
    public static String getString(String sp_key) {
        SharedPreferences sp = GrSDK.getInstance().getApplication().getSharedPreferences(GAORESDK_XML, Context.MODE_PRIVATE);
        // A missing key gives the empty string, not null, unlike the bean getters below, which
        // default to null.
        return sp.getString(sp_key, "");
    }

    /**
     * 取出存储的boolean数据
     *
     * @param sp_key 键
     * @return 值
     */
    public static Boolean getBoolValue(String sp_key) {
        SharedPreferences sp = GrSDK.getInstance().getApplication().getSharedPreferences(GAORESDK_XML, Context.MODE_PRIVATE);
        // The primitive result is boxed, and the false default means the Boolean is never null.
        return sp.getBoolean(sp_key, false);
    }


    /**
     * 存储long类型数据
     *
     * @param sp_key   键
     * @param sp_value 值
     */
    public static void share(String sp_key, long sp_value) {

        SharedPreferences.Editor editor = GrSDK.getInstance().getApplication().getSharedPreferences(GAORESDK_XML, Context.MODE_PRIVATE).edit();
        editor.putLong(sp_key, sp_value);
        editor.commit();
    }

    /**
     * 存储String类型数据
     *
     * @param sp_key   键
     * @param sp_value 值
     */
    public static void share(String sp_key, String sp_value) {

        SharedPreferences.Editor editor = GrSDK.getInstance().getApplication().getSharedPreferences(GAORESDK_XML, Context.MODE_PRIVATE).edit();
        editor.putString(sp_key, sp_value);
        editor.commit();
    }

    /**
     * 存储boolean类型数据
     *
     * @param sp_key   键
     * @param sp_value 值
     */
    public static void share(String sp_key, boolean sp_value) {
        SharedPreferences.Editor editor = GrSDK.getInstance().getApplication().getSharedPreferences(GAORESDK_XML, Context.MODE_PRIVATE).edit();
        editor.putBoolean(sp_key, sp_value);
        editor.commit();
    }

    /**
     * 存储游戏汇率信息
     *
     * @param coinInfo 汇率信息
     */
    public static void setCoinInfo(CoinInfo coinInfo) {
        SharedPreferences.Editor editor = GrSDK.getInstance().getApplication().getSharedPreferences(GAORESDK_XML, Context
                .MODE_PRIVATE).edit();
        // coinInfo is dereferenced here without a check, so passing null throws
        // NullPointerException before anything is written.
        editor.putString("solsavio_exchange_rate", coinInfo.getExchange_rate());
        editor.putString("solsavio_coin_name", coinInfo.getB_name());
        editor.putString("solsavio_game_name", coinInfo.getName());
        editor.putString("solsavio_game_id", coinInfo.getAppid());
        editor.putString("solsavio_game_key", coinInfo.getAppkey());
        // The rate goes in as a float, but getCoinInfo does not read this key back.
        editor.putFloat("solsavio_rate", coinInfo.getRate());
        editor.commit();
    }

    /**
     * 取出游戏汇率信息
     *
     * @return 游戏汇率信息
     */
    public static CoinInfo getCoinInfo() {
        SharedPreferences sp = GrSDK.getInstance().getApplication().getSharedPreferences(GAORESDK_XML, Context.MODE_PRIVATE);
        CoinInfo coinInfo = new CoinInfo();
        // A CoinInfo is returned even if setCoinInfo was never called; its string fields are then
        // null.
        coinInfo.setExchange_rate(sp.getString("solsavio_exchange_rate", null));
        coinInfo.setB_name(sp.getString("solsavio_coin_name", null));
        coinInfo.setName(sp.getString("solsavio_game_name", null));
        coinInfo.setAppid(sp.getString("solsavio_game_id", null));
        coinInfo.setAppkey(sp.getString("solsavio_game_key", null));
        // Rate is always 1 here, whatever solsavio_rate holds.
        coinInfo.setRate(1);
        return coinInfo;
    }

    /**
     * 存储登录成功后返回的信息
     *
     * @param info 返回的信息
     */
    public static void setLoginReturn(LoginReturn info) {
        SharedPreferences.Editor editor = GrSDK.getInstance().getApplication()
                .getSharedPreferences(GAORESDK_XML, Context.MODE_PRIVATE).edit();
        // A null info clears the saved login. putString with null removes the key, and the int
        // keys below are set to 0. For example, setLoginReturn(null) followed by getLoginReturn()
        // returns null, because the session id key is gone.
        editor.putString("SOLSAVIO_LOGIN_RETURN_SESSIONID", info == null ? null : info.getSessionid());
        editor.putString("SOLSAVIO_LOGIN_RETURN_UNAME", info == null ? null : info.getUname());
        editor.putString("SOLSAVIO_LOGIN_RETURN_UID", info == null ? null : info.getUid());
        editor.putString("SOLSAVIO_LOGIN_RETURN_FCM", info == null ? null : info.getFcm());
        editor.putString("SOLSAVIO_LOGIN_RETURN_BINDPHONE", info == null ? null : info.getBindPhone());
        editor.putString("SOLSAVIO_LOGIN_RETURN_USERPHONE", info == null ? null : info.getPhone_number());
        // For a null info, both int fields are stored as 0, which is also their read-back default.
        editor.putInt("SOLSAVIO_LOGIN_RETURN_HIDEWINDOW", info == null ? 0 : info.getHidewindow());
        editor.putInt("SOLSAVIO_LOGIN_RETURN_CHECK_VERIFIED", info == null ? 0 : info.getCheck_verified());
        editor.putString("SOLSAVIO_LOGIN_RETURN_RED_PACKET_URL", info == null ? null : info.getRed_packet_url());
        editor.putString("SOLSAVIO_LOGIN_RETURN_H5_SDK_URL", info == null ? null : info.getH5_sdk_url());
        editor.commit();
    }

    /**
     * 取出登录成功后存储的信息
     *
     * @return 登录返回的信息
     */
    public static LoginReturn getLoginReturn() {
        SharedPreferences sp = GrSDK.getInstance().getApplication()
                .getSharedPreferences(GAORESDK_XML, Context.MODE_PRIVATE);
        LoginReturn loginReturn = new LoginReturn();
        // String fields default to null when absent, so a missing value stays distinguishable from
        // an empty one.
        loginReturn.setSessionid(sp.getString("SOLSAVIO_LOGIN_RETURN_SESSIONID", null));
        loginReturn.setUname(sp.getString("SOLSAVIO_LOGIN_RETURN_UNAME", null));
        loginReturn.setUid(sp.getString("SOLSAVIO_LOGIN_RETURN_UID", null));
        loginReturn.setFcm(sp.getString("SOLSAVIO_LOGIN_RETURN_FCM", null));
        loginReturn.setBindPhone(sp.getString("SOLSAVIO_LOGIN_RETURN_BINDPHONE", null));
        loginReturn.setPhone_number(sp.getString("SOLSAVIO_LOGIN_RETURN_USERPHONE", null));
        loginReturn.setHidewindow(sp.getInt("SOLSAVIO_LOGIN_RETURN_HIDEWINDOW", 0));
        loginReturn.setCheck_verified(sp.getInt("SOLSAVIO_LOGIN_RETURN_CHECK_VERIFIED", 0));
        loginReturn.setRed_packet_url(sp.getString("SOLSAVIO_LOGIN_RETURN_RED_PACKET_URL", null));
        loginReturn.setH5_sdk_url(sp.getString("SOLSAVIO_LOGIN_RETURN_H5_SDK_URL", null));
        // The session id alone decides whether a saved login exists. If it is absent, all other
        // stored fields are discarded and null is returned, even if they hold values.
        if (loginReturn.getSessionid() == null) {
            loginReturn = null;
        }
        return loginReturn;
    }

}
