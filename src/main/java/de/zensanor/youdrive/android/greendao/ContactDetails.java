/*
 * Plain data holder for one CONTACT_DETAILS row, mapped column by column by ContactDetailsDao. It
 * refers to a learner only through the numeric learnerId, holds no link object and checks nothing,
 * so any field other than mode may be null. mode is a primitive int and is 0 after the no-argument
 * or id-only constructor, which is neither of the two values the class comment names.
 */
package de.zensanor.youdrive.android.greendao;

/**
 * Address and phone numbers of a learner; mode tells the private (1) from the office (2) details.
 */
public class ContactDetails {

    /**
     * Null until inserted; ContactDetailsDao then stores the SQLite row id here.
     */
    private Long id;
    /**
     * Learner reference kept as a plain Long in LEARNER_ID; nothing here checks that such a
     * learner exists.
     */
    private Long learnerId;
    private int mode;
    private String street;
    private String houseNo;
    private String zipCode;
    private String city;
    private String mobile;
    private String telephone;
    /**
     * Kept as its own column and set independently; no code here rebuilds it from street, houseNo,
     * zipCode or city, so it can disagree with them.
     */
    private String formatedAddress;

    public ContactDetails() {
    }

    public ContactDetails(Long id) {
        this.id = id;
    }

    /**
     * Argument order is the column order used by ContactDetailsDao.readEntity, offsets 0 to 9.
     */
    public ContactDetails(Long id, Long learnerId, int mode, String street, String houseNo, String zipCode, String city, String mobile, String telephone, String formatedAddress) {
        this.id = id;
        this.learnerId = learnerId;
        this.mode = mode;
        this.street = street;
        this.houseNo = houseNo;
        this.zipCode = zipCode;
        this.city = city;
        this.mobile = mobile;
        this.telephone = telephone;
        this.formatedAddress = formatedAddress;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getLearnerId() {
        return learnerId;
    }

    public void setLearnerId(Long learnerId) {
        this.learnerId = learnerId;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getHouseNo() {
        return houseNo;
    }

    public void setHouseNo(String houseNo) {
        this.houseNo = houseNo;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getFormatedAddress() {
        return formatedAddress;
    }

    public void setFormatedAddress(String formatedAddress) {
        this.formatedAddress = formatedAddress;
    }

}
