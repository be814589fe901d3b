/*
 * Robolectric tests that drive the SDK's login, registration, password reset and logout screens
 * through GrScreens, tapping and typing on whichever SDK dialog is on top. JUnit builds a new
 * instance for each test, so every test gets its own GrScreens, and its constructor clears the
 * SDK's screen singletons and login state. The @Before method then launches the game, and the
 * @After method closes leftover dialogs and waits for pending requests. Results are judged from
 * the "GrGame" log lines the game callback writes, from toasts, and from the dialog on top.
 */
package com.solsavio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.widget.TextView;

import com.solsavio.sdk.bean.LoginReturn;
import com.solsavio.sdk.common.GrConnectSDK;
import com.solsavio.sdk.common.GrSDK;
import com.solsavio.sdk.dialog.GrBindPhoneGiftTipsDialog;
import com.solsavio.sdk.dialog.GrLoginDialog;
import com.solsavio.sdk.dialog.GrRegisterAgreementDialog;
import com.solsavio.sdk.pluginInterface.GRAddNewCallBack;
import com.solsavio.sdk.utils.GrRUtil;
import com.solsavio.sdk.utils.SPUtil;
import com.talsaren.sdk.ZgScreens;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.GameApplication;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.GrAccounts;
import server.GrService;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class GrLoginTest {

    /**
     * GrScreens narrates every step to this stream; the null output stream discards that narration
     * so test output stays quiet.
     */
    private final GrScreens screens = new GrScreens(new PrintStream(OutputStream.nullOutputStream()));
    /**
     * Up to eight digits that vary from run to run, so account names and phone numbers do not
     * clash with ones registered earlier. For example, a nanoTime of 123456789012 gives
     * "56789012". Leading zeros are dropped, so the string can be shorter.
     */
    private final String unique = String.valueOf(System.nanoTime() % 100000000);

    @Before
    public void gameStarted() {
        screens.startGame();
    }

    /** The SDK's screens are singletons: close what a test left open. */
    @After
    public void closeScreens() {
        GrScreens.closeScreens();
    }

    private int logins() {
        // Counts every "onLoginResult" line logged so far in the test. Tests record a count before
        // an action and compare afterwards, because starting the game may already have logged some
        // lines.
        return ShadowLog.getLogsForTag("GrGame").stream().filter(item -> item.msg.startsWith("onLoginResult")).mapToInt(item -> 1).sum();
    }

    private String text(String idName) {
        // Reads from the dialog GrScreens.dialog() picks as top. It fails with a
        // NullPointerException if no dialog is showing or the id is absent.
        return ((TextView) GrScreens.dialog().findViewById(GrRUtil.id(idName))).getText().toString();
    }

    /** Fast registration from a fresh login dialog; answers the account and password it made. */
    private String[] fastRegister() {
        screens.gameLogin();
        screens.tap("gr_account_login_fastreg");
        screens.tick("gr_cbox_register_agreement");
        String[] account = {text("gr_account_register_account_dialog"), text("gr_account_register_password_dialog")};
        screens.tap("gr_account_register_log_dialog");
        return account;
    }

    /**
     * Reads the code from GrAccounts.SMS only after the get-code tap, then submits with the
     * agreement ticked. The phone number is returned so callers can chain it.
     */
    private String phoneRegister(String phone, String password) {
        screens.gameLogin();
        screens.tap("gr_account_reg_phone");
        screens.type("gr_register_phone_dialog", phone);
        screens.tap("gr_getcode_register_dialog");
        screens.type("gr_register_pwd_dialog", password);
        screens.type("gr_code_register_dialog", GrAccounts.SMS.get(phone));
        screens.tick("gr_cbox_register_agreement");
        screens.tap("gr_account_register_log_dialog");
        return phone;
    }

    @Test
    public void fastRegistrationLogsInAndLogoutEndsTheSession() {
        int before = logins();
        String[] account = fastRegister();
        // Exactly one new login result is expected, so a double report would fail here.
        assertEquals(before + 1, logins());
        assertTrue(UserApi.getInstance().isLogin());
        assertEquals(account[0], UserApi.getInstance().getUserName());
        screens.gameLogout();
        assertNotNull(GrScreens.gameLog("onLogoutResult -981"));
        assertFalse(UserApi.getInstance().isLogin());
    }

    @Test
    public void accountLoginChecksInputAndPasswordThenLogsInAndNextTimeSilently() {
        String[] account = fastRegister();
        screens.gameLogout();
        List<String> tokens = new ArrayList<>();
        GrSDK.getInstance().setTokenCallBack(new GRAddNewCallBack.GetTokenData() {
            @Override
            public void onGetTokenData(String data) {
                tokens.add(data);
            }

            @Override
            public void onGetTokenFail(String data) {
            }
        });
        screens.gameLogin();
        // After a logout, the login dialog is prefilled with the last account.
        assertEquals(account[0], text("gr_account_login_account"));
        screens.tap("gr_account_login_more");
        // Tapping "more" opens a popup whose content is the history ListView. Row 0 is built
        // straight from its adapter, so the test does not depend on layout passes.
        android.widget.ListView history = (android.widget.ListView) shadowOf(screens.game.getApplication()).getLatestPopupWindow().getContentView();
        android.view.View row = history.getAdapter().getView(0, null, history);
        assertEquals(account[0], ZgScreens.textViews(row).get(0).getText().toString());
        // The field is cleared first so the next check proves that the row's click puts the
        // account back.
        screens.type("gr_account_login_account", "");
        ZgScreens.textViews(row).get(0).performClick();
        assertEquals(account[0], text("gr_account_login_account"));

        int before = logins();
        // An empty password is refused locally with the gr_password_null string. A wrong one is
        // refused with the server's message. Neither adds a login result.
        screens.login(account[0], "");
        assertEquals(screens.game.getString(GrRUtil.string("gr_password_null")), ShadowToast.getTextOfLatestToast());
        screens.login(account[0], "not-" + account[1]);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(before, logins());
        screens.login(account[0], account[1]);
        assertEquals(before + 1, logins());
        assertTrue(tokens.get(0).contains(GrSDK.getInstance().getUToken().getToken()));
        // Searches every showing dialog rather than the top one, since the gift-tips dialog is
        // only required to be showing.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof GrBindPhoneGiftTipsDialog && dialog.isShowing()));

        screens.gameLogin();
        // Logging in again after a successful account login reports a result without opening the
        // login dialog.
        assertEquals(before + 2, logins());
        assertFalse(GrScreens.dialog() instanceof GrLoginDialog);
    }

    @Test
    public void registrationNeedsTheAgreementAndAFreeNameAndOpensTheAgreementPage() {
        screens.gameLogin();
        screens.tap("gr_account_login_reg");
        TextView agreement = GrScreens.dialog().findViewById(GrRUtil.id("gr_tv_register_agreement"));
        Spanned spans = (Spanned) agreement.getText();
        spans.getSpans(0, spans.length(), ClickableSpan.class)[1].onClick(agreement);
        ZgScreens.settle(100);
        assertTrue(GrScreens.dialog() instanceof GrRegisterAgreementDialog);
        // Dismissing the agreement page returns the registration dialog to the top for the typing
        // that follows.
        GrScreens.dialog().dismiss();
        screens.type("gr_account_register_account_dialog", "player_" + unique);
        screens.type("gr_account_register_password_dialog", "secret123");
        screens.tap("gr_account_register_log_dialog");
        // Register without the agreement ticked only shows a toast; the count is taken after this,
        // so it is unaffected.
        assertEquals("请先阅读并同意用户协议和隐私协议", ShadowToast.getTextOfLatestToast());
        int before = logins();
        screens.tick("gr_cbox_register_agreement");
        screens.tap("gr_account_register_log_dialog");
        assertEquals(before + 1, logins());
        assertEquals("player_" + unique, UserApi.getInstance().getUserName());
        screens.gameLogout();

        // Registering the same name again is refused with a toast, and the login count stays at
        // before + 1.
        screens.gameLogin();
        screens.tap("gr_account_login_reg");
        screens.type("gr_account_register_account_dialog", "player_" + unique);
        screens.type("gr_account_register_password_dialog", "other123");
        screens.tick("gr_cbox_register_agreement");
        screens.tap("gr_account_register_log_dialog");
        assertEquals("该账号已被注册", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, logins());
    }

    @Test
    public void phoneRegistrationChecksThePhoneAndTheCode() {
        String phone = "139" + unique.substring(0, Math.min(8, unique.length()));
        // Pads with zeros and cuts to 11 digits. For example, unique "4521" gives "1394521" +
        // "00000000" = "139452100000000", which becomes "13945210000".
        phone = (phone + "00000000").substring(0, 11);
        screens.gameLogin();
        screens.tap("gr_account_reg_phone");
        // Four digits fail the phone format check before any code is requested, giving the
        // gr_phone_format_error toast.
        screens.type("gr_register_phone_dialog", "1234");
        screens.tap("gr_getcode_register_dialog");
        assertEquals(screens.game.getString(GrRUtil.string("gr_phone_format_error")), ShadowToast.getTextOfLatestToast());
        screens.type("gr_register_phone_dialog", phone);
        screens.tap("gr_getcode_register_dialog");
        screens.type("gr_register_pwd_dialog", "phonepass1");
        // Picks a code that surely differs from the one in GrAccounts.SMS: "111111" if the real
        // code is "000000", otherwise "000000".
        screens.type("gr_code_register_dialog", "000000".equals(GrAccounts.SMS.get(phone)) ? "111111" : "000000");
        screens.tick("gr_cbox_register_agreement");
        int before = logins();
        screens.tap("gr_account_register_log_dialog");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        screens.type("gr_code_register_dialog", GrAccounts.SMS.get(phone));
        screens.tap("gr_account_register_log_dialog");
        assertEquals(before + 1, logins());
        assertEquals(phone, UserApi.getInstance().getUserName());
    }

    @Test
    public void forgottenPasswordIsResetThroughTheBoundPhone() {
        // Eight digits of unique after "137" fill all 11 places, e.g. "56789012" gives
        // "13756789012". A shorter unique is padded with zeros.
        String phone = ("137" + unique + "00000000").substring(0, 11);
        phoneRegister(phone, "phonepass1");
        screens.gameLogout();
        screens.gameLogin();
        screens.tap("gr_login_forget_password");
        screens.type("gr_forgetpwd_account_dialog", phone);
        screens.type("gr_forgetpwd_phone_dialog", phone);
        screens.tap("gr_getcode_forgetpwd_dialog");
        screens.type("gr_code_forgetpwd_dialog", GrAccounts.SMS.get(phone));
        screens.tap("gr_account_forgetpwd_log_dialog");
        screens.type("gr_setpwd_account_dialog", "newpass22");
        screens.type("gr_setpwd_password_dialog", "newpass22");
        screens.tap("gr_setpwd_log_dialog");
        int before = logins();
        // The old password must now be refused; only the new one adds a login result.
        screens.login(phone, "phonepass1");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        screens.login(phone, "newpass22");
        assertEquals(before + 1, logins());
    }

    @Test
    public void aLoginBeforeTheLoginTypeIsFetchedOpensTheLoginDialog() throws ReflectiveOperationException {
        // Forces the private isGetLoginType flag to false so that sdkLogin runs the path taken
        // before the login type has been fetched.
        java.lang.reflect.Field fetched = GrConnectSDK.class.getDeclaredField("isGetLoginType");
        fetched.setAccessible(true);
        fetched.set(GrConnectSDK.getInstance(), false);
        GrConnectSDK.getInstance().sdkLogin(screens.game);
        ZgScreens.settle(500);
        assertTrue(GrScreens.dialog() instanceof GrLoginDialog);
    }

    @Test
    public void aStoredLoginResultReadsBackItsPhoneHideWindowAndH5Address() {
        LoginReturn info = new LoginReturn();
        info.setSessionid("s" + unique);
        info.setPhone_number("13800138000");
        info.setHidewindow(1);
        info.setH5_sdk_url("http://127.0.0.1:18931/gr/h5");
        // Round-trips a login result through SPUtil so that the phone, hide-window flag and H5
        // address are read back from storage, not from the object itself.
        SPUtil.setLoginReturn(info);
        LoginReturn stored = SPUtil.getLoginReturn();
        assertEquals("13800138000", stored.getPhone_number());
        assertEquals(1, stored.getHidewindow());
        assertEquals("http://127.0.0.1:18931/gr/h5", stored.getH5_sdk_url());
    }

    @Test
    public void backOnTheLoginDialogThenStayingCancelsTheLogin() {
        screens.gameLogin();
        // A back key release on the login dialog brings up an exit prompt. Tapping gr_exit_cencal
        // on it must report onLoginCancel to the game.
        GrScreens.dialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ZgScreens.settle(100);
        screens.tap("gr_exit_cencal");
        assertNotNull(GrScreens.gameLog("onLoginCancel"));
    }

    @Test
    public void withoutANetworkLoginOnlyShowsTheNetworkError() {
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) screens.game.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With no active network and the default network inactive, the login shows only the
        // network error toast and no dialog at all.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(connectivity).setDefaultNetworkActive(false);
        screens.gameLogin();
        assertEquals(screens.game.getString(GrRUtil.string("gr_network_error")), ShadowToast.getTextOfLatestToast());
        assertNull(GrScreens.dialog());
    }

    @Test
    public void aForcedUpdateStopsTheLogin() {
        // GrService.forceUpdate and LATEST_VERSION are static and shared by later tests, so the
        // finally block restores both whatever the assertions do.
        GrService.forceUpdate = true;
        GrService.LATEST_VERSION.put("1001", "9.9.9");
        try {
            screens.gameLogin();
            AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("发现新版本", shadowOf(update).getTitle().toString());
            assertFalse(shadowOf(update).isCancelable());
            // The expression is null unless the top dialog is the login dialog, so the assertion
            // fails only if login went ahead.
            assertNull(GrScreens.dialog() instanceof GrLoginDialog ? GrScreens.dialog() : null);
        } finally {
            GrService.forceUpdate = false;
            GrService.LATEST_VERSION.put("1001", "1.0.0");
        }
    }
}
