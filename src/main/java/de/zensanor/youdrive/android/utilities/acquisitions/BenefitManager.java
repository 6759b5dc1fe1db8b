/*
 * Manages benefit records, kept in order of a fixed display position. Incoming benefits are merged
 * with stored ones by abbreviation, and static checks tell which benefits need a vehicle or times.
 * Positions come from two parallel tables, a list of abbreviations and an array of positions that
 * share the same index. getCache builds the shared BenefitCache on first use, and
 * timesNotRequiredIds feeds the overlap check in AcquisitionManager.
 */
package de.zensanor.youdrive.android.utilities.acquisitions;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.zensanor.youdrive.android.greendao.Benefit;
import de.zensanor.youdrive.android.greendao.BenefitDao;
import de.zensanor.youdrive.android.utilities.GreenDaoEntityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BenefitManager extends GreenDaoEntityManager<Benefit, BenefitDao> {

	/**
	 * Parallel to POSITIONS: the abbreviation at index i gets POSITIONS[i], so both must keep the
	 * same length and order.
	 */
	private final List<String> ABBREVIATIONS = Arrays.asList(
			"T1", "T2", "T3", /* T2: 11, T3: 12*/
			"GF", "PF", "UW", /* UW: 6*/
			"\u00dcST", "AB", "\u00dcL",
			"NF", "VS",	"AKH", "VT"	/* VS: 13,	AKH: 7	*/
	);
	;

	private final int[] POSITIONS = new int[] {
			10, 11, 12,
			5, 9, 6,
			1, 3, 2,
			4, 13, 7,
			8
	};


	private static final String[] noVehicleRequired = new String[] { "VT" };

	private static final String[] noTimesRequired = new String[] { "VT" };

	public BenefitManager(Context context, SQLiteDatabase db) {
		super(BenefitDao.class, context, db);
		loadSeeds();
	}

	@Override public void loadSeeds() {
		// --- Do nothing
	}

	public BenefitManager(final Context context) {
		super(BenefitDao.class, context);
		loadSeeds();
	}

	@Deprecated
	public Benefit getBenefit(long id) {
		return get(id);
	}

	@Override
	public List<Benefit> getAll() {
		return dao.queryBuilder().orderAsc(BenefitDao.Properties.Position).list();
	}

	@Override
	public List<Benefit> getAllDirty() {
		return null;
	}

	@Override
	public List<Benefit> getAllDeleted() {
		return null;
	}

	@Override
	public void update(Benefit record) {
		// Precondition: a benefit with the same abbreviation is stored, otherwise oldRecord is
		// null. Fields are copied onto the stored row, so its id is kept, and a position of 0 is
		// first filled in from the table.
		Benefit oldRecord = get(record.getAbbreviation());
		if (record.getPosition() == 0) {
			record.setPosition(getPosition(record.getAbbreviation()));
		}
		oldRecord.updateFromBenefit(record);
		dao.update(oldRecord);
	}

	@Override
	public long save(Benefit record) {
		return dao.insert(record);
	}

	@Override
	public void delete(Benefit record) {
		dao.delete(record);
	}

	@Override
	public long saveOrUpdate(Benefit record) {
		// A known abbreviation updates the stored row. A new one is inserted only if it is listed
		// in ABBREVIATIONS and is ignored otherwise. The method always returns 0, not a row id.
		if (exists(record.getAbbreviation())) {
			update(record);
		} else {
			if (ABBREVIATIONS.contains(record.getAbbreviation())) {
				record.setPosition(getPosition(record.getAbbreviation()));
				save(record);
			}
		}
		return 0;
	}

	/**
	 * Example: "GF" is at index 3, so its position is 5. An abbreviation not in the list gives
	 * index -1, and the array access throws ArrayIndexOutOfBoundsException.
	 */
	public int getPosition(String abbreviation) {
		int positionIndex = ABBREVIATIONS.indexOf(abbreviation);
		return POSITIONS[positionIndex];
	}

	@Override
	public Cursor allByLearner(String remoteLearnerId) {
		return null;
	}

	public Benefit get(String abbreviation) {
		List<Benefit> benefits = dao.queryBuilder()
				.where(BenefitDao.Properties.Abbreviation.eq(abbreviation)).list();
		// Returns the first match if several rows share the abbreviation, or null if none does.
		return benefits.size() > 0 ? benefits.get(0) : null;
	}

	@Override
	public Benefit get(long id) {
		return dao.load(id);
	}

	public List<Benefit> getAllByAbbreviation(String abbreviation) {
		return dao.queryBuilder().where(BenefitDao.Properties.Abbreviation.eq(abbreviation)).list();
	}

	public boolean exists(String abbreviation) {
		return getAllByAbbreviation(abbreviation).size() > 0;
	}

	/**
	 * Built once from getAll, sorted by position, and then reused, so benefits saved later are
	 * missing until BenefitCache.buildCache runs again. The temporary manager is closed after
	 * reading.
	 */
	public static BenefitCache getCache(Context context) {
		BenefitCache cache = BenefitCache.getCache();
		
		if (cache == null) {
			BenefitManager manager = new BenefitManager(context);
			cache = BenefitCache.buildCache(manager.getAll());
			manager.close();
		}
		
		return cache;
	}

	public static boolean vehicleRequired(Benefit benefit) {
		return !Arrays.asList(noVehicleRequired).contains(benefit.getAbbreviation());
	}

	public static boolean timesRequired(Benefit benefit) {
		return !Arrays.asList(noTimesRequired).contains(benefit.getAbbreviation());
	}

	/**
	 * Each abbreviation in noTimesRequired must have a stored benefit, otherwise get returns null
	 * and getId throws NullPointerException.
	 */
	public List<Long> timesNotRequiredIds() {
		ArrayList<Long> benefitIds = new ArrayList<Long>();
		for (String abbreviation : noTimesRequired) {
			Benefit benefit = get(abbreviation);
			benefitIds.add(benefit.getId());
		}
		return benefitIds;
	}
}
