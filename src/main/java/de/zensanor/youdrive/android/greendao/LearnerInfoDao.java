/*
 * Maps LearnerInfo objects to the LEARNER_INFO table: a required learner id, the _id key, a
 * drivers-license text and thirty-two nullable columns made of thirteen Info integers, five
 * exam-passed flags, a theory expiration date and thirteen Minutes integers. Unlike the other
 * tables here, the key is the second column, so readKey reads offset + 1 and id binds at index 2.
 * bindValues, both readEntity methods and readKey follow the column order of createTable and the
 * Properties ordinals; AbstractDao calls them while storing and loading, and attachEntity gives
 * each entity the session. Nullable Integer, Boolean and Date fields are stored as NULL when null
 * and come back as null.
 */
package de.zensanor.youdrive.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

/**
 * DAO for table LEARNER_INFO.
*/
public class LearnerInfoDao extends AbstractDao<LearnerInfo, Long> {

    public static final String TABLENAME = "LEARNER_INFO";

    /**
     * Properties of entity LearnerInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * learnerId is a primitive long at ordinal 0 and is not the key; the primary-key flag is
         * on ordinal 1, which is why readKey and the id bind use position 1.
         */
        public final static Property LearnerId = new Property(0, long.class, "learnerId", false, "LEARNER_ID");
        public final static Property Id = new Property(1, Long.class, "id", true, "_id");
        public final static Property DriversLicense = new Property(2, String.class, "driversLicense", false, "DRIVERS_LICENSE");
        /**
         * The Info properties are Integer objects, so each may be null and is then stored as NULL
         * rather than 0.
         */
        public final static Property InfoVT = new Property(3, Integer.class, "infoVT", false, "INFO_VT");
        public final static Property InfoPF = new Property(4, Integer.class, "infoPF", false, "INFO_PF");
        public final static Property InfoGF = new Property(5, Integer.class, "infoGF", false, "INFO_GF");
        public final static Property InfoUW = new Property(6, Integer.class, "infoUW", false, "INFO_UW");
        public final static Property InfoAB = new Property(7, Integer.class, "infoAB", false, "INFO_AB");
        public final static Property InfoUEL = new Property(8, Integer.class, "infoUEL", false, "INFO_UEL");
        public final static Property InfoUEST = new Property(9, Integer.class, "infoUEST", false, "INFO_UEST");
        public final static Property InfoT1 = new Property(10, Integer.class, "infoT1", false, "INFO_T1");
        public final static Property InfoT2 = new Property(11, Integer.class, "infoT2", false, "INFO_T2");
        public final static Property InfoT3 = new Property(12, Integer.class, "infoT3", false, "INFO_T3");
        public final static Property InfoTS = new Property(13, Integer.class, "infoTS", false, "INFO_TS");
        public final static Property InfoTU = new Property(14, Integer.class, "infoTU", false, "INFO_TU");
        public final static Property InfoNF = new Property(15, Integer.class, "infoNF", false, "INFO_NF");
        /**
         * The ExamPassed properties are Boolean objects, giving three stored states: NULL for
         * null, 1 for true and 0 for false.
         */
        public final static Property ExamPassedVT = new Property(16, Boolean.class, "examPassedVT", false, "EXAM_PASSED_VT");
        public final static Property ExamPassedPF = new Property(17, Boolean.class, "examPassedPF", false, "EXAM_PASSED_PF");
        public final static Property ExamPassedT1 = new Property(18, Boolean.class, "examPassedT1", false, "EXAM_PASSED_T1");
        public final static Property ExamPassedT2 = new Property(19, Boolean.class, "examPassedT2", false, "EXAM_PASSED_T2");
        public final static Property ExamPassedT3 = new Property(20, Boolean.class, "examPassedT3", false, "EXAM_PASSED_T3");
        /**
         * Stored as epoch milliseconds in an INTEGER column, like the dates of the other tables.
         */
        public final static Property TheoryExpirationDate = new Property(21, java.util.Date.class, "theoryExpirationDate", false, "THEORY_EXPIRATION_DATE");
        /**
         * The Minutes column names are not uniform: INFO_VTMINUTES has no underscore before
         * MINUTES while INFO_T1_MINUTES has one; queries use these strings, so each must match
         * createTable exactly.
         */
        public final static Property InfoVTMinutes = new Property(22, Integer.class, "infoVTMinutes", false, "INFO_VTMINUTES");
        public final static Property InfoPFMinutes = new Property(23, Integer.class, "infoPFMinutes", false, "INFO_PFMINUTES");
        public final static Property InfoGFMinutes = new Property(24, Integer.class, "infoGFMinutes", false, "INFO_GFMINUTES");
        public final static Property InfoUWMinutes = new Property(25, Integer.class, "infoUWMinutes", false, "INFO_UWMINUTES");
        public final static Property InfoABMinutes = new Property(26, Integer.class, "infoABMinutes", false, "INFO_ABMINUTES");
        public final static Property InfoUELMinutes = new Property(27, Integer.class, "infoUELMinutes", false, "INFO_UELMINUTES");
        public final static Property InfoUESTMinutes = new Property(28, Integer.class, "infoUESTMinutes", false, "INFO_UESTMINUTES");
        public final static Property InfoT1Minutes = new Property(29, Integer.class, "infoT1Minutes", false, "INFO_T1_MINUTES");
        public final static Property InfoT2Minutes = new Property(30, Integer.class, "infoT2Minutes", false, "INFO_T2_MINUTES");
        public final static Property InfoT3Minutes = new Property(31, Integer.class, "infoT3Minutes", false, "INFO_T3_MINUTES");
        public final static Property InfoTSMinutes = new Property(32, Integer.class, "infoTSMinutes", false, "INFO_TSMINUTES");
        public final static Property InfoTUMinutes = new Property(33, Integer.class, "infoTUMinutes", false, "INFO_TUMINUTES");
        public final static Property InfoNFMinutes = new Property(34, Integer.class, "infoNFMinutes", false, "INFO_NFMINUTES");
    };

    /**
     * Handed to each attached LearnerInfo; null when the one-argument constructor is used.
     */
    private DaoSession daoSession;

    public LearnerInfoDao(DaoConfig config) {
        super(config);
    }
    
    public LearnerInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With true, SQLite skips creation when LEARNER_INFO exists; with false it raises an error
        // in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The key is the second column: LEARNER_ID comes first, as in the LearnerInfo constructor.
        db.execSQL("CREATE TABLE " + constraint + "'LEARNER_INFO' (" + //
                "'LEARNER_ID' INTEGER NOT NULL ," + // 0: learnerId
                "'_id' INTEGER PRIMARY KEY ," + // 1: id
                "'DRIVERS_LICENSE' TEXT," + // 2: driversLicense
                "'INFO_VT' INTEGER," + // 3: infoVT
                "'INFO_PF' INTEGER," + // 4: infoPF
                "'INFO_GF' INTEGER," + // 5: infoGF
                "'INFO_UW' INTEGER," + // 6: infoUW
                "'INFO_AB' INTEGER," + // 7: infoAB
                "'INFO_UEL' INTEGER," + // 8: infoUEL
                "'INFO_UEST' INTEGER," + // 9: infoUEST
                "'INFO_T1' INTEGER," + // 10: infoT1
                "'INFO_T2' INTEGER," + // 11: infoT2
                "'INFO_T3' INTEGER," + // 12: infoT3
                "'INFO_TS' INTEGER," + // 13: infoTS
                "'INFO_TU' INTEGER," + // 14: infoTU
                "'INFO_NF' INTEGER," + // 15: infoNF
                "'EXAM_PASSED_VT' INTEGER," + // 16: examPassedVT
                "'EXAM_PASSED_PF' INTEGER," + // 17: examPassedPF
                "'EXAM_PASSED_T1' INTEGER," + // 18: examPassedT1
                "'EXAM_PASSED_T2' INTEGER," + // 19: examPassedT2
                "'EXAM_PASSED_T3' INTEGER," + // 20: examPassedT3
                "'THEORY_EXPIRATION_DATE' INTEGER," + // 21: theoryExpirationDate
                "'INFO_VTMINUTES' INTEGER," + // 22: infoVTMinutes
                "'INFO_PFMINUTES' INTEGER," + // 23: infoPFMinutes
                "'INFO_GFMINUTES' INTEGER," + // 24: infoGFMinutes
                "'INFO_UWMINUTES' INTEGER," + // 25: infoUWMinutes
                "'INFO_ABMINUTES' INTEGER," + // 26: infoABMinutes
                "'INFO_UELMINUTES' INTEGER," + // 27: infoUELMinutes
                "'INFO_UESTMINUTES' INTEGER," + // 28: infoUESTMinutes
                "'INFO_T1_MINUTES' INTEGER," + // 29: infoT1Minutes
                "'INFO_T2_MINUTES' INTEGER," + // 30: infoT2Minutes
                "'INFO_T3_MINUTES' INTEGER," + // 31: infoT3Minutes
                "'INFO_TSMINUTES' INTEGER," + // 32: infoTSMinutes
                "'INFO_TUMINUTES' INTEGER," + // 33: infoTUMinutes
                "'INFO_NFMINUTES' INTEGER);"); // 34: infoNFMinutes
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping removes every stored LearnerInfo row; ifExists true avoids an error when the
        // table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LEARNER_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LearnerInfo entity) {
        // The statement is reused for many entities; every nullable field below is skipped when
        // null, so clearing first makes it NULL instead of the prior entity's value.
        stmt.clearBindings();
        // learnerId has a primitive getter result and is bound without a check, keeping the NOT
        // NULL LEARNER_ID column filled.
        stmt.bindLong(1, entity.getLearnerId());
 
        Long id = entity.getId();
        // Bind indexes are 1-based, so id at ordinal 1 binds at index 2; a null id leaves _id NULL
        // and SQLite assigns the next row id.
        if (id != null) {
            stmt.bindLong(2, id);
        }
 
        String driversLicense = entity.getDriversLicense();
        if (driversLicense != null) {
            stmt.bindString(3, driversLicense);
        }
 
        Integer infoVT = entity.getInfoVT();
        if (infoVT != null) {
            // Integers are widened to long for bindLong; infoVT 12 is stored as 12, while a null
            // infoVT leaves index 4 as NULL.
            stmt.bindLong(4, infoVT);
        }
 
        Integer infoPF = entity.getInfoPF();
        if (infoPF != null) {
            stmt.bindLong(5, infoPF);
        }
 
        Integer infoGF = entity.getInfoGF();
        if (infoGF != null) {
            stmt.bindLong(6, infoGF);
        }
 
        Integer infoUW = entity.getInfoUW();
        if (infoUW != null) {
            stmt.bindLong(7, infoUW);
        }
 
        Integer infoAB = entity.getInfoAB();
        if (infoAB != null) {
            stmt.bindLong(8, infoAB);
        }
 
        Integer infoUEL = entity.getInfoUEL();
        if (infoUEL != null) {
            stmt.bindLong(9, infoUEL);
        }
 
        Integer infoUEST = entity.getInfoUEST();
        if (infoUEST != null) {
            // Index follows the same rule as all others here, ordinal plus one: infoUEST has
            // ordinal 9 and binds at 10.
            stmt.bindLong(10, infoUEST);
        }
 
        Integer infoT1 = entity.getInfoT1();
        if (infoT1 != null) {
            stmt.bindLong(11, infoT1);
        }
 
        Integer infoT2 = entity.getInfoT2();
        if (infoT2 != null) {
            stmt.bindLong(12, infoT2);
        }
 
        Integer infoT3 = entity.getInfoT3();
        if (infoT3 != null) {
            stmt.bindLong(13, infoT3);
        }
 
        Integer infoTS = entity.getInfoTS();
        if (infoTS != null) {
            stmt.bindLong(14, infoTS);
        }
 
        Integer infoTU = entity.getInfoTU();
        if (infoTU != null) {
            stmt.bindLong(15, infoTU);
        }
 
        Integer infoNF = entity.getInfoNF();
        if (infoNF != null) {
            stmt.bindLong(16, infoNF);
        }
 
        Boolean examPassedVT = entity.getExamPassedVT();
        if (examPassedVT != null) {
            // Example: examPassedVT true binds 1, false binds 0, and null binds nothing so the
            // column stays NULL; readEntity maps these back to true, false and null.
            stmt.bindLong(17, examPassedVT ? 1L: 0L);
        }
 
        Boolean examPassedPF = entity.getExamPassedPF();
        if (examPassedPF != null) {
            stmt.bindLong(18, examPassedPF ? 1L: 0L);
        }
 
        Boolean examPassedT1 = entity.getExamPassedT1();
        if (examPassedT1 != null) {
            stmt.bindLong(19, examPassedT1 ? 1L: 0L);
        }
 
        Boolean examPassedT2 = entity.getExamPassedT2();
        if (examPassedT2 != null) {
            stmt.bindLong(20, examPassedT2 ? 1L: 0L);
        }
 
        Boolean examPassedT3 = entity.getExamPassedT3();
        if (examPassedT3 != null) {
            stmt.bindLong(21, examPassedT3 ? 1L: 0L);
        }
 
        java.util.Date theoryExpirationDate = entity.getTheoryExpirationDate();
        if (theoryExpirationDate != null) {
            // A date one second after the epoch binds as 1000; readEntity rebuilds an equal Date
            // from that number.
            stmt.bindLong(22, theoryExpirationDate.getTime());
        }
 
        Integer infoVTMinutes = entity.getInfoVTMinutes();
        if (infoVTMinutes != null) {
            // The Minutes fields bind at indexes 23 to 35, each its ordinal plus one:
            // infoVTMinutes (22) at 23 and infoNFMinutes (34) at 35.
            stmt.bindLong(23, infoVTMinutes);
        }
 
        Integer infoPFMinutes = entity.getInfoPFMinutes();
        if (infoPFMinutes != null) {
            stmt.bindLong(24, infoPFMinutes);
        }
 
        Integer infoGFMinutes = entity.getInfoGFMinutes();
        if (infoGFMinutes != null) {
            stmt.bindLong(25, infoGFMinutes);
        }
 
        Integer infoUWMinutes = entity.getInfoUWMinutes();
        if (infoUWMinutes != null) {
            stmt.bindLong(26, infoUWMinutes);
        }
 
        Integer infoABMinutes = entity.getInfoABMinutes();
        if (infoABMinutes != null) {
            stmt.bindLong(27, infoABMinutes);
        }
 
        Integer infoUELMinutes = entity.getInfoUELMinutes();
        if (infoUELMinutes != null) {
            stmt.bindLong(28, infoUELMinutes);
        }
 
        Integer infoUESTMinutes = entity.getInfoUESTMinutes();
        if (infoUESTMinutes != null) {
            stmt.bindLong(29, infoUESTMinutes);
        }
 
        Integer infoT1Minutes = entity.getInfoT1Minutes();
        if (infoT1Minutes != null) {
            stmt.bindLong(30, infoT1Minutes);
        }
 
        Integer infoT2Minutes = entity.getInfoT2Minutes();
        if (infoT2Minutes != null) {
            stmt.bindLong(31, infoT2Minutes);
        }
 
        Integer infoT3Minutes = entity.getInfoT3Minutes();
        if (infoT3Minutes != null) {
            stmt.bindLong(32, infoT3Minutes);
        }
 
        Integer infoTSMinutes = entity.getInfoTSMinutes();
        if (infoTSMinutes != null) {
            stmt.bindLong(33, infoTSMinutes);
        }
 
        Integer infoTUMinutes = entity.getInfoTUMinutes();
        if (infoTUMinutes != null) {
            stmt.bindLong(34, infoTUMinutes);
        }
 
        Integer infoNFMinutes = entity.getInfoNFMinutes();
        if (infoNFMinutes != null) {
            // Index 35 is the last parameter, matching the thirty-fifth column INFO_NFMINUTES in
            // createTable.
            stmt.bindLong(35, infoNFMinutes);
        }
    }

    /**
     * The base class handling runs first, then the LearnerInfo receives this DAO's session through
     * __setDaoSession, null if the one-argument constructor was used.
     */
    @Override
    protected void attachEntity(LearnerInfo entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key lives in the second column, so it is read at offset + 1; offset + 0 would return
        // the learner id instead.
        return cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public LearnerInfo readEntity(Cursor cursor, int offset) {
        // learnerId is read without an isNull check because LEARNER_ID is NOT NULL; every other
        // field checks isNull first, since Android's getLong, getInt and getShort return 0 for
        // NULL, which would turn a missing value into 0 or false.
        LearnerInfo entity = new LearnerInfo( //
            cursor.getLong(offset + 0), // learnerId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // driversLicense
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // infoVT
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // infoPF
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // infoGF
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // infoUW
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // infoAB
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // infoUEL
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // infoUEST
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // infoT1
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // infoT2
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // infoT3
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // infoTS
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // infoTU
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // infoNF
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // examPassedVT
            cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0, // examPassedPF
            cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0, // examPassedT1
            cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0, // examPassedT2
            cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0, // examPassedT3
            cursor.isNull(offset + 21) ? null : new java.util.Date(cursor.getLong(offset + 21)), // theoryExpirationDate
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // infoVTMinutes
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // infoPFMinutes
            cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24), // infoGFMinutes
            cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25), // infoUWMinutes
            cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26), // infoABMinutes
            cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27), // infoUELMinutes
            cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28), // infoUESTMinutes
            cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29), // infoT1Minutes
            cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30), // infoT2Minutes
            cursor.isNull(offset + 31) ? null : cursor.getInt(offset + 31), // infoT3Minutes
            cursor.isNull(offset + 32) ? null : cursor.getInt(offset + 32), // infoTSMinutes
            cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33), // infoTUMinutes
            cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34) // infoNFMinutes
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LearnerInfo entity, int offset) {
        // Overwrites every field of an existing instance from the row, learnerId and id included;
        // a NULL column sets the field to null rather than keeping its old value.
        entity.setLearnerId(cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDriversLicense(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setInfoVT(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setInfoPF(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setInfoGF(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setInfoUW(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setInfoAB(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setInfoUEL(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setInfoUEST(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setInfoT1(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setInfoT2(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setInfoT3(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setInfoTS(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setInfoTU(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setInfoNF(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        // Same three-way mapping as in the constructor call above: NULL to null, nonzero to true,
        // 0 to false.
        entity.setExamPassedVT(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setExamPassedPF(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
        entity.setExamPassedT1(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
        entity.setExamPassedT2(cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0);
        entity.setExamPassedT3(cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0);
        // A NULL date column clears any expiration date the object held; otherwise the stored
        // milliseconds become a new Date.
        entity.setTheoryExpirationDate(cursor.isNull(offset + 21) ? null : new java.util.Date(cursor.getLong(offset + 21)));
        entity.setInfoVTMinutes(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setInfoPFMinutes(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setInfoGFMinutes(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setInfoUWMinutes(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        entity.setInfoABMinutes(cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26));
        entity.setInfoUELMinutes(cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27));
        entity.setInfoUESTMinutes(cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28));
        entity.setInfoT1Minutes(cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29));
        entity.setInfoT2Minutes(cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30));
        entity.setInfoT3Minutes(cursor.isNull(offset + 31) ? null : cursor.getInt(offset + 31));
        entity.setInfoTSMinutes(cursor.isNull(offset + 32) ? null : cursor.getInt(offset + 32));
        entity.setInfoTUMinutes(cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33));
        entity.setInfoNFMinutes(cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LearnerInfo entity, long rowId) {
        // rowId equals the new _id because _id is INTEGER PRIMARY KEY; learnerId and the other
        // fields are not touched.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LearnerInfo entity) {
        // Returns the _id value, not learnerId; null for a null entity or one that has not been
        // inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // LearnerInfo fields have setters, so the base class may change an instance in place, as
        // updateKeyAfterInsert does with the id.
        return true;
    }
    
}
