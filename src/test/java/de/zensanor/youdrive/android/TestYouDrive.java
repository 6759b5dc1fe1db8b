package de.zensanor.youdrive.android;

import org.acra.ACRA;
import org.acra.ErrorReporter;
import org.robolectric.util.ReflectionHelpers;

/**
 * The application under Robolectric, which picks it up by its name. Robolectric creates the
 * application anew for each test in one JVM, where Android would start a new process, while the
 * crash reporter allows one start per process: its state from the last test (the started flag and
 * the uncaught-exception handler it put in front of the JVM's) is cleared first, so that
 * YouDrive.onCreate runs unchanged for every test.
 */
public class TestYouDrive extends YouDrive {

    @Override
    public void onCreate() {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        while (handler instanceof ErrorReporter) {
            handler = ReflectionHelpers.getField(handler, "mDfltExceptionHandler");
        }
        Thread.setDefaultUncaughtExceptionHandler(handler);
        ReflectionHelpers.setStaticField(ACRA.class, "mApplication", null);
        super.onCreate();
    }
}
