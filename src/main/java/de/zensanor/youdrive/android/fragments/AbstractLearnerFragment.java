/*
 * Base fragment that works out which learner to show when its activity is created and stores it
 * through setLearner. onCreate builds the LearnerManager and turns on the options menu.
 * onActivityCreated then reads the hosting activity's intent. If a "learnerId" extra is present it
 * looks the learner up by that id; otherwise it resolves the learner through ContactManager, as
 * for a launch from the contacts app. Subclasses read the protected learner field and may override
 * setLearner to react once the learner is known.
 */
package de.zensanor.youdrive.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import de.zensanor.android.fragments.AnalyticsFragment;
import de.zensanor.youdrive.android.greendao.Learner;
import de.zensanor.youdrive.android.utilities.AccountManagementUtilities;
import de.zensanor.youdrive.android.utilities.contacts.ContactManager;
import de.zensanor.youdrive.android.utilities.contacts.NotALearnerException;
import de.zensanor.youdrive.android.utilities.learner.LearnerManager;

public abstract class AbstractLearnerFragment extends AnalyticsFragment {

  /**
   * Log tag.
   */
  public static final String TAG = "AbstractLearnerFragement";

  /**
   * Learner manager.
   */
  protected LearnerManager learnerManager;

  /**
   * Learner shown by this fragment.
   */
  protected Learner learner;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Created here so that it already exists when onActivityCreated uses it for the id lookup.
    learnerManager = new LearnerManager(getActivity());
    setHasOptionsMenu(true);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    final Intent fromIntent = getActivity().getIntent();

    try {
      Learner learnerFromIntent;
      // An internal screen passes the learner's local id as a long extra, and the presence of that
      // extra alone selects this branch.
      if (fromIntent.hasExtra("learnerId")) { // learner id passed by an internal screen
        learnerFromIntent =
            learnerManager.get(fromIntent.getExtras().getLong("learnerId"));
      } else { // opened from the contacts app

        // retrieve the learner from contacts
        final ContactManager contactManager =
            new ContactManager(getActivity(), getActivity().getContentResolver(),
                AccountManagementUtilities.getFirstAccount(getActivity()));
        // ContactManager is bound to the first account from AccountManagementUtilities, and a
        // contact that is not a learner makes it throw NotALearnerException.
        learnerFromIntent = contactManager.getLearnerFromIntent(fromIntent);
      }
      setLearner(learnerFromIntent);
    } catch (NullPointerException e) {
      // With either exception setLearner is skipped, so learner keeps whatever value it held
      // before.
      e.printStackTrace();
    } catch (NotALearnerException e) {
      Log.e(TAG, "A non-learner contact has been selected");
    }
  }

  /**
   * Sets learner.
   * 
   * @param learnerFromIntent learner to show
   */
  protected void setLearner(Learner learnerFromIntent) {
    this.learner = learnerFromIntent;
  }

}
