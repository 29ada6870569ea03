/*
 * Data holder for one ad row, read and written by PlayerDataStore's ad methods. selectAd filters
 * and weighs entries by ready, disabled, showCount, featured, weight and packageName, and saveAd
 * inserts or updates depending on whether rowId is null. Every field is boxed, so each can be
 * null.
 */
package com.unity3d.player.db.entity;

public class AdEntry {
    /**
     * Null until the row is stored; saveAd treats null as a new row and inserts it.
     */
    private Long rowId;
    /**
     * Relative chance in selectAd's weighted picks, summed as an int, so rows that reach a pick
     * need a non-null value. Zero weight adds nothing to the running sum, so such an ad wins only
     * when it comes first and rand is 0.
     */
    private Integer weight;
    /**
     * Compared for exact equality by findAdByPlacement.
     */
    private String placementId;
    private String adUnitId;
    private String networkName;
    private String creativeUrl;
    private String clickUrl;
    private String imageUrl;
    private String title;
    private String bigImageUrl;
    /**
     * Passed to PackageUtils.isInstalled; selectAd's normal path drops ads whose package is
     * installed.
     */
    private String packageName;
    private Long timestamp;
    /**
     * Number of times selectAd's normal path has picked the ad; 0 marks it as never shown, and the
     * ignoreThrottle path admits only values up to 3.
     */
    private Integer showCount;
    /**
     * When any candidate is featured, selectAd picks only among the featured ones.
     */
    private Boolean featured;
    /**
     * Must be true for the ignoreThrottle path; the normal path does not check it.
     */
    private Boolean ready;
    /**
     * True keeps the ad out of the ignoreThrottle path only; the normal path can still pick it.
     */
    private Boolean disabled;

    public AdEntry() {
    }

    /**
     * Arguments follow the field order.
     */
    public AdEntry(Long rowId, Integer weight, String placementId, String adUnitId, String networkName, String creativeUrl, String clickUrl, String imageUrl, String title, String bigImageUrl, String packageName, Long timestamp, Integer showCount, Boolean featured, Boolean ready, Boolean disabled) {
        this.rowId = rowId;
        this.weight = weight;
        this.placementId = placementId;
        this.adUnitId = adUnitId;
        this.networkName = networkName;
        this.creativeUrl = creativeUrl;
        this.clickUrl = clickUrl;
        this.imageUrl = imageUrl;
        this.title = title;
        this.bigImageUrl = bigImageUrl;
        this.packageName = packageName;
        this.timestamp = timestamp;
        this.showCount = showCount;
        this.featured = featured;
        this.ready = ready;
        this.disabled = disabled;
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getNetworkName() {
        return networkName;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public String getCreativeUrl() {
        return creativeUrl;
    }

    public void setCreativeUrl(String creativeUrl) {
        this.creativeUrl = creativeUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Integer getShowCount() {
        return showCount;
    }

    public void setShowCount(Integer showCount) {
        this.showCount = showCount;
    }

    public Boolean isFeatured() {
        return featured;
    }

    public void setFeatured(Boolean featured) {
        this.featured = featured;
    }

    public Boolean isReady() {
        return ready;
    }

    public void setReady(Boolean ready) {
        this.ready = ready;
    }

    public Boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(Boolean disabled) {
        this.disabled = disabled;
    }
}
