/*
 * Shows a full-screen, non-cancelable splash image chosen by orientation over a background colour
 * from game data. After a delay read from game data it closes itself, and if a listener was set it
 * asks the listener's owner to try a quiet login. setDismissListener has to be called before the
 * delay ends for the login to run. The listener must be a SplashDismissListener because the timer
 * casts it.
 */
package com.fenterex;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.model.init.GameData;
import com.decoder.StringDecoder;


/**
 * 闪屏对话框
 */
public class SplashDialog extends Dialog {

    private DismissListener dismissListener;

    public SplashDialog(@android.support.annotation.NonNull Context context) {
        // The theme is looked up by resource name through ResourceHelper.
        super(context, ResourceHelper.getStyle(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setWindowAnimations(android.R.style.Animation_Toast);
        // Anything but portrait, including an undefined orientation, gets the second drawable.
        boolean isPort = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        int resId = ResourceHelper.getDrawableId(getContext(), isPort
                ? StringDecoder.decode(new byte[]{}, new byte[]{29, 55})
                : StringDecoder.decode(new byte[]{}, new byte[]{-20, -44}));
        GameData gameData = CoreData.getInstance().getGameData(getContext());
        if (getWindow() != null) {
            // From Android P the window may draw into a display cutout on the short edges, so the
            // image reaches the notch area.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
            String color = gameData.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Black is kept when the property is empty or unparsable, e.g. "#FF0000" gives red but
            // "abc" throws and leaves black.
            int icolor = Color.BLACK;
            if (!TextUtils.isEmpty(color)) {
                try {
                    icolor = Color.parseColor(color);
                } catch (Exception ignored) {
                }
            }
            getWindow().setBackgroundDrawable(new ColorDrawable(icolor));
            WindowUtil.hideSystemBars(getWindow());
            ImageView iv = new ImageView(getContext());
            iv.setImageResource(resId);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            setContentView(iv);
        } else {
            // Without a window, the image becomes the background of a full-size LinearLayout and
            // no colour is applied.
            LinearLayout ll = new LinearLayout(getContext());
            ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            setContentView(ll);
            ll.setBackgroundResource(resId);
        }
        // Neither back nor an outside touch closes the dialog, so only the timer ends it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // 配置的延迟后取消该对话框
        Handler handler = new Handler(Looper.getMainLooper());
        // The delay is the game-data property parsed with Integer.parseInt, with a fixed default;
        // a non-numeric value throws NumberFormatException during onCreate.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Guards against dismissing a dialog already closed elsewhere.
                if (isShowing()) {
                    dismiss();
                }
                // The login is tried even when the dialog had already been closed by other code.
                if (dismissListener != null) {
                    // 通知SDK进入游戏
                    SplashDismissListener splashListener = (SplashDismissListener) dismissListener;
                    splashListener.owner.tryQuietLogin();
                }
            }
        }, Integer.parseInt(gameData.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}))));
    }

    /**
     * Returns this so the call can be chained before show().
     */
    public SplashDialog setDismissListener(DismissListener listener) {
        dismissListener = listener;
        return this;
    }

    /**
     * Declares no methods; the timer reaches the owner only through the SplashDismissListener
     * cast.
     */
    public interface DismissListener {
    }
}
