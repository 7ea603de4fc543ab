/*
 * Shows song categories as rows with a picture and up to three numbered song lines. Each line
 * gives the song name and, in a lighter colour, the singer. Rows are recycled through the
 * ViewHolder kept in the view tag, so every field is reset or overwritten on each bind to avoid
 * showing data left from another category.
 */
package com.sina.squaredance.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.squaredance.R;
import com.sina.squaredance.doman.Category;
import com.sina.squaredance.doman.Songs;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class SongsCategoryAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflter;
	private List<Category> categoryList;
	private final KJBitmap kjb = new KJBitmap();

	public SongsCategoryAdapter(Context context, List<Category> categoryList) {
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflter.inflate(R.layout.item_dance_music, null);
			holder.logo = (ImageView) view.findViewById(R.id.music_logo_iv);
			holder.musicOne = (TextView) view.findViewById(R.id.music_one_text);
			holder.musicTwo = (TextView) view.findViewById(R.id.music_two_text);
			holder.musicThree = (TextView) view
					.findViewById(R.id.music_three_text);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		Category temp = categoryList.get(position);
		List<Songs> songsList = temp.getSongs();
		// The text views are emptied first, so with fewer than three songs, or none, the unused
		// ones keep no text from the row this view last showed.
		holder.musicOne.setText("");
		holder.musicTwo.setText("");
		holder.musicThree.setText("");
		if (songsList != null && songsList.size() > 0) {
			// The loop walks every song, but only indexes 0 to 2 have a case. A category with five
			// songs fills the three lines with its first three songs and ignores the rest.
			for (int i = 0; i < songsList.size(); i++) {
				Songs songs = songsList.get(i);
				switch (i) {
				case 0:
					// The first span holds the rank and name in a darker colour, and the second
					// holds "-" and the singer in a lighter one; name "A" with singer "B" reads "1
					// A-B".
					holder.musicOne.setText(Html
							.fromHtml("<font size=\"3\" color=\"#545454\">"
									+ 1 + " " + songs.getCS_Name()
									+ "</font><font size=\"3\" color=\"#888888\">"
									+ "-" + songs.getCS_SingerName()
									+ "</font>"));
					break;
				case 1:
					holder.musicTwo.setText(Html
							.fromHtml("<font size=\"3\" color=\"#545454\">"
									+ 2 + " " + songs.getCS_Name()
									+ "</font><font size=\"3\" color=\"#888888\">"
									+ "-" + songs.getCS_SingerName()
									+ "</font>"));
					break;
				case 2:
					holder.musicThree.setText(Html
							.fromHtml("<font size=\"3\" color=\"#545454\">"
									+ 3 + " " + songs.getCS_Name()
									+ "</font><font size=\"3\" color=\"#888888\">"
									+ "-" + songs.getCS_SingerName()
									+ "</font>"));
					break;
				}
			}
		}
		String logoUrl = temp.getCS_Pic();
		// Pictures of four characters or fewer are skipped and the row shows the default image.
		if (logoUrl != null && logoUrl.length() > 4) {
			kjb.display(holder.logo, logoUrl);
		} else {
			// Setting the default is needed because the view may be recycled; without it the row
			// would keep the previous category's picture.
			holder.logo.setImageResource(R.drawable.pictures_no);
		}
		return view;
	}

	class ViewHolder {
		private ImageView logo;
		private TextView musicOne, musicTwo, musicThree;
	}

}
