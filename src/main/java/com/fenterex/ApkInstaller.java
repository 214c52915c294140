/*
 * Offers an app update and installs the downloaded package. checkUpdate copies fields from a JSON
 * object into static fields, picks a file name under the provider's storage root, treats the file
 * as already downloaded when its length equals the one stored in preferences, and opens a
 * DownloadDialog. installApk reads expectedMd5 from those shared fields, so a hash check only
 * happens after checkUpdate has stored a non-empty hash. The file is hashed through ThreadPool,
 * then the install screen is started and the callback gets the outcome.
 */
package com.fenterex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenterex.lib.utils.fileprovider.LSUpdateProvider;
import com.decoder.StringDecoder;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public class ApkInstaller {
    /**
     * Name of the preferences file in which checkUpdate looks up a stored length for each APK
     * name.
     */
    public static final String preferenceName = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Static and shared by every caller, so each checkUpdate call overwrites what the previous one
     * stored.
     */
    public static String expectedMd5, downloadUrl, targetVersion,  updateMode, updateTitle;

    /**
     * Receives true once the install screen has been started, false when the file is missing or
     * fails the hash check.
     */
    public interface InstallCallback {
        void onInstallResult(boolean success);
    }

    public static void installApk(Context context, File apkFile, @NonNull InstallCallback installCallback) {
        if (apkFile != null && apkFile.isFile()) {
            // A null or empty hash skips verification, and the install screen starts at once on
            // the calling thread.
            if (!TextUtils.isEmpty(expectedMd5)) {
                // The file goes in as the task argument, and doInBackground hands onPostExecute a
                // three-element array of {ok, message, file}.
                ThreadPool.execute(new ThreadPool.Task() {
                    @Override
                    protected Object doInBackground(Object file) {
                        File apkFile = (File) file;
                        boolean ok;
                        String eInfo = null;
                        // a file whose hash does not match is deleted
                        if (expectedMd5.equalsIgnoreCase(DeviceInfoUtils.hashFile(apkFile))) {
                            ok = true;
                        } else {
                            ok = false;
                            eInfo = StringDecoder.decode(new byte[]{}, new byte[]{});
                            apkFile.delete();
                        }
                        return new Object[]{ok, eInfo, apkFile};
                    }

                    @Override
                    protected void onPostExecute(Object results) {
                        // rs[1] holds a message only on failure; rs[2] is the same file that was
                        // hashed.
                        Object[] rs = (Object[]) results;
                        boolean result = (boolean) rs[0];
                        if (result) {
                            context.startActivity(buildInstallIntent(context, (File) rs[2]));
                        } else {
                            Toast.makeText(context, (String) rs[1], Toast.LENGTH_LONG).show();
                        }
                        installCallback.onInstallResult(result);
                    }
                }, apkFile);
            } else {
                context.startActivity(buildInstallIntent(context, apkFile));
                installCallback.onInstallResult(true);
            }
        } else {
            // Reached when apkFile is null or is not a regular file, for example a directory or a
            // missing path.
            Toast.makeText(context, StringDecoder.decode(new byte[]{}, new byte[]{}),
                    Toast.LENGTH_LONG).show();
            installCallback.onInstallResult(false);
        }

    }

    public static void checkUpdate(Context context, JSONObject data) {
        // Null data leaves every static field as it was.
        if (null == data) return;
        updateTitle = data.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        expectedMd5 = data.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        downloadUrl = data.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        targetVersion = data.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // An empty target version means no update is offered: no dialog opens, login is not held,
        // and only updateMode is refreshed.
        if (!targetVersion.isEmpty()) {
            // tryQuietLogin checks this flag and skips the automatic login while an update is
            // pending.
            SdkConfig.loginHeldForUpdate = true;
            boolean force = StringDecoder.decode(new byte[]{}, new byte[]{}).equals(targetVersion);
            String title = updateTitle;
            String path = downloadUrl;
            String apkName = null;
            // The name comes from the URL only when this decoded constant is non-empty.
            if (!TextUtils.isEmpty(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                // Keeps the text after the last separator; when the separator is absent,
                // lastIndexOf gives -1, so +1 makes it 0 and the whole URL is kept.
                apkName = path.substring(path.lastIndexOf(StringDecoder.decode(new byte[]{}, new byte[]{})) + 1);
                // A URL ending in the separator gives an empty name, which falls back to the refer
                // value plus a fixed suffix.
                if (!(!TextUtils.isEmpty(apkName))) {
                    apkName = SdkConfig.getRefer(context) + StringDecoder.decode(new byte[]{}, new byte[]{107, -91});
                } else if (!(apkName.contains(StringDecoder.decode(new byte[]{}, new byte[]{})))) {
                    apkName += StringDecoder.decode(new byte[]{}, new byte[]{-35, -3});
                }
            }
            File storageRoot = new File(String.valueOf(LSUpdateProvider.getStorageRoot(context)));
            File apkFile = new File(LSUpdateProvider.getStorageRoot(context), apkName);
            // A name whose canonical path falls outside the storage root is replaced with the same
            // refer-based fallback name.
            if (!isInsideFolder(storageRoot, apkFile)) {
                apkName = SdkConfig.getRefer(context) + StringDecoder.decode(new byte[]{}, new byte[]{107, -91});
                apkFile = new File(LSUpdateProvider.getStorageRoot(context), apkName);
            }
            apkFile.toString();

            // the file counts as downloaded when its length matches the stored one
            boolean downloaded = false;
            // A missing file is never treated as downloaded; an absent preference entry reads as
            // 0, so only an empty file matches it.
            if (apkFile.exists()) {
                SharedPreferences sp = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
                long length = sp.getLong(apkName, 0);
                if (length == apkFile.length()) downloaded = true;
            }
            new DownloadDialog(context, force, title, path, downloaded, apkFile).show();
        }
        // Read whether or not an update was offered.
        updateMode = data.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Canonical paths resolve "." and ".." segments and symbolic links before the comparison. The
     * trailing separator stops a sibling such as "/a/bc/x" from passing for folder "/a/b". Any
     * IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String folderPath = folder.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    public static Intent buildInstallIntent(Context context, File apkFile) {
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
        Uri uri;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = LSUpdateProvider.getUriForFile(context, apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, StringDecoder.decode(new byte[]{}, new byte[]{}));
        return intent;
    }
}
