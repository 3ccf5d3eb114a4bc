/*
 * Builds the Volley queue and image loader once, in the private constructor, and hands the same
 * instance to every getInstance caller. Requests go through addToRequestQueue and images through
 * the loader's in-memory cache.
 */
package com.telnero.OnlineIslamicBooks.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue and image loader for the whole process, made on first use from the
 * application context.
 */
public class AppSingleton {
    /**
     * Only the application context reaches Volley, so the static instance never keeps an activity
     * alive.
     */
    private static AppSingleton mInstance;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    private AppSingleton(Context context) {
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            // sizeOf is not overridden, so 20 counts entries. At most 20 bitmaps are kept,
            // whatever their byte size, and the least recently used goes first.
            private final LruCache<String, Bitmap> cache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * synchronized so that two threads calling for the first time at once still create a single
     * instance.
     */
    public static synchronized AppSingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AppSingleton(context);
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    /** Tags the request so it can be told apart in the queue, then queues it. */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(tag);
        mRequestQueue.add(req);
    }
}
