package de.zensanor.youdrive.android.utilities.legacyhelpers;

import android.content.Context;
import android.content.SharedPreferences;

import de.zensanor.youdrive.android.UpgradeHelper;
import de.zensanor.youdrive.android.greendao.DaoMaster;
import de.zensanor.youdrive.android.greendao.Etag;
import de.zensanor.youdrive.android.greendao.EtagDao;
import de.zensanor.youdrive.android.utilities.DbUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EtagInitialSyncFixerTest {

    @Test
    public void fixItMarksTheInitialSyncsDoneWhenBothEtagsExist() {
        Context context = RuntimeEnvironment.getApplication();
        EtagDao etags = new DaoMaster(new UpgradeHelper(context, DbUtilities.getDatabaseName(), null)
                .getWritableDatabase()).newSession().getEtagDao();
        for (String url : new String[] {"https://crm.example/api/v1/learners", "https://crm.example/api/v1/vehicles"}) {
            Etag etag = new Etag();
            etag.setEtag("\"1\"");
            etag.setUrl(url);
            etags.insert(etag);
        }

        new EtagInitialSyncFixer(context).fixIt();

        SharedPreferences prefs = context.getSharedPreferences("You-Drive.de", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("ContactSynced", false));
        assertTrue(prefs.getBoolean("VehiclesSynced", false));
    }
}
