/*
 * Inspects each navigation a WebView attempts. A URL carrying credit= and id= posts a
 * RecordCreditEvent. Play Store links open in the Play Store app when it is installed, and YouTube
 * watch or embed links open in YuuPlayerFullscreen. handleUrl returns true when it has started
 * something itself, which stops the WebView loading the page, and false otherwise.
 */
package com.unity3d.player.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.unity3d.player.UnityApplication;
import com.unity3d.player.events.RecordCreditEvent;
import com.unity3d.player.util.PackageUtils;
import com.unity3d.player.youtube.YuuPlayerFullscreen;

import org.greenrobot.eventbus.EventBus;

public class UrlInterceptClient extends WebViewClient {
    /**
     * On API 24 and later the WebView calls this request-based variant; older versions call the
     * String variant below.
     */
    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return handleUrl(request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleUrl(url);
    }

    private boolean handleUrl(String url) {
        try {
            // Each token must appear after position 0, and the first occurrence is used. Example:
            // ?id=abc&credit=5 posts id abc with credit 5. A non-numeric credit or a null url
            // throws, and the exception is printed and skipped without stopping the checks below.
            if ((url.indexOf("credit=") > 0) && (url.indexOf("id=") > 0)) {
                int idStart = "id=".length() + url.indexOf("id=");
                int idEnd = url.indexOf('&', idStart);
                if (idEnd < 0) {
                    idEnd = url.length();
                }
                int creditIndex = url.indexOf("credit=");
                int creditStart = "credit=".length() + creditIndex;
                int creditEnd = url.indexOf('&', creditStart);
                if (creditEnd < 0) {
                    creditEnd = url.length();
                }
                String id = url.substring(idStart, idEnd);
                int credit = Integer.parseInt(url.substring(creditStart, creditEnd));
                EventBus.getDefault().post(new RecordCreditEvent(id, credit));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If openPlayStoreUrl throws, execution reaches return false and the WebView loads the
        // link itself.
        if ((url != null) && ((url.startsWith("market://")) || (url.startsWith("https://play.google.com"))) && (PackageUtils.isInstalled(UnityApplication.appContext, "com.android.vending"))) {
            try {
                PackageUtils.openPlayStoreUrl(UnityApplication.appContext, url);
                return true;
            } catch (Exception e) {
            }
        } else if ((url != null) && (url.startsWith("https://www.youtube.com"))) {
            // Watch links carry the id after v=, and embed links carry it after embed/.
            String youtubeId = extractParam("v=", url);
            if (youtubeId == null) {
                youtubeId = extractParam("embed/", url);
            }
            if (youtubeId != null) {
                Intent youtubeIntent = new Intent(UnityApplication.appContext, YuuPlayerFullscreen.class);
                youtubeIntent.putExtra(YuuPlayerFullscreen.EXTRA_VIDEO_ID, youtubeId);
                youtubeIntent.putExtra(YuuPlayerFullscreen.EXTRA_QUALITY, "medium");
                // Needed because the activity is started from the application context, not from an
                // Activity.
                youtubeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                UnityApplication.appContext.startActivity(youtubeIntent);
                return true;
            }

        }
        return false;
    }

    /**
     * Returns the text after param up to the first ? or &, or null when param is absent or sits at
     * index 0. Example: param v= on watch?v=abc&t=1 gives abc.
     */
    private String extractParam(String param, String url) {
        String value = null;
        int paramLength = param.length();
        int start = url.indexOf(param);
        if (start > 0) {
            value = url.substring(start + paramLength);
            start = value.indexOf("?");
            if (start > 0) {
                value = value.substring(0, start);
            }
            start = value.indexOf("&");
            if (start > 0) {
                value = value.substring(0, start);
            }
        }
        return value;
    }

}
