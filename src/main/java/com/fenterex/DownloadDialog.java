/*
 * The dialog shows an HTML message above one progress button that drives a FileDownloader for the
 * target file and then hands the finished file to ApkInstaller. The button's integer state picks
 * what a tap does in handleButtonState (start, pause, resume, install or restart), and each branch
 * sets the next state. onCreate builds the views and the downloader. It then either marks the file
 * as ready, posting a notification that carries an install intent, or starts fetchFileSize, which
 * reads the file length on a background thread and puts the formatted size on the idle label. When
 * mandatory is false, a close view is added and the dialog can be cancelled; detaching the dialog
 * stops the download.
 */
package com.fenterex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.utils.ToastUtil;
import com.fenterex.lib.views.weidgets.progress_button.AnimButtonLayout;
import com.fenterex.lib.views.weidgets.ProgressView;
import com.strings.StringDecoder;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.text.DecimalFormat;

public class DownloadDialog extends Dialog implements View.OnClickListener {
    /**
     * Text for the toast in onClick's branch where mandatory is true.
     */
    private final String closeWarningText;
    final Context context;
    /**
     * Stays null unless the dialog is cancelable; onClick compares views by reference, so a null
     * here matches no view.
     */
    @Nullable
    private ImageView closeButton;
    /**
     * Its state drives every tap: 0 idle, 1 downloading, 2 set while an install runs, 3 paused, 4
     * file ready, 5 install failed.
     */
    AnimButtonLayout progressButton;
    /**
     * When true, the dialog cannot be cancelled, no close view is added, and onDetachedFromWindow
     * leaves SdkConfig.loginHeldForUpdate unchanged.
     */
    private final boolean mandatory;
    /**
     * Cached formatted size. It is written on the background thread in fetchFileSize, and an empty
     * value means the size still has to be fetched.
     */
    String fileSizeText;
    private final DecimalFormat sizeFormat;
    private final String message;
    private final String downloadUrl;
    /**
     * Chooses in onCreate whether the button starts in state 4 or state 0.
     */
    boolean alreadyDownloaded;
    private final String successText;
    final String idleText;
    final String waitingText;
    final String failureText;
    final String progressPrefix;
    final String pendingText;
    private final String downloadingText;
    private RelativeLayout rootLayout;
    private TextView messageView;
    final String progressFormat;
    final String progressSuffix;
    final String preparingText;
    File targetFile;
    NotificationHelper notifier;
    /**
     * Created in onCreate, so handleButtonState and onDetachedFromWindow depend on onCreate having
     * run.
     */
    FileDownloader downloadTask;
    //是否提醒移动网络
    boolean checkNetwork = true;
    /**
     * Counts install taps in state 4: the first tap installs, and the next one shows the choice
     * dialog and resets the count.
     */
    private int retryCount = 0;

    /**
     * Only stores arguments and resolves the theme and every label by resource name up front, so
     * later state changes reuse these strings.
     */
    public DownloadDialog(Context context, boolean mandatory, String message,  String downloadUrl, boolean alreadyDownloaded, File targetFile) {
        super(context, ResourceHelper.getStyle(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        // One pattern formats the number for every unit in formatSize.
        sizeFormat = new DecimalFormat(StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.context = context;
        this.mandatory = mandatory;
        this.message = message;
        this.downloadUrl = downloadUrl;
        this.alreadyDownloaded = alreadyDownloaded;
        this.targetFile = targetFile;

        this.successText = ResourceHelper.getString(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.idleText = ResourceHelper.getString(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.waitingText = ResourceHelper.getString(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.failureText = ResourceHelper.getString(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.progressPrefix = ResourceHelper.getString(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.pendingText = ResourceHelper.getString(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.downloadingText = ResourceHelper.getString(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.progressFormat = ResourceHelper.getString(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.progressSuffix = ResourceHelper.getString(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.preparingText = ResourceHelper.getString(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.closeWarningText = ResourceHelper.getString(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent and kept in rootLayout, so the close view can later be added to
        // the same root.
        rootLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(ResourceHelper.getLayout(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})), null, false);
        progressButton = (AnimButtonLayout) rootLayout.findViewById(ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        messageView = (TextView) rootLayout.findViewById(ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        messageView.setTextIsSelectable(true);
        progressButton.setOnClickListener(this);
        notifier = new NotificationHelper(getContext());
        // Needs a non-null targetFile, and progress is reported back through a listener bound to
        // this dialog.
        downloadTask = new FileDownloader(this.getContext(), this.downloadUrl, this.targetFile.getAbsolutePath(), new DownloadProgressListener(this));
        // A touch outside never dismisses the dialog, even when it is cancelable; the back key is
        // governed by setCancelable below.
        setCanceledOnTouchOutside(false);
        // Android N and later take the explicit legacy flag; older releases only have the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            messageView.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
        } else {
            messageView.setText(Html.fromHtml(message));
        }

        setContentView(rootLayout);

        //依据是否已下载，显示不同的按钮状态
        if (alreadyDownloaded) {
            // The file is already present, so the button goes straight to the install state and
            // the notification shows full progress with an install intent.
            progressButton.setStateText(4, successText);
            notifier.showNotification(String.format(progressFormat, ApkInstaller.updateMode), progressPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + progressSuffix, 100, ApkInstaller.buildInstallIntent(getContext().getApplicationContext(), targetFile));
        } else {
            //未下载，显示下载按钮并获取文件大小
            progressButton.setStateText(0, idleText);
            // fetchFileSize only acts in state 0, so it must follow the setStateText call that
            // sets that state.
            fetchFileSize();
        }

        boolean cancelable = !mandatory;
        setCancelable(cancelable);

        if (cancelable) {
            // The close view sits in the top end corner, with 4 dp of padding converted to pixels.
            closeButton = new ImageView(getContext());
            closeButton.setImageResource(ResourceHelper.getDrawableId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
            int padding = ProgressView.dpToPx(getContext(), 4.0F);
            closeButton.setPadding(padding, padding, padding, padding);
            closeButton.setOnClickListener(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            rootLayout.addView(closeButton, params);
        }

    }


    //状态切换
    private void handleButtonState() {
        int state = progressButton.getState();
        switch (state) {
            //准备下载
            case 0:
                // The network type is compared with a fixed name, and any other value opens a
                // confirmation first. Confirming clears checkNetwork, so later starts from state 0
                // skip the prompt.
                if (checkNetwork){
                    //提示移动网络
                    String networkType= CoreData.getInstance().getNetworkType();
                    if (!StringDecoder.decode(new byte[]{}, new byte[]{}).equals(networkType)) {
                        final ConfirmDialog dialog = new ConfirmDialog(context);
                        dialog.show();
                        dialog.setListener(new DialogHost.ConfirmDialogListener(new DialogHost(new DialogHost.Callback() {
                            @Override
                            public void onConfirm() {
                                checkNetwork = false;
                                downloadTask.start();
                            }
                        })));
                    } else {
                        //直接下载
                        downloadTask.start();
                    }
                } else {
                    //直接下载
                    downloadTask.start();
                }
                // Every path through case 0 ends with the button in state 1.
                progressButton.setStateText(1, StringDecoder.decode(new byte[]{}, new byte[]{-111, 3}));
                break;
            //取消下载
            case 1:
                // Stopping leaves the button in state 3, so the next tap resumes with start.
                downloadTask.stop();
                progressButton.setStateText(3, preparingText);
                break;
            case 2: {
                // A tap during an install only reasserts state 2 and returns without a further
                // change.
                progressButton.setState(2);
                return;
            }
            //继续下载
            case 3:
                downloadTask.start();
                progressButton.setStateText(1, StringDecoder.decode(new byte[]{}, new byte[]{35, -50}));
                break;
            //安装
            case 4: {
                // Post-increment trace: with a count of 0 the test is 0 < 1, so the install runs
                // and the count becomes 1. The next tap sees 1 < 1, takes the else branch and
                // resets the count to 0.
                if (retryCount++ < 1){
                    // Disabled so that no second tap arrives during the install; the callback
                    // re-enables the button for either result.
                    progressButton.setEnabled(false);
                    progressButton.setStateText(2, downloadingText);
                    ApkInstaller.installApk(context,targetFile,new ApkInstaller.InstallCallback() {
                        @Override
                        public void onInstallResult(boolean success) {
                            //在这里处理安装结果
                            if (success){
                                progressButton.setStateText(4, successText);
                            }else {
                                //下载完成,安装失败
                                progressButton.setStateText(5, failureText);
                            }
                            progressButton.setEnabled(true);
                        }
                    });
                }else {//计数规则重置
                    retryCount=0;
                    AlertDialog dialog = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth)
                            .setMessage(StringDecoder.decode(new byte[]{}, new byte[]{}))
                            .setPositiveButton(successText, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Re-enters handleButtonState with retryCount back at 0, so
                                    // this choice installs again.
                                    handleButtonState();
                                }
                            }).setNegativeButton(failureText, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Clears the shown progress before the download restarts from
                                    // scratch in state 1.
                                    progressButton.setProgress(0.0f);
                                    downloadTask.restart();
                                    progressButton.setStateText(1, StringDecoder.decode(new byte[]{}, new byte[]{}));
                                }
                            }).create();
                    // The choice dialog must be answered with a button.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            }
            break;
            //重新下载
            case 5: {
                // Same reset as the negative button in case 4: progress cleared, download
                // restarted, state 1.
                progressButton.setProgress(0.0f);
                downloadTask.restart();
                progressButton.setStateText(1, StringDecoder.decode(new byte[]{}, new byte[]{77, -25}));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // closeButton may be null, in which case this test never matches and only the progress
        // button is handled.
        if (v == closeButton) {
            if (mandatory) {
                ToastUtil.mctoast(context, closeWarningText, 0L);
            } else {
                cancel();
            }

        } else if (v == progressButton) {
            handleButtonState();
        }
    }

    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only an optional update releases the held login flag, while the download is stopped on
        // every detach, including after cancel().
        if (!this.mandatory) {
            SdkConfig.loginHeldForUpdate = false;
        }
        this.downloadTask.stop();
    }

    public void fetchFileSize() {
        // Runs in two passes. The first call, with no cached size, starts a thread that stores the
        // size and calls this method again, and the second call posts the label change to the UI
        // thread. The state 0 check keeps the label from being overwritten once a download has
        // begun.
        if (this.progressButton != null && this.progressButton.getState() == 0) {
            if (TextUtils.isEmpty(this.fileSizeText)) {
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            HttpURLConnection connection = (HttpURLConnection) new URL(DownloadDialog.this.downloadUrl).openConnection(Proxy.NO_PROXY);
                            connection.setRequestMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            // Ten second limits for both connect and read.
                            connection.setReadTimeout(10000);
                            connection.setConnectTimeout(10000);
                            long length;
                            // The long form on N and later holds lengths above the int range; the
                            // int form is used before that.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                length = connection.getContentLengthLong();
                            } else {
                                length = connection.getContentLength();
                            }
                            DownloadDialog.this.fileSizeText = DownloadDialog.this.formatSize(length);
                            connection.disconnect();
                            // Recursion into the else branch so that the label is updated through
                            // progressButton.post instead of from this thread.
                            DownloadDialog.this.fetchFileSize();
                        } catch (Exception e) {
                        }

                    }
                }).start();
            } else {
                DownloadDialog.this.progressButton.post(new Runnable() {
                    public void run() {
                        DownloadDialog.this.progressButton.setStateText(DownloadDialog.this.idleText + StringDecoder.decode(new byte[]{}, new byte[]{})
                                + DownloadDialog.this.fileSizeText + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                });
            }

        }
    }

    public String formatSize(long bytes) {
        // Thresholds are 1 MiB and 1 GiB. For example, 512,000 bytes is below 1,048,576, so it is
        // shown as 500 in kilobyte units. 5,242,880 bytes falls between the thresholds, so it is
        // shown as 5 in megabyte units. A unit suffix is appended after the number.
        return bytes < 1048576L ? this.sizeFormat.format(bytes / 1024.0) + StringDecoder.decode(new byte[]{-83, -97}, new byte[]{35, 26}) : (bytes < 1073741824L ? this.sizeFormat.format(bytes / 1048576.0) + StringDecoder.decode(new byte[]{-75, -8}, new byte[]{70, 8}) : this.sizeFormat.format(bytes / 1.073741824E9) + StringDecoder.decode(new byte[]{4, -31}, new byte[]{93, -67}));
    }

}
