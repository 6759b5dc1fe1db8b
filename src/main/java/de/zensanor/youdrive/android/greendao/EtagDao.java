/*
 * Maps Etag objects to rows of the ETAG table for greenDAO's AbstractDao, which calls these hooks
 * when it stores and loads entities. bindValues fills insert and update statements, readEntity and
 * readKey turn cursor rows back into objects, and updateKeyAfterInsert writes the new row id into
 * the entity so later updates find its row. The column order _id, ETAG, URL is repeated in
 * createTable, the Properties ordinals, the bind indexes and the cursor offsets, so all four must
 * change together.
 */
package de.zensanor.youdrive.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

/**
 * DAO for table ETAG.
*/
public class EtagDao extends AbstractDao<Etag, Long> {

    public static final String TABLENAME = "ETAG";

    /**
     * Properties of entity Etag.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The true flag marks ordinal 0 as the primary key; its column _id is the value readKey
         * and getKey work with.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Etag = new Property(1, String.class, "etag", false, "ETAG");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
    };

    public EtagDao(DaoConfig config) {
        super(config);
    }
    
    public EtagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With true, the statement does nothing when the table already exists; with false, SQLite
        // reports an error in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // URL is UNIQUE, so insertOrReplace of an Etag without id replaces the row of its URL.
        db.execSQL("CREATE TABLE " + constraint + "'ETAG' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ETAG' TEXT NOT NULL ," + // 1: etag
                "'URL' TEXT UNIQUE );"); // 2: url
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ETAG'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Etag entity) {
        // The statement object is reused between entities, and a null id or url is simply not
        // bound, so clearing first makes those parameters NULL instead of the previous entity's
        // values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // etag must not be null: Android's bindString rejects a null value, and the ETAG column is
        // NOT NULL as well.
        stmt.bindString(2, entity.getEtag());
 
        String url = entity.getUrl();
        // A null url is stored as NULL; SQLite treats NULLs as distinct under UNIQUE, so rows
        // without a url never replace each other.
        if (url != null) {
            stmt.bindString(3, url);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Etag readEntity(Cursor cursor, int offset) {
        // id and url are checked with isNull because Android returns 0 or null defaults for NULL;
        // etag needs no check since its column is NOT NULL.
        Etag entity = new Etag( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // etag
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // url
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Etag entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEtag(cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Etag entity, long rowId) {
        // rowId is the row SQLite just wrote, and because _id is INTEGER PRIMARY KEY it is the
        // same number; the first insert into an empty table gives 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Etag entity) {
        // A null entity yields null rather than throwing, the same result as an entity that has
        // not been inserted yet.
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
