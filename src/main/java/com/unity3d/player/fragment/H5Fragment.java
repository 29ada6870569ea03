/*
 * Hosts an HTML5 page in a WebView with JavaScript enabled, exposes JsBridge to it as H5android,
 * and routes navigations through UrlInterceptClient. The fragment is registered on EventBus from
 * onCreateView until onDestroyView, and each H5RewardEvent received in that span calls the page's
 * onReward with the event's point. setUrl must run before onCreateView, which loads it.
 */
package com.unity3d.player.fragment;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.unity3d.player.events.H5RewardEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import guide.app.R;

public class H5Fragment extends ContentFragment {
    private static String TAG = H5Fragment.class.getSimpleName();
    public String url;
    private WebView webView;

    public void setDescriptionUrl(String descriptionUrl) {
    }

    public void setIconUrl(String iconUrl) {
    }

    public void onPause() {
        super.onPause();
        if (this.webView != null) {
            this.webView.onPause();
        }
    }

    /**
     * Uses webView without a null check, so it requires onCreateView to have run.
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

    public void setUrl(String url) {
        this.url = url;
    }

    public void setBaseUrl(String baseUrl) {
    }

    /**
     * Events are delivered on the main thread, so runOnUiThread runs the call at once there.
     * Events are ignored until the WebView exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(H5RewardEvent event) {
        if (this.webView != null) {
            String point = event.point;
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    H5Fragment.this.callJavaScript(H5Fragment.this.webView, "onReward", point);
                }
            });
        }
    }

    /**
     * Builds a javascript: URL that calls function(args) inside try/catch and logs errors to the
     * page console. Example: ("onReward", "5") becomes
     * javascript:try{onReward('5')}catch(error){console.error(error.message);}. Non-string
     * arguments are appended through their toString.
     */
    private void callJavaScript(WebView view, String function, Object... args) {
        StringBuilder builder = new StringBuilder();
        builder.append("javascript:try{");
        builder.append(function);
        builder.append("(");
        // Empty before the first argument and a comma after it.
        String separator = "";
        for (Object arg : args) {
            builder.append(separator);
            separator = ",";
            // Backslashes are escaped first, so the backslashes added later for quotes and
            // newlines are not doubled; for example, it's becomes it\'s.
            if ((arg instanceof String)) {
                builder.append("'");
                // keep the argument inside its string literal
                arg = ((String) arg).replace("\\", "\\\\").replace("'", "\\'")
                        .replace("\n", "\\n").replace("\r", "\\r");
            }
            builder.append(arg);
            // arg is still a String after escaping, so the closing quote always pairs with the
            // opening one.
            if ((arg instanceof String)) {
                builder.append("'");
            }
        }
        builder.append(")}catch(error){console.error(error.message);}");
        String script = builder.toString();
        Log.i(TAG, "callJavaScript: call=" + script);
        // Loading a javascript: URL runs the script in the page that is already loaded.
        view.loadUrl(script);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with unregister in onDestroyView so that each view lifetime registers once.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_h5, null);
        this.webView = ((WebView) view.findViewById(R.id.game_more));
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setDatabaseEnabled(true);
        this.webView.getSettings().setAllowContentAccess(true);
        // Only the JsBridge methods marked @JavascriptInterface are callable from the page as
        // H5android.
        this.webView.addJavascriptInterface(new JsBridge(), "H5android");
        this.webView.getSettings().setAllowFileAccess(true);
        // setMediaPlaybackRequiresUserGesture exists from API 17; false lets media start without a
        // tap.
        if (Build.VERSION.SDK_INT >= 17) {
            this.webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        // These file-URL settings exist from API 16; true lets pages loaded from file URLs read
        // other files and content from any origin.
        if (Build.VERSION.SDK_INT >= 16) {
            this.webView.getSettings().setAllowFileAccessFromFileURLs(true);
            this.webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        }
        this.webView.getSettings().setAppCacheEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setLoadsImagesAutomatically(true);
        this.webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        this.webView.setWebViewClient(new UrlInterceptClient());
        this.webView.loadUrl(this.url);
        return view;
    }

    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * An empty string means no title for this fragment.
     */
    public String getTitle() {
        return "";
    }

    public void onDestroy() {
        super.onDestroy();
    }
}
