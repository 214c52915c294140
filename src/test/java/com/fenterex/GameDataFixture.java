/*
 * Test helper that supplies a GameData without reading assets. install builds one through the
 * private constructor and replaces its private properties with one entry under "". It stores the
 * result in GameData's static gameData field and in CoreData, so either route returns it; clear
 * empties both. Both holders are static and outlive a test, so tests install before code that
 * reads the game config and clear afterwards.
 */
package com.fenterex;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.model.init.GameData;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Properties;

/**
 * The game's config as GameData.get would load it from the assets, whose file name is hidden (so it cannot be
 * loaded here). Every hidden key is "", so one property serves all of them.
 */
public class GameDataFixture {

    public static GameData install(String value) throws Exception {
        Properties properties = new Properties();
        // Every lookup of key "" gets this value.
        properties.setProperty("", value);
        Constructor<GameData> constructor = GameData.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        GameData gameData = constructor.newInstance();
        field("properties").set(gameData, properties);
        field("gameData").set(null, gameData);
        CoreData.getInstance().setGameData(gameData);
        return gameData;
    }

    public static void clear() throws Exception {
        field("gameData").set(null, null);
        CoreData.getInstance().setGameData(null);
    }

    private static Field field(String name) throws Exception {
        Field field = GameData.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
