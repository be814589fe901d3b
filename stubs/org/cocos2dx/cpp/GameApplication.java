package org.cocos2dx.cpp;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.solsavio.sdk.BaseApi;

/**
 * Stand-in for a Cocos game's Application (the game is the SDK's host): it does the game's part
 * and no more, handing its lifecycle to the Gr SDK.
 */
public class GameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        BaseApi.getInstance().grOnAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BaseApi.getInstance().grOnAppCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        BaseApi.getInstance().grOnAppConfigurationChanged(this, newConfig);
    }
}
