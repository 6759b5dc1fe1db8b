/*
 * Checks that NewFeaturesActivity shows the video named by the VIDEO_ID extra in the youtube_view
 * widget, and that the activity closes itself when no id is given. While the video plays, the
 * window must keep the screen on. Each click on the widget toggles between playing and stopped,
 * and the keep-screen-on flag follows that state.
 */
package de.zensanor.youdrive.android.activities;

import android.content.Intent;
import android.view.WindowManager;
import android.widget.TextView;

import de.zensanor.youdrive.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static de.zensanor.youdrive.android.activities.ScreenFixture.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The new-features video. */
@RunWith(RobolectricTestRunner.class)
public class NewFeaturesActivityTest {

    @After
    public void tearDown() throws Exception {
        // Waits for the app's queued background tasks so that none of them runs on into the next
        // test.
        ScreenFixture.end();
    }

    /**
     * The window flags are a bitmask, so FLAG_KEEP_SCREEN_ON is tested by masking that one bit
     * rather than by comparing the whole value.
     */
    private static boolean screenKeptOn(NewFeaturesActivity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void theVideoOfTheIdIsCuedAndKeepsTheScreenOnWhilePlaying() {
        Intent intent = new Intent(app(), NewFeaturesActivity.class).putExtra(NewFeaturesActivity.VIDEO_ID, "vid-42");
        // setup() drives the activity through create, start and resume, so the view is filled
        // before the assertions run.
        NewFeaturesActivity activity = Robolectric.buildActivity(NewFeaturesActivity.class, intent).setup().get();
        TextView player = (TextView) activity.findViewById(R.id.youtube_view);

        assertEquals("vid-42", player.getText().toString());
        assertFalse(screenKeptOn(activity));
        // The first click starts playback and sets the flag. The second click stops it and clears
        // the flag.
        player.performClick();
        assertTrue(screenKeptOn(activity));
        player.performClick();
        assertFalse(screenKeptOn(activity));
    }

    @Test
    public void withoutAVideoIdTheScreenCloses() {
        // The intent has no VIDEO_ID extra, so the activity finishes during setup instead of
        // cueing a video.
        NewFeaturesActivity activity = Robolectric.buildActivity(NewFeaturesActivity.class).setup().get();

        assertTrue(activity.isFinishing());
    }
}
