package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.webkit.WebView;

/**
 * Shows one book page (extra "imageUri": an asset, file or web uri of a page or image) under its
 * extra "title".
 */
public class UnityPdfViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView titleView = new TextView(this);
        titleView.setText(getIntent().getStringExtra("title"));
        layout.addView(titleView);

        WebView pageView = new WebView(this);
        // MATCH_PARENT height in this vertical layout fills whatever space the title leaves below
        // it.
        layout.addView(pageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(layout);

        pageView.loadUrl(getIntent().getStringExtra("imageUri"));
    }
}
