/*
 * Holder pairing a Context with a StartupListener; the constructor sets both public fields without
 * null checks.
 */
package com.unity3d.player.events;

import android.content.Context;

import com.unity3d.player.ad.StartupListener;

public class RequestAwsEvent {

    public Context mContext;
    public StartupListener mListener;

    public RequestAwsEvent(Context context, StartupListener listener) {
        mContext = context;
        mListener = listener;
    }

}
