package com.fenterex.lib.core;

/**
 * Callback the game hands to GameCore.setIconCallback; kept in CoreData.
 */
public interface IconCallback {
}
