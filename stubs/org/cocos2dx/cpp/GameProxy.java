package org.cocos2dx.cpp;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.solsavio.sdk.interfaces.GRApplicationListener;

/**
 * Stand-in for a Cocos game's application proxy (the game is the SDK's host), named by the
 * manifest's TGRGame_Application: it logs each call it receives under the tag "GrGame".
 */
public class GameProxy implements GRApplicationListener {

    @Override
    public void onProxyAttachBaseContext(Context base) {
        Log.i(AppActivity.TAG, "proxy attach " + base.getPackageName());
    }

    @Override
    public void onProxyCreate() {
        Log.i(AppActivity.TAG, "proxy create");
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        Log.i(AppActivity.TAG, "proxy configuration " + newConfig.orientation);
    }
}
