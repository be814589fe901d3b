package com.solsavio.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solsavio.sdk.dialog.GrPermissionDialog;
import com.solsavio.sdk.utils.GrRUtil;
import com.talsaren.sdk.ZgScreens;

import java.io.PrintStream;
import java.security.Permission;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import server.StandInServer;

/**
 * Drives the Gr part's launch the way a user does and prints what each screen shows.
 */
public class GrScreens {

    final PrintStream out;
    GrPermissionDialog launch;
    AppActivity game;
    org.robolectric.android.controller.ActivityController<AppActivity> gameActivity;
    private int logsSeen;

    public GrScreens(PrintStream out) {
        this.out = out;
        StandInServer.start();
        freshProcess();
    }

    /**
     * The SDK keeps its screens and login state as per-process singletons bound to the game
     * activity; each test starts logged out with a new activity, as a new process would.
     */
    static void freshProcess() {
        for (Class<?> screen : new Class<?>[]{com.solsavio.sdk.dialog.GrFloatMenuDialog.class, com.solsavio.sdk.dialog.GrHomeDialog.class,
                com.solsavio.sdk.dialog.GrGiftDialog.class, com.solsavio.sdk.dialog.GrMsgDialog.class, com.solsavio.sdk.dialog.GrLoginDialog.class,
                com.solsavio.sdk.dialog.GrBindingPhoneDialog.class, com.solsavio.sdk.dialog.GrChangePwdDialog.class,
                com.solsavio.sdk.dialog.GrBindPhoneGiftTipsDialog.class, com.solsavio.sdk.dialog.GrMsgDetailDialog.class,
                com.solsavio.sdk.floatView.GrFloatView.class}) {
            try {
                java.lang.reflect.Field instance = screen.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        com.solsavio.sdk.common.GrConnectSDK.getInstance().setLoggingIn(false);
        com.solsavio.sdk.common.GrConnectSDK.getInstance().setLogoutState();
        com.solsavio.sdk.bean.GrBaseInfo.getInstance().setSessionObj(null);
    }

    /** Launch screen, consent, the game activity and SDK init, as every Gr test begins. */
    void startGame() {
        launch();
        press("gr_permission_ok");
        game();
    }

    /**
     * Closes the screens and the float ball a test left open, then lets the requests this starts
     * (closing the set-password screen logs in from history) answer before the next test begins.
     */
    static void closeScreens() {
        for (android.app.Dialog dialog : new java.util.ArrayList<>(org.robolectric.shadows.ShadowDialog.getShownDialogs())) {
            dialog.dismiss();
        }
        com.solsavio.sdk.floatView.GrFloatView.getInstance().onDestroyFloatView();
        java.util.concurrent.ThreadPoolExecutor requests = com.solsavio.sdk.utils.SolsaVioThreadManager.THREAD_POOL_EXECUTOR;
        ZgScreens.await(() -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty()
                && org.robolectric.shadows.ShadowLooper.shadowMainLooper().isIdle());
    }

    /** Starts the Gr launch screen and waits for the server's protocol answer. */
    void launch() {
        launch = Robolectric.buildActivity(GrPermissionDialog.class).setup().get();
        ZgScreens.await(() -> panel().getVisibility() == View.VISIBLE || shadowOf(launch).peekNextStartedActivity() != null);
        if (panel().getVisibility() == View.VISIBLE) {
            out.println("[consent panel] " + String.join(" | ", ZgScreens.texts(panel())));
        }
    }

    View panel() {
        return launch.findViewById(GrRUtil.id("gr_ll_permission_dialog"));
    }

    void press(String idName) {
        TextView button = launch.findViewById(GrRUtil.id(idName));
        out.println("[press " + button.getText() + "]");
        button.performClick();
        ZgScreens.settle(100);
    }

    /** Follows the launch screen to the game activity and waits for the SDK's init answer. */
    AppActivity game() {
        Intent next = shadowOf(launch).getNextStartedActivity();
        if (next == null) {
            out.println("[launch screen] still showing");
            return null;
        }
        int before = ShadowLog.getLogsForTag("GrGame").size();
        gameActivity = Robolectric.buildActivity(AppActivity.class, next).setup();
        game = gameActivity.get();
        ZgScreens.await(() -> ShadowLog.getLogsForTag("GrGame").stream().skip(before).anyMatch(item -> item.msg.startsWith("onInitResult")));
        ZgScreens.settle(300);
        report();
        return game;
    }

    /** The game callback's first log line starting with the prefix, or null. */
    static String gameLog(String prefix) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GrGame")) {
            if (item.msg.startsWith(prefix)) {
                return item.msg;
            }
        }
        return null;
    }

    /** Prints the game callback's lines that came since the last report. */
    void report() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GrGame");
        for (ShadowLog.LogItem item : logs.subList(logsSeen, logs.size())) {
            out.println("  [game callback] " + item.msg);
        }
        logsSeen = logs.size();
    }

    /** The SDK screen on top: the newest showing dialog that is not a progress dialog. */
    static android.app.Dialog dialog() {
        List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && !(shown.get(i) instanceof com.solsavio.sdk.dialog.GrProgressDialog)) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Prints the texts of the dialog on top, with the given label. */
    void show(String label) {
        android.app.Dialog dialog = dialog();
        String title = dialog == null ? "none" : dialog.getClass().getSimpleName();
        out.println("[" + label + ": " + title + "] " + (dialog == null || !dialog.isShowing() ? "(closed)"
                : String.join(" | ", ZgScreens.texts(dialog.getWindow().getDecorView()))));
    }

    /** Types into a field of the dialog on top. */
    void type(String idName, String text) {
        ((TextView) dialog().findViewById(GrRUtil.id(idName))).setText(text);
    }

    /** Taps a view of the dialog on top and lets the SDK and the server answer. */
    void tap(String idName) {
        View view = dialog().findViewById(GrRUtil.id(idName));
        CharSequence label = view instanceof TextView ? ((TextView) view).getText() : "";
        out.println("[tap " + (label.length() > 0 ? label : idName) + "]");
        view.performClick();
        ZgScreens.settle(300);
        toast();
        report();
    }

    /** Prints a toast that came since the last one printed. */
    void toast() {
        if (org.robolectric.shadows.ShadowToast.shownToastCount() > toasts) {
            toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
            out.println("  [toast] " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
    }

    private int toasts;

    /** Taps the first view of the dialog on top that shows the text. */
    void tapText(String text) {
        for (TextView view : ZgScreens.textViews(dialog().getWindow().getDecorView())) {
            if (view.getText().toString().contains(text)) {
                out.println("[tap " + text + "]");
                view.performClick();
                ZgScreens.settle(300);
                toast();
                report();
                return;
            }
        }
        throw new AssertionError("no " + text + " on " + dialog());
    }

    /** Prints the address the web view of the dialog on top loaded, and lets the page finish loading. */
    void webPage() {
        for (View view : ZgScreens.views(dialog().getWindow().getDecorView())) {
            if (view instanceof android.webkit.WebView) {
                android.webkit.WebView web = (android.webkit.WebView) view;
                String url = shadowOf(web).getLastLoadedUrl();
                out.println("  [web page] " + url);
                shadowOf(web).getWebViewClient().onPageFinished(web, url);
            }
        }
    }

    /** The game opens the account centre. */
    void accountCentre() {
        out.println("[game] grShowAccountDialog");
        GrAPI.getInstance().grShowAccountDialog(game);
        ZgScreens.settle(300);
    }

    /** Taps the float ball, then the entry of its menu. */
    void floatMenu(String entry) {
        out.println("[tap the float ball]");
        floatBall().performClick();
        ZgScreens.settle(100);
        tap(entry);
    }

    /** The float ball over the game, or null. */
    android.widget.ImageView floatBall() {
        org.robolectric.shadows.ShadowWindowManagerImpl windows = org.robolectric.shadow.api.Shadow.extract(game.getWindowManager());
        for (View view : windows.getViews()) {
            if (view instanceof android.widget.ImageView && view.getParent() != null) {
                return (android.widget.ImageView) view;
            }
        }
        return null;
    }

    /** Ticks a check box of the dialog on top if it is not ticked. */
    void tick(String idName) {
        if (!((android.widget.CheckBox) dialog().findViewById(GrRUtil.id(idName))).isChecked()) {
            tap(idName);
        }
    }

    /** Logs in on the login dialog. */
    void login(String account, String password) {
        type("gr_account_login_account", account);
        type("gr_account_login_password", password);
        tick("gr_cbox_showpwd");
        tap("gr_account_login_log");
    }

    /** The game asks to log out. */
    void gameLogout() {
        out.println("[game] grLogout");
        GrAPI.getInstance().grLogout(game);
        ZgScreens.settle(300);
        report();
    }

    /** The game pays the price (in yuan) for 60 gems on server 1, as a game does. */
    void pay(int price) {
        ZgScreens.settle(1600);
        com.solsavio.sdk.bean.GrPayParams params = new com.solsavio.sdk.bean.GrPayParams();
        params.setPrice(price);
        params.setProductDesc("60元宝");
        params.setServerId("1");
        params.setRoleName("勇者");
        out.println("[game] grPay " + price);
        GrAPI.getInstance().grPay(game, params);
        ZgScreens.settle(400);
        toast();
        report();
        if (dialog() != null) {
            show("pay");
        }
    }

    /** The game reports its role, a behaviour and the version, and the server's record is printed. */
    void reports() {
        com.solsavio.sdk.bean.GrUserExtraData role = new com.solsavio.sdk.bean.GrUserExtraData();
        role.setDataType(3);
        role.setRoleID("r100");
        role.setRoleName("勇者");
        role.setRoleLevel("12");
        role.setServerID("1");
        role.setServerName("一区");
        out.println("[game] grSubmitExtendData(enter game, r100) / uploadSDKBehavior(66) / grPrintVersion");
        GrAPI.getInstance().grSubmitExtendData(game, role);
        BaseApi.getInstance().uploadSDKBehavior(66);
        GrAPI.getInstance().grPrintVersion();
        ZgScreens.await(() -> server.GrService.ROLES.contains("3/r100") && server.GrService.BEHAVIOURS.contains("66"));
        out.println("  [server] roles " + server.GrService.ROLES + ", behaviour 66 received");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("solsavio")) {
            if (item.msg.startsWith("solsavio sdk version")) {
                out.println("  [log] " + item.msg);
            }
        }
    }

    /** The game asks for the SDK's permissions; the user grants them. */
    void permissions() {
        out.println("[game] grCheckSDKPermissions");
        GrAPI.getInstance().grCheckSDKPermissions(game, gameCallback());
        ZgScreens.settle(100);
        android.app.Fragment request = game.getFragmentManager().findFragmentByTag("GrPermissionFragment");
        if (request != null) {
            String[] asked = com.solsavio.sdk.utils.CheckPermissionUtil.getPermissions();
            out.println("  [permission request] " + String.join(", ", asked));
            shadowOf(game.getApplication()).grantPermissions(asked);
            int[] granted = new int[asked.length];
            request.onRequestPermissionsResult(10027, asked, granted);
            ZgScreens.settle(100);
        }
        report();
    }

    /** The callback the game activity registered with grInitSDK. */
    com.solsavio.sdk.common.GrSDKCallBack gameCallback() {
        return com.solsavio.sdk.common.GrConnectSDK.getInstance().getCallBackListener();
    }

    /** The game asks to exit and the user answers the prompt. */
    void exit(String answer) {
        out.println("[game] grExit");
        GrAPI.getInstance().grExit(game);
        ZgScreens.settle(100);
        show("exit prompt");
        boolean exited = exits(() -> tapText(answer));
        report();
        out.println("  [exit] " + (exited ? "System.exit(0)" : "none"));
    }

    /** The game asks to log in (a second later, as grLogin ignores quick repeats). */
    void gameLogin() {
        ZgScreens.settle(1100);
        out.println("[game] grLogin");
        GrAPI.getInstance().grLogin(game);
        ZgScreens.settle(500);
        report();
    }

    /** Forgets the consent, as a fresh install. */
    void freshInstall() {
        com.solsavio.sdk.utils.SPUtil.share("is_agreed_privacy", false);
    }

    /** Refuses on the consent panel and prints whether the process was asked to exit. */
    boolean refuse() {
        boolean exited = exits(() -> {
            press("gr_permission_cancel");
            ZgScreens.await(() -> false);
        });
        out.println("  [exit] " + (exited ? "System.exit(0): the game does not start" : "none"));
        return exited;
    }

    /** Runs the action and tells whether it asked the process to exit, which it then does not. */
    static boolean exits(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        boolean[] exited = {false};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exited[0] = true;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
        } catch (SecurityException | IllegalStateException e) {
            // the exit that was asked for
        } finally {
            System.setSecurityManager(previous);
        }
        return exited[0];
    }

}
