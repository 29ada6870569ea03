package com.unity3d.player.db.entity;

/**
 * Rating-prompt state; initDefaults seeds one row with launch count 4, threshold 0, not rated.
 */
public class RateEntry {
    /**
     * Null before insert; saveRate inserts when null and updates otherwise.
     */
    private Long rowId;
    private Integer promptThreshold;
    private Integer launchCount;
    private Boolean rated;

    public RateEntry() {
    }

    /**
     * Argument order matches the fields: threshold before launch count.
     */
    public RateEntry(Long rowId, Integer promptThreshold, Integer launchCount, Boolean rated) {
        this.rowId = rowId;
        this.promptThreshold = promptThreshold;
        this.launchCount = launchCount;
        this.rated = rated;
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public Integer getPromptThreshold() {
        return promptThreshold;
    }

    public void setPromptThreshold(Integer promptThreshold) {
        this.promptThreshold = promptThreshold;
    }

    public Integer getLaunchCount() {
        return launchCount;
    }

    public void setLaunchCount(Integer launchCount) {
        this.launchCount = launchCount;
    }

    public Boolean isRated() {
        return rated;
    }

    public void setRated(Boolean rated) {
        this.rated = rated;
    }
}
