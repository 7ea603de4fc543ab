/*
 * Lists the current user's favourite dance videos in a grid. onCreate reads the user's CS_Name
 * from UIConfigManager. reqDanceVideoList then calls PublicService.getDanceFavList on a worker
 * thread, stores the result in danceList and sends message 1. The handler runs updateAdapter on
 * the main thread, which builds a MainCullingDanceAdapter over that list. Tapping an item opens
 * VideoDetailActivity for the Dance at that position, but only when a network is available.
 */
package com.sina.squaredance.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.sina.squaredance.R;
import com.sina.squaredance.adapter.MainCullingDanceAdapter;
import com.sina.squaredance.doman.Dance;
import com.sina.squaredance.utils.PublicService;
import com.sina.squaredance.utils.ToastUtil;
import com.sina.squaredance.utils.Tools;
import com.sina.squaredance.utils.UIConfigManager;

import java.util.List;

@SuppressLint("NewApi")
public class DanceMyVideoListActivity extends Activity {
	private PublicService ps = PublicService.getInstance();
	private GridView mVideoGridView;
	private MainCullingDanceAdapter mMainCullingAdaper;

	private List<Dance> danceList;// 收藏视频
	/**
	 * Only one request is made here, for page 0 with 20 rows.
	 */
	int page = 0;
	int row = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_my_videolist);
		initView();
		// getUser() is dereferenced without a check, so a user must already be stored in
		// UIConfigManager before this screen opens.
		String CS_Name = UIConfigManager.getInstanse(this).getUser().getCS_Name();
		reqDanceVideoList(this, CS_Name, page, row);
	}

	private void initView() {
		TextView titleTv = (TextView) findViewById(R.id.text_title);
		titleTv.setText("收藏视频");
		mVideoGridView = (GridView) findViewById(R.id.square_gridview);
		mVideoGridView.setOnItemClickListener(mPrerenceListViewOnItemClickListener);

		findViewById(R.id.img_shop_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * A Handler built without a Looper binds to the thread that creates the activity, the main
	 * thread, so updateAdapter can touch the grid.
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
		}
	};

	private void updateAdapter() {
		// A null or empty result leaves the grid without an adapter, so no items show and no item
		// clicks can happen.
		if (danceList != null && danceList.size() > 0) {
			mMainCullingAdaper = new MainCullingDanceAdapter(this, danceList, false);
			mVideoGridView.setAdapter(mMainCullingAdaper);
		}
	}

	private AdapterView.OnItemClickListener mPrerenceListViewOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 查看视频练习
			if (!Tools.isNetWorkAvilable(DanceMyVideoListActivity.this)) {

				// With no network, the tap only shows a toast and nothing opens.
				ToastUtil.show(DanceMyVideoListActivity.this, "当前无网络 请检查设置");
			} else {
				// position indexes danceList directly because the adapter was built from this same
				// list.
				if (danceList != null && danceList.size() > 0) {
					Dance dance = danceList.get(position);
					VideoDetailActivity.startVideoDetailActivity(DanceMyVideoListActivity.this, dance);
				}
			}
		}
	};

	/** 获取视频列表 */
	private void reqDanceVideoList(final Context context, final String CS_Name, final int page, final int row) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// danceList is written on this worker thread and read on the main thread only
				// after message 1 is handled.
				danceList = ps.getDanceFavList(context, CS_Name, page, row);
				mHandler.sendEmptyMessage(1);
			}
		}).start();
	}

}
