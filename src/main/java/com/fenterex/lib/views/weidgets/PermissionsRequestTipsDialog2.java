/*
 * Shows a banner at the top of the owner activity's window, which the user cannot cancel, holding
 * explanatory text. About 1.5 seconds after creation it asks PermissionHelper to request the given
 * permissions and dismisses itself from the helper's result callback. The static show caches one
 * instance per activity through a weak reference, replaces it when the activity changes, and
 * rebinds the latest callback. dismiss clears that cache entry when it points at this dialog, and
 * it notifies the callback on every dismissal.
 */
package com.fenterex.lib.views.weidgets;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenterex.PermissionHelper;
import com.fenterex.ResourceHelper;
import com.strings.StringDecoder;

import java.lang.ref.WeakReference;
import java.util.List;

public class PermissionsRequestTipsDialog2 extends Dialog {
    private static WeakReference<PermissionsRequestTipsDialog2> instance;
    /**
     * The list is kept as passed in. onCreate checks it for one entry and turns it into an array
     * for the request.
     */
    private final List<String> permissions;
    @NonNull
    private Callback callback;

    public PermissionsRequestTipsDialog2(Activity ownerActivity, List<String> permissions, @NonNull PermissionsRequestTipsDialog2.Callback callback) {
        super(ownerActivity, ResourceHelper.getStyle(ownerActivity, StringDecoder.decode(new byte[]{}, new byte[]{})));
        this.callback = callback;
        this.permissions = permissions;
        // The owner activity is both the key that show compares against and the target of the
        // delayed permission request.
        this.setOwnerActivity(ownerActivity);
    }

    @Keep
    public static void show(Activity ownerActivity, List<String> permissions, @NonNull PermissionsRequestTipsDialog2.Callback callback) {
        // Reuse the cached dialog only while it belongs to the same activity
        if (instance == null || instance.get() == null || instance.get().getOwnerActivity() != ownerActivity) {
            if (instance != null) {
                if (instance.get() != null) {
                    instance.get().cancel();
                }
                instance.clear();
            }
            instance = new WeakReference<>(new PermissionsRequestTipsDialog2(ownerActivity, permissions, callback));
        }
        PermissionsRequestTipsDialog2 dialog = instance.get();
        // This rebinding covers the reuse path, where the constructor does not run, so onDone goes
        // to the latest caller.
        dialog.callback = callback;
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);

        TextView tips = new TextView(getContext());
        tips.setTextColor(Color.GRAY);
        tips.setTextSize(14);
        StringBuffer tipBuilder = new StringBuffer();
        tipBuilder.append(ResourceHelper.getString(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}))).append("\n");
        // The middle line appears only when the requested list contains that permission.
        if (this.permissions.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            tipBuilder.append(ResourceHelper.getString(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}))).append("\n");
        }
        tipBuilder.append(ResourceHelper.getString(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));

        tips.setGravity(Gravity.CENTER);
        tips.setBackgroundColor(Color.WHITE);
        // These settings come after the earlier ones, so the text ends up 12sp and black instead
        // of 14sp and gray.
        tips.setTextSize(12);
        tips.setText(tipBuilder);
        tips.setTextColor(Color.BLACK);
        FrameLayout.LayoutParams tipParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics());
        // Margins are set only at the sides, and the same 12dp is used as inner padding on all
        // four sides.
        tipParams.setMargins(padding, 0, padding, 0);
        tips.setPadding(padding, padding, padding, padding);

        setContentView(tips, tipParams);
        ((ViewGroup) tips.getParent()).setClipChildren(false);
        ((ViewGroup) tips.getParent()).setClipToPadding(false);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams afterParams = window.getAttributes();
            // The window is pinned to the top at full width, with its height wrapping the text.
            afterParams.gravity = Gravity.TOP;
            afterParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            afterParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(afterParams);
        }
        // Request the permissions once the tip has been visible for a moment
        tips.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This runs 1500 ms after onCreate, through the tips view's message queue, so the
                // request starts after the text has had time to show.
                PermissionHelper.getInstance().requestPermissions(getOwnerActivity(), permissions.toArray(new String[0]), new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // This goes through the overridden dismiss, so the cache entry is cleared
                        // and onDone fires.
                        dismiss();
                    }

                    @Override
                    public void onDenied(String[] deniedPermissions) {
                        if (deniedPermissions.length != 0) {
                            onGranted();
                        }
                    }
                });
            }
        }, 1500);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The cache is cleared only when it still points at this dialog, so dismissing an older
        // instance cannot drop a newer cached one.
        if (instance != null && instance.get() == this) {
            instance.clear();
        }
        // Dialog.cancel ends in dismiss, so when show cancels an instance for another activity,
        // that instance's callback also receives onDone.
        callback.onDone();
    }

    @Keep
    public interface Callback {
        void onDone();
    }
}
