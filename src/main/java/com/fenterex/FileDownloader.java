/*
 * Downloads one URL to a local file on a background thread and reports each stage to a listener on
 * the Android main thread. start resumes from the bytes already in the file, restart discards them
 * and begins again, and stop requests cancellation. The worker job talks to the caller only
 * through a volatile cancel flag and through Handler messages: 3 for start, 0 for progress, 1 for
 * complete, 2 for error and 4 for stop. The handler turns each message into a DownloadListener
 * callback. At most one download job per instance is meant to run; a second start while one is
 * running is reported as an error.
 */
package com.fenterex;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.codec.StringDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class FileDownloader {
    /**
     * A cached pool gives each submitted job its own thread when needed, so the wait task that
     * restart submits can block while the download job still runs.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final String url;
    private final String filePath;
    private final DownloadListener listener;
    /**
     * The current download job; start, restart and stopInternal check whether it is still running.
     */
    private Future<?> downloadTask;
    /**
     * The pending task that waits for a cancelled download to end before restarting; only one may
     * be pending at a time.
     */
    private Future<?> waitTask;
    /**
     * Written by the caller's thread and read by the worker between chunks, hence volatile; start
     * and restart clear it before submitting a new job.
     */
    private volatile boolean cancelled;
    /**
     * When true the job ignores existing file contents and truncates the file; set before submit,
     * which makes it visible to the worker thread.
     */
    private boolean overwrite;
    /**
     * Bound to the main looper, so every listener callback runs on the UI thread whatever thread
     * posted the message.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The progress message carries the percentage in its data bundle and the byte
                    // count boxed as a Long in obj.
                    FileDownloader.this.listener.onProgress(msg.getData().getFloat(StringDecoder.decode(new byte[]{}, new byte[]{})), (Long) msg.obj);
                    break;
                case 1:
                    FileDownloader.this.listener.onComplete(((File) msg.obj));
                    break;
                case 2:
                    FileDownloader.this.listener.onError((Exception) msg.obj);
                    break;
                case 3:
                    Bundle bundle = msg.getData();
                    // Passes the two longs of the bundle to onStart as total size and bytes
                    // already present.
                    FileDownloader.this.listener.onStart(bundle.getLong(StringDecoder.decode(new byte[]{}, new byte[]{})), bundle.getLong(StringDecoder.decode(new byte[]{}, new byte[]{})));
                    break;
                case 4:
                    FileDownloader.this.listener.onStop();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Minimum gap in milliseconds between progress messages, compared against wall-clock time.
     */
    public int progressInterval = 888;
    /**
     * Starts at zero, so the first chunk read always passes the interval check and posts progress.
     */
    private long lastProgressTime = 0;

    /**
     * Only stores its arguments; nothing runs until start or restart is called.
     */
    public FileDownloader(Context context, String url, String filePath, DownloadListener listener) {
        this.url = url;
        this.filePath = filePath;
        this.listener = listener;
    }

    /**
     * With a running job it only raises the flag; the job itself posts the stop message when it
     * sees the flag after its next read. With no running job it posts stop at once, unless
     * noNotification is set, as restart sets it.
     */
    private void stopInternal(boolean noNotification) {
        if (null != downloadTask && !downloadTask.isDone()) {
            cancelled = true;
        }else if(!noNotification){
            handler.sendEmptyMessage(4);
        }
    }
    /**
     * Shared by start and restart; which one called it is known only from the overwrite flag.
     */
    private final Runnable downloadJob = new Runnable() {
        @Override
        public void run() {
            long downloaded = 0L;
            File file = new File(FileDownloader.this.filePath);
            HttpURLConnection connection = null;
            FileOutputStream outputStream = null;
            // Resume point: for a 500 byte file on disk, downloaded starts at 500.
            if (!overwrite && file.exists()) {
                downloaded = file.length();
            }
            try {
                // Proxy.NO_PROXY makes the connection bypass the system proxy settings.
                connection = (HttpURLConnection) new URL(FileDownloader.this.url).openConnection(Proxy.NO_PROXY);
                connection.setRequestMethod(StringDecoder.decode(new byte[]{(byte) 0xbd, (byte) 0x90, (byte) 0xae}, new byte[]{}));
                // A stalled connect or read throws after 10 seconds and reaches the catch below as
                // an error.
                connection.setReadTimeout(10000);
                connection.setConnectTimeout(10000);
                connection.setRequestProperty(StringDecoder.decode(new byte[]{(byte) 0x9d, (byte) 0x26, (byte) 0xb0, (byte) 0x27, (byte) 0xbb, (byte) 0x2a, (byte) 0xaa, (byte) 0x20, (byte) 0xb1, (byte) 0x27}, new byte[]{}), StringDecoder.decode(new byte[]{(byte) 0x1c, (byte) 0xb2, (byte) 0x32, (byte) 0xa7, (byte) 0x7a, (byte) 0x96, (byte) 0x3b, (byte) 0xbe, (byte) 0x21, (byte) 0xb2}, new byte[]{}));
                // Only when resuming is a request property added, built from the byte count
                // already on disk.
                if (downloaded > 0 && !overwrite) {
                    connection.setRequestProperty(StringDecoder.decode(new byte[]{(byte) 0xf9, (byte) 0xba, (byte) 0xc5, (byte) 0xbc, (byte) 0xce}, new byte[]{}),
                            StringDecoder.decode(new byte[]{(byte) 0x99, (byte) 0x80, (byte) 0x8f, (byte) 0x9c, (byte) 0x88, (byte) 0xc4}, new byte[]{}) + downloaded + StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                if (!file.getParentFile().isDirectory()) {
                    file.getParentFile().mkdirs();
                }
                if (!file.exists()) {
                    file.createNewFile();
                }
                long fileLength;
                // getContentLengthLong needs API 24; the older int method returns -1 for unknown
                // lengths or those above Integer.MAX_VALUE.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    fileLength = connection.getContentLength();
                } else {
                    fileLength = connection.getContentLengthLong();
                }
                // A reported length of zero ends the job as complete without reading the body or
                // checking the status.
                if (fileLength == 0) {
                    connection.disconnect();
                    Message message = Message.obtain(FileDownloader.this.handler);
                    message.what = 1;
                    message.obj = file;
                    FileDownloader.this.handler.sendMessage(message);
                    connection.disconnect();
                    return;
                }
                // A plain 200 means the server sent the whole file, so the existing bytes are
                // dropped and the file is rewritten from the start.
                if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
                    downloaded = 0;
                }
                // Example: 500 bytes on disk and a 206 reply with length 1500 give a total of
                // 2000; an unknown length of -1 stays -1.
                long totalLength = fileLength < 0 ? -1 : fileLength + downloaded;
                // Append only when resuming. Otherwise the stream truncates the file here, before
                // the status check below.
                boolean append = downloaded > 0;
                outputStream = new FileOutputStream(file, append);
                // Only 200 and 206 are read. Any other status is reported as an error whose
                // message is the status code.
                if (HttpURLConnection.HTTP_OK == connection.getResponseCode() || HttpURLConnection.HTTP_PARTIAL == connection.getResponseCode()) {
                    Message message = Message.obtain(FileDownloader.this.handler);
                    message.what = 3;
                    Bundle bundle = new Bundle();
                    bundle.putLong(StringDecoder.decode(new byte[]{(byte) 0xfe, (byte) 0x55, (byte) 0xf4, (byte) 0x59, (byte) 0xd4, (byte) 0x59, (byte) 0xf6, (byte) 0x5b, (byte) 0xec, (byte) 0x54}, new byte[]{}), totalLength);
                    bundle.putLong(StringDecoder.decode(new byte[]{(byte) 0x6d, (byte) 0xa0, (byte) 0x7c, (byte) 0xa7, (byte) 0x6b, (byte) 0xbb, (byte) 0x7a, (byte) 0x86, (byte) 0x67, (byte) 0xaf, (byte) 0x6b}, new byte[]{}), downloaded);
                    message.setData(bundle);
                    FileDownloader.this.handler.sendMessage(message);
                    InputStream stream = connection.getInputStream();
                    byte[] buff = new byte[1024];
                    int len;
                    while ((len = stream.read(buff)) != -1) {
                        // Checked after each successful read, so cancellation takes effect within
                        // one 1024 byte chunk.
                        if (cancelled) {
                            stream.close();
                            outputStream.close();
                            connection.disconnect();
                            handler.sendEmptyMessage(4);
                            return;
                        }
                        outputStream.write(buff, 0, len);
                        downloaded += len;
                        long time = System.currentTimeMillis() - lastProgressTime;
                        // Progress needs a known total and is throttled by progressInterval,
                        // except the final chunk, which is always reported.
                        if (totalLength > 0 && (time > progressInterval || downloaded == totalLength)) {
                            Message progressMessage = Message.obtain(FileDownloader.this.handler);
                            progressMessage.what = 0;
                            // Example: 1000 of 2000 bytes gives 50.0.
                            progressMessage.getData().putFloat(StringDecoder.decode(new byte[]{(byte) 0x34, (byte) 0xd9, (byte) 0x2b, (byte) 0xcc, (byte) 0x36, (byte) 0xce, (byte) 0x37, (byte) 0xd8}, new byte[]{}), (downloaded * 100f) / totalLength);
                            progressMessage.obj = downloaded;
                            FileDownloader.this.handler.sendMessage(progressMessage);
                            lastProgressTime = System.currentTimeMillis();
                        }
                    }
                    stream.close();
                    outputStream.close();
                    // A short body, such as a stream ending at 1800 of 2000, is an error, but
                    // those bytes stay in the file for a later start to resume from.
                    if (downloaded == totalLength || totalLength < 0) {
                        Message doneMessage = Message.obtain(FileDownloader.this.handler);
                        doneMessage.what = 1;
                        doneMessage.obj = file;
                        FileDownloader.this.handler.sendMessage(doneMessage);
                    } else {
                        Message failMessage = Message.obtain(FileDownloader.this.handler);
                        failMessage.what = 2;
                        failMessage.obj = new Exception(StringDecoder.decode(new byte[]{(byte) 0x82, (byte) 0x82, (byte) 0x93, (byte) 0x85, (byte) 0x84, (byte) 0x99, (byte) 0x95, (byte) 0xa4, (byte) 0x88, (byte) 0x8d, (byte) 0x84, (byte) 0xd7, (byte) 0xc0, (byte) 0xca, (byte) 0xc1, (byte) 0x94, (byte) 0x8e, (byte) 0x99, (byte) 0x95, (byte) 0x92, (byte) 0x8f, (byte) 0x83, (byte) 0xad, (byte) 0x92, (byte) 0x8f, (byte) 0x90, (byte) 0x95, (byte) 0x9f}, new byte[]{}));
                        FileDownloader.this.handler.sendMessage(failMessage);
                    }
                } else {
                    Message message = Message.obtain(FileDownloader.this.handler);
                    message.what = 2;
                    message.obj = new Exception(connection.getResponseCode() + "");
                    FileDownloader.this.handler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Message message = Message.obtain(FileDownloader.this.handler);
                message.what = 2;
                message.obj = e;
                FileDownloader.this.handler.sendMessage(message);
            } finally {
                if (null != connection) {
                    connection.disconnect();
                }
                if (null != outputStream) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Resumes from whatever the file already holds, since overwrite is cleared.
     */
    public void start() {
        // A job that is still running is not touched; the caller receives an error instead.
        if (null != downloadTask && !downloadTask.isDone()) {
            Message message = Message.obtain(FileDownloader.this.handler);
            message.what = 2;
            message.obj = new RuntimeException(StringDecoder.decode(new byte[]{}, new byte[]{}));
            FileDownloader.this.handler.sendMessage(message);
        } else {
            cancelled = false;
            overwrite = false;
            downloadTask = executor.submit(downloadJob);
        }
    }

    public void restart() {
        // Cancels any running job without posting a stop message.
        stopInternal(true);
        if (null != downloadTask && !downloadTask.isDone()) {
            // If a wait task is already pending, a second restart request is reported as an error.
            if (null != waitTask && !waitTask.isDone()) {
                Message message = Message.obtain(FileDownloader.this.handler);
                message.what = 2;
                message.obj = new RuntimeException(StringDecoder.decode(new byte[]{}, new byte[]{}));
                FileDownloader.this.handler.sendMessage(message);
            } else {
                // Waits for the running download to finish, then restarts it.
                waitTask = executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Blocks until the cancelled job returns. Its own failure is only
                            // printed, since the restart follows either way.
                            downloadTask.get();
                        } catch (InterruptedException | ExecutionException e) {
                            e.printStackTrace();
                        }
                        // Once the job reports done, calls restart again. With no running job it
                        // now takes the branch that starts a fresh overwrite download.
                        while (true) {
                            if (!downloadTask.isDone()) {
                            } else {
                                restart();
                                break;
                            }
                        }
                    }
                });
            }
        } else {
            // Nothing is running, so a new job starts at once and overwrites the file from byte
            // zero.
            cancelled = false;
            overwrite = true;
            downloadTask = executor.submit(downloadJob);
        }
    }

    /**
     * Posts a stop message itself only when no download is running; otherwise the job posts it
     * when it notices the flag.
     */
    public void stop() {
        stopInternal(false);
    }

    /**
     * Every method is invoked on the main thread through the handler.
     */
    public interface DownloadListener {
        void onStart(long size, long downloaded);

        void onProgress(float percent , long downloaded);

        void onComplete(File file);

        void onError(Exception e);

        void onStop();
    }
}
