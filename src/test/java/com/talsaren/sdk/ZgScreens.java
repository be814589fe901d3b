/*
 * Drives the Zg app as a user does and prints a transcript of what appears. launch builds
 * SplashActivity and lets its timed delays pass. answerPrivacy and grantPermissions answer the
 * privacy dialog and the permission request, and demoScreen follows the started intent into
 * MainActivity. press and back act on that activity; report then prints only the log lines and
 * toasts recorded since the last report. The splash and main fields tie the steps together, so
 * launch must come before the privacy and permission calls, and main must be set before press,
 * back or report.
 */
package com.talsaren.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsaren.sdk.jiuyou.SplashActivity;
import com.talsaren.sdk.testdemo.MainActivity;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

import app.web.AgreementSpan;

/**
 * Drives the Zg app's launch the way a user does and prints what each screen shows.
 */
public class ZgScreens {

    /**
     * Transcript destination; tests pass a null stream to silence it.
     */
    final PrintStream out;
    SplashActivity splash;
    MainActivity main;

    /**
     * Indexes into ShadowLog's list and the toast count that mark what report has already printed.
     */
    private int logsSeen;
    private int toastsSeen;

    ZgScreens(PrintStream out) {
        this.out = out;
        // Each instance starts StandInServer, so requests made by the SDK get answers.
        StandInServer.start();
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    public static void await(BooleanSupplier condition) {
        // Wall-clock limit. The condition is checked before each round, so one already true
        // returns at once. On timeout it returns silently.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            settle(10);
        }
    }

    /** Runs the main looper for about the given time, letting requests answer. */
    public static void settle(long millis) {
        // do-while idles at least once even for 0 ms. The 5 ms sleeps give background threads time
        // to post results, and the final idle runs what they posted during the last sleep.
        long end = System.currentTimeMillis() + millis;
        do {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of dropping it.
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        ShadowLooper.idleMainLooper();
    }

    /** Presses a demo button, lets the SDK answer and prints what came of it. */
    void press(String onClick) {
        // Looks the id up by name. A name with no view makes findViewById return null, and getText
        // then throws.
        int id = main.getResources().getIdentifier(onClick, "id", main.getPackageName());
        TextView button = main.findViewById(id);
        out.println("[press " + button.getText() + "]");
        button.performClick();
        settle(400);
        report();
    }

    /** Presses back on the demo screen and answers the exit prompt with the given button. */
    void back(String answer) {
        out.println("[press back]");
        // Calls onKeyDown directly with an ACTION_DOWN event, not through the window.
        main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        settle(50);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        out.println("  [dialog] " + shadowOf(prompt).getMessage() + " -> " + answer);
        // Clicks whichever of the positive and negative buttons has exactly the given text; the
        // neutral button is never checked, and with no match nothing is clicked.
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            if (answer.equals(prompt.getButton(which).getText().toString())) {
                prompt.getButton(which).performClick();
            }
        }
        settle(50);
        report();
        out.println("  [demo screen] " + (main.isFinishing() ? "finished" : "still showing"));
    }

    /** Prints the SDK's and the stand-ins' log lines, toasts and dialogs that came since the last report. */
    void report() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (ShadowLog.LogItem item : logs.subList(logsSeen, logs.size())) {
            // Only the zgsdk tag, minus two message prefixes, and the UCGameSdk tag are printed.
            boolean sdk = "zgsdk".equals(item.tag) && !item.msg.startsWith("【cp call GdChannel") && !item.msg.startsWith("【cpsdk request");
            if (sdk || "UCGameSdk".equals(item.tag)) {
                out.println("  " + item.tag + ": " + item.msg);
            }
        }
        logsSeen = logs.size();
        // When several toasts arrived since the last report, only the latest is printed.
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The latest alert dialog is printed each time it is still showing, so one open dialog can
        // appear in several reports.
        if (dialog != null && dialog.isShowing()) {
            out.println("  [dialog] " + shadowOf(dialog).getTitle() + " " + shadowOf(dialog).getMessage());
        }
        DialogFragment web = (DialogFragment) main.getFragmentManager().findFragmentByTag("zgsdk_webview_fragment");
        if (web != null && web.getDialog() != null && web.getDialog().isShowing()) {
            out.println("  [web dialog] " + web.getArguments().getString("webUrl") + " (closed)");
            // Any open web dialog is closed here, so after press or back no web dialog remains.
            web.dismiss();
            settle(0);
        }
    }

    /** Starts the launcher activity and lets its delays run: 1500 ms splash, 500 ms check. */
    void launch() {
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Expects the content view's first child to be a group whose first child is the splash
        // ImageView.
        ViewGroup root = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        ImageView image = (ImageView) root.getChildAt(0);
        out.println("[splash] image " + splash.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId()));
        // Two steps of looper time, 1500 ms and then 500 ms, so tasks the first delay posts get
        // their own 500 ms.
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        if (tip != null && tip.isShowing()) {
            out.println("[tip dialog] " + shadowOf(tip).getTitle() + ": " + shadowOf(tip).getMessage()
                    + " [" + tip.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]");
        }
    }

    DialogFragment privacyDialog() {
        // Returns null when the fragment is absent, as on a launch after the privacy dialog was
        // already accepted.
        return (DialogFragment) splash.getFragmentManager().findFragmentByTag("zgsdk_privacy_fragment");
    }

    /** Prints the privacy dialog and presses the button with the given text. */
    void answerPrivacy(String button) {
        View view = privacyDialog().getView();
        out.println("[privacy dialog] " + String.join(" | ", texts(view)));
        List<String> links = new ArrayList<>();
        for (TextView text : textViews(view)) {
            if (text.getText() instanceof Spanned) {
                Spanned spanned = (Spanned) text.getText();
                for (AgreementSpan span : spanned.getSpans(0, spanned.length(), AgreementSpan.class)) {
                    links.add(span.agreementName);
                }
            }
        }
        out.println("[privacy dialog] links " + links);
        for (TextView text : textViews(view)) {
            // Every TextView whose text equals the button exactly is clicked, not just the first.
            if (button.equals(text.getText().toString())) {
                text.performClick();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    void agreePrivacy() {
        answerPrivacy("同意");
    }

    /** Grants what the splash asked for, if it asked, and hands the result back. */
    void grantPermissions() {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // No request means nothing was asked for, and the result step is skipped.
        if (request != null) {
            out.println("[permissions] requested " + String.join(", ", request.requestedPermissions));
            shadowOf(splash.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                results[i] = PackageManager.PERMISSION_GRANTED;
            }
            // The result is handed to the activity directly, with every permission granted.
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        // peek leaves the intent in place, so demoScreen can still take it.
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        out.println("[oaid] " + ZgSdk.oaid);
        out.println("[initSdk] agent " + ZgSdk.infoBean.getAgent());
    }

    /** Follows the splash to the game's main activity and prints its buttons. */
    MainActivity demoScreen() {
        // get consumes the intent; a second call without a new launch returns null.
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null) {
            out.println("[splash] still showing");
            return null;
        }
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle(50);
        // Marks current logs and toasts as seen, so the first report covers only what happens
        // after the demo screen is up.
        logsSeen = ShadowLog.getLogs().size();
        toastsSeen = ShadowToast.shownToastCount();
        out.println("[demo screen] " + String.join(" | ", texts(main.findViewById(android.R.id.content))));
        return main;
    }

    /**
     * Pre-order walk that includes the given view itself.
     */
    public static List<View> views(View view) {
        List<View> found = new ArrayList<>();
        found.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(views(group.getChildAt(i)));
            }
        }
        return found;
    }

    public static List<TextView> textViews(View view) {
        List<TextView> found = new ArrayList<>();
        for (View each : views(view)) {
            if (each instanceof TextView) {
                found.add((TextView) each);
            }
        }
        return found;
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        for (TextView text : textViews(view)) {
            // Hidden views are skipped, so only text on screen is listed.
            if (text.isShown()) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

}
