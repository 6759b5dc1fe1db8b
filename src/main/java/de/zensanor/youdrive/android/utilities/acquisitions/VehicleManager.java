/*
 * Stores vehicles through greenDAO and keeps a join table that links each vehicle to drivers
 * license rows matched by name. insert and update first write the vehicle row and then build its
 * links; update deletes the old links of the vehicle found by license plate before inserting new
 * ones. Both require a RemoteVehicle, whose license names drive the links. Queries by learner or
 * by license names use a raw SQL subquery across the vehicle, link and license tables. The
 * constructor creates the license and link tables before taking their DAOs from the inherited
 * session.
 */
package de.zensanor.youdrive.android.utilities.acquisitions;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import de.zensanor.android.youdrive.api.RemoteVehicle;
import de.zensanor.youdrive.android.greendao.DriversLicense;
import de.zensanor.youdrive.android.greendao.DriversLicenseDao;
import de.zensanor.youdrive.android.greendao.Learner;
import de.zensanor.youdrive.android.greendao.Vehicle;
import de.zensanor.youdrive.android.greendao.VehicleDao;
import de.zensanor.youdrive.android.greendao.VehicleDriversLicense;
import de.zensanor.youdrive.android.greendao.VehicleDriversLicenseDao;
import de.zensanor.youdrive.android.utilities.GreenDaoEntityManager;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class VehicleManager extends GreenDaoEntityManager<Vehicle, VehicleDao> {

    protected static final String TAG = "VehicleManager";

    /**
     * Reads drivers license rows, which are matched to a vehicle's license names by exact name.
     */
    protected DriversLicenseDao driversLicenseDao;
    /**
     * Writes and deletes the join rows that pair a vehicle id with a drivers license id.
     */
    protected VehicleDriversLicenseDao vehicleDriversLicenseDao;

    public VehicleManager(Context context) {
        super(VehicleDao.class, context);

        // The true flag creates each table only when it is absent, so existing rows survive
        // repeated construction and both tables exist before their DAOs are used.
        DriversLicenseDao.createTable(db, true);
        VehicleDriversLicenseDao.createTable(db, true);

        driversLicenseDao = session.getDriversLicenseDao();
        vehicleDriversLicenseDao = session.getVehicleDriversLicenseDao();
    }

    @Override
    public void loadSeeds() {
    }

    /**
     * Inserting the vehicle first lets greenDAO put the new row id on the entity, which the link
     * rows then reference; the returned value is that row id. A Vehicle that is not a
     * RemoteVehicle fails the cast with ClassCastException before anything is written.
     */
    public long insert(Vehicle entity) {
        Log.i(TAG, "Inserting new vehicle: " + entity.getLicensePlate() + " with id " + entity.getId());
        RemoteVehicle vehicle = (RemoteVehicle) entity;
        long id = dao.insert(vehicle);
        // Insert drivers license and combination for this vehicle
        insertVehicleDriversLicenses(vehicle);
        return id;
    }

    @Override
    public void update(Vehicle entity) {
        Log.i(TAG, "Updating vehicle: " + entity.getLicensePlate());
        RemoteVehicle vehicle = (RemoteVehicle) entity;
        // The vehicle row is written before its links are rebuilt, so a vehicle whose plate is not
        // found later still has its columns updated but keeps its old links.
        dao.update(vehicle);
        // Replace drivers license combinations for this vehicle
        updateVehicleDriversLicenses(vehicle);
    }

    /**
     * For given vehicle, adds database references between vehicle and drivers licenses
     *
     * @param vehicle for that the database is populated
     */
    protected void insertVehicleDriversLicenses(RemoteVehicle vehicle) {

        Log.i(TAG, driversLicenseDao.count() + " drivers licenses found.");

        // Iterate over vehicle licenses, and find out if the driver's license is already in system by name.
        // Then create association between drivers license and this vehicle and save to db.
        for (String vehiclesLicense : vehicle.getDriversLicenses()) {
            // limit(1) keeps unique() from throwing when several license rows share a name;
            // unique() returns null when none matches.
            DriversLicense driversLicense = driversLicenseDao.queryBuilder().where(
                    DriversLicenseDao.Properties.Name.eq(vehiclesLicense)).limit(1).unique();

            // Unknown names are logged and skipped, so no license row is created here and the
            // vehicle simply gets fewer links.
            if (driversLicense != null) {

                VehicleDriversLicense vdl = new VehicleDriversLicense();
                vdl.setDriversLicenseId(driversLicense.getId());

                assert vehicle.getId() > 0;
                vdl.setVehicleId(vehicle.getId());
                Log.i(TAG, vehicle.getLicensePlate() + ": Associating drivers license " + vehiclesLicense
                        + ". License id: " + driversLicense.getId() + ". Vehicle id: " + vehicle.getId());

                // A name listed twice on the vehicle yields two identical link rows, since nothing
                // checks for an existing pair.
                vehicleDriversLicenseDao.insert(vdl);

            } else {
                Log.e(TAG, "The drivers license: " + vehiclesLicense + " is unknown.");
            }
        }
    }

    /**
     * For given vehicle, replaces the database references between vehicle and drivers licenses
     *
     * @param vehicle for that the database is populated
     */
    protected void updateVehicleDriversLicenses(RemoteVehicle vehicle) {

        // Check if vehicle in db
        Vehicle vehicleOptional = dao.queryBuilder()
                .where(VehicleDao.Properties.LicensePlate.eq(vehicle.getLicensePlate()))
                .limit(1)
                .unique();

        // Update vehicleDriversLicense entries in db
        if (vehicleOptional != null) {

            // The stored vehicle is found by license plate and its id selects the old links, while
            // the new links use the id on the passed vehicle, so both must refer to the same row.
            VehicleDriversLicenseDao vehicleDriversLicenseDao = session.getVehicleDriversLicenseDao();
            Log.i(TAG, "updateVehicleDriversLicenses: " + vehicleOptional.toString());
            List<VehicleDriversLicense> vehicleDriversLicenseList =
                    vehicleDriversLicenseDao.queryBuilder().where(
                            VehicleDriversLicenseDao.Properties.VehicleId.eq(vehicleOptional.getId())).list();

            // Delete vehicle drivers licenses
            for (VehicleDriversLicense vehicleDriversLicense : vehicleDriversLicenseList) {
                // All old links go before reinsertion, so the result is exactly the vehicle's
                // current names that match known licenses; for example, stored B and BE with new B
                // leaves one link for B.
                vehicleDriversLicenseDao.delete(vehicleDriversLicense);
            }

            // Insert vehicle drivers licenses
            insertVehicleDriversLicenses(vehicle);
        } else {
            Log.e(TAG, "updateVehicleDriversLicenses - " +
                    "Unable to find vehicle in local db with license plate: " + vehicle.getLicensePlate());
        }

    }

    /**
     * Determines if the list contains the given vehicle
     */
    public static boolean contains(List<Vehicle> vehicleList, Vehicle singleVehicle) {
        // Matches by license plate with equals and stops at the first hit; the buffer collects the
        // plates visited for the log, so for plates A, B, C and a search for B it logs "B found in
        // [ A B ]". A list item with a null plate throws NullPointerException.
        boolean isIn = false;
        Iterator<Vehicle> it = vehicleList.iterator();
        StringBuffer sb = new StringBuffer("[ ");
        while (it.hasNext()) {
            Vehicle toCompare = it.next();
            sb.append(toCompare.getLicensePlate() + " ");
            if (toCompare.getLicensePlate().equals(singleVehicle.getLicensePlate())) {
                isIn = true;
                break;
            }
        }
        sb.append("]");
        if (!isIn) {
            Log.i(TAG, singleVehicle.getLicensePlate() + " NOT found in " + sb.toString());
        } else {
            Log.i(TAG, singleVehicle.getLicensePlate() + " found in " + sb.toString());
        }
        return isIn;
    }

    @Override
    public List<Vehicle> getAll() {
        // Runs a count query only for the log line, then a second query for the rows.
        Log.i(TAG, "Loading " + dao.count() + " vehicles.");
        return dao.queryBuilder().list();
    }

    @Override
    public Vehicle get(long id) {
        return null;
    }

    public List<Vehicle> getAllByLearner(final Learner learner) {
        // A learner with no license array is treated as having none, and an empty array is passed
        // on.
        return getAllByDriversLicenses(ArrayUtils.nullToEmpty(learner.getDriversLicenses()));
    }

    public List<Vehicle> getAllByDriversLicenses(final String[] driversLicenses) {
        final String[] quotedDriversLicenses = new String[driversLicenses.length];
        // Each name becomes a quoted SQL literal: O'Neil becomes 'O''Neil', and joining B and BE
        // gives 'B','BE'. An empty array leaves the IN list empty.
        for (int i =0; i < driversLicenses.length; i++) {
            // escape single quotes so the name stays a SQL string literal
            quotedDriversLicenses[i] = "'" + StringUtils.replace(driversLicenses[i], "'", "''") + "'";
        }

        String driversLicensesCommaSeparatedList = StringUtils.join(quotedDriversLicenses, ",");

        // TODO: bad code - try to avoid hardcoded table names / column names ( dependency on tablename and dao -> change that)
        String query = new String("_ID IN (select distinct(v._ID) from vehicle v, vehicle_drivers_license vdl, drivers_license dl where v._id=vdl.vehicle_id and dl._id=vdl.drivers_license_id and dl.name in (" + driversLicensesCommaSeparatedList + "));");

        Log.i(TAG, query);
        QueryBuilder<Vehicle> queryBuilder = dao.queryBuilder();
        // StringCondition puts the text into the WHERE clause as is, so the table and column names
        // in it must match the generated schema. The IN subquery returns each vehicle once even
        // when it holds several matching licenses.
        queryBuilder.where(new WhereCondition.StringCondition(query));
        return queryBuilder.list();
    }

    @Override
    public List<Vehicle> getAllDirty() {
        return null;
    }

    @Override
    public List<Vehicle> getAllDeleted() {
        return null;
    }

    @Override
    public long save(Vehicle entity) {
        return 0;
    }

    @Override
    public void delete(Vehicle entity) {
        // Removes only the vehicle row; its link rows in the join table are left as they are.
        dao.delete(entity);
    }

    @Override
    public long saveOrUpdate(Vehicle entity) {
        return 0;
    }

    @Override
    public Cursor allByLearner(String remoteLearnerId) {
        return null;
    }

}
