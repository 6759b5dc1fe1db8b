package de.zensanor.android.widgets;

import android.content.Context;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list made of sections, each shown as a header row (the section's title) followed by the rows
 * of the section's adapter. Header rows are not enabled, so they cannot be clicked. Subclasses
 * make the rows in getView, telling headers by their String item.
 */
public abstract class IndexedSectionedListAdapter extends BaseAdapter {

	protected Context context;
	protected int listHeaderLayout;
	protected List<String> sections = new ArrayList<String>();
	protected List<Adapter> adapters = new ArrayList<Adapter>();

	public IndexedSectionedListAdapter(Context context, int listHeaderLayout) {
		this.context = context;
		this.listHeaderLayout = listHeaderLayout;
	}

	/**
	 * Appends a section; sections are shown in the order they are added.
	 */
	public void addSection(String section, Adapter adapter) {
		sections.add(section);
		adapters.add(adapter);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = 0;
		for (Adapter adapter : adapters) {
			count += adapter.getCount() + 1;
		}
		return count;
	}

	/**
	 * @return the section's title for a header row, else the section adapter's item
	 */
	@Override
	public Object getItem(int position) {
		int section = sectionIndex(position);
		int row = position - sectionStart(section);
		return row == 0 ? sections.get(section) : adapters.get(section).getItem(row - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * @return the title of the section the row at this position belongs to
	 */
	public String getSectionForPosition(int position) {
		return sections.get(sectionIndex(position));
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return position != sectionStart(sectionIndex(position));
	}

	/** @return the index of the section holding this position */
	private int sectionIndex(int position) {
		int i = 0;
		while (position > adapters.get(i).getCount()) {
			position -= adapters.get(i).getCount() + 1;
			i++;
		}
		return i;
	}

	/** @return the position of this section's header row */
	private int sectionStart(int section) {
		int start = 0;
		for (int i = 0; i < section; i++) {
			start += adapters.get(i).getCount() + 1;
		}
		return start;
	}
}
