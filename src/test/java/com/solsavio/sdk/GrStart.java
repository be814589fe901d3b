/*
 * Runs one long scripted session against the Gr SDK under Robolectric. It goes from launch and
 * consent through several rounds of game login and logout, then the account centre, the float ball
 * menu, payment, reports, permissions and exit. A single GrScreens instance carries the game
 * activity through every step, so each step depends on the state the earlier ones left.
 * Server-side effects are read from static collections on GrService and GrAccounts. The last two
 * sections reinstall and launch again, once refusing and once with StandInServer stopped.
 */
package com.solsavio.sdk;

import com.talsaren.sdk.ZgScreens;

import java.util.concurrent.TimeUnit;

import org.cocos2dx.cpp.GameApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import com.solsavio.sdk.utils.GrRUtil;

import server.GrAccounts;
import server.GrService;
import server.StandInServer;

/**
 * The Gr part's start, with the stand-in server and the game host's Application: the launch screen
 * GrPermissionDialog, consent, the game activity and SDK init; then a fresh install that refuses, and
 * one with the platform server stopped. Prints what each screen shows.
 * Run with: mvn -q test -Dtest=GrStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class GrStart {

    @Test
    public void start() {
        // Output goes to standard output and the method has no assertions, so the printed
        // transcript is the whole result of the run.
        GrScreens screens = new GrScreens(System.out);
        screens.launch();
        screens.press("gr_permission_ok");
        screens.game();
        // ACTIVATIONS is read statically once the game step has run, showing what the server side
        // holds at that point.
        System.out.println("  [server] activations " + GrService.ACTIVATIONS);
        screens.gameLogin();
        screens.show("login");
        screens.tap("gr_account_login_fastreg");
        screens.show("fast register");
        screens.tap("gr_account_register_log_dialog");
        screens.tick("gr_cbox_register_agreement");
        // The fast-register dialog fills in its own account and password, so both fields are read
        // before confirming; the second round logs in with them.
        String fastAccount = ((android.widget.TextView) GrScreens.dialog().findViewById(GrRUtil.id("gr_account_register_account_dialog"))).getText().toString();
        String fastPassword = ((android.widget.TextView) GrScreens.dialog().findViewById(GrRUtil.id("gr_account_register_password_dialog"))).getText().toString();
        screens.tap("gr_account_register_log_dialog");
        // Read straight after the confirming tap, to show whether registering already left the
        // user logged in.
        System.out.println("  [game] isLogin " + UserApi.getInstance().isLogin() + ", user " + UserApi.getInstance().getUserName());
        screens.gameLogout();
        System.out.println("  [game] isLogin " + UserApi.getInstance().isLogin());

        // Second round: a wrong password is tried before the real one, so the transcript shows
        // both answers from the server.
        screens.gameLogin();
        screens.show("login with history");
        screens.login(fastAccount, "wrong-password");
        screens.login(fastAccount, fastPassword);
        screens.show("after login");
        // Advances the main looper's clock by five seconds, so delayed tasks posted after login
        // run before the next show.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        screens.show("5 s later");
        screens.gameLogin();
        screens.gameLogout();

        // Third round registers a named account; player_one and secret123 are reused later in the
        // account centre section.
        screens.gameLogin();
        screens.tap("gr_account_login_reg");
        screens.type("gr_account_register_account_dialog", "player_one");
        screens.type("gr_account_register_password_dialog", "secret123");
        screens.tick("gr_cbox_register_agreement");
        screens.tap("gr_account_register_log_dialog");
        screens.gameLogout();

        // Fourth round: a code is requested first for a five-digit number, then for an
        // eleven-digit one. Only the second number's code is looked up in GrAccounts.SMS and typed
        // back.
        screens.gameLogin();
        screens.tap("gr_account_reg_phone");
        screens.type("gr_register_phone_dialog", "12345");
        screens.tap("gr_getcode_register_dialog");
        screens.type("gr_register_phone_dialog", "13800138000");
        screens.tap("gr_getcode_register_dialog");
        System.out.println("  [sms] " + GrAccounts.SMS.get("13800138000"));
        screens.type("gr_register_pwd_dialog", "phonepass1");
        screens.type("gr_code_register_dialog", GrAccounts.SMS.get("13800138000"));
        screens.tick("gr_cbox_register_agreement");
        screens.tap("gr_account_register_log_dialog");
        screens.gameLogout();

        // Resets the password of the phone-registered account with a fresh SMS code for the same
        // number. Afterwards phonepass1 is tried before newpass22.
        screens.gameLogin();
        screens.tap("gr_login_forget_password");
        screens.type("gr_forgetpwd_account_dialog", "13800138000");
        screens.type("gr_forgetpwd_phone_dialog", "13800138000");
        screens.tap("gr_getcode_forgetpwd_dialog");
        screens.type("gr_code_forgetpwd_dialog", GrAccounts.SMS.get("13800138000"));
        screens.tap("gr_account_forgetpwd_log_dialog");
        screens.show("set password");
        screens.type("gr_setpwd_account_dialog", "newpass22");
        screens.type("gr_setpwd_password_dialog", "newpass22");
        screens.tap("gr_setpwd_log_dialog");
        screens.show("after reset");
        screens.login("13800138000", "phonepass1");
        screens.login("13800138000", "newpass22");
        screens.gameLogout();
        screens.gameLogin();
        System.out.println("[back on the login dialog]");
        // The back key goes to the current dialog as a single ACTION_UP event. The looper then
        // runs for 100 ms so the next screen can appear, and gr_exit_cencal is tapped on it.
        GrScreens.dialog().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        ZgScreens.settle(100);
        screens.show("exit prompt");
        screens.tap("gr_exit_cencal");

        System.out.println("== account centre ==");
        screens.login("player_one", "secret123");
        screens.show("after login");
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        screens.show("5 s later");
        screens.accountCentre();
        screens.show("account centre");
        screens.tap("gr_tip_dialogfragment_cancel_btn");
        screens.show("account centre");
        // The first attempt uses a wrong old password; the retry only retypes the old password and
        // keeps the new-password fields typed before.
        screens.tap("gr_personal_center_changepwd_layout");
        screens.show("change password");
        screens.type("gr_changepwd_old_pwd", "wrong123");
        screens.type("gr_changepwd_new_pwd", "secret456");
        screens.type("gr_changepwd_confirm_pwd", "secret456");
        screens.tap("gr_changepwd_confirm_btn");
        screens.type("gr_changepwd_old_pwd", "secret123");
        screens.tap("gr_changepwd_confirm_btn");
        screens.show("after change");
        screens.accountCentre();
        screens.show("account centre");
        screens.tap("gr_personal_center_changebindphone_layout");
        screens.show("bind phone");
        // A seven-digit number is tried before the eleven-digit one, and the code 000000 before
        // the code GrAccounts.SMS holds for that number.
        screens.type("gr_bindingphone_phone_edit", "1380013");
        screens.tap("gr_bindingphone_phone_Btn");
        screens.type("gr_bindingphone_phone_edit", "13900139000");
        screens.tap("gr_bindingphone_phone_Btn");
        screens.type("gr_bindingphone_code_edit", "000000");
        screens.tap("gr_bindingphone_code_btn");
        screens.type("gr_bindingphone_code_edit", GrAccounts.SMS.get("13900139000"));
        screens.tap("gr_bindingphone_code_btn");
        screens.show("after bind");
        screens.accountCentre();
        screens.show("account centre");
        screens.tap("gr_personal_center_fcm_layout");
        screens.show("real name");
        // The form is submitted twice with two different ID numbers, so the transcript shows the
        // answer to each.
        screens.type("gr_realname_edit", "张三");
        screens.type("gr_idCard", "110101199003071234");
        screens.tap("gr_fcm_confirm_btn");
        screens.type("gr_idCard", "11010119900307387X");
        screens.tap("gr_fcm_confirm_btn");
        screens.show("after real name");

        System.out.println("[tap the float ball]");
        screens.floatBall().performClick();
        ZgScreens.settle(100);
        screens.show("float menu");
        screens.tap("gr_float_menu_gift");
        screens.show("gifts");
        screens.tapText("领取");
        screens.show("gift code");
        screens.tap("gr_getgiftcode_copy");
        screens.floatMenu("gr_float_menu_msg");
        screens.show("notices");
        screens.tapText("开服公告");
        screens.show("notice");
        // Lets requests run 300 ms, so anything sent while the notice is open can reach the server
        // before READ_NOTICES is printed.
        ZgScreens.settle(300);
        System.out.println("  [server] notices read by player_one " + GrAccounts.READ_NOTICES.get("player_one"));
        screens.tap("gr_dialog_title_bar_button_left");
        screens.show("notices");
        screens.tap("gr_dialog_title_bar_button_right");
        screens.show("float menu");
        screens.tap("solsavio_float_menu_mini_game");
        screens.show("mini game");
        screens.webPage();
        screens.tap("solsavio_mini_game_close_btn");
        screens.floatMenu("gr_float_menu_kf");
        screens.show("customer service");
        screens.webPage();
        screens.tap("gr_online_close_btn");
        System.out.println("[game] grSetGamePlayerInfo(r100, 勇者, 一区)");
        // The SDK API is also called directly, the way the game calls it, rather than through the
        // float menu.
        GrAPI.getInstance().grSetGamePlayerInfo("r100", "勇者", "一区");
        ZgScreens.settle(300);
        System.out.println("[game] grShowCustomerDialog");
        GrAPI.getInstance().grShowCustomerDialog(screens.game);
        ZgScreens.settle(300);
        screens.show("customer service");
        screens.webPage();
        screens.tap("gr_online_close_btn");
        // Alpha is printed right after pause, right after resume, and again after three seconds of
        // looper time.
        screens.gameActivity.pause();
        System.out.println("[game] onPause → grOnPause: float ball alpha " + screens.floatBall().getAlpha());
        screens.gameActivity.resume();
        System.out.println("[game] onResume → grOnResume: float ball alpha " + screens.floatBall().getAlpha());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        System.out.println("  [3 s later] float ball alpha " + screens.floatBall().getAlpha());
        screens.accountCentre();
        screens.show("account centre");
        screens.tap("gr_personal_center_changepwd_layout");
        screens.show("change password (phone bound)");
        screens.tap("gr_dialog_title_bar_button_left");
        screens.show("account centre");
        screens.tap("gr_dialog_title_bar_button_right");
        System.out.println("== pay, reports, permissions, exit ==");
        screens.pay(6);
        screens.tap("gr_pay_solsavio_layout_wechat");
        screens.show("pay page");
        screens.webPage();
        System.out.println("[close the pay page]");
        // The pay page is closed by dismissing the dialog itself, not through one of its buttons.
        GrScreens.dialog().dismiss();
        ZgScreens.settle(300);
        screens.report();
        screens.pay(0);
        screens.reports();
        screens.permissions();
        screens.accountCentre();
        screens.tap("gr_logout_account");
        screens.show("after switch account");
        // The exit prompt is answered with one button text, then with the other.
        screens.exit("继续游戏");
        screens.exit("退出游戏");

        System.out.println("== fresh install, refuse ==");
        screens.freshInstall();
        screens.launch();
        screens.refuse();
        System.out.println("== fresh install, platform server stopped ==");
        screens.freshInstall();
        // StandInServer is static and shared. The finally block restarts it even if a launch step
        // throws, so code that runs later finds it running.
        StandInServer.stop();
        try {
            screens.launch();
            screens.press("gr_permission_ok");
            screens.game();
        } finally {
            StandInServer.start();
        }
    }
}
