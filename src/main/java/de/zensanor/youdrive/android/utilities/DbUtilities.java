/*
 * Names the one database file the entity managers open, and drops all greenDAO tables in it
 * through a short-lived helper.
 */
package de.zensanor.youdrive.android.utilities;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import de.zensanor.youdrive.android.UpgradeHelper;
import de.zensanor.youdrive.android.greendao.DaoMaster;

public class DbUtilities {
	public static String getDatabaseName() {
		return "youdrive_crm_db";
	}

	public static void dropDatabase(Context context) {
		// Create new database connection
		DaoMaster.OpenHelper helper = new UpgradeHelper(context, getDatabaseName(), null);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Drop on it
		DaoMaster.dropAllTables(db, true);
		// Shut down connection again
		db.close();
		// Both the database and the helper are closed so no connection is left open.
		helper.close();
	}
}
