/*
 * Stores learners through the greenDAO learner DAO and keeps their drivers licenses as rows in a
 * separate link table. Saving inserts the learner, then adds one link row for each license name
 * that matches a stored DriversLicense. Updating rewrites the learner row, deletes the links found
 * for its remote id and inserts them again from the learner's current names. Both constructors
 * first make sure the license, link and contact-details tables exist, so the DAOs taken from the
 * session work on a fresh database.
 */
package de.zensanor.youdrive.android.utilities.learner;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import de.zensanor.youdrive.android.greendao.ContactDetailsDao;
import de.zensanor.youdrive.android.greendao.DriversLicense;
import de.zensanor.youdrive.android.greendao.DriversLicenseDao;
import de.zensanor.youdrive.android.greendao.Learner;
import de.zensanor.youdrive.android.greendao.LearnerDao;
import de.zensanor.youdrive.android.greendao.LearnerDriversLicense;
import de.zensanor.youdrive.android.greendao.LearnerDriversLicenseDao;
import de.zensanor.youdrive.android.utilities.GreenDaoEntityManager;
import de.zensanor.youdrive.android.utilities.acquisitions.DriversLicensesManager;

import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Manages the retrieval and saving of {@link Learner} instances to the database.
 */
public class LearnerManager extends GreenDaoEntityManager<Learner, LearnerDao>
{

    private static final String TAG = "LearnerManager";

    /**
     * Catalogue of known licenses that learner license names are matched against by name.
     */
    protected DriversLicenseDao         driversLicenseDao;
    /**
     * Link rows, one for each learner and license pair.
     */
    protected LearnerDriversLicenseDao  learnerDriversLicenseDao;
    protected ContactDetailsDao         contactDetailsDao;

    public LearnerManager(Context context)
    {
        // The superclass runs first because it opens the db and session that the table creation
        // and DAO lookups below use; passing true to createTable makes greenDAO add IF NOT EXISTS,
        // so existing tables and rows are kept.
        super(LearnerDao.class, context);

        // this is done to ensure that the tables exist
        DriversLicenseDao.createTable(db, true);
        LearnerDriversLicenseDao.createTable(db, true);

        ContactDetailsDao.createTable(db, true);

        driversLicenseDao           = session.getDriversLicenseDao();
        DriversLicensesManager driversLicensesManager = new DriversLicensesManager(context);
        driversLicensesManager.close();
        learnerDriversLicenseDao    = session.getLearnerDriversLicenseDao();

        contactDetailsDao = session.getContactDetailsDao();
    }

    public LearnerManager(Context context, SQLiteDatabase dbOverride)
    {
        // Same setup as the other constructor, but every table is created on the given database
        // instead of the default one.
        super(LearnerDao.class, context, dbOverride);

        // this is done to ensure that the tables exist
        DriversLicenseDao.createTable(dbOverride, true);
        LearnerDriversLicenseDao.createTable(dbOverride, true);
        ContactDetailsDao.createTable(dbOverride, true);

        driversLicenseDao           = session.getDriversLicenseDao();
        new DriversLicensesManager(context, dbOverride);
        learnerDriversLicenseDao    = session.getLearnerDriversLicenseDao();
        contactDetailsDao = session.getContactDetailsDao();
    }

    /**
     *
     * @param learner the Learner instance that shall be saved.
     * @return        The id of the new entry in the database.
     */
    @Override
    public long save(Learner learner)
    {
        Log.i(TAG, "Inserting new learner: " + learner.getFullName() + " with id " + learner.getId());

        // greenDAO's insert writes the generated key back into the learner, and the link rows need
        // that id, so this call must come before the links are inserted.
        long learnerInsertId = dao.insert(learner);

        insertLearnerDriversLicenses(learner);

        return learnerInsertId;
    }

    @Override
    public void update(Learner learner)
    {
        Log.i(TAG, "Updating learner: " + learner.getFullName());

        dao.update(learner);

        // Links are found by remote id rather than local id, so a learner whose remote id matches
        // no stored row keeps its old links.
        updateLearnerDriversLicenses(learner);
    }

    @Override
    public List<Learner> getAll()
    {
        Log.i(TAG, "Loading " + dao.count() + " learner infos.");

        return dao.queryBuilder().list();
    }

    /**
     * TODO: Implement me. This is not realized yet.
     *
     * @return all Learners that were modified locally.
     */
    @Override
    public List<Learner> getAllDirty()
    {
        return null;
    }

    /**
     * TODO: Implement me. This is not realized yet.
     *
     * @return all Learners that were deleted.
     */
    @Override
    public List<Learner> getAllDeleted()
    {
        return null;
    }

    @Override
    public void delete(Learner learner)
    {
        dao.delete(learner);
    }

    @Override
    public long saveOrUpdate(Learner learner)
    {
        // The lookup is by local id; a learner whose id is null is new. Only an insert returns
        // the new id; an update returns 0.
        Learner existingLearner = learner.getId() == null ? null : get(learner.getId());

        long insertId = 0L;

        if (existingLearner == null)
        {
            insertId = this.save(learner);
        }
        else
        {
            this.update(learner);
        }

        return insertId;
    }

    @Override
    public void loadSeeds()
    {
        // TODO: implement me
    }

    @Override
    public Learner get(long localId)
    {
        // Returns null when no row has this local id; saveOrUpdate relies on that to choose an
        // insert.
        return dao.load(localId);
    }

    @Override
    public Cursor allByLearner(String learnerRemoteId)
    {
        String[] columns = null;
        String where     = LearnerDao.Properties.RemoteId.columnName + " = ?";
        String[] args    = { learnerRemoteId };

        // Null columns selects every column, and the caller owns the returned cursor and must
        // close it.
        return db.query(tableName, columns, where, args, null, null, null);
    }

    protected void insertLearnerDriversLicenses(Learner e)
    {
        Log.i(TAG, driversLicenseDao.count() + " drivers licenses found.");

        // nullToEmpty turns a null license array into an empty one, so a learner without licenses
        // just gets no links; with names B and X where only B is in the catalogue, one link row is
        // written and X is logged as unknown.
        for (String licenseName : ArrayUtils.nullToEmpty(e.getDriversLicenses()))
        {
            // limit(1) stops unique() from failing when the catalogue holds the same name twice;
            // the first match is used.
            DriversLicense foundDriversLicense = driversLicenseDao.queryBuilder()
                    .where(DriversLicenseDao.Properties.Name.eq(licenseName))
                    .limit(1)
                    .unique();

            if (foundDriversLicense != null)
            {
                LearnerDriversLicense ldl = new LearnerDriversLicense();
                ldl.setDriversLicense(foundDriversLicense);
                // The link needs the learner's local id, so this method may only run on a learner
                // that is already inserted or loaded.
                assert e.getId() > 0;
                ldl.setLearner(e);
                Log.i(TAG, e.getFullName() + ": Associating drivers license "
                        + licenseName + ". License id: " + foundDriversLicense.getId() + ". Learner id: " + e.getId());
                learnerDriversLicenseDao.insert(ldl);
            }
            else
            {
                Log.e(TAG, "The drivers license: " + licenseName + " is unknown.");
            }
        }
    }

    protected void updateLearnerDriversLicenses(Learner e)
    {
        // The learner is matched by remote id; without a match the old links stay and nothing new
        // is inserted.
        Learner foundLearner = dao.queryBuilder()
                .where(LearnerDao.Properties.RemoteId.eq(e.getRemoteId()))
                .limit(1)
                .unique();

        if (foundLearner != null)
        {
            LearnerDriversLicenseDao ldlDao = session.getLearnerDriversLicenseDao();

            Log.i(TAG, "updateLearnerDriversLicenses: " + foundLearner.toString());
            // remove the existing drivers license associations of this learner
            List<LearnerDriversLicense> duplicates = ldlDao.queryBuilder().where(LearnerDriversLicenseDao.Properties.RemoteLearnerId.eq(foundLearner.getRemoteId())).list();

            // Clearing every link of this remote learner before inserting again keeps an update
            // from doubling each license link.
            for (LearnerDriversLicense dup : duplicates)
            {
                ldlDao.delete(dup);
            }

            insertLearnerDriversLicenses(e);
        }
        else
        {
            Log.e(TAG, "updateLearnerDriversLicenses - Unable to find learner in local db with name: " + e.getFullName());
        }
    }
}
