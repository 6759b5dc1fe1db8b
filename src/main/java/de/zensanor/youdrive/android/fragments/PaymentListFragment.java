/*
 * Lists one learner's payments with their cash-in date, amount and last sync time. getCursor asks
 * PaymentManager for that learner's rows; getFromColumns and getToColumns pair the three payment
 * columns with three text views by position. getViewBinder supplies a PaymentListViewBinder that
 * formats each cell.
 */
package de.zensanor.youdrive.android.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;

import de.zensanor.android.utils.date.DateFactory;
import de.zensanor.android.utils.date.DateViewBinder;
import de.zensanor.android.utils.localization.LocalizationUtilities;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.greendao.PaymentDao;
import de.zensanor.youdrive.android.utilities.payments.PaymentManager;

import java.text.SimpleDateFormat;

public class PaymentListFragment extends LearnerListFragment
{
    protected PaymentManager paymentManager;
    protected static final int LIST_ENTRY_RESOURCE = R.layout.fragment_payment_list_entry_framelayout;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Context context = getActivity().getBaseContext();
        // The manager is created once per fragment and queried by getCursor for each learner id.
        this.paymentManager = new PaymentManager(context);
        setHasOptionsMenu(true);

        // Sets the inherited image and message fields to the payment-specific drawable and string.
        this.imageResource = R.drawable.payment_empty;
        this.emptyMessageResource = R.string.empty_payment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_payment, container, false);
    }

    @Override
    protected int getListResourceId()
    {
        return LIST_ENTRY_RESOURCE;
    }

    @Override
    protected int[] getColumnViewIds()
    {
        // Order matters: entry i receives column i of getFromColumns, so both arrays must change
        // together.
        int[] toViews =
        { R.id.textViewDate, R.id.textViewAmount, R.id.textViewSyncedAt };

        return toViews;
    }

    @Override
    protected String[] getFromColumns()
    {
        String[] fromColumns =
        { PaymentDao.Properties.CashInDate.columnName, PaymentDao.Properties.Amount.columnName, PaymentDao.Properties.LastSyncAt.columnName };
        return fromColumns;
    }

    @Override
    protected int[] getToColumns()
    {
        return this.getColumnViewIds();
    }

    @Override
    protected Cursor getCursor(String learnerId)
    {
        return this.paymentManager.allByLearner(learnerId);
    }

    /**
     * Formats payment cells: epoch-long dates with the default date format, amounts as localized
     * currency, and the sync column through decorateSyncColumn.
     */
    protected class PaymentListViewBinder implements SimpleCursorAdapter.ViewBinder
    {
        protected SimpleDateFormat dateFormat;
        protected LocalizationUtilities localizationUtilities;

        public PaymentListViewBinder()
        {
            // Reads the activity, so a binder can only be built while the fragment is attached.
            this.dateFormat = DateFactory.getDefaultDateFormat(getActivity().getBaseContext());
            this.localizationUtilities = new LocalizationUtilities(getActivity().getBaseContext());
        }

        public boolean setViewValue(View view, Cursor cursor, int columnIndex)
        {
            boolean result = true;

            TextView currentView = (TextView) view;

            String columnName = cursor.getColumnName(columnIndex);

            if (columnName.equals(PaymentDao.Properties.CashInDate.columnName))
            {
                currentView.setText(DateViewBinder.getLongFieldAsDateString(this.dateFormat, cursor, columnIndex));
            }
            else if (columnName.equals(PaymentDao.Properties.Amount.columnName))
            {
                // The amount column is read as a double and formatted as currency for the current
                // locale.
                Double amount = cursor.getDouble(columnIndex);
                currentView.setText(this.localizationUtilities.formatCurrency(amount.doubleValue()));
            }
            else if (columnName.equals(PaymentDao.Properties.LastSyncAt.columnName))
            {
                decorateSyncColumn(cursor, columnIndex, currentView);
            }
            else
            {
                // Returning false lets SimpleCursorAdapter bind any other column in its default
                // way.
                result = false;
            }

            return result;
        }
    }

    @Override
    protected SimpleCursorAdapter.ViewBinder getViewBinder()
    {
        // A new binder is created on each call, each with its own date format and localization
        // helper.
        return new PaymentListViewBinder();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Uses the same menu resource as the learner detail screen.
        inflater.inflate(R.menu.activity_learner_show, menu);
    }
}
