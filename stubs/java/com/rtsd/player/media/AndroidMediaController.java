// Stand-in for the video player's controller: Android's MediaController with a row above its
// controls for a quality switch (addQingxiduView) and a 全屏 button that turns the screen between
// portrait and landscape; views given to addShowView show and hide with the controller.
package com.rtsd.player.media;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AndroidMediaController extends MediaController {

	private final List<View> showViews = new ArrayList<View>();
	private final LinearLayout bar;
	private final TextView fullButton;
	private View qingxiduView;
	private boolean playButton = true;

	public AndroidMediaController(Context context, boolean useFastForward) {
		super(context, useFastForward);
		bar = new LinearLayout(context);
		bar.setGravity(Gravity.END);
		fullButton = new TextView(context);
		fullButton.setText("全屏");
		fullButton.setTextColor(Color.WHITE);
		fullButton.setPadding(16, 8, 16, 8);
		fullButton.setVisibility(View.GONE);
		fullButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getContext() instanceof Activity) {
					boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
					((Activity) getContext()).setRequestedOrientation(landscape
							? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}
		});
		bar.addView(fullButton);
	}

	@Override
	protected View makeControllerView() {
		View controls = super.makeControllerView();
		View pause = controls.findViewById(Resources.getSystem().getIdentifier("pause", "id", "android"));
		if (pause != null) {
			pause.setVisibility(playButton ? View.VISIBLE : View.GONE);
		}
		if (bar.getParent() != null) {
			((LinearLayout) bar.getParent()).removeView(bar);
		}
		LinearLayout column = new LinearLayout(getContext());
		column.setOrientation(LinearLayout.VERTICAL);
		column.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		column.addView(controls);
		return column;
	}

	public void addShowView(View view) {
		showViews.add(view);
	}

	public void setFullButton(boolean show) {
		fullButton.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** the controller's own play/pause button; takes effect when its controls are built */
	public void setPlayButton(boolean show) {
		playButton = show;
	}

	public void addQingxiduView(View view) {
		removeQingxiduView();
		qingxiduView = view;
		bar.addView(view, 0);
	}

	public void removeQingxiduView() {
		if (qingxiduView != null) {
			bar.removeView(qingxiduView);
			qingxiduView = null;
		}
	}

	@Override
	public void show(int timeout) {
		super.show(timeout);
		for (View view : showViews) {
			view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hide() {
		super.hide();
		for (View view : showViews) {
			view.setVisibility(View.INVISIBLE);
		}
	}
}
