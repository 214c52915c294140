/*
 * Picks one IdProvider for the running device and keeps it in a static cache. getInstance returns
 * the cached instance if there is one. Otherwise it tests Build.MANUFACTURER, Build.BRAND,
 * Build.DISPLAY and, in some branches, a reflective static lookup, in a fixed order, and builds
 * the first matching provider with the application context. If nothing matches, or the chosen
 * provider reports isInstalled() as false, detectAdapter probes two generic services and falls
 * back to EmptyIdProvider. Whatever it returns replaces the cache.
 */
package com.fenterex;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;

import com.fenterex.lib.utils.Logger;
import com.codec.StringDecoder;

/**
 * 根据设备厂商和品牌选择对应的实现，并缓存选中的实例
 *
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class AdapterManager {

    /**
     * Set on the first getInstance call. It stays non-null afterwards because the detectAdapter
     * fallback never returns null.
     */
    private static IdProvider cachedAdapter;

    /**
     * Tries IdServiceReader and then ServiceIdProvider, returning the first that reports
     * isInstalled(). It returns EmptyIdProvider when neither is installed, so the caller always
     * gets an instance.
     */
    private static IdProvider detectAdapter(Context context) {
        IdServiceReader oaidService = new IdServiceReader(context);
        if (oaidService.isInstalled()) {
            // 拼接日志信息并读取日志级别，不做输出
            String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + IdServiceReader.class.getName();
            int logLevel = LogConfig.logLevel;
            message.toString();
            int loggerLevel = Logger.level;
            // An installed generic service wins before ServiceIdProvider is even constructed.
            return oaidService;
        }

        ServiceIdProvider serviceIdProvider = new ServiceIdProvider(context);
        if (serviceIdProvider.isInstalled()) {
            String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + ServiceIdProvider.class.getName();
            int logLevel = LogConfig.logLevel;
            message.toString();
            int loggerLevel = Logger.level;
            return serviceIdProvider;
        }

        // The last resort needs no context and no installation check.
        EmptyIdProvider emptyServiceImpl = new EmptyIdProvider();
        String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + EmptyIdProvider.class.getName();
        int logLevel = LogConfig.logLevel;
        message.toString();
        int loggerLevel = Logger.level;
        return emptyServiceImpl;
    }

    /**
     * Later calls return the cached provider, so device detection runs at most once per successful
     * call.
     */
    public static IdProvider getInstance(@NonNull Context context) {
        // Every provider built below receives the application context, so the static cache never
        // holds the shorter-lived context a caller passes in.
        Context application = context instanceof Application ? context : context.getApplicationContext();
        if (cachedAdapter != null) {
            return cachedAdapter;
        }

        // Branches are tested top to bottom and the first match wins, so a device whose name
        // appears in two lists gets the earlier provider. Manufacturer and brand are compared
        // ignoring case, while DISPLAY is upper-cased and searched for a substring.
        if (Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))
                || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))
                || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))
                || Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))
                || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            cachedAdapter = new BrandIdProvider(application);
        } else if (Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))
                || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))
                || Build.DISPLAY.toUpperCase().contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            cachedAdapter = new DisplayIdProvider(application);
        } else if (Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))
                || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            cachedAdapter = new ManufacturerIdProvider(application);
        } else if (Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))
                || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))
                || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))
                || !TextUtils.isEmpty(ReflectionHelper.invokeStatic(StringDecoder.decode(new byte[]{}, new byte[]{}), ""))
                || Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))
                || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            // This branch also matches when ReflectionHelper.invokeStatic, given an empty default,
            // returns a non-empty string, so a device can land here without any name match.
            cachedAdapter = new PropertyIdProvider(application);
        } else if (Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))
                || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            cachedAdapter = new VendorIdProvider(application);
        } else if (Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))
                || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))
                || !TextUtils.isEmpty(ReflectionHelper.invokeStatic(StringDecoder.decode(new byte[]{}, new byte[]{}), ""))) {
            cachedAdapter = new SystemPropertyIdProvider(application);
        } else if (Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))
                || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            cachedAdapter = new DeviceIdProvider(application);
        } else if (Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))
                || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))
                || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))
                || !TextUtils.isEmpty(ReflectionHelper.invokeStatic(StringDecoder.decode(new byte[]{}, new byte[]{}), ""))) {
            cachedAdapter = new IdServiceFetcher(application);
        } else if (Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))
                || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))
                || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))
                || !TextUtils.isEmpty(ReflectionHelper.invokeStatic(StringDecoder.decode(new byte[]{}, new byte[]{}), ""))
                || Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))
                || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            cachedAdapter = new IdServiceClient(application);
        } else {
            // 没有匹配的厂商实现
            cachedAdapter = null;
        }

        // The cache is assigned before this check, so a brand provider that is not installed is
        // still overwritten by the fallback below.
        if (cachedAdapter != null && cachedAdapter.isInstalled()) {
            String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + cachedAdapter.getClass().getName();
            int logLevel = LogConfig.logLevel;
            message.toString();
            int loggerLevel = Logger.level;
            return cachedAdapter;
        }

        // The result here is never null, so every later call takes the early return above.
        cachedAdapter = detectAdapter(application);
        return cachedAdapter;
    }
}
