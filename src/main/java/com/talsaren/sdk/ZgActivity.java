/*
 * Static forwarders a host activity calls from its own lifecycle methods, passing each event to
 * the channel adapter through ZgChannel. onCreate and onDestroy also call ZgSdk before the adapter
 * does. The other methods forward unchanged, and onKeyDown returns the adapter's answer.
 */
package com.talsaren.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

public final class ZgActivity {

    public static void onCreate(Activity activity) {
        // The fragment manager is stored and initScale, initOri and checkInit run before the
        // adapter's activityCreate. This way they have all completed by the time the adapter is
        // called.
        ZgSdk.fragmentManager=activity.getFragmentManager();
        ZgSdk.initScale(activity);
        ZgSdk.initOri(activity);
        ZgSdk.checkInit(activity);
        ZgChannel.activityCreate(activity);
    }

    public static void onCreate(Activity activity,Bundle savedInstanceState) {
        ZgSdk.fragmentManager=activity.getFragmentManager();
        ZgSdk.initScale(activity);
        ZgSdk.initOri(activity);
        ZgSdk.checkInit(activity);
        // Same steps as the one-argument form. Only the adapter call differs, and it still ends in
        // activityCreate(Activity) unless the adapter overrides the Bundle overload.
        ZgChannel.activityCreate(activity,savedInstanceState);
    }

    public static void onDestroy(Activity activity) {
        // ZgSdk.onDestory runs first, then the adapter's onDestroy.
        ZgSdk.onDestory();
        ZgChannel.onDestroy(activity);
    }

    public static void onPause(Activity activity) {
        ZgChannel.onPause(activity);
    }

    public static void onStart(Activity activity) {
        ZgChannel.onStart(activity);
    }

    public static void onConfigurationChanged(Activity activity,Configuration newConfig) {
        ZgChannel.onConfigurationChanged(activity,newConfig);
    }

    public static void onWindowFocusChanged(Activity activity,boolean hasFocus){
        ZgChannel.onWindowFocusChanged(activity,hasFocus);
    }

    public static void onSaveInstanceState(Activity activity,Bundle outState) {
        ZgChannel.onSaveInstanceState(activity,outState);
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState) {
        // Takes no activity, matching ChannelAdapter.onRestoreInstanceState.
        ZgChannel.onRestoreInstanceState(savedInstanceState);
    }

    public static void onRestart(Activity activity) {
        ZgChannel.onRestart(activity);
    }

    public static void onResume(Activity activity) {
        ZgChannel.onResume(activity);
    }

    public static void onStop(Activity activity) {
        ZgChannel.onStop(activity);
    }

    public static boolean onKeyDown(Activity activity,int keyCode, KeyEvent event) {
        // Returns the adapter's boolean so the host can return it from Activity.onKeyDown, where
        // true marks the key as handled.
        return ZgChannel.onKeyDown(activity,keyCode,event);
    }

    public static void onActivityResult(Activity activity,int requestCode, int resultCode, Intent intent) {
        ZgChannel.onActivityResult(activity,requestCode,resultCode,intent);
    }

    public static void onNewIntent(Activity activity,Intent intent) {
        ZgChannel.onNewIntent(activity,intent);
    }

    public static void onRequestPermissionsResult(Activity activity,int requestCode, String[] permissions, int[] grantResults) {
        ZgChannel.onRequestPermissionsResult(activity,requestCode,permissions,grantResults);
    }
}
