/*
 * Shows the songs that match a saved search keyword and opens a song's list page when a row is
 * tapped. Once the activity exists, onActivityCreated reads the keyword from UIConfigManager and
 * reqSongsList posts it as the form field CS_Name through a lazily created Volley queue. The
 * response listener parses the reply and, on a "200" result, fills musicList with Gson. It then
 * sends message 1 to mHandler, whose updateAdapter binds the list to the ListView. onItemClick
 * reads the same musicList, so list positions and row positions stay aligned.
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
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sina.squaredance.R;
import com.sina.squaredance.adapter.DanceMusicSearchAdapter;
import com.sina.squaredance.doman.Songs;
import com.sina.squaredance.ui.activity.SongsListActivity;
import com.sina.squaredance.utils.ToastUtil;
import com.sina.squaredance.utils.Tools;
import com.sina.squaredance.utils.UIConfigManager;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	private DanceMusicSearchAdapter mDanceMusicAdapter;
	/**
	 * Replaced as a whole by each successful reply and read by both updateAdapter and onItemClick;
	 * it stays null until the first "200" reply.
	 */
	private List<Songs> musicList;
	private ListView mListView;
	private String keyWord;
	private RequestQueue mRequestQueue;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_music, container, false);
		
		initView(view);
		
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// This runs after onCreateView, so mListView already exists by the time any reply can
		// reach updateAdapter.
		keyWord = UIConfigManager.getInstanse(getActivity()).getSearchKeyword();
		reqSongsList(getActivity(), keyWord);
	}

	/**
	 * 初始View
	 * 
	 * @param view
	 */
	private void initView(View view) {

		mListView = (ListView) view.findViewById(R.id.music_listView);
		mListView.setOnItemClickListener(this);

	}

	/**
	 * Only what == 1 is handled and other codes are ignored; the no-argument Handler binds to the
	 * Looper of the thread that creates the fragment.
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
		// A null or empty list leaves the current adapter, or none, in place, so a reply with zero
		// songs shows nothing new.
		if (musicList != null && musicList.size() > 0) {

			mDanceMusicAdapter = new DanceMusicSearchAdapter(getActivity(),musicList);
			mListView.setAdapter(mDanceMusicAdapter);

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With no network the tap only shows a toast, and no activity is started.
		if (!Tools.isNetWorkAvilable(getActivity())) {
			ToastUtil.show(getActivity(), "当前无网络 请检查设置");
			return;
		}
		if (musicList != null && musicList.size() > 0) {
				Intent intent = new Intent();
				// The row position indexes musicList directly, which works because the adapter was
				// built from this same list.
				intent.putExtra("id", musicList.get(position).getCS_ID());
				intent.setClass(getActivity().getApplicationContext(),
						SongsListActivity.class);
				startActivity(intent);
			}
		
	}
	
	/**
	 * 获取歌曲列表
	 */
	public void reqSongsList(Context context, String CS_Name) {
		// One RequestQueue serves every call; its worker threads stop in onDestroy.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getActivity());
		}
		StringRequest mStringRequest = new StringRequest(Request.Method.POST,
				"http://api.squaredance.example/index.php/admin/songs/songList", new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						try {
							JSONObject obj = new JSONObject(result);
							// The code is read with getString and compared as text, so only a
							// "200" value counts as success. A missing "result" or "message" key
							// throws JSONException, which skips both the update and the toast.
							String code = obj.getString("result");
							String msg = obj.getString("message");
							if (code
									.equals("200")) {

								JSONArray data = obj.getJSONArray("data");
								Gson gson = new Gson();
								// The TypeToken subclass keeps the generic List<Songs> type so
								// Gson can build Songs elements rather than plain maps.
								Type type = new TypeToken<List<Songs>>() {
								}.getType();
								musicList = gson.fromJson(data.toString(), type);
								// Message 1 makes mHandler run updateAdapter on its next pass.
								mHandler.sendEmptyMessage(1);

							} else {
								// Any other code shows the server's message, and musicList keeps
								// its earlier contents.
								ToastUtil.show(getActivity(), msg);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

						// The raw reply is printed whether parsing succeeded or not.
						System.out.println("请求结果：" + result);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed request is only logged; the list view keeps whatever it showed
						// before.
						System.out.println("请求错误：" + error.toString());
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> hashMap = new HashMap<String, String>();
				// Volley calls getParams when it builds the POST body, so the keyword passed in is
				// sent as a form-encoded CS_Name field.
				hashMap.put("CS_Name", CS_Name);

				return hashMap;
			}
		};
		mRequestQueue.add(mStringRequest); // 一定要把请求加入到队列中去
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
	}

}
