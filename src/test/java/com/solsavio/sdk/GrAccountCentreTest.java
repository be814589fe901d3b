package com.solsavio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.solsavio.sdk.activity.GrOnlineServiceActivity;
import com.solsavio.sdk.bean.GrBaseInfo;
import com.solsavio.sdk.common.GrSDK;
import com.solsavio.sdk.dialog.GrBindingPhoneDialog;
import com.solsavio.sdk.dialog.GrGetGiftCodeDialog;
import com.solsavio.sdk.dialog.GrHomeDialog;
import com.solsavio.sdk.dialog.GrHomeForgetPwdDialog;
import com.solsavio.sdk.dialog.GrMiniGameDialog;
import com.solsavio.sdk.dialog.GrMsgDetailDialog;
import com.solsavio.sdk.dialog.GrOnlineServiceDialog;
import com.solsavio.sdk.dialog.GrRedPacketDialog;
import com.solsavio.sdk.dialog.GrTipDialog;
import com.solsavio.sdk.utils.GrRUtil;
import com.solsavio.sdk.utils.SPUtil;
import com.solsavio.sdk.utils.WebViewKeyBoard;
import com.talsaren.sdk.ZgScreens;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.GameApplication;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.GrAccounts;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class GrAccountCentreTest {

    /**
     * GrScreens writes its progress to a stream that discards everything, so test runs stay quiet.
     */
    private final GrScreens screens = new GrScreens(new PrintStream(OutputStream.nullOutputStream()));
    private String account;
    private String password;

    @Before
    public void loggedInWithANewAccount() {
        screens.startGame();
        screens.gameLogin();
        screens.tap("gr_account_login_fastreg");
        // Registration goes ahead only with the agreement box ticked.
        screens.tick("gr_cbox_register_agreement");
        account = text("gr_account_register_account_dialog");
        password = text("gr_account_register_password_dialog");
        screens.tap("gr_account_register_log_dialog");
        // Iterates over a copy, so the loop does not depend on whether dismissing changes the
        // shown-dialog list.
        for (android.app.Dialog dialog : new ArrayList<>(ShadowDialog.getShownDialogs())) {
            dialog.dismiss();
        }
    }

    @After
    public void closeScreens() {
        GrScreens.closeScreens();
    }

    /**
     * Reads the text of the view with this id name in the dialog GrScreens reports as current; a
     * missing id or a non-TextView view fails the test with an exception.
     */
    private String text(String idName) {
        return ((TextView) GrScreens.dialog().findViewById(GrRUtil.id(idName))).getText().toString();
    }

    /**
     * While no phone is bound, opening the account centre first shows a GrTipDialog reminder, and
     * cancelling it lands on the centre itself.
     */
    private void accountCentre() {
        screens.accountCentre();
        if (GrScreens.dialog() instanceof GrTipDialog) {
            screens.tap("gr_tip_dialogfragment_cancel_btn");
        }
    }

    private String bindPhone() {
        // Builds an 11-digit number from "136", the nanosecond clock mod 100000000 and zero
        // padding; for example, 4521 gives "1364521" plus zeros, cut to "13645210000". The number
        // changes between runs, so it is unlikely to be bound already.
        String phone = ("136" + (System.nanoTime() % 100000000) + "00000000").substring(0, 11);
        screens.type("gr_bindingphone_phone_edit", phone);
        screens.tap("gr_bindingphone_phone_Btn");
        // The code the server sent is read from its SMS map keyed by phone number.
        screens.type("gr_bindingphone_code_edit", GrAccounts.SMS.get(phone));
        screens.tap("gr_bindingphone_code_btn");
        return phone;
    }

    private String loadedPage() {
        return shadowOf(webView()).getLastLoadedUrl();
    }

    /**
     * Searches the current dialog's whole view tree and returns the first WebView, or null when
     * the dialog has none.
     */
    private WebView webView() {
        for (View view : ZgScreens.views(GrScreens.dialog().getWindow().getDecorView())) {
            if (view instanceof WebView) {
                return (WebView) view;
            }
        }
        return null;
    }

    @Test
    public void accountCentreRemindsToBindAndChangesThePasswordOnlyWithTheRightOldOne() {
        // A new account has no phone, so the reminder is expected here instead of being skipped by
        // accountCentre().
        screens.accountCentre();
        assertTrue(GrScreens.dialog() instanceof GrTipDialog);
        screens.tap("gr_tip_dialogfragment_cancel_btn");
        assertEquals(account, text("gr_current_account"));
        assertEquals("未绑定", text("gr_personal_center_changebindphone_status"));
        screens.tap("gr_personal_center_changepwd_layout");
        // The leading "x" makes the old password wrong while the new and confirm fields match.
        screens.type("gr_changepwd_old_pwd", "x" + password);
        screens.type("gr_changepwd_new_pwd", "secret456");
        screens.type("gr_changepwd_confirm_pwd", "secret456");
        screens.tap("gr_changepwd_confirm_btn");
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        // Only the old-password field is retyped; the new and confirm fields still hold secret456.
        screens.type("gr_changepwd_old_pwd", password);
        screens.tap("gr_changepwd_confirm_btn");
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        screens.gameLogout();
        screens.gameLogin();
        screens.login(account, password);
        // After the change, the old password is refused on a fresh login.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        screens.login(account, "secret456");
        assertTrue(UserApi.getInstance().isLogin());
    }

    @Test
    public void bindingAPhoneChecksTheNumberAndCodeThenPasswordChangesGoThroughIt() {
        accountCentre();
        screens.tap("gr_personal_center_changebindphone_layout");
        screens.type("gr_bindingphone_phone_edit", "12345");
        screens.tap("gr_bindingphone_phone_Btn");
        assertEquals("手机号码格式错误", ShadowToast.getTextOfLatestToast());
        // The "135" prefix keeps this number apart from the ones bindPhone() builds.
        String phone = ("135" + (System.nanoTime() % 100000000) + "00000000").substring(0, 11);
        screens.type("gr_bindingphone_phone_edit", phone);
        screens.tap("gr_bindingphone_phone_Btn");
        // Chooses a code that differs from the one the server sent, so the wrong-code toast is
        // certain.
        screens.type("gr_bindingphone_code_edit", "000000".equals(GrAccounts.SMS.get(phone)) ? "111111" : "000000");
        screens.tap("gr_bindingphone_code_btn");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        screens.type("gr_bindingphone_code_edit", GrAccounts.SMS.get(phone));
        screens.tap("gr_bindingphone_code_btn");
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(UserApi.getInstance().getBindPhone());
        accountCentre();
        assertEquals("已绑定", text("gr_personal_center_changebindphone_status"));
        screens.tap("gr_personal_center_changepwd_layout");
        // Once a phone is bound, changing the password goes through the forgotten-password dialog
        // with the bound number filled in.
        assertTrue(GrScreens.dialog() instanceof GrHomeForgetPwdDialog);
        assertEquals(phone, text("gr_forgetpwd_phone_dialog"));
    }

    @Test
    public void theBindPhoneGiftTipLeadsToBindingAndTheGiftCode() {
        screens.gameLogout();
        screens.gameLogin();
        screens.login(account, password);
        screens.tap("gr_iv_bind_phone_gift_tips");
        assertTrue(GrScreens.dialog() instanceof GrBindingPhoneDialog);
        bindPhone();
        // The gift-code dialog opens after a short delay, so the UI is left to settle for 300 ms
        // first.
        ZgScreens.settle(300);
        assertTrue(GrScreens.dialog() instanceof GrGetGiftCodeDialog);
        assertTrue(text("gr_giftcode").startsWith("BINDPHONE"));
    }

    @Test
    public void realNameRejectsAMalformedIdAndRecordsAValidOne() {
        accountCentre();
        screens.tap("gr_personal_center_fcm_layout");
        screens.type("gr_realname_edit", "张三");
        // Only 17 digits, so it fails the 18-digit length check.
        screens.type("gr_idCard", "11010119900307123");
        screens.tap("gr_fcm_confirm_btn");
        assertEquals(screens.game.getString(GrRUtil.string("gr_please_input_eighteen_idcard")), ShadowToast.getTextOfLatestToast());
        // 18 characters but refused with the name-or-ID toast; only the last four characters
        // differ from the ID accepted next.
        screens.type("gr_idCard", "110101199003071234");
        screens.tap("gr_fcm_confirm_btn");
        assertEquals("姓名或身份证号不正确", ShadowToast.getTextOfLatestToast());
        screens.type("gr_idCard", "11010119900307387X");
        screens.tap("gr_fcm_confirm_btn");
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        accountCentre();
        assertEquals("已认证", text("gr_personal_center_fcm_status"));
    }

    @Test
    public void floatMenuGiftsHandACodeOutOnceAndNoticesOpenTheirTextMarkedRead() {
        screens.floatMenu("gr_float_menu_gift");
        screens.tapText("领取");
        String code = text("gr_giftcode");
        // The code is passed as the assertion message so a failure shows what was handed out.
        assertTrue(code, code.startsWith("NEWBIE"));
        screens.tap("gr_getgiftcode_copy");
        assertEquals(screens.game.getString(GrRUtil.string("gr_copy_code_success")), ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) screens.game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        screens.floatMenu("gr_float_menu_gift");
        screens.tapText("领取");
        // Claiming again returns the same code instead of a new one.
        assertEquals(code, text("gr_giftcode"));
        GrScreens.dialog().dismiss();

        screens.floatMenu("gr_float_menu_msg");
        screens.tapText("维护公告");
        assertTrue(GrScreens.dialog() instanceof GrMsgDetailDialog);
        assertEquals("本周三凌晨2点至6点停服维护。", text("gr_msg_detail"));
        // Marking a notice read reaches the server asynchronously, so the test waits until the
        // server records it for this account, as notice "2".
        ZgScreens.await(() -> GrAccounts.READ_NOTICES.containsKey(account));
        assertEquals(java.util.Set.of("2"), GrAccounts.READ_NOTICES.get(account));
    }

    @Test
    public void customerServiceAndMiniGameLoadThePlatformPages() throws IOException {
        screens.floatMenu("solsavio_float_menu_mini_game");
        assertEquals("http://127.0.0.1:18931/gr/h5/minigame?gameid=1001", loadedPage());
        // Pages in the SDK web view may not mix in plain-http content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView().getSettings().getMixedContentMode());
        GrScreens.dialog().dismiss();
        GrAPI.getInstance().grSetGamePlayerInfo("r77", "勇者", "一区");
        // Setting player info rewrites the stored customer-service URL with the role appended; the
        // write is asynchronous, so the test waits for it.
        ZgScreens.await(() -> SPUtil.getString("solsavio_kfaddress_url").endsWith("&role=r77"));
        GrAPI.getInstance().grShowCustomerDialog(screens.game);
        ZgScreens.settle(300);
        assertTrue(GrScreens.dialog() instanceof GrOnlineServiceDialog);
        assertEquals("http://127.0.0.1:18931/gr/h5/kf?gameid=1001&user=" + account + "&role=r77", loadedPage());
        File unreadable = new File(screens.game.getCacheDir(), "unreadable.png");
        Files.write(unreadable.toPath(), "not an image".getBytes());
        // Makes bitmap decoding fail on bytes that are not an image.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        List<Uri[]> uploads = new ArrayList<>();
        // Starts the page's file chooser and collects what it hands back to the page.
        shadowOf(webView()).getWebChromeClient().onShowFileChooser(webView(), uploads::add, null);
        shadowOf(screens.game).receiveResult(shadowOf(screens.game).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(unreadable)));
        // An undecodable picture yields an empty array, not a missing callback.
        assertEquals(0, uploads.get(0).length);
        android.app.Dialog help = GrScreens.dialog();
        // With this check on, starting an activity that nothing can handle throws, as on a device
        // with no app for the link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // A link no app can open is still reported as handled, and the help dialog closes.
        assertTrue(shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), "mqqwpa://im/chat"));
        assertFalse(help.isShowing());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        accountCentre();
        screens.tap("gr_personal_center_fcm_layout");
        // The customer-service button on the real-name screen starts GrOnlineServiceActivity, and
        // building that activity shows the service dialog.
        screens.tap("gr_keFu");
        Intent service = shadowOf(screens.game).getNextStartedActivity();
        assertEquals(GrOnlineServiceActivity.class.getName(), service.getComponent().getClassName());
        Robolectric.buildActivity(GrOnlineServiceActivity.class, service).setup();
        ZgScreens.settle(100);
        assertTrue(GrScreens.dialog() instanceof GrOnlineServiceDialog);

        // With no customer bean set, showing the mini-game dialog must not throw; reaching the end
        // of the test is the check.
        GrSDK.getInstance().setCustomerBean(null);
        new GrMiniGameDialog(screens.game).show();
    }

    @Test
    public void theRedPacketPageFollowsANewUrlAndALinkNoAppOpensOnlyClosesIt() {
        GrRedPacketDialog.getInstance(screens.game, "http://127.0.0.1:18931/gr/h5/redpacket").show();
        GrScreens.dialog().dismiss();
        // A second getInstance call with a new URL must load that URL, which gets a query string
        // added.
        GrRedPacketDialog page = GrRedPacketDialog.getInstance(screens.game, "http://127.0.0.1:18931/gr/h5/redpacket2");
        page.show();
        ZgScreens.settle(100);
        assertTrue(loadedPage().startsWith("http://127.0.0.1:18931/gr/h5/redpacket2?"));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // A payment link that no app can open closes the red-packet page.
        assertTrue(shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), "weixin://pay"));
        assertFalse(page.isShowing());
    }

    @Test
    public void switchingAccountLogsOutAndClosesTheAccountScreens() {
        accountCentre();
        // The customer-service entry is hidden in the account centre.
        assertEquals(View.GONE, GrScreens.dialog().findViewById(GrRUtil.id("gr_account_kf")).getVisibility());
        assertTrue(screens.floatBall() != null);
        screens.tap("gr_logout_account");
        // Logging out reports code -981 to the game, ends the session and removes the floating
        // ball.
        assertTrue(GrScreens.gameLog("onLogoutResult -981") != null);
        assertFalse(UserApi.getInstance().isLogin());
        assertFalse(GrScreens.dialog() instanceof GrHomeDialog);
        assertNull(screens.floatBall());
    }

    @Test
    public void switchingAccountWithASessionTheServerNoLongerKnowsStillLogsOutAndCloses() {
        accountCentre();
        // Replaces the session id with one the server does not know; logging out must still finish
        // locally.
        GrBaseInfo.getInstance().getSessionObj().setSessionid("expired");
        screens.tap("gr_logout_account");
        assertTrue(GrScreens.gameLog("onLogoutResult -981") != null);
        assertFalse(UserApi.getInstance().isLogin());
        assertFalse(GrScreens.dialog() instanceof GrHomeDialog);
    }

    /** The customer-service page over a keyboard; the visible bottom sits 100 above the root, as with a navigation bar. */
    @Test
    public void theCustomerServicePageIsBackAtTheTopOnceTheKeyboardHides() {
        // Held in an array so the anonymous view can read each new value the test writes.
        int[] visibleBottom = {1200};
        android.widget.FrameLayout root = new android.widget.FrameLayout(screens.game);
        View page = new View(screens.game) {
            @Override
            public void getWindowVisibleDisplayFrame(android.graphics.Rect frame) {
                frame.set(0, 0, 1000, visibleBottom[0]);
            }
        };
        root.addView(page);
        // The root is 2000 tall, so a visible bottom of 1200 leaves an 800-pixel gap, which counts
        // as the keyboard and shifts the page top to -800.
        root.layout(0, 0, 1000, 2000);
        WebViewKeyBoard.assistActivity(page);
        page.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(-800, page.getTop());
        // A 100-pixel gap, the size of a navigation bar, counts as no keyboard, so the page
        // returns to top 0.
        visibleBottom[0] = 1900;
        page.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(0, page.getTop());
    }
}
