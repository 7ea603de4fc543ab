/*
 * Shows the song categories in a list, with a panel that covers the loading, empty and offline
 * states. If the network is up when the activity is created, volleyPost sends an empty JSON POST.
 * A reply with result 200 fills categoryList through Gson. Success, parse failure and request
 * error all send message 1 to mHandler. updateAdapter then either hides the panel and binds the
 * list or calls isHaveData(false) to show the no-data view. The search bar opens
 * DanceMusicSearchActivity, and a category row opens SongsListActivity with the category's CS_ID.
 */
package com.sina.squaredance.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sina.squaredance.R;
import com.sina.squaredance.adapter.SongsCategoryAdapter;
import com.sina.squaredance.doman.Category;
import com.sina.squaredance.ui.activity.DanceMusicSearchActivity;
import com.sina.squaredance.ui.activity.SongsListActivity;
import com.sina.squaredance.utils.ToastUtil;
import com.sina.squaredance.utils.Tools;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongsCategoryFragment extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private SongsCategoryAdapter mSongsCategoryAdapter;
	private List<Category> categoryList;
	private ListView mListView;
	private RequestQueue mRequestQueue;
	private JsonObjectRequest mJsonObjectRequest;
	/**
	 * These views form the loading/no-data panel and are switched only by isHaveData.
	 */
	private LinearLayout search;
	private LinearLayout loading_layout;
	private LinearLayout layout_nodata;
	private ProgressBar loadProgressBar;
	private TextView tv_hint;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =  inflater.inflate(R.layout.fragment_songs_category, container,
				false);
		initView(view);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without a network no request is sent and the panel goes straight to the no-connection
		// hint.
		if (Tools.isNetWorkAvilable(getActivity())) {
			volleyPost(getActivity());
		} else {
			ToastUtil.show(getActivity(), "当前无网络 请检查设置");
			isHaveData(false);
		}
	}
	/**
	 * 初始View
	 * 
	 * @param view
	 */
	private void initView(View view) {
		loading_layout = (LinearLayout) view.findViewById(R.id.layout_loading);
		layout_nodata = (LinearLayout) view.findViewById(R.id.layout_nodata);
		loadProgressBar = (ProgressBar) view
				.findViewById(R.id.loadProgressBar);
		tv_hint = (TextView) view.findViewById(R.id.tv_hint);
		mListView = (ListView) view.findViewById(R.id.dance_music_listView);
		search = (LinearLayout) view.findViewById(R.id.search);
		search.setOnClickListener(this);
		mListView.setOnItemClickListener(this);

	}

	/**
	 * Only what == 1 is handled, and it always leads to updateAdapter, which settles the panel's
	 * final state.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				updateAdapter();
				break;

			}
		};
	};

	private void updateAdapter() {
		// A reply can arrive after the fragment has left its activity; getActivity() is then null
		// and the update is skipped.
		if(getActivity()!=null){
			// A null list (request failed or result not 200) or an empty one such as data [] both
			// end in isHaveData(false).
			if (categoryList != null && categoryList.size() > 0) {
				isHaveData(true);
				mSongsCategoryAdapter = new SongsCategoryAdapter(getActivity(),
						categoryList);
				mListView.setAdapter(mSongsCategoryAdapter);
			} else {
				isHaveData(false);
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		// The network check also blocks opening the search screen.
		if (!Tools.isNetWorkAvilable(getActivity())) {
			ToastUtil.show(getActivity(), "当前无网络 请检查设置");
			return;
		}
		switch (v.getId()) {
		// The search bar is the only view that registers this listener; any other id falls to
		// default and does nothing.
		case R.id.search:
			startActivity(new Intent(getActivity(),
					DanceMusicSearchActivity.class));
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!Tools.isNetWorkAvilable(getActivity())) {
			ToastUtil.show(getActivity(), "当前无网络 请检查设置");
			return;
		}
		if (categoryList != null && categoryList.size() > 0) {
				Intent intent = new Intent();
				intent.putExtra("id", categoryList.get(position).getCS_ID());
				// Unlike MusicFragment, which sends only "id", this adds page=true when it opens
				// SongsListActivity.
				intent.putExtra("page", true);
				intent.setClass(getActivity().getApplicationContext(),
						SongsListActivity.class);
				startActivity(intent);
			}
				
	}
	
	/**
	 * 获取歌曲类别
	 * 
	 * @param context
	 */
	private void volleyPost(Context context) {
		// A new queue is made per call; volleyPost is only called from onActivityCreated, so one
		// queue exists per fragment.
		mRequestQueue = Volley.newRequestQueue(context);
		// The request body is an empty JSON object; the endpoint gets no parameters.
		JSONObject obj = new JSONObject();
		mJsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
				"http://api.squaredance.example/index.php/admin/songs/category", obj,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// Here the code is compared as an int, for example 200 == 200, rather
							// than as the string used in MusicFragment.
							int result = response.getInt("result");
							if (result == 200) {
								JSONArray data = response.getJSONArray("data");
								Gson gson = new Gson();
								Type type = new TypeToken<List<Category>>() {
								}.getType();
								categoryList = gson
										.fromJson(data.toString(), type);

							}
						} catch (JSONException e) {
							// A parse failure still falls through to the message below, so the
							// loading panel is replaced with the no-data view.
							e.printStackTrace();
						}
						// This is sent after every reply, whatever its result, so the panel never
						// stays in the loading state after a response.
						mHandler.sendEmptyMessage(1);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed request ends the loading state like an empty reply.
						mHandler.sendEmptyMessage(1);
					}
				});
		mRequestQueue.add(mJsonObjectRequest);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mRequestQueue != null) {
			// Stopping the queue stops its dispatchers, so no reply reaches mHandler once the
			// fragment is destroyed.
			mRequestQueue.stop();
		}
	}
	/**
	 * 是否包含数据 隐藏控件
	 * 
	 * @param isHaveData
	 */
	private void isHaveData(boolean isHaveData) {
		// true hides the whole panel. false keeps it visible but hides the progress bar and shows
		// the no-data view.
		if (isHaveData) {
			loading_layout.setVisibility(View.GONE);
		} else {
			loading_layout.setVisibility(View.VISIBLE);
			loadProgressBar.setVisibility(View.GONE);
			layout_nodata.setVisibility(View.VISIBLE);
			// The hint depends on the network at the moment of the call. A failed request while
			// online shows "暂时没有数据" (no data for now); offline shows "没有连接网络" (no network
			// connection).
			if (Tools.isNetWorkAvilable(getActivity())) {
				tv_hint.setText("暂时没有数据");
			} else {
				tv_hint.setText("没有连接网络");
			}
		}
	}
}
