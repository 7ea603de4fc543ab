package com.sina.squaredance.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import java.util.List;

/**
 * The home page's banner: a Gallery that a fling moves by exactly one picture. Its adapter hands
 * out the views given to setViews again and again, so with only one view there is nothing to move
 * to and the gallery stays put (a neighbour would be that same view a second time).
 */
@SuppressWarnings("deprecation")
public class CustomGallery extends Gallery {

	private List<? extends View> views;

	public CustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViews(List<? extends View> views) {
		this.views = views;
	}

	private boolean canMove() {
		return views != null && views.size() > 1;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (!canMove()) {
			return true;
		}
		int key = velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return canMove() ? super.onScroll(e1, e2, distanceX, distanceY) : true;
	}
}
