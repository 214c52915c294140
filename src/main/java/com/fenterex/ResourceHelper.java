/*
 * Looks up resources in the app's package by name. Each typed getter passes a type string from
 * StringDecoder.decode plus the name to getIdentifier, which logs when Resources.getIdentifier
 * returns 0 for an unknown name. getColor and getDrawable then resolve the id through Context on
 * API 23 and later and through Resources on older releases. getString turns any lookup failure
 * into a logged empty string.
 */
package com.fenterex;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.AnimRes;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.util.Log;

import com.strings.StringDecoder;

public class ResourceHelper {

    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    @DrawableRes
    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{}), name);
    }

    @ColorInt
    public static int getColor(Context context, String name) {
        // An unknown name gives id 0, which is passed on unchanged to the color lookup.
        final int id = getIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{}), name);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? context.getColor(id) : context.getResources().getColor(id);
    }

    @AnimRes
    public static int getAnim(Context context, String name) {
        return getIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{}), name);
    }

    @IdRes
    public static int getId(Context context, String name) {
        return getIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{}), name);
    }

    @LayoutRes
    public static int getLayout(Context context, String name) {
        return getIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{}), name);
    }

    @StringRes
    public static int getStringId(Context context, String name) {
        return getIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{}), name);
    }

    @StyleRes
    public static int getStyle(Context context, String name) {
        return getIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{}), name);
    }

    public static String getString(Context context, String name) {
        // Stays empty when the lookup throws, since every exception is caught and only logged.
        String value = "";
        try {
            value = context.getResources().getString(getIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{}), name));
        } catch (Exception e) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + name);
        }
        return value;
    }

    public static int getIdentifier(Context context, String path, String name) {
        // The context's own package name serves as the default package for the lookup.
        int id = context.getResources().getIdentifier(name, path, context.getPackageName());
        if (id == 0) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + name);
        }
        return id;
    }

    public static Drawable getDrawable(Context context, String name) {
        final int id = getDrawableId(context, name);
        // Takes the id from getDrawableId, so the same type string and zero-id logging apply.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? context.getDrawable(id) : context.getResources().getDrawable(id);
    }
}
