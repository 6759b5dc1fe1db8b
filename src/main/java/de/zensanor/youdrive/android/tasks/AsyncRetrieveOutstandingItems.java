package de.zensanor.youdrive.android.tasks;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.zensanor.android.activities.exceptions.NoPermissionException;
import de.zensanor.android.utils.TextFormatUtil;
import de.zensanor.android.utils.date.DateFactory;
import de.zensanor.android.youdrive.api.OutstandingItemsAPI;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.fragments.LearnerShowFragment;
import de.zensanor.youdrive.android.greendao.OutstandingItem;
import de.zensanor.youdrive.android.utilities.AccountManagementUtilities;
import de.zensanor.youdrive.android.utilities.outstandingItems.OutstandingItemManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Loads a learner's outstanding items on a background thread, stores them, then fills the
 * fragment's views from the stored record. params are the service URL and the learner id; the
 * learner id is handed on to onPostExecute.
 */
public class AsyncRetrieveOutstandingItems extends AsyncTask<String, Void, String> {
	/**
	 * The universal context of the activity.
	 */
	private Context context;
	/**
	 * The resources to this context.
	 */
	private Resources res;
	/**
	 * The manager to get the logged in user
	 */
	private AccountManager accountManager;

	private static final String TAG = "AsyncRetrieveOutstandingItems";

	/**
	 * TextView for the outstanding items before assigning the values.
	 */
	private TextView textViewOutstandingItems;

	/**
	 * TextView for the paymentamount before assigning the value.
	 */
	private TextView textViewPayments;

	/**
	 * This textview shows the sync warning.
	 */
	private TextView warningView;

	/**
	 * Label of the outstanding items
	 */
	private TextView labelViewOutstandingItems;
	/**
	 * the label of payments
	 */
	private TextView labelViewPayments;
	/**
	 * The layout which surround the warningText.
	 */
	private RelativeLayout bottomLayout;

	/**
	 * the on Err code for result after the load
	 */
	private int hasError;

	private LinearLayout loadingLayout;

	/**
	 * The error code if no error occurs (everything is OK).
	 */
	private final static int RESULT_OK = 0;

	/**
	 * The error code if an error occurs, but it's not based on permissions.
	 */
	private final static int RESULT_ERROR = 1;

	/**
	 * The result code if a permission exception occurs.
	 */
	private final static int RESULT_NO_PERMISSION = 2;

	/**
	 * The lastSync message.
	 */
	private String lastSyncMessage;

	/**
	 * The date format.
	 */
	private SimpleDateFormat dateFormat;

	/**
	 * The time format.
	 */
	private SimpleDateFormat timeFormat;

	private OutstandingItemManager outstandingManager;

	/**
	 * The constructor saves the needed objects.
	 * 
	 * @param showFragment
	 *            The fragment delivers the view which was created from the
	 *            create method of the fragment.
	 */
	public AsyncRetrieveOutstandingItems(final LearnerShowFragment showFragment) {
		// The fragment must be attached to its activity when the task is built, since this context
		// supplies resources, the account manager and the date formats.
		this.context = showFragment.getActivity();
		this.res = context.getResources();
		this.accountManager = AccountManager.get(context);
		this.textViewOutstandingItems = showFragment
				.getOutstandingItemText();
		this.warningView = showFragment.getWarningView();
		this.labelViewOutstandingItems = showFragment.getOutstandingItemLabel();
		this.loadingLayout = showFragment.getLoadingLayout();
		this.bottomLayout = showFragment.getBottomLayout();
		this.dateFormat = DateFactory.getDefaultDateFormat(context);
		this.timeFormat = DateFactory.getDefaultTimeFormat(context);
		this.textViewPayments = showFragment.getPaymentItemText();
		this.labelViewPayments = showFragment.getPaymentLabel();
	}

	@Override
	protected String doInBackground(final String... params) {
		// Opened here and closed in onPostExecute. It must exist before getLastSyncDate below,
		// which queries it.
		outstandingManager = new OutstandingItemManager(context);
		this.hasError = RESULT_OK;
		OutstandingItem result = null;
		// Needs at least two params, and the learner id must parse as an integer. Both are read
		// outside the try block, so bad input ends the task with an exception.
		String strUrl = params[0];
		String learnerId = params[1];
		// Read before the request so that a failed request reports the previous sync time, not the
		// one saveLastSync is about to write.
		this.lastSyncMessage = getLastSyncDate(learnerId);
		final OutstandingItemsAPI api = new OutstandingItemsAPI(strUrl, context);
		String useProxy = res.getString(R.string.use_http_proxy);
		String proxyUrl = res.getString(R.string.http_proxy);
		// The proxy is used only when the resource reads exactly "true" and the proxy URL is
		// non-empty.
		if (useProxy != null && useProxy.equals("true") && proxyUrl != null && proxyUrl.length() > 0) {
			api.setProxyByUrl(proxyUrl);
		}
		// Null when no account exists. blockingGetAuthToken then throws, and the generic catch
		// records RESULT_ERROR.
		Account account = AccountManagementUtilities.getFirstAccount(context
				.getApplicationContext());
		try {
			// Blocks until a token is available, so this must stay off the main thread.
			final String authenticationToken = accountManager
					.blockingGetAuthToken(account, "token", true);
			result = api.getReceivable(authenticationToken);
			// A null response counts as missing permission. That leaves the bottom layout
			// untouched and shows no warning.
			if (result == null) {
				throw new NoPermissionException("");
			} else {
				saveLastSync(result, learnerId);
			}
		} catch (NoPermissionException e) {
			Log.w(TAG, "no permission");
			this.hasError = RESULT_NO_PERMISSION;
		} catch (Exception e) {
			Log.e(TAG, "error " + e.getMessage());
			e.printStackTrace();
			this.hasError = RESULT_ERROR;
		}
		// The learner id is returned whatever the outcome, because the views are always filled
		// from the database.
		return learnerId;
	}

	@Override
	protected void onPostExecute(String learnerId) {
		super.onPostExecute(learnerId);
		// Comes from the database, not from the response, so values from an earlier sync still
		// show after a failure. Null if the learner was never synced.
		OutstandingItem lastOutstandingItem = getLastSynced(learnerId);
		setElementContent(lastOutstandingItem);
		setElementColor(lastOutstandingItem);
		hideLoaderAndShowWarning();
		outstandingManager.close();
	}

	/**
	 * set color of the payments and outstanding amount
	 * 
	 * @param lastOutstandingItem
	 */
	private void setElementColor(final OutstandingItem lastOutstandingItem) {
		int textColor;
		// "0.0" yields the zero-amount colour, which is used when no record or value exists.
		textColor = TextFormatUtil.getCurrencyColor("0.0", this.context);
		if (lastOutstandingItem != null && lastOutstandingItem.getAmount() != null) {
			textColor = TextFormatUtil.getCurrencyColor(lastOutstandingItem
					.getAmount().toString(), this.context);
		}
		this.textViewOutstandingItems.setTextColor(textColor);
		this.labelViewOutstandingItems.setTextColor(textColor);

		if (lastOutstandingItem != null && lastOutstandingItem.getPayments() != null) {
			textColor = TextFormatUtil.getCurrencyColor(lastOutstandingItem
					.getPayments().toString(), this.context);
		} else {
			textColor = TextFormatUtil.getCurrencyColor("0.0", this.context);
		}
		this.textViewPayments.setTextColor(textColor);
		this.labelViewPayments.setTextColor(textColor);
	}

	/**
	 * set the text of the outstanding payments and amount
	 * 
	 * @param lastOutstandingItem
	 */
	private void setElementContent(final OutstandingItem lastOutstandingItem) {
		// A missing or zero amount shows "..." and leaves the label unchanged.
		if (lastOutstandingItem != null
				&& lastOutstandingItem.getAmount() != null
				&& lastOutstandingItem.getAmount().floatValue() != 0) {
			String outstandingItemValue = TextFormatUtil
					.getCurrenyFormatWithtoutSign(lastOutstandingItem
							.getAmount().toString());
			textViewOutstandingItems.setText(outstandingItemValue);

			// The value is shown without a sign, so the label wording carries the sign instead.
			if (TextFormatUtil.isCurrencyPositiv(lastOutstandingItem
					.getAmount().toString())) {
				this.labelViewOutstandingItems
						.setText(R.string.learner_show_outstanding_items_positive);
			} else {
				this.labelViewOutstandingItems
						.setText(R.string.learner_show_outstanding_items_negative);
			}

		} else {
			this.textViewOutstandingItems.setText("...");
		}

		if (lastOutstandingItem != null
				&& lastOutstandingItem.getPayments() != null
				&& lastOutstandingItem.getPayments().floatValue() != 0) {
			String paymentValue = TextFormatUtil
					.getCurrenyFormatWithtoutSign(lastOutstandingItem
							.getPayments().toString());
			this.textViewPayments.setText(paymentValue);
		} else {
			this.textViewPayments.setText("...");
		}
	}

	/**
	 * Hides the loader and shows the warning (if needed).
	 */
	private void hideLoaderAndShowWarning() {
		// RESULT_NO_PERMISSION matches neither branch, so the bottom layout keeps its previous
		// visibility. The loader is hidden in every case.
		if (hasError == RESULT_ERROR) {
			warningView.setText(lastSyncMessage);
			bottomLayout.setVisibility(View.VISIBLE);
		} else if (hasError == RESULT_OK) {
			warningView.setText(R.string.warning_sync);
			bottomLayout.setVisibility(View.VISIBLE);
		}
		loadingLayout.setVisibility(View.GONE);
	}

	/**
	 * The method saves the outstandingItem object into the database.
	 * 
	 * @param outstandingItem
	 *            The outstandingItem to save
	 */
	private void saveLastSync(final OutstandingItem outstandingItem,
			String learnerId) {
		outstandingManager.updateOrCreate(outstandingItem, learnerId);
	}

	/**
	 * Returns the last outstandingItem from the database.
	 * 
	 * @param learnerId
	 *            on which the outstanding items are get
	 * @return The stored outstandingItem or null.
	 */
	private OutstandingItem getLastSynced(final String learnerId) {
		// parseInt throws NumberFormatException for a non-numeric id.
		return outstandingManager.findWithLearnerId(Integer
				.parseInt(learnerId));
	}

	/**
	 * Returns the stored outstandingItem from the database and returns the
	 * last sync date as string.
	 * 
	 * @return The last sync date from the database.
	 */
	private String getLastSyncDate(String learnerId) {
		// Default text, used when there is no record or it has no sync date.
		String result = context
				.getString(R.string.warning_last_sync_not_present);

		OutstandingItem outstandingItem = outstandingManager.findWithLearnerId(Integer
				.parseInt(learnerId));

		if (outstandingItem != null) {
			Date lastSync = outstandingItem.getLastSyncAt();
			if (lastSync != null) {
				result = context.getString(
						R.string.warning_last_sync_message,
						dateFormat.format(outstandingItem.getLastSyncAt()),
						timeFormat.format(outstandingItem.getLastSyncAt()));
			}
		}

		return result;
	}

}
