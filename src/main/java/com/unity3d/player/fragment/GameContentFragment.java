/*
 * Shows a game's description page in a WebView and loads its icon asynchronously through Universal
 * Image Loader. setDescriptionUrl and setIconUrl must be called before onCreateView, which reads
 * both. A failed icon load hides the icon view.
 */
package com.unity3d.player.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import guide.app.R;

public class GameContentFragment extends ContentFragment {
    public String url;
    private String descriptionUrl;
    private String iconUrl;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private WebView webView;

    public void setDescriptionUrl(String descriptionUrl) {
        this.descriptionUrl = descriptionUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Returns true only after stepping back in the WebView's history; false tells the caller to
     * handle back itself.
     */
    public boolean goBack() {
        boolean handled = true;
        if ((this.webView == null) || (!this.webView.canGoBack())) {
            handled = false;
        } else {
            this.webView.goBack();
        }
        return handled;
    }

    public void onPause() {
        super.onPause();
        if (this.webView != null) {
            this.webView.onPause();
        }
    }

    public void setBaseUrl(String baseUrl) {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * getResources needs the fragment to be attached to an activity.
     */
    public String getTitle() {
        return getResources().getString(R.string.app_name);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the XML root's layout_ attributes are not resolved
        // against container.
        final View view = inflater.inflate(R.layout.fragment_gamecontent, null);
        WebView descriptionView = (WebView) view.findViewById(R.id.game_descriptions);
        descriptionView.loadUrl(this.descriptionUrl);
        // The callbacks find the icon through the captured root view, which is declared final so
        // the anonymous listener can use it.
        ImageLoader.getInstance().loadImage(this.iconUrl, new ImageLoadingListener() {
            public void onLoadingStarted(String imageUri, View imageView) {
            }

            // GONE removes the icon's space from the layout instead of leaving an empty slot.
            public void onLoadingFailed(String imageUri, View imageView, FailReason failReason) {
                view.findViewById(R.id.game_icon_id).setVisibility(View.GONE);
            }

            public void onLoadingComplete(String imageUri, View imageView, Bitmap bitmap) {
                ((ImageView) view.findViewById(R.id.game_icon_id)).setImageBitmap(bitmap);
            }

            public void onLoadingCancelled(String imageUri, View imageView) {
            }
        });
        return view;
    }

    public void onDestroy() {
        super.onDestroy();
    }
}
