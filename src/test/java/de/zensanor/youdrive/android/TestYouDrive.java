package de.zensanor.youdrive.android;

import android.provider.CalendarContract;
import android.provider.ContactsContract;

import de.zensanor.stubs.providers.CalendarStubProvider;
import de.zensanor.stubs.providers.ContactsStubProvider;
import de.zensanor.stubs.server.AndroidHttps;

import org.acra.ACRA;
import org.acra.ErrorReporter;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * The application under Robolectric (the tests and the start), which picks it up by its name. It
 * first gives the process what a device has and the host lacks: the contacts and calendar providers
 * (stand-ins) and https connections that behave as Android's. Robolectric creates the application
 * anew for each test in one JVM, where Android would start a new process, while the crash reporter
 * allows one start per process: its state from the last test (the started flag and the
 * uncaught-exception handler it put in front of the JVM's) is cleared, so that YouDrive.onCreate
 * runs unchanged for every test.
 */
public class TestYouDrive extends YouDrive {

    @Override
    public void onCreate() {
        try {
            AndroidHttps.install();
        } catch (java.net.MalformedURLException e) {
            throw new IllegalStateException(e);
        }
        Robolectric.setupContentProvider(ContactsStubProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(CalendarStubProvider.class, CalendarContract.AUTHORITY);

        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        while (handler instanceof ErrorReporter) {
            handler = ReflectionHelpers.getField(handler, "mDfltExceptionHandler");
        }
        Thread.setDefaultUncaughtExceptionHandler(handler);
        ReflectionHelpers.setStaticField(ACRA.class, "mApplication", null);
        super.onCreate();
    }
}
