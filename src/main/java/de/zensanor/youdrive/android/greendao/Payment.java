/*
 * Holds one payment record as a plain mutable bean that PaymentDao writes to and reads from the
 * PAYMENT table. It carries the linked learner, account and tax rate, the amount, cancellation
 * flags, and sync bookkeeping fields exposed through SyncableRecord overrides. The DAO fills it
 * either through the 21-argument constructor or through setters, and writes the generated row id
 * back into id after an insert. clone copies most fields through a private copy constructor, and
 * equals(Payment) compares a chosen subset of fields one by one.
 */
package de.zensanor.youdrive.android.greendao;

import de.zensanor.android.youdrive.api.SyncableRecord;

import java.util.Date;

// KEEP INCLUDES - put your custom includes here

// KEEP INCLUDES END
/**
 * Entity mapped to table PAYMENT.
 */
public class Payment extends SyncableRecord  {
    // KEEP FIELDS - put your custom fields here
    private String keyId;
    // KEEP FIELDS END

    private Long id;
    /**
     * The id above is the local row key that PaymentDao writes to _id and replaces with the SQLite
     * row id after insert. remoteId is a separate nullable key stored in REMOTE_ID.
     */
    private Long remoteId;
    private Integer learnerId;
    private String receiptNr;
    private Integer accountId;
    /**
     * taxRateId and taxRateKey map to NOT NULL columns. The DAO binds taxRateKey without a null
     * check, so it must be set before the entity is saved.
     */
    private int taxRateId;
    private String taxRateKey;
    /**
     * Stored as SQLite REAL and compared with == in equals(Payment), so 0.0 and -0.0 count as
     * equal while NaN never equals itself.
     */
    private double amount;
    private String comment;
    /**
     * The Date fields may be null; the DAO stores them as epoch milliseconds and stores null as
     * SQL NULL.
     */
    private Date remoteCreatedAt;
    private Date remoteUpdatedAt;
    private int nrOfSyncErrors;
    private String syncErrorMessage;
    private Date lastSyncAt;
    private int organisationId;
    /**
     * The DAO stores booleans as INTEGER 0 or 1 and reads any nonzero value back as true.
     */
    private boolean cancelled;
    private boolean cancellation;
    private Date cashInDate;
    /**
     * dirty and deleted are neither copied by the copy constructor nor compared by
     * equals(Payment).
     */
    private boolean dirty;
    private boolean deleted;

    /**
     * Leaves every reference field null and every primitive at zero or false, so taxRateKey stays
     * null until a setter fills it.
     */
    public Payment() {
    }

    /**
     * Sets only the key and leaves all other fields at their defaults.
     */
    public Payment(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow the table's column order, so keyId comes fifteenth to match KEY_ID even
     * though it is declared first among the fields. readEntity in the DAO depends on this order.
     */
    public Payment(Long id, Long remoteId, Integer learnerId, String receiptNr, Integer accountId, int taxRateId, String taxRateKey, double amount, String comment, Date remoteCreatedAt, Date remoteUpdatedAt, int nrOfSyncErrors, String syncErrorMessage, Date lastSyncAt, String keyId, int organisationId, boolean cancelled, boolean cancellation, Date cashInDate, boolean dirty, boolean deleted) {
        this.id = id;
        this.remoteId = remoteId;
        this.learnerId = learnerId;
        this.receiptNr = receiptNr;
        this.accountId = accountId;
        this.taxRateId = taxRateId;
        this.taxRateKey = taxRateKey;
        this.amount = amount;
        this.comment = comment;
        this.remoteCreatedAt = remoteCreatedAt;
        this.remoteUpdatedAt = remoteUpdatedAt;
        this.nrOfSyncErrors = nrOfSyncErrors;
        this.syncErrorMessage = syncErrorMessage;
        this.lastSyncAt = lastSyncAt;
        this.keyId = keyId;
        this.organisationId = organisationId;
        this.cancelled = cancelled;
        this.cancellation = cancellation;
        this.cashInDate = cashInDate;
        this.dirty = dirty;
        this.deleted = deleted;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long key) {
        this.id = key;
    }

    @Override
    public Long getRemoteId() {
        return remoteId;
    }
    
    @Override
    public void setRemoteId(Long remoteId) {
        this.remoteId = remoteId;
    }

    public Integer getLearnerId() {
        return learnerId;
    }

    public void setLearnerId(Integer learnerId) {
        this.learnerId = learnerId;
    }

    public String getReceiptNr() {
        return receiptNr;
    }

    public void setReceiptNr(String receiptNr) {
        this.receiptNr = receiptNr;
    }

    public Integer getAccountId() {
        return accountId;
    }

    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    public int getTaxRateId() {
        return taxRateId;
    }

    public void setTaxRateId(int taxRateId) {
        this.taxRateId = taxRateId;
    }

    public String getTaxRateKey() {
        return taxRateKey;
    }

    public void setTaxRateKey(String taxRateKey) {
        this.taxRateKey = taxRateKey;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Date getRemoteCreatedAt() {
        return remoteCreatedAt;
    }

    public void setRemoteCreatedAt(Date remoteCreatedAt) {
        this.remoteCreatedAt = remoteCreatedAt;
    }

    public Date getRemoteUpdatedAt() {
        return remoteUpdatedAt;
    }

    public void setRemoteUpdatedAt(Date remoteUpdatedAt) {
        this.remoteUpdatedAt = remoteUpdatedAt;
    }

    @Override
    public int getNrOfSyncErrors() {
        return nrOfSyncErrors;
    }

    @Override
    public void setNrOfSyncErrors(int nrOfSyncErrors) {
        this.nrOfSyncErrors = nrOfSyncErrors;
    }

    @Override
    public String getSyncErrorMessage() {
        return syncErrorMessage;
    }

    @Override
    public void setSyncErrorMessage(String syncErrorMessage) {
        this.syncErrorMessage = syncErrorMessage;
    }

    @Override
    public Date getLastSyncAt() {
        return lastSyncAt;
    }

    @Override
    public void setLastSyncAt(Date lastSyncAt) {
        this.lastSyncAt = lastSyncAt;
    }

    @Override
    public String getKeyId() {
        return keyId;
    }

    @Override
    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public int getOrganisationId() {
        return organisationId;
    }

    public void setOrganisationId(int organisationId) {
        this.organisationId = organisationId;
    }

    public boolean getCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean getCancellation() {
        return cancellation;
    }

    public void setCancellation(boolean cancellation) {
        this.cancellation = cancellation;
    }

    public Date getCashInDate() {
        return cashInDate;
    }

    public void setCashInDate(Date cashInDate) {
        this.cashInDate = cashInDate;
    }

    @Override
    public boolean getDirty() {
        return dirty;
    }

    @Override
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    @Override
    public boolean getDeleted() {
        return deleted;
    }

    @Override
    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    // KEEP METHODS - put your custom methods here

    private Payment(Payment payment) {
        // Copies every field except keyId, dirty and deleted, so the copy starts with keyId null
        // and both flags false. Date and boxed values are assigned by reference from the getters,
        // so the copy shares those objects with the source.
        this.id = payment.getId();
        this.remoteId = payment.getRemoteId();
        this.learnerId = payment.getLearnerId();
        this.receiptNr = payment.getReceiptNr();
        this.accountId = payment.getAccountId();
        this.taxRateId = payment.getTaxRateId();
        this.taxRateKey = payment.getTaxRateKey();
        this.amount = payment.getAmount();
        this.comment = payment.getComment();
        this.remoteCreatedAt = payment.getRemoteCreatedAt();
        this.remoteUpdatedAt = payment.getRemoteUpdatedAt();
        this.nrOfSyncErrors = payment.getNrOfSyncErrors();
        this.syncErrorMessage = payment.getSyncErrorMessage();
        this.lastSyncAt = payment.getLastSyncAt();
        this.organisationId = payment.getOrganisationId();
        this.cancelled = payment.getCancelled();
        this.cancellation = payment.getCancellation();
        this.cashInDate = payment.getCashInDate();
    }

    @Override
    public Payment clone(){
        // Builds the copy through the private constructor instead of super.clone(), and returns
        // the narrower Payment type.
        return new Payment(this);
    }

    /** Null-safe value comparison for boxed numbers, strings and dates. */
    private static boolean sameValue(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    /**
     * Takes a Payment parameter, so it overloads Object.equals and is chosen only when the
     * argument's static type is Payment. Passing null throws NullPointerException at the first
     * getter call. remoteCreatedAt, remoteUpdatedAt, lastSyncAt, keyId, dirty and deleted are not
     * compared.
     */
    public boolean equals(Payment payment) {
        // Primitives are compared with == and reference fields through sameValue, so null on both
        // sides counts as a match. The && chain stops at the first field that differs, for example
        // a differing learnerId skips every later check.
        return 	sameValue(id, payment.getId()) &&
                sameValue(learnerId, payment.getLearnerId()) &&
                sameValue(receiptNr, payment.getReceiptNr()) &&
                sameValue(accountId, payment.getAccountId()) &&
                taxRateId == payment.getTaxRateId() &&
                sameValue(taxRateKey, payment.getTaxRateKey()) &&
                sameValue(comment, payment.getComment()) &&
                nrOfSyncErrors == payment.getNrOfSyncErrors() &&
                sameValue(syncErrorMessage, payment.getSyncErrorMessage()) &&
                organisationId == payment.getOrganisationId() &&
                cancelled == payment.getCancelled() &&
                sameValue(cashInDate, payment.getCashInDate()) &&
                cancellation == payment.getCancellation() &&
                amount == payment.getAmount() &&
                sameValue(remoteId, payment.getRemoteId());
    }

    // KEEP METHODS END

}
