/*
 * Groups learners into alphabetical sections keyed by the first letter of their name, with accents
 * stripped, and shows header and learner rows in one list. The constructor must build the letter
 * map before initSections, which registers one ArrayAdapter per letter with the base sectioned
 * adapter in ascending order. getView tells headers from learners by the item's class. Strings
 * become compact header rows, and learners become 44dp rows with their full name and, when
 * non-zero, a red count of sync errors from AcquisitionManager.
 */
package de.zensanor.youdrive.android.widgets;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.zensanor.android.utils.DPUtil;
import de.zensanor.android.widgets.IndexedSectionedListAdapter;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.greendao.Learner;
import de.zensanor.youdrive.android.utilities.acquisitions.AcquisitionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

/**
 * Adapter to display a list of learners grouped by their first letter
 * <p/>
 */
public class LearnerContactListAdapter extends IndexedSectionedListAdapter {

	protected int listItemLayout;
	protected List<Learner> learners;
	/**
	 * Maps an upper-case, accent-free first letter to the learners filed under it; filled by
	 * initLearners and read by initSections.
	 */
	protected HashMap<String, List<Learner>> learnersByLetter;
    protected AcquisitionManager acquisitionManager;

	public LearnerContactListAdapter(Context context, int listHeaderLayout, int listItemLayout, List<Learner> learners) {
		super(context, listHeaderLayout);
		this.listItemLayout = listItemLayout;
		this.learners = learners;

		initLearners();

		initSections();
        // Created after the sections are built; getView uses it for each learner row's error
        // count.
        acquisitionManager = new AcquisitionManager(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		/* create a new view of my layout and inflate it in the row */
		LayoutInflater inflater = LayoutInflater.from(context);
		// A new row is inflated on every call, so the height, margins and text size set below
		// never carry over between header and learner rows.
		View row = inflater.inflate(listItemLayout, parent, false);


		TextView tv_fullName = (TextView) row.findViewById(R.id.textViewFullName);
        TextView tv_nrOfSyncErrors = (TextView) row.findViewById(R.id.textViewNrOfSyncErrors);

        // Because the parent was passed to inflate, the row carries AbsListView layout params;
        // they are changed below and set back at the end.
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) row.getLayoutParams();


        RelativeLayout.LayoutParams textViewParams = (RelativeLayout.LayoutParams) tv_fullName.getLayoutParams();

        Object item = getItem(position);

        // String items are headers and anything else is cast to Learner; headers get a 5dp margin
        // and text size 12, learner names 15dp and size 20.
        if(item.getClass().equals(String.class)) {
            params.height = AbsListView.LayoutParams.WRAP_CONTENT;
            if (tv_fullName != null) {
                tv_fullName.setText((String)item);
                textViewParams.setMargins((int) DPUtil.convertDpToPixel(5, context), 0, 0, 0);

                // setBackground exists only from Jelly Bean (API 16), so older devices use the
                // deprecated setBackgroundDrawable.
                if(android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    //noinspection deprecation
                    row.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.abs__ab_bottom_solid_light_holo));
                } else {
                    row.setBackground(context.getResources().getDrawable(R.drawable.abs__ab_bottom_solid_light_holo));
                }

                tv_fullName.setLayoutParams(textViewParams);
                tv_fullName.setTextSize(12);
            }
        } else {
            // Learner rows have a fixed 44dp height, converted to pixels for the device density.
            params.height = (int) DPUtil.convertDpToPixel(44, context);

            if (tv_fullName != null) {
                tv_fullName.setText(((Learner) getItem(position)).getFullName());
                textViewParams.setMargins((int) DPUtil.convertDpToPixel(15, context), 0, 0, 0);
                tv_fullName.setLayoutParams(textViewParams);
                tv_fullName.setTextSize(20);
            }

            if (tv_nrOfSyncErrors != null) {
                // Queried on every getView of a learner row, so it runs again as the list scrolls.
                int nrOfSyncErrors = acquisitionManager.getNrOfSyncErrorsByLearner((Learner) getItem(position));
                if (nrOfSyncErrors > 0) {
                    tv_nrOfSyncErrors.setText("" + nrOfSyncErrors);
                    tv_nrOfSyncErrors.setTextColor(Color.RED);
                } else {
                    tv_nrOfSyncErrors.setText("");
                }
            }


        }


        row.setLayoutParams(params);

		return row;
	}

	protected void initLearners() {

		learnersByLetter = new HashMap<String, List<Learner>>();
		String letter;
		for (Learner learner:learners) {
			// Takes the first character of the trimmed name, upper-cases it and strips accents, so
			// "émile" and "Eva" both land under "E"; an empty or blank name makes substring throw.
			letter = StringUtils.stripAccents(learner.getName().trim().substring(0, 1).toUpperCase());
			if (learnersByLetter.get(letter) == null) {
				learnersByLetter.put(letter, new ArrayList<Learner>());
			}
			learnersByLetter.get(letter).add(learner);
		}

		// sort every list

		for (String key:learnersByLetter.keySet()) {
			// Each letter's list is sorted by Learner's own compareTo.
			Collections.sort(learnersByLetter.get(key));
		}
	}


	protected void initSections() { // to be called in a constructor
		/* The use of sort is done to show Object headers in ascendant alphabetical order. */
		Set<String> sections = learnersByLetter.keySet();
        TreeSet<String> sortedSections;
		// TreeSet orders the letters by String natural order, so "A" comes before "B" and digits
		// come before letters.
		sortedSections = new TreeSet<String>(sections);
		/* Then any section can be added */
		Iterator<String> it = sortedSections.iterator();
		while(it.hasNext()){
			String section = it.next();
			// Each section gets its own ArrayAdapter over that letter's sorted list, using the
			// item layout.
			addSection(section, new ArrayAdapter<Learner>(context,listItemLayout,learnersByLetter.get(section)));
		}
	}
}
