/*
 * Displays one learner as five action-bar tabs, each backed by a fragment that a
 * FragmentTabListener adds on first selection and afterwards attaches or detaches. onCreate first
 * makes sure the intent carries a "learnerId" extra, resolving it from a contact URI when needed,
 * and only then builds the tabs. getLearnerId and the three menu handlers read that same extra
 * back from the activity's intent. Each handler starts an editor activity for the learner, and
 * newAcquisition first checks for open appointments to decide which screen comes first.
 */
package de.zensanor.youdrive.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

import de.zensanor.android.activities.AbstractAnalyticsFragmentActivityWithHome;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.fragments.AcquisitionListFragment;
import de.zensanor.youdrive.android.fragments.AppointmentListFragment;
import de.zensanor.youdrive.android.fragments.LearnerInfoFragment;
import de.zensanor.youdrive.android.fragments.LearnerShowFragment;
import de.zensanor.youdrive.android.fragments.PaymentListFragment;
import de.zensanor.youdrive.android.greendao.Learner;
import de.zensanor.youdrive.android.utilities.AccountManagementUtilities;
import de.zensanor.youdrive.android.utilities.appointments.AppointmentManager;
import de.zensanor.youdrive.android.utilities.contacts.ContactManager;
import de.zensanor.youdrive.android.utilities.contacts.NotALearnerException;

/**
 * Shows one learner in tabs: details, info, acquisitions, appointments and payments. The
 * fragments look their views up through this activity, so only the selected one is attached.
 * The learner comes as the "learnerId" extra or as a contact data URI.
 */
public class LearnerShowActivity extends AbstractAnalyticsFragmentActivityWithHome {
    public static final String TAG = "LearnerShowActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Opened from the contacts app: the list fragments read only the "learnerId" extra.
        if (!intent.hasExtra("learnerId") && intent.getData() != null) {
            // The contact is resolved against the first account; when that yields null or throws,
            // no extra is added and the tabs are built anyway.
            try {
                Learner learner = new ContactManager(this, getContentResolver(),
                        AccountManagementUtilities.getFirstAccount(this)).getLearnerFromIntent(intent);
                if (learner != null) {
                    intent.putExtra("learnerId", learner.getId());
                    // setIntent stores the changed intent so that every later getIntent call, the
                    // fragments' included, sees the added id.
                    setIntent(intent);
                }
            } catch (NotALearnerException e) {
                Log.e(TAG, "A non-learner contact has been selected");
            }
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // The first tab added is selected automatically, so the details fragment is attached
        // without any user action.
        addTab(actionBar, R.string.learner_details, LearnerShowFragment.class);
        addTab(actionBar, R.string.learner_info, LearnerInfoFragment.class);
        addTab(actionBar, R.string.acquisitions, AcquisitionListFragment.class);
        addTab(actionBar, R.string.appointments, AppointmentListFragment.class);
        addTab(actionBar, R.string.payments, PaymentListFragment.class);
    }

    private void addTab(ActionBar actionBar, int title, Class<? extends Fragment> fragmentClass) {
        actionBar.addTab(actionBar.newTab().setText(title).setTabListener(new FragmentTabListener(fragmentClass)));
    }

    /**
     * Reads the id that onCreate added or the launcher supplied; Bundle.getLong yields 0 when
     * extras exist without this key.
     */
    private long getLearnerId() {
        return getIntent().getExtras().getLong("learnerId");
    }

    public void newAcquisition(MenuItem item) {
        Intent intent;
        // As in LearnerSelectActivity: the appointment is picked first only when there are open
        // ones. AppointmentSelectActivity matches "source" in the Class.toString() form.
        if (new AppointmentManager(this).hasOpenAppointments(getLearnerId())) {
            intent = new Intent(this, AppointmentSelectActivity.class);
            intent.putExtra("source", LearnerShowActivity.class.toString());
            // Forwards this activity's data URI, if any, alongside the learner id.
            intent.setData(getIntent().getData());
        } else {
            intent = new Intent(this, AcquisitionNewActivity.class);
        }
        // Both branches carry the learner id.
        intent.putExtra("learnerId", getLearnerId());
        startActivity(intent);
    }

    /**
     * The MenuItem parameter is unused; only the learner id is passed on.
     */
    public void newAppointment(MenuItem item) {
        Intent intent = new Intent(this, AppointmentNewActivity.class);
        intent.putExtra("learnerId", getLearnerId());
        startActivity(intent);
    }

    /**
     * Same pattern as newAppointment.
     */
    public void newPayment(MenuItem item) {
        Intent intent = new Intent(this, PaymentNewActivity.class);
        intent.putExtra("learnerId", getLearnerId());
        startActivity(intent);
    }

    @Override
    public String getAnalyticsTag() {
        return TAG;
    }

    /**
     * Adds its fragment to the content view when its tab is first selected, then attaches and
     * detaches it with the tab.
     */
    private class FragmentTabListener implements ActionBar.TabListener {
        /**
         * The class name doubles as the fragment tag, so each tab finds its own fragment again in
         * the fragment manager.
         */
        private final Class<? extends Fragment> fragmentClass;

        FragmentTabListener(Class<? extends Fragment> fragmentClass) {
            this.fragmentClass = fragmentClass;
        }

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            // Looking the fragment up by tag instead of holding a reference also finds one the
            // manager restored after recreation, so no second instance is added.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());
            if (fragment == null) {
                // Fragment.instantiate builds the fragment through its no-argument constructor
                // with no arguments bundle; it is placed in android.R.id.content, the activity's
                // root content view.
                ft.add(android.R.id.content, Fragment.instantiate(LearnerShowActivity.this, fragmentClass.getName()),
                        fragmentClass.getName());
            } else {
                // attach rebuilds the view of a fragment that onTabUnselected detached, reusing
                // the same instance.
                ft.attach(fragment);
            }
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());
            if (fragment != null) {
                // detach removes the view but keeps the fragment in the manager under its tag for
                // the next selection.
                ft.detach(fragment);
            }
        }

        /**
         * Reselecting the shown tab does nothing.
         */
        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }
    }
}
