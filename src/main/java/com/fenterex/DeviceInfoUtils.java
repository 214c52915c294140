/*
 * Gathers device and app facts for an Android app: identifiers (IMEI, a reflective slot value, MAC
 * addresses, a system settings string), network type and IP, version data, signature and file
 * hashes, plus small helpers for time labels, the clipboard, assets and random digits. The
 * identifier getters read a cached value through AccountPrefs first, query the system only when
 * that is empty and a stored flag is set, and store any non-empty result, so later calls skip the
 * query. getDeviceId builds on them: it prefers a stored id, then the first DeviceInfoCache entry,
 * and otherwise hashes the joined identifiers (or a random UUID when all are missing).
 * loadDexClassLoader copies a dex file from assets into internal storage whenever its hash does
 * not match a configured value, then returns a class loader over it.
 */
package com.fenterex;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.utils.Logger;
import com.fenterex.lib.utils.ToastUtil;
import com.decoder.StringDecoder;

import dalvik.system.DexClassLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Every member is static; callers pass a Context and the class keeps no state of its own.
 */
public class DeviceInfoUtils {
    /**
     * 获取设备mac地址
     */
    public static String getMacAddress(Context context) {
        String mac = "";
        // A stored MAC under a decoded key wins; live interfaces are read only when it is empty,
        // and the value found there is not written back under this key.
        mac = PrefsWriter.getString(context, StringDecoder.decode(new byte[]{}, new byte[]{}), mac);

        if (TextUtils.isEmpty(mac)) {
            JSONObject addrs = DeviceInfoUtils.getMacAddresses(context);
            if (addrs.length() > 0) {
                // Prefers one named interface entry, then a second; if both are empty it takes the
                // value of the first key the iterator yields.
                mac = addrs.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (mac.isEmpty()) {
                    mac = addrs.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (mac.isEmpty()) {
                        Iterator<String> it = addrs.keys();
                        mac = addrs.optString(it.next());
                    }
                }
            }
        }

        return mac;
    }

    /**
     * 获取apk路径
     */
    public static File getApkFile(Context context) {
        // The application context is used for both the reflective call and the getPackageCodePath
        // fallback.
        context = context.getApplicationContext();
        File apk = null;
        try {
            // Looks up a class and a static method taking a Context by reflection; any reflection
            // failure is swallowed and leaves apk null, so the code-path fallback runs.
            Class<?> uriApkCls = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            Method mtd = uriApkCls.getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), Context.class);
            Object pinfo = mtd.invoke(null, context);
            if (pinfo instanceof PackageInfo) {
                apk = new File(((PackageInfo) pinfo).applicationInfo.sourceDir);
                // A sourceDir that is not a regular file is discarded rather than returned.
                if (!apk.isFile()) {
                    apk = null;
                }
            }
        } catch (NoSuchMethodException e) {
        } catch (ClassNotFoundException e) {
        } catch (InvocationTargetException e) {
        } catch (IllegalAccessException e) {
        }
        if (apk == null) {
            apk = new File(context.getPackageCodePath());
        }
        return apk;
    }

    /**
     * 获取电话的IP地址
     */
    public static String getIpAddress(Context context) {
      
        try {
            // On a mobile network returns the first non-loopback IPv4 address of any interface; on
            // Wi-Fi converts WifiManager's int address. Returns null with no connected network,
            // any other network type, no matching address, or any exception.
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            NetworkInfo network = conn.getActiveNetworkInfo();
            if (network != null && network.isConnected()) {
                if (network.getType() == ConnectivityManager.TYPE_MOBILE) {
                    Enumeration<NetworkInterface> enNetI = NetworkInterface.getNetworkInterfaces();
                    while (enNetI.hasMoreElements()) {
                        NetworkInterface netI = enNetI.nextElement();
                        Enumeration<InetAddress> enumIpAddr = netI.getInetAddresses();
                        while (enumIpAddr.hasMoreElements()) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                }
                else if(network.getType() == ConnectivityManager.TYPE_WIFI){
                    WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    WifiInfo wifiinfo = wifiManager.getConnectionInfo();   
                       int ipAddress = wifiinfo.getIpAddress();
                       return intToIp(ipAddress);
                }
            } else {
                int defaultLevel = Logger.DEFAULT_LEVEL;
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }

        return null;
    }

    public static String intToIp(int i) {
    	 // Reads the int low byte first, so byte 0 becomes the first part: 0x0100A8C0 yields 192,
    	 // 168, 0, 1 in that order, joined by decoded separators. The final mask is needed because
    	 // >> sign-extends.
    	 return (i & 0xFF)  + StringDecoder.decode(new byte[]{}, new byte[]{}) +  
                 ((i >> 8) & 0xFF) + StringDecoder.decode(new byte[]{}, new byte[]{}) +  
                 ((i >> 16) & 0xFF) + StringDecoder.decode(new byte[]{}, new byte[]{}) +   
                 (i >> 24 & 0xFF) ; 
    }

    /**
     * 获取版本号
     */
    public static long getVersionCode(Context ctx) {
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName()
                    , PackageManager.GET_CONFIGURATIONS);
            // From API 28 getLongVersionCode also carries the major version in the high 32 bits;
            // older releases only have the int field. Any failure returns 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return pi.getLongVersionCode();
            } else {
                return pi.versionCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * 获取唯一的设备ID
     */
    public static String getDeviceId(Context context) {
        // Lookup order: stored id, then the first cached DeviceInfo, then a freshly derived hash.
        String did = PrefsWriter.getString(context, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        if (!TextUtils.isEmpty(did)) {
            return did;
        }

        List<DeviceInfo> loadDeviceInfos = DeviceInfoCache.loadDevices(context);
        // Only the first cached DeviceInfo is used; its id is copied into prefs so the next call
        // returns at the first check.
        if(loadDeviceInfos!=null && loadDeviceInfos.size()!=0){
            DeviceInfo deviceInfo = loadDeviceInfos.get(0);
            did = deviceInfo.getDev();
        }
        if(!TextUtils.isEmpty(did)){
        	PrefsWriter.putString(context, StringDecoder.decode(new byte[]{}, new byte[]{}), did);
            return did;
        }

        String txt = StringDecoder.decode(new byte[]{}, new byte[]{});
        String imei = DeviceInfoUtils.getImei(context);
        String slotImei = DeviceInfoUtils.getSlotImei(context);
        String mac = DeviceInfoUtils.getMacAddress(context);
        String oaid = CachedValueLoader.getCachedValueOrEmpty(context);

        // A random UUID is used only when all four identifiers are missing, with a MAC counted as
        // missing when empty or equal to either decoded value; such an id cannot be rebuilt later,
        // so it lasts only if stored below.
        if (TextUtils.isEmpty(oaid) &&
                (TextUtils.isEmpty(mac) || StringDecoder.decode(new byte[]{}, new byte[]{}).equals(mac) || StringDecoder.decode(new byte[]{}, new byte[]{}).equals(mac)) &&
                TextUtils.isEmpty(imei) && TextUtils.isEmpty(slotImei)) {
            txt = UUID.randomUUID().toString() + txt;
        } else {
            // Inputs are joined in a fixed order with the decoded suffix; changing the order or
            // suffix changes every id derived afterwards.
            txt = imei + slotImei + mac + oaid + txt;
        }

        did = DeviceInfoUtils.hashString(txt).toLowerCase();
        // The id is stored in prefs and DeviceInfoCache only when GameCore.sdkCommonParams is
        // non-null; otherwise nothing is saved and the next call derives it again.
        if (GameCore.sdkCommonParams!=null){
        	PrefsWriter.putString(context, StringDecoder.decode(new byte[]{}, new byte[]{}), did);
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.setDev(did);
            deviceInfo.setDevImei(imei);
            DeviceInfoCache.saveDevice(context, deviceInfo);
        }
        return did;
    }

    /**
     * 获取本应用的启动Activity
     */
    @Nullable
    public static ActivityInfo getLauncherActivity(Context context) {
        // Resolves every activity for an intent with a decoded action and category, and returns
        // the first one whose package matches this app, or null.
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
        intent.addCategory(StringDecoder.decode(new byte[]{}, new byte[]{}));
        //通过getPackageManager()的queryIntentActivities方法遍历
        PackageManager mgr = context.getPackageManager();
        List<ResolveInfo> resolveinfoList = mgr.queryIntentActivities(intent, 0);
        for (ResolveInfo info : resolveinfoList) {
            if (info.activityInfo.packageName.equals(context.getPackageName())) {
                return info.activityInfo;
            }
        }
        return null;
    }

    public static String getSlotImei(Context context) {
        synchronized (StringDecoder.decode(new byte[]{}, new byte[]{})) {
            String si = AccountPrefs.getCachedSlotImei(context);
            // The device is queried only when no cached value exists and the stored flag is set;
            // otherwise the cached value is returned as is.
            if (TextUtils.isEmpty(si) && AccountPrefs.hasFlag(context, StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                try {
                    // Skips the query and returns an empty string on API 29 and up, or on API 23
                    // and up when a decoded permission has not been granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
                            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission(StringDecoder.decode(new byte[]{}, new byte[]{})) != PackageManager.PERMISSION_GRANTED)) {
                        return "";
                    }
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // Invokes a declared method of the concrete TelephonyManager class by
                    // reflection with int argument 1; a non-empty result is cached.
                    Method getSlotId = tm.getClass().getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), int.class);
                    si = getSlotId.invoke(tm, 1).toString();
                    if (!TextUtils.isEmpty(si)) {
                        AccountPrefs.saveSlotImei(context, si);
                    }
                } catch (Exception ex) {
                    ex.toString();
                    int defaultLevel = Logger.DEFAULT_LEVEL;
                }

                // After an exception si still holds the cached value it started with.
                return si;
            }

            return si;
        }
    }

    /**
     * 获取当前登录用户设备的电话号码
     */
    @SuppressLint("MissingPermission")
    public static String getPhoneNumber(Context context) {
        String phoneNumber;
        try {
            TelephonyManager phone = (TelephonyManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Any exception gives an empty string; getLine1Number itself may also return null.
            phoneNumber = phone.getLine1Number();
        } catch (Exception e) {
            phoneNumber = "";
        }
        return phoneNumber;
    }

    /**
     * 获取随机字符串
     */
    public static String randomDigits(final int bytesNum) {
        // bytesNum counts decimal digits, each drawn 0 to 9 from SecureRandom: 4 gives a string
        // like "0382", and zero or a negative count gives an empty string.
        SecureRandom sr = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytesNum; ++i) {
            sb.append(sr.nextInt(10));
        }

        return sb.toString();
    }

    /**
     * 获取应用名称
     */
    public static String getAppName(Context context) {
        String appname= "";
        try {
            PackageManager pm = context.getPackageManager();
            // Any Throwable while reading the label results in an empty string.
            appname=String.valueOf(  pm.getApplicationLabel(context.getApplicationInfo()));
            return appname;
        } catch (Throwable ignored) {
            return appname;
        }
    }

    /**
     * 加载asset里面的字符，用于加载配置文件
     */
    public static Properties loadAssetProperties(Context context, String loadFile) {
        InputStream in = null;
        // Returns null when the asset cannot be opened; properties are read as UTF-8 through a
        // Reader, not as ISO-8859-1 as Properties.load(InputStream) would.
        Properties prop = null;
        try {
            in = context.getResources().getAssets().open(loadFile);
            prop = new Properties();
            prop.load(new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return prop;
    }

    /**
     * 获取时区名称
     */
    public static String getTimeZoneName() {
        // The arguments ask for the short name of standard time, ignoring daylight saving; one
        // decoded name is swapped for another decoded value.
        String timezone = TimeZone.getDefault().getDisplayName(false, 0);
        if (timezone.contentEquals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        } else {
            return timezone;
        }
    }

    /**
     * 设备唯一id
     *
     */
    public static String getSettingsId(Context context) {
        synchronized (StringDecoder.decode(new byte[]{}, new byte[]{})) {
            String sid = AccountPrefs.getCachedSettingsId(context);
            // Same cache-then-query pattern as the other identifiers; an empty or failed read
            // returns an empty string and is not cached, so the next call retries.
            if (TextUtils.isEmpty(sid) && AccountPrefs.hasFlag(context, StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                try {
                    sid = Settings.System.getString(context.getContentResolver(), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (TextUtils.isEmpty(sid)) {
                        return "";
                    } else {
                        AccountPrefs.saveSettingsId(context, sid);
                        return sid;
                    }
                } catch (Exception ex) {
                    return "";
                }
            } else {
                return sid;
            }
        }
    }

    /**
     * 格式化时间
     */
    public static String formatTimeAgo(Context context, long time) {
        // A time of zero means no timestamp and maps to a separate resource string.
        if (time == 0) {
            return ResourceHelper.getString(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        String fmt = ResourceHelper.getString(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        long nowTime = System.currentTimeMillis();

        // Elapsed whole seconds; a future time gives a negative value and lands in the first
        // bucket. Example: 12000 s is at least an hour but under 12 hours, so 12000/3600 = 3 plus
        // a decoded suffix is formatted.
        long secs = (nowTime - time) / 1000;
        if (secs < 60) {
            // Buckets without a number call format with no arguments, so the format string is
            // returned with only its escapes applied.
            return String.format(fmt);
        } else if (secs < 60 * 60) {
            return String.format(fmt, secs / 60 + StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else if (secs < 60 * 60 * 12) {
            return String.format(fmt, secs / 60 / 60 + StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else if (secs < 60 * 60 * 24) {
            return String.format(fmt);
        } else if (secs < 60 * 60 * 24 * 7) {
            return String.format(fmt, secs / 60 / 60 / 24 + StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else if (secs < 60 * 60 * 24 * 30) {
            return String.format(fmt);
        } else if (secs < 60 * 60 * 24 * 365) {
            return String.format(fmt);
        } else {
            return String.format(fmt);
        }
    }

    /**
     * 获取应用签名值
     */
    public static String getSignatureHash(Context context, String hashName) {
        try {
            byte[] byteArray = null;

            // From API 28 the first current signer from signingInfo is hashed; older releases use
            // the first entry of the signatures array.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                byteArray = pi.signingInfo.getApkContentsSigners()[0].toByteArray();
            } else {
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                byteArray = pi.signatures[0].toByteArray();
            }

            // hashName names the MessageDigest algorithm; an unknown name or any other error makes
            // the method return an empty string.
            MessageDigest messageDigest = MessageDigest.getInstance(hashName);
            byte[] sha = messageDigest.digest(byteArray);
            StringBuilder hexString = new StringBuilder();
            for (byte var : sha) {
                // Each byte becomes uppercase hex, and a single digit gets a decoded prefix so
                // each byte fills two characters: 0x0A gives "A" plus the prefix.
                String tmp = Integer.toHexString(var & 255).toUpperCase();
                if (tmp.length() == 1) {
                    hexString.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                hexString.append(tmp);
            }
            return hexString.toString();
        } catch (Throwable ex) {
            ex.printStackTrace();
            return "";
        }
    }

    @Nullable
    public static String hashFile(File file) {
        // Returns null for a missing path or a directory, and also when reading or digesting
        // fails.
        if (!file.isFile()) {
            return null;
        }

        byte[] buffer = new byte[1024];
        int len;

        MessageDigest digest;
        try {
            try (FileInputStream fis = new FileInputStream(file)) {
                digest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, new byte[]{}));
                // Streams the file in 1 KB chunks so large files are not loaded into memory at
                // once.
                while ((len = fis.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        // Signum 1 keeps the digest positive; toString(16) drops leading zeros, so the loop pads
        // to 32 characters. A digest starting 0x00 0x3F comes out 30 long and gets two pads.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        StringBuilder hex = new StringBuilder(bigInt.toString(16));
        while (hex.length() < 32) {
            hex.insert(0, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return hex.toString().toLowerCase();
    }

    public static String hashString(String key) {
        // Null or empty input returns an empty string, as does any digest failure.
        if (!TextUtils.isEmpty(key)) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, new byte[]{}));
                byte[] digestBytes = messageDigest.digest(key.getBytes(StandardCharsets.UTF_8));
                StringBuilder buff = new StringBuilder(digestBytes.length * 2);
                for (byte b : digestBytes) {
                    int val = b & 255;
                    // Bytes under 16 get a decoded prefix before their single hex digit, keeping
                    // two characters per byte: 0x05 gives the prefix then "5".
                    if (val < 16) {
                        buff.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                    buff.append(Integer.toHexString(val));
                }
                return buff.toString();
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

    public static String bytesToHex(byte[] array) {
        StringBuilder sb = new StringBuilder();
        for (byte b : array) {
            // Each byte is formatted with a decoded pattern and the last character of the whole
            // result is removed; an empty array gives an empty string.
            sb.append(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), b));
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * False when the file is missing or unreadable; otherwise compares, ignoring case, with a
     * property from ConfigLoader, and a missing property also gives false.
     */
    private static boolean checkFileHash(Context ctx, File file) {
        String fileHash = hashFile(file);
        if (fileHash == null || fileHash.isEmpty()) {
            return false;
        }

        Properties props = ConfigLoader.loadProperties(ctx);
        String hashValue = props.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}));
        return fileHash.equalsIgnoreCase(hashValue);
    }

    /**
     * 复制到剪贴板
     */
    public static boolean copyToClipboard(Context context, String text, String toastMsg) {
        // Null or empty text is rejected before the clipboard is touched.
        if (text == null) {
            return false;
        } else if ("".equals(text)) {
            return false;
        }

        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (clipboard != null) {
                // The clip has no label; only the plain text is set.
                clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
                CharSequence pasteCs = null;
                if (clipboard.hasPrimaryClip()) {
                    pasteCs = clipboard.getPrimaryClip().getItemAt(0).getText();
                }
            }
            // The toast is shown and true is returned even when the clipboard service was null.
            ToastUtil.toast(context, toastMsg);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * 获取mac地址
     */
    public static JSONObject getMacAddresses(Context ctx) {
        synchronized (StringDecoder.decode(new byte[]{}, new byte[]{})) {
            JSONObject addrs = AccountPrefs.getCachedMacs(ctx);
            // Interfaces are scanned only when the cache is empty and the stored flag is set.
            if (addrs.length() == 0 && AccountPrefs.hasFlag(ctx, StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                try {
                    Enumeration<NetworkInterface> all = NetworkInterface.getNetworkInterfaces();
                    for (NetworkInterface nif : Collections.list(all)) {
                        try {
                            // Interfaces with no hardware address are skipped; values that are
                            // empty or equal a decoded value are left out, and each kept MAC is
                            // keyed by interface name.
                            byte[] macBytes = nif.getHardwareAddress();
                            if (macBytes == null) {
                                continue;
                            }

                            String mac = DeviceInfoUtils.bytesToHex(macBytes);
                            if (!TextUtils.isEmpty(mac) && !StringDecoder.decode(new byte[]{}, new byte[]{}).equals(mac)) {
                                addrs.put(nif.getName(), mac);
                            }
                        } catch (Exception ignored) {
                            int defaultLevel = Logger.DEFAULT_LEVEL;
                        }
                    }
                } catch (SocketException e) {
                    int defaultLevel = Logger.DEFAULT_LEVEL;
                }

                // Only a non-empty result is cached, so an empty scan is repeated on the next
                // call.
                if (addrs.length() > 0) {
                    AccountPrefs.saveMacs(ctx, addrs);
                }
            }
            return addrs;
        }
    }

    /**
     * 获取设备IMEI
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context ctx) {
        synchronized (StringDecoder.decode(new byte[]{}, new byte[]{})) {
            String imei = AccountPrefs.getCachedImei(ctx);
            if (TextUtils.isEmpty(imei) && AccountPrefs.hasFlag(ctx, StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                try {
                    // Same version and permission gate as getSlotImei: API 29 and up, or a missing
                    // grant on API 23 and up, returns an empty string without querying.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
                            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ctx.checkSelfPermission(StringDecoder.decode(new byte[]{}, new byte[]{})) != PackageManager.PERMISSION_GRANTED)) {
                        return "";
                    }

                    TelephonyManager tm = (TelephonyManager) ctx.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // From API 26 getImei is tried first and getMeid only when it is empty; older
                    // releases use getDeviceId.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        imei = tm.getImei();
                        if (TextUtils.isEmpty(imei)) {
                            imei = tm.getMeid();
                        }
                    } else {
                        imei = tm.getDeviceId();
                    }

                    // An empty identifier is returned as an empty string and not cached.
                    if (TextUtils.isEmpty(imei)) {
                        return "";
                    }
                    AccountPrefs.saveImei(ctx, imei);
                    return imei;
                } catch (Exception ex) {
                    ex.toString();
                    int defaultLevel = Logger.DEFAULT_LEVEL;
                    return "";
                }
            }

            return imei;
        }
    }

    /**
     * 当前正在使用的或者最后一次连接的网络名：wifi/2g/3g
     */
    public static String getNetworkType(Context context) {
        // The decoded default is returned whenever any step throws, including when there is no
        // active network; otherwise it is the platform type name such as WIFI or MOBILE.
        String netType = StringDecoder.decode(new byte[]{}, new byte[]{});
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            NetworkInfo nInfo = connectivityManager.getActiveNetworkInfo();
            netType = nInfo.getTypeName();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return netType;
    }

    /**
     * 加载assets中的dex模块
     */
    public static DexClassLoader loadDexClassLoader(Context ctx) {
        // The file path under the files directory mirrors the asset path, so the same relative
        // string serves both.
        String dexPath = StringDecoder.decode(new byte[]{}, new byte[]{}) + File.separator + StringDecoder.decode(new byte[]{}, new byte[]{});
        File dex = new File(ctx.getFilesDir(), dexPath);

        // Copies from assets only when the existing file is missing or its hash differs from the
        // configured value.
        if (!checkFileHash(ctx, dex)) {
            try (InputStream in = ctx.getApplicationContext().getAssets().open(dexPath)) {
                File dstDir = dex.getParentFile();
                // 目标目录可用时才复制
                if (dstDir != null && (dstDir.isDirectory() || dstDir.mkdirs())) {
                    try (FileOutputStream out = new FileOutputStream(dex)) {
                        byte[] buffer = new byte[1024];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    }
                }
            } catch (IOException e) {
                int defaultLevel = Logger.DEFAULT_LEVEL;
                // An error opening or copying the asset returns null instead of a loader.
                return null;
            }

            // A copied file whose hash still does not match raises a RuntimeException with a
            // decoded message.
            if (!checkFileHash(ctx, dex)) {
                throw new RuntimeException(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }

        // Optimized output goes to the cache directory, no native library path is given, and the
        // app's class loader is the parent.
        return new DexClassLoader(dex.getAbsolutePath(), ctx.getCacheDir().getAbsolutePath(), null, ctx.getClassLoader());
    }

    /**
     * 获取客户端版本号
     */
    public static String getVersionName(Context context) {

        try {
            // On NameNotFoundException a decoded fallback is returned; versionName itself may also
            // be null.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
    }

}
