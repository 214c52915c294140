/*
 * Wraps an ad-action SDK behind guards so that each call becomes a no-op unless the tracker is
 * ready. The constructor checks that a required class can be loaded, and `init` reads an app id,
 * app key and sampling percent from `GameData`. `init` then decides sampling and initializes the
 * SDK only for sampled devices. Every later call (purchase, launch, start, privacy status,
 * permissions, oaid) checks `isReady` first. The single instance comes from `InstanceHolder`, and
 * `init` must run before any logging takes effect.
 */
package com.fenterex.lib.ad.stats;

import android.app.Application;
import android.support.annotation.NonNull;

import com.baidu.mobads.action.BaiduAction;
import com.fenterex.FeatureChecker;
import com.fenterex.SdkConfig;
import com.fenterex.DeviceInfoUtils;
import com.fenterex.lib.app.LSApplication;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.views.weidgets.PrivacyPolicyDialog;
import com.strings.StringDecoder;

import java.util.Random;
import java.util.zip.CRC32;

import org.json.JSONException;
import org.json.JSONObject;

class BaiduActionTracker {

    public static final int DEFAULT_LEVEL = 0;

    /**
     * Persistence key for the sampling decision in `FeatureChecker`; it is prefixed with the class
     * name.
     */
    private static final String samplingKey = BaiduActionTracker.class.getName() + StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Stays 0 until `init` parses it, and 0 makes `isSampled` return true without storing
     * anything.
     */
    private short samplePercent;

    private boolean initialized;

    private boolean classAvailable;

    /**
     * 采样判定：结果(1命中、2未命中)首次计算后保存，之后直接读取.
     */
    private boolean isSampled() {

        // A percent of 0 or less means every device is sampled and no decision is saved.
        if (samplePercent > 0) {
            if (sampleState == 0) {
                // A stored 0 means the device has not been decided yet; after a decision the
                // stored value is 1 (hit) or 2 (miss).
                long value = FeatureChecker.getFlag(LSApplication.getInstance(), samplingKey, 0);
                if (value == 0) {
                    try {
                        CRC32 crc32 = new CRC32();
                        String deviceId = DeviceInfoUtils.getDeviceId(LSApplication.getInstance());
                        crc32.update(deviceId.getBytes());
                        // `getValue` is a non-negative 32-bit value held in a long, so the bucket
                        // is 0..99 and stays the same for the same device id.
                        value = crc32.getValue() % 100;
                    } catch (Exception crcError) {
                        try {
                            // If the device id can't be read or hashed, a random bucket is used
                            // instead; the decision is saved below, so it stays fixed on later
                            // launches.
                            value = new Random().nextInt(100);
                        } catch (Exception randomError) {
                            randomError.printStackTrace();
                        }
                        crcError.printStackTrace();
                    }

                    // For example, with samplePercent 30, bucket 45 gives 45 >= 30, so the device
                    // is sampled and state 1 is saved; bucket 12 gives state 2.
                    boolean sampled = value >= samplePercent;
                    sampleState = sampled ? 1 : 2;
                    FeatureChecker.setFlag(LSApplication.getInstance(), samplingKey, sampleState);

                    return sampled;
                } else {
                    sampleState = value == 1 ? 1 : 2;
                    return value == 1;
                }
            }
            return sampleState == 1;
        }
        return true;
    }

    /**
     * In-memory copy of the decision (0 undecided, 1 hit, 2 miss), so the stored flag is read at
     * most once per instance.
     */
    private int sampleState = 0;

    void logPurchase(int amount) {
        if (isReady()) {
            try {
                JSONObject jsonObject = new JSONObject();
                // The amount goes into the JSON payload and is also passed to
                // `ActionLogImp.reportOrderEvent`; only `JSONException` is caught here.
                jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), amount);

                BaiduAction.logAction(StringDecoder.decode(
                        new byte[]{}, new byte[]{}), jsonObject);

                ActionLogImp.reportOrderEvent(amount,null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Private constructor; the instance comes only from `InstanceHolder`. If the class can't be
     * loaded, `classAvailable` stays false and every SDK call is skipped.
     */
    private BaiduActionTracker() {
        try {
            //检查依赖类是否存在
            Class.forName(StringDecoder.decode(
                    new byte[]{}, new byte[]{}));
            classAvailable = true;
        } catch (ClassNotFoundException e) {
            classAvailable = false;
        }
    }

    /**
     * `&&` short-circuits, so sampling is worked out only after the class, init and the config
     * switch all pass.
     */
    private boolean isReady() {
        //依赖存在、已初始化、开关打开且命中采样时执行
        return classAvailable &&
                initialized &&
                SdkConfig.analyticsEnabled &&
                isSampled();
    }

    /**
     * Needs only `classAvailable`, so it works before or without `init`.
     */
    public void enablePrintLog() {
        if (classAvailable) {
            BaiduAction.setPrintLog(true);
        }
    }

    void logLaunch() {
        if (isReady()) {
            BaiduAction.logAction(StringDecoder.decode(
                    new byte[]{}, new byte[]{}));
        }
    }

    /**
     * 设置隐私授权状态
     *
     * @param action 授权状态
     */
    void setPrivacyStatus(int action) {
        // Status 1 also turns clipboard detection on; any other status leaves it as it was.
        if (isReady()) {
            BaiduAction.setPrivacyStatus(action);
            //开启剪切板检测
            if (action == 1) {
                BaiduAction.enableClip(true);
            }
        }
    }

    //转发权限请求结果
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (isReady()) {
            BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    void init(Application application) {

        //如果配置有误，则依然不初始化
        if (classAvailable) {
            // If either id or key is null, `initialized` never becomes true and every guarded call
            // stays a no-op.
            GameData gameData = GameData.get(application);
            String actionAppId = gameData.getProperty(StringDecoder.decode(
                    new byte[]{}, new byte[]{}));
            String actionAppKey = gameData.getProperty(StringDecoder.decode(
                    new byte[]{}, new byte[]{}));
            if (actionAppId != null && actionAppKey != null) {

                // A non-numeric percent throws `NumberFormatException` out of `init`, and
                // `initialized` then stays false.
                samplePercent = Short.parseShort(gameData.getProperty(
                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{})
                ));

                // Devices that are not sampled never initialize the SDK, so `isReady` stays false
                // for them.
                if (isSampled()) {
                    BaiduAction.setPrintLog(gameData.getDebug() == 1);

                    BaiduAction.init(application, Long.parseLong(actionAppId.trim()),
                            actionAppKey.trim());
                    initialized = true;
                    //未同意隐私政策时关闭剪切板检测
                    if (!PrivacyPolicyDialog.isAgreedPrivacyPolicy(application)) {
                        BaiduAction.enableClip(false);
                    }
                }
            }
        }
    }

    void setOaid(@NonNull String oid) {
        if (isReady()) {
            //只初始化情况下使用
            BaiduAction.setOaid(oid);
        }
    }

    void logStart() {
        if (isReady()) {
            BaiduAction.logAction(StringDecoder.decode(
                    new byte[]{}, new byte[]{}));
        }
    }

    /**
     * Lazy holder: `INSTANCE` is created when `InstanceHolder` is first used, and class
     * initialization runs only once.
     */
    static class InstanceHolder {
        static final BaiduActionTracker INSTANCE = new BaiduActionTracker();
    }

}
