/*
 * Lets the user pick a learner and routes the choice by the "target" extra of the starting intent.
 * LearnerShowActivity as target opens that screen for the learner; AcquisitionNewActivity as
 * target goes through AppointmentSelectActivity first when the learner has open appointments;
 * every other case, including a missing target, returns the learner id with RESULT_FIRST_USER.
 * Results of the screens opened here come back through onActivityResult, which passes on any
 * non-cancelled result as RESULT_OK and closes this screen.
 */
package de.zensanor.youdrive.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import de.zensanor.android.activities.AbstractAnalyticsFragmentActivityWithHome;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.YouDrive;
import de.zensanor.youdrive.android.fragments.SelectLearnerFragment;
import de.zensanor.youdrive.android.greendao.Learner;
import de.zensanor.youdrive.android.utilities.acquisitions.AcquisitionManager;
import de.zensanor.youdrive.android.utilities.appointments.AppointmentManager;

public class LearnerSelectActivity extends AbstractAnalyticsFragmentActivityWithHome implements SelectLearnerFragment.OnLearnerSelectedListener {
    public static final String TAG = "LearnerSelectActivity";
    private AcquisitionManager acquisitionManager;
    private AppointmentManager appointmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_learner);

        acquisitionManager = new AcquisitionManager(getApplicationContext());
        // AppointmentManager gets the activity as its context and answers whether a learner has
        // open appointments before routing to the appointment picker.
        appointmentManager = new AppointmentManager(this);

        setTitle(getString(R.string.select_learner));
    }

    @Override
    protected void onDestroy() {
        Log.i("onDestroy", "LearnerSelect");
        super.onDestroy();
        // unbind all drawables and set a empty view
        YouDrive.unbindDrawables(findViewById(R.id.layout_select_learner));
        setContentView(new View(this));
        System.gc();
    }

    @Override
    public void onLearnerSelected(Learner learner) {
        Intent fromIntent = getIntent();
        Bundle fromBundle = fromIntent.getExtras();
        if (fromBundle != null && fromBundle.containsKey("target")) {
            String className = fromBundle.getString("target");
            // The target is compared with Class.getName(), the plain full class name, unlike the
            // "source" extra, which uses Class.toString().
            if (className.equals(LearnerShowActivity.class.getName())) {
                Intent targetIntent = new Intent(LearnerSelectActivity.this, LearnerShowActivity.class);
                targetIntent.putExtra("learnerId", learner.getId());
                startActivityForResult(targetIntent, 1);
            } else if (className.equals(AcquisitionNewActivity.class.getName())
                    && appointmentManager.hasOpenAppointments(learner.getId())) {
                Intent targetIntent = new Intent(LearnerSelectActivity.this, AppointmentSelectActivity.class);
                // AppointmentSelectActivity compares this against LearnerShowActivity's class
                // string, so passing this class makes it send the picked appointment back here as
                // a result instead of opening an acquisition screen.
                targetIntent.putExtra("source", this.getClass().toString());
                targetIntent.putExtra("learnerId", learner.getId());
                // Request code 1 is shared by both launches; onActivityResult does not read it and
                // only checks resultCode.
                startActivityForResult(targetIntent, 1);
            } else {
                Log.i(TAG, "No open Appoitnemts.");
                Intent parentIntent = new Intent();
                parentIntent.putExtra("learnerId", learner.getId());
                // RESULT_FIRST_USER marks a direct learner choice, apart from RESULT_OK, which
                // this activity uses for a result forwarded from a child screen.
                setResult(RESULT_FIRST_USER, parentIntent);
                finish();
            }
        } else {
            Log.i(TAG, "No target given.");
            Intent parentIntent = new Intent();
            parentIntent.putExtra("learnerId", learner.getId());
            setResult(RESULT_FIRST_USER, parentIntent);
            finish();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child, such as back from the appointment picker, leaves this list open for
        // another choice; any other code, RESULT_FIRST_USER included, goes up as RESULT_OK with
        // the child's data.
        if (resultCode != RESULT_CANCELED) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public String getAnalyticsTag() {
        return TAG;
    }
}
