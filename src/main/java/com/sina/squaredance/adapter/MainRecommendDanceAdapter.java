/*
 * Binds home-page categories to rows, each with an icon, a title, a "more" button and a nested
 * grid of that category's dances. The grid is filled by a new MainCullingDanceAdapter with its
 * counts hidden. Tapping "more" opens MyOnlineVideoListActivity with the category's name and ID.
 * Tapping a dance first checks the network, shows a toast if there is none, and otherwise opens
 * VideoDetailActivity for that dance.
 */
package com.sina.squaredance.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.squaredance.R;
import com.sina.squaredance.doman.Dance;
import com.sina.squaredance.doman.DanceCategory;
import com.sina.squaredance.ui.activity.MyOnlineVideoListActivity;
import com.sina.squaredance.ui.activity.VideoDetailActivity;
import com.sina.squaredance.ui.widget.CustomGridView;
import com.sina.squaredance.utils.ToastUtil;
import com.sina.squaredance.utils.Tools;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class MainRecommendDanceAdapter extends BaseAdapter{
	
	private final KJBitmap kjb = new KJBitmap();
	private List<DanceCategory> categoryList;
	
	private LayoutInflater inflter;
	private Context context;
	
	public MainRecommendDanceAdapter(
			Context context, List<DanceCategory> categoryList) {
		this.context = context;
		this.categoryList = categoryList;
		inflter = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return categoryList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflter.inflate(R.layout.item_home_recommend, null);
			holder = new ViewHolder();
			holder.categoryIcon = (ImageView) convertView.findViewById(R.id.recommend_icon_title);
			holder.categoryTitle = (TextView) convertView.findViewById(R.id.recommend_text_title);
			holder.categoryMore = (TextView) convertView.findViewById(R.id.main_btn_cuiling_more);
			holder.videoGridView = (CustomGridView) convertView.findViewById(R.id.video_gridview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DanceCategory data = categoryList.get(position);
		// The category is stored on the button so its click handler reads the category of the row
		// currently bound, not one captured earlier.
		holder.categoryMore.setTag(data);
		final List<Dance> songsList = data.getSongs();
		// With no icon URL the icon is left as it was, so a recycled row keeps the previous
		// category's icon.
		if (data.getCS_CatPic() != null) {
			kjb.display(holder.categoryIcon, data.getCS_CatPic());
		}
		holder.categoryTitle.setText(data.getCS_Name());
		// With no songs, the grid is emptied of the dances of the row it was reused from.
		if (songsList != null && songsList.size() > 0) {
			// A new grid adapter is built on every bind, over the category's own song list.
			holder.videoGridView.setAdapter(new MainCullingDanceAdapter
					(context, songsList, false));
		} else {
			holder.videoGridView.setAdapter(null);
		}

		// The listener is set again on every bind; it looks up the category from the button's tag.
		holder.categoryMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DanceCategory data = (DanceCategory) v.getTag();
				if (data != null) {
					MyOnlineVideoListActivity.startMyOnlineVideoListActivity
											 (context, data.getCS_Name(), data.getCS_ID());
				}
				
			}
		});
		
		// Replaced on every bind so it captures this row's song list; the grid position indexes
		// that same list the child adapter shows.
		holder.videoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// With no network, a toast is shown and no screen opens.
				if (!Tools.isNetWorkAvilable(context)) {
					ToastUtil.show( context, "当前无网络 请检查设置" );
					return;
				}
				if ( songsList != null && songsList.size() > 0) {
					Dance song = songsList.get(position);
					Intent jumpIntent = new Intent(context,
							VideoDetailActivity.class);
					Bundle b = new Bundle();
					b.putString("title", song.getCS_Name());
					b.putSerializable("song", song);
					jumpIntent.putExtras(b);
					// The detail screen is opened through its static helper, which is given only
					// the context and the song.
					VideoDetailActivity.startVideoDetailActivity(context, song);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView categoryIcon;
		TextView categoryTitle;
		TextView categoryMore;
		CustomGridView videoGridView;

	}
}
