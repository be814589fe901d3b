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

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.web.AgreementSpan;

/**
 * Drives the Zg app's launch the way a user does and prints what each screen shows.
 */
class ZgScreens {

    final PrintStream out;
    SplashActivity splash;
    MainActivity main;

    ZgScreens(PrintStream out) {
        this.out = out;
    }

    /** Starts the launcher activity and lets its delays run: 1500 ms splash, 500 ms check. */
    void launch() {
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        ImageView image = (ImageView) root.getChildAt(0);
        out.println("[splash] image " + splash.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId()));
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        if (tip != null && tip.isShowing()) {
            out.println("[tip dialog] " + shadowOf(tip).getTitle() + ": " + shadowOf(tip).getMessage()
                    + " [" + tip.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]");
        }
    }

    DialogFragment privacyDialog() {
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
        if (request != null) {
            out.println("[permissions] requested " + String.join(", ", request.requestedPermissions));
            shadowOf(splash.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                results[i] = PackageManager.PERMISSION_GRANTED;
            }
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        ShadowLooper.idleMainLooper();
        out.println("[oaid] " + ZgSdk.oaid);
        out.println("[initSdk] agent " + ZgSdk.infoBean.getAgent());
    }

    /** Follows the splash to the game's main activity and prints its buttons. */
    MainActivity demoScreen() {
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null) {
            out.println("[splash] still showing");
            return null;
        }
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        out.println("[demo screen] " + String.join(" | ", texts(main.findViewById(android.R.id.content))));
        return main;
    }

    static List<TextView> textViews(View view) {
        List<TextView> found = new ArrayList<>();
        if (view instanceof TextView) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(textViews(group.getChildAt(i)));
            }
        }
        return found;
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        for (TextView text : textViews(view)) {
            texts.add(text.getText().toString());
        }
        return texts;
    }

}
