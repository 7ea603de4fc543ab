/*
 * Shows a ranked song list where each row has a rank badge, a title, a singer and an action bar
 * with play, collect and download; only one row's bar is open at a time. Row state comes from each
 * Songs item: selectFlag for the open bar, isfav for the collect icon and isPlaying for the play
 * button. Tapping a row header rewrites the selectFlag of every item and refreshes the list. Play,
 * collect and download pass the row position to the activity set through setSongsListActivity, and
 * collect and download first require a logged-in user.
 */
package com.sina.squaredance.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.squaredance.R;
import com.sina.squaredance.doman.Songs;
import com.sina.squaredance.ui.activity.Login;
import com.sina.squaredance.ui.activity.SongsListActivity;
import com.sina.squaredance.utils.UIConfigManager;

import java.util.List;

public class SongsListAdapter extends BaseAdapter {

	/**
	 * Used for the inflater, the login check and starting the login screen.
	 */
	private SongsListActivity context;
	private LayoutInflater inflter;
	private List<Songs> songsList;
	private SongsListActivity songsListActivity;

	public SongsListAdapter(SongsListActivity context, List<Songs> songsList) {
		this.context = context;
		this.songsList = songsList;
		inflter = LayoutInflater.from(context);
	}

	/**
	 * Play, collect and download clicks call through this reference, so it has to be set before
	 * those buttons are tapped; the constructor does not set it.
	 */
	public void setSongsListActivity(SongsListActivity songsListActivity) {
		this.songsListActivity = songsListActivity;
	}

	@Override
	public int getCount() {
		return songsList.size();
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
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflter.inflate(R.layout.item_songs_list, null);
			holder.top_layout = (RelativeLayout) view
					.findViewById(R.id.top_layout);
			holder.arrow_right = (ImageView) view.findViewById(R.id.arrow_right);
			holder.play_img = (ImageView) view.findViewById(R.id.play_img);
			holder.collect_img = (ImageView) view.findViewById(R.id.collect_img);
			holder.music_num = (TextView) view.findViewById(R.id.music_num);
			holder.music_title = (TextView) view.findViewById(R.id.music_title);
			holder.music_author = (TextView) view.findViewById(R.id.music_author);
			holder.play_text = (TextView) view.findViewById(R.id.play_text);
			holder.bottom_layout = (LinearLayout) view.findViewById(R.id.bottom_layout);
			holder.play_layout = (LinearLayout) view.findViewById(R.id.play_layout);
			holder.collect_layout = (LinearLayout) view.findViewById(R.id.collect_layout);
			holder.download_layout = (LinearLayout) view.findViewById(R.id.download_layout);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		Songs temp = songsList.get(position);
		// Ranks are one-based, so position 0 shows "1".
		holder.music_num.setText(position + 1 + "");
		holder.music_title.setText(temp.getCS_Name());
		holder.music_author.setText(temp.getCS_SingerName());
		
		String selectFlag = temp.getSelectFlag();
		int isFav = temp.getIsfav();//1代表已收藏
		// The first three ranks each get their own badge background, and every later row shares
		// the fourth. Because views are recycled, the default case is needed to replace a
		// top-three badge.
		switch (position) {
		case 0:
			holder.music_num.setBackgroundResource(R.drawable.music_position_0);
			break;
		case 1:
			holder.music_num.setBackgroundResource(R.drawable.music_position_1);
			break;
		case 2:
			holder.music_num.setBackgroundResource(R.drawable.music_position_2);
			break;
		default:
			holder.music_num.setBackgroundResource(R.drawable.music_position_3);
			break;
		}
		
		// A value of "1" opens the bar and swaps the arrow; any other value closes it. A null flag
		// throws here.
		if(selectFlag.equals("1")){
			holder.bottom_layout.setVisibility(View.VISIBLE);
			holder.arrow_right.setImageResource(R.drawable.home_more);
		}else{
			holder.bottom_layout.setVisibility(View.GONE);
			holder.arrow_right.setImageResource(R.drawable.arrow_right);
		}
		// Only 1 marks the song as collected; any other value shows the default icon.
		if(isFav==1){
			holder.collect_img.setImageResource(R.drawable.music_shoucang);
		}else{
			holder.collect_img.setImageResource(R.drawable.music_shoucang_def);
		}
		if (temp.isPlaying()) {
			holder.play_img.setImageResource(R.drawable.music_zanting);
			holder.play_text.setText("暂停");
		} else {
			holder.play_img.setImageResource(R.drawable.music_bofang_def);
			holder.play_text.setText("播放");
		}
		
		holder.top_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tapped row toggles between "1" and "0", and every other row is set to "0",
				// so at most one bar is open. With row 2 open, tapping row 4 closes 2 and opens 4;
				// tapping 4 again closes it too.
				if (songsList != null && songsList.size() > 0) {
					for (int i = 0; i < songsList.size(); i++) {
						if (i == position) {
							if (songsList.get(position).getSelectFlag()
									.equals("1")) {
								songsList.get(position).setSelectFlag("0");
							} else {
								songsList.get(position).setSelectFlag("1");
							}
						} else {
							songsList.get(i).setSelectFlag("0");
						}
						notifyDataSetChanged();
					}
				}
			}
		});
		
		holder.play_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The activity receives the list position and does the playing; this adapter never
				// changes isPlaying itself.
				songsListActivity.startPlayOpen(position);
			}
		});
		
		holder.collect_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean isLogin = UIConfigManager.getInstanse(context)
						.getLoginStatus();
				// A logged-out user is sent to the login screen with the value 3 instead of adding
				// the favourite.
				if (isLogin) {
					songsListActivity.songFavAdd(position);
				}else{
					Login.startLoginActivity(context, 3);
				}
			}
		});
		
		holder.download_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean isLogin = UIConfigManager.getInstanse(context)
						.getLoginStatus();
				// The same login gate as collect: logged-out users go to the login screen with 3,
				// and no download starts.
				if (isLogin) {
					songsListActivity.startDownloadFile(position);
				}else{
					Login.startLoginActivity(context, 3);
				}
			}
		});
		
		return view;
	}

	class ViewHolder {
		private RelativeLayout top_layout;
		private ImageView arrow_right,play_img,collect_img;
		private TextView music_num,music_title,music_author,play_text;
		private LinearLayout play_layout,collect_layout,download_layout,bottom_layout;
	}

}
