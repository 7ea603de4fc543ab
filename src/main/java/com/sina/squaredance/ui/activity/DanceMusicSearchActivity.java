/*
 * Shows a music search screen where the user either types a keyword or taps a hot-search tag. Both
 * paths open DanceMusicSearchResultActivity with the keyword under the "keyword" extra. On
 * creation, reqHotSearch posts an empty JSON body through Volley. When "result" is 200, the
 * response listener parses the "data" array into Hotsearch objects with Gson. It then sends
 * message 1 to mHandler, whose handler calls initData to turn each Hotsearch name into a Tag for
 * the TagListView. hotList is written by the listener and read by initData.
 */
package com.sina.squaredance.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sina.squaredance.R;
import com.sina.squaredance.doman.Hotsearch;
import com.sina.squaredance.ui.widget.tag.Tag;
import com.sina.squaredance.ui.widget.tag.TagListView;
import com.sina.squaredance.ui.widget.tag.TagView;
import com.sina.squaredance.utils.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DanceMusicSearchActivity extends Activity implements View.OnClickListener, TagListView.OnTagClickListener {
	private TagListView mTagListView;

	private LinearLayout confirm_layout;
	private LinearLayout back;
	private EditText search_edit;
	private List<Hotsearch> hotList; // 大家都在搜
	private RequestQueue mRequestQueue;

	/**
	 * Holds one Tag per Hotsearch name; initData appends to it and hands the whole list to
	 * mTagListView.
	 */
	private final List<Tag> mTags = new ArrayList<Tag>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dance_music_search);
		initView();
		// The request starts only after initView, because its response path ends in initData,
		// which needs mTagListView to be found already.
		reqHotSearch(getApplicationContext());
	}

	private void initView() {
		mTagListView = (TagListView) findViewById(R.id.tagview);
		back = (LinearLayout) findViewById(R.id.back);
		confirm_layout = (LinearLayout) findViewById(R.id.confirm_layout);
		search_edit = (EditText) findViewById(R.id.search_edit);

		back.setOnClickListener(this);
		confirm_layout.setOnClickListener(this);

		mTagListView.setOnTagClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.confirm_layout:
			submit();
			break;
		default:
			break;
		}
	}

	// 设置标签
	private void initData() {
		// hotList stays null when the response had no 200 result or parsing threw; an empty or
		// null list leaves the tag view as it is. Three Hotsearch entries give three Tags.
		if (hotList != null && hotList.size() > 0) {
			for (int i = 0; i < hotList.size(); i++) {
				String keyWord = hotList.get(i).getCS_Name();
				mTags.add(new Tag(keyWord));
			}
			mTagListView.setTags(mTags);
		}
	}

	// 提交搜索
	private void submit() {
		String keyWord = search_edit.getText().toString();
		// TextUtils.isEmpty is true only for null or ""; a keyword of spaces such as " " is not
		// empty and is still searched.
		if (!TextUtils.isEmpty(keyWord)) {
			startSearchResultActivity(keyWord);
		} else {
			ToastUtil.show(getApplicationContext(), "关键字不能为空 请重新输入");
		}
	}

	private void startSearchResultActivity(String keyWord) {
		Intent intent = new Intent();
		// The key "keyword" must match the key DanceMusicSearchResultActivity reads with
		// bundle.getString.
		intent.putExtra("keyword", keyWord);
		intent.setClass(DanceMusicSearchActivity.this, DanceMusicSearchResultActivity.class);
		startActivity(intent);
	}

	/**
	 * Message 1 arrives after any successful HTTP response, even when "result" is not 200 or a
	 * JSONException was caught, so initData has to guard against a null hotList.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				initData();
				break;
			default:
				break;
			}
		}
	};

	private void reqHotSearch(Context context) {
		// A new queue is created for this request and is stopped in onDestroy.
		mRequestQueue = Volley.newRequestQueue(context);
		JSONObject obj = new JSONObject();

		JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
				"http://service.squaredance.example/index.php/admin/dance/Hotsearch", obj,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// getInt throws JSONException when "result" is missing or not numeric;
							// the catch below swallows it, and the message is still sent.
							int res = response.getInt("result");
							if (res == 200) {
								JSONArray data = response.getJSONArray("data");
								Gson gson = new Gson();
								// The anonymous TypeToken subclass keeps the generic type
								// List<Hotsearch>, so Gson builds Hotsearch elements rather than
								// generic maps.
								Type type = new TypeToken<List<Hotsearch>>() {
								}.getType();
								hotList = gson.fromJson(data.toString(), type);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						mHandler.sendEmptyMessage(1);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		mRequestQueue.add(mJsonObjectRequest);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The hot-search queue's threads end with the screen.
		mRequestQueue.stop();
	}

	/**
	 * Each tag title is a Hotsearch CS_Name set in initData, so a tap searches for that name.
	 */
	@Override
	public void onTagClick(TagView tagView, Tag tag) {
		// 点击热搜跳转到搜索结果
		startSearchResultActivity(tag.getTitle());
	}
}
