/*
 * Lists a learner's acquisitions from a cursor and opens one for editing when its row is tapped.
 * onCreate prepares the acquisition and learner managers, the benefit and driver's-license caches,
 * and the empty-state image and text. The inherited list code pairs getFromColumns with
 * getColumnViewIds and asks getCursor for rows by remote learner id. AcquisitionViewBinder formats
 * dates, times, prices and sync state for each row and turns benefit and license ids into cached
 * text. The Id column keeps the adapter's plain text so the click listener can parse it back.
 */
package de.zensanor.youdrive.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;

import de.zensanor.android.utils.date.DateFactory;
import de.zensanor.android.utils.date.DateViewBinder;
import de.zensanor.android.utils.localization.LocalizationUtilities;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.activities.AcquisitionNewActivity;
import de.zensanor.youdrive.android.greendao.AcquisitionDao;
import de.zensanor.youdrive.android.greendao.Benefit;
import de.zensanor.youdrive.android.utilities.ACRAUtilities;
import de.zensanor.youdrive.android.utilities.acquisitions.AcquisitionManager;
import de.zensanor.youdrive.android.utilities.acquisitions.BenefitCache;
import de.zensanor.youdrive.android.utilities.acquisitions.BenefitManager;
import de.zensanor.youdrive.android.utilities.acquisitions.DriversLicensesCache;
import de.zensanor.youdrive.android.utilities.acquisitions.DriversLicensesManager;
import de.zensanor.youdrive.android.utilities.learner.LearnerManager;

import java.text.SimpleDateFormat;

/**
 * List fragment for displaying the acquisitions of a learner.
 * 
 */
public class AcquisitionListFragment extends LearnerListFragment {

  /** log tag. */
  public static final String TAG = "AcquisitionListFragment";

  /** Acquisition manager utilities. */
  protected AcquisitionManager acquisitionManager;

  /** Resource id of the list xml. */
  public static final int LIST_ENTRY_RESOURCE = R.layout.fragment_acquisition_list_entry;

  /**
   * Maps a benefit id to the abbreviation shown in the benefit column; the binder treats a null
   * result as an unknown id.
   */
  protected BenefitCache benefitCache;

  /**
   * Maps a driver's-license id to the text shown in the license column.
   */
  protected DriversLicensesCache driversLicenseCache;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The base context is shared by every manager and cache created below.
    final Context context = getActivity().getBaseContext();
    driversLicenseCache = DriversLicensesManager.getCache(context);
    benefitCache = BenefitManager.getCache(context);
    acquisitionManager = new AcquisitionManager(context);
    setHasOptionsMenu(true);
    learnerManager = new LearnerManager(context);
    // These inherited fields hold the empty-state image and message for this list.
    imageResource = R.drawable.acquisition_empty;
    emptyMessageResource = R.string.empty_acquisition;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_acquisition, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Attached after the superclass call; a tap opens the tapped acquisition in
    // AcquisitionNewActivity.
    this.getListView().setOnItemClickListener(new OnClickListener());
  }

  @Override
  protected int getListResourceId() {
    return LIST_ENTRY_RESOURCE;
  }

  /** Called when the menu is created. */
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.activity_learner_show, menu);
  }

  // Declare Listener class for Views
  class OnClickListener implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // Reads the id back from the row's id view, which holds the raw Id column text because the
      // binder leaves that column unhandled; Long.valueOf throws NumberFormatException if that
      // text is not a number.
      TextView idView = (TextView) view.findViewById(R.id.textViewId);
      long acquisitionId = Long.valueOf(idView.getText().toString());

      // open the selected acquisition for editing
      Context context = AcquisitionListFragment.this.getActivity().getBaseContext();
      Intent intent = new Intent(context, AcquisitionNewActivity.class);
      // learner must already be set when a row is tapped; the edit screen receives both the
      // learner's local id and the acquisition id.
      intent.putExtra("learnerId", learner.getId());
      intent.putExtra("acquisition", acquisitionId);

      // Under Android's rule, a negative request code means no result is delivered back here.
      startActivityForResult(intent, -1);
    }
  }

  // Names of the columns to display
  @Override
  protected String[] getFromColumns() {
    // Entries pair by position with getColumnViewIds, e.g. Id goes to textViewId and Price to
    // textViewAmount; FromDate appears twice so one value fills both the date view and the
    // start-time view.
    final String[] from =
        {AcquisitionDao.Properties.Id.columnName, AcquisitionDao.Properties.ToDate.columnName,
            AcquisitionDao.Properties.FromDate.columnName,
            AcquisitionDao.Properties.FromDate.columnName,
            AcquisitionDao.Properties.BenefitId.columnName,
            AcquisitionDao.Properties.DriversLicenseId.columnName,
            AcquisitionDao.Properties.LastSyncAt.columnName,
            AcquisitionDao.Properties.Price.columnName, AcquisitionDao.Properties.AutoPrice.columnName};

    return from;
  }

  // Ids of the views where the columns will be mapped to
  @Override
  protected int[] getToColumns() {
    return getColumnViewIds();
  }

  @Override
  protected int[] getColumnViewIds() {
    return new int[] {R.id.textViewId, R.id.textViewTo, R.id.textViewDate, R.id.textViewFrom,
        R.id.textViewBenefit, R.id.textViewDriversLicense, R.id.textViewSyncedAt,
        R.id.textViewAmount};
  }

  @Override
  protected Cursor getCursor(String remoteLearnerId) {
    // Rows are selected by the learner's remote id, not the local one.
    return acquisitionManager.getAllByLearner(remoteLearnerId);
  }

  @Override
  protected SimpleCursorAdapter.ViewBinder getViewBinder() {
    return new AcquisitionViewBinder();
  }

  /**
   * Binder for the acquisition list items.
   * 
   * 
   */
  public class AcquisitionViewBinder implements SimpleCursorAdapter.ViewBinder {

    /**
     * Log tag.
     */
    private static final String TAG = "AcquisitionViewBinder";

    protected SimpleDateFormat dateFormat;

    protected SimpleDateFormat timeFormat;

    protected LocalizationUtilities localizationUtilities;

    protected BenefitManager benefitManager;

    /**
     * Constructor.
     */
    public AcquisitionViewBinder() {
      final Context context = AcquisitionListFragment.this.getActivity().getBaseContext();
      // Date and time formats follow the defaults DateFactory derives from this context.
      dateFormat = DateFactory.getDefaultShortDateFormat(context);
      timeFormat = DateFactory.getDefaultTimeFormat(context);
      // TODO Singleton for optimization
      localizationUtilities =
          new LocalizationUtilities(AcquisitionListFragment.this.getActivity().getBaseContext());
      benefitManager = new BenefitManager(AcquisitionListFragment.this.getActivity()
          .getBaseContext());
    }

    /**
     * Sets the view value.
     */
    @Override
    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
      // Stays false for columns no branch handles, such as Id, so SimpleCursorAdapter falls back
      // to binding the raw cursor text.
      boolean handled = false;
      final TextView textView = (TextView) view;

      String columnName = cursor.getColumnName(columnIndex);
      Benefit benefit;
      long benefitId;

      // Read on every call whatever the column, because the Price branch needs it; the cursor must
      // therefore contain the AutoPrice column.
      int isAutoPrice =
          cursor.getInt(cursor.getColumnIndex(AcquisitionDao.Properties.AutoPrice.columnName));
      final BenefitManager benefitManager =
          new BenefitManager(AcquisitionListFragment.this.getActivity());

      Log.i(TAG, "Decorating column: " + columnName);

      if (columnName.equals(AcquisitionDao.Properties.FromDate.columnName)) {
        // The FromDate column is bound twice: the date view shows the day and any other view shows
        // the start time.
        if (textView.getId() == R.id.textViewDate) {
          textView.setText(DateViewBinder.getLongFieldAsDateString(dateFormat, cursor, columnIndex));
        } else {
          benefitId =
              cursor.getLong(cursor.getColumnIndex(AcquisitionDao.Properties.BenefitId.columnName));
          // The start time is shown only when BenefitManager.timesRequired accepts this benefit;
          // otherwise the text is cleared so that a reused row shows no leftover value.
          benefit = benefitManager.get(benefitId);
          // only display time if needed
          if (BenefitManager.timesRequired(benefit)) {
            textView.setText(DateViewBinder.getLongFieldAsTimeString(timeFormat, cursor, columnIndex));
          } else {
            textView.setText("");
          }
        }
        handled = true;
      } else if (columnName.equals(AcquisitionDao.Properties.ToDate.columnName)) {
        benefitId =
            cursor.getLong(cursor.getColumnIndex(AcquisitionDao.Properties.BenefitId.columnName));

        // Same rule as for the start time: the end time appears only for benefits that require
        // times.
        benefit = benefitManager.get(benefitId);
        // only display time if needed
        if (BenefitManager.timesRequired(benefit)) {
          textView.setText(DateViewBinder.getLongFieldAsTimeString(timeFormat, cursor, columnIndex));
        } else {
          textView.setText("");
        }
        handled = true;

      } else if (columnName.equals(AcquisitionDao.Properties.BenefitId.columnName)) {
        long benefitId1 =
            cursor.getLong(cursor.getColumnIndex(AcquisitionDao.Properties.BenefitId.columnName));
        Log.i(TAG, "Retrieving benefit with id " + benefitId1);
        // A cache hit returns at once. On a miss the problem is reported silently through
        // ACRAUtilities and logged, and handled stays false, so the adapter shows the raw id.
        String benefitAbbreviation = benefitCache.get(benefitId1);
        if (benefitAbbreviation != null) {
          textView.setText(benefitAbbreviation);
          return true;
        } else {
          String errorMessage = "Benefit with id " + benefitId1 + " has not been found!";
          ACRAUtilities.handleSilentException(AcquisitionListFragment.this.getActivity()
              .getApplicationContext(), errorMessage);
          Log.e(TAG, errorMessage);
        }
      } else if (columnName.equals(AcquisitionDao.Properties.DriversLicenseId.columnName)) {
        long licenseId =
            cursor.getLong(cursor.getColumnIndex(AcquisitionDao.Properties.DriversLicenseId.columnName));
        Log.i(TAG, "Retrieving benefit with id " + licenseId);
        // Follows the benefit branch: a missing license is reported and logged, and the adapter
        // falls back to the raw id.
        String license = driversLicenseCache.get(licenseId);
        if (license != null) {
          textView.setText(license);
          return true;
        } else {
          String errorMessage = "License with id " + licenseId + " has not been found!";
          ACRAUtilities.handleSilentException(AcquisitionListFragment.this.getActivity()
              .getApplicationContext(), errorMessage);
          
          Log.e(TAG, errorMessage);
        }
      } else if (columnName.equals(AcquisitionDao.Properties.Price.columnName)) {
        Double price = cursor.getDouble(columnIndex);
        // An AutoPrice of 0 shows the stored price as currency through LocalizationUtilities. Any
        // other value shows the amout_auto string instead, e.g. AutoPrice 1 with a stored price of
        // 25.0 shows only that label.
        if (isAutoPrice == 0) {
        textView.setText(localizationUtilities.formatCurrency(price.doubleValue()));
        }
        else {
          textView.setText(getString(R.string.amout_auto));
        }
        handled = true;

      } else if (columnName.equals(AcquisitionDao.Properties.LastSyncAt.columnName)) {
        // decorateSyncColumn is inherited and formats the last-sync value.
        decorateSyncColumn(cursor, columnIndex, textView);
        handled = true;
      }
      return handled;
    }
  }
}
