/*
 * Plain data holder for one benefit row, read and written by BenefitDao, which maps each field to
 * a column of the BENEFIT table. Reference-typed fields may be null and are then stored as SQL
 * NULL. position is a primitive int, so it always holds a number and is 0 after the no-argument or
 * id-only constructor.
 */
package de.zensanor.youdrive.android.greendao;

/**
 * A kind of lesson (benefit), listed by its position.
 */
public class Benefit {

    /**
     * Primary key; null until the row is inserted, when BenefitDao writes the new row id back
     * here.
     */
    private Long id;
    private String abbreviation;
    private String name;
    /**
     * Primitive, matching the NOT NULL POSITION column, so it can never be null.
     */
    private int position;
    private Long remoteId;
    private Integer duration;
    private Boolean signatureRequired;

    public Benefit() {
    }

    public Benefit(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches the column order that BenefitDao.readEntity reads, from id at offset
     * 0 to signatureRequired at offset 6.
     */
    public Benefit(Long id, String abbreviation, String name, int position, Long remoteId, Integer duration, Boolean signatureRequired) {
        this.id = id;
        this.abbreviation = abbreviation;
        this.name = name;
        this.position = position;
        this.remoteId = remoteId;
        this.duration = duration;
        this.signatureRequired = signatureRequired;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Long getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(Long remoteId) {
        this.remoteId = remoteId;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Boolean getSignatureRequired() {
        return signatureRequired;
    }

    public void setSignatureRequired(Boolean signatureRequired) {
        this.signatureRequired = signatureRequired;
    }

    /**
     * Copies every field except the id from the given benefit, so this row keeps its own id.
     */
    public void updateFromBenefit(Benefit other) {
        // Values are assigned directly, not cloned; strings and boxed numbers are immutable, so
        // the two objects can share them.
        this.abbreviation = other.getAbbreviation();
        this.name = other.getName();
        this.position = other.getPosition();
        this.remoteId = other.getRemoteId();
        this.duration = other.getDuration();
        this.signatureRequired = other.getSignatureRequired();
    }

}
