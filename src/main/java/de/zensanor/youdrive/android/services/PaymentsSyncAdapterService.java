/*
 * Pushes locally changed payments to the payments API one at a time, and on each successful
 * response stores the returned remote id and the current time on the local record. Nothing is
 * downloaded. onBind returns the binder of one static adapter created on the first bind, whose
 * onPerformSync calls performSync. performSync always closes the PaymentManager in finally.
 */
package de.zensanor.youdrive.android.services;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OperationCanceledException;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import de.zensanor.android.activities.exceptions.EtagException;
import de.zensanor.android.youdrive.api.PaymentsAPI;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.greendao.Payment;
import de.zensanor.youdrive.android.utilities.payments.PaymentManager;

import java.util.Date;
import java.util.List;

public class PaymentsSyncAdapterService extends Service {
	private static final String TAG = "PaymentsSyncAdapterService";
	private static SyncAdapterImpl sSyncAdapter = null;

	private static class SyncAdapterImpl extends AbstractThreadedSyncAdapter {
		private Context mContext;

		public SyncAdapterImpl(Context context) {
			// The true argument is autoInitialize for AbstractThreadedSyncAdapter.
			super(context, true);
			mContext = context;
		}

		@Override
		public void onPerformSync(Account account, Bundle extras,
				String authority, ContentProviderClient provider,
				SyncResult syncResult) {
			try {
				Log.i(TAG, "onPerformSync...");
				// An OperationCanceledException from the token request is swallowed, so a
				// cancelled sync ends without recording an error.
				performSync(mContext, account, extras, authority, provider,
						syncResult);
			} catch (OperationCanceledException e) {
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return getSyncAdapter().getSyncAdapterBinder();
	}

	private SyncAdapterImpl getSyncAdapter() {
		if (sSyncAdapter == null) {
			sSyncAdapter = new SyncAdapterImpl(this);
		}
		return sSyncAdapter;
	}

	private static void performSync(Context context, Account account,
			Bundle extras, String authority, ContentProviderClient provider,
			SyncResult syncResult) throws OperationCanceledException {

		Log.i(TAG, "Synchronization of payments started...");

		PaymentManager paymentManager = new PaymentManager(context);
		PaymentsAPI paymentsAPI = new PaymentsAPI(context.getString(R.string.api_payments_production), context);

		// If proxy settings exist, set them here
		final String useProxy = context.getString(R.string.use_http_proxy);
		final String proxyUrl = context.getString(R.string.http_proxy);

		// The proxy is applied only when the flag equals "true" and the URL is non-empty.
		if (useProxy != null && useProxy.equals("true")
				&& proxyUrl != null && proxyUrl.length() > 0) {
			paymentsAPI.setProxyByUrl(proxyUrl);
		}
		
		AccountManager manager = AccountManager.get(context);

		try {
			// The token is fetched before any payment is read, so an authentication failure sends
			// nothing.
			String authenticationToken = manager.blockingGetAuthToken(
					account, "token", true);

			List<Payment> dirtyPayments = paymentManager.getAllDirty();

			Log.i(TAG, "Found " + dirtyPayments.size()
					+ " local payments to be synced...");

			// One try surrounds the whole loop, so an exception from any save stops the remaining
			// payments from being sent in this run.
			for (Payment localPayment : dirtyPayments) {
				Payment remotePayment = paymentsAPI.save(localPayment, authenticationToken);

				// A null response leaves the local payment unchanged and only logs its learner id.
				if (remotePayment != null) {
					localPayment.setRemoteId(remotePayment.getRemoteId());
					// The sync time is the device's clock at the moment the response is handled.
					localPayment.setLastSyncAt(new Date());

					// This writes the new remote id and sync time back to the local store for this
					// payment.
					paymentManager.update(localPayment);
				} else {
					Log.w(TAG, "Couldn't retrieve a valid API response while updating payment for learner " + localPayment.getLearnerId());
				}
			}
		} catch (EtagException e) {
			Log.w(TAG, "Sync failed: " + e.getLocalizedMessage());
		} catch (Exception e) {
			// Counting an IO exception marks the sync as failed, while an EtagException is only
			// logged.
			syncResult.stats.numIoExceptions++;
			Log.e(TAG, "Couldn't sync payments. Exception occured: "
					+ e.getLocalizedMessage());
			e.printStackTrace();
		} finally {
			paymentManager.close();
		}
	}
}
