/*
 * Keeps outstanding-item records per learner through the inherited greenDAO dao, and also exposes
 * a raw SQLite cursor over one learner's rows. updateOrCreate stamps the item with the learner id
 * and the current time. It then looks for a stored row with the same learner id and reuses that
 * row's id, so the existing row is updated instead of a second one being inserted. getAllDirty
 * finds rows whose sync time is still null.
 */
package de.zensanor.youdrive.android.utilities.outstandingItems;

import android.content.Context;
import android.database.Cursor;

import de.zensanor.youdrive.android.greendao.OutstandingItem;
import de.zensanor.youdrive.android.greendao.OutstandingItemDao;
import de.zensanor.youdrive.android.utilities.GreenDaoEntityManager;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.Date;
import java.util.List;

/**
 * Manager class for common tasks with outstanding items
 * <p/>
 */
public class OutstandingItemManager extends GreenDaoEntityManager<OutstandingItem, OutstandingItemDao> {

    public OutstandingItemManager(Context context) {
        super(OutstandingItemDao.class, context);
    }

    @Override
    public OutstandingItem get(long id) { return null; }

    @Override
    public List<OutstandingItem> getAll() {
        return dao.queryBuilder().list();
    }

    @Override
    public List<OutstandingItem> getAllDirty() {
        // A row counts as dirty while LastSyncAt is null; updateOrCreate always sets it, so rows
        // written through that method do not appear here.
        return dao.queryBuilder().where(OutstandingItemDao.Properties.LastSyncAt.isNull()).list();
    }

    @Override
    public List<OutstandingItem> getAllDeleted() { return null; }

    @Override
    public void update(OutstandingItem record) {
        dao.update(record);
    }

    @Override
    public long save(OutstandingItem outstandingItem) {
        return dao.insert(outstandingItem);

    }

    @Override
    public void delete(OutstandingItem outstandingItem) {
        dao.delete(outstandingItem);
    }

    @Override
    public long saveOrUpdate(OutstandingItem record) {
        return 0;
    }

    public void updateOrCreate(OutstandingItem outstandingItem, String learnerId) {
        // Integer.parseInt throws NumberFormatException for a null or non-numeric learner id,
        // before anything is read or written.
        outstandingItem.setLearnerId(Integer.parseInt(learnerId));
        outstandingItem.setLastSyncAt(new Date());
        OutstandingItem existingItem = findWithLearnerId(Integer.parseInt(learnerId));
        if (existingItem != null) {
            // Copying the stored id makes update target that row; if several rows share the
            // learner id, only the first one the query returns is updated.
            outstandingItem.setId(existingItem.getId());
            update(outstandingItem);
        } else {
            save(outstandingItem);
        }
    }

    public OutstandingItem findWithLearnerId(int learnerId) {
        OutstandingItem outstandingItem = null;
        QueryBuilder<OutstandingItem> qb = dao.queryBuilder().where(OutstandingItemDao.Properties.LearnerId.eq(learnerId));
        List<OutstandingItem> outstandingItems = qb.list();
        // Null when nothing matches; with several matches the first in query order wins.
        if(outstandingItems.size() > 0) {
            outstandingItem = outstandingItems.get(0);
        }
        return outstandingItem;
    }

    @Override
    public Cursor allByLearner(String remoteLearnerId) {
        String[] columns = null;
        String selection = OutstandingItemDao.Properties.LearnerId.columnName + " = ?";
        String[] selectionArgs = new String[]{remoteLearnerId};

        // Null columns selects every column, and the learner id is bound as a selection argument
        // instead of being concatenated into the SQL.
        return db.query(tableName,columns,selection,selectionArgs, null ,null, null);
    }

    @Override
    public void loadSeeds() {

    }
}
