/*
 * Shows people near the user and can open one person's profile. The list is built the same way as
 * the nearby-groups screen: stored location, city and user name are sent to PublicService on a
 * worker thread, and message 1 to the main-thread Handler then binds the results. query(account)
 * separately fetches an account's info through NimUserInfoCache while a progress dialog is shown,
 * then reports the error or opens the profile screen.
 */
package com.sina.squaredance.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.sina.squaredance.R;
import com.sina.squaredance.adapter.MyNearPeopleListAdapter;
import com.sina.squaredance.contact.activity.UserProfileActivity;
import com.sina.squaredance.doman.User;
import com.sina.squaredance.utils.PublicService;
import com.sina.squaredance.utils.UIConfigManager;

import java.util.List;

/**
 * 附近的人
 */
@SuppressLint("NewApi")
public class MyNearPeopleActivity extends FragmentActivity {

	private PublicService ps = PublicService.getInstance();
	private ListView pull_refresh_list;
	private List<User> userList;
	private MyNearPeopleListAdapter mPeopleAdaper;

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
	 * The name stays null when no user is stored, and that null is sent with the request.
	 */
	String CS_Name = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_my_near_people);
		initUi();
		initNearPeopleList();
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
		// When there are no results, no adapter is set and the list stays empty.
		if (userList != null && userList.size() > 0) {
			mPeopleAdaper = new MyNearPeopleListAdapter(this,
					getApplicationContext(), userList);
			pull_refresh_list.setAdapter(mPeopleAdaper);

		}
	}

	// 附近的人
	private void initNearPeopleList() {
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
				// userList is assigned before message 1 is sent, so updateAdapter on the main
				// thread sees the new value.
				userList = ps.getMyNearPeopleList(MyNearPeopleActivity.this,
						CS_Location, CS_City, CS_Name);
				mHandler.sendEmptyMessage(1);
			}

		}).start();
	}

	/**
	 * A non-cancelable progress dialog covers the screen until one of the three callbacks
	 * dismisses it, and every callback dismisses it first.
	 */
	public void query(final String account) {
		System.out.println("好友 friend Id="+account);
		DialogMaker.showProgressDialog(this, null, false);
		NimUserInfoCache.getInstance().getUserInfoFromRemote(account,
				new RequestCallback<NimUserInfo>() {

					@Override
					public void onException(Throwable exception) {
						DialogMaker.dismissProgressDialog();
					}

					@Override
					public void onFailed(int code) {
						DialogMaker.dismissProgressDialog();
						// Code 408 gets the localized "network not available" text, and any other
						// failure code is shown raw in the toast.
						if (code == 408) {
							Toast.makeText(MyNearPeopleActivity.this,
									R.string.network_is_not_available,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(MyNearPeopleActivity.this, "on failed:" + code,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onSuccess(NimUserInfo user) {
						DialogMaker.dismissProgressDialog();
						// A successful call that returns no user shows a one-button "user does not
						// exist" alert instead of opening a profile.
						if (user == null) {
							EasyAlertDialogHelper
									.showOneButtonDiolag(
											MyNearPeopleActivity.this,
											R.string.user_not_exsit,
											R.string.user_tips, R.string.ok,
											false, null);
						} else {
							UserProfileActivity.start(MyNearPeopleActivity.this, account);
						}
					}
				});

	}

}
