/*
 * Abstract fragment contract that lets a host pass page, base, icon and description URLs, read a
 * title and offer back presses through goBack.
 */
package com.unity3d.player.fragment;

import android.support.v4.app.Fragment;

public abstract class ContentFragment extends Fragment {
    public abstract boolean goBack();

    public abstract String getTitle();

    public abstract void setUrl(String url);

    public abstract void setBaseUrl(String baseUrl);

    public abstract void setIconUrl(String iconUrl);

    public abstract void setDescriptionUrl(String descriptionUrl);
}
