/*
 * Plain data holder for one outstanding item: a nullable id, learner id, amount, payments and last
 * sync time, with no session or relationship logic; OutstandingItemDao copies it to and from a
 * table column by column.
 */
package de.zensanor.youdrive.android.greendao;

public class OutstandingItem {

    private Long id;
    /**
     * Nullable Integer; the table marks this column UNIQUE, so at most one row may carry any given
     * non-null learner id.
     */
    private Integer learnerId;
    private Float amount;
    private java.util.Date lastSyncAt;
    private Float payments;

    public OutstandingItem() {
    }

    public OutstandingItem(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches the DAO's column indices 0 to 4, which readEntity relies on when it
     * builds a new item from a cursor row.
     */
    public OutstandingItem(Long id, Integer learnerId, Float amount, java.util.Date lastSyncAt, Float payments) {
        this.id = id;
        this.learnerId = learnerId;
        this.amount = amount;
        this.lastSyncAt = lastSyncAt;
        this.payments = payments;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getLearnerId() {
        return learnerId;
    }

    public void setLearnerId(Integer learnerId) {
        this.learnerId = learnerId;
    }

    public Float getAmount() {
        return amount;
    }

    public void setAmount(Float amount) {
        this.amount = amount;
    }

    public java.util.Date getLastSyncAt() {
        return lastSyncAt;
    }

    public void setLastSyncAt(java.util.Date lastSyncAt) {
        this.lastSyncAt = lastSyncAt;
    }

    public Float getPayments() {
        return payments;
    }

    public void setPayments(Float payments) {
        this.payments = payments;
    }

}
