package com.unity3d.player.db.entity;

/**
 * Rating-prompt state; initDefaults seeds one row with min star 4, quit times 0, not rated.
 */
public class RateEntry {
    /**
     * Null before insert; saveRate inserts when null and updates otherwise.
     */
    private Long rowId;
    private Integer quitTimes;
    private Integer minStar;
    private Boolean rated;

    public RateEntry() {
    }

    /**
     * Argument order matches the fields: quit times before min star.
     */
    public RateEntry(Long rowId, Integer quitTimes, Integer minStar, Boolean rated) {
        this.rowId = rowId;
        this.quitTimes = quitTimes;
        this.minStar = minStar;
        this.rated = rated;
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public Integer getQuitTimes() {
        return quitTimes;
    }

    public void setQuitTimes(Integer quitTimes) {
        this.quitTimes = quitTimes;
    }

    public Integer getMinStar() {
        return minStar;
    }

    public void setMinStar(Integer minStar) {
        this.minStar = minStar;
    }

    public Boolean isRated() {
        return rated;
    }

    public void setRated(Boolean rated) {
        this.rated = rated;
    }
}
