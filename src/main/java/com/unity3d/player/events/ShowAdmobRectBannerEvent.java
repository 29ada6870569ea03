/*
 * Event holding a context, a direct value and the RelativeLayout that a rectangle banner request
 * targets. The constructor sets all three public fields as given.
 */
package com.unity3d.player.events;

import android.content.Context;
import android.widget.RelativeLayout;

public class ShowAdmobRectBannerEvent {

    public Context activity;
    public int direct;
    public RelativeLayout adContainer;

    public ShowAdmobRectBannerEvent(Context activity, int direct, RelativeLayout adContainer) {
        this.activity = activity;
        this.direct = direct;
        this.adContainer = adContainer;
    }

}
