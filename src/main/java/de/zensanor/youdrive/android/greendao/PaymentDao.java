/*
 * Maps Payment objects to rows of the SQLite PAYMENT table for greenDAO's AbstractDao, which calls
 * the overrides here when it inserts, updates and loads entities. Properties, the CREATE TABLE
 * statement, bindValues and both readEntity methods share one column order. In that order,
 * property ordinal n is statement bind index n + 1 and cursor column offset + n. Nullable fields
 * are bound only when non-null and read back as null when the cursor reports NULL, while primitive
 * fields use NOT NULL columns. After an insert, the new row id is written back into the entity as
 * its key.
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
 * DAO for table PAYMENT.
*/
public class PaymentDao extends AbstractDao<Payment, Long> {

    /**
     * Matches the quoted table name used by createTable and dropTable.
     */
    public static final String TABLENAME = "PAYMENT";

    /**
     * Properties of entity Payment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name.
         * Only Id is the primary key, mapped to _id. Ordinals must stay in step with createTable,
         * bindValues and readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RemoteId = new Property(1, Long.class, "remoteId", false, "REMOTE_ID");
        public final static Property LearnerId = new Property(2, Integer.class, "learnerId", false, "LEARNER_ID");
        public final static Property ReceiptNr = new Property(3, String.class, "receiptNr", false, "RECEIPT_NR");
        public final static Property AccountId = new Property(4, Integer.class, "accountId", false, "ACCOUNT_ID");
        public final static Property TaxRateId = new Property(5, int.class, "taxRateId", false, "TAX_RATE_ID");
        public final static Property TaxRateKey = new Property(6, String.class, "taxRateKey", false, "TAX_RATE_KEY");
        public final static Property Amount = new Property(7, double.class, "amount", false, "AMOUNT");
        public final static Property Comment = new Property(8, String.class, "comment", false, "COMMENT");
        public final static Property RemoteCreatedAt = new Property(9, Date.class, "remoteCreatedAt", false, "REMOTE_CREATED_AT");
        public final static Property RemoteUpdatedAt = new Property(10, Date.class, "remoteUpdatedAt", false, "REMOTE_UPDATED_AT");
        public final static Property NrOfSyncErrors = new Property(11, int.class, "nrOfSyncErrors", false, "NR_OF_SYNC_ERRORS");
        public final static Property SyncErrorMessage = new Property(12, String.class, "syncErrorMessage", false, "SYNC_ERROR_MESSAGE");
        public final static Property LastSyncAt = new Property(13, Date.class, "lastSyncAt", false, "LAST_SYNC_AT");
        /**
         * KeyId sits at ordinal 14 although Payment declares the field first, matching the full
         * constructor's argument order.
         */
        public final static Property KeyId = new Property(14, String.class, "keyId", false, "KEY_ID");
        public final static Property OrganisationId = new Property(15, int.class, "organisationId", false, "ORGANISATION_ID");
        public final static Property Cancelled = new Property(16, boolean.class, "cancelled", false, "CANCELLED");
        public final static Property Cancellation = new Property(17, boolean.class, "cancellation", false, "CANCELLATION");
        public final static Property CashInDate = new Property(18, Date.class, "cashInDate", false, "CASH_IN_DATE");
        public final static Property Dirty = new Property(19, boolean.class, "dirty", false, "DIRTY");
        public final static Property Deleted = new Property(20, boolean.class, "deleted", false, "DELETED");
    };


    /**
     * Passes the config straight to AbstractDao.
     */
    public PaymentDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also hands AbstractDao the session this DAO belongs to.
     */
    public PaymentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS 'PAYMENT' (...),
        // so it does nothing when the table is already there instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, which SQLite treats as an alias for the row id, so inserting
        // a NULL id makes SQLite assign one. Columns are NOT NULL exactly where Payment has a
        // primitive field, plus TAX_RATE_KEY. Dates and booleans are stored as INTEGER.
        db.execSQL("CREATE TABLE " + constraint + "'PAYMENT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'REMOTE_ID' INTEGER," + // 1: remoteId
                "'LEARNER_ID' INTEGER," + // 2: learnerId
                "'RECEIPT_NR' TEXT," + // 3: receiptNr
                "'ACCOUNT_ID' INTEGER," + // 4: accountId
                "'TAX_RATE_ID' INTEGER NOT NULL ," + // 5: taxRateId
                "'TAX_RATE_KEY' TEXT NOT NULL ," + // 6: taxRateKey
                "'AMOUNT' REAL NOT NULL ," + // 7: amount
                "'COMMENT' TEXT," + // 8: comment
                "'REMOTE_CREATED_AT' INTEGER," + // 9: remoteCreatedAt
                "'REMOTE_UPDATED_AT' INTEGER," + // 10: remoteUpdatedAt
                "'NR_OF_SYNC_ERRORS' INTEGER NOT NULL ," + // 11: nrOfSyncErrors
                "'SYNC_ERROR_MESSAGE' TEXT," + // 12: syncErrorMessage
                "'LAST_SYNC_AT' INTEGER," + // 13: lastSyncAt
                "'KEY_ID' TEXT," + // 14: keyId
                "'ORGANISATION_ID' INTEGER NOT NULL ," + // 15: organisationId
                "'CANCELLED' INTEGER NOT NULL ," + // 16: cancelled
                "'CANCELLATION' INTEGER NOT NULL ," + // 17: cancellation
                "'CASH_IN_DATE' INTEGER," + // 18: cashInDate
                "'DIRTY' INTEGER NOT NULL ," + // 19: dirty
                "'DELETED' INTEGER NOT NULL );"); // 20: deleted
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PAYMENT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Payment entity) {
        // Clearing first resets every slot to NULL, so a nullable field skipped below is stored as
        // NULL rather than keeping a value bound for an earlier entity on a reused statement.
        stmt.clearBindings();
 
        // Bind indices are 1-based: ordinal 0 (id) binds at 1 and ordinal 7 (amount) at 8. A null
        // id stays unbound, which lets SQLite pick the row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long remoteId = entity.getRemoteId();
        if (remoteId != null) {
            stmt.bindLong(2, remoteId);
        }
 
        Integer learnerId = entity.getLearnerId();
        if (learnerId != null) {
            stmt.bindLong(3, learnerId);
        }
 
        String receiptNr = entity.getReceiptNr();
        if (receiptNr != null) {
            stmt.bindString(4, receiptNr);
        }
 
        Integer accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindLong(5, accountId);
        }
        // NOT NULL values are bound without checks. taxRateKey must not be null here, because
        // SQLiteStatement.bindString rejects null with an IllegalArgumentException.
        stmt.bindLong(6, entity.getTaxRateId());
        stmt.bindString(7, entity.getTaxRateKey());
        stmt.bindDouble(8, entity.getAmount());
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(9, comment);
        }
 
        Date remoteCreatedAt = entity.getRemoteCreatedAt();
        if (remoteCreatedAt != null) {
            // Dates are stored as milliseconds since the epoch from getTime(), so a Date one
            // second after the epoch binds as 1000.
            stmt.bindLong(10, remoteCreatedAt.getTime());
        }
 
        Date remoteUpdatedAt = entity.getRemoteUpdatedAt();
        if (remoteUpdatedAt != null) {
            stmt.bindLong(11, remoteUpdatedAt.getTime());
        }
        stmt.bindLong(12, entity.getNrOfSyncErrors());
 
        String syncErrorMessage = entity.getSyncErrorMessage();
        if (syncErrorMessage != null) {
            stmt.bindString(13, syncErrorMessage);
        }
 
        Date lastSyncAt = entity.getLastSyncAt();
        if (lastSyncAt != null) {
            stmt.bindLong(14, lastSyncAt.getTime());
        }
 
        // KEY_ID is nullable, so a missing keyId is stored as NULL.
        String keyId = entity.getKeyId();
        if (keyId != null) {
            stmt.bindString(15, keyId);
        }
        stmt.bindLong(16, entity.getOrganisationId());
        // Booleans become 1L or 0L, which readEntity maps back with != 0.
        stmt.bindLong(17, entity.getCancelled() ? 1L: 0L);
        stmt.bindLong(18, entity.getCancellation() ? 1L: 0L);
 
        Date cashInDate = entity.getCashInDate();
        if (cashInDate != null) {
            stmt.bindLong(19, cashInDate.getTime());
        }
        stmt.bindLong(20, entity.getDirty() ? 1L: 0L);
        stmt.bindLong(21, entity.getDeleted() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block. It is returned as null for a NULL
        // column rather than whatever getLong yields.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);    
    }

    /** @inheritdoc */
    @Override
    public Payment readEntity(Cursor cursor, int offset) {
        // Reads column offset + n for ordinal n, so with offset 0 amount comes from column 7, and
        // a nonzero offset lets the entity's columns start later in a wider cursor. Nullable
        // columns are checked with isNull first because Cursor getters do not return null for
        // NULL. NOT NULL columns are read directly.
        Payment entity = new Payment( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // remoteId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // learnerId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // receiptNr
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // accountId
            cursor.getInt(offset + 5), // taxRateId
            cursor.getString(offset + 6), // taxRateKey
            cursor.getDouble(offset + 7), // amount
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // comment
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // remoteCreatedAt
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // remoteUpdatedAt
            cursor.getInt(offset + 11), // nrOfSyncErrors
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // syncErrorMessage
            cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)), // lastSyncAt
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // keyId
            cursor.getInt(offset + 15), // organisationId
            cursor.getShort(offset + 16) != 0, // cancelled
            cursor.getShort(offset + 17) != 0, // cancellation
            cursor.isNull(offset + 18) ? null : new java.util.Date(cursor.getLong(offset + 18)), // cashInDate
            cursor.getShort(offset + 19) != 0, // dirty
            cursor.getShort(offset + 20) != 0 // deleted
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Payment entity, int offset) {
        // Refills an existing instance using the same column layout as the constructor path. Every
        // field is set, including keyId, dirty and deleted, so no value from the object's earlier
        // state remains.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRemoteId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setLearnerId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setReceiptNr(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAccountId(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setTaxRateId(cursor.getInt(offset + 5));
        entity.setTaxRateKey(cursor.getString(offset + 6));
        entity.setAmount(cursor.getDouble(offset + 7));
        entity.setComment(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRemoteCreatedAt(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setRemoteUpdatedAt(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setNrOfSyncErrors(cursor.getInt(offset + 11));
        entity.setSyncErrorMessage(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLastSyncAt(cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)));
        entity.setKeyId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setOrganisationId(cursor.getInt(offset + 15));
        // Any nonzero stored value reads as true, for example 1 or 2; only 0 gives false.
        entity.setCancelled(cursor.getShort(offset + 16) != 0);
        entity.setCancellation(cursor.getShort(offset + 17) != 0);
        entity.setCashInDate(cursor.isNull(offset + 18) ? null : new java.util.Date(cursor.getLong(offset + 18)));
        entity.setDirty(cursor.getShort(offset + 19) != 0);
        entity.setDeleted(cursor.getShort(offset + 20) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Payment entity, long rowId) {
        // Because _id aliases the SQLite row id, rowId is the new primary key. Storing it lets
        // later updates and deletes of this object address the inserted row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Payment entity) {
        // A null entity yields a null key instead of an exception; an entity never inserted and
        // with no id set also yields null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that entities of this type may be updated.
        return true;
    }
    
}
