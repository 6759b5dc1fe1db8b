/*
 * Exposes one sync adapter to the Android sync framework and uses it to pull vehicles from the
 * remote API into the local database. onBind lazily creates a single static SyncAdapterImpl that
 * every binding shares, and returns its binder. The framework then calls onPerformSync on a worker
 * thread, which hands off to performSync. performSync gets an auth token and does nothing further
 * unless at least one drivers license is stored locally. It then inserts or updates each remote
 * vehicle, writes a running progress percentage and a synced flag to shared preferences, and
 * finally saves the API's etag.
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
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import de.zensanor.android.activities.exceptions.EtagException;
import de.zensanor.android.youdrive.api.RemoteVehicle;
import de.zensanor.android.youdrive.api.VehiclesAPI;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.greendao.DriversLicense;
import de.zensanor.youdrive.android.greendao.Vehicle;
import de.zensanor.youdrive.android.utilities.acquisitions.DriversLicensesManager;
import de.zensanor.youdrive.android.utilities.acquisitions.VehicleManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VehicleSyncAdapterService extends Service
{

	public static final String TAG = "VehicleSyncAdapterService";
	/**
	 * Static so that every binding of the service reuses the same adapter instance; it is created
	 * on the first bind.
	 */
	private static SyncAdapterImpl sSyncAdapter = null;

	@Override
	public IBinder onBind(Intent intent)
	{
		return getSyncAdapter().getSyncAdapterBinder();
	}

	/**
	 * onBind runs on the service's main thread, so this unsynchronized null check has no
	 * concurrent callers.
	 */
	private SyncAdapterImpl getSyncAdapter()
	{
		if (sSyncAdapter == null)
			sSyncAdapter = new SyncAdapterImpl(this);
		return sSyncAdapter;
	}

	private static class SyncAdapterImpl extends AbstractThreadedSyncAdapter
	{
		private Context context;

		public SyncAdapterImpl(Context context)
		{
			// Passing true asks the framework to auto-initialize the adapter, so it does not have
			// to mark itself syncable.
			super(context, true);
			this.context = context;
		}

		@Override
		public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult)
		{
			try
			{
				VehicleSyncAdapterService.performSync(context, account, extras, authority, provider, syncResult);
			}
			catch (OperationCanceledException e)
			{
				// A cancellation is only logged here; no SyncResult field is set for it.
				Log.e(TAG, "Sync canceled backoff timer doubled");
				e.printStackTrace();
			}
		}
	}

	private static void performSync(Context context, Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) throws OperationCanceledException
	{

		// The managers are created before the try so that the finally block can close them; the
		// licenses list alone decides whether any vehicle work happens.
		VehiclesAPI vehiclesAPI = new VehiclesAPI(context.getString(R.string.api_vehicles_production), context);
		DriversLicensesManager driversLicensesManager = new DriversLicensesManager(context);
		List<DriversLicense> licenses = driversLicensesManager.getAll();
		VehicleManager vehicleManager = new VehicleManager(context);

		AccountManager accountManager = AccountManager.get(context);
		SharedPreferences prefs;
		float currPercentage;
		try {
			// Blocks until a token is available; true lets the account manager post a notification
			// when user interaction is needed instead of failing silently.
			String authenticationToken = accountManager.blockingGetAuthToken(account, "token", true);
			if (licenses.size() > 0)
			{
				// Vehicles are only synced once drivers licenses are on the phone;
				// the flag tells the API whether the vehicles were synced before.
				prefs = context.getSharedPreferences("You-Drive.de", Context.MODE_MULTI_PROCESS);
				boolean vehiclesSynced = prefs.getBoolean(context.getString(R.string.pref_vehicles_synced), false);
				ArrayList<RemoteVehicle> remoteVehicles = vehiclesAPI.getRemoteObjects(authenticationToken, vehiclesSynced);
				List<Vehicle> localVehicles = vehicleManager.getAll();

				Log.i(TAG, "Found " + remoteVehicles.size() + " remote vehicles");
				Log.i(TAG, "Found " + localVehicles.size() + " local vehicles");
				Log.i(TAG, "Local vehicles: " + localVehicles.toString());

				// iterate all remote vehicles
				Iterator<RemoteVehicle> it = remoteVehicles.iterator();
				// Each vehicle's share of 100 percent. With no remote vehicles this is Infinity in
				// float arithmetic, but the loop body then never runs, so the value is never
				// stored.
				float percentage = 100f / remoteVehicles.size();
				currPercentage = 0;
				while (it.hasNext())
				{
					// RemoteVehicle is a subtype of Vehicle, so it can be passed straight to the
					// local manager's update and insert.
					Vehicle remoteVehicle = it.next();
					Log.i(TAG, "Examining remote vehicle: " + remoteVehicle.getLicensePlate());

					// check, if the remote vehicle is available in local list
					if (VehicleManager.contains(localVehicles, remoteVehicle))
					{
						// check if remote vehicle has been updated
						if (!remoteVehicle.getUpdatedAt().equals(localVehicles.get(localVehicles.indexOf(remoteVehicle)).getUpdatedAt()))
						{
							// if it differs from our local one, update it
							Log.i(TAG, "Updating vehicle: " + remoteVehicle.getLicensePlate());
							// Reached only when updatedAt differs from the local copy that indexOf
							// finds through Vehicle.equals; changes that leave updatedAt unchanged
							// are not written.
							vehicleManager.update(remoteVehicle);
						}
						else
							Log.i(TAG, "Vehicle: " + remoteVehicle.getLicensePlate() + " didn't need an update.");
					}
					else
					{
						// if it is not contained, add it to local database
						Log.i(TAG, "Inserting vehicle: " + remoteVehicle.getLicensePlate());
						vehicleManager.insert(remoteVehicle);
					}

					// update progress on UI
					prefs = context.getApplicationContext().getSharedPreferences(context.getString(R.string.pref_progress), Context.MODE_MULTI_PROCESS);
					// Each vehicle adds one share, e.g. 25 -> 50 -> 75 -> 100 for 4 vehicles.
					currPercentage = currPercentage + percentage;
					// Applied after every vehicle so that a UI reading this file sees the value
					// rise; MODE_MULTI_PROCESS makes the file reload across processes.
					SharedPreferences.Editor edit = prefs.edit();
					edit.putFloat("vehicleSyncPercentage", currPercentage);
					edit.apply();
				}

				// Reached only after the whole loop ran without an exception, so a failed run sets
				// neither this flag nor the saved etag.
				prefs = context.getApplicationContext().getSharedPreferences("You-Drive.de", Context.MODE_MULTI_PROCESS);
				SharedPreferences.Editor edit = prefs.edit();
				edit.putBoolean("VehiclesSynced", true);
				edit.apply();

				// store etag
				vehiclesAPI.saveEtag();
			}
			else
			{
				Log.i(TAG, "Drivers licenses not loaded, yet. Aborting vehicle sync.");
			}
		} catch (EtagException e) {
			// An etag problem is logged as a warning and not counted in the stats, so the sync
			// result carries no error for it.
			Log.w(TAG, "Sync failed: " + e.getLocalizedMessage());
		} catch (Exception e) {
			// Counting an IO exception marks the sync as a soft error, which lets the framework
			// retry it with backoff.
			syncResult.stats.numIoExceptions++;
			Log.e(TAG, "Couldn't sync vehicles. Exception occured: " + e.getLocalizedMessage());
			e.printStackTrace();
		}
		finally
		{
			// Closed in finally so that both managers are released on every path, including the
			// path with no licenses and the error paths.
			vehicleManager.close();
			driversLicensesManager.close();
		}

	}
}
