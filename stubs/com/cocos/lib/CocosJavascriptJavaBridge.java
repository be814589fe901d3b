package com.cocos.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos engine's script bridge (the engine is the game's host): it has no script
 * engine, so it logs each evaluated call under the tag "CocosJavascriptJavaBridge".
 */
public class CocosJavascriptJavaBridge {

    public static int evalString(String value) {
        Log.i("CocosJavascriptJavaBridge", "evalString: " + value);
        return 0;
    }
}
