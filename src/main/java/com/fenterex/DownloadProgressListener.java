/*
 * Turns FileDownloader events into updates of one DownloadDialog. The progress button gets a
 * percentage and a state text, and progress events also refresh a notification through the
 * dialog's notifier. Only the completion notification carries an intent, the install intent built
 * for the finished file. onStart and onStop touch only the button.
 */
package com.fenterex;

import android.content.Context;
import android.content.Intent;

import java.io.File;

/**
 * Shows the update's download in the dialog's button and in a notification. A finished file's length is kept in
 * ApkInstaller's prefs under the file's name, which is how ApkInstaller.checkUpdate knows the file as downloaded;
 * the button then offers the install and the notification opens it.
 */
class DownloadProgressListener implements FileDownloader.DownloadListener {
    private final DownloadDialog dialog;

    DownloadProgressListener(DownloadDialog dialog) {
        this.dialog = dialog;
    }

    private void notifyProgress(int percent, Intent intent) {
        dialog.notifier.showNotification(String.format(dialog.progressFormat, ApkInstaller.updateMode),
                dialog.progressPrefix + percent + dialog.progressSuffix, percent, intent);
    }

    @Override
    public void onStart(long size, long downloaded) {
        // A zero size shows 0 instead of dividing by zero; e.g. a resumed download with 2,000 of
        // 8,000 bytes already fetched starts the bar at 25.
        dialog.progressButton.setProgress(size > 0 ? downloaded * 100f / size : 0f);
        dialog.progressButton.setStateText(1, dialog.waitingText);
    }

    @Override
    public void onProgress(float percent, long downloaded) {
        dialog.progressButton.setProgress(percent);
        // The float percent is cut to an int for the text and the notification, so 99.9 reads 99
        // until onComplete sets 100.
        dialog.progressButton.setStateText(1, dialog.progressPrefix + (int) percent + dialog.progressSuffix);
        notifyProgress((int) percent, null);
    }

    @Override
    public void onComplete(File file) {
        // The length is saved under the file's bare name before the button switches to the install
        // state.
        dialog.getContext().getSharedPreferences(ApkInstaller.preferenceName, Context.MODE_PRIVATE).edit()
                .putLong(file.getName(), file.length()).apply();
        dialog.alreadyDownloaded = true;
        dialog.progressButton.setProgress(100f);
        dialog.progressButton.setStateText(4, dialog.pendingText);
        notifyProgress(100, ApkInstaller.buildInstallIntent(dialog.getContext().getApplicationContext(), file));
    }

    @Override
    public void onError(Exception e) {
        // Only the button changes; the last progress notification stays as it was.
        dialog.progressButton.setStateText(5, dialog.failureText);
    }

    @Override
    public void onStop() {
        dialog.progressButton.setStateText(3, dialog.preparingText);
    }
}
