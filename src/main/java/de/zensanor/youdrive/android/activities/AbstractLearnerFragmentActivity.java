/*
 * Base for screens that work on one learner: it keeps the chosen Learner and shows its name in the
 * editTextLearner field. A learner can arrive in three ways: a "learnerId" extra in the starting
 * intent, read in onResume; a result from LearnerSelectActivity, started by pickLearner; or the
 * SelectLearnerFragment callback. All three load the entity through retrieveLearner and store it
 * with setLearner. Subclasses supply cancelActivity, which the action bar home button calls.
 */
package de.zensanor.youdrive.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.actionbarsherlock.view.MenuItem;

import de.zensanor.android.activities.AbstractAnalyticsFragmentActivityWithHome;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.fragments.SelectLearnerFragment;
import de.zensanor.youdrive.android.greendao.Learner;
import de.zensanor.youdrive.android.utilities.contacts.ContactManager;
import de.zensanor.youdrive.android.utilities.learner.LearnerManager;

public abstract class AbstractLearnerFragmentActivity extends AbstractAnalyticsFragmentActivityWithHome implements SelectLearnerFragment.OnLearnerSelectedListener {
    public static final String TAG = "AbstractLearnerFragmentActivity";

    /**
     * String form of the local learner id, filled in by setLearner.
     */
    protected String remoteLearnerId;

    protected Learner learner;

    protected ContactManager contactManager;
    protected EditText editTextLearner;
    public static final int REQUEST_PICK_LEARNER = 1;

    /**
     * Read from the "killLearnerSelect" extra, which defaults to false, and passed on unchanged
     * each time pickLearner starts the selector.
     */
    protected Boolean selectorShouldFinish;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.selectorShouldFinish = this.getIntent().getBooleanExtra("killLearnerSelect", false);

        contactManager = ContactManager.build(getBaseContext());
        editTextLearner = (EditText) findViewById(R.id.editTextLearner);
    }


    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // Loads from the intent only while no learner is set. onActivityResult runs before
        // onResume, so a learner picked there is not replaced by the one in the intent.
        if (this.getLearner() == null) {
            retrieveLearnerFromIntent(intent);
        }
    }

    public String getRemoteLearnerId() {
        return remoteLearnerId;
    }

    public void setRemoteLearnerId(String remoteLearnerId) {
        this.remoteLearnerId = remoteLearnerId;
    }

    public void pickLearner(View view) {
        Intent intent = new Intent(this, LearnerSelectActivity.class);
        intent.putExtra("killLearnerSelect", this.selectorShouldFinish);
        startActivityForResult(intent, REQUEST_PICK_LEARNER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("CheckStartActivity", "onActivityResult and resultCode = " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        // The learner branch runs when resultCode equals REQUEST_PICK_LEARNER, which is 1. A
        // result without a "learnerId" extra is only logged.
        switch (resultCode) {
            case REQUEST_PICK_LEARNER:
                if (data.hasExtra("learnerId")) {
                    long learnerId = data.getExtras().getLong("learnerId");
                    this.retrieveLearner(learnerId);
                } else {
                    Log.i(TAG, "No contactDataUri found.");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLearnerSelected(Learner learnerDto) {

        // The picked learner is loaded afresh by its id.
        long learnerId = learnerDto.getId();
        Log.i(TAG, "Id of Learner picked: " + learnerId);
        this.retrieveLearner(learnerId);
    }

    protected void retrieveLearnerFromIntent(Intent intent) {
        if (intent.hasExtra("learnerId")) {
            long learnerId = intent.getExtras().getLong("learnerId");
            this.retrieveLearner(learnerId);
        } else {
            Log.i(TAG, "No learnerId found.");
        }
    }

    /**
     * Creates a new LearnerManager on each call.
     */
    protected void retrieveLearner(long learnerId) {
        LearnerManager learnerManager = new LearnerManager(this);

        // If the lookup yields null, setLearner throws the caught NullPointerException at
        // learner.getId(). By then the learner field has already been set to null, so the next
        // onResume reads the intent again.
        try {
            Learner learner = learnerManager.get(learnerId);
            this.setLearner(learner);
        } catch (NullPointerException e) {
            Log.e(TAG, "The selected contact is not a learner");
        }
    }

    public Learner getLearner() {
        return learner;
    }

    /**
     * The field is assigned first, and the id and the name are then derived from it.
     */
    public void setLearner(Learner learner) {
        this.learner = learner;

        this.setRemoteLearnerId(String.valueOf(learner.getId()));

        // Looked up again so that the field is resolved in the layout that is showing when the
        // learner is set.
        editTextLearner = (EditText) findViewById(R.id.editTextLearner);
        String learnerName = learner.getFullName();
        editTextLearner.setText(learnerName);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // The home button is handled entirely by the subclass's cancelActivity, and the
            // superclass is not consulted.
            case android.R.id.home:
                cancelActivity();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    public abstract void cancelActivity();

}
