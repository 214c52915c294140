/*
 * Calls a static method, found at runtime by class and method name, with two String arguments, and
 * returns its String result; a failed call or a null result gives an empty string.
 */
package com.fenterex;

import com.fenterex.lib.utils.Logger;
import com.decoder.StringDecoder;

public final class ReflectionHelper {
    public static String invokeStatic(String firstArg, String secondArg) {
        String result = null;
        try {
            Class clazz = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // The target argument is ignored by reflection for a static method.
            result = (String) clazz.getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), String.class, String.class).invoke(clazz, firstArg, secondArg);
        } catch (Exception e) {
            // debug log message; its output is compiled out, only the level reads remain
            String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + e;
            int minLevel = LogConfig.level;
            message.toString();
            int level = Logger.level;
            result = null;
        }

        return result == null ? "" : result;
    }
}
