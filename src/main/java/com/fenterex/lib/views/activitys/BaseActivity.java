package com.fenterex.lib.views.activitys;

import android.app.Activity;

/**
 * Base of the SDK's own activities; ActivityStack sees them through the Application's lifecycle callbacks.
 */
public class BaseActivity extends Activity {
}
