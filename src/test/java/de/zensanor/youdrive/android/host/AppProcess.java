package de.zensanor.youdrive.android.host;

import org.acra.ACRA;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test helper: ends the app's process after a test. Robolectric keeps static fields from one test's
 * application to the next, where Android starts a new process; ACRA.init (YouDrive.onCreate)
 * refuses a second run, so its state is cleared here. Call from @After.
 */
public final class AppProcess {

    private AppProcess() {
    }

    public static void end() {
        Thread.UncaughtExceptionHandler previous =
                ReflectionHelpers.getField(ACRA.getErrorReporter(), "mDfltExceptionHandler");
        Thread.setDefaultUncaughtExceptionHandler(previous);
        ReflectionHelpers.setStaticField(ACRA.class, "mApplication", null);
    }
}
