/*
 * Tests of what the game host sees from the SDK: the exit prompt, reports of role data, behaviours
 * and the version, the permission request with code 10027, lifecycle forwarding to a registered
 * activity callback, and the update offer at login. Each test starts the game through GrScreens,
 * and the screens are closed afterwards. The server-side lists in GrService are shared across
 * tests, so tests look only at entries added after their own snapshot, and any server setting a
 * test changes is restored in a finally block.
 */
package com.solsavio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;

import com.solsavio.sdk.common.GrSDK;
import com.solsavio.sdk.dialog.GrExitDialog;
import com.solsavio.sdk.dialog.GrLoginDialog;
import com.solsavio.sdk.imp.GRActivityCallbackAdapter;
import com.solsavio.sdk.utils.CheckPermissionUtil;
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

import server.GrService;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class GrHostTest {

    private final GrScreens screens = new GrScreens(new PrintStream(OutputStream.nullOutputStream()));

    @Before
    public void gameStarted() {
        screens.startGame();
    }

    @After
    public void closeScreens() {
        GrScreens.closeScreens();
    }

    @Test
    public void exitCancelClosesThePromptAndConfirmTellsTheGameAndExits() {
        GrAPI.getInstance().grExit(screens.game);
        ZgScreens.settle(100);
        assertTrue(GrScreens.dialog() instanceof GrExitDialog);
        // exits reports whether the action made the app exit; continuing closes the prompt without
        // exiting.
        assertFalse(GrScreens.exits(() -> screens.tapText("继续游戏")));
        assertFalse(GrScreens.dialog() instanceof GrExitDialog);
        GrAPI.getInstance().grExit(screens.game);
        ZgScreens.settle(100);
        // Confirming exits the app and the game receives onExit.
        assertTrue(GrScreens.exits(() -> screens.tapText("退出游戏")));
        assertNotNull(GrScreens.gameLog("onExit"));
    }

    @Test
    public void roleDataBehavioursAndTheVersionAreReported() {
        // Takes the list size first so only roles reported by this test are searched.
        int roles = GrService.ROLES.size();
        screens.reports();
        assertTrue(GrService.ROLES.subList(roles, GrService.ROLES.size()).contains("3/r100"));
        assertTrue(GrService.BEHAVIOURS.contains("66"));
        // The SDK version is logged under the "solsavio" tag.
        assertTrue(ShadowLog.getLogsForTag("solsavio").stream().anyMatch(item -> item.msg.equals("solsavio sdk version 2.4.7")));
    }

    @Test
    public void permissionsAreRequestedWithCode10027AndTheAnswersReachTheGame() {
        screens.permissions();
        // Granting reports both permissions with code 10027 and true, and a permissions result of
        // -270 follows.
        assertEquals("onGranted 10027 [android.permission.READ_PHONE_STATE, android.permission.WRITE_EXTERNAL_STORAGE] true",
                GrScreens.gameLog("onGranted"));
        assertEquals("onPermissionsResult -270", GrScreens.gameLog("onPermissionsResult"));

        // Denies both permissions and asks again, so the denied path runs.
        shadowOf(screens.game.getApplication()).denyPermissions(CheckPermissionUtil.getPermissions());
        GrAPI.getInstance().grCheckSDKPermissions(screens.game, screens.gameCallback());
        ZgScreens.settle(100);
        String[] asked = CheckPermissionUtil.getPermissions();
        // The request is answered through the fragment tagged GrPermissionFragment; -1 is the
        // platform's denied value, given once for each asked permission.
        screens.game.getFragmentManager().findFragmentByTag("GrPermissionFragment")
                .onRequestPermissionsResult(10027, asked, new int[]{-1, -1});
        ZgScreens.settle(100);
        assertTrue(GrScreens.gameLog("onDenied 10027") != null);
    }

    @Test
    public void lifecycleCallsReachTheRegisteredActivityCallbackAndProxiesRunAtStart() {
        List<String> calls = new ArrayList<>();
        // The adapter lets the test override only the callbacks it records.
        GrSDK.getInstance().setActivityCallback(new GRActivityCallbackAdapter() {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                calls.add("create");
            }

            @Override
            public void onResume() {
                calls.add("resume");
            }

            @Override
            public void onPause() {
                calls.add("pause");
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                calls.add("configuration");
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
                calls.add("result " + requestCode);
            }

            @Override
            public void onDestroy() {
                calls.add("destroy");
            }
        });
        // Each grOn call must reach the registered callback exactly once, in the order made.
        GrAPI.getInstance().grOnCreate(null);
        GrAPI.getInstance().grOnResume();
        GrAPI.getInstance().grOnPause();
        GrAPI.getInstance().grOnConfigurationChanged(new Configuration());
        GrAPI.getInstance().grOnActivityResult(7, 0, null, screens.game);
        GrAPI.getInstance().grOnDestroy();
        assertEquals("[create, resume, pause, configuration, result 7, destroy]", calls.toString());
        // The proxies ran when the application started, logging their attach, with the package
        // name, and their create.
        assertNotNull(GrScreens.gameLog("proxy attach com.talsaren.sdk.jiuyou"));
        assertNotNull(GrScreens.gameLog("proxy create"));
    }

    @Test
    public void aNewerVersionIsOfferedAndLoginGoesOn() {
        // The server now offers 1.1.0 for game 1001; the finally block restores 1.0.0 so other
        // tests see no update.
        GrService.LATEST_VERSION.put("1001", "1.1.0");
        try {
            screens.gameLogin();
            AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("发现新版本", shadowOf(update).getTitle().toString());
            // The update alert is shown without stopping the login dialog.
            assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof GrLoginDialog));
        } finally {
            GrService.LATEST_VERSION.put("1001", "1.0.0");
        }
    }
}
