/*
 * Stores ContactDetails rows through the greenDAO DAO held by the GreenDaoEntityManager base
 * class. Reads either load one row by primary key or list every row. The write path for a
 * learner's details is saveOrUpdate, which treats learner id plus mode as the identity of a row:
 * it reuses the key of a matching row for an update, or inserts a new row.
 */
package de.zensanor.youdrive.android.utilities.contacts;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.zensanor.youdrive.android.greendao.ContactDetails;
import de.zensanor.youdrive.android.greendao.ContactDetailsDao;
import de.zensanor.youdrive.android.utilities.GreenDaoEntityManager;

import java.util.List;

/**
 * Manages all operations such as deleting, creating, updating etc. to the database.
 */
public class ContactDetailsManager extends GreenDaoEntityManager<ContactDetails, ContactDetailsDao> {

    /**
     * Passes the DAO class up so the base manager can supply the DAO used by every method below.
     */
    public ContactDetailsManager(Context context) {
        super(ContactDetailsDao.class, context);
        this.context = context;
    }

    /**
     * Same as the constructor above, but also hands an explicit SQLiteDatabase on to the base
     * manager.
     */
    public ContactDetailsManager(Context context, SQLiteDatabase db) {
        super(ContactDetailsDao.class, context, db);
        this.context = context;
    }

    @Override
    public ContactDetails get(long contactDetailsId) {
        // greenDAO's load looks the row up by primary key and returns null when no row has that
        // id.
        return dao.load(contactDetailsId);
    }

    @Override
    public List<ContactDetails> getAll() {
        return dao.queryBuilder().list();
    }

    @Override
    public List<ContactDetails> getAllDirty() {
        return null;
    }

    @Override
    public List<ContactDetails> getAllDeleted() {
        return null;
    }

    @Override
    public void update(ContactDetails contactDetails) {
        dao.update(contactDetails);
    }

    @Override
    public long save(ContactDetails contactDetails) {
        return dao.insert(contactDetails);
    }

    @Override
    public void delete(ContactDetails contactDetails) {
        dao.delete(contactDetails);
    }

    @Override
    public long saveOrUpdate(ContactDetails contactDetails) {
        // Returns the primary key of the written row in both branches, so callers can link to it
        // without reloading.
        long id;
        int mode = contactDetails.getMode();
        long learnerId = contactDetails.getLearnerId();
        List<ContactDetails> check = dao.queryBuilder()
                .where(ContactDetailsDao.Properties.LearnerId.eq(learnerId))
                .where(ContactDetailsDao.Properties.Mode.eq(mode))
                .list();

        // If several rows share learner and mode, the first one returned supplies the id. For
        // example, rows 7 and 9 both match, so the details are written over row 7.
        if (check.size() > 0) {
            contactDetails.setId(check.get(0).getId());
            update(contactDetails);
            id = contactDetails.getId();
        } else {
            // The id is cleared so the DAO assigns a new key instead of inserting under an id
            // copied from elsewhere.
            contactDetails.setId(null);
            id = save(contactDetails);
        }
        return id;
    }

    @Override
    public void loadSeeds() {

    }

    @Override
    public Cursor allByLearner(String learnerRemoteId) {
        return null;
    }
}
