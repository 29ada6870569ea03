/*
 * Holds one stored string keyed by rowId; saveConfig writes new entries at rowId 1, and
 * getConfigValue returns the value of the lowest-id row.
 */
package com.unity3d.player.db.entity;

public class ConfigEntry {
    private Long rowId;
    private String value;

    public ConfigEntry() {
    }

    public ConfigEntry(Long rowId, String value) {
        this.rowId = rowId;
        this.value = value;
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
