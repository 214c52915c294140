/*
 * Drives one process-wide floating progress indicator that sits as a small panel over an
 * activity's window. init must run first to fetch the WindowManager and create the view; until
 * then every other call returns early or does nothing, except updateLayout, which uses the manager
 * directly. show, dismiss and the icon and progress setters post their work to the main looper, so
 * callers may use any thread. destroy drops pending posts, detaches the view and clears all window
 * state so a later init can bind to a new activity.
 */
package com.fenterex;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.decoder.StringDecoder;

public class FloatProgressWindow {
    /**
     * Built on the first show and then reused, so later shows keep any position written here;
     * destroy clears it.
     */
    public WindowManager.LayoutParams layoutParams;
    /**
     * Bound to the main looper so every window change runs on the UI thread, whichever thread
     * calls in.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FloatingProgressView view;
    /**
     * Only decides whether setProgress swaps icons; the progress value and the full-progress show
     * run either way.
     */
    private boolean enabled = true;
    private WindowManager windowManager;

    /**
     * The JVM initialises Holder on the first getInstance call, creating the single instance
     * lazily and only once.
     */
    static final class Holder {
        static final FloatProgressWindow INSTANCE = new FloatProgressWindow();
    }

    public static FloatProgressWindow getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Attachment is checked at call time, but the removal itself runs later on the main thread.
     */
    public void dismiss() {
        if (isShowing()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    windowManager.removeView(view);
                }
            });
        }
    }

    public boolean isShowing() {
        return view != null && FloatWindow.isViewAttached(view);
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Unlike dismiss, the view stays attached to the window; only the indicator turns invisible,
     * and setVisible undoes it. Runs on the caller's thread.
     */
    public void hide() {
        if (view != null) {
            view.setIndicatorVisibility(View.INVISIBLE);
        }
    }

    public void reset() {
        if (view != null) {
            view.scheduleHide();
        }
    }

    public void show() {
        if (view == null || view.activity.isFinishing()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the runnable because two quick show calls would otherwise
                // both try to add the same view.
                if (view != null && !FloatWindow.isViewAttached(view)) {
                    Activity activity = view.activity;
                    if (layoutParams == null) {
                        layoutParams = new WindowManager.LayoutParams();
                        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                        layoutParams.gravity = Gravity.TOP | Gravity.START;
                        layoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                        layoutParams.format = PixelFormat.RGBA_8888;
                        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        // Start at the right edge, vertically centred (icon is 46dp)
                        layoutParams.x = activity.getResources().getDisplayMetrics().widthPixels
                                - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46.0F,
                                activity.getResources().getDisplayMetrics());
                        layoutParams.y = (activity.getResources().getDisplayMetrics().heightPixels
                                - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46.0F,
                                activity.getResources().getDisplayMetrics())) / 2;
                        // The attached-dialog window type needs its parent's token, taken here
                        // from the activity's decor view.
                        layoutParams.token = activity.getWindow().getDecorView().getWindowToken();
                        // Copies the activity's cutout mode on API 28 and up, so the panel may use
                        // the same screen area as its host.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            layoutParams.layoutInDisplayCutoutMode = activity.getWindow()
                                    .getAttributes().layoutInDisplayCutoutMode;
                        }
                    }
                    // Once attached, running animations are cancelled, a layout task is posted to
                    // run after the view's next pass, and the auto-hide timer is started.
                    windowManager.addView(view, layoutParams);
                    view.cancelAnimations();
                    view.post(new PopupLayoutTask(view));
                    view.scheduleHide();
                }
            }
        });
    }

    /**
     * Values are clamped into 0..100; for example −5 becomes 0 and 150 becomes 100. Only the full
     * branch calls view.show().
     */
    public void setProgress(final int progress) {
        if (isShowing()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (progress <= 0) {
                        view.setProgress(0);
                        if (!enabled) {
                            return;
                        }
                        // Each range picks its icon by a decoded resource name, and only while
                        // enabled is true.
                        view.setIconDrawable(ResourceHelper.getDrawableId(view.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{35, -109})));
                    } else if (progress >= 100) {
                        view.setProgress(100);
                        if (enabled) {
                            view.setIconDrawable(ResourceHelper.getDrawableId(view.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
                        }
                        view.show();
                    } else {
                        view.setProgress(progress);
                        if (!enabled) {
                            return;
                        }
                        view.setIconDrawable(ResourceHelper.getDrawableId(view.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{91, 121})));
                    }

                }
            });

        }
    }

    public void destroy() {
        // Pending posts are removed first, so no queued show or progress runnable touches the view
        // after it is cleared below.
        handler.removeCallbacksAndMessages(null);
        if (view != null) {
            view.destroy();
        }
        if (windowManager != null) {
            if (isShowing()) {
                try {
                    // Removed synchronously because the view is dropped at once; failures are only
                    // printed.
                    windowManager.removeViewImmediate(view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            layoutParams = null;
            windowManager = null;
        }
        view = null;
    }

    public void init(Activity activity, FloatingProgressView.Listener listener) {
        if (windowManager == null) {
            // Existing manager and view are kept, so only the listener changes on a repeat call;
            // destroy must run before binding to a different activity.
            windowManager = (WindowManager) activity.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        if (view == null) {
            view = new FloatingProgressView(activity);
        }
        view.setListener(listener);
    }

    /**
     * Not gated by enabled, unlike the icon swaps in setProgress.
     */
    public void setIcon(final String icon) {
        if (view == null || view.activity.isFinishing()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                view.setIconDrawable(icon);
            }
        });
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    public void setIconRes(final int iconRes) {
        if (view == null || view.activity.isFinishing()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                view.setIconDrawable(iconRes);
            }
        });
    }

    public void setVisible() {
        if (view != null) {
            view.setIndicatorVisibility(View.VISIBLE);
        }
    }

    public void updateLayout() {
        // Runs on the caller's thread and dereferences windowManager, so init must have run first.
        windowManager.updateViewLayout(view, layoutParams);
    }
}
