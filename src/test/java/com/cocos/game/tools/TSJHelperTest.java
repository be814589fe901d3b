/*
 * Robolectric tests of the TSJHelper static bridge, each run against a freshly started
 * AppActivity. They cover meta-data lookup, APK install intents for new and old Android levels,
 * opening URLs, clipboard copies, script callbacks, hiding the native splash and event reports.
 * Several helpers finish their work off the calling thread, so those tests poll for the result
 * with a five-second deadline instead of checking straight after the call.
 */
package com.cocos.game.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.cocos.game.AppActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TSJHelperTest {

    private AppActivity game;

    @Before
    public void startGame() {
        // A new activity per test, so intents started by one test never show up in another test's
        // queue.
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void metaValuesComeBackAsText() {
        assertEquals("jiuyou", TSJHelper.getMetaValue("channelName"));
        assertEquals("7", TSJHelper.getMetaValue("topGameId"));
        // A missing key comes back as the text "null", not as a null reference.
        assertEquals("null", TSJHelper.getMetaValue("noSuchKey"));
    }

    @Test
    public void installApkStartsTheInstallerOnlyForAnExistingFile() throws Exception {
        // An empty path and a path to a file that does not exist both return false, and the next
        // check confirms no installer was started for either.
        assertFalse(TSJHelper.installAPk(""));
        assertFalse(TSJHelper.installAPk(new File(game.getFilesDir(), "missing.apk").getPath()));
        assertNull(shadowOf(game).getNextStartedActivity());

        File apk = new File(game.getFilesDir(), "update/game.apk");
        apk.getParentFile().mkdirs();
        assertTrue(apk.createNewFile());
        assertTrue(TSJHelper.installAPk(apk.getPath()));
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // On current SDK levels the APK is handed over as a content URI from the package's
        // FileProvider, and the read-grant flag lets the installer open it.
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.talsaren.sdk.jiuyou.fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void belowAndroid7TheApkIsMadeReadableButNotWritableByOthers() throws Exception {
        File apk = new File(game.getFilesDir(), "old.apk");
        assertTrue(apk.createNewFile());
        // Starts the file with owner-only permissions so the later permission change can be
        // observed.
        Files.setPosixFilePermissions(apk.toPath(), PosixFilePermissions.fromString("rw-------"));
        int sdk = Build.VERSION.SDK_INT;
        // Pretends the device runs Android M, below N, so the helper takes its older file path;
        // the finally block restores the real level for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        try {
            assertTrue(TSJHelper.installAPk(apk.getPath()));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The permission change lands asynchronously, so the test waits up to 5 s for others to
        // gain read access.
        long end = System.currentTimeMillis() + 5000;
        while (!Files.getPosixFilePermissions(apk.toPath()).contains(PosixFilePermission.OTHERS_READ) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // Group and others gain read but not write, and the owner keeps read and write.
        assertEquals("rw-r--r--", PosixFilePermissions.toString(Files.getPosixFilePermissions(apk.toPath())));
    }

    @Test
    public void urlsOpenAndTextGoesToTheClipboard() {
        assertTrue(TSJHelper.openUrl("http://127.0.0.1:18931/community"));
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:18931/community", view.getDataString());
        TSJHelper.copyTextToClipboard("礼包码ABC");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("礼包码ABC", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void callbacksAreEvaluatedOnTheGameThreadAndANullTemplateDoesNothing() throws Exception {
        // A null template must evaluate nothing, so only one script is expected in the log below.
        TSJHelper.callbackTS("ok", null);
        TSJHelper.callbackTS("ok", "cb('%s')");
        long end = System.currentTimeMillis() + 5000;
        // Scripts run on the game thread, so the test waits up to 5 s for the first evaluation to
        // be logged.
        while (evaluated().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // The result replaces %s in the template, giving cb('ok'), and the single entry shows the
        // null call added nothing.
        assertEquals("[evalString: cb('ok')]", evaluated().toString());
    }

    @Test
    public void hideNativeSplashHidesTheGameSplashAndReportsGoOut() {
        // The content view's first child is the game's root layout, and that root's first child is
        // the splash view.
        ViewGroup root = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(View.VISIBLE, root.getChildAt(0).getVisibility());
        TSJHelper.hideNativeSplash();
        // The hide is posted to the main looper, so the looper has to be idled before the
        // visibility changes.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, root.getChildAt(0).getVisibility());
        TSJHelper.zhenGeReport("game.level.5", "到达5级");
        // The report is checked through its log line under the zgsdk tag.
        assertTrue(ShadowLog.getLogsForTag("zgsdk").stream().anyMatch(item -> item.msg.equals("reportEvent key:game.level.5, name:到达5级")));
    }

    /**
     * Evaluated scripts are read back from the messages logged under the CocosJavascriptJavaBridge
     * tag, in log order.
     */
    private static java.util.List<String> evaluated() {
        java.util.List<String> calls = new java.util.ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CocosJavascriptJavaBridge")) {
            calls.add(item.msg);
        }
        return calls;
    }
}
