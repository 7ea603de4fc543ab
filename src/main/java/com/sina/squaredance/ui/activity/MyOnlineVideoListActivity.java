/*
 * Shows a grid of dance videos for one topic id. startMyOnlineVideoListActivity passes a keyword,
 * used as the title, and the id. initView reads both and sends a Volley POST with the id, page and
 * row count. The JSON reply is parsed with Gson into danceList. Message 1 then makes updateAdapter
 * show either the grid or the no-data view. Tapping a cell checks the network and opens that
 * dance's detail screen. onDestroy stops the request queue.
 */
package com.sina.squaredance.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import com.sina.squaredance.adapter.MainCullingDanceAdapter;
import com.sina.squaredance.doman.Dance;
import com.sina.squaredance.utils.ToastUtil;
import com.sina.squaredance.utils.Tools;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOnlineVideoListActivity extends Activity {
	private ImageView myerwei;
	static String filePath = null;
	private MainCullingDanceAdapter mMainCullingAdaper;
	private GridView mVideoGridView;
	private LinearLayout backbutton;
	private List<Dance> danceList;
	private RequestQueue mRequestQueue;
	/**
	 * Nothing here changes page or row, so each request asks for page 0 with 20 rows.
	 */
	private int page = 0;
	private int row = 20;
	private String keyWord;
	private String cs_id;
	private LinearLayout loading_layout, layout_nodata;
	private ProgressBar loadProgressBar;

	public static void startMyOnlineVideoListActivity(Context context,
			String keywold, String cs_id) {
		Intent jumpIntent = new Intent(context,
				MyOnlineVideoListActivity.class);
		// The extra keys "keywold" and "id" must match what initView reads back.
		jumpIntent.putExtra("keywold", keywold);
		jumpIntent.putExtra("id", cs_id);
		context.startActivity(jumpIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_myvideolist);
		initView();

	}

	private void initView() {

		loading_layout = (LinearLayout) findViewById(R.id.layout_loading);
		layout_nodata = (LinearLayout) findViewById(R.id.layout_nodata);
		loadProgressBar = (ProgressBar) findViewById(R.id.loadProgressBar);
		TextView textView = (TextView) findViewById(R.id.head_center_title);
		Intent intent = getIntent();

		if (intent != null) {
			keyWord = intent.getStringExtra("keywold");
			cs_id = intent.getStringExtra("id");
			// The request is sent before the grid is looked up. This works because Volley delivers
			// its response on the main thread, which cannot happen until onCreate has returned.
			reqDanceVideoList(this, cs_id);
			textView.setText(keyWord);
		}

		backbutton = (LinearLayout) findViewById(R.id.back);
		mVideoGridView = (GridView) findViewById(R.id.main_list_moving_dance);
		mVideoGridView.setOnItemClickListener(mPrerenceListViewOnItemClickListener);
		backbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	/**
	 * With data, the whole loading layout is hidden. Without data, the same layout stays visible,
	 * its spinner is hidden and the no-data view is shown in its place.
	 */
	private void isHaveData(boolean haveData) {
		if (haveData) {
			loading_layout.setVisibility(View.GONE);
		} else {
			loading_layout.setVisibility(View.VISIBLE);
			loadProgressBar.setVisibility(View.GONE);
			layout_nodata.setVisibility(View.VISIBLE);
		}
	}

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

	private void updateAdapter() {
		// A null list, left by an error or a bad reply, and an empty "data" array both go to the
		// no-data branch.
		if (danceList != null && danceList.size() > 0) {
			isHaveData(true);

			mVideoGridView.setVisibility(View.VISIBLE);
			mMainCullingAdaper = new MainCullingDanceAdapter(this, danceList,
					true);
			mVideoGridView.setAdapter(mMainCullingAdaper);
		} else {
			mVideoGridView.setVisibility(View.GONE);
			isHaveData(false);
		}
	}

	private AdapterView.OnItemClickListener mPrerenceListViewOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (!Tools.isNetWorkAvilable(MyOnlineVideoListActivity.this)) {
				ToastUtil.show(MyOnlineVideoListActivity.this, "当前无网络 请检查设置");
			} else {
				// position indexes danceList directly because the adapter was built from that same
				// list.
				Dance song = danceList.get(position);
				VideoDetailActivity.startVideoDetailActivity(
						MyOnlineVideoListActivity.this, song);
			}
		}
	};

	private void reqDanceVideoList(Context context, final String CS_ID) {
		// 创建一个请求队列，将String请求添加到队列中；它随界面销毁而停止
		mRequestQueue = Volley.newRequestQueue(this);

		StringRequest mStringRequest = new StringRequest(Request.Method.POST,
				"http://api.squaredance.example/index.php/admin/dance/TopicDanceList", new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						try {
							JSONObject obj = new JSONObject(result);
							// A missing "result" or "message" key throws JSONException, which
							// lands in the catch below.
							String code = obj.getString("result");
							String msg = obj.getString("message");
							// The server's "result" field is compared as a string; anything other
							// than "200" shows its "message" in a toast and the no-data view.
							if (code.equals("200")) {
								JSONArray data = obj.getJSONArray("data");
								Gson gson = new Gson();
								// The anonymous TypeToken subclass keeps the List<Dance> element
								// type, so Gson builds Dance objects rather than generic maps.
								Type type = new TypeToken<List<Dance>>() {
								}.getType();
								danceList = gson.fromJson(data.toString(), type);
								mHandler.sendEmptyMessage(1);
							} else {
								ToastUtil.show(MyOnlineVideoListActivity.this,
										msg);
								// Message 1 is still sent after the toast so updateAdapter can
								// leave the loading state.
								mHandler.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							// Malformed JSON is logged and ends the loading as no data.
							e.printStackTrace();
							mHandler.sendEmptyMessage(1);
						}

						// The raw reply is printed after handling, whether parsing worked or
						// failed.
						System.out.println("请求结果：" + result);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error ends the loading with the no-data view.
						System.out.println("请求错误：" + error.toString());
						mHandler.sendEmptyMessage(1);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("CS_ID", CS_ID);
				hashMap.put("page", String.valueOf(page));
				hashMap.put("row", String.valueOf(row));
				return hashMap;
			}
		};
		mRequestQueue.add(mStringRequest);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The queue exists only if reqDanceVideoList ran, which happens only when an intent was
		// present.
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
	}
}
