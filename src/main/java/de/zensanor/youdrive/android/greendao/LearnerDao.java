/*
 * Maps Learner objects to the LEARNER table, whose twenty columns run from the _id key through
 * name and contact text, a picture blob, dirty and deleted flags, sync error fields and dates to
 * two detail ids. AbstractDao drives it: bindValues writes an entity into a statement, the two
 * readEntity methods build or refresh one from a cursor, and updateKeyAfterInsert and attachEntity
 * run after an insert or when a row is loaded. Dates are stored as epoch milliseconds, booleans as
 * 0 or 1. Each column position appears in createTable, the Properties ordinals, the bind indexes
 * (one higher) and the cursor offsets, so all of them change together.
 */
package de.zensanor.youdrive.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

/**
 * DAO for table LEARNER.
*/
public class LearnerDao extends AbstractDao<Learner, Long> {

    public static final String TABLENAME = "LEARNER";

    /**
     * Properties of entity Learner.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Property takes ordinal, Java type, field name, primary-key flag and column name; the
         * ordinal is the column's position in createTable and its cursor offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RemoteId = new Property(1, Long.class, "remoteId", false, "REMOTE_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property FirstName = new Property(3, String.class, "firstName", false, "FIRST_NAME");
        public final static Property Salutation = new Property(4, String.class, "salutation", false, "SALUTATION");
        public final static Property ClientNr = new Property(5, String.class, "clientNr", false, "CLIENT_NR");
        public final static Property Email = new Property(6, String.class, "email", false, "EMAIL");
        public final static Property PhotoUrl = new Property(7, String.class, "photoUrl", false, "PHOTO_URL");
        /**
         * Although the Java type is Date, the column is INTEGER and holds the milliseconds from
         * getTime; the same holds for lastSyncAt and signupDate.
         */
        public final static Property DateOfBirth = new Property(8, java.util.Date.class, "dateOfBirth", false, "DATE_OF_BIRTH");
        /**
         * The picture bytes are kept in the row as a BLOB, and readEntity reads them whenever the
         * column is not NULL, so loading a Learner brings its picture along.
         */
        public final static Property Picture = new Property(9, byte[].class, "picture", false, "PICTURE");
        /**
         * Dirty, Deleted and NrOfSyncErrors use primitive types, matching their NOT NULL columns;
         * bindValues binds them without a null check.
         */
        public final static Property Dirty = new Property(10, boolean.class, "dirty", false, "DIRTY");
        public final static Property Deleted = new Property(11, boolean.class, "deleted", false, "DELETED");
        public final static Property SyncErrorMessage = new Property(12, String.class, "syncErrorMessage", false, "SYNC_ERROR_MESSAGE");
        public final static Property NrOfSyncErrors = new Property(13, int.class, "nrOfSyncErrors", false, "NR_OF_SYNC_ERRORS");
        public final static Property LastSyncAt = new Property(14, java.util.Date.class, "lastSyncAt", false, "LAST_SYNC_AT");
        public final static Property KeyId = new Property(15, String.class, "keyId", false, "KEY_ID");
        public final static Property SignupDate = new Property(16, java.util.Date.class, "signupDate", false, "SIGNUP_DATE");
        public final static Property AgencyNumber = new Property(17, String.class, "agencyNumber", false, "AGENCY_NUMBER");
        public final static Property PrivateDetailsId = new Property(18, Long.class, "privateDetailsId", false, "PRIVATE_DETAILS_ID");
        public final static Property OfficeDetailsId = new Property(19, Long.class, "officeDetailsId", false, "OFFICE_DETAILS_ID");
    };

    /**
     * Passed to every Learner in attachEntity; stays null when the one-argument constructor is
     * used, and that null is what gets passed.
     */
    private DaoSession daoSession;

    public LearnerDao(DaoConfig config) {
        super(config);
    }
    
    public LearnerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With true the statement is skipped for an existing table; with false SQLite raises an
        // error if LEARNER is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'LEARNER' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'REMOTE_ID' INTEGER," + // 1: remoteId
                "'NAME' TEXT," + // 2: name
                "'FIRST_NAME' TEXT," + // 3: firstName
                "'SALUTATION' TEXT," + // 4: salutation
                "'CLIENT_NR' TEXT," + // 5: clientNr
                "'EMAIL' TEXT," + // 6: email
                "'PHOTO_URL' TEXT," + // 7: photoUrl
                "'DATE_OF_BIRTH' INTEGER," + // 8: dateOfBirth
                "'PICTURE' BLOB," + // 9: picture
                "'DIRTY' INTEGER NOT NULL ," + // 10: dirty
                "'DELETED' INTEGER NOT NULL ," + // 11: deleted
                "'SYNC_ERROR_MESSAGE' TEXT," + // 12: syncErrorMessage
                "'NR_OF_SYNC_ERRORS' INTEGER NOT NULL ," + // 13: nrOfSyncErrors
                "'LAST_SYNC_AT' INTEGER," + // 14: lastSyncAt
                "'KEY_ID' TEXT," + // 15: keyId
                "'SIGNUP_DATE' INTEGER," + // 16: signupDate
                "'AGENCY_NUMBER' TEXT," + // 17: agencyNumber
                "'PRIVATE_DETAILS_ID' INTEGER," + // 18: privateDetailsId
                "'OFFICE_DETAILS_ID' INTEGER);"); // 19: officeDetailsId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping the table removes every stored Learner row; ifExists true avoids an error when
        // the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LEARNER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Learner entity) {
        // The statement is reused across entities, and each null field below is skipped, so
        // clearing first turns those parameters into NULL instead of leftovers from the previous
        // entity.
        stmt.clearBindings();
 
        // Bind indexes are 1-based, so ordinal n binds at n + 1: id (ordinal 0) at index 1 and
        // officeDetailsId (ordinal 19) at index 20.
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id NULL, and SQLite then assigns the next row id because _id is
            // INTEGER PRIMARY KEY.
            stmt.bindLong(1, id);
        }
 
        Long remoteId = entity.getRemoteId();
        if (remoteId != null) {
            stmt.bindLong(2, remoteId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(4, firstName);
        }
 
        String salutation = entity.getSalutation();
        if (salutation != null) {
            stmt.bindString(5, salutation);
        }
 
        String clientNr = entity.getClientNr();
        if (clientNr != null) {
            stmt.bindString(6, clientNr);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(7, email);
        }
 
        String photoUrl = entity.getPhotoUrl();
        if (photoUrl != null) {
            stmt.bindString(8, photoUrl);
        }
 
        java.util.Date dateOfBirth = entity.getDateOfBirth();
        // Example: a birth date one second after the epoch binds as 1000, and readEntity turns
        // 1000 back into an equal Date; dates before the epoch bind as negative numbers.
        if (dateOfBirth != null) {
            stmt.bindLong(9, dateOfBirth.getTime());
        }
 
        byte[] picture = entity.getPicture();
        if (picture != null) {
            // A null picture leaves the column NULL, which readEntity reads back as null rather
            // than an empty array.
            stmt.bindBlob(10, picture);
        }
        // dirty and deleted always bind as 1 or 0, which keeps their NOT NULL columns filled for
        // every Learner.
        stmt.bindLong(11, entity.getDirty() ? 1L: 0L);
        stmt.bindLong(12, entity.getDeleted() ? 1L: 0L);
 
        String syncErrorMessage = entity.getSyncErrorMessage();
        if (syncErrorMessage != null) {
            stmt.bindString(13, syncErrorMessage);
        }
        // The int count is widened to long for bindLong, so every int value fits without loss.
        stmt.bindLong(14, entity.getNrOfSyncErrors());
 
        java.util.Date lastSyncAt = entity.getLastSyncAt();
        if (lastSyncAt != null) {
            stmt.bindLong(15, lastSyncAt.getTime());
        }
 
        String keyId = entity.getKeyId();
        if (keyId != null) {
            stmt.bindString(16, keyId);
        }
 
        java.util.Date signupDate = entity.getSignupDate();
        if (signupDate != null) {
            stmt.bindLong(17, signupDate.getTime());
        }
 
        String agencyNumber = entity.getAgencyNumber();
        if (agencyNumber != null) {
            stmt.bindString(18, agencyNumber);
        }
 
        Long privateDetailsId = entity.getPrivateDetailsId();
        // Both detail ids are plain INTEGER columns with no foreign key clause, so SQLite does not
        // check that a matching row exists.
        if (privateDetailsId != null) {
            stmt.bindLong(19, privateDetailsId);
        }
 
        Long officeDetailsId = entity.getOfficeDetailsId();
        if (officeDetailsId != null) {
            stmt.bindLong(20, officeDetailsId);
        }
    }

    /**
     * Runs the base class handling first, then gives the Learner this DAO's session through
     * __setDaoSession; the base class calls it for entities it inserts or loads.
     */
    @Override
    protected void attachEntity(Learner entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so the key in column 0 is
        // read at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Learner readEntity(Cursor cursor, int offset) {
        // Arguments are positional and follow the column order; Android returns 0 from getLong and
        // getShort on NULL, so each nullable column is checked with isNull first to keep null
        // distinct from 0.
        Learner entity = new Learner( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // remoteId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // firstName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // salutation
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // clientNr
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // email
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // photoUrl
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // dateOfBirth
            cursor.isNull(offset + 9) ? null : cursor.getBlob(offset + 9), // picture
            cursor.getShort(offset + 10) != 0, // dirty
            cursor.getShort(offset + 11) != 0, // deleted
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // syncErrorMessage
            cursor.getInt(offset + 13), // nrOfSyncErrors
            cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)), // lastSyncAt
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // keyId
            cursor.isNull(offset + 16) ? null : new java.util.Date(cursor.getLong(offset + 16)), // signupDate
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // agencyNumber
            cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18), // privateDetailsId
            cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19) // officeDetailsId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Learner entity, int offset) {
        // Refreshes an existing instance instead of creating one; every field, id included, is
        // overwritten, so a NULL column clears a value the object held before.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRemoteId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFirstName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSalutation(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setClientNr(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEmail(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPhotoUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDateOfBirth(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setPicture(cursor.isNull(offset + 9) ? null : cursor.getBlob(offset + 9));
        entity.setDirty(cursor.getShort(offset + 10) != 0);
        entity.setDeleted(cursor.getShort(offset + 11) != 0);
        entity.setSyncErrorMessage(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // Read without an isNull check because NR_OF_SYNC_ERRORS is NOT NULL and always bound from
        // the int field.
        entity.setNrOfSyncErrors(cursor.getInt(offset + 13));
        entity.setLastSyncAt(cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)));
        entity.setKeyId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSignupDate(cursor.isNull(offset + 16) ? null : new java.util.Date(cursor.getLong(offset + 16)));
        entity.setAgencyNumber(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setPrivateDetailsId(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
        entity.setOfficeDetailsId(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Learner entity, long rowId) {
        // Since _id is INTEGER PRIMARY KEY, rowId is the stored key; the first insert into an
        // empty LEARNER table gives 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Learner entity) {
        // Returns null for a null entity and for one not yet inserted, so both look the same to
        // callers.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
