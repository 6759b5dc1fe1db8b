/*
 * Runs the app's remote clients over HTTPS against a local TestApiServer, started with fresh data
 * before each test and stopped after it. Login gives the token that later requests send. The price
 * test first posts lessons as another client through TestApiServer.send. It then saves local
 * acquisitions carrying the returned remote ids and lets AcquisitionsAPI fill in their prices.
 */
package de.zensanor.android.youdrive.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import de.zensanor.android.utils.BadAuthenticationCredentialsException;
import de.zensanor.android.utils.RemoteAPIAuthenticator;
import de.zensanor.stubs.server.ApiServer;
import de.zensanor.stubs.server.TestApiServer;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.greendao.Acquisition;
import de.zensanor.youdrive.android.utilities.acquisitions.AcquisitionManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** Calls of the app's API clients against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RemoteCallsTest {

    private ApiServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = TestApiServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // This frees port 8443; TestApiServer.start waits while the port is taken, so a server
        // left running would hold up the next test.
        server.stop();
    }

    private String login(String password) throws Exception {
        // The authenticator uses the production authentication URL from the resources, which names
        // the port the test server listens on.
        return new RemoteAPIAuthenticator(context.getString(R.string.api_authentication_production), context)
                .login(TestApiServer.USER, password);
    }

    @Test
    public void loginWithGoodPasswordGivesTokenAndBadOneIsRefused() throws Exception {
        assertFalse(login(TestApiServer.PASSWORD).isEmpty());

        // The refusal is reported for the account already signed in.
        AccountManager.get(context).addAccountExplicitly(
                new Account(TestApiServer.USER, context.getString(R.string.account_type)), TestApiServer.PASSWORD, null);
        assertThrows(BadAuthenticationCredentialsException.class, () -> login("wrong"));
    }

    @Test
    public void versionMessageComesFromAppVersionInfo() throws Exception {
        // 2, 4 and 0 are the app version the client checks against the server's version info.
        VersionMessage message = new CheckVersionApi(TestApiServer.BASE + "version", 2, 4, 0, context).getVersionMessage();

        assertTrue(message.isCompatible());
        assertEquals("2.4.0", message.getLastVersion());
        assertEquals("Version 2.4.0 is available.", message.getNote());

        // Restarted on a copy of the data with the app_version_info key renamed, the server has no
        // version info, and getVersionMessage returns null instead of failing.
        server.stop();
        server = TestApiServer.start(TestApiServer.data("\"app_version_info\"", "\"no_version_info\""));
        assertNull(new CheckVersionApi(TestApiServer.BASE + "version", 2, 4, 0, context).getVersionMessage());
    }

    /**
     * The server prices lessons with automatic price by their length (ÜST: 45.00 per 45 minutes), also
     * one another device entered (not stored here); a lesson not yet uploaded stays without price.
     */
    @Test
    public void pricesFromServerAreWrittenIntoTheAcquisitionsAndStored() throws Exception {
        String token = login(TestApiServer.PASSWORD);
        AcquisitionManager acquisitions = new AcquisitionManager(context);
        Map<Long, Double> expected = new HashMap<Long, Double>();
        // Each row gives start, end and expected price: 45 minutes give 45.0 and 90 minutes give
        // 90.0. The third lesson is posted but gets no local copy, so its price is null.
        for (String[] lesson : new String[][]{{"14:00", "14:45", "45.0"}, {"16:00", "17:30", "90.0"}, {"18:00", "18:45", null}}) {
            String posted = TestApiServer.send("POST", "acquisitions", token, "{\"acquisition\":{\"benefit_abbreviation\":\"ÜST\","
                    + "\"date\":\"2024-05-02\",\"drivers_license\":\"B\",\"start_time\":\"" + lesson[0] + "\",\"end_time\":\""
                    + lesson[1] + "\",\"learner_id\":\"12\",\"auto_price\":true,\"price\":\"\"}}");
            if (lesson[2] == null) {
                continue;
            }
            Acquisition acquisition = new Acquisition();
            acquisition.setLearnerId(12);
            acquisition.setFromDate(new Date());
            acquisition.setToDate(new Date());
            acquisition.setAutoPrice(true);
            // The local copy is tied to the posted lesson only through the remote id read from the
            // POST reply.
            acquisition.setRemoteId(new JSONObject(posted).getJSONObject("acquisition").getLong("id"));
            expected.put(acquisitions.save(acquisition), Double.valueOf(lesson[2]));
        }
        Acquisition notUploaded = new Acquisition();
        notUploaded.setLearnerId(12);
        notUploaded.setFromDate(new Date());
        notUploaded.setToDate(new Date());
        notUploaded.setAutoPrice(true);
        // Without a remote id there is nothing for the server to price, so this price must stay
        // null.
        expected.put(acquisitions.save(notUploaded), null);

        // Only acquisitions whose price is still null are sent; the returned prices are written
        // into them and stored.
        new AcquisitionsAPI(TestApiServer.BASE + "acquisitions/prices", context)
                .getAcquisitionsWithoutAutoPrice(token, acquisitions.getAllPriceNull());

        for (Map.Entry<Long, Double> entry : expected.entrySet()) {
            // Each record is read again by its key through a new manager.
            assertEquals(entry.getValue(), new AcquisitionManager(context).get(entry.getKey()).getPrice());
        }
    }
}
