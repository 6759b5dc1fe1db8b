/*
 * Account screen that shows the signed-in account name and the app version and removes the account
 * after the user confirms. It also holds buttons for preferences, the analytics disclaimer, a list
 * of new features, the acquisition log and a manual sync. The account is read on every resume. Its
 * name fills the username field, and the confirmed removal later passes that field's text to
 * AsyncRemoveAccountTask.
 */
package de.zensanor.youdrive.android.activities;

import android.accounts.Account;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import de.zensanor.android.activities.ValidatingFormActivity;
import de.zensanor.android.activities.tasks.AsyncRemoveAccountTask;
import de.zensanor.android.utils.DialogFactory;
import de.zensanor.android.utils.DoNothingOnClickListener;
import de.zensanor.android.utils.ToastFactory;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.YouDrive;
import de.zensanor.youdrive.android.utilities.AccountManagementUtilities;
import de.zensanor.youdrive.android.utilities.SyncUtilities;
import de.zensanor.youdrive.android.widgets.NewFeaturesOnItemClickListener;

import java.util.ArrayList;
import java.util.Arrays;

public class AccountRemoveActivity extends ValidatingFormActivity {
	
	public static final String TAG = AccountRemoveActivity.class.getSimpleName();

	protected Button buttonRemoveAccount;
	protected EditText editTextUsername;
    protected TextView textViewVersionTitle;
	protected TextView textViewVersionString;
    protected ProgressDialog mDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_remove_accont);

        editTextUsername = (EditText) findViewById(R.id.editTextUsername);
		buttonRemoveAccount = (Button) findViewById(R.id.buttonRemoveAccount);
        textViewVersionString = (TextView) findViewById(R.id.textViewVersionString);
        textViewVersionTitle = (TextView) findViewById(R.id.textViewVersionTitle);

        try {
            // Shows the versionName of this package. If the lookup fails, only the title view is
            // hidden.
            textViewVersionString.setText(this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            textViewVersionTitle.setVisibility(View.GONE);
        }
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume. The remove button is enabled while an account exists and
        // disabled without one.
        setAccountNameIfAccountPresent();
    }

    @Override
    protected void onDestroy() {
        Log.i("onDestroy", "AccountRemove");

        super.onDestroy();
        // Unbind all Drawables:
        YouDrive.unbindDrawables(findViewById(R.id.layout_remove_account));

        // Swapping in an empty View drops the old layout after its drawables are unbound.
        // System.gc only asks for a collection.
        setContentView(new View(this));
        System.gc();
    }

    public void removeAccount(View view) {
        // Nothing happens on the negative button. Removal starts only from
        // RemoveAccountOnClickListener when the user confirms.
        AlertDialog alertDialog = DialogFactory.buildConfirmationDialog(view.getContext(), getString(R.string.are_you_sure),
                new RemoveAccountOnClickListener(view), new DoNothingOnClickListener());
        alertDialog.show();
    }

    public void showPreferences(View view) {
        Intent intent = new Intent(this, PreferencesActivity.class);
        startActivity(intent);
    }

    private void setAccountNameIfAccountPresent() {
        // Only the first account is used. With no account the button is disabled and the field
        // keeps its text.
        Account account = AccountManagementUtilities.getFirstAccount(getApplicationContext());
        if (account != null) {
            String accountName = account.name;
            editTextUsername.setText(accountName);
            buttonRemoveAccount.setEnabled(true);
        } else {
            buttonRemoveAccount.setEnabled(false);
        }
    }

    /**
     * Show progress dialog while removing the account.
     */
    protected void showProgressDialog(Context context) {
        // The same spinner as on the sign-in screen, without a cancel option, showing the logout
        // text.
        mDialog = ProgressDialog.show(context, "", context.getText(R.string.logout_process), true, false);
        mDialog.setCancelable(false);
    }

    @Override
    public String getAnalyticsTag() {
        return TAG;
    }

    /**
     * Confirmation handler; it keeps the clicked view only to get a Context for the task.
     */
    protected class RemoveAccountOnClickListener implements DialogInterface.OnClickListener {

        private View view;
        public RemoveAccountOnClickListener(View view) {
            this.view = view;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            // The name is read when the user confirms, from the field that
            // setAccountNameIfAccountPresent filled.
            String accountName = editTextUsername.getText().toString();
            new AsyncRemoveAccountTask(view.getContext()).execute(new String[]{accountName});
        }
    }

    public void showDisclaimer(View view) {
        // MODE_MULTI_PROCESS reloads the preferences from disk, so values written by another
        // process are seen. The "analytics_disclaimer" key is passed to the dialog factory
        // together with these preferences.
        SharedPreferences prefs = getSharedPreferences(getString(R.string.prefs_disclaimer), Context.MODE_MULTI_PROCESS);
        AlertDialog disclaimerDialog = DialogFactory.buildDisclaimerDialog(this, getString(R.string.disclaimer),
                getString(R.string.title_disclaimer), "analytics_disclaimer", prefs, this);
        disclaimerDialog.show();
    }

    public void showNewFeaturesList(View view) {
        String [] featureList = getResources().getStringArray(R.array.new_features_tag);
        NewFeaturesOnItemClickListener clickListener = new NewFeaturesOnItemClickListener(this);
        String title = getString(R.string.new_features);
        // The string array is copied into an ArrayList for the list dialog, and item clicks go to
        // NewFeaturesOnItemClickListener.
        AlertDialog featuresDialog = DialogFactory.buildListDialog(this, new ArrayList<String>(Arrays.asList(featureList)), clickListener, title);
        featuresDialog.show();
    }

    public void showLog(View view) {
        Intent intent = new Intent(this, AcquisitionLogActivity.class);
        startActivity(intent);
    }

    public void triggerSync(View view) {
        // The toast appears as soon as the sync is requested, not when the sync finishes.
        SyncUtilities syncUtilities = new SyncUtilities(this);
        syncUtilities.requestSync();
        Toast notification = ToastFactory.makeCenterToast(this, getString(R.string.sync_started));
        notification.show();
    }

}
