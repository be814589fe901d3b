/*
 * Tests the Zg launcher flow as a user goes through it, using ZgScreens: splash, privacy dialog,
 * permission request, OAID setup, and the demo screen. They also cover a launch with the privacy
 * dialog already accepted, a missing topGameId, refusal with its confirmation, and the agreement
 * links. Persisted flags in ZgSdk.sharedPreferences carry state between launches within one test.
 */
package com.talsaren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.text.Spanned;
import android.widget.TextView;

import com.talsaren.sdk.testdemo.MainActivity;

import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.web.AgreementSpan;

@RunWith(RobolectricTestRunner.class)
public class ZgLaunchTest {

    private final ZgScreens screens = new ZgScreens(new PrintStream(OutputStream.nullOutputStream()));

    @Test
    public void firstLaunchGoesFromPrivacyThroughPermissionsAndOaidToTheDemoScreen() {
        screens.launch();
        assertTrue(ZgScreens.texts(screens.privacyDialog().getView()).toString().contains("设备信息：读取设备唯一标识"));
        screens.agreePrivacy();
        // isFrist is read with a default of true, so an absent key counts as a first launch;
        // agreeing stores false.
        assertFalse(ZgSdk.sharedPreferences.getBoolean("isFrist", true));
        assertNotNull(shadowOf(screens.splash).getLastRequestedPermission());
        screens.grantPermissions();
        assertFalse(ZgSdk.oaid.isEmpty());
        // The OAID found during launch is also stored under my_oaid_data.
        assertEquals(ZgSdk.oaid, ZgSdk.sharedPreferences.getString("my_oaid_data", ""));
        assertTrue(ZgSdk.infoBean.getAgent().startsWith("sdkVersion/1.0.0 appName/"));
        MainActivity main = screens.demoScreen();
        // Counts every TextView under the content view, hidden ones included.
        assertEquals(15, ZgScreens.textViews(main.findViewById(android.R.id.content)).size());
        assertTrue(screens.splash.isFinishing());
    }

    @Test
    public void secondLaunchSkipsThePrivacyDialog() {
        screens.launch();
        screens.agreePrivacy();
        screens.grantPermissions();
        screens.demoScreen();
        // The flag stored by the first launch survives within the test, so this launch shows no
        // privacy dialog. The permission step still runs and may find no request.
        screens.launch();
        assertNull(screens.privacyDialog());
        screens.grantPermissions();
        assertNotNull(screens.demoScreen());
    }

    @Test
    public void oaidVersion2WithoutItsNativeLibraryStillReachesTheDemoScreen() {
        // oaidVer is static on ZgSdk and is set before launch, so the splash reads the changed
        // value.
        ZgSdk.oaidVer = "2_5_0";
        screens.launch();
        screens.agreePrivacy();
        screens.grantPermissions();
        assertNotNull(screens.demoScreen());
    }

    @Test
    public void missingTopGameIdShowsABlockingTipAndGoesNoFurther() {
        ZgSdk.topGameId = 0;
        screens.launch();
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(tip).getMessage().toString().contains("topGameId"));
        // Not cancelable, and five seconds of looper time later neither the privacy dialog nor a
        // next activity exists.
        assertFalse(shadowOf(tip).isCancelable());
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(screens.privacyDialog());
        assertNull(screens.demoScreen());
    }

    @Test
    public void refusingPrivacyAsksForConfirmationAndKeepsTheDialog() {
        screens.launch();
        screens.answerPrivacy("不同意");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("我再看看", confirm.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Declining the refusal leaves the first-launch flag set and requests no permission, so
        // agreeing afterwards still works.
        assertTrue(ZgSdk.sharedPreferences.getBoolean("isFrist", true));
        assertNull(shadowOf(screens.splash).getLastRequestedPermission());
        screens.agreePrivacy();
        screens.grantPermissions();
        assertNotNull(screens.demoScreen());
    }

    @Test
    public void agreementLinksOpenTheirPagesInTheWebDialog() {
        screens.launch();
        for (TextView text : ZgScreens.textViews(screens.privacyDialog().getView())) {
            if (text.getText() instanceof Spanned) {
                Spanned spanned = (Spanned) text.getText();
                AgreementSpan[] spans = spanned.getSpans(0, spanned.length(), AgreementSpan.class);
                // Takes the span order as given: index 1 opens the privacy policy with extra
                // parameters, index 0 the user agreement. Fewer than two spans in a Spanned text
                // would throw.
                spans[1].onClick(text);
                ShadowLooper.idleMainLooper();
                String url = webDialog().getArguments().getString("webUrl");
                assertTrue(url, url.startsWith(ZgSdk.privacyPrivacypolicy + "?i=uc,msa&time="));
                // Dismissed and idled so the next lookup by the same tag finds the new fragment.
                webDialog().dismiss();
                ShadowLooper.idleMainLooper();
                spans[0].onClick(text);
                ShadowLooper.idleMainLooper();
                url = webDialog().getArguments().getString("webUrl");
                assertTrue(url, url.startsWith(ZgSdk.privacyUseragreement + "?time="));
            }
        }
        // Fails if no privacy text held spans, so the loop body never ran.
        assertNotNull(webDialog());
    }

    private DialogFragment webDialog() {
        return (DialogFragment) screens.splash.getFragmentManager().findFragmentByTag("zgsdk_webview_fragment");
    }
}
