/*
 * Declares the Application and Activity lifecycle hooks that a game forwards to the SDK, each
 * named with a gr prefix. The Application hooks receive the Application explicitly. The
 * Activity-level hooks receive no Activity, except the activity-result and permission-result
 * hooks.
 */
package com.solsavio.sdk.interfaces;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 游戏 Application / Activity 生命周期需要转发给 SDK 的方法
 */
public interface ActivityCallBack {

    void grOnAppAttachBaseContext(Application application, Context base);

    void grOnAppCreate(Application application);

    void grOnAppConfigurationChanged(Application application, Configuration newConfig);

    void grOnCreate(Bundle savedInstanceState);

    void grOnStart();

    void grOnRestart();

    void grOnResume();

    void grOnPause();

    void grOnStop();

    void grOnDestroy();

    void grOnNewIntent(Intent intent);

    void grOnSaveInstanceState(Bundle outState);

    void grOnConfigurationChanged(Configuration newConfig);

    /**
     * Unlike GRActivityCallback, these result hooks carry the Activity along with the result.
     */
    void grOnActivityResult(int requestCode, int resultCode, Intent data, Activity activity);

    void grOnRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
