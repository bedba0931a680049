/*
 * Binds image URLs to ImageViews. A cached bitmap is set at once; otherwise the view shows the
 * placeholder and, unless that URL is already being fetched, a new thread downloads and decodes
 * it. The bitmap is cached, then posted to the main thread. There it is set on every view whose
 * latest requested URL is still that one, so a recycled view that was rebound to another URL keeps
 * its newer image. DisplayImage touches the view directly, so it must run on the main thread.
 */
package com.norbenex.naynco;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Shows images from their URLs: a bitmap held in memory at once, otherwise the placeholder while a
 * background thread downloads the image.
 */
public class ImageLoader {

    private final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    private final Set<String> downloading = Collections.synchronizedSet(new HashSet<String>());
    // The URL each ImageView wants now: a download lands only on the views that still want it.
    private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
    }

    public void DisplayImage(final String url, ImageView imageView) {
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        imageView.setImageResource(R.drawable.placeholder);
        // One download a URL, however often its views are bound meanwhile.
        if (!downloading.add(url))
            return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                if (bitmap != null)
                    memoryCache.put(url, bitmap);
                // The URL is removed whether or not the download worked, so a failed URL is tried
                // again on its next DisplayImage; until then its views keep the placeholder.
                downloading.remove(url);
                if (bitmap == null)
                    return;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Iterating a synchronizedMap's entries requires holding the map's own
                        // lock. The WeakHashMap drops views that have been garbage-collected, so
                        // only live views are visited.
                        synchronized (imageViews) {
                            for (Map.Entry<ImageView, String> wanted : imageViews.entrySet()) {
                                if (url.equals(wanted.getValue()))
                                    wanted.getKey().setImageBitmap(bitmap);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Any exception, such as a malformed URL or a network error, is printed and gives null.
     * decodeStream also gives null for bytes it cannot decode, and both cases leave the
     * placeholder.
     */
    private static Bitmap download(String url) {
        try {
            InputStream is = new URL(url).openStream();
            try {
                return BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
