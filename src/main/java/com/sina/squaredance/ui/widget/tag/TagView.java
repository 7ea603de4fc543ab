/*
 * Styles a TextView from one Tag: 12 dp by 6 dp padding, centred single-line text, and a white
 * GradientDrawable with 14 dp corners and a stroke as wide as the density cut to whole pixels.
 */
package com.sina.squaredance.ui.widget.tag;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The view of one tag in a TagListView: its title in a rounded frame.
 */
public class TagView extends TextView {

	public TagView(Context context, Tag tag) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		int h = (int) (12 * density), v = (int) (6 * density);
		setPadding(h, v, h, v);
		setGravity(Gravity.CENTER);
		setSingleLine(true);
		setTextColor(Color.parseColor("#313131"));
		GradientDrawable frame = new GradientDrawable();
		frame.setColor(Color.WHITE);
		frame.setStroke((int) density, Color.parseColor("#F64646"));
		frame.setCornerRadius(14 * density);
		setBackgroundDrawable(frame);
		setText(tag.getTitle());
	}
}
