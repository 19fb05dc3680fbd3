package com.mileno.View;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that keeps the header of the group at the top drawn over the list (the
 * listener makes the header view and fills it for a group); the next group's row pushes it up.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView {

	public interface OnHeaderUpdateListener {
		/** The view to pin; called once, when the listener is set. */
		View getPinnedHeader();

		/** Shows the group firstVisibleGroupPos in headerView. */
		void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
	}

	private OnHeaderUpdateListener headerUpdateListener;
	private View header;
	/** The group the header shows, or -1 when none is drawn. */
	private int headerGroup = -1;
	private int headerOffset;
	private OnGroupClickListener groupClickListener;
	private boolean headerClickable;
	private boolean touchInHeader;

	public PinnedHeaderExpandableListView(Context context) {
		super(context);
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
		headerUpdateListener = listener;
		header = listener == null ? null : listener.getPinnedHeader();
		invalidate();
	}

	/**
	 * This list has no load-more footer (there is no listener to load with); the callers only
	 * switch it off.
	 */
	public void setPullLoadEnable(boolean enable) {
	}

	/**
	 * Sets the group click listener; with headerClickable a tap on the pinned header counts as a
	 * click on the group it shows (and, unless the listener consumes it, expands or collapses it).
	 */
	public void setOnGroupClickListener(OnGroupClickListener listener, boolean headerClickable) {
		super.setOnGroupClickListener(listener);
		groupClickListener = listener;
		this.headerClickable = headerClickable;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		headerGroup = -1;
		if (header == null || getChildCount() == 0) {
			return;
		}
		int group = getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
		if (group < 0) {
			return;
		}
		headerUpdateListener.updatePinnedHeader(header, group);
		header.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
		headerOffset = 0;
		if (group + 1 < getExpandableListAdapter().getGroupCount()) {
			int nextGroupFlat = getFlatListPosition(getPackedPositionForGroup(group + 1));
			View next = getChildAt(nextGroupFlat - getFirstVisiblePosition());
			if (next != null && next.getTop() < header.getHeight()) {
				headerOffset = next.getTop() - header.getHeight();
			}
		}
		headerGroup = group;
		canvas.save();
		canvas.translate(0, headerOffset);
		header.draw(canvas);
		canvas.restore();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!headerClickable || headerGroup < 0) {
			return super.dispatchTouchEvent(ev);
		}
		boolean inHeader = ev.getY() < headerOffset + header.getHeight();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchInHeader = inHeader;
			break;
		case MotionEvent.ACTION_UP:
			if (touchInHeader) {
				touchInHeader = false;
				if (inHeader) {
					clickHeader();
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (touchInHeader) {
				touchInHeader = false;
				return true;
			}
			break;
		}
		return touchInHeader || super.dispatchTouchEvent(ev);
	}

	private void clickHeader() {
		int group = headerGroup;
		if (groupClickListener != null
				&& groupClickListener.onGroupClick(this, header, group, getExpandableListAdapter().getGroupId(group))) {
			return;
		}
		if (isGroupExpanded(group)) {
			collapseGroup(group);
			setSelectedGroup(group);
		} else {
			expandGroup(group);
		}
		invalidate();
	}
}
