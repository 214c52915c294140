/*
 * Keeps the camera auto-focusing in a loop for as long as it is started. Each focus completion is
 * posted to the handler, which clears the in-progress flag and queues message 1 after a fixed
 * delay. Message 1 then starts the next focus attempt. The focusing and stopped flags are shared
 * by the handler, the camera callback and the public start and cancel methods. The loop only does
 * anything when the camera's focus mode, read once in the constructor, is in focusModes.
 */
package com.fenterex;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.stringdecoder.StringDecoder;

import java.util.ArrayList;
import java.util.Collection;

public final class AutoFocusManager {

  /**
   * Focus modes for which the loop runs, filled once in the static block below.
   */
  private static final Collection<String> focusModes = new ArrayList<>(2);

  private final Camera camera;
  private Handler handler;
  /**
   * True from a successful autoFocus call until its callback runs, so a second call cannot overlap
   * a focus still in progress.
   */
  private boolean focusing;
  private boolean stopped;

  private final Camera.AutoFocusCallback autoFocusCallback;

  private final boolean useAutoFocus;


  static {
    focusModes.add(StringDecoder.decode(new byte[] {}, new byte[] {}));
    focusModes.add(StringDecoder.decode(new byte[] {}, new byte[] {}));
  }



  private static final String TAG = "";

  private static final long AUTO_FOCUS_INTERVAL_MS = 2000L;

  @SuppressWarnings("deprecation")
  public AutoFocusManager(Camera camera, CameraSettings settings) {
    Handler.Callback handlerCallback = new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message message) {
				// Message 1 triggers the next auto-focus attempt.
				if (message.what == 1)
			      {
			        startAutoFocus();
			        return true;
			      }
			      return false;
			}
		};
    autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
          // Posting to the handler runs the flag reset and the rescheduling on the handler's
          // thread, the same thread that runs startAutoFocus for message 1.
          handler.post(new Runnable()
          {
            public void run()
            {
              focusing = false;
              autoFocusAgainLater();
            }
          });
        }
      };
    // With no Looper argument, the handler binds to the Looper of the thread that builds this
    // object.
    handler = new Handler(handlerCallback);
    this.camera = camera;
    String currentFocusMode = camera.getParameters().getFocusMode();
    // Fixed for the object's lifetime, so if the mode is not listed, start and cancel never touch
    // the camera's focus.
    useAutoFocus = focusModes.contains(currentFocusMode);
    Log.i(TAG, StringDecoder.decode(new byte[] {}, new byte[] {}) + currentFocusMode + StringDecoder.decode(new byte[] {}, new byte[] {}) + useAutoFocus);
    start();
  }

  private synchronized void autoFocusAgainLater() {
    // The hasMessages check allows at most one pending retry, so the callback and the failure path
    // cannot queue two retries, each 2000 ms out.
    if (!stopped && !handler.hasMessages(1)) {
      handler.sendMessageDelayed(handler.obtainMessage(1), AUTO_FOCUS_INTERVAL_MS);
    }
  }

  public void start() {
    stopped = false;
    startAutoFocus();
  }

  private void startAutoFocus() {
    if (useAutoFocus && !stopped && !focusing) {
      try {
        camera.autoFocus(autoFocusCallback);
        // Set only after autoFocus returns without throwing, so a failed call leaves focusing
        // false and the retry can run.
        focusing = true;
      } catch (RuntimeException e) {
        
        Log.w(TAG, StringDecoder.decode(new byte[] {}, new byte[] {}), e);
        
        // A failure does not end the loop; it tries again after the normal interval.
        autoFocusAgainLater();
      }
    }
  }

  public void cancel() {
    // Set first, so a focus callback that arrives after cancel finds stopped true and queues
    // nothing.
    stopped = true;
    focusing = false;
    handler.removeMessages(1);
    if (useAutoFocus) {
      try {
        camera.cancelAutoFocus();
      } catch (RuntimeException re) {
        
        Log.w(TAG, StringDecoder.decode(new byte[] {}, new byte[] {}), re);
      }
    }
  }

}
