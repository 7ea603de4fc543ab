/*
 * Base adapter in which subclasses bind one item at a time. getView gets a ViewHolder for the
 * shared layout from ViewHolder.get, passes it to convert with the item, and returns the holder's
 * view.
 */
package com.sina.squaredance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sina.squaredance.utils.ViewHolder;

import java.util.List;

/**
 * A list adapter whose rows all come from one layout; subclasses fill a row's views in convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	/**
	 * The caller's list is held by reference, so changes made to it appear after
	 * notifyDataSetChanged.
	 */
	private final List<T> mDatas;
	private final int mItemLayoutId;

	public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		mContext = context;
		this.mDatas = mDatas;
		mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	public abstract void convert(ViewHolder helper, T item);
}
