/*
 * Shows search results as list rows, each with a dance's name and, if its picture URL passes a
 * length check, an image loaded by KJBitmap. getCount and getView both read the list given to the
 * constructor, so it must not be null, and changes to it should be followed by a data-set
 * notification.
 */
package com.sina.squaredance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.squaredance.R;
import com.sina.squaredance.doman.Dance;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class VideoSearchAdapter extends BaseAdapter {

	private Context context;
	private List<Dance> danceList;
	/**
	 * One KJBitmap instance serves every row, so all image loads go through it.
	 */
	private final KJBitmap kjb = new KJBitmap();
	private LayoutInflater inflter;
	public VideoSearchAdapter(Context context,List<Dance> danceList){
		this.context = context; 
		this.danceList=danceList;
		inflter = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return danceList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		// A fresh item view is always inflated; recycled views are not reused
		if (true) {
			holder = new ViewHolder();
			convertView = inflter.inflate(R.layout.main_hot_dance_item, null);
			holder.logo = (ImageView)convertView.findViewById(R.id.iv_dance_image);
			holder.song1Text = (TextView)convertView.findViewById(R.id.tv_songtilte);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Dance dance = danceList.get(position);
		holder.song1Text.setText(dance.getCS_Name());
		String imgUrl = dance.getCS_Pic();
		// A null picture string, or one of four characters or fewer, is skipped, and the row keeps
		// the image from its inflated layout.
		if (imgUrl != null && imgUrl.length() > 4) {
			kjb.display(holder.logo, imgUrl);
		}
		return convertView;
	}
	class ViewHolder {
		private TextView song1Text;
		private ImageView logo;
	}
	
}
