/*
 * Unlike Glide, nothing is cached and the context's lifecycle is ignored, so every call fetches
 * the path again and its bitmap is set even after the screen has closed.
 */
package com.fenterex.lib.common.com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for the image loader (Glide) that the SDK carries under a relocated package. Only the calls the SDK
 * makes: {@code with(context).load(resource id | path or URL).into(imageView)}. A resource is set at once; a file
 * path or http(s) URL is read and decoded on a background thread and the bitmap set on the main thread.
 */
public class Glide {
    private Integer resId;
    private String path;

    public static Glide with(Context context) {
        return new Glide();
    }

    public Glide load(int resId) {
        this.resId = resId;
        return this;
    }

    public Glide load(String path) {
        this.path = path;
        return this;
    }

    /**
     * Unlike Glide, an earlier load into the same view is not cancelled, so a slower earlier fetch
     * can overwrite a later image.
     */
    public void into(final ImageView view) {
        if (resId != null) {
            view.setImageResource(resId);
            return;
        }
        if (path == null) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path);
                if (bitmap != null) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        }).start();
    }

    private static Bitmap decode(String path) {
        if (!path.startsWith("http://") && !path.startsWith("https://")) {
            return BitmapFactory.decodeFile(path);
        }
        try (InputStream in = new URL(path).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
