/*
 * Maps Acquisition objects to and from the ACQUISITION SQLite table for greenDAO's AbstractDao,
 * which drives the inserts, updates and loads. Writes go through bindValues, which binds each
 * field to a numbered statement parameter, and reads come back through readEntity at the same
 * positions, so column order is shared by Properties, createTable, bindValues and both readEntity
 * methods. Deep loading builds one LEFT JOIN select over the practise lesson level, vehicle,
 * drivers license and benefit tables and splits each row by column counts into the related
 * objects. Three cached queries list the acquisitions that point to a given vehicle, drivers
 * license or benefit id.
 */
package de.zensanor.youdrive.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** 
 * DAO for table ACQUISITION.
*/
public class AcquisitionDao extends AbstractDao<Acquisition, Long> {

    /**
     * Table name also written literally in createTable, dropTable and the deep select, so a rename
     * must touch every one of them.
     */
    public static final String TABLENAME = "ACQUISITION";

    /**
     * Properties of entity Acquisition.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only Id has the primary-key flag set, and it maps to the "_id" column, which is what
         * readKey and getKey use.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FromDate = new Property(1, Date.class, "fromDate", false, "FROM_DATE");
        public final static Property ToDate = new Property(2, Date.class, "toDate", false, "TO_DATE");
        public final static Property Price = new Property(3, Double.class, "price", false, "PRICE");
        public final static Property LastSyncAt = new Property(4, Date.class, "lastSyncAt", false, "LAST_SYNC_AT");
        /**
         * Primitive types here (int, boolean, long) go with NOT NULL columns, while boxed types
         * and String allow NULL, which is why only the latter get null checks on bind and read.
         */
        public final static Property NrOfSyncErrors = new Property(5, int.class, "nrOfSyncErrors", false, "NR_OF_SYNC_ERRORS");
        public final static Property AutoPrice = new Property(6, boolean.class, "autoPrice", false, "AUTO_PRICE");
        public final static Property MarkPayed = new Property(7, boolean.class, "markPayed", false, "MARK_PAYED");
        public final static Property SyncErrorMessage = new Property(8, String.class, "syncErrorMessage", false, "SYNC_ERROR_MESSAGE");
        public final static Property BenefitResult = new Property(9, boolean.class, "benefitResult", false, "BENEFIT_RESULT");
        public final static Property SignatureFilename = new Property(10, String.class, "signatureFilename", false, "SIGNATURE_FILENAME");
        public final static Property Dirty = new Property(11, boolean.class, "dirty", false, "DIRTY");
        public final static Property Deleted = new Property(12, boolean.class, "deleted", false, "DELETED");
        public final static Property Conflicted = new Property(13, boolean.class, "conflicted", false, "CONFLICTED");
        public final static Property ConflictResolved = new Property(14, boolean.class, "conflictResolved", false, "CONFLICT_RESOLVED");
        public final static Property IsInvoiced = new Property(15, boolean.class, "isInvoiced", false, "IS_INVOICED");
        public final static Property IsRemoteAcquisition = new Property(16, boolean.class, "isRemoteAcquisition", false, "IS_REMOTE_ACQUISITION");
        public final static Property SyncHash = new Property(17, String.class, "syncHash", false, "SYNC_HASH");
        public final static Property Comment = new Property(18, String.class, "comment", false, "COMMENT");
        public final static Property NoSignature = new Property(19, boolean.class, "noSignature", false, "NO_SIGNATURE");
        public final static Property PractiseLessonLevelId = new Property(20, Long.class, "practiseLessonLevelId", false, "PRACTISE_LESSON_LEVEL_ID");
        public final static Property KeyId = new Property(21, String.class, "keyId", false, "KEY_ID");
        public final static Property LearnerId = new Property(22, long.class, "learnerId", false, "LEARNER_ID");
        public final static Property RemoteId = new Property(23, Long.class, "remoteId", false, "REMOTE_ID");
        public final static Property VehicleId = new Property(24, long.class, "vehicleId", false, "VEHICLE_ID");
        public final static Property DriversLicenseId = new Property(25, long.class, "driversLicenseId", false, "DRIVERS_LICENSE_ID");
        public final static Property BenefitId = new Property(26, long.class, "benefitId", false, "BENEFIT_ID");
    };

    /**
     * These three queries start as null, are built on first use in their _query methods, then are
     * reused with a new parameter, so they are shared state that the synchronized methods guard.
     */
    private Query<Acquisition> benefit_AcquisitionListQuery;
    private Query<Acquisition> driversLicense_AcquisitionListQuery;
    private Query<Acquisition> vehicle_AcquisitionListQuery;

    /**
     * Only set by the two-argument constructor; with the one-argument constructor it stays null,
     * and attachEntity, getSelectDeep and loadCurrentDeep all depend on it.
     */
    private DaoSession daoSession;

    /**
     * Deep select SQL, built once by getSelectDeep and reused by loadDeep and queryDeep.
     */
    private String selectDeep;

    public AcquisitionDao(DaoConfig config) {
        super(config);
    }
    
    public AcquisitionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are listed in property ordinal order; dates and booleans are stored as INTEGER
        // (epoch milliseconds and 1/0), and _id as INTEGER PRIMARY KEY makes it the SQLite rowid.
        db.execSQL("CREATE TABLE " + constraint + "'ACQUISITION' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'FROM_DATE' INTEGER NOT NULL ," + // 1: fromDate
                "'TO_DATE' INTEGER NOT NULL ," + // 2: toDate
                "'PRICE' REAL," + // 3: price
                "'LAST_SYNC_AT' INTEGER," + // 4: lastSyncAt
                "'NR_OF_SYNC_ERRORS' INTEGER NOT NULL ," + // 5: nrOfSyncErrors
                "'AUTO_PRICE' INTEGER NOT NULL ," + // 6: autoPrice
                "'MARK_PAYED' INTEGER NOT NULL ," + // 7: markPayed
                "'SYNC_ERROR_MESSAGE' TEXT," + // 8: syncErrorMessage
                "'BENEFIT_RESULT' INTEGER NOT NULL ," + // 9: benefitResult
                "'SIGNATURE_FILENAME' TEXT," + // 10: signatureFilename
                "'DIRTY' INTEGER NOT NULL ," + // 11: dirty
                "'DELETED' INTEGER NOT NULL ," + // 12: deleted
                "'CONFLICTED' INTEGER NOT NULL ," + // 13: conflicted
                "'CONFLICT_RESOLVED' INTEGER NOT NULL ," + // 14: conflictResolved
                "'IS_INVOICED' INTEGER NOT NULL ," + // 15: isInvoiced
                "'IS_REMOTE_ACQUISITION' INTEGER NOT NULL ," + // 16: isRemoteAcquisition
                "'SYNC_HASH' TEXT," + // 17: syncHash
                "'COMMENT' TEXT," + // 18: comment
                "'NO_SIGNATURE' INTEGER NOT NULL ," + // 19: noSignature
                "'PRACTISE_LESSON_LEVEL_ID' INTEGER," + // 20: practiseLessonLevelId
                "'KEY_ID' TEXT," + // 21: keyId
                "'LEARNER_ID' INTEGER NOT NULL ," + // 22: learnerId
                "'REMOTE_ID' INTEGER," + // 23: remoteId
                "'VEHICLE_ID' INTEGER NOT NULL ," + // 24: vehicleId
                "'DRIVERS_LICENSE_ID' INTEGER NOT NULL ," + // 25: driversLicenseId
                "'BENEFIT_ID' INTEGER NOT NULL );"); // 26: benefitId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true a missing table is ignored; otherwise SQLite raises an error when the
        // table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ACQUISITION'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Acquisition entity) {
        // Statements are reused across rows, so old values are cleared first; a nullable field
        // that is skipped below then stays unbound and is written as NULL rather than keeping the
        // previous row's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, so SQLite assigns a new rowid on insert, which
        // updateKeyAfterInsert then copies back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind index is ordinal plus one: FROM_DATE is ordinal 1 and goes to parameter 2. fromDate
        // and toDate must be non-null, since getTime is called on them directly.
        stmt.bindLong(2, entity.getFromDate().getTime());
        stmt.bindLong(3, entity.getToDate().getTime());
 
        // PRICE is ordinal 3, so it binds to parameter 4 and readEntity reads it from offset + 3.
        Double price = entity.getPrice();
        if (price != null) {
            stmt.bindDouble(4, price);
        }
 
        // Dates are stored as epoch milliseconds; a Date at 1000 ms after the epoch is stored as
        // 1000 and rebuilt by new Date(1000) on read.
        Date lastSyncAt = entity.getLastSyncAt();
        if (lastSyncAt != null) {
            stmt.bindLong(5, lastSyncAt.getTime());
        }
        stmt.bindLong(6, entity.getNrOfSyncErrors());
        // Booleans become 1 for true and 0 for false, matching the != 0 test used when reading.
        stmt.bindLong(7, entity.getAutoPrice() ? 1L: 0L);
        stmt.bindLong(8, entity.getMarkPayed() ? 1L: 0L);
 
        String syncErrorMessage = entity.getSyncErrorMessage();
        if (syncErrorMessage != null) {
            stmt.bindString(9, syncErrorMessage);
        }
        stmt.bindLong(10, entity.getBenefitResult() ? 1L: 0L);
 
        String signatureFilename = entity.getSignatureFilename();
        if (signatureFilename != null) {
            stmt.bindString(11, signatureFilename);
        }
        stmt.bindLong(12, entity.getDirty() ? 1L: 0L);
        stmt.bindLong(13, entity.getDeleted() ? 1L: 0L);
        stmt.bindLong(14, entity.getConflicted() ? 1L: 0L);
        stmt.bindLong(15, entity.getConflictResolved() ? 1L: 0L);
        stmt.bindLong(16, entity.getIsInvoiced() ? 1L: 0L);
        stmt.bindLong(17, entity.getIsRemoteAcquisition() ? 1L: 0L);
 
        String syncHash = entity.getSyncHash();
        if (syncHash != null) {
            stmt.bindString(18, syncHash);
        }
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(19, comment);
        }
        stmt.bindLong(20, entity.getNoSignature() ? 1L: 0L);
 
        Long practiseLessonLevelId = entity.getPractiseLessonLevelId();
        if (practiseLessonLevelId != null) {
            stmt.bindLong(21, practiseLessonLevelId);
        }
 
        String keyId = entity.getKeyId();
        if (keyId != null) {
            stmt.bindString(22, keyId);
        }
        // The three foreign keys bound here and at 183 to 185 are primitive longs, so they are
        // always bound and must point at something for the deep joins to find a row.
        stmt.bindLong(23, entity.getLearnerId());
 
        Long remoteId = entity.getRemoteId();
        if (remoteId != null) {
            stmt.bindLong(24, remoteId);
        }
        stmt.bindLong(25, entity.getVehicleId());
        stmt.bindLong(26, entity.getDriversLicenseId());
        stmt.bindLong(27, entity.getBenefitId());
    }

    @Override
    protected void attachEntity(Acquisition entity) {
        // After the base class registers the entity, the session is handed to it so the entity can
        // later resolve its own relations through the DAOs.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 of the row slice starting at offset; a NULL _id yields null rather
        // than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Acquisition readEntity(Cursor cursor, int offset) {
        // Builds a new Acquisition from 27 columns starting at offset, the offset letting the same
        // code read this table's part of a joined row. NOT NULL columns are read without a NULL
        // check; nullable ones become null.
        Acquisition entity = new Acquisition( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            new Date(cursor.getLong(offset + 1)), // fromDate
            new Date(cursor.getLong(offset + 2)), // toDate
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // price
            cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)), // lastSyncAt
            cursor.getInt(offset + 5), // nrOfSyncErrors
            cursor.getShort(offset + 6) != 0, // autoPrice
            cursor.getShort(offset + 7) != 0, // markPayed
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // syncErrorMessage
            cursor.getShort(offset + 9) != 0, // benefitResult
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // signatureFilename
            cursor.getShort(offset + 11) != 0, // dirty
            cursor.getShort(offset + 12) != 0, // deleted
            cursor.getShort(offset + 13) != 0, // conflicted
            cursor.getShort(offset + 14) != 0, // conflictResolved
            cursor.getShort(offset + 15) != 0, // isInvoiced
            cursor.getShort(offset + 16) != 0, // isRemoteAcquisition
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // syncHash
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // comment
            cursor.getShort(offset + 19) != 0, // noSignature
            cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20), // practiseLessonLevelId
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // keyId
            cursor.getLong(offset + 22), // learnerId
            cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23), // remoteId
            cursor.getLong(offset + 24), // vehicleId
            cursor.getLong(offset + 25), // driversLicenseId
            cursor.getLong(offset + 26) // benefitId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Acquisition entity, int offset) {
        // Same column mapping as the other readEntity, but it overwrites every field of an
        // existing object, so a refresh replaces all values including nulls.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFromDate(new Date(cursor.getLong(offset + 1)));
        entity.setToDate(new Date(cursor.getLong(offset + 2)));
        entity.setPrice(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setLastSyncAt(cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)));
        entity.setNrOfSyncErrors(cursor.getInt(offset + 5));
        entity.setAutoPrice(cursor.getShort(offset + 6) != 0);
        entity.setMarkPayed(cursor.getShort(offset + 7) != 0);
        entity.setSyncErrorMessage(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBenefitResult(cursor.getShort(offset + 9) != 0);
        entity.setSignatureFilename(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDirty(cursor.getShort(offset + 11) != 0);
        entity.setDeleted(cursor.getShort(offset + 12) != 0);
        entity.setConflicted(cursor.getShort(offset + 13) != 0);
        entity.setConflictResolved(cursor.getShort(offset + 14) != 0);
        entity.setIsInvoiced(cursor.getShort(offset + 15) != 0);
        entity.setIsRemoteAcquisition(cursor.getShort(offset + 16) != 0);
        entity.setSyncHash(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setComment(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setNoSignature(cursor.getShort(offset + 19) != 0);
        entity.setPractiseLessonLevelId(cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20));
        entity.setKeyId(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setLearnerId(cursor.getLong(offset + 22));
        entity.setRemoteId(cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23));
        entity.setVehicleId(cursor.getLong(offset + 24));
        entity.setDriversLicenseId(cursor.getLong(offset + 25));
        entity.setBenefitId(cursor.getLong(offset + 26));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Acquisition entity, long rowId) {
        // SQLite's rowid is the _id column, so the inserted row's id is copied into the entity,
        // turning a null id into the assigned one.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Acquisition entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class run updates on stored Acquisition rows.
        return true;
    }
    
    /** Internal query to resolve the "vehicle_AcquisitionList" to-many relationship of Vehicle. */
    public synchronized List<Acquisition> _queryVehicle_AcquisitionList(Long id) {
        // The first call builds the query with the given id as its only parameter (index 0); later
        // calls only swap that parameter.
        if (vehicle_AcquisitionListQuery == null) {
            QueryBuilder<Acquisition> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.VehicleId.eq(id));
            vehicle_AcquisitionListQuery = queryBuilder.build();
        } else {
            vehicle_AcquisitionListQuery.setParameter(0, id);
        }
        return vehicle_AcquisitionListQuery.list();
    }

    /** Internal query to resolve the "driversLicense_AcquisitionList" to-many relationship of DriversLicense. */
    public synchronized List<Acquisition> _queryDriversLicense_AcquisitionList(Long id) {
        // Same caching scheme as the vehicle query, filtering on DRIVERS_LICENSE_ID.
        if (driversLicense_AcquisitionListQuery == null) {
            QueryBuilder<Acquisition> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.DriversLicenseId.eq(id));
            driversLicense_AcquisitionListQuery = queryBuilder.build();
        } else {
            driversLicense_AcquisitionListQuery.setParameter(0, id);
        }
        return driversLicense_AcquisitionListQuery.list();
    }

    /** Internal query to resolve the "benefit_AcquisitionList" to-many relationship of Benefit. */
    public synchronized List<Acquisition> _queryBenefit_AcquisitionList(Long id) {
        // Same caching scheme as the vehicle query, filtering on BENEFIT_ID.
        if (benefit_AcquisitionListQuery == null) {
            QueryBuilder<Acquisition> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.BenefitId.eq(id));
            benefit_AcquisitionListQuery = queryBuilder.build();
        } else {
            benefit_AcquisitionListQuery.setParameter(0, id);
        }
        return benefit_AcquisitionListQuery.list();
    }

    /** Builds the default select statement with deep relations. */
    protected String getSelectDeep() {
        // Built lazily and cached. Column order in the select is Acquisition (alias T), then T0,
        // T1, T2 and T3, and loadCurrentDeep depends on exactly this order to compute offsets.
        if (selectDeep  == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getPractiseLessonLevelDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getVehicleDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getDriversLicenseDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T3", daoSession.getBenefitDao().getAllColumns());
            builder.append(" FROM ACQUISITION T");
            // LEFT JOIN keeps the acquisition row even when no related row matches, so the related
            // columns then come back as NULL.
            builder.append(" LEFT JOIN PRACTISE_LESSON_LEVEL T0 ON T.'PRACTISE_LESSON_LEVEL_ID'=T0.'_id'");
            builder.append(" LEFT JOIN VEHICLE T1 ON T.'VEHICLE_ID'=T1.'_id'");
            builder.append(" LEFT JOIN DRIVERS_LICENSE T2 ON T.'DRIVERS_LICENSE_ID'=T2.'_id'");
            builder.append(" LEFT JOIN BENEFIT T3 ON T.'BENEFIT_ID'=T3.'_id'");
            // The trailing space lets callers append a WHERE clause directly, as loadDeep and
            // queryDeep do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * Reads one joined row: Acquisition columns from index 0, then each related entity from an
     * offset advanced by the previous DAO's column count. With 27 Acquisition columns, the
     * practise lesson level columns start at index 27.
     */
    protected Acquisition loadCurrentDeep(Cursor cursor, boolean lock) {
        Acquisition entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        PractiseLessonLevel practiseLessonLevel = loadCurrentOther(daoSession.getPractiseLessonLevelDao(), cursor, offset);
        // Set even when null, whereas the vehicle, drivers license and benefit below are only set
        // when found, so a missing join row leaves those fields as they were.
        entity.setPractiseLessonLevel(practiseLessonLevel);
        offset += daoSession.getPractiseLessonLevelDao().getAllColumns().length;

        Vehicle vehicle = loadCurrentOther(daoSession.getVehicleDao(), cursor, offset);
        if (vehicle != null) {
            entity.setVehicle(vehicle);
        }
        offset += daoSession.getVehicleDao().getAllColumns().length;

        DriversLicense driversLicense = loadCurrentOther(daoSession.getDriversLicenseDao(), cursor, offset);
        if (driversLicense != null) {
            entity.setDriversLicense(driversLicense);
        }
        offset += daoSession.getDriversLicenseDao().getAllColumns().length;

        Benefit benefit = loadCurrentOther(daoSession.getBenefitDao(), cursor, offset);
        if (benefit != null) {
            entity.setBenefit(benefit);
        }

        return entity;    
    }

    public Acquisition loadDeep(Long key) {
        // Deep loading binds one key, so the base class checks there is a single primary-key
        // column before building the WHERE clause.
        assertSinglePk();
        // A null key returns null without querying.
        if (key == null) {
            return null;
        }
    
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends the primary-key equality on alias T with a placeholder, filled by the key's
        // string form in keyArray.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // An empty result returns null; a second row makes isLast false and raises
            // IllegalStateException reporting the row count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock as true because this single load has not already locked the identity
            // scope.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the early null return and the
            // exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Acquisition objects. */
    public List<Acquisition> loadAllDeepFromCursor(Cursor cursor) {
        // The row count sizes the list ahead; an empty cursor skips the loop and the locking and
        // returns an empty list.
        int count = cursor.getCount();
        List<Acquisition> list = new ArrayList<Acquisition>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch and sized for count entries,
            // which is why loadCurrentDeep is called with lock false inside the loop.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally releases the scope even when reading a row throws.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Takes ownership of the cursor and closes it after reading, whether or not reading succeeds.
     */
    protected List<Acquisition> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Acquisition> queryDeep(String where, String... selectionArg) {
        // The where text is appended right after the deep select's trailing space, so it must
        // include the WHERE keyword itself and name columns by the T, T0 to T3 aliases;
        // selectionArg fills its placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
