/*
 * Loads images from URLs into Drawables and caches each result under its URL through a soft
 * reference, so the garbage collector may drop cached images when memory runs low. loadDrawable
 * returns a still-cached image at once. Otherwise it returns null and starts a thread that fetches
 * the image, caches it and posts it to a Handler, which hands it to the callback on the calling
 * thread. The two fetch methods open the URL, decode the stream and return the given default
 * drawable when the URL is malformed or cannot be opened.
 */
package com.ixletor.mobile.android.file;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.ixletor.mobile.android.utils.Configuration;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AsyncImageLoader {
    /**
     * Synchronized because worker threads put entries while the calling thread checks and reads
     * them.
     */
    private Map<String, SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());

    public interface ImageCallback {
        public void imageLoaded(Drawable imageDrawable, String imageUrl);
    }
    
    /**
     * A null return means a fetch was started and the image arrives later through callback, so
     * callers must handle both paths. Each cache miss starts a new thread, even when a fetch for
     * the same URL is already running.
     */
    public Drawable loadDrawable(final Drawable defaultDrawable, final String imageUrl, final ImageCallback callback) {
        if (imageCache.containsKey(imageUrl)) {
            SoftReference<Drawable> softReference = imageCache.get(imageUrl);
            // The soft reference may have been cleared since caching, so a present key alone does
            // not mean a usable image; a cleared entry falls through and is fetched again.
            if (softReference.get() != null) {
                return softReference.get();
            }
        }
        
       // The Handler binds to the Looper of the thread calling loadDrawable, which is why
       // imageLoaded runs there and not on the worker thread; that thread must have a Looper.
       final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                callback.imageLoaded((Drawable) message.obj, imageUrl);
            }
        };
        new Thread() {
            @Override
            public void run() {
                Drawable drawable = loadImageFromUrl(defaultDrawable, imageUrl);
                // Whatever loadImageFromUrl returned is cached, including the default drawable
                // after a failed open, so later calls for that URL get it back without retrying
                // while the reference lasts.
                imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
                handler.sendMessage(handler.obtainMessage(0, drawable));
            }
        }.start();
        return null;
    }

    /**
     * Blocking: it opens and reads the network stream on the calling thread. Open failures give
     * defaultDrawable; an exception while decoding is rethrown wrapped in RuntimeException.
     */
    public Drawable loadImageFromUrl(Drawable defaultDrawable, String imageUrl) {
        URL url;
        InputStream is = null;
        try {
            url = new URL(imageUrl);
            is = url.openStream();
        } catch (MalformedURLException e1) {
            return defaultDrawable;
        } catch (IOException e1) {
            return defaultDrawable;
        }
        
        try {
            return Drawable.createFromStream(is, "src");
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            try {
                // Runs after the decoded drawable has been produced, so a failing close does not
                // affect the returned value.
                is.close();
            } catch (IOException e) {
                // the image is read already
            }
        }
    }
    
    public Drawable loadImageFromPath(Drawable defaultDrawable, String imagepath) {
        URL url;
        InputStream is = null;
        // The path is appended to the host URL with no separator added, so one of the two must
        // supply it.
        String imageUrl = Configuration.getHostUrl()+imagepath;
        try {
            url = new URL(imageUrl);
            is = url.openStream();
        } catch (MalformedURLException e1) {
            return defaultDrawable;
        } catch (IOException e1) {
            return defaultDrawable;
        }
        
        try {
            return Drawable.createFromStream(is, "src");
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                // the image is read already
            }
        }
    }
}
