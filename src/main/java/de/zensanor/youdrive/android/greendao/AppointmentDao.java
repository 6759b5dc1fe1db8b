/*
 * Maps Appointment entities to the APPOINTMENT table for greenDAO's AbstractDao, which calls these
 * hooks when it inserts, updates, loads and refreshes rows. Properties fixes the 19 columns by
 * ordinal, and createTable, bindValues and both readEntity methods keep exactly that order:
 * ordinal n is cursor offset + n and statement parameter n + 1. Dates become epoch milliseconds,
 * booleans become 1 or 0, and a nullable column is written as NULL by leaving its parameter
 * unbound. After an insert, the row id is written back into the entity, and every attached entity
 * receives this DAO's session so its benefit relation can load lazily.
 */
package de.zensanor.youdrive.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

/**
 * DAO for table APPOINTMENT.
*/
public class AppointmentDao extends AbstractDao<Appointment, Long> {

    public static final String TABLENAME = "APPOINTMENT";

    /**
     * Properties of entity Appointment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name; only
         * Id is the primary key, mapped to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Date properties are stored as INTEGER milliseconds; see bindValues and readEntity.
         */
        public final static Property FromDate = new Property(1, java.util.Date.class, "fromDate", false, "FROM_DATE");
        public final static Property ToDate = new Property(2, java.util.Date.class, "toDate", false, "TO_DATE");
        public final static Property LearnerId = new Property(3, long.class, "learnerId", false, "LEARNER_ID");
        public final static Property RemoteId = new Property(4, Long.class, "remoteId", false, "REMOTE_ID");
        public final static Property Title = new Property(5, String.class, "title", false, "TITLE");
        public final static Property Location = new Property(6, String.class, "location", false, "LOCATION");
        public final static Property Description = new Property(7, String.class, "description", false, "DESCRIPTION");
        public final static Property Reminder = new Property(8, int.class, "reminder", false, "REMINDER");
        public final static Property EventId = new Property(9, long.class, "eventId", false, "EVENT_ID");
        public final static Property Dirty = new Property(10, boolean.class, "dirty", false, "DIRTY");
        public final static Property Deleted = new Property(11, boolean.class, "deleted", false, "DELETED");
        /**
         * The only nullable boolean column; dirty and deleted are NOT NULL.
         */
        public final static Property CalendarDirty = new Property(12, Boolean.class, "calendarDirty", false, "CALENDAR_DIRTY");
        public final static Property SyncErrorMessage = new Property(13, String.class, "syncErrorMessage", false, "SYNC_ERROR_MESSAGE");
        public final static Property NrOfSyncErrors = new Property(14, int.class, "nrOfSyncErrors", false, "NR_OF_SYNC_ERRORS");
        public final static Property LastSyncAt = new Property(15, java.util.Date.class, "lastSyncAt", false, "LAST_SYNC_AT");
        public final static Property AcquisitionId = new Property(16, long.class, "acquisitionId", false, "ACQUISITION_ID");
        /**
         * BenefitId holds the key by which Appointment.getBenefit loads the relation.
         */
        public final static Property BenefitId = new Property(17, long.class, "benefitId", false, "BENEFIT_ID");
        public final static Property KeyId = new Property(18, String.class, "keyId", false, "KEY_ID");
    };

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then hands entities a
     * null session.
     */
    private DaoSession daoSession;

    public AppointmentDao(DaoConfig config) {
        super(config);
    }
    
    public AppointmentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists, the call succeeds against a database that already has the table
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Same columns and order as the table that MigrateV7ToV8 creates, plus KEY_ID from MigrateV8ToV9.
        db.execSQL("CREATE TABLE " + constraint + "'APPOINTMENT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'FROM_DATE' INTEGER NOT NULL ," + // 1: fromDate
                "'TO_DATE' INTEGER NOT NULL ," + // 2: toDate
                "'LEARNER_ID' INTEGER NOT NULL ," + // 3: learnerId
                "'REMOTE_ID' INTEGER," + // 4: remoteId
                "'TITLE' TEXT," + // 5: title
                "'LOCATION' TEXT," + // 6: location
                "'DESCRIPTION' TEXT," + // 7: description
                "'REMINDER' INTEGER NOT NULL ," + // 8: reminder
                "'EVENT_ID' INTEGER NOT NULL ," + // 9: eventId
                "'DIRTY' INTEGER NOT NULL ," + // 10: dirty
                "'DELETED' INTEGER NOT NULL ," + // 11: deleted
                "'CALENDAR_DIRTY' INTEGER," + // 12: calendarDirty
                "'SYNC_ERROR_MESSAGE' TEXT," + // 13: syncErrorMessage
                "'NR_OF_SYNC_ERRORS' INTEGER NOT NULL ," + // 14: nrOfSyncErrors
                "'LAST_SYNC_AT' INTEGER," + // 15: lastSyncAt
                "'ACQUISITION_ID' INTEGER NOT NULL ," + // 16: acquisitionId
                "'BENEFIT_ID' INTEGER NOT NULL ," + // 17: benefitId
                "'KEY_ID' TEXT);"); // 18: keyId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping discards every appointment row; ifExists avoids an error when the table is
        // absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'APPOINTMENT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Appointment entity) {
        // The statement is reused between entities; clearing first leaves every parameter NULL, so
        // a skipped nullable field cannot keep the previous entity's value.
        stmt.clearBindings();
 
        // A null id stays NULL, and SQLite then assigns a new row id to the INTEGER PRIMARY KEY
        // column on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // fromDate and toDate must be non-null here, since getTime() is called on them directly,
        // matching their NOT NULL columns.
        stmt.bindLong(2, entity.getFromDate().getTime());
        stmt.bindLong(3, entity.getToDate().getTime());
        stmt.bindLong(4, entity.getLearnerId());
 
        // remoteId and the text columns follow the same rule: null leaves the parameter unbound,
        // which writes NULL.
        Long remoteId = entity.getRemoteId();
        if (remoteId != null) {
            stmt.bindLong(5, remoteId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(7, location);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(8, description);
        }
        stmt.bindLong(9, entity.getReminder());
        stmt.bindLong(10, entity.getEventId());
        // Booleans bind as 1 or 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(11, entity.getDirty() ? 1L: 0L);
        stmt.bindLong(12, entity.getDeleted() ? 1L: 0L);
 
        Boolean calendarDirty = entity.getCalendarDirty();
        if (calendarDirty != null) {
            // A null calendarDirty stays NULL, distinct from a stored false.
            stmt.bindLong(13, calendarDirty ? 1L: 0L);
        }
 
        String syncErrorMessage = entity.getSyncErrorMessage();
        if (syncErrorMessage != null) {
            stmt.bindString(14, syncErrorMessage);
        }
        stmt.bindLong(15, entity.getNrOfSyncErrors());
 
        java.util.Date lastSyncAt = entity.getLastSyncAt();
        if (lastSyncAt != null) {
            stmt.bindLong(16, lastSyncAt.getTime());
        }
        // Foreign keys are written as given; a key never set is stored as 0, because the fields
        // are primitive.
        stmt.bindLong(17, entity.getAcquisitionId());
        stmt.bindLong(18, entity.getBenefitId());
 
        String keyId = entity.getKeyId();
        if (keyId != null) {
            stmt.bindString(19, keyId);
        }
    }

    @Override
    protected void attachEntity(Appointment entity) {
        super.attachEntity(entity);
        // Runs after the base class attaches the entity, giving it this DAO's session so
        // getBenefit can load its benefit.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row; the column at offset
        // itself is _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Appointment readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first so NULL becomes Java null rather than a
        // number; NOT NULL columns are read directly, so for example a FROM_DATE of 0 gives the
        // Date at the epoch.
        Appointment entity = new Appointment( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            new java.util.Date(cursor.getLong(offset + 1)), // fromDate
            new java.util.Date(cursor.getLong(offset + 2)), // toDate
            cursor.getLong(offset + 3), // learnerId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // remoteId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // title
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // location
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // description
            cursor.getInt(offset + 8), // reminder
            cursor.getLong(offset + 9), // eventId
            cursor.getShort(offset + 10) != 0, // dirty
            cursor.getShort(offset + 11) != 0, // deleted
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // calendarDirty
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // syncErrorMessage
            cursor.getInt(offset + 14), // nrOfSyncErrors
            cursor.isNull(offset + 15) ? null : new java.util.Date(cursor.getLong(offset + 15)), // lastSyncAt
            cursor.getLong(offset + 16), // acquisitionId
            cursor.getLong(offset + 17), // benefitId
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // keyId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Appointment entity, int offset) {
        // Overwrites every field of an existing instance in place; its session and cached benefit
        // stay, and getBenefit reloads only if the read benefitId differs from the cached key.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFromDate(new java.util.Date(cursor.getLong(offset + 1)));
        entity.setToDate(new java.util.Date(cursor.getLong(offset + 2)));
        entity.setLearnerId(cursor.getLong(offset + 3));
        entity.setRemoteId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLocation(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDescription(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setReminder(cursor.getInt(offset + 8));
        entity.setEventId(cursor.getLong(offset + 9));
        entity.setDirty(cursor.getShort(offset + 10) != 0);
        entity.setDeleted(cursor.getShort(offset + 11) != 0);
        entity.setCalendarDirty(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setSyncErrorMessage(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setNrOfSyncErrors(cursor.getInt(offset + 14));
        entity.setLastSyncAt(cursor.isNull(offset + 15) ? null : new java.util.Date(cursor.getLong(offset + 15)));
        entity.setAcquisitionId(cursor.getLong(offset + 16));
        entity.setBenefitId(cursor.getLong(offset + 17));
        entity.setKeyId(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Appointment entity, long rowId) {
        // The insert's row id becomes the entity's id, since _id is the INTEGER PRIMARY KEY;
        // isUnsaved then returns false.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Appointment entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class update existing rows of this table.
        return true;
    }
    
}
