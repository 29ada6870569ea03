/*
 * Exposes methods that page JavaScript can call, each of which turns its call into an EventBus
 * event for other components to handle. The WebView invokes them on its own background thread, not
 * the UI thread.
 */
package com.unity3d.player.fragment;

import android.webkit.JavascriptInterface;

import com.unity3d.player.events.ShowAdmobBigEvent;
import com.unity3d.player.events.ShowDialogEvent;
import com.unity3d.player.events.ShowLeadboardEvent;
import com.unity3d.player.events.ShowReward;
import com.unity3d.player.events.ShowToast;
import com.unity3d.player.events.SubmitScoreEvent;

import org.greenrobot.eventbus.EventBus;

public class JsBridge {
    @JavascriptInterface
    public void ShowInterstitalAd(String data) {
        // data is ignored, and every call posts true.
        EventBus.getDefault().post(new ShowAdmobBigEvent(true));
    }

    @JavascriptInterface
    public void ShowLeadboards(String leaderboard) {
        EventBus.getDefault().post(new ShowLeadboardEvent(leaderboard));
    }

    /**
     * A null or non-numeric value, such as 12a, is posted as score 0.
     */
    @JavascriptInterface
    public void CommitScore(String scoreText) {
        int score = 0;
        if (scoreText != null) {
            try {
                score = Integer.parseInt(scoreText);
            } catch (Exception ignored) {
            }
        }
        EventBus.getDefault().post(new SubmitScoreEvent(score));
    }

    @JavascriptInterface
    public void ShowRewardAd(String reward) {
        EventBus.getDefault().post(new ShowReward(reward));
    }

    @JavascriptInterface
    public void ShowDialog(String title, String message) {
        EventBus.getDefault().post(new ShowDialogEvent(title, message));
    }

    @JavascriptInterface
    public void ShowLog(String message) {
        EventBus.getDefault().post(new ShowToast(message));
    }
}
