/*
 * Reports whether the active network is available. A null context, or no active network, gives
 * false.
 */
package com.fenterex;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.strings.StringDecoder;

public class NetworkStatus {
    public static boolean isNetworkAvailable(Context context) {
        boolean available = false;
        if (context != null) {
            // The fetched service is cast to ConnectivityManager; getActiveNetworkInfo returns
            // null when no network is active.
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}))).getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                available = activeNetworkInfo.isAvailable();
            }
        }
        return available;
    }
}
