/*
 * Looks the URL up in Universal Image Loader's disk cache and decodes the cached file at full
 * size, with no sampling.
 */
package com.unity3d.player.webimage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * Reads an image that WebImageLoader cached; null when it is not cached.
 */
public class UrlBitmapLoader {
    private final String url;

    public UrlBitmapLoader(String url) {
        this.url = url;
    }

    public Bitmap loadBitmap(Activity activity) {
        File file = ImageLoader.getInstance().getDiskCache().get(url);
        // A cache entry whose file has been deleted is treated as a miss.
        if (file == null || !file.exists()) {
            return null;
        }
        // decodeFile also returns null when the file is not a decodable image.
        return BitmapFactory.decodeFile(file.getPath());
    }
}
