/*
 * Lays out tag views in rows that wrap. Children are measured first, and then onMeasure and
 * onLayout both walk them through place, so the height reported matches where the tags are put.
 * setTags rebuilds the children with one TagView per tag and sends each tap to the listener that
 * is set at the moment of the tap.
 */
package com.sina.squaredance.ui.widget.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Shows tags left to right, starting a new row when the next one does not fit; a tapped tag is
 * handed to the OnTagClickListener.
 */
public class TagListView extends ViewGroup {

	public interface OnTagClickListener {
		void onTagClick(TagView tagView, Tag tag);
	}

	private final int spacing;
	private OnTagClickListener listener;

	public TagListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Gap of 8 dp, used both between tags in a row and between rows.
		spacing = (int) (8 * getResources().getDisplayMetrics().density);
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		this.listener = listener;
	}

	public void setTags(List<Tag> tags) {
		removeAllViews();
		for (final Tag tag : tags) {
			final TagView view = new TagView(getContext(), tag);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so one set after setTags still gets the
					// taps.
					if (listener != null) {
						listener.onTagClick(view, tag);
					}
				}
			});
			addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				resolveSize(place(width, false), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		place(r - l, true);
	}

	/** Puts the children in wrapping rows within width (laying them out if asked); returns the height used. */
	private int place(int width, boolean layout) {
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			// The x > left padding test keeps the first tag of a row on that row even when it is
			// wider than the space. Example at density 1, no padding, width 300, tags 120 wide:
			// the first two go at x 0 and 128, and the third would end at 376, so it wraps.
			if (x > getPaddingLeft() && x + w > width - getPaddingRight()) {
				x = getPaddingLeft();
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			if (layout) {
				child.layout(x, y, x + w, y + h);
			}
			x += w + spacing;
			rowHeight = Math.max(rowHeight, h);
		}
		return y + rowHeight + getPaddingBottom();
	}
}
