package com.cocos.game;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.cocos.game.tools.TSJHelper;
import com.cocos.lib.CocosHelper;

/**
 * Stand-in for a Cocos game's activity (the engine is the game's host): a plain game surface with
 * a native splash over it until the game script asks to hide it.
 */
public class AppActivity extends Activity {

    private static AppActivity current;
    private View splash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        CocosHelper.init(this);
        TSJHelper.init(this);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        splash = new View(this);
        splash.setBackgroundColor(Color.parseColor("#1E88E5"));
        root.addView(splash, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
    }

    public static void hideSplash() {
        final AppActivity activity = current;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.splash.setVisibility(View.GONE);
            }
        });
    }
}
