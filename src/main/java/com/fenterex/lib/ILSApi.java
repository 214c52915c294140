/*
 * Declares one contract that the facade and every platform implement, so the facade can forward
 * each call unchanged. It covers account and payment operations, reporting, account deletion,
 * listener registration, and the host activity's lifecycle, intent, activity-result and
 * permission-result callbacks, which the host relays from its own activity.
 */
package com.fenterex.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenterex.lib.bean.LSLogActionData;
import com.fenterex.lib.model.order.LSOrder;

import org.json.JSONObject;

/**
 * The SDK's API, implemented by the facade (GameCore) and by each platform (BasePlatform).
 */
public interface ILSApi {
    void init(Activity activity);

    void init(Context context);

    void setContext(Context context);

    boolean isLogin(Context context);

    void login(Context context);

    void pay(Context context, LSOrder order);

    void logout(Context context);

    void exit(Context context);

    void reportData(JSONObject data);

    void logAction(Context context, LSLogActionData logActionData);

    void onNewIntent(Intent intent);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onRestart();

    void deleteAccount(Context context);

    void addCallback(LSListener listener);

    void addDeleteAccountListener(LSListener.DeleteAccountListener listener);

    boolean removeDeleteAccountListener(LSListener.DeleteAccountListener listener);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
