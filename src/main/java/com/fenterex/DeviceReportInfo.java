/*
 * Builds a report payload of SDK, app and device fields for either a Map or a JSONObject, with
 * both overloads taking the same steps. Fixed fields are always written and replace any value the
 * caller put under the same key. Other fields are filled only when the caller left them absent, so
 * callers can preset them. Device identifiers and a cached value are added only after the privacy
 * policy check passes.
 */
package com.fenterex;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.views.weidgets.PrivacyPolicyDialog;
import com.decoder.StringDecoder;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class DeviceReportInfo {
    // Adds the common SDK and device fields; device identifiers only once the privacy policy is agreed.
    @NonNull
    public static Map<String, Object> addInfo(Context ctx, @Nullable Map<String, Object> map) {
        // A null argument gets a fresh HashMap, so the result is never null; a non-null map is
        // filled in place, so the caller's map is changed.
        if (map == null) {
            map = new HashMap<>();
        }
        // All lookups share one try, so an exception from any getter skips every later field, not
        // only the failing one.
        try {
            map.put(StringDecoder.decode(new byte[] {}, new byte[] {}), GameCore.getSDKVersion());
            map.put(StringDecoder.decode(new byte[] {}, new byte[] {}), DeviceInfoUtils.getVersionName(ctx));
            map.put(StringDecoder.decode(new byte[] {}, new byte[] {}), DeviceInfoUtils.getVersionCode(ctx));
            map.put(StringDecoder.decode(new byte[] {}, new byte[] {}), SdkConfig.sessionId);
            map.put(StringDecoder.decode(new byte[] {}, new byte[] {}), DeviceInfoUtils.getDeviceId(ctx));
            map.put(StringDecoder.decode(new byte[] {}, new byte[] {}),
                    StringDecoder.decode(new byte[] {}, new byte[] {}));
            map.put(StringDecoder.decode(new byte[] {}, new byte[] {}), Build.VERSION.RELEASE);
            // The user id is written only when the checked key is missing or holds an empty string
            // and GameCore returns a non-null id; a non-empty preset value is kept.
            if ((!map.containsKey(StringDecoder.decode(new byte[] {}, new byte[] {}))
                    || Objects.equals(map.get(StringDecoder.decode(new byte[] {}, new byte[] {})), ""))
                    && GameCore.getUserId(ctx) != null) {
                map.put(StringDecoder.decode(new byte[] {}, new byte[] {}), GameCore.getUserId(ctx));
            }
            // A key the caller already supplied, even one mapped to null, is left alone and its
            // lookup is never made.
            if (!map.containsKey(StringDecoder.decode(new byte[] {}, new byte[] {}))) {
                map.put(StringDecoder.decode(new byte[] {}, new byte[] {}), SdkConfig.getRefer(ctx));
            }
            if (!map.containsKey(StringDecoder.decode(new byte[] {}, new byte[] {}))) {
                // One of two fixed strings is chosen by the EnvChecker emulator test.
                map.put(StringDecoder.decode(new byte[] {}, new byte[] {}), EnvChecker.isEmulator(ctx) ? StringDecoder.decode(new byte[] {
                        0x3f
                }, new byte[] {
                        0x6c, -0xe
                }) : StringDecoder.decode(new byte[] {
                        -0x5a
                }, new byte[] {
                        0x50, 0x6a
                }));
            }
            if (!map.containsKey(StringDecoder.decode(new byte[] {}, new byte[] {}))) {
                map.put(StringDecoder.decode(new byte[] {}, new byte[] {}),
                        DeviceInfoUtils.getSignatureHash(ctx, StringDecoder.decode(new byte[] {}, new byte[] {})));
            }
            // Without recorded consent these identifier lookups never run, though values the
            // caller put under these keys stay.
            if (PrivacyPolicyDialog.isAgreedPrivacyPolicy(ctx)) {
                map.put(StringDecoder.decode(new byte[] {}, new byte[] {}), DeviceInfoUtils.getImei(ctx));
                map.put(StringDecoder.decode(new byte[] {}, new byte[] {}), DeviceInfoUtils.getSlotImei(ctx));
                map.put(StringDecoder.decode(new byte[] {}, new byte[] {}), CachedValueLoader.getCachedValueOrEmpty(ctx));
                map.put(StringDecoder.decode(new byte[] {}, new byte[] {}), DeviceInfoUtils.getSettingsId(ctx));
            }
        } catch (Exception e) {
            // The exception is only printed; the caller still gets the map holding whatever was
            // written before the failure.
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Follows the Map overload for a JSONObject; only the presence tests differ.
     */
    @NonNull
    public static JSONObject addInfo(Context ctx, @Nullable JSONObject map) {
        if (map == null) {
            map = new JSONObject();
        }
        try {
            map.put(StringDecoder.decode(new byte[] {}, new byte[] {}), GameCore.getSDKVersion());
            map.put(StringDecoder.decode(new byte[] {}, new byte[] {}), DeviceInfoUtils.getVersionName(ctx));
            map.put(StringDecoder.decode(new byte[] {}, new byte[] {}), DeviceInfoUtils.getVersionCode(ctx));
            map.put(StringDecoder.decode(new byte[] {}, new byte[] {}), SdkConfig.sessionId);
            map.put(StringDecoder.decode(new byte[] {}, new byte[] {}), DeviceInfoUtils.getDeviceId(ctx));
            map.put(StringDecoder.decode(new byte[] {}, new byte[] {}),
                    StringDecoder.decode(new byte[] {}, new byte[] {}));
            map.put(StringDecoder.decode(new byte[] {}, new byte[] {}), Build.VERSION.RELEASE);
            // optString gives an empty string for a missing key, so this one test covers both the
            // absent and empty cases that the Map version checks separately.
            if (map.optString(StringDecoder.decode(new byte[] {}, new byte[] {})).isEmpty()
                    && GameCore.getUserId(ctx) != null) {
                map.put(StringDecoder.decode(new byte[] {}, new byte[] {}), GameCore.getUserId(ctx));
            }
            // JSONObject.put with a null value removes the key, so unlike containsKey on the Map,
            // such a key counts as absent here.
            if (!map.has(StringDecoder.decode(new byte[] {}, new byte[] {}))) {
                map.put(StringDecoder.decode(new byte[] {}, new byte[] {}), SdkConfig.getRefer(ctx));
            }
            if (!map.has(StringDecoder.decode(new byte[] {}, new byte[] {}))) {
                map.put(StringDecoder.decode(new byte[] {}, new byte[] {}), EnvChecker.isEmulator(ctx) ? StringDecoder.decode(new byte[] {
                        -0x35
                }, new byte[] {
                        -0x3d, 0x6
                }) : StringDecoder.decode(new byte[] {
                        -0x1f
                }, new byte[] {
                        0x1b, 0x2f
                }));
            }
            if (!map.has(StringDecoder.decode(new byte[] {}, new byte[] {}))) {
                map.put(StringDecoder.decode(new byte[] {}, new byte[] {}),
                        DeviceInfoUtils.getSignatureHash(ctx, StringDecoder.decode(new byte[] {}, new byte[] {})));
            }
            if (PrivacyPolicyDialog.isAgreedPrivacyPolicy(ctx)) {
                // JSONObject.put returns the same object, so the four entries are chained onto
                // map.
                map.put(StringDecoder.decode(new byte[] {}, new byte[] {}), DeviceInfoUtils.getImei(ctx))
                        .put(StringDecoder.decode(new byte[] {}, new byte[] {}), DeviceInfoUtils.getSlotImei(ctx))
                        .put(StringDecoder.decode(new byte[] {}, new byte[] {}), CachedValueLoader.getCachedValueOrEmpty(ctx))
                        .put(StringDecoder.decode(new byte[] {}, new byte[] {}), DeviceInfoUtils.getSettingsId(ctx));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
}
