package de.zensanor.youdrive.android.host;

import android.accounts.Account;
import android.app.Service;
import android.content.Context;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.xmlpull.v1.XmlPullParser;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: Android's sync manager's part, which Robolectric leaves out. It finds the app's
 * sync adapter service whose android.content.SyncAdapter meta-data names the authority, binds it,
 * starts the sync through its binder as the system (uid 1000) and waits for onFinished, running the
 * main looper meanwhile. The provider of the authority must be installed (the manifest's, or the
 * stand-ins TestYouDrive registers), as the adapter gets a client for it.
 */
public final class SystemSyncManager {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private SystemSyncManager() {
    }

    public static SyncResult sync(Account account, String authority) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("android.content.SyncAdapter").setPackage(app.getPackageName());
        Class<? extends Service> service = null;
        for (ResolveInfo info : app.getPackageManager().queryIntentServices(intent, PackageManager.GET_META_DATA)) {
            XmlResourceParser xml = info.serviceInfo.loadXmlMetaData(app.getPackageManager(), "android.content.SyncAdapter");
            while (xml.next() != XmlPullParser.START_TAG) {
            }
            if (authority.equals(xml.getAttributeValue(ANDROID_NS, "contentAuthority"))) {
                service = Class.forName(info.serviceInfo.name).asSubclass(Service.class);
            }
        }
        if (service == null) {
            throw new IllegalStateException("no sync adapter for " + authority);
        }
        // Each sync runs as in a new process: the adapter kept in a static field of an earlier
        // test holds that test's (gone) application.
        ReflectionHelpers.setStaticField(service, "sSyncAdapter", null);
        IBinder binder = Robolectric.buildService(service, intent).create().get().onBind(intent);

        final SyncResult[] result = new SyncResult[1];
        final CountDownLatch finished = new CountDownLatch(1);
        ISyncContext syncContext = new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult syncResult) {
                result[0] = syncResult;
                finished.countDown();
            }
        };
        ShadowBinder.CallingIdentity caller = ShadowBinder.setCallingIdentityForCurrentThread(
                ShadowBinder.CallingIdentity.newBuilder().setUid(Process.SYSTEM_UID).setPid(Process.myPid()).build());
        try {
            ISyncAdapter.Stub.asInterface(binder).startSync(syncContext, authority, account, new Bundle());
        } finally {
            ShadowBinder.setCallingIdentityForCurrentThread(caller);
        }
        long end = System.currentTimeMillis() + 120000;
        while (!finished.await(10, TimeUnit.MILLISECONDS)) {
            ShadowLooper.idleMainLooper();
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("sync of " + authority + " did not finish");
            }
        }
        ShadowLooper.idleMainLooper();
        return result[0];
    }
}
