package com.david.walkon4.fileUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.david.walkon4.R;
import com.david.walkon4.network.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Shows images from URLs in ImageViews. Each URL is downloaded once into the FileUtils folder
 * given (file name: the URL's hash code) and decoded from there, on one background thread shared
 * by all loaders, so two loaders never fetch the same URL at once. The loading image shows
 * meanwhile; a view that was given another URL before its image came (a recycled row) keeps the
 * newer one.
 */
public class ImageLoader {
    private static final int MAX_SIZE = 1024;
    /**
     * A single thread means the queued loads run one at a time. The daemon flag keeps the thread
     * from holding the process open.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "ImageLoader");
            t.setDaemon(true);
            return t;
        }
    });
    /**
     * Results are posted to the main thread, where views are updated.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keys are weak, so a view held only by this map can be collected along with its entry.
     */
    private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final FileUtils fileCache;

    public ImageLoader(Context context, String folderName) {
        fileCache = new FileUtils(context, folderName);
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        // The URL is recorded first, so the check in the callback sees the latest URL given to
        // this view.
        imageViews.put(imageView, url);
        imageView.setImageResource(R.drawable.loading_image);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = getBitmap(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The bitmap is dropped if the view has since been given another URL, or
                        // if loading failed.
                        if (bitmap != null && url.equals(imageViews.get(imageView))) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /** The cached file decoded, downloading it first when it is not there; null on failure. */
    private Bitmap getBitmap(String url) {
        File file = fileCache.getFile(String.valueOf(url.hashCode()));
        if (!file.exists()) {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                // Connecting and reading each get 15 s; the values are in milliseconds.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(file);
                Utils.fastCopy(in, out);
                out.close();
                in.close();
                conn.disconnect();
            } catch (Exception e) {
                // A part-written file is removed, so the next request downloads again instead of
                // decoding it.
                file.delete();
                return null;
            }
        }
        return decodeFile(file);
    }

    /** Decodes at a power-of-two reduction that keeps both sides within MAX_SIZE; null on failure. */
    private static Bitmap decodeFile(File file) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size and allocates no pixels.
            options.inJustDecodeBounds = true;
            InputStream in = new FileInputStream(file);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            // For example, 3000x2000 gives a sample of 4 and a 750x500 bitmap.
            while (options.outWidth / sample > MAX_SIZE || options.outHeight / sample > MAX_SIZE) {
                sample *= 2;
            }
            // Fresh options turn inJustDecodeBounds off for the real decode.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = new FileInputStream(file);
            bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch (Exception e) {
            bitmap = null;
        }
        if (bitmap == null) {
            // A file that does not decode is deleted, so the next request downloads it again.
            file.delete();
        }
        return bitmap;
    }
}
