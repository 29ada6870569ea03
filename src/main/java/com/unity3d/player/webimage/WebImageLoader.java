/*
 * Streams the image at url through BaseImageDownloader and saves it under url as the key in the
 * shared ImageLoader disk cache, blocking the calling thread while it works.
 */
package com.unity3d.player.webimage;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * Downloads an image into Universal Image Loader's disk cache, where UrlBitmapLoader reads it.
 */
public class WebImageLoader {

    public static void cacheImage(Context context, String url) throws IOException {
        InputStream in = new BaseImageDownloader(context).getStream(url, null);
        try {
            // A false from save becomes an IOException, so callers see one kind of failure.
            if (!ImageLoader.getInstance().getDiskCache().save(url, in, null)) {
                throw new IOException("Image not cached: " + url);
            }
        } finally {
            // The stream is closed whether the save succeeds, returns false or throws.
            in.close();
        }
    }
}
