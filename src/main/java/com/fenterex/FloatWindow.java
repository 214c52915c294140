/*
 * Keeps one floating view in a window attached to an activity, through a single shared instance. A
 * call to show first re-shows and re-posts any view it already holds. On the first call it builds
 * the view and its layout params and posts an OverlayAddTask to the main-thread handler. The show,
 * hide, dismiss and updateLayout methods act on that same view and its layout params.
 * removeFloatView takes the view out of the window and clears the view, the window manager, the
 * params and any posts still queued.
 */
package com.fenterex;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.decoder.StringDecoder;

public class FloatWindow {

    /**
     * Before API 19 there is no isAttachedToWindow, so a non-null window token is taken as
     * attached.
     */
    public static boolean isViewAttached(@NonNull View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return view.isAttachedToWindow();
        } else {
            return view.getWindowToken() != null;

        }
    }

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile FloatWindow instance;

    private FloatWindow() {
    }

    public static FloatWindow getInstance() {
        if (instance == null) {
            synchronized (FloatWindow.class) {
                if (instance == null) {
                    instance = new FloatWindow();
                }
            }
        }
        return instance;
    }

    public void hideView() {
        FloatView view = floatView;
        if (view != null) {
            view.setIndicatorVisibility(View.GONE);
        }
    }

    /**
     * Pushes the current layoutParams to the window; any exception it throws is printed and
     * ignored.
     */
    public void updateLayout() {

        if (windowManager == null) {
            return;
        }
        try {
            windowManager.updateViewLayout(floatView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showView() {
        FloatView view = floatView;
        if (view != null) {
            view.setIndicatorVisibility(View.VISIBLE);
        }
    }

    public void dismiss() {
        if (floatView != null) {
            floatView.scheduleHide();
        }
    }


    WindowManager windowManager;

    public WindowManager.LayoutParams layoutParams;

    /**
     * Runs at the start of every show: it stops any animation on the held view, shows it,
     * schedules its hide and posts another add task with the current params. It does nothing when
     * no view or window manager is held.
     */
    private void detachView() {
        if (windowManager == null) {
            return;
        }
        FloatView view = this.floatView;
        if (view == null) {
            return;
        }
        view.animate().cancel();
        view.show();
        view.scheduleHide();
        if (windowManager != null) {
            handler.post(new OverlayAddTask(this, view, layoutParams));
        }
    }

    private FloatView floatView;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The view is dismissed first and removed only if attached. Then params and manager are
     * cleared and every queued handler post is dropped, so no pending add task runs after
     * teardown. floatView is cleared even without a manager.
     */
    public void removeFloatView() {
        if (floatView != null) {
            floatView.dismiss();
        }
        if (windowManager != null) {
            if (floatView != null && FloatWindow.isViewAttached(this.floatView)) {
                try {
                    windowManager.removeViewImmediate(this.floatView);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            layoutParams = null;
            this.windowManager = null;
            handler.removeCallbacksAndMessages(null);
        }
        this.floatView = null;
    }

    private WindowManager.LayoutParams createLayoutParams(Activity activity) {
        Resources resources = activity.getResources();
        // The view starts a sixth of the screen height from the top; for example, a 1920-pixel
        // display gives y = 320.
        int indicatorY = resources.getDisplayMetrics().heightPixels / 6;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                0,
                indicatorY,
                WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
        lp.gravity = Gravity.TOP | Gravity.START;
        // The activity's decor-view token ties this attached-dialog window to the activity's
        // window.
        lp.token = activity.getWindow().getDecorView().getWindowToken();


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 沿用 Activity 窗口的刘海屏显示模式
            lp.layoutInDisplayCutoutMode = activity.getWindow().getAttributes().layoutInDisplayCutoutMode;
        }

        return lp;
    }

    /**
     * detachView runs before the activity null check, so a held view is re-posted even when the
     * activity is null. The listener and halfHide flag apply only when a new view is built, and
     * later calls do not change them.
     */
    public void show(Activity activity, boolean halfHide, FloatViewListener listener) {
        synchronized (this) {
            detachView();
            if (activity == null) {
                return;
            }

            if (windowManager == null) {
                windowManager = (WindowManager) activity.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            if (floatView == null) {
                FloatView view = new FloatView(activity, null, 0);
                view.setListener(listener);
                view.setHalfHide(halfHide);

                layoutParams = createLayoutParams(activity);

                floatView = view;


                // Without a window manager the view and params are kept but nothing is posted.
                if (windowManager == null) {
                    return;
                }

                handler.post(new OverlayAddTask(this, view, layoutParams));
            }
        }
    }
}
