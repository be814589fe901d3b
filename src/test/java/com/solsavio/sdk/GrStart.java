package com.solsavio.sdk;

import org.cocos2dx.cpp.GameApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
        GrScreens screens = new GrScreens(System.out);
        screens.launch();
        screens.press("gr_permission_ok");
        screens.game();
        System.out.println("  [server] activations " + GrService.ACTIVATIONS);
        System.out.println("== fresh install, refuse ==");
        screens.freshInstall();
        screens.launch();
        screens.refuse();
        System.out.println("== fresh install, platform server stopped ==");
        screens.freshInstall();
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
