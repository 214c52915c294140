/*
 * One poll of a QR-login status URL: it requests statusUrl, maps the reply's code to a status
 * shown on the QrCodeView, and stops polling on a login, on an unknown code or once
 * thresholdMillis have passed since startTime. All output goes through the view's fields and
 * QrCodeView.updateStatus, and polling ends through view.stopRefresh. Nothing happens once the
 * view's refreshTimer is shut down.
 */
package com.fenterex;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.core.LSCore;
import com.fenterex.lib.http.Callback;
import com.fenterex.lib.utils.ToastUtil;
import com.fenterex.lib.views.activitys.LSBindInfoActivity;
import com.decoder.StringDecoder;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

class QrLoginPollTask implements Runnable {
    final QrCodeView view;
    final String statusUrl;
    final long startTime;
    final long thresholdMillis;

    QrLoginPollTask(QrCodeView view, String statusUrl, long startTime, long thresholdMillis) {
        this.view = view;
        this.statusUrl = statusUrl;
        this.startTime = startTime;
        this.thresholdMillis = thresholdMillis;
    }

    @Override
    public void run() {
        // A run that starts after the timer was shut down is dropped here, before any request.
        if (view.refreshTimer.isShutdown()) {
            return;
        }
        ServerApi.getInstance().requestUrl(view.context, statusUrl, new Callback() {
            @Override
            public void callback(final String result) {
                // The reply can arrive after polling was stopped, so the shutdown check is
                // repeated before the view is touched.
                if (view.refreshTimer.isShutdown()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing code reads as -1, which falls to the default branch, where msg is
                    // shown and polling stops.
                    int code = jsonObject.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
                    String msg = jsonObject.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // -1001 shows the expired toast and returns early; the finally block still
                    // runs the timeout check.
                    if (code == -1001) {
                        ToastUtil.mctoast(view.context, view.expiredMessage);
                        return;
                    }
                    switch (code) {
                        case 0:
                            try {
                                // On a valid reply the login flag is cleared and the hosting
                                // Activity finished; then the bind-info screen opens when any of
                                // the three SdkConfig flags is set, otherwise
                                // LoginManager.checkLogin carries on.
                                if (ResponseValidator.validate(view.context, result, null, null, false)) {
                                    AccountPrefs.setLoginFlag(view.context, false);
                                    if (view.context != null && view.context instanceof Activity) {
                                        ((Activity) view.context).finish();
                                    }
                                    if (SdkConfig.logEnabled || SdkConfig.bindIdcardNeeded || SdkConfig.bindChoiceOffered) {
                                        if (view.context != null) {
                                            view.context.startActivity(LSBindInfoActivity.newIntent(view.context, true));
                                        }
                                    } else {
                                        LoginManager.getInstance().checkLogin();
                                    }
                                }
                                // expireSeconds becomes milliseconds, e.g. 3600 gives 3600000;
                                // after that delay a dialog on the then-current Activity offers a
                                // confirm that logs out, and polling stops.
                                long delayTime = view.expireSeconds * 1000L;
                                LoginManager.getInstance().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        final Activity context = CoreData.getInstance().getActivity();
                                        // By then the Activity may be gone or closing; the dialog
                                        // is then skipped and no logout happens.
                                        if (context == null || context.isFinishing()) {
                                            return;
                                        }
                                        MessageDialog messageDialog = new MessageDialog(context).build()
                                                .setTitleText(ResourceHelper.getString(context, StringDecoder.decode(new byte[]{}, new byte[]{})))
                                                .setMessage(ResourceHelper.getString(context, StringDecoder.decode(new byte[]{}, new byte[]{}))).setMessageGravity(Gravity.CENTER)
                                                .setButtonText(ResourceHelper.getString(context, StringDecoder.decode(new byte[]{}, new byte[]{})))
                                                .setListener(new MessageDialog.ConfirmListener() {
                                                    @Override
                                                    public void onConfirm(MessageDialog dialog) {
                                                        dialog.dismiss();
                                                        LSCore.getInstance().logout(context);
                                                    }
                                                });
                                        messageDialog.show();
                                    }
                                }, delayTime);
                                view.stopRefresh();
                            } catch (Exception e) {
                                // 程序错误
                            }
                            break;
                        case 1:
                            // For code 1, data's status 1 shows the coloured remark followed by
                            // successSuffix as view status 1, and status 2 shows the coloured
                            // remark as status 3; in both cases, and for other statuses or missing
                            // data, polling goes on.
                            JSONObject data = jsonObject.optJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            if (data != null) {
                                int status = data.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
                                String remark = data.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                                switch (status) {
                                    case 1:
                                        SpannableString spannableString = new SpannableString(remark + " " + view.successSuffix);
                                        // Only the remark's characters, 0 to remark.length(), get
                                        // the colour; the space and the suffix keep the default
                                        // colour.
                                        spannableString.setSpan(
                                                new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{}))), 0, remark.length(),
                                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        QrCodeView.updateStatus(view, 1, spannableString);
                                        break;
                                    case 2:
                                        SpannableString failSpannableString = new SpannableString(remark);
                                        failSpannableString.setSpan(
                                                new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{}))), 0, remark.length(),
                                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        QrCodeView.updateStatus(view, 3, failSpannableString);
                                        break;
                                }
                            }
                            break;
                        default:
                            // Any other code shows msg as status 3 and as a toast, then stops
                            // polling.
                            QrCodeView.updateStatus(view, 3, msg);
                            ToastUtil.mctoast(view.context, msg);
                            view.stopRefresh();
                    }
                } catch (JSONException e) {
                    // An unparsable reply is only printed; polling continues and the timeout check
                    // below still runs.
                    e.printStackTrace();
                } finally {
                    // Runs after every reply that passed the shutdown check: once more than
                    // thresholdMillis have passed since startTime, status 2 shows expireHintFormat
                    // filled with expireSeconds in hours, e.g. 7200 gives 2.0 before the
                    // DecimalFormat pattern is applied, and polling stops.
                    if (System.currentTimeMillis() - startTime > thresholdMillis) {
                        QrCodeView.updateStatus(view, 2, String.format(view.expireHintFormat, new
                                DecimalFormat(StringDecoder.decode(new byte[]{}, new byte[]{})).format(view.expireSeconds / 60.0 / 60.0)));
                        view.stopRefresh();
                    }
                }
            }
        });
    }
}
