/*
 * Runs one HTTP request on a pool thread and hands its outcome to a Callback on the main thread,
 * optionally showing a dialog meanwhile. execute picks mode 0 or 1 from the method string, the
 * constructor schedules the dialog, run sends through HttpPoster and reads the reply's code, and
 * deliver dismisses the dialog and calls back. Codes -11 and -12 make the task rewrite its url and
 * body and send again.
 */
package com.fenterex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.http.Callback;
import com.decoder.StringDecoder;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestTask implements Runnable {

  private String body;
  private final int mode;
  private final int requestCode;
  private String url;
  @Nullable
  private final Callback callback;
  @Nullable
  private Dialog dialog;

  private RequestTask(String body, @Nullable Dialog dialog, int mode, int requestCode, String url, @Nullable Callback callback) {
    this.body = body;
    this.dialog = dialog;
    this.callback = callback;
    this.mode = mode;
    this.requestCode = requestCode;
    this.url = url;
    // Runs on the thread calling execute, so the dialog is posted before the pool picks up the
    // task.
    showLater();
  }

  /**
   * Formats code and message with a decoded pattern under Locale.CHINA; every failure path below
   * reports through it.
   */
  public static String buildError(int errorCode, String errorMessage) {
    return String.format(Locale.CHINA, StringDecoder.decode(new byte[]{}, new byte[]{}), errorCode, errorMessage);
  }

  //showDialogLater
  private void showLater() {
    // Skips a missing dialog, one already shown, or one whose activity is finishing.
    if (dialog == null || dialog.isShowing() || findActivity(dialog.getContext()).isFinishing()) {
      return;
    }
    ThreadPool.mainThread().execute(new Runnable() {
      @Override
      public void run() {
        DialogManager.getInstance().register(findActivity(dialog.getContext()).getClass(), dialog);
        dialog.show();
      }
    });
  }


  public static void execute(String requestMethodString, int requestCode, final String url, @NonNull String body, @Nullable Dialog dialog, @Nullable final Callback callback) {
    final int mode;
    if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(requestMethodString)) {
      mode = 0;
    } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(requestMethodString)) {
      mode = 1;
    } else {
      // An unknown method string never reaches the pool; the caller gets error -1002 on the main
      // thread, or nothing when there is no callback.
      if (callback == null) {
        return;
      }
      ThreadPool.mainThread().execute(new Runnable() {
        @Override
        public void run() {
          callback.callback(buildError(-1002, StringDecoder.decode(new byte[]{}, new byte[]{})));
        }
      });
      return;
    }
    ThreadPool.getPoolExecutor().execute(new RequestTask(body, dialog, mode, requestCode, url, callback));
  }

  @Override
  public void run() {
    if (url == null) {
      deliver(buildError(-1002, StringDecoder.decode(new byte[]{}, new byte[]{})));
      return;
    }

    HttpPoster.sendRequest(this.mode, this.requestCode, url, body, new Callback() {
      @Override
      public void callback(String result) {
        try {
          JSONObject json = new JSONObject(result);
          int code = json.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
          // Codes -11 and -12 ask for a retry on the address from UrlRewriter; with no such
          // address or no live activity the caller gets -1001 with the reply's message instead.
          if (code == -11 || code == -12) {
            String message = json.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
            String nextUrl = UrlRewriter.rewriteUrl(url);
            if (nextUrl == null || CoreData.getInstance().getActivity() == null || CoreData.getInstance().getActivity().isFinishing()) {
              result = buildError(-1001, message);
            } else {
              if (!TextUtils.isEmpty(body)) {
                try {
                  JSONObject bodyObject = new JSONObject(body);
                  // Only a JSON body that already has this key gets it replaced by the new
                  // address's scheme, a decoded separator and host; any other body is resent
                  // unchanged.
                  if (bodyObject.has(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    Uri uri = Uri.parse(nextUrl);
                    bodyObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), uri.getScheme() + StringDecoder.decode(new byte[]{}, new byte[]{}) + uri.getHost());
                    RequestTask.this.body = bodyObject.toString();
                  }
                } catch (JSONException | NullPointerException ignored) {
                }
              }

              RequestTask.this.url = nextUrl;
              // Resends by calling run again on the callback's thread, repeating while replies
              // keep returning -11 or -12 and a new address is found.
              RequestTask.this.run();
              return;
            }
          } else if (code == 200) {
            // For code 200 the caller receives only one string field of the reply, not the whole
            // JSON.
            result = json.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
          } else {
            // Any other code passes the reply on with one field removed.
            json.remove(StringDecoder.decode(new byte[]{}, new byte[]{}));
            result = json.toString();
          }
          deliver(result);
        } catch (JSONException e) {
          //返回错误JSON
          deliver(buildError(-1002, e.getMessage()));
          // Non-JSON replies or missing fields end in error -1002 with the parser message, and are
          // also reported with the url.
          CrashReporter.getInstance().reportCrash(CoreData.getInstance().getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}), url, Log.getStackTraceString(e));
        }
      }
    });
  }

  /**
   * 查找Activity实例
   */
  public Activity findActivity(Context context) {
    // Walks the ContextWrapper chain through getBaseContext until an Activity appears; returns
    // null when the chain ends without one.
    if (context == null) {
      return null;
    }
    if (context instanceof Activity) {
      return (Activity) context;
    } else if (context instanceof ContextWrapper) {
      while (context instanceof ContextWrapper) {
        context = ((ContextWrapper) context).getBaseContext();
        if (context instanceof Activity) {
          return (Activity) context;
        }
      }
    }
    return null;
  }

  public void deliver(final String result) {
    ThreadPool.mainThread().execute(new Runnable() {
      @Override
      public void run() {
        // The dialog is dismissed at most once; clearing the field makes later deliver calls skip
        // it.
        if (dialog != null) {
          if (dialog.isShowing()) {
            Activity activity = findActivity(dialog.getContext());
            if (!activity.isFinishing()) {
              DialogManager.getInstance().unregister(activity.getClass(), dialog);
              dialog.dismiss();
            }
          }
          dialog = null;
        }
        if (callback != null) {
          // A null or empty result is reported and replaced by error -5002, so the callback never
          // gets an empty string.
          if (result == null || result.length() == 0) {
            CrashReporter.getInstance().reportCrash(ActivityStack.getInstance().getTopActivity(), StringDecoder.decode(new byte[]{}, new byte[]{}), url, StringDecoder.decode(new byte[]{}, new byte[]{}));
            callback.callback(buildError(-5002, StringDecoder.decode(new byte[]{}, new byte[]{})));
          } else {
            callback.callback(result);
          }
        }
      }
    });
  }
}
