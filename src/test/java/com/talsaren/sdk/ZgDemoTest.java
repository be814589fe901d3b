/*
 * Tests the Zg demo screen's buttons against the SDK, the UCGameSdk class and the server. Covered
 * are login, forged sessions, payment, logout and account switch, role data, reward video orders,
 * web dialogs and their links, and crash reporting. Each test starts from a freshly built
 * MainActivity and a new static UserInfo. Results come from ShadowLog entries, toasts, dialogs and
 * the static collections on ZgService. Asynchronous answers are waited for with ZgScreens.await,
 * which gives up silently after five seconds; that is why waits are often followed by the same
 * assertion.
 */
package com.talsaren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.uc.gamesdk.UCGameSdk;

import com.talsaren.sdk.entity.RewardVideoOrder;
import com.talsaren.sdk.entity.UserInfo;
import com.talsaren.sdk.fragment.WebViewDailogFragment;
import com.talsaren.sdk.jiuyou.Init;
import com.talsaren.sdk.listener.Listener;
import com.talsaren.sdk.testdemo.MainActivity;
import com.talsaren.sdk.utils.CrashCatchHandler;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.ZgService;

@RunWith(RobolectricTestRunner.class)
public class ZgDemoTest {

    /**
     * Output goes to a null stream, so report() runs but prints nothing. The constructor also
     * starts StandInServer.
     */
    private final ZgScreens screens = new ZgScreens(new PrintStream(OutputStream.nullOutputStream()));
    private MainActivity main;

    @Before
    public void demoScreen() {
        // ZgSdk.userInfo is static, so it is replaced before each test; a status or token left by
        // an earlier test could otherwise satisfy the awaits.
        ZgSdk.userInfo = new UserInfo();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // ZgScreens.press looks buttons up on this activity, so it must be set before any press.
        screens.main = main;
    }

    @After
    public void billingUnpaid() {
        // The payment test turns successful payment on; this puts it back for the next test.
        UCGameSdk.setPaymentSucceeds(false);
    }

    /**
     * Presses go through ZgScreens, which settles 400 ms and then reports. That report also
     * dismisses any open web dialog.
     */
    private void press(String button) {
        screens.press(button);
    }

    /**
     * Scans every log entry recorded so far in the test, of any tag, and returns on the first
     * message with the prefix. It is false when nothing matches.
     */
    private boolean logged(String prefix) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** The UC SDK delivers an event to the receiver Init registered. */
    private static void channelEvent(String event, String argument) throws Exception {
        // Reads Init's static field receiver and calls its declared method with the event's name
        // and a String parameter. A wrong name throws NoSuchFieldException or
        // NoSuchMethodException.
        Field field = Init.class.getDeclaredField("receiver");
        field.setAccessible(true);
        Object receiver = field.get(null);
        Method method = receiver.getClass().getDeclaredMethod(event, String.class);
        method.setAccessible(true);
        method.invoke(receiver, argument);
    }

    /**
     * Returns once status is 0 or after five seconds, whichever comes first; callers that need a
     * login assert on what follows.
     */
    private void login() {
        press("login");
        ZgScreens.await(() -> ZgSdk.userInfo.getStatus() == 0);
    }

    @Test
    public void loginAskedBeforeUcInitIsVerifiedByTheServerAfterInit() {
        // Clicks the view directly instead of using press, so nothing settles or reports before
        // the wait.
        main.findViewById(main.getResources().getIdentifier("login", "id", main.getPackageName())).performClick();
        ZgScreens.await(() -> ZgSdk.userInfo.getStatus() == 0);
        UserInfo user = ZgSdk.userInfo;
        assertTrue(user.getUname(), user.getUname().matches("uc_\\d+"));
        assertTrue(user.getUid() > 0);
        assertEquals("701", user.getGid());
        assertFalse(user.getToken().isEmpty());
        assertTrue(logged("登录成功, userName:" + user.getUname()));
        assertTrue(logged("jiuyou onLoginSucc"));
        // await does not fail on timeout, so the assertion after it is what fails the test.
        ZgScreens.await(() -> logged("reportEvent key:cp.login.success "));
        assertTrue(logged("reportEvent key:cp.login.success "));
    }

    @Test
    public void aForgedChannelSessionFailsVerification() throws Exception {
        login();
        channelEvent("onLoginSucc", "forged-session");
        ZgScreens.await(() -> logged("reportEvent key:cp.login.failed"));
        assertTrue(logged("login verify failed, code:1001"));
        assertTrue(logged("登录失败"));
    }

    @Test
    public void payNeedsLoginThenTheServerOrderReachesUcBilling() {
        press("pay");
        // Before login the SDK only toasts; no order is created.
        assertEquals("请登录成功后再试!", ShadowToast.getTextOfLatestToast());
        // Order count is taken just before logging in, so the check below proves exactly one new
        // server order, e.g. from 3 to 4.
        int orders = ZgService.ORDERS.size();
        login();
        press("pay");
        ZgScreens.await(() -> logged("call Init.SDKEventReceiver.onPayUserExit"));
        assertEquals(orders + 1, ZgService.ORDERS.size());
        assertTrue(ZgService.ORDERS.containsValue("com.zggames.cxmft.1yuan/1"));
        // With payment succeeding, the same button reaches order creation instead of the exit
        // event seen above.
        UCGameSdk.setPaymentSucceeds(true);
        press("pay");
        ZgScreens.await(() -> logged("call Init.SDKEventReceiver.onCreateOrderSucc"));
        assertTrue(logged("call Init.SDKEventReceiver.onCreateOrderSucc"));
    }

    @Test
    public void logoutAndAccountSwitchLogOutAndLogInAgain() {
        login();
        String token = ZgSdk.userInfo.getToken();
        press("logout");
        // After logout the SDK logs in again on its own, so the wait is for status 0 with a token
        // different from the old one.
        ZgScreens.await(() -> ZgSdk.userInfo.getStatus() == 0 && !token.equals(ZgSdk.userInfo.getToken()));
        assertNotEquals(token, ZgSdk.userInfo.getToken());
        assertTrue(logged("reportEvent key:app_logout"));
        String second = ZgSdk.userInfo.getToken();
        // Drains pending tasks first, so the single task run after switchAccount is the switch's
        // own.
        ShadowLooper.idleMainLooper();
        UCGameSdk.switchAccount();
        ShadowLooper.runMainLooperOneTask();
        // After just that one task the user name is already empty; the new login comes later.
        assertEquals("", ZgSdk.userInfo.getUname());
        ZgScreens.await(() -> ZgSdk.userInfo.getStatus() == 0);
        assertNotEquals(second, ZgSdk.userInfo.getToken());
    }

    @Test
    public void onlyCreateRoleAndLevelUpReachUcRoleData() {
        // Five role buttons are pressed; the assertion below expects exactly two submitRoleData
        // entries under the UCGameSdk tag, one of them with this exact role data.
        for (String button : new String[]{"selectServer", "enterGame", "createRole", "levelUp", "modifyRoleName"}) {
            press(button);
        }
        assertEquals(2, ShadowLog.getLogsForTag("UCGameSdk").stream().filter(item -> item.msg.startsWith("submitRoleData")).count());
        assertTrue(logged("submitRoleData {roleCTime=1659602969, roleId=2023, roleName=我来也, zoneId=2023, roleLevel=7, zoneName=1区}"));
    }

    @Test
    public void rewardVideoIsRefusedWhenDisabledAndOrderedAndCheckedWhenEnabled() {
        press("showAD");
        // With withAD left unset the request is refused at once.
        assertTrue(logged("激励视频失败:-1 当前游戏不支持广告视频"));
        ZgSdk.withAD = "yes";
        // Turned on but not logged in, the request fails with code 1003.
        press("showAD");
        ZgScreens.await(() -> logged("激励视频失败:1003"));
        assertTrue(logged("激励视频失败:1003"));
        login();
        // CHECKED_REWARD_ORDERS is a list. The new order lands at the old size as index; with 2
        // entries before, it is get(2).
        int checked = ZgService.CHECKED_REWARD_ORDERS.size();
        press("showAD");
        ZgScreens.await(() -> ZgService.CHECKED_REWARD_ORDERS.size() > checked);
        String billno = ZgService.CHECKED_REWARD_ORDERS.get(checked);
        assertTrue(logged("激励视频看完领取激励:RewardVideoOrder{"));
        assertTrue(logged("cp call GdBaseRewardVideoAd.createOrder method end, success, billno:" + billno));
    }

    @Test
    public void aRewardOrderIdWithFormCharactersReachesTheServerWhole() {
        login();
        RewardVideoOrder order = new RewardVideoOrder();
        // The id holds +, / and =, which change meaning in form encoding; the server must store it
        // unchanged.
        order.setCpOrderId("q+Lx/9w=");
        ZgSdk.createRewardVideoOrder(order, new Listener<>());
        ZgScreens.await(() -> order.getBillno() != null);
        assertEquals("q+Lx/9w=", ZgService.REWARD_ORDERS.get(order.getBillno()));
    }

    @Test
    @Config(qualifiers = "land-xxhdpi")
    public void aWebDialogWithoutASizeFillsTheWindowLessASixthOfTheHeight() {
        WebViewDailogFragment web = new WebViewDailogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("webUrl", "http://127.0.0.1:18931/agreement");
        web.setArguments(arguments);
        web.show(main.getFragmentManager(), "zgsdk_webview_fragment");
        ZgScreens.settle(0);
        assertEquals(android.view.ViewGroup.LayoutParams.MATCH_PARENT, web.getDialog().getWindow().getAttributes().width);
        assertEquals(android.view.ViewGroup.LayoutParams.MATCH_PARENT, web.getDialog().getWindow().getAttributes().height);
        int height = ZgSdk.infoBean.getMetrics().heightPixels;
        // Integer division: a height of 1080 gives 1080 - 180 = 900 for the web view's container.
        assertEquals(height - height / 6, ((android.view.ViewGroup) web.getView()).getChildAt(0).getLayoutParams().height);
    }

    @Test
    public void agreementButtonsOpenTheWebDialogAndItsLinksAreHandled() {
        press("showYinsi");
        // press reports after settling, and report dismisses an open web dialog, so nothing is
        // found here.
        DialogFragment web = (DialogFragment) main.getFragmentManager().findFragmentByTag("zgsdk_webview_fragment");
        assertNull(web);
        // Clicked directly so the dialog stays open for the link checks.
        main.findViewById(main.getResources().getIdentifier("showAgreement", "id", main.getPackageName())).performClick();
        ZgScreens.settle(0);
        web = (DialogFragment) main.getFragmentManager().findFragmentByTag("zgsdk_webview_fragment");
        assertTrue(web.getArguments().getString("webUrl").startsWith("http://127.0.0.1:18931/agreement?time="));
        WebView view = findWebView(web.getDialog().getWindow().getDecorView());
        WebViewClient client = shadowOf(view).getWebViewClient();

        client.shouldOverrideUrlLoading(view, "gotourl://http://127.0.0.1:18931/page");
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals("http://127.0.0.1:18931/page", opened.getDataString());

        shadowOf(main.getApplication()).checkActivities(true);
        client.shouldOverrideUrlLoading(view, "alipays://platformapi/startapp?x=1");
        ZgScreens.settle(0);
        AlertDialog qr = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请使用支付宝扫码支付", shadowOf(qr).getTitle().toString());
        assertFalse(web.getDialog() != null && web.getDialog().isShowing());

        main.findViewById(main.getResources().getIdentifier("showYinsi", "id", main.getPackageName())).performClick();
        ZgScreens.settle(0);
        web = (DialogFragment) main.getFragmentManager().findFragmentByTag("zgsdk_webview_fragment");
        assertTrue(web.getArguments().getString("webUrl").startsWith("http://127.0.0.1:18931/privacy?i=uc,msa&time="));
        view = findWebView(web.getDialog().getWindow().getDecorView());
        client = shadowOf(view).getWebViewClient();
        client.shouldOverrideUrlLoading(view, "weixin://wap/pay?x=1");
        assertEquals("请安装微信后再支付！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paymentPageReturningToTheSdkShowsSuccess() {
        main.findViewById(main.getResources().getIdentifier("showAgreement", "id", main.getPackageName())).performClick();
        ZgScreens.settle(0);
        DialogFragment web = (DialogFragment) main.getFragmentManager().findFragmentByTag("zgsdk_webview_fragment");
        WebView view = findWebView(web.getDialog().getWindow().getDecorView());
        // A link under the SDK's own URL followed by startapp shows a success toast and removes
        // the web dialog fragment.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, ZgSdk.infoBean.getSdkUrl() + "startapp?order=1");
        ZgScreens.settle(0);
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        assertNull(main.getFragmentManager().findFragmentByTag("zgsdk_webview_fragment"));
    }

    @Test
    public void channelIdToastAndUnsupportedFeaturesDoNothing() {
        press("handleGetChannelId");
        // The other three buttons must add no toast and log no openCommunity call.
        assertEquals("当前渠道ID：12", ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        press("openCommunity");
        press("handleLogoff");
        press("reportPurchase");
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertFalse(logged("【cp call GdChannel.openCommunity"));
    }

    @Test
    public void backAsksUcToExitAndOnlyConfirmFinishes() {
        // The first answer keeps the screen; only the second finishes it.
        screens.back("取消");
        assertFalse(main.isFinishing());
        screens.back("退出");
        assertTrue(main.isFinishing());
    }

    @Test
    public void anUncaughtExceptionIsReportedToTheServer() {
        // Calls the handler directly on the test thread. The report is sent asynchronously, so the
        // test waits for a matching entry in ZgService.CRASHES.
        CrashCatchHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("crash-for-the-report"));
        ZgScreens.await(() -> ZgService.CRASHES.stream().anyMatch(crash -> crash.contains("crash-for-the-report")));
        String crash = ZgService.CRASHES.stream().filter(c -> c.contains("crash-for-the-report")).findFirst().orElse("");
        assertTrue(crash, crash.contains("包名：com.talsaren.sdk.jiuyou"));
        assertTrue(crash.contains("MODEL："));
    }

    @Test
    public void anUncaughtExceptionIsPassedOnToTheHandlerSetBeforeInit() {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] passedOn = new Throwable[1];
        // Installed before init, this handler is the one init sees as the previous handler; it
        // records what it receives.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn[0] = e);
        try {
            CrashCatchHandler.getInstance().init(main.getApplication());
            IllegalStateException crash = new IllegalStateException("crash-passed-on");
            CrashCatchHandler.getInstance().uncaughtException(Thread.currentThread(), crash);
            assertEquals(crash, passedOn[0]);
        } finally {
            // Restores the JVM-wide handler so later tests are not affected.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /**
     * Depth-first search that returns the first WebView in the tree, or null when there is none.
     */
    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
