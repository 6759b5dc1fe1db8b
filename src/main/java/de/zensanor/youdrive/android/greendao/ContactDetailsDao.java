/*
 * Maps ContactDetails objects to rows of the CONTACT_DETAILS table through greenDAO's AbstractDao,
 * keyed by the Long id in _id. createTable and dropTable manage the schema. bindValues writes an
 * entity into statement parameters, and the readEntity methods rebuild one from a cursor row. All
 * of these follow the ordinal order in Properties, and updateKeyAfterInsert copies the SQLite row
 * id into the entity after an insert.
 */
package de.zensanor.youdrive.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

/**
 * DAO for table CONTACT_DETAILS.
*/
public class ContactDetailsDao extends AbstractDao<ContactDetails, Long> {

    public static final String TABLENAME = "CONTACT_DETAILS";

    /**
     * Properties of entity ContactDetails.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal n is the cursor offset used in readEntity and n + 1 is the bind index in
         * bindValues. For example, Street is ordinal 3, so it is read at offset + 3 and bound at
         * index 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LearnerId = new Property(1, Long.class, "learnerId", false, "LEARNER_ID");
        public final static Property Mode = new Property(2, int.class, "mode", false, "MODE");
        public final static Property Street = new Property(3, String.class, "street", false, "STREET");
        public final static Property HouseNo = new Property(4, String.class, "houseNo", false, "HOUSE_NO");
        public final static Property ZipCode = new Property(5, String.class, "zipCode", false, "ZIP_CODE");
        public final static Property City = new Property(6, String.class, "city", false, "CITY");
        public final static Property Mobile = new Property(7, String.class, "mobile", false, "MOBILE");
        public final static Property Telephone = new Property(8, String.class, "telephone", false, "TELEPHONE");
        public final static Property FormatedAddress = new Property(9, String.class, "formatedAddress", false, "FORMATED_ADDRESS");
    };

    public ContactDetailsDao(DaoConfig config) {
        super(config);
    }
    
    public ContactDetailsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing on an existing table; without it, a second
        // call fails with an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // LEARNER_ID is a plain INTEGER with no foreign-key constraint, so SQLite does not tie
        // these rows to any learner row.
        db.execSQL("CREATE TABLE " + constraint + "'CONTACT_DETAILS' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'LEARNER_ID' INTEGER," + // 1: learnerId
                "'MODE' INTEGER NOT NULL ," + // 2: mode
                "'STREET' TEXT," + // 3: street
                "'HOUSE_NO' TEXT," + // 4: houseNo
                "'ZIP_CODE' TEXT," + // 5: zipCode
                "'CITY' TEXT," + // 6: city
                "'MOBILE' TEXT," + // 7: mobile
                "'TELEPHONE' TEXT," + // 8: telephone
                "'FORMATED_ADDRESS' TEXT);"); // 9: formatedAddress
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping discards every stored contact record; with ifExists false, it fails when the
        // table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONTACT_DETAILS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ContactDetails entity) {
        // Removes bindings left from an earlier entity, so a null field below is written as NULL
        // instead of a stale value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving a null id unbound lets SQLite assign the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long learnerId = entity.getLearnerId();
        if (learnerId != null) {
            stmt.bindLong(2, learnerId);
        }
        // Bound even when it is 0, because mode is a primitive int and its column is NOT NULL.
        stmt.bindLong(3, entity.getMode());
 
        // Each text field below is bound only when non-null; an empty string is still bound and
        // stays distinct from NULL.
        String street = entity.getStreet();
        if (street != null) {
            stmt.bindString(4, street);
        }
 
        String houseNo = entity.getHouseNo();
        if (houseNo != null) {
            stmt.bindString(5, houseNo);
        }
 
        String zipCode = entity.getZipCode();
        if (zipCode != null) {
            stmt.bindString(6, zipCode);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(7, city);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(8, mobile);
        }
 
        String telephone = entity.getTelephone();
        if (telephone != null) {
            stmt.bindString(9, telephone);
        }
 
        String formatedAddress = entity.getFormatedAddress();
        if (formatedAddress != null) {
            stmt.bindString(10, formatedAddress);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of the first contact column, which is nonzero when these
        // columns follow another table's in a join.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ContactDetails readEntity(Cursor cursor, int offset) {
        // Only mode, at offset + 2, is read without an isNull check, matching its NOT NULL column.
        // A NULL in any other column becomes null, never an empty string or 0.
        ContactDetails entity = new ContactDetails( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // learnerId
            cursor.getInt(offset + 2), // mode
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // street
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // houseNo
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // zipCode
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // city
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // mobile
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // telephone
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // formatedAddress
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ContactDetails entity, int offset) {
        // Refreshes an existing instance in place, using the same offsets as the constructor-based
        // readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLearnerId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setMode(cursor.getInt(offset + 2));
        entity.setStreet(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHouseNo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setZipCode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCity(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMobile(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTelephone(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFormatedAddress(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ContactDetails entity, long rowId) {
        // For an INTEGER PRIMARY KEY table, the insert's rowId is the new _id value.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ContactDetails entity) {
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
        return true;
    }
    
}
