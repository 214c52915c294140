/*
 * Shows a scannable QR code fetched from the server and keeps checking its status in the
 * background. requestQrCode asks the server for the code, draws the returned text into a
 * black-and-white bitmap with ZXing, and passes a status URL to scheduleRefresh, which runs a
 * QrLoginPollTask on a single-thread scheduler. updateStatus switches the overlay between a loaded
 * state, a loading state and two error states. The refreshTimer field is shared by the scheduler,
 * the stop logic and updateStatus. Clicks go to the presenter or fetch the code again, and
 * detaching from the window stops polling.
 */
package com.fenterex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenterex.lib.http.Callback;
import com.fenterex.lib.utils.ToastUtil;
import com.olo0olo.C0892;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class QrCodeView extends BaseLayoutView<QrPresenter> implements View.OnClickListener {
    //默认有效期半天
    int expireSeconds = 43200;
    /**
     * Set through setPresenter; onClick uses it without a null check, so it must be set before the
     * back or close button can be tapped.
     */
    private QrPresenter presenter;
    final String expireHintFormat;
    final String expiredMessage;
    private final String loadingMessage;
    private final String timeoutMessage;
    private final String retryLabel;
    private final String cancelLabel;
    private final String errorPrefix;
    /**
     * When a status message ends with this text, updateStatus also shows the hint button.
     */
    final String successSuffix;
    /**
     * Holds the current poller. It stays non-null after it is shut down, and updateStatus reads a
     * non-null value as meaning polling has started, which decides whether the image is dimmed.
     */
    ScheduledExecutorService refreshTimer;

    private ImageView qrImage;
    private View backButton;
    private View closeButton;
    private TextView loadingText;
    private TextView expiredText;
    private TextView actionButton;
    private TextView statusText;
    private TextView hintButton;


    /**
     * Every label is read from resources once here, so later text changes need a new view.
     */
    public QrCodeView(Context context) {
        super(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        expireHintFormat = ResourceHelper.getString(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        expiredMessage = ResourceHelper.getString(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        errorPrefix = ResourceHelper.getString(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        ResourceHelper.getString(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        retryLabel = ResourceHelper.getString(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        loadingMessage = ResourceHelper.getString(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        timeoutMessage = ResourceHelper.getString(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        cancelLabel = ResourceHelper.getString(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        successSuffix = ResourceHelper.getString(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
    }

    @Override
    public void onClick(View v) {
        Animation cur = getAnimation();
        // Clicks are ignored while the view's own animation is still running, so a tap during a
        // transition does nothing.
        if (cur != null && !cur.hasEnded()) return;
        if (v == backButton) {
            presenter.onBackClick();
        } else if (v == closeButton) {
            presenter.onCloseClick();
        } else if (v == actionButton || v == hintButton) {
            // Fetches a fresh code, then shuts down whatever poller is running; a new poller
            // starts only when the new response succeeds.
            requestQrCode();
            stopRefresh();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this the scheduler thread would keep polling after the view leaves the screen.
        stopRefresh();
    }

    @Override
    public void setPresenter(QrPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * On success the expiry hint, the bitmap and a new poller are set up in that order; on an
     * error status only the overlay and a toast change, and the old image stays.
     */
    public void requestQrCode() {
        ServerApi.getInstance().requestUrl(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), new Callback() {
            @Override
            public void callback(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // A missing status field yields -1, which falls into the generic error branch;
                    // a missing message falls back to errorPrefix.
                    int statusCode = json.optInt(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), -1);
                    String message = json.optString(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), errorPrefix);
                    if (statusCode == 0) {
                        JSONObject data = json.getJSONObject(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                        // Defaults apply when the fields are absent: poll every 1000 ms for up to
                        // 300000 ms, which is five minutes, and keep the previous expiry.
                        long pollInterval = data.optLong(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), 1000L);
                        long pollDuration = data.optLong(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), 300000L);
                        expireSeconds = data.optInt(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), expireSeconds);
                        String qrContent = data.getString(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                        String statusUrl = data.getString(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));

                        // Seconds become hours, so the default 43200 gives 43200 / 3600 = 12.0
                        // before formatting.
                        double h = expireSeconds / 60.0 / 60.0;
                        String showExpire = new DecimalFormat(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})).format(h);
                        updateStatus(0, String.format(expireHintFormat, showExpire));

                        DecoderHolder holder = DecoderHolder.getInstance();
                        // Uses the view's measured size, so the bitmap matches the on-screen box
                        // once layout has run.
                        int width = qrImage.getMeasuredWidth();
                        int height = qrImage.getMeasuredHeight();
                        Map<EncodeHintType, Object> hints = Collections.singletonMap(EncodeHintType.CHARACTER_SET,
                                C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));

                        // If encoding fails the bitmap stays null, and setImageBitmap then shows
                        // no image while polling still starts.
                        Bitmap qrBitmap = null;
                        try {
                            BitMatrix qrMatrix = new QRCodeWriter().encode(qrContent, BarcodeFormat.QR_CODE, width, height, hints);
                            int matrixWidth = qrMatrix.getWidth();
                            int matrixHeight = qrMatrix.getHeight();
                            int[] pixels = new int[matrixWidth * matrixHeight];
                            int rowOffset;
                            for (int y = 0; y < matrixHeight; y++) {
                                // Pixels are stored row by row, so for a 300-wide matrix the
                                // module at x=5, y=2 lands at index 2*300+5 = 605.
                                rowOffset = y * matrixWidth;
                                for (int x = 0; x < matrixWidth; x++) {
                                    pixels[rowOffset + x] = qrMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
                                }
                            }
                            qrBitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
                            qrBitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        qrImage.setImageBitmap(qrBitmap);
                        scheduleRefresh(statusUrl, pollInterval, pollDuration);
                    } else if (statusCode == -1001) {
                        updateStatus(3, expiredMessage);
                    } else {
                        updateStatus(3, message);
                        ToastUtil.mctoast(context, message);
                    }
                } catch (JSONException error) {
                    // A malformed response only raises a toast; the overlay keeps its previous
                    // state.
                    ToastUtil.toast(context, errorPrefix + C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}) + error.getMessage());
                }
            }
        });
    }

    @Override
    public void initViews() {
        // Relies on initContext having looked up these views first, otherwise setOnClickListener
        // is called on null.
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        hintButton.setOnClickListener(this);
    }

    public void setPreviousPage(int page) {
        // Calls made before a presenter is attached are dropped.
        if (presenter != null) {
            presenter.setPreviousPage(page);
        }
    }

    @Override
    public void initContext(Context context) {
        qrImage = (ImageView) findViewById(ResourceHelper.getId(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        backButton = findViewById(ResourceHelper.getId(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        closeButton = findViewById(ResourceHelper.getId(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        loadingText = (TextView) findViewById(ResourceHelper.getId(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        expiredText = (TextView) findViewById(ResourceHelper.getId(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        actionButton = (TextView) findViewById(ResourceHelper.getId(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        statusText = (TextView) findViewById(ResourceHelper.getId(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        hintButton = (TextView) findViewById(ResourceHelper.getId(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
    }

    public void stopRefresh() {
        // The isShutdown check makes repeated calls harmless; shutdownNow also interrupts a check
        // that is already running.
        if (refreshTimer != null && !refreshTimer.isShutdown()) {
            refreshTimer.shutdownNow();
        }
    }

    /**
     * Static route into the private updater, so code outside the class can drive the overlay.
     */
    static void updateStatus(QrCodeView view, int status, CharSequence message) {
        view.updateStatus(status, message);
    }

    private void updateStatus(int status, CharSequence message) {
        // Every overlay widget is hidden first, so each state shows only the widgets it turns on
        // itself.
        loadingText.setVisibility(View.INVISIBLE);
        expiredText.setVisibility(View.INVISIBLE);
        actionButton.setVisibility(View.INVISIBLE);
        hintButton.setVisibility(View.INVISIBLE);
        switch (status) {
            case 0://loaded
                qrImage.setAlpha(1.0f);
                break;
            case 1://loading
                // The image is dimmed only after a poller has been created at least once; before
                // that the image stays at its current opacity.
                if (refreshTimer != null) {
                    qrImage.setAlpha(0.05f);
                }
                loadingText.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (refreshTimer != null) {
                    qrImage.setAlpha(0.05f);
                }
                expiredText.setVisibility(View.VISIBLE);
                expiredText.setText(loadingMessage);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText(retryLabel);
                break;
            case 3:
                if (refreshTimer != null) {
                    qrImage.setAlpha(0.05f);
                }
                expiredText.setVisibility(View.VISIBLE);
                expiredText.setText(timeoutMessage);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText(cancelLabel);
                break;
            // Unknown codes leave every overlay widget hidden and keep the previous status text.
            default:
                return;
        }
        statusText.setText(message);
        // Checked on each accepted status, so any message carrying the success suffix brings the
        // hint button back.
        if (message.toString().endsWith(successSuffix)) {
            hintButton.setVisibility(View.VISIBLE);
        }
    }

    private void scheduleRefresh(String statusUrl, long intervalMillis, long timeout) {
        // The start time is taken before the old poller is stopped and passed to the task together
        // with the timeout.
        long start = System.currentTimeMillis();
        if (refreshTimer != null && !refreshTimer.isShutdown()) {
            refreshTimer.shutdownNow();
        }
        // A fresh executor is needed because a shut-down one cannot accept new tasks.
        refreshTimer = Executors.newSingleThreadScheduledExecutor();
        Runnable checker = new QrLoginPollTask(this, statusUrl, start, timeout);
        // An initial delay of zero makes the first check run at once; the fixed delay counts from
        // the end of one run to the start of the next.
        refreshTimer.scheduleWithFixedDelay(checker, 0, intervalMillis, TimeUnit.MILLISECONDS);
    }
}
