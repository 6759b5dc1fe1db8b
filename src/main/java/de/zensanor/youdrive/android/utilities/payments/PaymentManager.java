/*
 * Persists payments through the inherited greenDAO dao, optionally on a database handed to the
 * second constructor. Every insert first derives a key from the learner id, cash-in date and
 * amount. saveOrUpdate refuses payments without a positive learner id. It then inserts payments
 * that have no local id yet and updates the others. Dirty payments are those never synced, and
 * payments whose learner id is 0 can be removed in bulk.
 */
package de.zensanor.youdrive.android.utilities.payments;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import de.zensanor.android.utils.HashGenerator;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.exceptions.LearnerIdNullException;
import de.zensanor.youdrive.android.greendao.Payment;
import de.zensanor.youdrive.android.greendao.PaymentDao;
import de.zensanor.youdrive.android.utilities.GreenDaoEntityManager;

import java.util.List;

/**
 * Manager class for common tasks with payments
 * <p/>
 */
public class PaymentManager extends GreenDaoEntityManager<Payment, PaymentDao> {

    protected static final String TAG = "PaymentManager";

    public PaymentManager(Context ctx) {
        super(PaymentDao.class, ctx);
    }

    public PaymentManager(Context context, SQLiteDatabase db) {
        super(PaymentDao.class, context, db);
    }

    @Override
    public long save(Payment payment) {
        // The MD5 input is learner id, the date's toString and the amount joined as text, e.g.
        // learner 12 and amount 50.0 give "12" + date + "50.0"; equal triples therefore give equal
        // keys, and a null cash-in date throws here.
        payment.setKeyId(HashGenerator.generateMD5Hash(payment.getLearnerId() + payment.getCashInDate().toString() + payment.getAmount()));
        Log.i(TAG, "Hash: " + payment.getKeyId());
        long id = dao.insert(payment);
        Log.i(TAG, "Inserted a new payment for learner. New local payment id is: " + id);
        return id;
    }

    @Override
    public void delete(Payment payment) {
        dao.delete(payment);
    }

    @Override
    public long saveOrUpdate(Payment payment) throws LearnerIdNullException{
        // Learner ids of 0 or below stop the call before any write, so such a payment reaches
        // neither save nor update.
        if(payment.getLearnerId() <= 0) {
            throw new LearnerIdNullException(context.getString(R.string.no_learner_found));
        }

        // A null local id means the payment was never inserted; otherwise it is updated and its
        // existing id returned.
        if (payment.getId() == null) {
            return save(payment);
        } else {
            update(payment);
            return payment.getId();
        }
    }

    @Override
    public void update(Payment payment) {
        dao.update(payment);
    }

    @Override
    public Cursor allByLearner(String remoteLearnerId) {
        String[] columns = null;
        String selection = PaymentDao.Properties.LearnerId.columnName + " = ?";
        String[] selectionArgs = new String[]{remoteLearnerId};

        return db.query(tableName,columns,selection,selectionArgs, null ,null, null);
    }

    @Override
    public List<Payment> getAllDirty() {
        // Ascending by NrOfSyncErrors, so payments that failed least often come first and a
        // repeatedly failing one is handed out after the rest.
        return dao.queryBuilder()
                .where(PaymentDao.Properties.LastSyncAt.isNull())
                .orderAsc(PaymentDao.Properties.NrOfSyncErrors).list();
    }

    @Override
    public List<Payment> getAllDeleted() {
        return null; // are hard deleted
    }

    @Override
    public Payment get(long id) {
        return dao.load(id);
    }

    @Override
    public List<Payment> getAll() {
        // Highest local id first.
        return dao.queryBuilder().orderDesc(PaymentDao.Properties.Id).list();
    }

    public void deleteAllWithLearnerIdNull() {
        // Learner id 0 is what this method treats as missing; each match is removed one at a time
        // through delete.
        List<Payment> payments = dao.queryBuilder().where(PaymentDao.Properties.LearnerId.eq(0)).list();
        for(Payment payment:payments){
            delete(payment);
        }
    }

    @Override
    public void loadSeeds() {

    }
}
