/*
 * Draws a draggable floating icon inside a window whose layout params belong to the FloatWindow
 * singleton; every move writes x and y into those shared params and calls FloatWindow's
 * updateLayout. A drag follows the finger, a release under the touch slop counts as a click, and
 * each release snaps the window to the nearer side edge with y clamped on screen. After 2.5
 * seconds without a touch a handler message fades the icon to half alpha and, in half-hide mode,
 * slides it 60% of its width past the edge; show cancels that and restores full alpha.
 */
package com.fenterex;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.strings.StringDecoder;
import com.fenterex.lib.views.weidgets.ProgressView;

public class FloatView extends FrameLayout {

    public static final int defaultOrientation = 0;
    /**
     * Static, so every instance shares it; initView replaces the starting 15 with 5dp in pixels.
     */
    private static int touchSlop = 15;

    private FloatViewListener listener;
    private ImageView icon;
    private View edgeIndicator;

    private final Activity activity;
    private ValueAnimator animator;
    private final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();
    private final TimeInterpolator overshootInterpolator = new OvershootInterpolator(3f);
    private final Rect screenRect = new Rect();
    private FrameLayout.LayoutParams indicatorParams;
    private boolean halfHide = false;
    private float downRawX, downRawY;
    private float lastRawX, rawY;// 获取move距离时使用
    private float touchOffsetX, touchOffsetY;// 获取按下在Window中的位置
    /**
     * Compared after a configuration change to notice that the orientation flipped.
     */
    private int orientation;// 用于记录屏幕方向变化
    private boolean orientationChanged = false;
    /**
     * Right edge of the visible frame, recorded once for each orientation the first time it is
     * seen; null until then.
     */
    private Integer portraitRightEdge, landscapeRightEdge;// 横竖屏下的最大界限

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @SuppressLint("RtlHardcoded")
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Message 1 is the delayed hide queued by scheduleHide.
            if (msg.what == 1) {
                try {
                    // The view may have been removed during the 2.5 second wait.
                    if (!FloatWindow.isViewAttached(FloatView.this)) return;

                    // Only a fully shown icon is hidden, so a repeat message cannot slide an
                    // already faded icon again.
                    if (icon.getAlpha() != 1.0f) return;
                    // 如果是半隐藏模式，将悬浮球隐藏一半
                    if (halfHide) {
                        final float tx;
                        if (isOnLeftEdge()) {
                            // Example: with a 150 px wide view at x = 0, the window slides to
                            // about x = -90.
                            tx = -getMeasuredWidth() * 0.6F;
                            // The red dot moves to the side that stays on screen: right when the
                            // icon hides off the left edge, left when it hides off the right.
                            if (edgeIndicator != null && indicatorParams != null && (indicatorParams.gravity & Gravity.LEFT) == Gravity.LEFT) {
                                indicatorParams.gravity = Gravity.RIGHT;
                                edgeIndicator.setLayoutParams(indicatorParams);
                            }
                        } else {
                            tx = getMeasuredWidth() * 0.6F;
                            if (edgeIndicator != null && indicatorParams != null && (indicatorParams.gravity & Gravity.RIGHT) == Gravity.RIGHT) {
                                indicatorParams.gravity = Gravity.LEFT;
                                edgeIndicator.setLayoutParams(indicatorParams);
                            }
                        }
                        final int startWindowX = getWindowLayoutParams().x;

                        icon.animate()
                                .alpha(0.5F)
                                .setInterpolator(overshootInterpolator)
                                .setDuration(500)
                                .setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        try {
                                            // The fade's animated value, running from 0 towards 1
                                            // through the overshoot interpolator, also drives x,
                                            // so the slide and the fade move together.
                                            getWindowLayoutParams().x = Math.round(startWindowX + tx * (float) animation.getAnimatedValue());
                                            FloatWindow.getInstance().updateLayout();
                                        } catch (Exception exception) {
                                            exception.printStackTrace();
                                        }
                                    }
                                });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /*
     * Starts the change position animation.
     */
    private void updateLayout() {
        if (getWindowLayoutParams() == null) return;

        if (animator == null) {
            // The animator is built once and reused; each call only refreshes the start and end
            // values before starting it.
            animator = ValueAnimator.ofFloat(0, 1).setDuration(600);
            animator.setInterpolator(decelerateInterpolator);
            animator.addUpdateListener(positionUpdater);
        }
        // Animate towards left or right edge
        final int startX = getWindowLayoutParams().x;
        final int startY = getWindowLayoutParams().y;
        final int endX;
        float endY;
        // Example: on a 1080 px wide frame with a 150 px view, x = 700 gives centre 775, right of
        // 540, so endX = 930.
        if (isOnLeftEdge()) {
            endX = 0;
        } else {
            endX = screenRect.width() - getMeasuredWidth();
        }

        // y is clamped into 0..height minus the view height; inside that range it is left as is.
        if (startY < 0) {
            endY = 0;
        } else if (startY > screenRect.height() - getMeasuredHeight()) {
            endY = screenRect.height() - getMeasuredHeight();
        } else {
            endY = startY;
        }

        positionUpdater.setValues(startX, startY, endX, endY);
        animator.start();
    }

    private final PositionUpdateListener positionUpdater = new PositionUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            final float ratio = (float) animation.getAnimatedValue();
            // Linear between start and target by the decelerated fraction: start 700, target 930,
            // ratio 0.5 gives 815.
            getWindowLayoutParams().x = Math.round(startX - ratio * (startX - targetX));
            getWindowLayoutParams().y = Math.round(startY - ratio * (startY - targetY));
            FloatWindow.getInstance().updateLayout();
        }
    };

    private WindowManager.LayoutParams getWindowLayoutParams() {
        return FloatWindow.getInstance().layoutParams;
    }

    public FloatView(Activity activity, AttributeSet attrs, int defStyleAttr) {
        super(activity, attrs, defStyleAttr);
        this.activity = activity;
        initView();
    }

    private void initView() {
        icon = new ImageView(getContext());
        icon.setImageResource(ResourceHelper.getDrawableId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        int iconSize = ProgressView.dpToPx(getContext(), 46);
        addView(icon, new FrameLayout.LayoutParams(iconSize, iconSize));

        edgeIndicator = new View(getContext());
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(0XFFF76666);
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setStroke(ProgressView.dpToPx(getContext(), 1), Color.WHITE);
        edgeIndicator.setBackground(gradientDrawable);
        edgeIndicator.setVisibility(View.INVISIBLE);

        int indicatorSize = ProgressView.dpToPx(getContext(), 9);
        // Gravity RIGHT with no vertical part places the 9dp dot at the top-right; the hide
        // handler flips it between left and right.
        indicatorParams = new FrameLayout.LayoutParams(indicatorSize, indicatorSize, Gravity.RIGHT);
        int marginSize = ProgressView.dpToPx(getContext(), 1);
        indicatorParams.setMargins(marginSize, marginSize, marginSize, marginSize);
        addView(edgeIndicator, indicatorParams);

        setClipChildren(false);
        setClipToPadding(false);
        setClickable(true);
        // The first hide is queued at construction, so an untouched icon also fades after 2.5
        // seconds.
        scheduleHide();
        touchSlop = ProgressView.dpToPx(getContext(), 5);

        orientation = getResources().getConfiguration().orientation;
        // Deferred to the message queue so the bounds are read after construction rather than
        // inside it.
        post(new Runnable() {
            @Override
            public void run() {
                updateScreenBounds();
            }
        });
    }
    
    /**
     * Start and target of one snap, set by updateLayout just before the animator starts; targetY
     * is a float because the clamped y is computed as one.
     */
    public static abstract class PositionUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        protected int startX;
        protected int startY;
        protected int targetX;
        protected float targetY;

        public void setValues(int startX, int startY, int targetX, float targetY) {
            this.startX = startX;
            this.startY = startY;
            this.targetX = targetX;
            this.targetY = targetY;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The 300 ms delay lets the new configuration settle before orientation and bounds are
        // read.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (orientation != getResources().getConfiguration().orientation) {
                    // Tells the next isOnLeftEdge to judge x against the previous orientation's
                    // right edge.
                    orientationChanged = true;
                    orientation = getResources().getConfiguration().orientation;
                }

                // show refreshes screenRect before updateLayout computes the new edge and clamp
                // from it.
                show();
                scheduleHide();
                updateLayout();
            }
        }, 300);
    }

    public void setHalfHide(boolean halfHide) {
        this.halfHide = halfHide;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Offset inside the view, kept so the grab point stays under the finger while
                // dragging.
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // Stops a running fade or slide; show then restores full alpha and drops the
                // pending hide.
                icon.animate().cancel();
                show();
                break;

            case MotionEvent.ACTION_MOVE:
                lastRawX = event.getRawX();
                rawY = event.getRawY();
                // Window x is the finger's raw x less the grab offset and the frame's left inset;
                // y likewise.
                getWindowLayoutParams().x = Math.round(lastRawX - touchOffsetX - screenRect.left);
                getWindowLayoutParams().y = Math.round(rawY - touchOffsetY - screenRect.top);
                FloatWindow.getInstance().updateLayout();
                break;

            case MotionEvent.ACTION_UP:
                // A click needs under touchSlop of travel on both axes between down and up; with
                // 5dp at density 3 that is 15 px.
                if ((Math.abs(Math.abs(downRawX) - Math.abs(event.getRawX())) < touchSlop)
                        && ((Math.abs(Math.abs(downRawY) - Math.abs(event.getRawY())) < touchSlop))) {
                    if (listener != null) {
                        listener.onClick(FloatView.this);
                    }
                }

                // Every release, click or drag, restarts the hide timer and snaps to an edge.
                scheduleHide();
                updateLayout();
                break;
        }
        // Returning true keeps this view as the target of the rest of the gesture.
        return true;
    }

    public void setListener(FloatViewListener listener) {
        this.listener = listener;
    }

    /**
     * Whether the view should stick to the left edge of the screen.
     * <p>
     * Right after an orientation change the position is compared with the
     * right edge recorded for the other orientation.
     */
    protected boolean isOnLeftEdge() {
        // A right of 0 means the bounds were never recorded, so left is the default.
        if (screenRect.right == 0) {
            return true;
        }
        if (orientationChanged) {
            // The flag is consumed by the first call after the change.
            orientationChanged = false;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // x still reflects the old layout, so it is compared with half the old
                // orientation's right edge: portrait edge 1080 and x = 800 means right.
                return getWindowLayoutParams().x < portraitRightEdge / 2;
            } else {
                return getWindowLayoutParams().x < landscapeRightEdge / 2;
            }
        }

        // The center of current view
        int centerX = getWindowLayoutParams().x + getMeasuredWidth() / 2;

        // Otherwise the view's centre is compared with the middle of the visible frame.
        return centerX < screenRect.width() / 2;
    }

    // Records the visible display frame and the right edge of the current orientation
    protected void updateScreenBounds() {
        if (activity == null) return;

        // Take the area of the screen as defined by the Window bounds
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(screenRect);

        // Only the first reading per orientation is kept, while screenRect itself is refreshed on
        // every call.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (landscapeRightEdge == null) {
                landscapeRightEdge = screenRect.right;
            }
        } else {
            if (portraitRightEdge == null) {
                portraitRightEdge = screenRect.right;
            }
        }
    }

    public void show() {
        // Clearing every handler message cancels a pending hide.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        if (animator != null && animator.isRunning()) animator.cancel();
        icon.setAlpha(1.0f);

        // On P and later the window follows the activity's cutout mode, and the layout is pushed
        // only when it differs.
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && getWindowLayoutParams() != null) {
            final int mode = activity.getWindow().getAttributes().layoutInDisplayCutoutMode;
            if (getWindowLayoutParams().layoutInDisplayCutoutMode != mode) {
                getWindowLayoutParams().layoutInDisplayCutoutMode = mode;
                FloatWindow.getInstance().updateLayout();
            }
        }
        updateScreenBounds();
    }

    @SuppressLint("RtlHardcoded")
    public void scheduleHide() {
        // Only one hide is queued at a time, so repeated calls do not push the 2.5 seconds later.
        if (handler != null && !handler.hasMessages(1))
            handler.sendEmptyMessageDelayed(1, 2500);
    }

    public void dismiss() {
        // Stops pending hides and the snap before telling the listener.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        if (animator != null && animator.isRunning()) animator.cancel();
        clearAnimation();
        if (listener != null) listener.onDismiss();
    }

    public void setIndicatorVisibility(final int visibility) {
        if (edgeIndicator != null) {
            // Posted, so the change runs on the dot's UI thread whichever thread calls.
            edgeIndicator.post(new Runnable() {
                @Override
                public void run() {
                    edgeIndicator.setVisibility(visibility);
                }
            });
        }
    }
}
