/*
 * Maps Vehicle entities to rows of the SQLite table VEHICLE for greenDAO's AbstractDao, keyed by a
 * nullable Long stored in the _id column. The ordinals in Properties fix the column order 0–11.
 * createTable declares the columns in that order, and bindValues writes each one to statement
 * parameter ordinal + 1. Both readEntity variants read them back from the cursor at offset +
 * ordinal. Adding or reordering a column means changing all four places together. When the DAO is
 * built with a DaoSession, each entity it attaches gets that session injected.
 */
package de.zensanor.youdrive.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

import java.util.Date;

/**
 * DAO for table "VEHICLE".
*/
public class VehicleDao extends AbstractDao<Vehicle, Long> {

    public static final String TABLENAME = "VEHICLE";

    /**
     * Properties of entity Vehicle.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal doubles as the cursor offset used by readEntity and as the bind index minus
         * one in bindValues. Id is the only primary-key property and maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property LicensePlate = new Property(2, String.class, "licensePlate", false, "LICENSE_PLATE");
        public final static Property VehicleCategoryId = new Property(3, String.class, "vehicleCategoryId", false, "VEHICLE_CATEGORY_ID");
        public final static Property UpdatedAt = new Property(4, String.class, "updatedAt", false, "UPDATED_AT");
        /**
         * Dirty and Deleted are Java booleans but are stored as INTEGER 0 or 1, as the table
         * definition below shows.
         */
        public final static Property Dirty = new Property(5, boolean.class, "dirty", false, "DIRTY");
        public final static Property Deleted = new Property(6, boolean.class, "deleted", false, "DELETED");
        /**
         * LastSyncAt is stored as epoch milliseconds in an INTEGER column, not as text.
         */
        public final static Property LastSyncAt = new Property(7, java.util.Date.class, "lastSyncAt", false, "LAST_SYNC_AT");
        public final static Property NrOfSyncErrors = new Property(8, int.class, "nrOfSyncErrors", false, "NR_OF_SYNC_ERRORS");
        public final static Property SyncErrorMessage = new Property(9, String.class, "syncErrorMessage", false, "SYNC_ERROR_MESSAGE");
        public final static Property KeyId = new Property(10, String.class, "keyId", false, "KEY_ID");
        public final static Property RemoteId = new Property(11, Long.class, "remoteId", false, "REMOTE_ID");
    };

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null
     * and attachEntity passes null to each entity.
     */
    private DaoSession daoSession;


    public VehicleDao(DaoConfig config) {
        super(config);
    }
    
    public VehicleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists, SQLite ignores the statement when the table already exists instead of
        // raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only name, licensePlate, vehicleCategoryId, dirty, deleted and nrOfSyncErrors are NOT
        // NULL; every other column may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "'VEHICLE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NAME' TEXT NOT NULL ," + // 1: name
                "'LICENSE_PLATE' TEXT NOT NULL ," + // 2: licensePlate
                "'VEHICLE_CATEGORY_ID' TEXT NOT NULL ," + // 3: vehicleCategoryId
                "'UPDATED_AT' TEXT," + // 4: updatedAt
                "'DIRTY' INTEGER NOT NULL ," + // 5: dirty
                "'DELETED' INTEGER NOT NULL ," + // 6: deleted
                "'LAST_SYNC_AT' INTEGER," + // 7: lastSyncAt
                "'NR_OF_SYNC_ERRORS' INTEGER NOT NULL ," + // 8: nrOfSyncErrors
                "'SYNC_ERROR_MESSAGE' TEXT," + // 9: syncErrorMessage
                "'KEY_ID' TEXT," + // 10: keyId
                "'REMOTE_ID' INTEGER);"); // 11: remoteId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists, dropping a missing table is a no-op rather than an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'VEHICLE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Vehicle entity) {
        // The compiled statement is reused across entities and nullable fields below are skipped
        // when null, so clearing first makes those parameters NULL instead of keeping the previous
        // entity's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 as NULL, so SQLite assigns a fresh rowid to the INTEGER
            // PRIMARY KEY column; updateKeyAfterInsert then copies it back.
            stmt.bindLong(1, id);
        }
        // These three are bound without a null check; Android's bindString throws
        // IllegalArgumentException on null, so name, licensePlate and vehicleCategoryId must be
        // set, which matches their NOT NULL columns.
        stmt.bindString(2, entity.getName());
        stmt.bindString(3, entity.getLicensePlate());
        stmt.bindString(4, entity.getVehicleCategoryId());
 
        String updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindString(5, updatedAt);
        }
        // true becomes 1 and false becomes 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(6, entity.getDirty() ? 1L: 0L);
        stmt.bindLong(7, entity.getDeleted() ? 1L: 0L);
 
        java.util.Date lastSyncAt = entity.getLastSyncAt();
        if (lastSyncAt != null) {
            // A Date is reduced to getTime(), for example the epoch instant itself is stored as 0,
            // and readEntity rebuilds it with new Date(long).
            stmt.bindLong(8, lastSyncAt.getTime());
        }
        stmt.bindLong(9, entity.getNrOfSyncErrors());
 
        String syncErrorMessage = entity.getSyncErrorMessage();
        if (syncErrorMessage != null) {
            stmt.bindString(10, syncErrorMessage);
        }
 
        String keyId = entity.getKeyId();
        if (keyId != null) {
            stmt.bindString(11, keyId);
        }
 
        Long remoteId = entity.getRemoteId();
        if (remoteId != null) {
            stmt.bindLong(12, remoteId);
        }
    }

    @Override
    protected void attachEntity(Vehicle entity) {
        super.attachEntity(entity);
        // The base class attaches the entity first, then the session is handed to it, presumably
        // for resolving relations.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns. The offset lets the columns start later
        // in a wider cursor row, for example after a joined entity's columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Vehicle readEntity(Cursor cursor, int offset) {
        // Every column is read at offset + ordinal. With offset 3, name comes from cursor column 4
        // and remoteId from column 14. Only nullable columns check isNull.
        Vehicle entity = new Vehicle( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // name
            cursor.getString(offset + 2), // licensePlate
            cursor.getString(offset + 3), // vehicleCategoryId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // updatedAt
            cursor.getShort(offset + 5) != 0, // dirty
            cursor.getShort(offset + 6) != 0, // deleted
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // lastSyncAt
            cursor.getInt(offset + 8), // nrOfSyncErrors
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // syncErrorMessage
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // keyId
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11) // remoteId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Vehicle entity, int offset) {
        // Refreshes an existing instance in place, using the same column mapping as the
        // constructor-based readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setLicensePlate(cursor.getString(offset + 2));
        entity.setVehicleCategoryId(cursor.getString(offset + 3));
        entity.setUpdatedAt(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDirty(cursor.getShort(offset + 5) != 0);
        entity.setDeleted(cursor.getShort(offset + 6) != 0);
        entity.setLastSyncAt(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setNrOfSyncErrors(cursor.getInt(offset + 8));
        entity.setSyncErrorMessage(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setKeyId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setRemoteId(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Vehicle entity, long rowId) {
        // The rowid SQLite returned from the insert becomes the entity's id, so later updates and
        // deletes can find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Vehicle entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows the base class to issue UPDATE statements for this table.
        return true;
    }
    
}
