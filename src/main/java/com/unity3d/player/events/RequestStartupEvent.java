/*
 * Carries startup settings in public fields: show flags with urls for the more entry and the game,
 * EC and YouTube tabs, a free-times count, unlock hours and a money-first flag.
 */
package com.unity3d.player.events;

public class RequestStartupEvent {

    public boolean isShowMore;
    public boolean isShowGameTab;
    public boolean isShowECTab;
    public String moreUrl;
    public String gameTabUrl;
    public String ecTabUrl;
    public int freeTimes;
    public boolean isShowYoutubeTab;
    public String youtubeUrl;
    public int unlockHours;
    public boolean isMoneyFirst;

    /**
     * Eleven positional arguments, several of the same type, so swapping two booleans or two urls
     * still compiles; keep calls in this exact order.
     */
    public RequestStartupEvent(boolean isShowMore, boolean isShowGameTab, boolean isShowECTab, String moreUrl, String gameTabUrl, String ecTabUrl, int freeTimes, boolean isShowYoutubeTab, String youtubeUrl, int unlockHours, boolean isMoneyFirst) {
        this.isShowMore = isShowMore;
        this.isShowGameTab = isShowGameTab;
        this.isShowECTab = isShowECTab;
        this.moreUrl = moreUrl;
        this.gameTabUrl = gameTabUrl;
        this.ecTabUrl = ecTabUrl;
        this.freeTimes = freeTimes;
        this.isShowYoutubeTab = isShowYoutubeTab;
        this.youtubeUrl = youtubeUrl;
        this.unlockHours = unlockHours;
        this.isMoneyFirst = isMoneyFirst;
    }

}
