/*
 * Stores and queries acquisition records through the greenDAO DAO inherited from
 * GreenDaoEntityManager. On top of that it adds sync filters (dirty, soft-deleted, failed),
 * per-learner cursors and a check for time overlap. Records are soft-deleted through a Deleted
 * flag, so most reads leave them out, while deleteAcquisitionsOlderThanDate removes old
 * soft-deleted rows for good. New records get a generated key id in save, which saveOrUpdate
 * reaches only after checking the learner id. checkForOverlap asks BenefitManager which benefits
 * need no times and leaves records with those benefits out of the check.
 */
package de.zensanor.youdrive.android.utilities.acquisitions;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import de.zensanor.android.utils.HashGenerator;
import de.zensanor.android.utils.date.DateTimeUtils;
import de.zensanor.android.youdrive.api.GsonFactory;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.exceptions.LearnerIdNullException;
import de.zensanor.youdrive.android.greendao.Acquisition;
import de.zensanor.youdrive.android.greendao.AcquisitionDao;
import de.zensanor.youdrive.android.greendao.AppointmentDao;
import de.zensanor.youdrive.android.greendao.Learner;
import de.zensanor.youdrive.android.utilities.ACRAUtilities;
import de.zensanor.youdrive.android.utilities.GreenDaoEntityManager;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.acra.ErrorReporter;

@SuppressWarnings("UnusedDeclaration")
public class AcquisitionManager extends GreenDaoEntityManager<Acquisition, AcquisitionDao> {

	private static final int OVERLAP = -2;

	public AcquisitionManager(final Context context) {
		super(AcquisitionDao.class, context);
	}

	public AcquisitionManager(final Context context, final SQLiteDatabase db) {
		super(AcquisitionDao.class, context, db);
	}


	@Override
	public List<Acquisition> getAll() {
		// Newest rows first, by descending id.
		return dao.queryBuilder().orderDesc(AcquisitionDao.Properties.Id).list();
	}

	@Override
	public List<Acquisition> getAllDirty() {
		// Only dirty records that are not soft-deleted, with the fewest sync errors first, so
		// records that never failed come ahead of records that keep failing.
		return dao.queryBuilder().where(AcquisitionDao.Properties.Dirty.eq(true))
				.where(AcquisitionDao.Properties.Deleted.eq(false))
				.orderAsc(AcquisitionDao.Properties.NrOfSyncErrors).list();
	}

	/**
	 * Raw SQLite query where null columns returns every column, and Deleted is compared with "0"
	 * because greenDAO stores booleans as integers 0 or 1. Rows are sorted by start date, newest
	 * first; allByLearner runs the same filter but sorts by id.
	 */
	public Cursor getAllByLearner(String remoteLearnerId) {
		String[] columns = null;
		String selection = AcquisitionDao.Properties.LearnerId.columnName + " = ? AND " + AcquisitionDao.Properties
				.Deleted
				.columnName + " = ? ";
		String[] selectionArgs = new String[] { remoteLearnerId, "0" };
		String orderBy = AcquisitionDao.Properties.FromDate.columnName + " DESC";
		Cursor cursor = db.query(tableName, columns, selection, selectionArgs, null, null, orderBy);
		return cursor;
	}

	// Acquisitions with automatic pricing that have no price yet
	public List<Acquisition> getAllPriceNull() {
		// Filters in memory over getAll, so the result keeps the descending-id order. A price of
		// exactly 0.0 counts as missing, the same as null.
		List<Acquisition> aq = getAll();
		List<Acquisition> noPrice = new LinkedList<Acquisition>();
		for (int i = 0; i < aq.size(); i++) {
			if (aq.get(i).getAutoPrice()
					&& (aq.get(i).getPrice() == null || aq.get(i).getPrice().doubleValue() == 0.0)) {
				noPrice.add(aq.get(i));
			}
		}
		return noPrice;
	}

	@Override
	public void update(final Acquisition record) {
		dao.update(record);
	}

	@Override
	public Cursor allByLearner(String remoteLearnerId) {
		String[] columns = null;
		String selection = AcquisitionDao.Properties.LearnerId.columnName + " = ? AND "
				+ AcquisitionDao.Properties.Deleted.columnName + " = ?";
		String[] selectionArgs = new String[] { remoteLearnerId, "0" };
		String orderBy = AcquisitionDao.Properties.Id.columnName + " DESC";
		Cursor cursor = db.query(tableName, columns, selection, selectionArgs, null, null, orderBy);
		return cursor;
	}

	@Override
	public void delete(Acquisition record) {
		dao.delete(record);
	}

	@Override
	public void loadSeeds() {
		// --- Do nothing
	}

	@Override
	public long save(Acquisition aq) {
		// The key id is "android-" plus an MD5 hash of the learner id, the start date text and the
		// current time text. Date.toString has one-second resolution, so the key depends on
		// learner, start and the second of saving. It is set on every call, and saveOrUpdate calls
		// save only when the id is not stored yet.
		aq.setKeyId("android-" + HashGenerator.generateMD5Hash(
				aq.getLearnerId() + aq.getFromDate().toString() + new Date().toString()));
		Log.i("GreenDaoEntityManager", "Hash: " + aq.getKeyId());
		return dao.insert(aq);
	}

	/**
	 * Returns true when another non-deleted record of the same learner, whose benefit needs times,
	 * shares time with this one. The check runs three counting queries, one per way two ranges can
	 * meet.
	 */
	public boolean checkForOverlap(Acquisition acquisition) {
		BenefitManager benefitManager = new BenefitManager(context);
		List<Long> benefitsWithoutTimes = benefitManager.timesNotRequiredIds();

		QueryBuilder<Acquisition> qb = dao.queryBuilder();
		// Case 1: a stored record that starts before the new end and ends at or after it, so it
		// spans the new end.
		qb.where(
				AcquisitionDao.Properties.LearnerId.eq(acquisition.getLearnerId())
				, AcquisitionDao.Properties.FromDate.lt(acquisition.getToDate())
				, AcquisitionDao.Properties.ToDate.ge(acquisition.getToDate())
				, AcquisitionDao.Properties.Deleted.eq(false)
				, AcquisitionDao.Properties.BenefitId.notIn(benefitsWithoutTimes)
		);

		// Leaves out the record itself, so an edited record is not compared with its own stored
		// row; new records have a null id and skip this.
		if (acquisition.getId() != null) {
			qb.where(AcquisitionDao.Properties.Id.notEq(acquisition.getId()));
		}
		long option1 = qb.buildCount().count();

		qb = dao.queryBuilder();
		// Case 2: a stored record that ends after the new start and starts at or before it, so it
		// spans the new start.
		qb.where(
				AcquisitionDao.Properties.LearnerId.eq(acquisition.getLearnerId())
				, AcquisitionDao.Properties.ToDate.gt(acquisition.getFromDate())
				, AcquisitionDao.Properties.FromDate.le(acquisition.getFromDate())
				, AcquisitionDao.Properties.Deleted.eq(false)
				, AcquisitionDao.Properties.BenefitId.notIn(benefitsWithoutTimes)
		);

		if (acquisition.getId() != null) {
			qb.where(AcquisitionDao.Properties.Id.notEq(acquisition.getId()));
		}

		long option2 = qb.buildCount().count();

		qb = dao.queryBuilder();
		// Case 3: a stored record lying fully inside the new range.
		qb.where(
				AcquisitionDao.Properties.LearnerId.eq(acquisition.getLearnerId())
				, AcquisitionDao.Properties.ToDate.le(acquisition.getToDate())
				, AcquisitionDao.Properties.FromDate.ge(acquisition.getFromDate())
				, AcquisitionDao.Properties.Deleted.eq(false)
				, AcquisitionDao.Properties.BenefitId.notIn(benefitsWithoutTimes)
		);

		if (acquisition.getId() != null) {
			qb.where(AcquisitionDao.Properties.Id.notEq(acquisition.getId()));
		}

		long option3 = qb.buildCount().count();

		// One row can be counted more than once (an identical range matches all three cases), but
		// only a sum above zero matters. Example: for a new record from 10:00 to 11:00, a stored
		// one from 10:30 to 11:30 matches case 1. One from 09:00 to 10:00 matches no case, because
		// the strict comparisons let ranges that only touch pass.
		long result = option1 + option2 + option3;
		return result > 0;
	}

	@Override
	public long saveOrUpdate(Acquisition entity) throws LearnerIdNullException {
		long resultId;
		Long id = entity.getId();


		// A learner id of 0 or below is rejected before any write, with the message taken from the
		// string resources.
		if (entity.getLearnerId() <= 0) {
			throw new LearnerIdNullException(context.getString(R.string.no_learner_found));
		}

		// Inserts when there is no id or the id is not found in the table, and returns the new row
		// id. Otherwise it updates and returns the existing id.
		if (id == null || get(id) == null) {
			resultId = save(entity);
		} else {
			update(entity);
			resultId = id;
		}
		return resultId;
	}

	@Override
	public Acquisition get(long id) {
		return dao.load(id);
	}

	/**
	 * Attaches the serialized record, signature file name, error count and message as ACRA custom
	 * data. It then sends a silent exception carrying the message, so the app keeps running.
	 */
	public void reportError(Acquisition acquisition) {
		ErrorReporter reporter = ACRAUtilities.getAccountReporter(context);
		String acquisitionSerialized = new GsonFactory<>(Acquisition.class, context).serialize(acquisition);
		reporter.putCustomData("ACQUISITION", acquisitionSerialized);
		reporter.putCustomData("AC_SIGNATURE_FILENAME", acquisition.getSignatureFilename());
		reporter.putCustomData("AC_NR_OF_SYNC_ERRORS", String.valueOf(acquisition.getNrOfSyncErrors()));
		reporter.putCustomData("AC_SYNC_ERROR_MSG", acquisition.getHumanReadableSyncErrorMessage());

		Exception ex = new Exception(acquisition.getHumanReadableSyncErrorMessage());
		reporter.handleSilentException(ex);
	}

	@Override
	public List<Acquisition> getAllDeleted() {
		return dao.queryBuilder().where(AcquisitionDao.Properties.Deleted.eq(true)).list();
	}

	public List<Acquisition> getAllNotDeleted() {
		return dao.queryBuilder().where(AcquisitionDao.Properties.Deleted.eq(false)).list();
	}

	public void deleteAllWithLearnerIdNull() {
		// Matches a stored learner id of 0; rows whose column is SQL NULL do not match "= 0". Each
		// match is deleted one at a time.
		List<Acquisition> acquisitions = dao.queryBuilder().where(AcquisitionDao.Properties.LearnerId.eq(0)).list();

		for (Acquisition acquisition : acquisitions) {
			delete(acquisition);
		}
	}

	public List<Acquisition> getAllDirtyWithoutErrors() {
		return dao.queryBuilder().where(AcquisitionDao.Properties.Dirty.eq(true))
				.where(AcquisitionDao.Properties.NrOfSyncErrors.eq(0))
				.where(AcquisitionDao.Properties.Deleted.eq(false))
				.list();
	}

	public List<Acquisition> getAllWithErrors() {
		return dao.queryBuilder().where(AcquisitionDao.Properties.NrOfSyncErrors.gt(0))
				.where(AcquisitionDao.Properties.Deleted.eq(false)).list();
	}

	public int getNrOfSyncErrorsByLearner(Learner learner) {
		// Counts records, not error totals, so a learner with two failing records of three errors
		// each gives 2. The LearnerId column is compared with the learner's remote id, and the
		// rows are loaded just to be counted.
		return dao.queryBuilder()
				.where(AcquisitionDao.Properties.LearnerId.eq(learner.getRemoteId()))
				.where(AcquisitionDao.Properties.Deleted.eq(false))
				.where(AcquisitionDao.Properties.NrOfSyncErrors.gt(0))
				.list()
				.size();
	}

	public void deleteAcquisitionsOlderThanDate(Date date) {
		// Purges only soft-deleted rows whose start date is on or before the given date, all in
		// one transaction.
		List<Acquisition> acquisitions = dao.queryBuilder()
				.where(AcquisitionDao.Properties.Deleted.eq(true))
				.where(AcquisitionDao.Properties.FromDate.le(date))
				.list();

		dao.deleteInTx(acquisitions);
	}

	public List<Acquisition> getAllByDate(final java.util.Date date) {
		// Matches the end date (ToDate) against the given day, in memory over all non-deleted
		// rows.
		List<Acquisition> acquisitions = getAllNotDeleted();
		List<Acquisition> result = new ArrayList<Acquisition>();

		for (Acquisition acquisition : acquisitions) {
			if (DateTimeUtils.isSameDay(date, acquisition.getToDate())) {
				result.add(acquisition);
			}
		}

		return result;
	}
}
