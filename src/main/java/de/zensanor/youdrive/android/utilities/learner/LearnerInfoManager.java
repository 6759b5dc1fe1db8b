package de.zensanor.youdrive.android.utilities.learner;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import de.zensanor.youdrive.android.greendao.LearnerInfo;
import de.zensanor.youdrive.android.greendao.LearnerInfoDao;
import de.zensanor.youdrive.android.utilities.GreenDaoEntityManager;

import java.util.List;

/**
 * Manages the retrieval and saving of {@link LearnerInfo} instances to the database.
 */
public class LearnerInfoManager extends GreenDaoEntityManager<LearnerInfo, LearnerInfoDao>
{
    /**
     * The super call opens db and session, which every method here relies on.
     */
    public LearnerInfoManager(Context context)
    {
        super(LearnerInfoDao.class, context);
    }

    /**
     * Logs the row count first, which runs a separate count query before the list query.
     */
    @Override
    public List<LearnerInfo> getAll()
    {
        Log.i("GreenDaoEntityManager", "Loading " + dao.count() + " learner infos.");

        return dao.queryBuilder().list();
    }

    /**
     * TODO: Implement me. This is not realized yet.
     *
     * @return all LearnerInfo instances that were modified locally.
     */
    @Override
    public List<LearnerInfo> getAllDirty()
    {
        return null;
    }

    /**
     * TODO: Implement me. This is not realized yet.
     *
     * @return all LearnerInfo instances that were deleted.
     */
    @Override
    public List<LearnerInfo> getAllDeleted()
    {
        return null;
    }

    /**
     *
     * @param entity The LearnerInfo instance that shall be updated.
     */
    @Override
    public void update(LearnerInfo entity)
    {
        dao.update(entity);
    }

    /**
     *
     * @param entity The LearnerInfo instance that shall be saved.
     * @return        The id of the new entry in the database.
     */
    @Override
    public long save(LearnerInfo entity)
    {
        // The returned value is the row id the DAO assigned on insert.
        long id = dao.insert(entity);
        return id;
    }

    @Override
    public void delete(LearnerInfo item)
    {
        dao.delete(item);
    }

    /**
     * Filters on the LearnerId column with the local learner id. An id with no matching rows gives
     * an empty list.
     */
    public List<LearnerInfo> getAllByLearner(long learnerLocalId)
    {
        return dao.queryBuilder()
                .where(LearnerInfoDao.Properties.LearnerId.eq(learnerLocalId))
                .list();
    }

    @Override
    public long saveOrUpdate(LearnerInfo item)
    {
        // TODO: implement me
        return 0;
    }

    @Override
    public void loadSeeds()
    {
        // TODO: implement me
    }

    @Override
    public LearnerInfo get(long localId)
    {
        // TODO: implement me
        return null;
    }

    /**
     * Passing null columns selects every column. The caller owns the returned cursor and has to
     * close it.
     */
    @Override
    public Cursor allByLearner(String learnerRemoteId)
    {
        String[] columns = null;
        String where     = LearnerInfoDao.Properties.LearnerId.columnName + " = ?";
        String[] args    = { learnerRemoteId };

        return db.query(tableName, columns, where, args, null, null, null);
    }
}
