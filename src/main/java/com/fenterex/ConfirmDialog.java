/*
 * Shows a modal, title-less confirmation dialog whose window size is computed in onCreate from the
 * screen's pixel size, its orientation and a dialog-type string, then fills it with an inflated
 * layout holding cancel and confirm views. Both views send their clicks to onClick: cancel only
 * dismisses, while confirm dismisses and then calls through the listener's owner. setListener must
 * be given a DialogHost.ConfirmDialogListener before confirm is tapped.
 */
package com.fenterex;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.decoder.StringDecoder;

import java.util.HashMap;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private final Context context;

    private int dialogWidth;
    /**
     * Replaced in onCreate by the map of computed width and height, which is then read back to
     * size the window.
     */
    private HashMap<String, Object> sizes = new HashMap<>();

    private View contentView, confirmButton, cancelButton;


    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    private DialogListener listener;

    public interface DialogListener {

    }

    /**
     * Applies a theme looked up by name through ResourceHelper; the context is kept to reach the
     * window service in onCreate.
     */
    public ConfirmDialog(Context context) {
        super(context, ResourceHelper.getStyle(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            ConfirmDialog.this.dismiss();
        }
        if (v == confirmButton) {
            ConfirmDialog.this.dismiss();
            // The cast needs the listener passed to setListener to be a
            // DialogHost.ConfirmDialogListener; a null or other listener makes this tap throw
            // after the dialog is already dismissed.
            DialogHost.ConfirmDialogListener confirmListener = (DialogHost.ConfirmDialogListener) listener;
            confirmListener.owner.confirmed = false;
            confirmListener.owner.callback.onConfirm();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this runs ahead of
        // setContentView at the end.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window win = getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        String dialogType = StringDecoder.decode(new byte[]{}, new byte[]{});
        // dialog size from the screen size, its orientation and the dialog type
        HashMap<String, Object> measured = new HashMap<>();
        WindowManager windowManager = (WindowManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int height = metrics.heightPixels;
        int width;
        // Landscape when height is the smaller side: both become four tenths, e.g. 1920x1080 gives
        // 768x432; integer division drops remainders before multiplying.
        if (height < screenWidth) {
            int widthTenth = screenWidth / 10;
            int heightTenth = height / 10;
            width = widthTenth * 4;
            height = heightTenth * 4;
        } else {
            int widthTenth = screenWidth / 10;
            int heightTenth = height / 10;
            if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(dialogType)) {
                width = widthTenth * 9;
                height = heightTenth * 4;
            } else if (!StringDecoder.decode(new byte[]{}, new byte[]{}).equals(dialogType)) {
                if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(dialogType)) {
                    width = widthTenth * 8;
                    height = heightTenth * 7;
                } else {
                    // Height keeps the full screen height here, so only the width shrinks, e.g.
                    // 864 on a 1080-pixel-wide screen.
                    width = widthTenth * 8;
                }
            } else {
                width = widthTenth * 9;
                // Height uses twelfths instead: 1920 / 12 = 160, times 4 gives 640.
                int heightTwelfth = height / 12;
                height = heightTwelfth * 4;
            }
        }
        measured.put(StringDecoder.decode(new byte[]{}, new byte[]{}), width);
        measured.put(StringDecoder.decode(new byte[]{}, new byte[]{}), height);
        sizes = measured;
        dialogWidth = (int) measured.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
        int dialogHeight = (int) sizes.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Written into the window attributes before super.onCreate so the dialog opens at this
        // size.
        lp.width = dialogWidth;
        lp.height = dialogHeight;
        win.setAttributes(lp);
        super.onCreate(savedInstanceState);

        contentView = LayoutInflater.from(getContext()).inflate(ResourceHelper.getLayout(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})), null, false);
        cancelButton = contentView.findViewById(ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        confirmButton = contentView.findViewById(ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        setCanceledOnTouchOutside(false);

        setContentView(contentView);
    }

}
