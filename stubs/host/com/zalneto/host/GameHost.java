/*
 * Reads commands until standard input ends; the first crash ends the run, so later lines are never
 * read.
 */
package com.zalneto.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalneto.JavaBridge;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's part of the start (Android and the game's script, which are not here). Robolectric
 * starts the app from the manifest (the Application, then the launcher activity); then each line of standard
 * input names a {@link JavaBridge} static method and its arguments, as the game's script calls them
 * (for example {@code jsCallPay o1 p1 "Gem pack" 6 c s1 S1 r1 R1 1 0 desc}), or {@code back} for the back key. The
 * call runs on the main thread and what it returns is printed; scripts sent back to the game are printed by the
 * engine stand-in.
 * A crash is printed as Android reports it, and the launcher stops.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {

    private ActivityController<AppActivity> activity;

    @Test
    public void run() throws Exception {
        try {
            activity = Robolectric.buildActivity(AppActivity.class).setup();
            settle();
        } catch (Throwable t) {
            crash(t);
            return;
        }
        System.out.println("app started; type a JavaBridge call per line");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            List<String> words = split(line.trim());
            if (words.isEmpty() || words.get(0).startsWith("#")) {
                continue;
            }
            if (words.get(0).equals("back")) {
                try {
                    activity.get().onBackPressed();
                    settle();
                    System.out.println("back -> (pressed)");
                } catch (Throwable t) {
                    crash(t);
                    return;
                }
                continue;
            }
            Method method = find(words.get(0), words.size() - 1);
            if (method == null) {
                System.out.println("no JavaBridge method " + words.get(0) + " with " + (words.size() - 1) + " arguments");
                continue;
            }
            try {
                Object result = method.invoke(null, arguments(method, words.subList(1, words.size())));
                settle();
                System.out.println(method.getName() + " -> " + (method.getReturnType() == void.class ? "(void)" : result));
            } catch (InvocationTargetException e) {
                crash(e.getCause());
                return;
            } catch (Throwable t) {
                crash(t);
                return;
            }
        }
    }

    /** Runs what the app posted to the main thread, giving its background work time to post back. */
    private static void settle() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        int quiet = 0;
        // Stops once ten checks in a row find the main queue idle, or after 100 rounds of at least
        // 20 ms each; work posted later runs at the next command's settle.
        for (int i = 0; i < 100 && quiet < 10; i++) {
            main.idle();
            quiet = main.isIdle() ? quiet + 1 : 0;
            Thread.sleep(20);
        }
    }

    private static void crash(Throwable t) {
        System.out.println("E/AndroidRuntime: FATAL EXCEPTION: main");
        System.out.println("E/AndroidRuntime: Process: com.pdwh.lgtgd, PID: " + ProcessHandle.current().pid());
        t.printStackTrace(System.out);
    }

    private static Method find(String name, int count) {
        for (Method m : JavaBridge.class.getDeclaredMethods()) {
            // The first static method with that name and count wins, so overloads that differ only
            // in parameter types cannot be told apart.
            if (m.getName().equals(name) && Modifier.isStatic(m.getModifiers()) && m.getParameterCount() == count) {
                m.setAccessible(true); // the script reaches private methods too, through the engine's reflection
                return m;
            }
        }
        return null;
    }

    private static Object[] arguments(Method method, List<String> words) {
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            String w = words.get(i);
            Class<?> t = types[i];
            if (t == int.class) {
                args[i] = Integer.parseInt(w);
            } else if (t == long.class) {
                args[i] = Long.parseLong(w);
            } else if (t == float.class) {
                args[i] = Float.parseFloat(w);
            } else if (t == double.class) {
                args[i] = Double.parseDouble(w);
            } else if (t == boolean.class) {
                args[i] = Boolean.parseBoolean(w);
            } else if (t == android.os.Bundle.class) {
                // A Bundle parameter always gets null; its word is read from the line but ignored.
                args[i] = null;
            } else {
                // Only the exact word null gives a null string.
                args[i] = "null".equals(w) ? null : w;
            }
        }
        return args;
    }

    /** Splits a line into words; "double" or 'single' quotes keep spaces in one word. */
    private static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = null;
        char quote = 0;
        for (char c : line.toCharArray()) {
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                } else {
                    word.append(c);
                }
            } else if (c == '"' || c == '\'') {
                quote = c;
                if (word == null) {
                    word = new StringBuilder();
                }
            } else if (Character.isWhitespace(c)) {
                if (word != null) {
                    words.add(word.toString());
                    word = null;
                }
            } else {
                if (word == null) {
                    word = new StringBuilder();
                }
                word.append(c);
            }
        }
        if (word != null) {
            words.add(word.toString());
        }
        return words;
    }
}
