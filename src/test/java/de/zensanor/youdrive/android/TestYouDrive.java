package de.zensanor.youdrive.android;

import java.lang.reflect.Field;

import org.acra.ACRA;

/**
 * The application under Robolectric, which picks it up by its name. Robolectric creates the
 * application anew for each test in one JVM, while the crash reporter allows one start per process:
 * it is reset first, so that YouDrive.onCreate runs unchanged for every test.
 */
public class TestYouDrive extends YouDrive {

    @Override
    public void onCreate() {
        try {
            Field application = ACRA.class.getDeclaredField("mApplication");
            application.setAccessible(true);
            application.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
