/*
 * Maps VehicleDriversLicense objects to the VEHICLE_DRIVERS_LICENSE table using the fixed column
 * order id, VEHICLE_ID, DRIVERS_LICENSE_ID. Properties, createTable, bindValues and both
 * readEntity overloads share this order. When built with a DaoSession, it passes that session to
 * every entity it attaches, so those rows can resolve their DriversLicense. It also serves
 * Vehicle's driversLicenseList through one query that is built once and reused with a new
 * parameter on each call.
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
 * DAO for table VEHICLE_DRIVERS_LICENSE.
*/
public class VehicleDriversLicenseDao extends AbstractDao<VehicleDriversLicense, Long> {

    public static final String TABLENAME = "VEHICLE_DRIVERS_LICENSE";

    /**
     * Properties of entity VehicleDriversLicense.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property VehicleId = new Property(1, Long.class, "vehicleId", false, "VEHICLE_ID");
        public final static Property DriversLicenseId = new Property(2, Long.class, "driversLicenseId", false, "DRIVERS_LICENSE_ID");
    };

    /**
     * Null when the single-argument constructor is used. attachEntity then passes null, and the
     * attached entities throw DaoException when they resolve their license.
     */
    private DaoSession daoSession;

    /**
     * Built on first use and shared by all vehicles; only its parameter changes between calls.
     */
    private Query<VehicleDriversLicense> vehicle_DriversLicenseListQuery;

    public VehicleDriversLicenseDao(DaoConfig config) {
        super(config);
    }
    
    public VehicleDriversLicenseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Both link columns are plain INTEGER columns with no foreign key, so the database does
        // not check that the vehicle or license rows exist.
        db.execSQL("CREATE TABLE " + constraint + "'VEHICLE_DRIVERS_LICENSE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'VEHICLE_ID' INTEGER," + // 1: vehicleId
                "'DRIVERS_LICENSE_ID' INTEGER);"); // 2: driversLicenseId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'VEHICLE_DRIVERS_LICENSE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, VehicleDriversLicense entity) {
        // Null fields are skipped rather than bound. Without this clear, a statement used before
        // would keep the previous row's vehicle or license id instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long vehicleId = entity.getVehicleId();
        if (vehicleId != null) {
            stmt.bindLong(2, vehicleId);
        }
 
        Long driversLicenseId = entity.getDriversLicenseId();
        if (driversLicenseId != null) {
            stmt.bindLong(3, driversLicenseId);
        }
    }

    @Override
    protected void attachEntity(VehicleDriversLicense entity) {
        super.attachEntity(entity);
        // The session is set after the base attach, so every entity passing through here can call
        // getDriversLicense.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public VehicleDriversLicense readEntity(Cursor cursor, int offset) {
        VehicleDriversLicense entity = new VehicleDriversLicense( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // vehicleId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // driversLicenseId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VehicleDriversLicense entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVehicleId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDriversLicenseId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(VehicleDriversLicense entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity, so a link inserted with a null
        // id carries its new key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(VehicleDriversLicense entity) {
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
     * Internal query to resolve the "driversLicenseList" to-many relationship of Vehicle. The
     * query is built once; each call takes this thread's copy of it, because a greenDAO query may
     * only run on the thread it belongs to.
     */
    public List<VehicleDriversLicense> _queryVehicle_DriversLicenseList(Long vehicleId) {
        // Only the build is guarded. Once the field is set, later calls pass straight through and
        // run the query outside the lock.
        synchronized (this) {
            if (vehicle_DriversLicenseListQuery == null) {
                QueryBuilder<VehicleDriversLicense> queryBuilder = queryBuilder();
                // The vehicleId of the first call is only the initial value of parameter 0.
                // setParameter below replaces it on every call, so one built query serves all
                // vehicles.
                queryBuilder.where(Properties.VehicleId.eq(vehicleId));
                vehicle_DriversLicenseListQuery = queryBuilder.build();
            }
        }
        Query<VehicleDriversLicense> query = vehicle_DriversLicenseListQuery.forCurrentThread();
        // Parameter 0 is the VEHICLE_ID condition, the only condition in the query.
        query.setParameter(0, vehicleId);
        return query.list();
    }
    
}
