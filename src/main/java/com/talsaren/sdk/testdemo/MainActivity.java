/*
 * Demo screen that drives the SDK. It forwards each lifecycle, result, intent, permission,
 * configuration, focus, state and key callback to ZgActivity. Its public methods take a View, in
 * the shape of button click handlers, and they log in and out, start a purchase, report role
 * milestones, open policy pages, request a rewarded video and query the channel id. Several of
 * them first record a ZgSdk.reportEvent. Both logout listeners call login again, so finishing a
 * logout always leads back into the login flow.
 */
package com.talsaren.sdk.testdemo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.talsaren.sdk.ZgActivity;
import com.talsaren.sdk.ZgSdk;
import com.talsaren.sdk.entity.PurchaseInfo;
import com.talsaren.sdk.entity.ReportingLogInfo;
import com.talsaren.sdk.entity.RewardVideoOrder;
import com.talsaren.sdk.entity.UserInfo;
import com.talsaren.sdk.listener.LogoutListener;
import com.talsaren.sdk.listener.RewardVideoListener;
import com.talsaren.sdk.listener.UserListener;
import com.talsaren.sdk.utils.LogUtil;

import java.util.UUID;

public class MainActivity extends Activity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView or Android throws, which is why
        // the window setup comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout id is looked up by name at run time rather than through R. If no such layout
        // exists, getIdentifier returns 0 and setContentView fails.
        int resId = getResources().getIdentifier("test_activity_main", "layout", getPackageName());
        setContentView(resId);
        ZgSdk.setStatusBarTranslucent(this.getWindow());
        // ZgActivity receives the saved state after the content view is set. The start-to-destroy
        // overrides below each call super first and then the matching ZgActivity method.
        ZgActivity.onCreate(this, savedInstanceState);
        // Registered on each creation. When the app is logged out, this listener records the event
        // and reopens login, the same path the logout button takes.
        ZgSdk.setAppLogoutListener(this, new LogoutListener() {
            @Override
            public void callback() {
                ZgSdk.reportEvent("app_logout", "app退出登陆");
                // 返回登陆界面
                login(null);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        ZgActivity.onStart(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ZgActivity.onResume(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        ZgActivity.onRestart(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ZgActivity.onPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ZgActivity.onStop(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ZgActivity.onDestroy(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ZgActivity.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        ZgActivity.onNewIntent(this, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ZgActivity.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ZgActivity.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ZgActivity.onWindowFocusChanged(this, hasFocus);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        ZgActivity.onSaveInstanceState(this, outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        ZgActivity.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result comes from ZgActivity, so it decides whether keys such as Back are consumed;
        // super.onKeyDown is not called.
        return ZgActivity.onKeyDown(this, keyCode, event);
    }

    /**
     * Starts the SDK login, and the result arrives later through UserListener. The view parameter
     * is never read, which is why the logout listeners can call login(null).
     */
    public void login(View view) {
        ZgSdk.reportEvent("cp.login.start", "开始登陆");
        ZgSdk.gameLogin(this, new UserListener() {
            @Override
            public void callback(UserInfo userInfo) {
                // A status of 0 counts as success and logs name, game id, token and uid. Any other
                // status, such as 1 or -1, only reports cp.login.failed.
                if (userInfo.getStatus() == 0) {
                    ZgSdk.reportEvent("cp.login.success", "登陆成功");
                    String userName = userInfo.getUname();
                    int uid = userInfo.getUid();
                    LogUtil.i("登录成功, userName:" + userName + ", gameId:"
                            + userInfo.getGid() + ",token:" + userInfo.getToken()
                            + ",uid:" + uid);
                } else {
                    ZgSdk.reportEvent("cp.login.failed", "登陆失败");
                    LogUtil.i("登录失败");
                }
            }
        });
    }

    /**
     * The listener fires when the SDK finishes logging out and immediately starts login again.
     */
    public void logout(View view) {
        ZgSdk.reportEvent("cp.sdk_logout.start", "开始退出登陆");
        ZgSdk.gameLogout(this, new LogoutListener() {
            @Override
            public void callback() {
                // 返回登陆界面
                ZgSdk.reportEvent("cp.sdk_logout.finished", "完成退出登陆");
                login(null);
            }
        });
    }

    public void pay(View view) {
        ZgSdk.reportEvent("cp.gamePurchase", "发起支付");

        // Every field is a hard-coded demo value, so each tap sends the same order id and amount.
        PurchaseInfo purchaseInfo = new PurchaseInfo();
        purchaseInfo.setGoodsName("250 Diamonds");
        purchaseInfo.setGoodsId("com.zggames.cxmft.1yuan");
        purchaseInfo.setCallback("");
        purchaseInfo.setPlayerId("100010000050002");
        purchaseInfo.setPlayerName("#50002");
        purchaseInfo.setAmount(1);
        purchaseInfo.setServerId("1");
        purchaseInfo.setServerName("MH3内1");
        purchaseInfo.setLevel("1");
        purchaseInfo.setVipLevel("0");
        purchaseInfo.setOrderId("25");
        purchaseInfo.setExt("");
        ZgSdk.gamePurchase(this, purchaseInfo);
    }

    /**
     * The five milestone buttons share submitPlayerInfo and differ only in the type code:
     * selectServer 1, enterGame 2, createRole 3, levelUp 4, modifyRoleName 7.
     */
    public void selectServer(View view) {
        submitPlayerInfo(1);
    }

    public void enterGame(View view) {
        submitPlayerInfo(2);
    }

    public void createRole(View view) {
        submitPlayerInfo(3);
    }

    public void levelUp(View view) {
        submitPlayerInfo(4);
    }

    public void modifyRoleName(View view) {
        submitPlayerInfo(7);
    }

    /**
     * Builds a ReportingLogInfo from fixed role data plus the given type and hands it to
     * ZgSdk.gameLog. Local names do not match the setters: payTotal 6 goes to setFirstAmount,
     * balance 100 to setTotalAmount, duration 1 to setOnlineSecond and durationTotal 200 to
     * setRoleOnlieTime. currentTime is a constant rather than the clock, so every report carries
     * the same player time.
     */
    private void submitPlayerInfo(int type) {
        String roleId = "2023";
        String roleName = "我来也";
        long currentTime = 1659602969L;
        String serverId = "2023";
        String serverName = "1区";
        String level = "7";
        String vip = "0";
        int roleCapacity = 1;
        int payTotal = 6;
        int balance = 100;
        int duration = 1;
        int durationTotal = 200;

        ReportingLogInfo log = new ReportingLogInfo();
        log.setType(type);
        log.setPlayerId(roleId);
        log.setPlayerName(roleName);
        log.setPlayerTime(currentTime);
        log.setServerId(serverId);
        log.setServerName(serverName);
        log.setLevel(level);
        log.setVipLevel(vip);
        log.setPower(roleCapacity);
        log.setFirstAmount(payTotal);
        log.setTotalAmount(balance);
        log.setOnlineSecond(duration);
        log.setRoleOnlieTime(durationTotal);

        ZgSdk.gameLog(this, log);
    }

    /**
     * 显示《用户协议》
     * @param view
     */
    public void showAgreement(View view) {
        ZgSdk.showPrivacyUseragreement();
    }

    /**
     * 显示《隐私政策》
     * @param view
     */
    public void showYinsi(View view) {
        ZgSdk.showPrivacyPrivacypolicy();
    }

    /**
     * 充值上报
     * @param view
     */
    public void reportPurchase(View view) {
        // Reports a fixed amount of 6, separately from the pay flow.
        ZgSdk.onPurchase(this, 6);
    }

    public void openCommunity(View view) {
        // With the isSupport guard, the button does nothing when the SDK reports the feature
        // unsupported.
        if (ZgSdk.isSupport("openCommunity")) {
            ZgSdk.openCommunity(this);
        }
    }

    /**
     * 拉取广告
     *
     * @param view
     */
    public void showAD(View view) {
        // A fresh random UUID gives each rewarded-video request its own cp order id.
        RewardVideoOrder order = new RewardVideoOrder();
        order.setCpOrderId(UUID.randomUUID().toString());
        order.setPlayerId("2023");
        order.setServerId("1");

        ZgSdk.reportEvent("cp.show_ad", "展示广告");
        // Both outcomes only report an event and log the returned order; this demo grants nothing.
        ZgSdk.showRewardVideo(MainActivity.this, order, new RewardVideoListener() {
            @Override
            public void onAdReward(RewardVideoOrder rewardVideoOrder) {
                ZgSdk.reportEvent("cp.show_ad.reward", "展示广告领取奖励");
                LogUtil.i("激励视频看完领取激励:" + rewardVideoOrder);
            }

            @Override
            public void onAdFailed(int type, String msg, RewardVideoOrder rewardVideoOrder) {
                ZgSdk.reportEvent("cp.show_ad.failed", "展示广告领取失败");
                LogUtil.i("激励视频失败:" + type + " " + msg + " " + rewardVideoOrder);
            }
        });
    }

    public void handleGetChannelId(View view) {
        // A null channel id would appear in the toast as the text null, through string
        // concatenation.
        String channelId = ZgSdk.getChannelId(this);
        Toast.makeText(this,"当前渠道ID：" + channelId, Toast.LENGTH_SHORT).show();
    }

    public void handleLogoff(View view) {
        // Account deletion runs only when isSupport confirms it, as with openCommunity.
        if (ZgSdk.isSupport("logoff")) {
            ZgSdk.logoff(this);
        }
    }

}
