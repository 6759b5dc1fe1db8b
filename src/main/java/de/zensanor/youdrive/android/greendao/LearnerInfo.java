/*
 * Holds one learner's info record as an entity whose values are read and written by a DAO. It has
 * a required learnerId link to a Learner, a nullable Long id, a license string, a group of
 * nullable Integer info values with matching Integer *Minutes values, five Boolean examPassed
 * flags and an expiration date. Once __setDaoSession has attached a session, getLearner loads the
 * linked Learner on demand and caches it, and delete, update and refresh pass this object to the
 * session's LearnerInfoDao. Without a session these calls throw DaoException. Equality and hashing
 * ignore the database id and compare only the learnerId and driversLicense pair built by
 * getRemoteId.
 */
package de.zensanor.youdrive.android.greendao;

import de.greenrobot.dao.DaoException;

import java.util.Date;

public class LearnerInfo {

    /**
     * Primitive long, so it can never be null and is 0 after the no-arg or id-only constructor;
     * getLearner uses it as the key to load the Learner, and setLearner overwrites it.
     */
    private long learnerId;
    /**
     * Nullable database key, separate from learnerId; it stays null until a constructor, setId or
     * a DAO assigns it.
     */
    private Long id;
    private String driversLicense;
    /**
     * Each info value below is nullable and has a matching *Minutes field further down; null means
     * no value was set, not zero.
     */
    private Integer infoVT;
    private Integer infoPF;
    private Integer infoGF;
    private Integer infoUW;
    private Integer infoAB;
    private Integer infoUEL;
    private Integer infoUEST;
    private Integer infoT1;
    private Integer infoT2;
    private Integer infoT3;
    private Integer infoTS;
    private Integer infoTU;
    private Integer infoNF;
    /**
     * Boolean wrappers give three states, true, false and null, so an unset flag is not the same
     * as false.
     */
    private Boolean examPassedVT;
    private Boolean examPassedPF;
    private Boolean examPassedT1;
    private Boolean examPassedT2;
    private Boolean examPassedT3;
    private Date theoryExpirationDate;
    private Integer infoVTMinutes;
    private Integer infoPFMinutes;
    private Integer infoGFMinutes;
    private Integer infoUWMinutes;
    private Integer infoABMinutes;
    private Integer infoUELMinutes;
    private Integer infoUESTMinutes;
    private Integer infoT1Minutes;
    private Integer infoT2Minutes;
    private Integer infoT3Minutes;
    private Integer infoTSMinutes;
    private Integer infoTUMinutes;
    private Integer infoNFMinutes;

    /** Used to resolve relations */
    private transient DaoSession daoSession;
    /** Used for active entity operations. */
    private transient LearnerInfoDao myDao;

    /**
     * Cache for getLearner; learner__resolvedKey records which learnerId the cached value was
     * loaded for, so a later change to learnerId forces a fresh load.
     */
    private Learner learner;
    private Long learner__resolvedKey;

    /**
     * Leaves learnerId at 0, every other field null and no session attached, so relation and DAO
     * calls throw until __setDaoSession runs.
     */
    public LearnerInfo() {
    }

    public LearnerInfo(Long id) {
        this.id = id;
    }

    /**
     * Copies every stored value in declaration order; the session, DAO and learner cache stay
     * unset, so the entity is detached until __setDaoSession is called.
     */
    public LearnerInfo(long learnerId, Long id, String driversLicense, Integer infoVT, Integer infoPF, Integer infoGF, Integer infoUW, Integer infoAB, Integer infoUEL, Integer infoUEST, Integer infoT1, Integer infoT2, Integer infoT3, Integer infoTS, Integer infoTU, Integer infoNF, Boolean examPassedVT, Boolean examPassedPF, Boolean examPassedT1, Boolean examPassedT2, Boolean examPassedT3, Date theoryExpirationDate, Integer infoVTMinutes, Integer infoPFMinutes, Integer infoGFMinutes, Integer infoUWMinutes, Integer infoABMinutes, Integer infoUELMinutes, Integer infoUESTMinutes, Integer infoT1Minutes, Integer infoT2Minutes, Integer infoT3Minutes, Integer infoTSMinutes, Integer infoTUMinutes, Integer infoNFMinutes) {
        this.learnerId = learnerId;
        this.id = id;
        this.driversLicense = driversLicense;
        this.infoVT = infoVT;
        this.infoPF = infoPF;
        this.infoGF = infoGF;
        this.infoUW = infoUW;
        this.infoAB = infoAB;
        this.infoUEL = infoUEL;
        this.infoUEST = infoUEST;
        this.infoT1 = infoT1;
        this.infoT2 = infoT2;
        this.infoT3 = infoT3;
        this.infoTS = infoTS;
        this.infoTU = infoTU;
        this.infoNF = infoNF;
        this.examPassedVT = examPassedVT;
        this.examPassedPF = examPassedPF;
        this.examPassedT1 = examPassedT1;
        this.examPassedT2 = examPassedT2;
        this.examPassedT3 = examPassedT3;
        this.theoryExpirationDate = theoryExpirationDate;
        this.infoVTMinutes = infoVTMinutes;
        this.infoPFMinutes = infoPFMinutes;
        this.infoGFMinutes = infoGFMinutes;
        this.infoUWMinutes = infoUWMinutes;
        this.infoABMinutes = infoABMinutes;
        this.infoUELMinutes = infoUELMinutes;
        this.infoUESTMinutes = infoUESTMinutes;
        this.infoT1Minutes = infoT1Minutes;
        this.infoT2Minutes = infoT2Minutes;
        this.infoT3Minutes = infoT3Minutes;
        this.infoTSMinutes = infoTSMinutes;
        this.infoTUMinutes = infoTUMinutes;
        this.infoNFMinutes = infoNFMinutes;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Keeping the session lets getLearner reach the LearnerDao later.
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null, and delete, update and refresh
        // then throw DaoException.
        myDao = daoSession != null ? daoSession.getLearnerInfoDao() : null;
    }

    public long getLearnerId() {
        return learnerId;
    }

    /**
     * Does not clear the cached learner, but getLearner compares learner__resolvedKey with the new
     * learnerId and reloads on any mismatch.
     */
    public void setLearnerId(long learnerId) {
        this.learnerId = learnerId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDriversLicense() {
        return driversLicense;
    }

    public void setDriversLicense(String driversLicense) {
        this.driversLicense = driversLicense;
    }

    public Integer getInfoVT() {
        return infoVT;
    }

    public void setInfoVT(Integer infoVT) {
        this.infoVT = infoVT;
    }

    public Integer getInfoPF() {
        return infoPF;
    }

    public void setInfoPF(Integer infoPF) {
        this.infoPF = infoPF;
    }

    public Integer getInfoGF() {
        return infoGF;
    }

    public void setInfoGF(Integer infoGF) {
        this.infoGF = infoGF;
    }

    public Integer getInfoUW() {
        return infoUW;
    }

    public void setInfoUW(Integer infoUW) {
        this.infoUW = infoUW;
    }

    public Integer getInfoAB() {
        return infoAB;
    }

    public void setInfoAB(Integer infoAB) {
        this.infoAB = infoAB;
    }

    public Integer getInfoUEL() {
        return infoUEL;
    }

    public void setInfoUEL(Integer infoUEL) {
        this.infoUEL = infoUEL;
    }

    public Integer getInfoUEST() {
        return infoUEST;
    }

    public void setInfoUEST(Integer infoUEST) {
        this.infoUEST = infoUEST;
    }

    public Integer getInfoT1() {
        return infoT1;
    }

    public void setInfoT1(Integer infoT1) {
        this.infoT1 = infoT1;
    }

    public Integer getInfoT2() {
        return infoT2;
    }

    public void setInfoT2(Integer infoT2) {
        this.infoT2 = infoT2;
    }

    public Integer getInfoT3() {
        return infoT3;
    }

    public void setInfoT3(Integer infoT3) {
        this.infoT3 = infoT3;
    }

    public Integer getInfoTS() {
        return infoTS;
    }

    public void setInfoTS(Integer infoTS) {
        this.infoTS = infoTS;
    }

    public Integer getInfoTU() {
        return infoTU;
    }

    public void setInfoTU(Integer infoTU) {
        this.infoTU = infoTU;
    }

    public Integer getInfoNF() {
        return infoNF;
    }

    public void setInfoNF(Integer infoNF) {
        this.infoNF = infoNF;
    }

    public Boolean getExamPassedVT() {
        return examPassedVT;
    }

    public void setExamPassedVT(Boolean examPassedVT) {
        this.examPassedVT = examPassedVT;
    }

    public Boolean getExamPassedPF() {
        return examPassedPF;
    }

    public void setExamPassedPF(Boolean examPassedPF) {
        this.examPassedPF = examPassedPF;
    }

    public Boolean getExamPassedT1() {
        return examPassedT1;
    }

    public void setExamPassedT1(Boolean examPassedT1) {
        this.examPassedT1 = examPassedT1;
    }

    public Boolean getExamPassedT2() {
        return examPassedT2;
    }

    public void setExamPassedT2(Boolean examPassedT2) {
        this.examPassedT2 = examPassedT2;
    }

    public Boolean getExamPassedT3() {
        return examPassedT3;
    }

    public void setExamPassedT3(Boolean examPassedT3) {
        this.examPassedT3 = examPassedT3;
    }

    public Date getTheoryExpirationDate() {
        return theoryExpirationDate;
    }

    public void setTheoryExpirationDate(Date theoryExpirationDate) {
        this.theoryExpirationDate = theoryExpirationDate;
    }

    public Integer getInfoVTMinutes() {
        return infoVTMinutes;
    }

    public void setInfoVTMinutes(Integer infoVTMinutes) {
        this.infoVTMinutes = infoVTMinutes;
    }

    public Integer getInfoPFMinutes() {
        return infoPFMinutes;
    }

    public void setInfoPFMinutes(Integer infoPFMinutes) {
        this.infoPFMinutes = infoPFMinutes;
    }

    public Integer getInfoGFMinutes() {
        return infoGFMinutes;
    }

    public void setInfoGFMinutes(Integer infoGFMinutes) {
        this.infoGFMinutes = infoGFMinutes;
    }

    public Integer getInfoUWMinutes() {
        return infoUWMinutes;
    }

    public void setInfoUWMinutes(Integer infoUWMinutes) {
        this.infoUWMinutes = infoUWMinutes;
    }

    public Integer getInfoABMinutes() {
        return infoABMinutes;
    }

    public void setInfoABMinutes(Integer infoABMinutes) {
        this.infoABMinutes = infoABMinutes;
    }

    public Integer getInfoUELMinutes() {
        return infoUELMinutes;
    }

    public void setInfoUELMinutes(Integer infoUELMinutes) {
        this.infoUELMinutes = infoUELMinutes;
    }

    public Integer getInfoUESTMinutes() {
        return infoUESTMinutes;
    }

    public void setInfoUESTMinutes(Integer infoUESTMinutes) {
        this.infoUESTMinutes = infoUESTMinutes;
    }

    public Integer getInfoT1Minutes() {
        return infoT1Minutes;
    }

    public void setInfoT1Minutes(Integer infoT1Minutes) {
        this.infoT1Minutes = infoT1Minutes;
    }

    public Integer getInfoT2Minutes() {
        return infoT2Minutes;
    }

    public void setInfoT2Minutes(Integer infoT2Minutes) {
        this.infoT2Minutes = infoT2Minutes;
    }

    public Integer getInfoT3Minutes() {
        return infoT3Minutes;
    }

    public void setInfoT3Minutes(Integer infoT3Minutes) {
        this.infoT3Minutes = infoT3Minutes;
    }

    public Integer getInfoTSMinutes() {
        return infoTSMinutes;
    }

    public void setInfoTSMinutes(Integer infoTSMinutes) {
        this.infoTSMinutes = infoTSMinutes;
    }

    public Integer getInfoTUMinutes() {
        return infoTUMinutes;
    }

    public void setInfoTUMinutes(Integer infoTUMinutes) {
        this.infoTUMinutes = infoTUMinutes;
    }

    public Integer getInfoNFMinutes() {
        return infoNFMinutes;
    }

    public void setInfoNFMinutes(Integer infoNFMinutes) {
        this.infoNFMinutes = infoNFMinutes;
    }

    /** To-one relationship, resolved on first access. */
    public Learner getLearner() {
        // Loads when nothing has been resolved yet or learnerId has changed since the last load;
        // for example, after loading for learnerId 5 and then calling setLearnerId(7), the
        // resolved key 5 no longer equals 7, so Learner 7 is loaded.
        if (learner__resolvedKey == null || !learner__resolvedKey.equals(learnerId)) {
            // The session is checked only when a load is needed, so a detached entity still
            // returns a learner that was resolved earlier.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LearnerDao targetDao = daoSession.getLearnerDao();
            // Whatever load returns, including null, is cached, and because the resolved key is
            // recorded the same learnerId is not queried again.
            learner = targetDao.load(learnerId);
            learner__resolvedKey = learnerId;
        }
        return learner;
    }

    public void setLearner(Learner learner) {
        // Null is refused because learnerId is a primitive long and cannot represent a missing
        // link.
        if (learner == null) {
            throw new DaoException("To-one property 'learnerId' has not-null constraint; cannot set to-one to null");
        }
        this.learner = learner;
        // The key and the resolved key are set together, so the next getLearner returns this exact
        // object without querying the database.
        learnerId = learner.getId();
        learner__resolvedKey = learnerId;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Like update and refresh, delete needs a non-null session passed to __setDaoSession
        // first.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Reloads this object's fields from its stored row through the DAO, replacing any unsaved
        // changes.
        myDao.refresh(this);
    }

    /**
     * Joins learnerId, a slash and driversLicense; for learnerId 42 and license "B" the result is
     * "42/B", and a null license gives "42/null".
     */
    public String getRemoteId() {
        return getLearnerId() + "/" + getDriversLicense();
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null and for other types, so equals(null) returns false.
        if (!(obj instanceof LearnerInfo)) {
            return false;
        }
        LearnerInfo li = (LearnerInfo) obj;
        if (getRemoteId() == null || li.getRemoteId() == null) {
            return false;
        }

        // Two records with different ids are equal when both produce the same remote id, such as
        // "42/B", even if all their other fields differ.
        return getRemoteId().equals(li.getRemoteId());
    }

    @Override
    public int hashCode() {
        // Matches equals because both use getRemoteId; changing learnerId or driversLicense while
        // the object is a key in a hash collection changes its hash and can make it unreachable
        // there.
        return getRemoteId().hashCode();
    }

    @Override
    public String toString() {
        // Reads the learner field directly, so printing never triggers a database load; it also
        // includes the session, the DAO and the cached learner's own text.
        return "LearnerInfo{" +
                "learnerId=" + learnerId +
                ", id=" + id +
                ", driversLicense='" + driversLicense + '\'' +
                ", infoVT=" + infoVT +
                ", infoPF=" + infoPF +
                ", infoGF=" + infoGF +
                ", infoUW=" + infoUW +
                ", infoAB=" + infoAB +
                ", infoUEL=" + infoUEL +
                ", infoUEST=" + infoUEST +
                ", infoT1=" + infoT1 +
                ", infoT2=" + infoT2 +
                ", infoT3=" + infoT3 +
                ", infoTS=" + infoTS +
                ", infoTU=" + infoTU +
                ", infoNF=" + infoNF +
                ", examPassedVT=" + examPassedVT +
                ", examPassedPF=" + examPassedPF +
                ", examPassedT1=" + examPassedT1 +
                ", examPassedT2=" + examPassedT2 +
                ", examPassedT3=" + examPassedT3 +
                ", theoryExpirationDate=" + theoryExpirationDate +
                ", infoVTMinutes=" + infoVTMinutes +
                ", infoPFMinutes=" + infoPFMinutes +
                ", infoGFMinutes=" + infoGFMinutes +
                ", infoUWMinutes=" + infoUWMinutes +
                ", infoABMinutes=" + infoABMinutes +
                ", infoUELMinutes=" + infoUELMinutes +
                ", infoUESTMinutes=" + infoUESTMinutes +
                ", infoT1Minutes=" + infoT1Minutes +
                ", infoT2Minutes=" + infoT2Minutes +
                ", infoT3Minutes=" + infoT3Minutes +
                ", infoTSMinutes=" + infoTSMinutes +
                ", infoTUMinutes=" + infoTUMinutes +
                ", infoNFMinutes=" + infoNFMinutes +
                ", daoSession=" + daoSession +
                ", myDao=" + myDao +
                ", learner=" + learner +
                ", learner__resolvedKey=" + learner__resolvedKey +
                '}';
    }

}
