/*
 * Builds a request for a scan screen and reads back its result. The setters store state and return
 * this for chaining, and start turns that state into an Intent launched for result with request
 * code 49374. parseResult takes the matching onActivityResult arguments and maps the returned
 * extras into a DebugInfo.
 */
package com.fenterex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenterex.lib.views.activitys.ScanActivity;
import com.decoder.StringDecoder;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ScanRequest {
    /**
     * Holds exactly one element and cannot be modified.
     */
    public static final Collection<String> defaultExtras;
    private final Activity activity;
    /**
     * Each put method writes under its own fixed key, so calling one twice keeps only the last
     * value.
     */
    private final Map<String, Object> extras = new HashMap<>(3);
    private Class<?> targetClass;
    private Collection<String> extraValues;

    static {
        Collections.unmodifiableList(Arrays.asList(new String[]{}));
        Collections.unmodifiableList(Arrays.asList(new String[]{}));
        defaultExtras = Collections.singleton(
                StringDecoder.decode(new byte[]{}, new byte[]{})
        );
        Collections.singleton(
                StringDecoder.decode(new byte[]{}, new byte[]{})
        );
    }

    public ScanRequest(Activity activity) {
        this.activity = activity;
    }

    /**
     * Leaving it null makes start fall back to ScanActivity.
     */
    public ScanRequest setTargetClass(Class<?> targetClass) {
        this.targetClass = targetClass;
        return this;
    }

    public ScanRequest putBoolean(boolean value) {
        extras.put(StringDecoder.decode(new byte[]{}, new byte[]{}), value);
        return this;
    }

    public ScanRequest putFlag(boolean value) {
        extras.put(StringDecoder.decode(new byte[]{}, new byte[]{}), value);
        return this;
    }

    public ScanRequest putLong(long value) {
        extras.put(StringDecoder.decode(new byte[]{}, new byte[]{}), value);
        return this;
    }

    public ScanRequest setExtraValues(Collection<String> extraValues) {
        this.extraValues = extraValues;
        return this;
    }

    /**
     * Must be called after the setters, because it reads their state only at this point.
     */
    public final void start() {
        // The default is written back into the field, so later start calls reuse ScanActivity.
        if (targetClass == null) {
            targetClass = ScanActivity.class;
        }
        Class<?> cls = targetClass;
        Intent intent = new Intent(activity, cls);
        intent.setAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (extraValues != null) {
            // Joins the values with commas: ["a","b","c"] becomes "a,b,c", and an empty collection
            // yields an empty-string extra. Commas inside values are not escaped.
            StringBuilder sb = new StringBuilder();
            for (String extra : extraValues) {
                if (sb.length() > 0) sb.append(',');
                sb.append(extra);
            }
            intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), sb.toString());
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        Set<Map.Entry<String, Object>> entries = extras.entrySet();
        for (Map.Entry<String, Object> entry : entries) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Picks the putExtra overload from the value's runtime type, and any other type is
            // sent as its toString. This class itself only stores Boolean and Long values.
            if (value instanceof Integer) {
                intent.putExtra(key, (Integer) value);
            } else if (value instanceof Long) {
                intent.putExtra(key, (Long) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(key, (Boolean) value);
            } else if (value instanceof Double) {
                intent.putExtra(key, (Double) value);
            } else if (value instanceof Float) {
                intent.putExtra(key, (Float) value);
            } else if (value instanceof Bundle) {
                intent.putExtra(key, (Bundle) value);
            } else
                intent.putExtra(key, value.toString());
        }
        // Must match the code that parseResult tests for.
        activity.startActivityForResult(intent, 49374);
    }


    /**
     * Returns null for any other request code, so every onActivityResult can be passed through. A
     * result other than RESULT_OK gives a DebugInfo with all fields null.
     */
    public static DebugInfo parseResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 49374) {
            if (resultCode == Activity.RESULT_OK) {
                String model = data.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
                String manufacturer = data.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
                byte[] bytes = data.getByteArrayExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
                // The MIN_VALUE default tells a missing extra apart from a real count, and a
                // missing one becomes a null hooks value.
                int times = data.getIntExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), Integer.MIN_VALUE);
                Integer hooks = times == Integer.MIN_VALUE ? null : times;
                String body = data.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
                String shell = data.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
                return new DebugInfo(model, manufacturer, bytes, hooks, body, shell);
            } else {
                return new DebugInfo(null, null, null, null, null, null);
            }
        }
        return null;
    }
}
