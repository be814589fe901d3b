package com.talsaren.sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Zg app's start, with the stand-in server: the launcher SplashActivity through to the demo
 * screen, each demo button pressed in turn, then a second start. Prints what each screen shows.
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
        for (String button : new String[]{"pay", "login", "pay", "selectServer", "enterGame", "createRole", "levelUp",
                "modifyRoleName", "showAgreement", "showYinsi", "reportPurchase", "openCommunity", "showAD",
                "handleGetChannelId", "handleLogoff", "logout"}) {
            screens.press(button);
        }
        screens.back("取消");
        screens.back("退出");
        System.out.println("== second start ==");
        screens = new ZgScreens(System.out);
        screens.launch();
        screens.grantPermissions();
        screens.demoScreen();
    }
}
