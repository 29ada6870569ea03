/*
 * Requests a banner: the context, the container to place it in, and two int codes, direct and
 * type, all held as public fields.
 */
package com.unity3d.player.events;

import android.content.Context;
import android.widget.RelativeLayout;

public class ShowAdmobBannerEvent {

    public Context activity;
    public int direct;
    public RelativeLayout adContainer;
    public int type;

    public ShowAdmobBannerEvent(Context activity, int direct, RelativeLayout adContainer, int type) {
        this.activity = activity;
        this.direct = direct;
        this.adContainer = adContainer;
        this.type = type;
    }

}
