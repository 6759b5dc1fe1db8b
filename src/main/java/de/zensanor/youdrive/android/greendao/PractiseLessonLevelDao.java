/*
 * Maps PractiseLessonLevel objects to the PRACTISE_LESSON_LEVEL SQLite table through the hooks
 * that greenDAO's AbstractDao calls. The column order is fixed at 0 id, 1 abbreviation, 2 name.
 * Properties, createTable, bindValues (as 1-based indexes 1, 2, 3) and both readEntity overloads
 * must agree on it. The id is an INTEGER PRIMARY KEY, so an entity inserted with a null id gets a
 * row id chosen by SQLite, which updateKeyAfterInsert then writes back into the entity.
 */
package de.zensanor.youdrive.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

/**
 * DAO for table PRACTISE_LESSON_LEVEL.
*/
public class PractiseLessonLevelDao extends AbstractDao<PractiseLessonLevel, Long> {

    public static final String TABLENAME = "PRACTISE_LESSON_LEVEL";

    /**
     * Properties of entity PractiseLessonLevel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives the ordinal, the Java type, the field name, whether it is the
         * primary key, and the column name. The ordinal is the cursor offset that readEntity adds
         * to its base offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Abbreviation = new Property(1, String.class, "abbreviation", false, "ABBREVIATION");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
    };

    public PractiseLessonLevelDao(DaoConfig config) {
        super(config);
    }
    
    public PractiseLessonLevelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, creating a table that already exists does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'PRACTISE_LESSON_LEVEL' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ABBREVIATION' TEXT," + // 1: abbreviation
                "'NAME' TEXT);"); // 2: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PRACTISE_LESSON_LEVEL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PractiseLessonLevel entity) {
        // Null fields are skipped rather than bound. Without this clear, a statement used for an
        // earlier entity would keep that entity's value in the skipped slot instead of inserting
        // NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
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
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity; offset lets the entity's columns start
        // partway along a wider cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PractiseLessonLevel readEntity(Cursor cursor, int offset) {
        PractiseLessonLevel entity = new PractiseLessonLevel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // abbreviation
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // name
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PractiseLessonLevel entity, int offset) {
        // Fills an existing object in place, for example on refresh, reading the columns in the
        // same order as the other overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAbbreviation(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PractiseLessonLevel entity, long rowId) {
        // rowId is the row id SQLite returns for the insert, which for an INTEGER PRIMARY KEY
        // column equals _id. For example, inserting with a null id and getting 7 back sets the
        // entity's id to 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PractiseLessonLevel entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows existing rows to be updated from changed entities.
        return true;
    }
    
}
