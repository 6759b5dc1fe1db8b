package de.zensanor.youdrive.android.utilities;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import de.zensanor.youdrive.android.UpgradeHelper;
import de.zensanor.youdrive.android.exceptions.LearnerIdNullException;
import de.zensanor.youdrive.android.greendao.DaoMaster;
import de.zensanor.youdrive.android.greendao.DaoSession;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * T is the entity, J its generated greenDAO DAO class. Each instance holds its own database
 * connection until close() is called.
 */
public abstract class GreenDaoEntityManager<T, J> {
	public static final String TAG = "GreenDaoEntityManager";
	protected Context context;
	protected SQLiteDatabase db;
	protected DaoMaster.OpenHelper helper;
	protected DaoMaster master;
	protected DaoSession session;
	protected String tableName;
	protected J dao;
	protected Class<J> daoClass;

	public abstract void loadSeeds();

	/**
	 * loadSeeds() runs inside the constructor, after table creation, so subclass fields are not
	 * yet initialised when it executes.
	 */
	public GreenDaoEntityManager(final Class<J> entityDaoClass, final Context myContext) {
		this.daoClass = entityDaoClass;
		this.context = myContext;
		this.helper = new UpgradeHelper(context, DbUtilities.getDatabaseName(),
				null);
		this.db = helper.getWritableDatabase();
		this.master = new DaoMaster(db);
		this.session = master.newSession();
		createTables(entityDaoClass);
		loadSeeds();
	}

	/**
	 * Uses the given database but still creates a helper. close() also closes this passed-in
	 * database.
	 */
	public GreenDaoEntityManager(final Class<J> entityDaoClass, final Context myContext,
			final SQLiteDatabase database) {
		this.daoClass = entityDaoClass;
		this.context = myContext;
		this.helper = new UpgradeHelper(context, DbUtilities.getDatabaseName(),
				null);
		this.db = database;
		this.master = new DaoMaster(db);
		this.session = master.newSession();
		createTables(entityDaoClass);
		loadSeeds();
	}

	/**
	 * Save the given entity to the database. If the entity already exists,
	 * update the record. Otherwise do a fresh save.
	 * 
	 * @param entity
	 *            The record to save
	 * @return The identifier of the (new) record
	 * @throws LearnerIdNullException
	 */
	public abstract long saveOrUpdate(T entity) throws LearnerIdNullException;

	public abstract void update(T entity);

	public abstract void delete(T entity);

	public abstract List<T> getAll();

	public abstract List<T> getAllDirty();

	public abstract List<T> getAllDeleted();

	public abstract Cursor allByLearner(String learnerId);

	/**
	 * Save the given object as a fresh instance.
	 * 
	 * @param entity
	 *            The object to save
	 * @return The identifier of the (new) record
	 */
	public abstract long save(T entity);

	public abstract T get(long identifier);

	public void close() {
		this.session.clear();
		this.db.close();
		this.helper.close();
	}

	/**
	 * Looks up the DAO of the given class in the session by reflection and
	 * creates its table if it does not exist yet.
	 * 
	 * @param entityDaoClass
	 */
	protected void createTables(final Class<J> entityDaoClass) {
		// Derives the session getter from the DAO class name, e.g. OutstandingItemDao gives
		// getOutstandingItemDao. Renaming either side breaks the lookup.
		String getDaoMethodName = "get" + entityDaoClass.getSimpleName();
		Log.d(TAG, "DAO Method: " + getDaoMethodName);

		Method daoGetter;
		Class<?>[] parameters = {};
		try {
			daoGetter = session.getClass().getMethod(getDaoMethodName,
					parameters);
			Object[] getterArguments = {};
			dao = (J) daoGetter.invoke(session, getterArguments);

			Method implicitGetTableName = daoClass.getMethod("getTablename");
			tableName = (String) implicitGetTableName.invoke(dao);

			parameters = new Class[] { SQLiteDatabase.class, boolean.class };
			Method implicitCreateTable = daoClass.getMethod("createTable",
					parameters);

			// true means "if not exists", so building another manager for an existing table does
			// not fail.
			Object[] arguments = { db, true };
			implicitCreateTable.invoke(dao, arguments);
		} catch (NoSuchMethodException e) {
			Log.e(TAG, e.getLocalizedMessage());
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			Log.e(TAG, e.getLocalizedMessage());
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			Log.e(TAG, e.getLocalizedMessage());
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			Log.e(TAG, e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

}
