/*
 * Keeps an activity's content visible above the soft keyboard by resizing the first child of the
 * content frame. A global layout listener records that child's height on the first layout pass,
 * then on every pass measures the window's visible frame. When the visible height differs from the
 * last value seen, the child is set to the visible height if more than a quarter of the root view
 * is hidden, or back to its first height otherwise. The registered listener holds the only
 * reference to the instance, keeping it alive.
 */
package com.fenterex;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardHeightFixer {

    private int initialHeight;
    private int lastVisibleHeight; // 记录上次可见区域高度（用于比较变化）
    private boolean firstLayout = true; // 标记是否是第一次布局（用于初始化初始高度）
    private final View contentChild;    // Activity 根布局的直接子布局（用于修改高度）
    private final FrameLayout.LayoutParams contentParams; // 子布局的 LayoutParams（用于修改高度）

    private KeyboardHeightFixer(Activity activity) {
        // 1. 找到根布局和它的直接子布局
        FrameLayout root = (FrameLayout) activity.findViewById(android.R.id.content);
        // setContentView must already have run, since the content frame needs a child here.
        contentChild = root.getChildAt(0);

        // 2. 监听布局树全局布局完成事件（布局第一次绘制完成、或可见区域变化时触发）
        contentChild.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 首次布局：初始化「初始布局高度」（键盘未弹出时的高度）
                if (firstLayout) {
                    initialHeight = contentChild.getHeight();
                    firstLayout = false;
                }

                // 3. 每次布局完成，都尝试调整高度（判断键盘是否弹出）
                resizeContent(KeyboardHeightFixer.this); // 调用修改高度方法
            }
        });

        // 4. 获取子布局的 LayoutParams（Android 中 LayoutParams 是对子布局的"位置/大小描述"，必须通过它修改高度）
        contentParams = (FrameLayout.LayoutParams) contentChild.getLayoutParams();
    }

    static void resizeContent(KeyboardHeightFixer fixer) {
        // 1. 计算当前「可见显示区域」的高度（排除键盘、状态栏等，仅可见区域）
        Rect visibleRect = new Rect();
        fixer.contentChild.getWindowVisibleDisplayFrame(visibleRect); // 获取可见矩形区域

        // lastVisibleHeight starts at zero, so the first measured frame always triggers a resize.
        int visibleHeight = visibleRect.bottom - visibleRect.top;

        // 2. 只有「可见区域高度变化」时，才执行后续逻辑（避免重复调整）
        if (visibleHeight != fixer.lastVisibleHeight) {
            // 3. 计算当前根布局的"整体高度"（包括键盘区域）
            int rootHeight = fixer.contentChild.getRootView().getHeight();
            // With a 2000-pixel root and a 1200-pixel visible frame, 800 is hidden, which is above
            // 500, so the child gets height 1200.
            int keyboardHeight = rootHeight - visibleHeight; // 键盘高度 = 根布局高度 - 可见区域高度

            // 4. 判断键盘是否弹出：
            //    逻辑：若键盘高度 > 根布局高度的1/4，认为是键盘弹出
            if (keyboardHeight > (rootHeight / 4)) {
                // 5. 键盘弹出：修改子布局高度 = 根布局高度 - 键盘高度（让子布局"适配键盘上方区域"）
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // Android 4.4+ 时，附加偏移为 0
                    fixer.contentParams.height = rootHeight - keyboardHeight + 0;
                } else { // 低版本直接减键盘高度
                    fixer.contentParams.height = rootHeight - keyboardHeight;
                }
            } else {
                // 6. 键盘隐藏：将子布局高度恢复为初始高度（撑满根布局）
                fixer.contentParams.height = fixer.initialHeight;
            }

            // 7. 强制刷新子布局（通知系统根据新 LayoutParams 重新布局）
            fixer.contentChild.requestLayout();

            // 8. 更新"上次可见区域高度"，用于下次对比
            fixer.lastVisibleHeight = visibleHeight;
        }
    }

    /**
     * 对外提供的静态方法：给 Activity 绑定键盘适配功能
     * @param activity 目标 Activity
     */
    public static void assistActivity(Activity activity) {
        new KeyboardHeightFixer(activity);
    }

}
