/*
 * Shows a network response in a text view: onCreate inflates the layout, finds the TextView and
 * starts a Volley JSON GET. Volley delivers the response on the main thread, where it is wrapped
 * in a Message with what 1 and a String obj and sent to mHandler, which writes it into the text
 * view. The other request builders use the same handler path and the same mRequestQueue field, and
 * each creates a new queue when called; errors are only printed to standard output.
 */
package com.sina.squaredance.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sina.squaredance.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VollryTest extends Activity {
	RequestQueue mRequestQueue;
	StringRequest mStringRequest;
	JsonObjectRequest mJsonObjectRequest;
	TextView text;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_volley);
		text=(TextView) findViewById(R.id.text);
		volleyJsonGet(this);
	}

	@Override
	protected void onDestroy() {
		// Stops the dispatcher threads of the queue now held in mRequestQueue; onCreate always
		// fills the field through volleyJsonGet, so it is not null here.
		mRequestQueue.stop();
		super.onDestroy();
	}
	/**
	 * A Handler built with no Looper binds to the creating thread's looper, which is the main
	 * thread during activity construction, so setText runs on the UI thread. Any what other than
	 * 1, or a null obj, is ignored.
	 */
	Handler mHandler= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (msg.obj!=null) {
					String result= (String) msg.obj;
					text.setText(result);
				}
				break;

			default:
				break;
			}
		}
	};
	private void volleyGet(Context context) {
		String url="http://www.baidu.com";
		// Each call builds a fresh queue and overwrites mRequestQueue, so the field holds only the
		// most recently created queue.
		mRequestQueue=Volley.newRequestQueue(context);
		// The constructor that takes only a URL sends a GET request.
		mStringRequest= new StringRequest(url,new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				Message msg=mHandler.obtainMessage();
				msg.what=1;
				msg.obj=result;
				mHandler.sendMessage(msg);
				System.out.println("请求结果："+result);
				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println("请求错误："+error.toString());
			}
		});
		mRequestQueue.add(mStringRequest);
	}
	
	private void volleyJsonGet(Context context) {
		String url="http://www.cm.ksmobile.com/api/GetCloudMsgAdv?lan=en&apkversion=1.0&channelid=100001&osversion=5.0&mcc=460&device=Nexus_5&resolution=1776*1080&mem_size=1856&pkg=com.ijinshan.news&version=1&aid=ANDROID_ID";
		mRequestQueue=Volley.newRequestQueue(context);
		// Passing null as the JSON body makes this constructor send a GET rather than a POST.
		mJsonObjectRequest=new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject result) {
				// The response is sent in its String form as what 1, because the handler casts obj
				// to String.
				Message msg=mHandler.obtainMessage();
				msg.what=1;
				msg.obj=result.toString();
				mHandler.sendMessage(msg);
				System.out.println("请求结果："+result.toString());
				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println("请求错误："+error.toString());
			}
		});
		mRequestQueue.add(mJsonObjectRequest);
	}
	private void volleyPost(Context context) {
		String url="http://www.dianyingbang.com/WebService/getLoginUser.action";
		mRequestQueue=Volley.newRequestQueue(context);
		mStringRequest=new StringRequest(Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				Message msg=mHandler.obtainMessage();
				msg.what=1;
				msg.obj=result;
				mHandler.sendMessage(msg);
				System.out.println("请求结果："+result);
				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println("请求错误："+error.toString());
			}
		}){@Override
		protected Map<String, String> getParams() throws AuthFailureError {
			// Volley form-encodes this map into the body of the POST, one field per entry.
			Map<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("secureCode", "SECURE_CODE");
			hashMap.put("user_login_id", "13800000000");
			hashMap.put("user_pass", "PASSWORD");
			return hashMap;
		}};
		mRequestQueue.add(mStringRequest);
	}
}
