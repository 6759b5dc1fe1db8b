/*
 * Shows an appointment picker and, once the fragment reports a choice, either opens a new
 * acquisition screen or hands the choice back to the caller. The "source" extra of the starting
 * intent picks the path: a match with LearnerShowActivity's class string opens
 * AcquisitionNewActivity, and anything else returns the starting intent as the result. In both
 * paths the appointment id is added only when it is non-null, and the activity then finishes.
 */
package de.zensanor.youdrive.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import de.zensanor.android.activities.AbstractAnalyticsFragmentActivityWithHome;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.YouDrive;
import de.zensanor.youdrive.android.fragments.SelectAppointmentFragment;
import de.zensanor.youdrive.android.greendao.Appointment;

public class AppointmentSelectActivity extends AbstractAnalyticsFragmentActivityWithHome implements SelectAppointmentFragment.OnAppointmentSelectedListener {
    public static final String TAG = "AppointmentSelectActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_appointment);
        setTitle(getString(R.string.select_appointment));
    }

    @Override
    protected void onDestroy() {
        Log.i("onDestroy", "AppointmentSelect");
        super.onDestroy();
        // unbind all drawables and set a empty view
        YouDrive.unbindDrawables(findViewById(R.id.layout_select_appointment));
        setContentView(new View(this));
        System.gc();
    }

    @Override
    public void onAppointmentSelected(Appointment appointment) {
        Intent fromIntent = getIntent();
        // The extra is compared with Class.toString(), which is "class " followed by the full
        // name, so callers must put it in that form; LearnerSelectActivity does, but with its own
        // class, so its requests take the result path below.
        if (fromIntent.getStringExtra("source").equals(LearnerShowActivity.class.toString())) {
            Intent toIntent = new Intent(this, AcquisitionNewActivity.class);
            // The URI data and learnerId are carried over so the acquisition screen works on the
            // same learner this picker was opened for.
            toIntent.setData(fromIntent.getData());
            toIntent.putExtra("learnerId", fromIntent.getExtras().getLong("learnerId"));
            if (appointment.getId() == null) {
                startActivity(toIntent);
                finish();
            } else {
                toIntent.putExtra("appointment", appointment.getId());
                startActivity(toIntent);
                finish();
            }
        } else {
            if (appointment.getId() == null) {
                // An appointment without an id still counts as a choice: the caller gets RESULT_OK
                // with no "appointment" extra.
                setResult(RESULT_OK, fromIntent);
                finish();
            } else {
                fromIntent.putExtra("appointment", appointment.getId());
                setResult(RESULT_OK, fromIntent);
                finish();
            }
        }
    }

    public void onBackPressed() {
        // Going back reports RESULT_CANCELED, which LearnerSelectActivity answers by keeping its
        // learner list open.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public String getAnalyticsTag() {
        return TAG;
    }
}
