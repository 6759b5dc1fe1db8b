/*
 * Sign-in screen that passes a username and password to an asynchronous account creation task and
 * moves on to MainActivity once a token comes back. onCreate opens a writable database through
 * UpgradeHelper. login uses that database to create the Etag table when it is missing, and
 * onDestroy closes it. login then shows a modal progress dialog and starts the task with that
 * dialog. onAuthToken, which receives the task's result, closes the dialog and either navigates on
 * or shows a failure toast.
 */
package de.zensanor.youdrive.android.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import de.zensanor.android.activities.ValidatingFormActivity;
import de.zensanor.android.activities.exceptions.ValidationException;
import de.zensanor.android.activities.tasks.AsyncCreateAccountTask;
import de.zensanor.android.utils.ToastFactory;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.UpgradeHelper;
import de.zensanor.youdrive.android.YouDrive;
import de.zensanor.youdrive.android.greendao.DaoMaster;
import de.zensanor.youdrive.android.greendao.EtagDao;
import de.zensanor.youdrive.android.utilities.AccountManagementUtilities;
import de.zensanor.youdrive.android.utilities.DbUtilities;

public class AccountCreateActivity extends ValidatingFormActivity {

    public static final String TAG = AccountCreateActivity.class.getSimpleName();

    protected Button buttonCreateAccount;
    protected EditText editTextUsername;
    protected EditText editTextPassword;
    protected TextView textViewPassword;
    protected AccountManagementUtilities amUtils;
    protected AsyncCreateAccountTask mLoginTask;
    protected DaoMaster.OpenHelper helper;
    protected SQLiteDatabase db;
    protected ProgressDialog mDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Start updated database upgrade handling
        helper = new UpgradeHelper(this.getApplicationContext(), DbUtilities.getDatabaseName(), null);
        // The database stays open for the whole life of the activity; onDestroy closes the
        // database first and then the helper.
        db = helper.getWritableDatabase();

        setContentView(R.layout.activity_login);

        editTextUsername = (EditText) findViewById(R.id.editTextUsername);
        editTextPassword = (EditText) findViewById(R.id.editTextPassword);
        textViewPassword = (TextView) findViewById(R.id.textViewPassword);
        buttonCreateAccount = (Button) findViewById(R.id.buttonLogin);

        // When the FLAG_DEBUGGABLE bit is set, both fields start prefilled for testing.
        if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
            editTextUsername.setText("test.user@app.example");
            editTextPassword.setText("PLACEHOLDER_PASSWORD");
        }
    }

    @Override
    protected void onDestroy() {
        Log.i("onDestroy", "AccountCreate");

        super.onDestroy();

        // Unbind all Drawables:
        YouDrive.unbindDrawables(findViewById(R.id.layout_login));

        // Swapping in an empty View drops the activity's hold on the old layout after its
        // drawables are unbound. System.gc only asks the runtime to run a collection.
        setContentView(new View(this));
        db.close();
        helper.close();

        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void login(View view) {
        try {
            // The true argument creates the table only if it does not already exist, so repeated
            // login attempts do not fail here.
            EtagDao.createTable(db, true);
            // A missing field throws ValidationException, which ends login before the dialog or
            // the task starts.
            validatePresenceOf(editTextUsername, "Username");
            validatePresenceOf(editTextPassword, "Password");

            String username = editTextUsername.getText().toString();
            String password = editTextPassword.getText().toString();

                Log.i("LoginActivity", "Login Activity - Login");
                showProgressDialog(view.getContext());

                // The task receives this activity and the dialog that showProgressDialog has just
                // created, so showProgressDialog must run first.
                mLoginTask = new AsyncCreateAccountTask(view.getContext(), this, mDialog);
                Log.i("LoginActivity", "Login Activity - Starting AsyncLoginTask");
                // The username goes at index 0 and the password at index 1.
                mLoginTask.execute(new String[]{username, password});

        } catch (ValidationException e) {
            return;
        }

    }

    /**
     * Called with the result of the login task.
     *
     * @param authenticationToken the authenticationToken string
     */

    public void onAuthToken( String authenticationToken) {
        // A null token means authentication failed, and the user stays on this screen.
        if (authenticationToken != null) {
            goToMainActivity();
        }
        else {
            Context context = getApplicationContext();
            Toast notification = ToastFactory.makeCenterToast(context, context.getString(R.string.authentication_failure));
            notification.show();
        }
        // Runs on both paths, so the dialog never stays up after a result.
        closeProgressDialog();
    }

    /**
     * Show progress dialog while authenticating.
     */
    protected void showProgressDialog(Context context) {
        // An indeterminate spinner. Because it cannot be cancelled, back does not close it; only
        // closeProgressDialog removes it.
        mDialog = ProgressDialog.show(context, "", context.getText(R.string.authenticating), true, false);
        mDialog.setCancelable(false);
    }

    protected void closeProgressDialog() {
        // Dismissing a dialog whose window is already detached can throw, so the exception is
        // printed and the method goes on.
        if (mDialog.isShowing()) {
            try {
                mDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void goToMainActivity () {
        Intent myIntent = new Intent(getApplicationContext(), MainActivity.class);
        // If MainActivity is already in the task, CLEAR_TOP removes the activities above it.
        // finish removes this screen in every case, so back does not return to sign-in.
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(myIntent);
        finish();
    }

    @Override
    public String getAnalyticsTag() {
        return TAG;
    }
}
