/*
 * Renders a View into a bitmap on the thread that runs this task, then passes the bitmap to the
 * disk I/O executor. That executor writes it as a PNG under the app's external pictures directory,
 * registers the file with the media store and sends a broadcast carrying the file's URI. Capture
 * must finish before the write is queued, and the bitmap is handed over only through the final
 * local.
 */
package com.fenterex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.decoder.StringDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class CaptureTask implements Runnable {
    final View view;
    final Context context;

    CaptureTask(View view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void run() {
        Bitmap bitmap;
        try {
            // On API 26 and later the view draws straight into a new bitmap; older versions copy
            // the drawing cache instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A view not yet laid out has zero width or height, which makes createBitmap
                // throw, so the catch below ends the task.
                bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                        Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(bitmap);
                view.draw(canvas);
            } else {
                view.setDrawingCacheEnabled(true);
                Bitmap cached = view.getDrawingCache();
                // Copy the cached bitmap because destroyDrawingCache on the next line releases the
                // original.
                bitmap = Bitmap.createBitmap(cached);
                view.destroyDrawingCache();
                view.setDrawingCacheEnabled(false);
            }
        } catch (Exception e) {
            // Any capture failure silently drops the screenshot; nothing is queued for writing.
            return;
        }
        final Bitmap capturedBitmap = bitmap;

        ThreadPool.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                // getExternalFilesDir returns null when shared storage is unavailable, in which
                // case nothing is written.
                if (dir != null && (dir.isDirectory() || dir.mkdirs())) {
                    // The file name is the current time formatted with the decoded pattern,
                    // followed by a decoded suffix.
                    String timestamp = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, new byte[]{}), Locale.getDefault()).format(new Date());
                    String fileName = timestamp + StringDecoder.decode(new byte[]{}, new byte[]{});
                    File file = new File(dir, fileName);

                    try {
                        FileOutputStream stream = new FileOutputStream(file);
                        try {
                            capturedBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            stream.flush();
                            // The bitmap is recycled once compressed, so it must not be touched
                            // after this point.
                            capturedBitmap.recycle();

                            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                                    file.getAbsolutePath(), fileName, null);

                            Intent broadcast = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                    Uri.fromFile(file));
                            context.sendBroadcast(broadcast);
                        } catch (Throwable t) {
                            // Close the stream on any failure, ignoring close errors so the
                            // original throwable is the one rethrown.
                            try {
                                stream.close();
                            } catch (Throwable ignored) {
                            }
                            throw t;
                        }
                        stream.close();
                    } catch (Exception e) {
                        // Failures in opening, writing, media store insertion or broadcasting are
                        // only printed.
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
