package org.cocos2dx.lib;

/**
 * Stand-in for the engine's JavaScript bridge: the game's script engine is not here, so each script handed to it
 * is printed as it arrives.
 */
public class Cocos2dxJavascriptJavaBridge {

    public static int evalString(String script) {
        System.out.println("evalString: " + script);
        // Always 0; nothing is evaluated.
        return 0;
    }
}
