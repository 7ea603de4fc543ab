/*
 * Shows nearby users as rows with an avatar, a display name, a distance in metres and an
 * add-friend button. Each getView call inflates a new row from item_my_near_people and fills it
 * from the User at that position. Tapping the button reads and updates that user's isApply flag in
 * the shared list. On a first request it also hands the account name to the activity's query
 * method.
 */
package com.sina.squaredance.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sina.squaredance.R;
import com.sina.squaredance.doman.User;
import com.sina.squaredance.ui.activity.MyNearPeopleActivity;
import com.sina.squaredance.ui.widget.CircleImageView;
import com.sina.squaredance.utils.ToastUtil;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class MyNearPeopleListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflter;
	private List<User> userList;
	private final KJBitmap kjb = new KJBitmap();
	private MyNearPeopleActivity mActivity;

	public MyNearPeopleListAdapter(MyNearPeopleActivity activity,
			Context context, List<User> userList) {
		this.context = context;
		this.mActivity = activity;
		this.userList = userList;
		inflter = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return userList.size();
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
		// 不复用convertView，每次重新创建
		if (true) {
			holder = new ViewHolder();
			view = inflter.inflate(R.layout.item_my_near_people, null);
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

		User temp = userList.get(position);
		String selfnickName = temp.getCS_Nichen();
		String selfName = temp.getCS_Name();
		// The nickname wins when it is set. A null or empty nickname falls back to the account
		// name, so nickname "" with name "abc" shows "abc".
		if (TextUtils.isEmpty(selfnickName)) {
			holder.people_name.setText(selfName);
		} else {
			holder.people_name.setText(selfnickName);
		}

		// Distance is shown as it is, with a metre suffix; for example, 120 becomes "120米".
		holder.people_location.setText(temp.getDistance() + "米");
		String logoUrl = temp.getCS_Logo();
		// Logos that are null or four characters or fewer are not loaded, and the avatar keeps the
		// layout's image.
		if (logoUrl != null && logoUrl.length() > 4) {
			kjb.display(holder.people_logo_iv, logoUrl);
		}
		holder.add_friend_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null or empty list makes the tap do nothing.
				if (userList != null && userList.size() > 0) {
					// Only "0" starts a query with the account name and marks the row applied; any
					// other value, including unexpected ones, shows the already-applied toast. A
					// null isApply throws here.
					if (userList.get(position).getIsApply().equals("0")) {
						String account = userList.get(position).getCS_Name();
						mActivity.query(account);
						// The flag is stored on the User in the shared list, so a second tap on
						// the same row takes the toast branch even after the row is rebuilt.
						userList.get(position).setIsApply("1");
					} else {
						ToastUtil.show(context, "您已经申请过了");
						// Setting "1" here turns any value other than "0" into "1", so every later
						// tap sees the same state.
						userList.get(position).setIsApply("1");
					}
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
