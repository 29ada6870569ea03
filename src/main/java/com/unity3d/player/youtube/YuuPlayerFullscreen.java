package com.unity3d.player.youtube;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Plays a YouTube video full screen in the video site's embed player.
 */
public class YuuPlayerFullscreen extends Activity {
    public static final String EXTRA_VIDEO_ID = "video_id";
    // The embed player's quality hint, e.g. "medium".
    public static final String EXTRA_QUALITY = "quality";

    private WebView playerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for the whole playback.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        playerView = new WebView(this);
        playerView.getSettings().setJavaScriptEnabled(true);
        // Lets autoplay=1 start the video without a tap.
        playerView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // Keeps the player's own navigation inside this view; the chrome client lets video play.
        playerView.setWebViewClient(new WebViewClient());
        playerView.setWebChromeClient(new WebChromeClient());
        setContentView(playerView);

        // The extras go into the URL as given; for example, id abc and quality medium give
        // .../embed/abc?autoplay=1&vq=medium.
        playerView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra(EXTRA_VIDEO_ID)
                + "?autoplay=1&vq=" + getIntent().getStringExtra(EXTRA_QUALITY));
    }

    @Override
    protected void onDestroy() {
        // Stops playback with the screen.
        playerView.destroy();
        super.onDestroy();
    }
}
