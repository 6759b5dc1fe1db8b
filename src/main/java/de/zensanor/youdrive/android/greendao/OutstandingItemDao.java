/*
 * Maps OutstandingItem objects to the OUTSTANDING_ITEM SQLite table for the DAO library's
 * AbstractDao, keyed by the Long id. Properties gives each field's column index and name, and
 * createTable and dropTable manage the schema. bindValues writes an entity into a prepared
 * statement, and both readEntity methods read a cursor row back, all in the same column order.
 * After an insert, updateKeyAfterInsert stores the new row id on the entity.
 */
package de.zensanor.youdrive.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

/**
 * DAO for table OUTSTANDING_ITEM.
 */
public class OutstandingItemDao extends AbstractDao<OutstandingItem, Long> {

    public static final String TABLENAME = "OUTSTANDING_ITEM";

    /**
     * Properties of entity OutstandingItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal must match the column order in createTable, the statement index in
         * bindValues (ordinal plus 1) and the cursor offset in readEntity; "_id" is the primary
         * key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LearnerId = new Property(1, Integer.class, "learnerId", false, "LEARNER_ID");
        public final static Property Amount = new Property(2, Float.class, "amount", false, "AMOUNT");
        public final static Property LastSyncAt = new Property(3, java.util.Date.class, "lastSyncAt", false, "LAST_SYNC_AT");
        public final static Property Payments = new Property(4, Float.class, "payments", false, "PAYMENTS");
    }


    public OutstandingItemDao(DaoConfig config) {
        super(config);
    }
    
    public OutstandingItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, repeated calls do not fail when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // LAST_SYNC_AT holds a Date as epoch milliseconds in an INTEGER column; a second row with
        // the same non-null LEARNER_ID fails the UNIQUE constraint.
        db.execSQL("CREATE TABLE " + constraint + "'OUTSTANDING_ITEM' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'LEARNER_ID' INTEGER UNIQUE ," + // 1: learnerId
                "'AMOUNT' REAL," + // 2: amount
                "'LAST_SYNC_AT' INTEGER," + // 3: lastSyncAt
                "'PAYMENTS' REAL);"); // 4: payments
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'OUTSTANDING_ITEM'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, OutstandingItem entity) {
        // The statement is reused and null fields are skipped below, so without clearing, a value
        // bound for a previous entity would remain; cleared parameters are bound as SQL NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // SQLite parameter indices start at 1, so column ordinal 0 binds at index 1.
            stmt.bindLong(1, id);
        }
 
        Integer learnerId = entity.getLearnerId();
        if (learnerId != null) {
            stmt.bindLong(2, learnerId);
        }
 
        Float amount = entity.getAmount();
        if (amount != null) {
            // The Float is widened to double for the REAL column and narrowed back with getFloat
            // when read.
            stmt.bindDouble(3, amount);
        }
 
        java.util.Date lastSyncAt = entity.getLastSyncAt();
        if (lastSyncAt != null) {
            // Stored as milliseconds from getTime; readEntity rebuilds the Date with new
            // Date(long).
            stmt.bindLong(4, lastSyncAt.getTime());
        }
 
        Float payments = entity.getPayments();
        if (payments != null) {
            stmt.bindDouble(5, payments);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets this entity's columns start partway into a cursor row; a NULL id yields
        // a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OutstandingItem readEntity(Cursor cursor, int offset) {
        // Offset plus n reads the column with ordinal n, and each isNull check keeps SQL NULL as
        // Java null instead of 0 or 0.0.
        OutstandingItem entity = new OutstandingItem(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // learnerId
            cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2), // amount
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // lastSyncAt
            cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4) // payments
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OutstandingItem entity, int offset) {
        // Fills an existing object in place instead of creating one, using the same offsets and
        // null handling as the other readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLearnerId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setAmount(cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2));
        entity.setLastSyncAt(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setPayments(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(OutstandingItem entity, long rowId) {
        // Because "_id" is declared INTEGER PRIMARY KEY it aliases the SQLite rowid, so the
        // returned rowId is the new id value.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OutstandingItem entity) {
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
        // Returning true lets AbstractDao write changes to existing rows of this table.
        return true;
    }
    
}
