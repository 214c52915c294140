package org.cocos2dx.lib;

/** Stand-in for the engine's video helper: only the flag that the game's bridge sets. */
public class Cocos2dxVideoHelper {
    public static boolean stayOnBottom;
}
