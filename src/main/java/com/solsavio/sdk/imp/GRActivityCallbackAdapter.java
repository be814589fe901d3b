/*
 * Implements every GRActivityCallback method with an empty body, so a subclass overrides only the
 * events it needs and inherits no-ops for the rest. It keeps no state.
 */
package com.solsavio.sdk.imp;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.solsavio.sdk.interfaces.GRActivityCallback;

/**
 * GRActivityCallback 的空实现，按需覆写
 */
public class GRActivityCallbackAdapter implements GRActivityCallback {

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Unlike the BaseConnectSDK method of the same name, this signature carries no Activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Back presses arrive here with no return value, so this callback cannot report whether it
     * handled them.
     */
    @Override
    public void onBackPressed() {
    }
}
