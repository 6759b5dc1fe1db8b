/*
 * Keeps the table of driver's license classes, which loadSeeds fills with a fixed list of names
 * when it is empty. Lookups go by id or by name. A learner's license names are turned into stored
 * rows through getByName, and getCache builds the shared DriversLicensesCache from all rows on
 * first use.
 */
package de.zensanor.youdrive.android.utilities.acquisitions;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import de.zensanor.youdrive.android.greendao.DriversLicense;
import de.zensanor.youdrive.android.greendao.DriversLicenseDao;
import de.zensanor.youdrive.android.greendao.Learner;
import de.zensanor.youdrive.android.utilities.GreenDaoEntityManager;

import java.util.ArrayList;
import java.util.List;

public class DriversLicensesManager extends GreenDaoEntityManager<DriversLicense, DriversLicenseDao> {

	public static final String TAG = "DriversLicensesManager";

	public DriversLicensesManager(final Context context) {
		super(DriversLicenseDao.class, context);
	}

	public DriversLicensesManager(Context context, SQLiteDatabase db) {
		super(DriversLicenseDao.class, context, db);
	}

	@Override
	public void loadSeeds() {
		// Seeds only when the table is empty; with even one row present nothing is added, so
		// existing ids stay stable.
		Log.i(TAG, "Found " + dao.count() + " drivers licenses");

		if (dao.count() <= 0) {
			// 21 names, each inserted as its own row with only the name set.
			final String[] licenses = { "A", "A1", "A2", "AM", "AU", "B", "B (B96)", "BE", "C", "C1",
					"C1E", "CE", "D", "D1", "D1E", "DE", "L", "M", "Mofa", "S", "T" };
			for (String licenseString : licenses) {
				DriversLicense licenseEntity = new DriversLicense();
				licenseEntity.setName(licenseString);
				dao.insert(licenseEntity);
			}
		}
	}

	public List<DriversLicense> getByName(String name){
		return dao.queryBuilder().where(DriversLicenseDao.Properties.Name.eq(name)).list();
	}

	@Override public List<DriversLicense> getAll() {
		return dao.queryBuilder().build().list();
	}

	@Override public List<DriversLicense> getAllDirty() {
		return null;
	}

	@Override public List<DriversLicense> getAllDeleted() {
		return null;
	}

	@Override public void update(final DriversLicense record) {
		/* --- Not needed. */
	}

	@Override public long save(DriversLicense record) {
		return 0;
	}

	@Override public void delete(DriversLicense record) {
		dao.delete(record);
	}

	@Override public long saveOrUpdate(DriversLicense record) {
		return 0;
	}

	@Override public Cursor allByLearner(String remoteLearnerId) {
		return null;
	}

	public List<DriversLicense> allByLearner(Learner learner) {
		ArrayList<DriversLicense> result = new ArrayList<DriversLicense>();

		// A learner with no license list gives an empty list. A name with no stored row adds
		// nothing, and a name listed twice appears twice.
		if (learner.getDriversLicenses() == null) {
			return result;
		} else {
			for (String license : learner.getDriversLicenses()) {
				result.addAll(getByName(license));
			}
		}
		return result;
	}

	@Override public DriversLicense get(long id) {
		return dao.load(id);
	}

	/**
	 * Built once from all rows and then reused, so later changes to the table do not show until
	 * DriversLicensesCache.buildCache runs again. The temporary manager is closed after reading.
	 */
	public static DriversLicensesCache getCache(Context context) {
		DriversLicensesCache cache = DriversLicensesCache.getCache();
		
		if (cache == null) {
			DriversLicensesManager manager = new DriversLicensesManager(context);
			cache = DriversLicensesCache.buildCache(manager.getAll());
			manager.close();
		}
		
		return cache;
	}
}
