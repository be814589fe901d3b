/*
 * Tests the SDK's payment path: the login requirement, the guard against repeated orders, channel
 * choice, the server refusing a price, and the paid or unpaid result reported to the game. The
 * @Before method launches the game and marks no order as running. The @After method closes screens
 * and clears the static set of hidden pay channels, so each test starts without leftovers. Orders
 * and their state are read from GrService.ORDERS.
 */
package com.solsavio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.solsavio.sdk.dialog.GrPayDialog;
import com.solsavio.sdk.dialog.GrWebReDialog;
import com.solsavio.sdk.utils.GrRUtil;
import com.talsaren.sdk.ZgScreens;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

import org.cocos2dx.cpp.GameApplication;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.GrService;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class GrPayTest {

    private final GrScreens screens = new GrScreens(new PrintStream(OutputStream.nullOutputStream()));

    @Before
    public void gameStarted() {
        screens.startGame();
        // GETORDER_STATU is static. Resetting it keeps a BEGIN left by another test from blocking
        // this test's first pay.
        GrAPI.GETORDER_STATU = GrAPI.GETORDER_END;
    }

    @After
    public void closeScreens() {
        GrScreens.closeScreens();
        GrService.HIDDEN_PAY_CHANNELS.clear();
    }

    private void login() {
        screens.gameLogin();
        screens.tap("gr_account_login_fastreg");
        screens.tick("gr_cbox_register_agreement");
        screens.tap("gr_account_register_log_dialog");
        // Iterates a copy of the shown dialogs, so dismissing one cannot disturb the list being
        // walked. This also clears the post-login dialogs so the pay dialog ends up on top.
        for (android.app.Dialog dialog : new ArrayList<>(ShadowDialog.getShownDialogs())) {
            dialog.dismiss();
        }
    }

    private String newestOrder() {
        // Returns the key that sorts last as a string. It throws if no order exists.
        return GrService.ORDERS.keySet().stream().max(String::compareTo).get();
    }

    @Test
    public void payNeedsALoginAndRefusesARepeatWhileAnOrderRuns() {
        screens.pay(6);
        assertEquals(screens.game.getString(GrRUtil.string("gr_no_login")), ShadowToast.getTextOfLatestToast());
        login();
        // Pretends an order is already running; the next pay must be refused with a toast and open
        // no pay dialog.
        GrAPI.GETORDER_STATU = GrAPI.GETORDER_BEGIN;
        screens.pay(6);
        assertEquals(screens.game.getString(GrRUtil.string("gr_ordering_please_do_not_repeat")), ShadowToast.getTextOfLatestToast());
        assertFalse(GrScreens.dialog() instanceof GrPayDialog);
    }

    @Test
    public void anUnpaidOrderReportsUnpaidAndAPaidOneReportsPaid() {
        login();
        screens.pay(6);
        assertTrue(GrScreens.dialog() instanceof GrPayDialog);
        screens.tap("gr_pay_solsavio_layout_wechat");
        assertTrue(GrScreens.dialog() instanceof GrWebReDialog);
        GrScreens.dialog().dismiss();
        // Closing the web dialog leads to a pay result; the test waits for that log line before
        // checking it.
        ZgScreens.await(() -> GrScreens.gameLog("onPayResult") != null);
        assertEquals("onPayResult -961", GrScreens.gameLog("onPayResult"));

        screens.pay(30);
        screens.tap("gr_pay_solsavio_layout_alipay");
        String order = newestOrder();
        assertEquals("30", GrService.ORDERS.get(order)[1]);
        // Marks the alipay order paid on the server before closing the dialog, so the result after
        // closing is -962 rather than the unpaid -961.
        assertTrue(GrService.markPaid(order));
        GrScreens.dialog().dismiss();
        ZgScreens.await(() -> GrScreens.gameLog("onPayResult -962") != null);
        assertNotNull(GrScreens.gameLog("onPayResult -962"));
    }

    @Test
    public void aRefusedPriceShowsTheServersMessage() {
        login();
        // A price of 0 is refused with the server's message. The order state must be back at
        // GETORDER_END so that later payments are not blocked.
        screens.pay(0);
        assertEquals("充值金额不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(GrScreens.dialog() instanceof GrPayDialog);
        assertEquals(GrAPI.GETORDER_END, GrAPI.GETORDER_STATU);
    }

    @Test
    public void hiddenChannelsAreHiddenAndWithoutChannelsTheDefaultPayRuns() {
        login();
        GrService.HIDDEN_PAY_CHANNELS.add("wx");
        screens.pay(6);
        assertEquals(View.GONE, GrScreens.dialog().findViewById(GrRUtil.id("gr_pay_solsavio_layout_wechat")).getVisibility());
        assertEquals(View.VISIBLE, GrScreens.dialog().findViewById(GrRUtil.id("gr_pay_solsavio_layout_alipay")).getVisibility());
        GrScreens.dialog().dismiss();
        // With both "wx" and "alipay" hidden, no pay dialog opens and the default pay path logs
        // the order it was given.
        GrService.HIDDEN_PAY_CHANNELS.add("alipay");
        screens.pay(6);
        assertNull(GrScreens.dialog() instanceof GrPayDialog ? GrScreens.dialog() : null);
        assertTrue(ShadowLog.getLogsForTag("solsavio").stream().anyMatch(item -> item.msg.equals("default pay: no pay plugin, order " + newestOrder())));
    }
}
