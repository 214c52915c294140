/*
 * Vibrates the device for 200 ms on request, but only after setEnabled(true); construction also
 * points the activity's volume keys at the music stream.
 */
package com.fenterex;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;
import android.support.annotation.NonNull;

import com.strings.StringDecoder;

public final class Haptics {
    private final Context context;
    private boolean enabled = false;

    public Haptics(@NonNull Activity activity) {
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Only the application context is kept, so the instance does not hold on to the activity.
        context = activity.getApplicationContext();
    }

    public void setSilent(boolean silent) {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized void vibrate() {
        if (enabled) {
            Vibrator v = (Vibrator) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            v.vibrate(200);
        }
    }
}
