/*
 * Banner request event holding a context, a direct value and a container, all set as given.
 */
package com.unity3d.player.events;

import android.content.Context;
import android.widget.RelativeLayout;

public class ShowBannerEvent {

    public Context activity;
    public int direct;
    public RelativeLayout adContainer;
    /**
     * The constructor never sets this, so it stays 0 unless a caller assigns it.
     */
    public int type = 0;

    public ShowBannerEvent(Context activity, int direct, RelativeLayout adContainer) {
        this.activity = activity;
        this.direct = direct;
        this.adContainer = adContainer;
    }

}
