/*
 * Tests of the launch screen: the consent panel, the start of the game after consent, the init
 * callbacks, and the activation and behaviour records on the server. A second launch must skip
 * consent, while a server refusal or a refusal by the user is handled without breaking the flow.
 * When the platform server is stopped, the failed activation must reach the game as an init result
 * of -3. Server state that a test changes is restored in a finally block.
 */
package com.solsavio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.talsaren.sdk.ZgScreens;

import java.io.OutputStream;
import java.io.PrintStream;

import org.cocos2dx.cpp.GameApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.GrService;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class GrLaunchTest {

    private final GrScreens screens = new GrScreens(new PrintStream(OutputStream.nullOutputStream()));

    @Test
    public void consentStartsTheGameAndInitSucceedsThenTheNextStartSkipsConsent() {
        // Snapshot so the test looks only at the activations recorded after its own launch.
        int activations = GrService.ACTIVATIONS.size();
        screens.launch();
        assertEquals(View.VISIBLE, screens.panel().getVisibility());
        screens.press("gr_permission_ok");
        assertNotNull(screens.game());
        assertEquals("onInitResult 0", GrScreens.gameLog("onInitResult"));
        assertEquals("onInitUserPluginResult 34", GrScreens.gameLog("onInitUserPluginResult"));
        // Two activations arrive asynchronously, so the test waits for both before searching them.
        ZgScreens.await(() -> GrService.ACTIVATIONS.size() >= activations + 2);
        assertTrue(GrService.ACTIVATIONS.subList(activations, activations + 2).contains("1001/null_solsavio_null/true"));
        assertTrue(GrService.BEHAVIOURS.contains("1"));

        // Consent is remembered, so the second launch hides the panel and goes straight to the
        // game activity.
        screens.launch();
        assertEquals(View.GONE, screens.panel().getVisibility());
        assertNotNull(shadowOf(screens.launch).getNextStartedActivity());
    }

    @Test
    public void aProtocolStateTheServerRefusesStillShowsTheConsentPanel() {
        // Removing the game's key makes the server refuse the protocol-state request; the panel
        // must still show, and the key is restored afterwards.
        String key = GrService.GAMES.remove("1001");
        try {
            screens.launch();
            assertEquals(View.VISIBLE, screens.panel().getVisibility());
        } finally {
            GrService.GAMES.put("1001", key);
        }
    }

    @Test
    public void refusingConsentExitsWithoutStartingTheGame() {
        screens.launch();
        // refuse reports whether refusing exited, and no game activity may be started.
        assertTrue(screens.refuse());
        assertNull(shadowOf(screens.launch).getNextStartedActivity());
    }

    @Test
    public void withThePlatformServerStoppedTheFailedActivationReachesTheGame() {
        // With the server stopped, consent still starts the game; it is restarted in finally for
        // the other tests.
        StandInServer.stop();
        try {
            screens.launch();
            assertEquals(View.VISIBLE, screens.panel().getVisibility());
            screens.press("gr_permission_ok");
            screens.game();
            // The failure arrives asynchronously, so the test waits for the -3 init result.
            ZgScreens.await(() -> GrScreens.gameLog("onInitResult -3") != null);
            assertNotNull(GrScreens.gameLog("onInitResult -3"));
        } finally {
            StandInServer.start();
        }
    }
}
