/*
 * Reports the active network as one of six fixed labels. getNetworkType reads the active
 * NetworkInfo and returns the "none" label at once when there is none or it is unavailable.
 * Otherwise it maps Wi-Fi and known mobile subtypes to status codes 1, 2, 4 or 8, and a second
 * switch turns the code into its label. Any other network type, an unlisted mobile subtype, or an
 * exception leaves status at 0, which gives the unknown label.
 */
package com.fenterex;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.codec.StringDecoder;

/**
 * 网络工具类，用于判断网络类型
 */

public class NetworkUtils {

    private static final String NETWORK_NONE = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String NETWORK_UNKNOWN = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String NETWORK_WIFI = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String NETWORK_2G = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String NETWORK_3G = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String NETWORK_4G = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * 获取网络类型（字符串）
     *
     * @return 与当前网络类型对应的字符串
     */
    public static String getNetworkType(final Context context) {
        // Stays 0, which maps to the unknown label, unless a recognised type sets it below.
        int status = 0;
        try {
            // A null manager would throw NullPointerException on the next line. That is caught
            // below and yields the unknown label.
            ConnectivityManager manager = (ConnectivityManager)context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isAvailable()) {
                return NETWORK_NONE; // 无网络
            }

            int netWorkType = networkInfo.getType();
            if (netWorkType == ConnectivityManager.TYPE_WIFI) {
                status = 1; // WIFI网络
            } else if (netWorkType == ConnectivityManager.TYPE_MOBILE) {
                // 判断当前移动网络类型
                TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
                // Only the listed subtypes are classified. Anything else, including subtypes newer
                // than LTE, leaves status at 0.
                switch (telephonyManager.getNetworkType()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE: // 增强型GPRS
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        status = 2; // 2G
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        status = 4; // 3G
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        status = 8; // 4G
                        break;
                }
            }
        } catch (Exception e) {
            // Failures are only printed and do not propagate, so the caller still gets a label.
            e.printStackTrace();
        }

        String result;

        // Example: a mobile HSPA connection sets status 4, which selects NETWORK_3G here. The
        // codes are matched only by equality.
        switch (status) {
            case -1:
                result = NETWORK_NONE;
                break;
            case 1:
                result = NETWORK_WIFI;
                break;
            case 2:
                result = NETWORK_2G;
                break;
            case 4:
                result = NETWORK_3G;
                break;
            case 8:
                result = NETWORK_4G;
                break;
            default:
                result = NETWORK_UNKNOWN;
        }

        return result;
    }
}
