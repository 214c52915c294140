/*
 * Runs ad-action logging on the looper given to the constructor, choosing the action from
 * `message.what` values 0 to 3. Value 3 is an order: the amount comes from `arg1`. In the owner's
 * debug mode, value 3 sends no JSON and reports 0 to `ActionLogImp.reportOrderEvent`. Unknown
 * values return without logging, and exceptions are printed rather than passed on.
 */
package com.fenterex.lib.ad.stats;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenterex.lib.utils.Logger;
import com.strings.StringDecoder;
import com.qq.gdt.action.GDTAction;

import org.json.JSONObject;

class GdtLogHandler extends Handler {

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        try {
            switch (message.what) {
                case 0:
                    GDTAction.logAction(StringDecoder.decode(
                            new byte[]{}, new byte[]{}));
                    break;
                case 1:
                    GDTAction.logAction(StringDecoder.decode(
                            new byte[]{}, new byte[]{}));
                    break;
                case 2:
                    GDTAction.logAction(StringDecoder.decode(
                            new byte[]{}, new byte[]{}));
                    break;
                // Example: arg1 = 600 sends the amount 600 in the payload and reports 600 outside
                // debug mode; in debug mode no payload is sent and 0 is reported.
                case 3:
                    GDTAction.logAction(StringDecoder.decode(
                            new byte[]{}, new byte[]{}),
                            owner.debugMode
                                    ? null
                                    : new JSONObject().put(StringDecoder.decode(
                                            new byte[]{}, new byte[]{}),
                                            message.arg1));

                    ActionLogImp.reportOrderEvent(owner.debugMode
                            ? 0
                            : message.arg1,null);

                    break;
                // Any other `what` value is ignored.
                default:
                    return;
            }
            int logLevel = Logger.logLevel;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The looper decides which thread runs `handleMessage`.
     */
    GdtLogHandler(GdtActionWrapper owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    /**
     * `debugMode` is read on each message, so a change takes effect for messages handled after it.
     */
    final GdtActionWrapper owner;
}
