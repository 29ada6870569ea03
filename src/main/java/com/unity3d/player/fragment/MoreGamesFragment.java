/*
 * Shows a more-games page in a WebView with JavaScript, DOM storage, database and app cache
 * enabled, and routes link taps through UrlInterceptClient. setUrl must run before onCreateView,
 * which loads the URL. Unlike H5Fragment, it adds no JavaScript bridge and turns off cross-file
 * access for file URLs.
 */
package com.unity3d.player.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import guide.app.R;

public class MoreGamesFragment
        extends ContentFragment {
    public String url;
    private WebView webView;

    /**
     * Uses webView without a null check, so it requires onCreateView to have run. Returns false
     * when there is no history left.
     */
    public boolean goBack() {
        boolean handled = true;
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Pauses the WebView together with the fragment, once the view exists.
     */
    public void onPause() {
        super.onPause();
        if (this.webView != null) {
            this.webView.onPause();
        }
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The null parent means the layout root's layout_ attributes are not applied against
     * container.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_moregames, null);
        this.webView = ((WebView) view.findViewById(R.id.game_more));
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setDatabaseEnabled(true);
        this.webView.getSettings().setAllowContentAccess(true);
        this.webView.getSettings().setAllowFileAccess(true);
        // This setting exists from API 17; false allows autoplay.
        if (Build.VERSION.SDK_INT >= 17) {
            this.webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        // These settings exist from API 16; false stops pages from file URLs reading other files
        // or other origins.
        if (Build.VERSION.SDK_INT >= 16) {
            this.webView.getSettings().setAllowFileAccessFromFileURLs(false);
            this.webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        this.webView.getSettings().setAppCacheEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setLoadsImagesAutomatically(true);
        this.webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Play Store, YouTube and credit links are handled before the WebView loads them.
        this.webView.setWebViewClient(new UrlInterceptClient());
        this.webView.loadUrl(this.url);
        return view;
    }

    /**
     * Needs an attached fragment for getResources.
     */
    public String getTitle() {
        return getResources().getString(R.string.title_more);
    }

    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Base, description and icon URLs are not used by this fragment.
     */
    public void setBaseUrl(String baseUrl) {
    }

    public void setDescriptionUrl(String descriptionUrl) {
    }

    public void setIconUrl(String iconUrl) {
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
