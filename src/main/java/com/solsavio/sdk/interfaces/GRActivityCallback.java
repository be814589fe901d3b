/*
 * Mirrors the Activity lifecycle methods with the same names and parameters, plus onBackPressed.
 * Unlike ActivityCallBack, it has no Application hooks and never passes an Activity.
 */
package com.solsavio.sdk.interfaces;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 游戏主 Activity 的生命周期回调，由 GrSDK 分发
 */
public interface GRActivityCallback {

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onSaveInstanceState(Bundle outState);

    void onConfigurationChanged(Configuration newConfig);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onBackPressed();
}
