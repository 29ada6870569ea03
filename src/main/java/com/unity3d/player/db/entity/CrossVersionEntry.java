/*
 * Holds a version number; getCrossVersion reads it from the lowest-id row and falls back to 1 when
 * the table is empty.
 */
package com.unity3d.player.db.entity;

public class CrossVersionEntry {
    private Long rowId;
    private Integer version;

    public CrossVersionEntry() {
    }

    public CrossVersionEntry(Long rowId, Integer version) {
        this.rowId = rowId;
        this.version = version;
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }
}
