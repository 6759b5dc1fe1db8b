/*
 * Stand-in for the ExtendedListView widget (com.dafruits.android.library.widgets), which no
 * registry serves: a ListView that, while it scrolls, shows a panel (a TextView made in code)
 * beside its scroll bar and lets the listener fill it for the first position in view. The panel
 * goes away when scrolling stops.
 */
package com.dafruits.android.library.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

public class ExtendedListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnPositionChangedListener {
		void onPositionChanged(ExtendedListView listView, int position, View scrollBarPanel);
	}

	private final TextView scrollBarPanel;
	private OnPositionChangedListener positionChangedListener;
	private OnScrollListener scrollListener;
	private boolean panelShown;
	private int lastPosition = -1;

	public ExtendedListView(Context context) {
		this(context, null);
	}

	public ExtendedListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public ExtendedListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scrollBarPanel = new TextView(context);
		scrollBarPanel.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		scrollBarPanel.setBackgroundColor(Color.DKGRAY);
		scrollBarPanel.setTextColor(Color.WHITE);
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		scrollBarPanel.setPadding(padding, padding / 2, padding, padding / 2);
		super.setOnScrollListener(this);
	}

	public void setOnPositionChangedListener(OnPositionChangedListener listener) {
		positionChangedListener = listener;
	}

	/** Keeps a caller's scroll listener working beside the panel. */
	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		panelShown = scrollState != SCROLL_STATE_IDLE && positionChangedListener != null;
		if (!panelShown) {
			lastPosition = -1;
		}
		invalidate();
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (panelShown && totalItemCount > 0 && firstVisibleItem != lastPosition) {
			lastPosition = firstVisibleItem;
			positionChangedListener.onPositionChanged(this, firstVisibleItem, scrollBarPanel);
			scrollBarPanel.measure(MeasureSpec.makeMeasureSpec(getWidth() / 2, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
			scrollBarPanel.layout(0, 0, scrollBarPanel.getMeasuredWidth(), scrollBarPanel.getMeasuredHeight());
		}
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (panelShown && lastPosition >= 0) {
			// The panel follows the scroll bar thumb down the right edge.
			int range = Math.max(1, computeVerticalScrollRange() - computeVerticalScrollExtent());
			int free = Math.max(0, getHeight() - scrollBarPanel.getHeight());
			int top = (int) ((long) free * computeVerticalScrollOffset() / range);
			canvas.save();
			canvas.translate(getWidth() - scrollBarPanel.getWidth() - getVerticalScrollbarWidth(), Math.min(top, free));
			scrollBarPanel.draw(canvas);
			canvas.restore();
		}
	}
}
