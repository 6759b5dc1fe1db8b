/*
 * Shows one learner's open appointments in a list below a fixed header, and passes a tapped
 * appointment to every registered OnAppointmentSelectedListener. onAttach adds the hosting
 * activity as a listener. onCreate reads the learner id from the activity's intent and loads that
 * learner's open appointments through AppointmentManager. onViewCreated then adds the header and
 * binds an adapter to those appointments. The order matters: the appointments must be loaded in
 * onCreate before onViewCreated builds the adapter from them.
 */
package de.zensanor.youdrive.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager.LayoutParams;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dafruits.android.library.widgets.ExtendedListView;
import com.dafruits.android.library.widgets.ExtendedListView.OnPositionChangedListener;

import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.greendao.Appointment;
import de.zensanor.youdrive.android.greendao.Learner;
import de.zensanor.youdrive.android.utilities.appointments.AppointmentManager;
import de.zensanor.youdrive.android.utilities.learner.LearnerManager;
import de.zensanor.youdrive.android.widgets.AppointmentListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectAppointmentFragment extends ListFragment implements OnPositionChangedListener {

    public final static String TAG = "SelectAppointmentFragment";

    /**
     * Created lazily by initListeners. onAttach and onCreate both call it, and onAttach runs
     * first, so the activity it adds is kept when onCreate calls it again.
     */
    protected ArrayList<OnAppointmentSelectedListener> listeners;

    protected ExtendedListView listView;
    protected AppointmentManager appointmentManager;
    protected LearnerManager learnerManager;

    private List<Appointment> appointments;
    private AppointmentListAdapter mAdapter;

    /**
     * Stays 0 when the intent has no learnerId extra, and that 0 is then the learner id passed to
     * the appointment query.
     */
    private long remoteLearnerId;

    /**
     * Base context of the hosting activity, taken in onCreate and handed to both managers and to
     * the adapter.
     */
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");

        initListeners();

        context = this.getActivity().getBaseContext();
        LayoutParams mContentLayout = new LayoutParams();
        mContentLayout.gravity = Gravity.CENTER;
        mContentLayout.width = LayoutParams.WRAP_CONTENT;
        mContentLayout.height = LayoutParams.WRAP_CONTENT;

        appointmentManager = new AppointmentManager(context);
        learnerManager = new LearnerManager(context);

        // handleIntent must run before the query, because it sets remoteLearnerId, which the query
        // filters on.
        handleIntent();
        appointments = appointmentManager.getOpenAppointmentsByLearner(remoteLearnerId);
    }

    /**
     * Looks up the learner named by the learnerId extra and keeps its id. Without the extra,
     * remoteLearnerId is left as it was. A null result from learnerManager.get would make getId
     * throw a NullPointerException.
     */
    private void handleIntent() {
        Intent i = getActivity().getIntent();

        if (i.hasExtra("learnerId")) {
            Learner learner = learnerManager.get(i.getExtras().getLong("learnerId"));
            remoteLearnerId = learner.getId();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i(TAG, "onViewCreated");

        initComponents(view);
    }


    /**
     * Runs from onViewCreated, after onCreate has loaded the appointments. The header is added
     * before setListAdapter, so it sits at list position 0, above the first appointment.
     */
    private void initComponents(View view) {
        listView = (ExtendedListView) view.findViewById(android.R.id.list);

        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View listHeader = layoutInflater.inflate(R.layout.list_header_appointment_select, null);
        // The header is disabled, has no click listener and is added as not selectable, so neither
        // a tap nor the keys select it.
        listHeader.setEnabled(false);
        listHeader.setOnClickListener(null);
        listView.addHeaderView(listHeader, null, false);

        // The adapter wraps the list loaded in onCreate, one row per open appointment, using the
        // item layout given here.
        mAdapter = new AppointmentListAdapter(context, R.layout.list_item_appointment_select, appointments);
        setListAdapter(mAdapter);
    }


    /**
     * Inflates the layout holding the list. initComponents casts the view with id
     * android.R.id.list to ExtendedListView, so the layout must provide that widget or the cast
     * throws.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onViewCreated2");
        return inflater.inflate(R.layout.fragment_select_appointment, container, false);
    }


    /**
     * Adds the hosting activity as a listener. initListeners is needed here because onAttach runs
     * before onCreate, so the list may not exist yet. An activity that does not implement the
     * interface fails the cast, and a ClassCastException naming the activity is rethrown.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            initListeners();
            listeners.add((OnAppointmentSelectedListener) activity);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnArticleSelectedListener");
        }
    }

    /**
     * Asks the ListView rather than the adapter for the item, so the header is counted. With the
     * header at position 0, a tap on position 1 yields the first appointment, which is passed to
     * each listener in registration order.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        for (OnAppointmentSelectedListener listener : listeners) {
            listener.onAppointmentSelected((Appointment) l.getItemAtPosition(position));
        }
    }


    protected void initListeners() {
        if (listeners == null) {
            listeners = new ArrayList<OnAppointmentSelectedListener>();
        }
    }


    /**
     * Writes the first visible position into the scroll-bar panel, which must be a TextView. For
     * example, "Position 4" is shown when the fifth row is at the top.
     */
    @Override
    public void onPositionChanged(ExtendedListView listView, int firstVisiblePosition, View scrollBarPanel) {
        ((TextView) scrollBarPanel).setText("Position " + firstVisiblePosition);
    }


    /**
     * Implemented by the hosting activity to receive the appointment chosen in the list.
     */
    public interface OnAppointmentSelectedListener {

        public void onAppointmentSelected(Appointment appointment);
    }
}
