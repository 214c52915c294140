/*
 * Draws a draggable floating bubble holding an icon, a progress ring and a small indicator dot. It
 * moves the bubble by editing the shared window layout params from
 * FloatProgressWindow.Holder.INSTANCE and then calling its updateLayout. Touches drag the bubble,
 * detect taps for the listener, and on release snap it to the nearest horizontal edge. A
 * main-thread handler drives visibility: message 1, sent by scheduleHide after five seconds, fades
 * the bubble and slides it half off its edge, and message 2, sent by show, brings it back.
 * cancelAnimations runs before new movement so that pending hides and running animators do not
 * fight over the same x and y.
 */
package com.fenterex;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenterex.lib.common.com.bumptech.glide.Glide;
import com.fenterex.lib.views.weidgets.ProgressView;

public class FloatingProgressView extends FrameLayout {
    public final Activity activity;
    /**
     * Bound to the main looper, so the window updates it triggers happen on the UI thread; only
     * messages 1 and 2 are acted on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @SuppressLint("RtlHardcoded")
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            boolean alphaCheck;
            // Message 1 hides the bubble, but only when it is fully opaque and attached, so a
            // bubble that is already dimmed is not pushed further off screen.
            if (msg.what == 1) {
                try {
                    if (FloatingProgressView.this.getAlpha() != 1.0f) {
                        alphaCheck = true;
                    } else {
                        alphaCheck = false;
                    }
                    if (!alphaCheck && FloatingProgressView.this.isAttachedToWindow()) {
                        float offsetX;
                        if (FloatingProgressView.this.isOnLeftSide()) {
                            // Moves half the width to the left; for example, a 120 px bubble at x
                            // 0 ends near x -60, leaving only its right half visible.
                            offsetX = -FloatingProgressView.this.getMeasuredWidth() * 0.5f;
                            // The dot moves to the side that stays on screen after the slide.
                            if (!(FloatingProgressView.this.indicatorView == null || FloatingProgressView.this.indicatorLayoutParams == null || (FloatingProgressView.this.indicatorLayoutParams.gravity & Gravity.LEFT) != Gravity.LEFT)) {
                                FloatingProgressView.this.indicatorLayoutParams.gravity = Gravity.RIGHT;
                                FloatingProgressView.this.indicatorView.setLayoutParams(FloatingProgressView.this.indicatorLayoutParams);
                            }
                        } else {
                            offsetX = FloatingProgressView.this.getMeasuredWidth() * 0.5f;
                            if (!(FloatingProgressView.this.indicatorView == null || FloatingProgressView.this.indicatorLayoutParams == null || (FloatingProgressView.this.indicatorLayoutParams.gravity & Gravity.RIGHT) != Gravity.RIGHT)) {
                                FloatingProgressView.this.indicatorLayoutParams.gravity = Gravity.LEFT;
                                FloatingProgressView.this.indicatorView.setLayoutParams(FloatingProgressView.this.indicatorLayoutParams);
                            }
                        }
                        // The start x is captured once, and each frame adds offsetX times the
                        // animated fraction. The overshoot interpolator carries that fraction past
                        // 1 before it settles, so the slide bounces slightly beyond half the width
                        // while alpha drops to 0.6.
                        int startX = FloatingProgressView.this.getWindowLayoutParams().x;
                        FloatingProgressView.this.animate().alpha(0.6f).setInterpolator(FloatingProgressView.this.overshootInterpolator).setDuration(500).setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                try {
                                    FloatingProgressView.this.getWindowLayoutParams().x = Math.round(startX + offsetX * ((Float) valueAnimator.getAnimatedValue()).floatValue());
                                    FloatProgressWindow.Holder.INSTANCE.updateLayout();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 2) {
                // Message 2 shows the bubble, acting only when it is dimmed (alpha not 1) and
                // still attached.
                if (FloatingProgressView.this.getAlpha() == 1.0f) {
                    alphaCheck = true;
                } else {
                    alphaCheck = false;
                }
                if (!alphaCheck && FloatingProgressView.this.isAttachedToWindow()) {
                    // The fade is stopped before alpha is reset so it cannot overwrite the reset;
                    // the bubble then bounces back to its edge and a new five-second hide is
                    // queued.
                    FloatingProgressView.this.animate().cancel();
                    FloatingProgressView.this.setAlpha(1.0f);
                    FloatingProgressView.this.animateToEdge(FloatingProgressView.this.overshootInterpolator);
                    FloatingProgressView.this.scheduleHide();
                }
            }
        }
    };
    private final TimeInterpolator overshootInterpolator = new OvershootInterpolator(3.0F);
    private final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();
    /**
     * Shared by every edge snap: setValues stores the start and target points before each run, and
     * moveAnimator feeds it a fraction from 0 to 1.
     */
    private final FloatView.PositionUpdateListener positionUpdater = new FloatView.PositionUpdateListener() {
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
            // Blends linearly from start to target; for example, startX 300 and targetX 0 at
            // fraction 0.5 give x 150. Overshoot fractions above 1 carry it past the target.
            FloatingProgressView.this.getWindowLayoutParams().x = Math.round(startX - (startX - targetX) * floatValue);
            FloatingProgressView.this.getWindowLayoutParams().y = Math.round(startY - ((startY - targetY) * floatValue));
            FloatProgressWindow.Holder.INSTANCE.updateLayout();
        }
    };
    /**
     * The host activity's visible display frame, refreshed by updateScreenBounds. It sets the snap
     * targets and shifts raw touch coordinates during a drag.
     */
    final Rect screenBounds = new Rect();
    @Nullable
    private Listener listener;
    private float touchDownRawX;
    private float touchDownRawY;
    private FrameLayout.LayoutParams indicatorLayoutParams;
    private View indicatorView;
    private ImageView iconView;
    private ProgressView progressView;
    private int orientation;
    private ObjectAnimator shakeAnimator;
    private boolean orientationChanged = false;
    /**
     * Right edge of the visible frame, recorded the first time each orientation is seen. Just
     * after a rotation, isOnLeftSide uses the previous orientation's value while x still holds a
     * position from the old layout.
     */
    private Integer portraitRightBound;
    private Integer landscapeRightBound;
    private ValueAnimator moveAnimator;
    private float touchOffsetX;
    private float touchOffsetY;
    private float touchRawX;
    private float touchRawY;
    private long touchDownTime;

    /**
     * Callers change x and y on this holder-owned object and must then call updateLayout for the
     * change to reach the screen.
     */
    final WindowManager.LayoutParams getWindowLayoutParams() {
        return FloatProgressWindow.Holder.INSTANCE.layoutParams;
    }

    static void snapToEdge(FloatingProgressView floatingProgressView) {
        floatingProgressView.animateToEdge(floatingProgressView.decelerateInterpolator);
    }

    private void animateToEdge(TimeInterpolator timeInterpolator) {
        // Does nothing until the holder has window params, because there is no position to animate
        // from.
        if (getWindowLayoutParams() == null) {
            return;
        }
        // One animator is created lazily and reused; a running snap is cancelled so the new run
        // starts from the current x and y.
        if (this.moveAnimator == null) {
            this.moveAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(600);
            this.moveAnimator.addUpdateListener(this.positionUpdater);
        } else if (this.moveAnimator.isRunning()) {
            this.moveAnimator.cancel();
        }
        int x = getWindowLayoutParams().x;
        int y = getWindowLayoutParams().y;
        // The left side targets x 0, and the right side targets the visible width minus the bubble
        // width, so the bubble stays fully on screen.
        int targetX = 0;
        if (!isOnLeftSide()) {
            targetX = this.screenBounds.width() - getMeasuredWidth();
        }
        // Clamps y into the visible area; for example, with height 2000 and bubble height 150, y
        // 1900 becomes 1850 and any y of 0 or less becomes 0.
        float targetY = y > 0 ? (float) Math.min(y, this.screenBounds.height() - getMeasuredHeight()) : 0;
        this.positionUpdater.setValues(x, y, targetX, targetY);
        this.moveAnimator.setInterpolator(timeInterpolator);
        this.moveAnimator.start();
    }

    /**
     * 检测吸附距离
     */
    protected void updateScreenBounds(Activity activity) {
        if (activity == null) {
            return;
        }
        // Fills screenBounds from the decor view, so the frame excludes the system bars and insets
        // of the host activity.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(this.screenBounds);
        // Each right bound is recorded once, on the first call in that
        // orientation, and never refreshed.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (this.landscapeRightBound == null) {
                this.landscapeRightBound = Integer.valueOf(this.screenBounds.right);
            }
        } else if (this.portraitRightBound == null) {
            this.portraitRightBound = Integer.valueOf(this.screenBounds.right);
        }
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The shake is built once and restarted on every attach. It rotates between -6 and 6
        // degrees over 600 ms and plays three times because of the repeat count of 2.
        if (this.shakeAnimator == null) {
            this.shakeAnimator = ObjectAnimator.ofPropertyValuesHolder(this, new PropertyValuesHolder[]{PropertyValuesHolder.ofKeyframe(View.ROTATION, new Keyframe[]{Keyframe.ofFloat(0.0F, 0.0F), Keyframe.ofFloat(0.1F, -6.0F), Keyframe.ofFloat(0.2F, -6.0F), Keyframe.ofFloat(0.3F, 6.0F), Keyframe.ofFloat(0.4F, -6.0F), Keyframe.ofFloat(0.5F, 6.0F), Keyframe.ofFloat(0.6F, -6.0F), Keyframe.ofFloat(0.7F, 6.0F), Keyframe.ofFloat(0.8F, -6.0F), Keyframe.ofFloat(0.9F, 6.0F), Keyframe.ofFloat(1.0F, 0.0F)})}).setDuration(600);
            this.shakeAnimator.setRepeatCount(2);
        }
        this.shakeAnimator.start();
    }

    /**
     * Returns true for every event, so the bubble consumes all touches; only DOWN, UP and MOVE
     * change state.
     */
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent == null) {
            return false;
        }
        int action = motionEvent.getAction();
        // On DOWN, store the finger's offset inside the view and its raw start, then stop
        // pending hides and moves so the drag starts from a visible, still bubble.
        if (action == MotionEvent.ACTION_DOWN) {
            this.touchDownTime = System.currentTimeMillis();
            this.touchOffsetX = motionEvent.getX();
            this.touchOffsetY = motionEvent.getY();
            this.touchDownRawX = motionEvent.getRawX();
            this.touchDownRawY = motionEvent.getRawY();
            cancelAnimations();
        } else if (action == MotionEvent.ACTION_UP) {
            int scaledWindowTouchSlop = ViewConfiguration.get(getContext()).getScaledWindowTouchSlop();
            // A tap needs movement below the window touch slop on both axes and a press shorter
            // than twice the tap timeout. Only then is onClick called, and a null listener simply
            // skips it.
            if (Math.abs(Math.abs(this.touchDownRawX) - Math.abs(motionEvent.getRawX())) < scaledWindowTouchSlop && Math.abs(Math.abs(this.touchDownRawY) - Math.abs(motionEvent.getRawY())) < scaledWindowTouchSlop && System.currentTimeMillis() - this.touchDownTime < ViewConfiguration.getTapTimeout() * 2 && this.listener != null) {
                this.listener.onClick();
            }
            // Whether the gesture was a tap or a drag, release always snaps to the edge and
            // restarts the five-second hide.
            animateToEdge(this.decelerateInterpolator);
            scheduleHide();
        } else if (action == MotionEvent.ACTION_MOVE) {
            this.touchRawX = motionEvent.getRawX();
            this.touchRawY = motionEvent.getRawY();
            // Subtracting the finger's offset inside the view keeps the grabbed point under the
            // finger, and subtracting the frame's left and top shifts raw screen coordinates by
            // the visible frame's origin.
            getWindowLayoutParams().x = Math.round(this.touchRawX - this.touchOffsetX - this.screenBounds.left);
            getWindowLayoutParams().y = Math.round(this.touchRawY - this.touchOffsetY - this.screenBounds.top);
            FloatProgressWindow.Holder.INSTANCE.updateLayout();
        }
        return true;
    }

    /**
     * 取消延时隐藏动画
     */
    public void cancelAnimations() {
        // Removes both pending hide and show messages, stops the fade, shake and snap animators,
        // and restores full opacity, leaving the bubble visible and still.
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        animate().cancel();
        if (this.shakeAnimator != null) {
            this.shakeAnimator.cancel();
        }
        if (this.moveAnimator != null && this.moveAnimator.isRunning()) {
            this.moveAnimator.cancel();
        }
        setAlpha(1.0F);
        // On API 28 and up, the overlay window takes the activity window's display cutout mode;
        // updateLayout runs only when the mode actually differs.
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            int cutoutMode = activity.getWindow().getAttributes().layoutInDisplayCutoutMode;
            if (getWindowLayoutParams() != null && getWindowLayoutParams().layoutInDisplayCutoutMode != cutoutMode) {
                getWindowLayoutParams().layoutInDisplayCutoutMode = cutoutMode;
                FloatProgressWindow.Holder.INSTANCE.updateLayout();
            }
        }
        // Refreshing the bounds here means the next snap or side check uses the current visible
        // frame.
        updateScreenBounds(this.activity);
    }

    public FloatingProgressView(Activity activity) {
        super(activity);
        this.activity = activity;
        init(activity);
    }

    private void init(Context context) {
        int dpToPx;
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        this.iconView = new ImageView(context);
        // The 46 dp progress ring is added after the 45 dp icon, so it draws on top of it.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ProgressView.dpToPx(getContext(), 45.0F), ProgressView.dpToPx(getContext(), 45.0F));
        addView(this.iconView, layoutParams);
        this.progressView = new ProgressView(context);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(ProgressView.dpToPx(getContext(), 46.0F), ProgressView.dpToPx(getContext(), 46.0F));
        addView(this.progressView, layoutParams2);
        this.indicatorView = new View(context);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(-563610);
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setStroke(ProgressView.dpToPx(getContext(), 1.0F), Color.WHITE);
        this.indicatorView.setBackground(gradientDrawable);
        // The 9 dp dot starts invisible. setIndicatorVisibility shows it, and the hide message
        // moves it between left and right by rewriting these same params.
        this.indicatorView.setVisibility(View.INVISIBLE);
        dpToPx = ProgressView.dpToPx(getContext(), 9.0F);
        this.indicatorLayoutParams = new FrameLayout.LayoutParams(dpToPx, dpToPx);
        int dpToPx2 = ProgressView.dpToPx(getContext(), 1.0F);
        this.indicatorLayoutParams.setMargins(dpToPx2, dpToPx2, dpToPx2, dpToPx2);
        addView(this.indicatorView, this.indicatorLayoutParams);
        // Records the starting frame and orientation, so onConfigurationChanged can tell a
        // rotation from other configuration changes.
        updateScreenBounds(this.activity);
        this.orientation = getResources().getConfiguration().orientation;
    }

    public int getProgress() {
        return this.progressView.getProgress();
    }

    public void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Posted so the work runs after the new configuration has been applied.
        post(new Runnable() {
            @Override
            public void run() {
                if (FloatingProgressView.this.orientation != FloatingProgressView.this.getResources().getConfiguration().orientation) {
                    // The flag is consumed by the next isOnLeftSide call, which then judges the
                    // side against the old orientation's right bound.
                    FloatingProgressView.this.orientationChanged = true;
                    FloatingProgressView.this.orientation = FloatingProgressView.this.getResources().getConfiguration().orientation;
                }
                // cancelAnimations runs first because it clears all handler messages; the hide is
                // queued after it, and the bubble then snaps with a decelerating motion.
                FloatingProgressView.this.cancelAnimations();
                FloatingProgressView.this.scheduleHide();
                FloatingProgressView.snapToEdge(FloatingProgressView.this);
            }
        });
    }

    protected void onDetachedFromWindow() {
        // Stops the animators only. Queued handler messages remain, and the handler ignores them
        // while the view is detached.
        super.onDetachedFromWindow();
        if (this.shakeAnimator != null) {
            this.shakeAnimator.cancel();
        }
        animate().cancel();
        if (this.moveAnimator != null && this.moveAnimator.isRunning()) {
            this.moveAnimator.cancel();
        }
    }

    /**
     * 设置icon
     */
    public void setIconDrawable(int resId) {
        // Loading is skipped once the activity is finishing, so the icon keeps its previous image.
        if (this.activity != null && !this.activity.isFinishing()) {
            Glide.with(getContext()).load(resId).into(this.iconView);
        }
    }

    /**
     * 设置icon
     */
    public void setIconDrawable(String str) {
        if (this.activity != null && !this.activity.isFinishing()) {
            Glide.with(getContext()).load(str).into(this.iconView);
        }
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        this.progressView.setProgress(progress);
    }

    /**
     * 显示view
     */
    @SuppressLint("RtlHardcoded")
    public void show() {
        // Queues message 2 at once unless one is already pending, so repeated calls collapse into
        // a single show.
        if (this.handler != null && !this.handler.hasMessages(2)) {
            this.handler.sendEmptyMessage(2);
        }
    }

    protected boolean isOnLeftSide() {
        boolean result;
        boolean isLandscape;
        // A right bound of 0 means no frame has been read yet, so the side falls back to x alone:
        // 0 or less counts as left.
        if (this.screenBounds.right == 0) {
            if (getWindowLayoutParams().x <= 0) {
                return true;
            }
            return false;
        } else if (this.orientationChanged) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                isLandscape = true;
            } else {
                isLandscape = false;
            }
            // The rotation flag is cleared here, so only the first check after a rotation uses a
            // stored right bound.
            this.orientationChanged = false;
            if (isLandscape) {
                // Landscape now means x still holds a portrait position, so it is compared with
                // half the portrait bound; for example, a bound of 1080 puts x 400 on the left.
                if (getWindowLayoutParams().x < this.portraitRightBound.intValue() / 2) {
                    result = true;
                } else {
                    result = false;
                }
                return result;
            }
            if (getWindowLayoutParams().x < this.landscapeRightBound.intValue() / 2) {
                result = true;
            } else {
                result = false;
            }
            return result;
        } else {
            // In the usual case, the bubble's centre is compared with half the visible width; for
            // example, width 1080, bubble 120 and x 400 give a centre of 460, which is left of
            // 540.
            if ((getWindowLayoutParams().x + (getMeasuredWidth() / 2) < this.screenBounds.width() / 2) != false) {
                return true;
            }
            return false;
        }
    }

    /**
     * 延遲五秒隱藏
     */
    @SuppressLint("RtlHardcoded")
    public void scheduleHide() {
        // A hide that is already pending is not replaced, so repeated calls do not postpone it;
        // cancelAnimations is what clears it.
        if (this.handler != null && !this.handler.hasMessages(1)) {
            this.handler.sendEmptyMessageDelayed(1, 5000);
        }
    }

    /**
     * Stops pending messages and animations and notifies the listener, but leaves the view in its
     * window.
     */
    public void destroy() {
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        if (this.moveAnimator != null && this.moveAnimator.isRunning()) {
            this.moveAnimator.cancel();
        }
        clearAnimation();
        if (this.listener != null) {
            this.listener.onDestroy();
        }
        if (this.shakeAnimator != null) {
            this.shakeAnimator.cancel();
        }
    }

    public void setIndicatorVisibility(final int visibility) {
        if (this.indicatorView != null) {
            // The visibility change runs later on the UI thread through the indicator's message
            // queue.
            this.indicatorView.post(new Runnable() {
                @Override
                public void run() {
                    FloatingProgressView.this.indicatorView.setVisibility(visibility);
                }
            });
        }
    }

    /**
     * onClick fires after a detected tap in onTouchEvent, and onDestroy fires from destroy.
     */
    public interface Listener {
        void onDestroy();

        void onClick();
    }
}
