/*
 * Loads dance videos matching the saved search keyword into a grid and opens a video's detail page
 * on tap. onActivityCreated gets PublicService and the keyword, then reqDanceVideoList fetches
 * page 0 with 20 rows on a worker thread. It then sends message 1 so that mHandler builds the
 * adapter on the main thread.
 */
package com.sina.squaredance.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.sina.squaredance.R;
import com.sina.squaredance.adapter.MainCullingDanceAdapter;
import com.sina.squaredance.doman.Dance;
import com.sina.squaredance.ui.activity.VideoDetailActivity;
import com.sina.squaredance.utils.PublicService;
import com.sina.squaredance.utils.ToastUtil;
import com.sina.squaredance.utils.Tools;
import com.sina.squaredance.utils.UIConfigManager;

import java.util.List;

public class VideoFragment extends Fragment {

	private GridView mVideoGridView;
	private MainCullingDanceAdapter mMainCullingAdaper;

	private String keyWord;
	private List<Dance> danceList;
	private PublicService ps;
	/**
	 * Passed unchanged to the single request, which asks for page 0 with 20 rows.
	 */
	int page = 0;
	int row = 20;
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				updateAdapter();
				break;
			}
		};
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// ps must be set before the request thread starts, because the thread calls it.
		ps = PublicService.getInstance();
		keyWord = UIConfigManager.getInstanse(getActivity()).getSearchKeyword();
		reqDanceVideoList(getActivity(), keyWord, page, row);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_home_moving, container,
				false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		mVideoGridView = (GridView) view.findViewById(R.id.square_gridview);
		mVideoGridView.setOnItemClickListener(mPrerenceListViewOnItemClickListener);
	}

	/**
	 * Builds a fresh adapter each time. A null or empty list leaves the grid without an adapter.
	 */
	private void updateAdapter() {
		if (danceList != null && danceList.size() > 0) {
			mMainCullingAdaper = new MainCullingDanceAdapter(getActivity(),
					danceList, false);
			mVideoGridView.setAdapter(mMainCullingAdaper);
		}
	}

	private void reqDanceVideoList(final Context context,
			final String CS_Name, final int page, final int row) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				// danceList is assigned on the worker thread and read by updateAdapter after
				// message 1.
				danceList = ps.getDanceList(context, CS_Name, page, row);
				mHandler.sendEmptyMessage(1);
			}
		}).start();

	}

	private AdapterView.OnItemClickListener mPrerenceListViewOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Offline taps only show a toast. Otherwise the tapped grid position indexes danceList
			// directly, the same list the adapter was built from.
			if (!Tools.isNetWorkAvilable(getActivity())) {
				ToastUtil.show(getActivity(), "当前无网络 请检查设置");
			} else {
				if(danceList != null && danceList.size() > 0){
					Dance dance = danceList.get(position);
					VideoDetailActivity.startVideoDetailActivity(getActivity(), dance);
				}
			}
		}
	};
}
