package com.sina.squaredance.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The views of one CommonAdapter row, inflated once and kept as the row's tag so a recycled row
 * finds them again without looking them up.
 */
public class ViewHolder {

	private final SparseArray<View> views = new SparseArray<View>();
	private final View convertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		// The parent supplies only the layout params; the adapter view adds the row itself.
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag is how get() finds this holder when the row is reused.
		convertView.setTag(this);
	}

	/** The holder of convertView, or of a newly inflated row when there is none to reuse. */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		// convertView must have been built by this class; any other tag fails the cast or returns
		// null.
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return convertView;
	}

	public View getView(int viewId) {
		// Each id is searched once and then served from the cache.
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return view;
	}

	public void setImageResource(int viewId, int drawableId) {
		((ImageView) getView(viewId)).setImageResource(drawableId);
	}

	/** Loads the local picture at path into the image view. */
	public void setImageByUrl(int viewId, String path) {
		ImageLoader.getInstance().loadImage(path, (ImageView) getView(viewId));
	}
}
