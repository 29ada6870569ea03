// Stand-in for the Unity engine's UnityPlayerActivity: an Activity whose content is a plain game surface.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows an empty SurfaceView; Unity's activity hosts a running player view here.
        setContentView(new SurfaceView(this));
    }
}
