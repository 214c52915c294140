/*
 * Cocos2d-x entry activity. It stores itself in a static field, leaves SDK start-up to
 * JavaBridge.initSdk with the saved state, and then relays each lifecycle step, new intent,
 * activity result and permission result to the LSCore singleton. Each relay runs after the
 * superclass call. The first getInstance call creates the LSCore.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import com.fenterex.lib.core.LSCore;
import com.zalneto.JavaBridge;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: starts the SDK and forwards its lifecycle to it.
 */
public class AppActivity extends Cocos2dxActivity {
    public static AppActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initSdk runs, so instance is non-null during that call.
        instance = this;
        JavaBridge.initSdk(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LSCore.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LSCore.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LSCore.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LSCore.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LSCore.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LSCore.getInstance().onDestroy();
    }

    /** The back key is the game's exit: the SDK confirms (or not) and then ends the process. */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the platform does not finish the activity here;
        // exit receives this activity instead.
        LSCore.getInstance().exit(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LSCore.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LSCore.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The superclass handles the result first, and the SDK then receives the same arrays.
        LSCore.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
