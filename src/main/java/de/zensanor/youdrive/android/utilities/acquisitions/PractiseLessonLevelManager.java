/*
 * Manages the practise lesson level table, a fixed set of five named levels, each with an
 * abbreviation. Reads and writes pass straight through to the greenDAO DAO, and the lookups by
 * name or abbreviation return every matching row. loadSeeds restores the five levels whenever
 * fewer are stored.
 */
package de.zensanor.youdrive.android.utilities.acquisitions;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import de.zensanor.youdrive.android.greendao.PractiseLessonLevel;
import de.zensanor.youdrive.android.greendao.PractiseLessonLevelDao;
import de.zensanor.youdrive.android.utilities.GreenDaoEntityManager;

import java.util.List;

public class PractiseLessonLevelManager extends GreenDaoEntityManager<PractiseLessonLevel, PractiseLessonLevelDao> {

	public static final String TAG = "PractiseLessonLevelManager";

	public PractiseLessonLevelManager(final Context context) {
		super(PractiseLessonLevelDao.class, context);
	}

	public PractiseLessonLevelManager(Context context, SQLiteDatabase db) {
		super(PractiseLessonLevelDao.class, context, db);
	}

	@Override public PractiseLessonLevel get(long id) {
		return dao.load(id);
	}

	@Override public List<PractiseLessonLevel> getAll() {
		return dao.queryBuilder().list();
	}

	@Override public List<PractiseLessonLevel> getAllDirty() {

		return null;
	}

	@Override public List<PractiseLessonLevel> getAllDeleted() {

		return null;
	}

	@Override public void update(final PractiseLessonLevel record) {
		dao.update(record);
	}

	@Override public long save(PractiseLessonLevel record) {
		return dao.insert(record);
	}

	@Override public void delete(PractiseLessonLevel record) {
		dao.delete(record);
	}

	@Override public long saveOrUpdate(PractiseLessonLevel record) {
		return 0;
	}

	@Override public Cursor allByLearner(String remoteLearnerId) {
		return null;
	}

	public List<PractiseLessonLevel> getByName(String name) {
		// Returns a list, possibly empty; the seeds give each name once.
		return dao.queryBuilder().where(PractiseLessonLevelDao.Properties.Name.eq(name)).list();
	}

	public List<PractiseLessonLevel> getByAbbreviation(String abbreviation) {
		// Returns a list, possibly empty; the seeds give each abbreviation once.
		return dao.queryBuilder().where(PractiseLessonLevelDao.Properties.Abbreviation.eq(abbreviation)).list();
	}

	@Override
	public void loadSeeds() {
		// With fewer than the five levels the table is wiped and the five levels are inserted
		// again. Once seeded, later calls keep the rows and the ids stored in acquisitions.
		Log.i(TAG, "Found " + dao.count() + " practise lesson levels");
		// Example: with three stored rows, 3 < 5, so all rows are deleted and five are inserted.
		// With seven rows the table is left untouched.
		if (dao.count() < 5) {
			dao.deleteAll();
			// Each pair is the abbreviation first, then the name, in the order the setters below
			// read them.
			final String[][] levels = { { "", "Keine" },
					{"GS", "Grundstufe" },
					{"AS", "Aufbaustufe"},
					{"LS", "Leistungsstufe"},
					{"RS", "Reifestufe"}
			};

			for (String[] level : levels) {
				PractiseLessonLevel practiseLessonLevel = new PractiseLessonLevel();
				practiseLessonLevel.setAbbreviation(level[0]);
				practiseLessonLevel.setName(level[1]);
				dao.insert(practiseLessonLevel);
			}
		}
	}
}
