/*
 * Maps LearnerDriversLicense objects to a three-column table in which each row links a
 * REMOTE_LEARNER_ID to a DRIVERS_LICENSE_ID under its own _id, and answers the lookup that lists
 * all rows for one remote learner id. AbstractDao calls bindValues, readEntity, readKey and
 * updateKeyAfterInsert while storing and loading, and attachEntity then gives each entity the
 * session. The lookup query is built on first use, kept in a field, and copied for the calling
 * thread each time with only its parameter replaced.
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

import java.util.List;

/**
 * DAO for table LEARNER_DRIVERS_LICENSE.
*/
public class LearnerDriversLicenseDao extends AbstractDao<LearnerDriversLicense, Long> {

    public static final String TABLENAME = "LEARNER_DRIVERS_LICENSE";

    /**
     * Properties of entity LearnerDriversLicense.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RemoteLearnerId = new Property(1, Long.class, "remoteLearnerId", false, "REMOTE_LEARNER_ID");
        public final static Property DriversLicenseId = new Property(2, Long.class, "driversLicenseId", false, "DRIVERS_LICENSE_ID");
    };

    /**
     * Handed to each attached entity; null if the one-argument constructor was used.
     */
    private DaoSession daoSession;

    /**
     * Assigned only once, inside the synchronized block, and then reused; callers work on
     * per-thread copies, not on this object.
     */
    private Query<LearnerDriversLicense> learner_DriversLicenseListQuery;

    public LearnerDriversLicenseDao(DaoConfig config) {
        super(config);
    }
    
    public LearnerDriversLicenseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With true, SQLite skips creation when the table already exists; with false it raises an
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'LEARNER_DRIVERS_LICENSE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'REMOTE_LEARNER_ID' INTEGER," + // 1: remoteLearnerId
                "'DRIVERS_LICENSE_ID' INTEGER);"); // 2: driversLicenseId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LEARNER_DRIVERS_LICENSE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LearnerDriversLicense entity) {
        // The statement is reused, and null fields below are left unbound, so clearing first makes
        // them NULL instead of the previous entity's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long remoteLearnerId = entity.getRemoteLearnerId();
        // Both link columns are nullable; a null value stays unbound and is stored as NULL, and
        // readEntity returns it as null.
        if (remoteLearnerId != null) {
            stmt.bindLong(2, remoteLearnerId);
        }
 
        Long driversLicenseId = entity.getDriversLicenseId();
        if (driversLicenseId != null) {
            stmt.bindLong(3, driversLicenseId);
        }
    }

    @Override
    protected void attachEntity(LearnerDriversLicense entity) {
        // The base class handling runs first, then the entity receives this DAO's session through
        // __setDaoSession.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LearnerDriversLicense readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull because Android's getLong returns 0 for NULL, which
        // would hide a missing link.
        LearnerDriversLicense entity = new LearnerDriversLicense( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // remoteLearnerId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // driversLicenseId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LearnerDriversLicense entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRemoteLearnerId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDriversLicenseId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LearnerDriversLicense entity, long rowId) {
        // rowId equals the new _id because _id is INTEGER PRIMARY KEY; the link columns are left
        // as they were.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LearnerDriversLicense entity) {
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

    /**
     * Internal query to resolve the "driversLicenseList" to-many relationship of Learner. The
     * query is built once; each call takes this thread's copy of it, because a greenDAO query may
     * only run on the thread it belongs to.
     */
    public List<LearnerDriversLicense> _queryLearner_DriversLicenseList(Long remoteLearnerId) {
        // The check and build run under the DAO's lock so two threads calling at once build the
        // query only once.
        synchronized (this) {
            if (learner_DriversLicenseListQuery == null) {
                QueryBuilder<LearnerDriversLicense> queryBuilder = queryBuilder();
                // The id given here only fills the first built query; this call and every later
                // one set parameter 0 again below, so later ids match correctly.
                queryBuilder.where(Properties.RemoteLearnerId.eq(remoteLearnerId));
                learner_DriversLicenseListQuery = queryBuilder.build();
            }
        }
        Query<LearnerDriversLicense> query = learner_DriversLicenseListQuery.forCurrentThread();
        // Parameter 0 is the single placeholder from the eq condition; calls with 7 and then 9
        // reuse one query, first matching REMOTE_LEARNER_ID = 7, then 9.
        query.setParameter(0, remoteLearnerId);
        // No order is set, so rows come back in whatever order SQLite returns them; an id with no
        // rows gives an empty list.
        return query.list();
    }
    
}
