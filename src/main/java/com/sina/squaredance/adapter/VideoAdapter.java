/*
 * Fills a list of dance videos. Each row shows the video's name, its content text in the type
 * field, two counts and a cover picture loaded through this adapter's own KJBitmap. The count
 * follows the list size, and getItem and getItemId return the position.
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

public class VideoAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflter;
	private List<Dance> videoList;
	private final KJBitmap kjb = new KJBitmap();

	public VideoAdapter(Context context, List<Dance> videoList){
		this.context = context;
		this.videoList = videoList;
		inflter = LayoutInflater.from(context);
	}

	public int getCount() {
		return videoList.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// every row is inflated anew, recycled views are not reused
		if(true){
			holder = new ViewHolder();
			view = inflter.inflate(R.layout.item_video, null);
			holder.logo = (ImageView) view.findViewById(R.id.video_logo_iv);
			holder.video_name = (TextView) view.findViewById(R.id.video_name);
			holder.video_type = (TextView) view.findViewById(R.id.video_type);
			holder.praise_size = (TextView) view.findViewById(R.id.praise_size);
			holder.play_size = (TextView) view.findViewById(R.id.play_size);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		// The row is bound from the Dance at this position in the list the constructor received,
		// so list order sets row order.
		Dance item = videoList.get(position);

		holder.video_name.setText(item.getCS_Name());
		holder.video_type.setText(item.getCS_Content());
		// CS_Dhits feeds the praise count, and CS_Hits feeds the play count.
		holder.praise_size.setText(item.getCS_Dhits());
		holder.play_size.setText(item.getCS_Hits());
		
		String imageUrl = item.getCS_Pic();
		// Covers load only for URLs longer than four characters; otherwise the layout's default
		// image stays.
		if(imageUrl != null && imageUrl.length() > 4){
			kjb.display(holder.logo, imageUrl);
		}

		return view;
	}
	
	class ViewHolder{
		private ImageView logo;
		private TextView video_name;
		private TextView video_type;
		private TextView praise_size;
		private TextView play_size;
	}
}
