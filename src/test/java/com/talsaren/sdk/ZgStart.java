package com.talsaren.sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Zg app's start: the launcher SplashActivity through to the demo screen, printing each screen.
 * Run with: mvn -q test -Dtest=ZgStart
 */
@RunWith(RobolectricTestRunner.class)
public class ZgStart {

    @Test
    public void start() {
        ZgScreens screens = new ZgScreens(System.out);
        screens.launch();
        screens.agreePrivacy();
        screens.grantPermissions();
        screens.demoScreen();
        System.out.println("== second start ==");
        screens = new ZgScreens(System.out);
        screens.launch();
        screens.grantPermissions();
        screens.demoScreen();
    }
}
