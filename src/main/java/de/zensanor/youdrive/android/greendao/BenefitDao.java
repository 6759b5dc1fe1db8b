/*
 * Maps Benefit objects to rows of the BENEFIT table through greenDAO's AbstractDao, keyed by the
 * Long id in the _id column. createTable and dropTable manage the schema. bindValues turns an
 * entity into statement parameters, and readKey and both readEntity methods turn a cursor row back
 * into an entity. Properties, the CREATE TABLE statement, bindValues and readEntity must keep one
 * column order: ordinal n is read at offset + n and bound at index n + 1.
 */
package de.zensanor.youdrive.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

/**
 * DAO for table BENEFIT.
*/
public class BenefitDao extends AbstractDao<Benefit, Long> {

    public static final String TABLENAME = "BENEFIT";

    /**
     * Properties of entity Benefit.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The true flag marks the primary key, whose column is named _id rather than ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Abbreviation = new Property(1, String.class, "abbreviation", false, "ABBREVIATION");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Position = new Property(3, int.class, "position", false, "POSITION");
        public final static Property RemoteId = new Property(4, Long.class, "remoteId", false, "REMOTE_ID");
        public final static Property Duration = new Property(5, Integer.class, "duration", false, "DURATION");
        public final static Property SignatureRequired = new Property(6, Boolean.class, "signatureRequired", false, "SIGNATURE_REQUIRED");
    };

    public BenefitDao(DaoConfig config) {
        super(config);
    }
    
    public BenefitDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing when the table already exists; without it, a
        // second call fails with an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'BENEFIT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ABBREVIATION' TEXT," + // 1: abbreviation
                "'NAME' TEXT," + // 2: name
                "'POSITION' INTEGER NOT NULL ," + // 3: position
                "'REMOTE_ID' INTEGER," + // 4: remoteId
                "'DURATION' INTEGER," + // 5: duration
                "'SIGNATURE_REQUIRED' INTEGER);"); // 6: signatureRequired
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BENEFIT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Benefit entity) {
        // Bindings stay on a statement until cleared, so this keeps values bound for an earlier
        // entity from remaining. A null field below is then left unbound and written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so an insert lets SQLite pick the next INTEGER PRIMARY KEY
        // value.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String abbreviation = entity.getAbbreviation();
        if (abbreviation != null) {
            stmt.bindString(2, abbreviation);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        // Bound unconditionally because position is a primitive int and its column is NOT NULL.
        stmt.bindLong(4, entity.getPosition());
 
        Long remoteId = entity.getRemoteId();
        if (remoteId != null) {
            stmt.bindLong(5, remoteId);
        }
 
        Integer duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(6, duration);
        }
 
        Boolean signatureRequired = entity.getSignatureRequired();
        if (signatureRequired != null) {
            // Booleans are stored as integers: true binds 1 and false binds 0, while null stays
            // unbound as NULL.
            stmt.bindLong(7, signatureRequired ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of the first Benefit column, which need not be 0 when the row
        // comes from a join.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Benefit readEntity(Cursor cursor, int offset) {
        // offset + 3 is read without an isNull check because POSITION is NOT NULL. At offset + 6,
        // a stored 1 makes getShort return 1, so signatureRequired is true. A NULL there gives
        // null rather than false.
        Benefit entity = new Benefit( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // abbreviation
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.getInt(offset + 3), // position
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // remoteId
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // duration
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0 // signatureRequired
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Benefit entity, int offset) {
        // Overwrites every field of an existing instance in place, reading the same offsets as the
        // constructor-based readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAbbreviation(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPosition(cursor.getInt(offset + 3));
        entity.setRemoteId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setDuration(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setSignatureRequired(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Benefit entity, long rowId) {
        // rowId is the value SQLite returned for the insert; because _id is an INTEGER PRIMARY
        // KEY, it equals the new key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Benefit entity) {
        // A null entity yields a null key instead of throwing.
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
