/*
 * Shows groups near the user. onCreate reads the stored location, city and user name from
 * UIConfigManager. It then calls PublicService.getMyNearGroup on a new thread. When that call
 * returns, the thread sends message 1 to a Handler on the main thread, and the Handler binds the
 * result to the list.
 */
package com.sina.squaredance.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.sina.squaredance.R;
import com.sina.squaredance.adapter.MyNearGroupAdapter;
import com.sina.squaredance.doman.GroupNear;
import com.sina.squaredance.doman.User;
import com.sina.squaredance.utils.PublicService;
import com.sina.squaredance.utils.UIConfigManager;

import java.util.List;

/**
 * 附近群组
 */
@SuppressLint("NewApi")
public class MyNearGroupActivity extends FragmentActivity {

	private PublicService ps = PublicService.getInstance();
	private ListView pull_refresh_list;
	private List<GroupNear> groupList;
	private MyNearGroupAdapter mGroupAdaper;

	/**
	 * This Handler is built while the activity is being constructed on the main thread, so
	 * handleMessage runs there and may touch views.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				updateAdapter();
				break;

			default:

				break;
			}

		};
	};
	/**
	 * The name stays null when no user is stored, and null is then passed to the request as is.
	 */
	String CS_Name = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_my_near_group);
		initUi();
		initNearGroupList();
	}

	private void initUi() {
		pull_refresh_list = (ListView) findViewById(R.id.pull_refresh_list);

		findViewById(R.id.img_shop_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	private void updateAdapter() {
		// A null or empty result leaves the list with no adapter, and no message tells the user.
		if (groupList != null && groupList.size() > 0) {
			mGroupAdaper = new MyNearGroupAdapter(this,
					getApplicationContext(), groupList);
			pull_refresh_list.setAdapter(mGroupAdaper);

		}
	}

	// 附近群组
	private void initNearGroupList() {
		final String CS_Location, CS_City;
		UIConfigManager cfg = UIConfigManager.getInstanse(this);
		CS_Location = cfg.getLocationLotAndLat();
		CS_City = cfg.getLocationCity();

		User user = UIConfigManager.getInstanse(this).getUser();
		if (user != null) {
			CS_Name = user.getCS_Name();
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				// groupList is written on the worker thread. The main thread reads it only after
				// message 1 arrives, and that message is sent after the assignment.
				groupList = ps.getMyNearGroup(MyNearGroupActivity.this, CS_Location, CS_City, CS_Name);
				mHandler.sendEmptyMessage(1);
			}

		}).start();
	}

}
