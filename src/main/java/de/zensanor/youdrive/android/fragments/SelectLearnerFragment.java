/*
 * Lists every learner returned by LearnerManager.getAll, and passes a tapped learner to each
 * registered OnLearnerSelectedListener. onAttach adds the hosting activity as a listener. onCreate
 * loads the learners and sets the adapter before the view exists. onViewCreated then attaches a
 * position listener, which shows the section of the first visible row in the list's scroll-bar
 * panel. The listener list is shared between onAttach and onCreate, and initListeners creates it
 * whichever of them runs first.
 */
package de.zensanor.youdrive.android.fragments;

import android.app.Activity;
import android.content.Context;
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
import de.zensanor.youdrive.android.greendao.Learner;
import de.zensanor.youdrive.android.utilities.learner.LearnerManager;
import de.zensanor.youdrive.android.widgets.LearnerContactListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectLearnerFragment extends ListFragment implements OnPositionChangedListener {

    public final static String TAG = "SelectLearnerFragment";

    /**
     * Filled lazily by initListeners. onAttach runs before onCreate, so the hosting activity is
     * already in the list when onCreate calls initListeners again.
     */
    protected ArrayList<OnLearnerSelectedListener> listeners;

    protected ExtendedListView listView;
    protected LearnerManager learnerManager;

    private List<Learner> learners;
    private LearnerContactListAdapter mAdapter;

    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");

        initListeners();

        LayoutParams mContentLayout = new LayoutParams();
        mContentLayout.gravity = Gravity.CENTER;
        mContentLayout.width = LayoutParams.WRAP_CONTENT;
        mContentLayout.height = LayoutParams.WRAP_CONTENT;

        // Base context of the hosting activity, used for the manager and the adapter.
        context = this.getActivity().getBaseContext();

        learnerManager = new LearnerManager(context);

        learners = learnerManager.getAll();
        // Besides the learners, the adapter gets a heading layout and an item layout. It also
        // supplies the section names that OnContactIndexPositionChangedListener reads for the
        // scroll-bar panel.
        mAdapter = new LearnerContactListAdapter(context, R.layout.list_view_heading, R.layout.list_item_learner, learners);
        setListAdapter(mAdapter);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i(TAG, "onViewCreated");

        initComponents(view);
    }


    /**
     * Runs from onViewCreated. The layout must provide an ExtendedListView with id
     * android.R.id.list or the cast throws. The section listener, not this fragment, becomes the
     * list's position listener.
     */
    private void initComponents(View view) {
        listView = (ExtendedListView) view.findViewById(android.R.id.list);
        listView.setOnPositionChangedListener(new OnContactIndexPositionChangedListener());
    }


    /**
     * Inflates the layout that holds the list which initComponents looks up by id.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onViewCreated2");
        return inflater.inflate(R.layout.fragment_select_learner, container, false);
    }


    /**
     * Registers the hosting activity. If it does not implement OnLearnerSelectedListener, the cast
     * fails and a ClassCastException naming the activity is rethrown.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            initListeners();
            listeners.add((OnLearnerSelectedListener) activity);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnArticleSelectedListener");
        }
    }

    /**
     * Takes the row at the clicked ListView position as a Learner and hands it to each listener in
     * registration order.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        for (OnLearnerSelectedListener listener : listeners) {
            listener.onLearnerSelected((Learner) l.getItemAtPosition(position));
        }
    }


    protected void initListeners() {
        if (listeners == null) {
            listeners = new ArrayList<OnLearnerSelectedListener>();
        }
    }


    /**
     * Writes the first visible position into the panel, which must be a TextView. For example,
     * "Position 0" is shown when the list is at the top.
     */
    @Override
    public void onPositionChanged(ExtendedListView listView, int firstVisiblePosition, View scrollBarPanel) {
        ((TextView) scrollBarPanel).setText("Position " + firstVisiblePosition);
    }

    /**
     * Labels the scroll-bar panel with the section of the first visible position, which it gets
     * from the fragment's current list adapter. That adapter must be a LearnerContactListAdapter
     * and the panel a TextView, or the casts throw.
     */
    public class OnContactIndexPositionChangedListener implements OnPositionChangedListener {
        @Override
        public void onPositionChanged(ExtendedListView listView, int position, View scrollBarPanel) {
            LearnerContactListAdapter adapter = (LearnerContactListAdapter) getListAdapter();
            String section = adapter.getSectionForPosition(position);
            ((TextView) scrollBarPanel).setText(section);
        }

    }


    /**
     * Implemented by the hosting activity to receive the learner tapped in the list.
     */
    public interface OnLearnerSelectedListener {

        public void onLearnerSelected(Learner learner);
    }
}
