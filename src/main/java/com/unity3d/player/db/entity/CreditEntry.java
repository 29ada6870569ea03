/*
 * A one-time credit amount for a package, created by ensureCredit and marked consumed by
 * consumeCredit, after which that package's credit pays out 0.
 */
package com.unity3d.player.db.entity;

public class CreditEntry {
    private Long rowId;
    private String packageName;
    private Integer amount;
    private Boolean consumed;

    public CreditEntry() {
    }

    /**
     * Arguments run rowId, consumed, amount, packageName, which is not the field order, so
     * positional calls must follow this order.
     */
    public CreditEntry(Long rowId, Boolean consumed, Integer amount, String packageName) {
        this.rowId = rowId;
        this.consumed = consumed;
        this.amount = amount;
        this.packageName = packageName;
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public Boolean isConsumed() {
        return consumed;
    }

    public void setConsumed(Boolean consumed) {
        this.consumed = consumed;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
