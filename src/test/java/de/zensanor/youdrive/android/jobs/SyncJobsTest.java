/*
 * Runs each download sync through SystemSyncManager, then reads back what the app's managers
 * stored and the synced flags in the "You-Drive.de" preferences. Every test gets a fresh server
 * and a fresh account, so each sync starts without a token and has to log in with the stored
 * password. Learners come through the contacts authority; vehicles, benefits and learner infos
 * come through their own authorities under APP. Further tests cover a null lesson category, a
 * second learner sync that leaves local learners alone, and a refused login.
 */
package de.zensanor.youdrive.android.jobs;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.ContactsContract;

import de.zensanor.stubs.server.ApiServer;
import de.zensanor.stubs.server.TestApiServer;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.greendao.Benefit;
import de.zensanor.youdrive.android.greendao.Learner;
import de.zensanor.youdrive.android.greendao.LearnerInfo;
import de.zensanor.youdrive.android.greendao.Vehicle;
import de.zensanor.youdrive.android.host.ShadowSystemAccountManager;
import de.zensanor.youdrive.android.host.SystemSyncManager;
import de.zensanor.youdrive.android.utilities.acquisitions.BenefitManager;
import de.zensanor.youdrive.android.utilities.acquisitions.VehicleManager;
import de.zensanor.youdrive.android.utilities.learner.LearnerInfoManager;
import de.zensanor.youdrive.android.utilities.learner.LearnerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static de.zensanor.youdrive.android.jobs.JobFixture.APP;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The download syncs, run as Android's sync manager runs them, against the server stand-in;
 * then an unchanged list (304) and a refused login (401).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSystemAccountManager.class)
public class SyncJobsTest {

    private Context app;
    private Account account;

    private ApiServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        server = TestApiServer.start();
        app = RuntimeEnvironment.getApplication();
        account = JobFixture.addAccount(TestApiServer.PASSWORD);
    }

    /**
     * The same preferences file whose flags AccountJobsTest expects removal to reset.
     */
    private SharedPreferences flags() {
        return app.getSharedPreferences("You-Drive.de", Context.MODE_PRIVATE);
    }

    @Test
    public void learnerSyncStoresTheLearnersAndDeletesStaleOnes() throws Exception {
        // A local learner with remote id 99, which the server does not send; the sync must delete
        // it.
        Learner stale = new Learner(99L);
        stale.setRemoteId(99L);
        stale.setName("Alt");
        stale.setDriversLicenses(new String[] {"B"});
        new LearnerManager(app).save(stale);

        SystemSyncManager.sync(account, ContactsContract.AUTHORITY);

        List<Long> ids = new ArrayList<Long>();
        for (Learner learner : new LearnerManager(app).getAll()) {
            ids.add(learner.getRemoteId());
        }
        // Only 12, 13 and 14 remain after the sync, so learner 99 was dropped.
        assertEquals(Arrays.asList(12L, 13L, 14L), ids);
        Learner max = new LearnerManager(app).get(12);
        assertEquals("Max", max.getFirstName());
        assertEquals("Berlin", max.getPrivateContactDetails().getCity());
        assertArrayEquals(new String[] {"B", "BE"}, max.getDriversLicenses());
        // The default is false, so this passes only if the sync stored true.
        assertTrue(flags().getBoolean(app.getString(R.string.pref_learners_synced), false));
    }

    @Test
    public void vehicleSyncStoresTheVehiclesWithTheirLicences() throws Exception {
        SystemSyncManager.sync(account, APP + "vehicles");

        List<String> plates = new ArrayList<String>();
        for (Vehicle vehicle : new VehicleManager(app).getAll()) {
            plates.add(vehicle.getLicensePlate());
        }
        assertEquals(Arrays.asList("B-YD 100", "B-YD 200"), plates);
        // Only one of the two vehicles lists licence BE.
        assertEquals(1, new VehicleManager(app).getAllByDriversLicenses(new String[] {"BE"}).size());
        assertTrue(flags().getBoolean(app.getString(R.string.pref_vehicles_synced), false));
    }

    @Test
    public void benefitSyncStoresTheBenefitsByAbbreviationWithPositions() throws Exception {
        SystemSyncManager.sync(account, APP + "benefits");

        BenefitManager benefits = new BenefitManager(app);
        assertEquals(13, benefits.getAll().size());
        Benefit pf = benefits.get("PF");
        assertEquals("Praktische Prüfung", pf.getName());
        // The stored position must match the one BenefitManager gives for the same abbreviation.
        assertEquals(benefits.getPosition("PF"), pf.getPosition());
        assertTrue(flags().getBoolean(app.getString(R.string.prefs_benefits_synced), false));
    }

    @Test
    public void learnerInfoSyncStoresTheLessonCountsPerLearnerAndLicence() throws Exception {
        SystemSyncManager.sync(account, APP + "learnerinfos");

        List<LearnerInfo> infos = new LearnerInfoManager(app).getAllByLearner(12);
        assertEquals(1, infos.size());
        assertEquals("B", infos.get(0).getDriversLicense());
        assertEquals(Integer.valueOf(4), infos.get(0).getInfoUEST());
        assertEquals(Integer.valueOf(180), infos.get(0).getInfoUESTMinutes());
        assertTrue(infos.get(0).getExamPassedVT());
    }

    @Test
    public void learnerInfoSyncCountsANullLessonCategoryAsZero() throws Exception {
        server.stop();
        // Restarts the server with learner info in which category AB is null.
        server = TestApiServer.start(TestApiServer.data("\"AB\": {\"whole_lessons\": 1, \"minutes\": 45}", "\"AB\": null"));
        SystemSyncManager.sync(account, APP + "learnerinfos");

        List<LearnerInfo> infos = new LearnerInfoManager(app).getAllByLearner(12);
        assertEquals(1, infos.size());
        assertEquals(Integer.valueOf(0), infos.get(0).getInfoAB());
        // The null counts as 0 for AB, and the other categories are unaffected: UEST is still 4.
        assertEquals(Integer.valueOf(4), infos.get(0).getInfoUEST());
    }

    @Test
    public void anUnchangedLearnerListIsSkipped() throws Exception {
        SystemSyncManager.sync(account, ContactsContract.AUTHORITY);
        Learner local = new Learner(99L);
        local.setRemoteId(99L);
        local.setName("Neu");
        local.setDriversLicenses(new String[] {"B"});
        new LearnerManager(app).save(local);

        // This second sync stores nothing new, and learner 99, which the server does not send, is
        // not deleted.
        SystemSyncManager.sync(account, ContactsContract.AUTHORITY);

        // Three synced learners plus the local one make 4. In the first test, by contrast, the
        // first sync deleted the unknown learner.
        assertEquals(4, new LearnerManager(app).getAll().size());
    }

    @Test
    public void aRefusedLoginStoresNothing() throws Exception {
        // With a wrong stored password, the server refuses the login the sync needs.
        AccountManager.get(app).setPassword(account, "falsch");

        SystemSyncManager.sync(account, APP + "vehicles");

        assertTrue(new VehicleManager(app).getAll().isEmpty());
        assertFalse(flags().getBoolean(app.getString(R.string.pref_vehicles_synced), false));
        // No token is cached after the refusal.
        assertNull(AccountManager.get(app).peekAuthToken(account, "token"));
    }

    @Test
    public void aSyncedLessonInfoEqualsNeitherNullNorAnotherType() throws Exception {
        SystemSyncManager.sync(account, APP + "learnerinfos");

        LearnerInfo info = new LearnerInfoManager(app).getAllByLearner(12).get(0);
        // equals has to return false both for null and for an object of another type, here the
        // info's own remote id.
        assertFalse(info.equals(null));
        assertFalse(info.equals(info.getRemoteId()));
    }
}
