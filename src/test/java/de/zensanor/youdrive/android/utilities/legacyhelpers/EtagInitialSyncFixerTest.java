/*
 * Tests EtagInitialSyncFixer. An account is added and the contacts and vehicles syncs are run
 * against the test server, which is stopped afterwards. Both initial-sync flags in the
 * "You-Drive.de" preferences are then set to false, and fixIt must turn both back to true.
 */
package de.zensanor.youdrive.android.utilities.legacyhelpers;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.ContactsContract;

import de.zensanor.stubs.server.ApiServer;
import de.zensanor.stubs.server.TestApiServer;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.host.ShadowSystemAccountManager;
import de.zensanor.youdrive.android.host.SystemSyncManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSystemAccountManager.class)
public class EtagInitialSyncFixerTest {

    @Test
    public void fixItMarksTheInitialSyncsDoneWhenTheSyncsStoredBothEtags() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Account account = new Account(TestApiServer.USER, context.getString(R.string.account_type));
        // The account is added straight through AccountManager, with the test server's user and
        // password and the account type from the app's resources.
        AccountManager.get(context).addAccountExplicitly(account, TestApiServer.PASSWORD, null);
        ApiServer server = TestApiServer.start();
        // The finally block stops the server even when a sync throws.
        try {
            // ContactsContract.AUTHORITY is passed as the authority, so this runs the contacts
            // sync.
            SystemSyncManager.sync(account, ContactsContract.AUTHORITY);
            SystemSyncManager.sync(account, "de.zensanor.youdrive.android.vehicles");
        } finally {
            server.stop();
        }
        // As left by a version that kept the ETags but not the flags.
        SharedPreferences prefs = context.getSharedPreferences("You-Drive.de", Context.MODE_PRIVATE);
        // commit() returns once the values are written, so both flags are false when fixIt reads
        // them.
        prefs.edit().putBoolean("ContactSynced", false).putBoolean("VehiclesSynced", false).commit();

        // The server is already stopped here, so the test expects fixIt to set the flags from what
        // the two syncs left stored.
        new EtagInitialSyncFixer(context).fixIt();

        assertTrue(prefs.getBoolean("ContactSynced", false));
        assertTrue(prefs.getBoolean("VehiclesSynced", false));
    }
}
