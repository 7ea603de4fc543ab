/*
 * Shows nearby groups as list rows with a logo, a name, a distance in metres and a join button.
 * Each getView call inflates a new row from item_my_near_group and fills it from the GroupNear at
 * that position. The join button opens the team join screen through the activity passed in. The
 * adapter keeps the caller's list reference, so it reads whatever that list holds at bind time and
 * at click time.
 */
package com.sina.squaredance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sina.squaredance.R;
import com.sina.squaredance.doman.GroupNear;
import com.sina.squaredance.team.activity.AdvancedTeamJoinActivity;
import com.sina.squaredance.ui.activity.MyNearGroupActivity;
import com.sina.squaredance.ui.widget.CircleImageView;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class MyNearGroupAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflter;
	private List<GroupNear> groupList;
	/**
	 * One image loader is shared by all rows of this adapter.
	 */
	private final KJBitmap kjb = new KJBitmap();
	private MyNearGroupActivity mActivity;

	public MyNearGroupAdapter(MyNearGroupActivity activity, Context context,
			List<GroupNear> groupList) {
		this.context = context;
		this.mActivity = activity;
		this.groupList = groupList;
		inflter = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Reads the list size directly, so a null list throws here.
		return groupList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the GroupNear, so callers must index groupList themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// 不复用convertView，每次重新创建
		if (true) {
			holder = new ViewHolder();
			view = inflter.inflate(R.layout.item_my_near_group, null);
			holder.people_logo_iv = (CircleImageView) view
					.findViewById(R.id.people_logo_iv);
			holder.people_name = (TextView) view
					.findViewById(R.id.people_name);
			holder.people_location = (TextView) view
					.findViewById(R.id.people_location);
			holder.add_friend_text = (TextView) view
					.findViewById(R.id.add_friend_text);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		GroupNear temp = groupList.get(position);
		holder.people_name.setText(temp.getCS_Name());
		// The distance is printed as it is, with a metre suffix; for example, 350 gives "350米".
		holder.people_location.setText(temp.getDistance() + "米");
		String logoUrl = temp.getCS_Logo();
		// A null logo, or one of four characters or fewer, is not loaded, so the avatar keeps
		// whatever the freshly inflated layout shows.
		if (logoUrl != null && logoUrl.length() > 4) {
			kjb.display(holder.people_logo_iv, logoUrl);
		}
		// The click looks the group up again by the captured position and passes its tid, with the
		// activity as the starting context.
		holder.add_friend_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (groupList != null && groupList.size() > 0) {
					String tid = groupList.get(position).getCS_Tid();
					AdvancedTeamJoinActivity.start(mActivity, tid);
				}
			}
		});
		return view;
	}

	class ViewHolder {
		private CircleImageView people_logo_iv;
		private TextView people_name, people_location, add_friend_text;
	}

}
