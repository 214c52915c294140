/*
 * Runs a timeout task once the device has stayed in the on-battery state for 300000 ms (five
 * minutes). start registers the receiver once and re-arms the timer. The receiver posts each new
 * state to the handler, where updateOnBattery cancels any pending run and re-arms it only while on
 * battery. stop cancels the timer and unregisters the receiver.
 */
package com.fenterex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.decoder.StringDecoder;

public final class ChargeMonitor {
  private final Context context;
  private final BroadcastReceiver receiver;
  private boolean registered = false;
  private Runnable timeoutTask;
  private Handler handler;
  private boolean onBattery;

  public ChargeMonitor(Context context, Runnable timeoutTask) {
    this.context = context;
    this.timeoutTask = timeoutTask;
    this.receiver = new Receiver();
    // The handler is bound to the looper of the constructing thread, so timeout runs and state
    // updates happen there.
    handler = new Handler();
  }

  public void start() {
    if (!registered) {
      final String action = StringDecoder.decode(new byte[]{}, new byte[]{});
      context.registerReceiver(receiver, new IntentFilter(action));
      registered = true;
    }
    // Clears any earlier pending run so repeated start calls never queue the task twice.
    handler.removeCallbacksAndMessages(null);
    if (onBattery) {
      handler.postDelayed(timeoutTask, 300000);
    }
  }

  public void stop() {
    handler.removeCallbacksAndMessages(null);
    if (registered) {
      context.unregisterReceiver(receiver);
      registered = false;
    }
  }

  static void updateOnBattery(ChargeMonitor instance, boolean onBattery) {
    instance.onBattery = onBattery;
    if (instance.registered) {
      instance.handler.removeCallbacksAndMessages(null);
      if (instance.onBattery) {
        instance.handler.postDelayed(instance.timeoutTask, 300000);
      }
    }
  }

  private final class Receiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      final String action = intent.getAction();
      if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(action)) {
        // A missing extra gives -1, so any value of zero or less, including absence, counts as on
        // battery.
        final boolean onBattery = intent.getIntExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), -1) <= 0;
        handler.post(new Runnable() {
          @Override
          public void run() {
            updateOnBattery(ChargeMonitor.this, onBattery);
          }
        });
      }
    }
  }
}
