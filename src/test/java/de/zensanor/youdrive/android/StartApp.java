/*
 * Runs the manifest's launcher activity inside Robolectric and prints its visible views as an
 * indented text tree. main hands this class to JUnit so that the RobolectricTestRunner builds the
 * Android environment before launch runs. launch resolves the launcher through the package
 * manager, builds and sets up the activity, drains the main looper, and prints the window's views
 * through the recursive print, followed by any dialog that is showing. The process exit code tells
 * whether launch passed.
 */
package de.zensanor.youdrive.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * The start: runs the app in Robolectric, its host. It launches the launcher activity of the
 * manifest as Android would and prints what the screen shows (the application, TestYouDrive, gives
 * the process the contacts and calendar provider stand-ins). Not a test (surefire skips the name);
 * README: mvn -B -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * JUnitCore is used instead of calling launch directly, because only the runner sets up the
     * Android runtime. Each failure's stack trace goes to stderr, and the exit code is 1 on any
     * failure and 0 otherwise.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        // setPackage limits the query to this application's own activities, so a launcher from
        // another package cannot be picked.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        // Only the first match is used. An empty list makes get(0) throw, which turns into a
        // failure and exit code 1.
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name)
                .asSubclass(Activity.class);
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its views are attached before they are printed.
        Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
        // Idling runs work queued on the main looper during the lifecycle, so views changed by
        // that work print in their final state.
        ShadowLooper.idleMainLooper();

        System.out.println("== " + launcher.getSimpleName() + ": " + activity.getTitle());
        print(activity.getWindow().getDecorView(), "");
        // getLatestDialog returns null when no dialog was created, and the isShowing check skips a
        // dialog that was already dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView(), "");
        }
    }

    /**
     * Depth-first walk that adds two spaces of indent per level. A view that is not VISIBLE
     * returns before the child loop, so its whole subtree is left out.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Button extends TextView, so buttons also pass this check and get the button label plus
        // their enabled state. For example, a disabled button "OK" two levels deep prints as "
        // button: OK [disabled]". Empty text prints nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String kind = view instanceof Button ? "button" : "text";
            System.out.println(indent + kind + ": " + ((TextView) view).getText()
                    + (view instanceof Button ? (view.isEnabled() ? " [enabled]" : " [disabled]") : ""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
