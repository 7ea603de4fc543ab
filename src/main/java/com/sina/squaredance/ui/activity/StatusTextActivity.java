/*
 * Posts a text status. The confirm button checks the input, shows a progress dialog and sends a
 * form POST through Volley with the filtered text, the user id and the city. The response listener
 * reads the JSON result code. On 200 it closes this screen and opens either the user's own square
 * page or the main page, chosen by the "my" extra. On failure the screen stays open and a toast is
 * shown.
 */
package com.sina.squaredance.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.netease.nim.uikit.common.ui.dialog.EasyProgressDialog;
import com.sina.squaredance.R;
import com.sina.squaredance.doman.User;
import com.sina.squaredance.utils.ToastUtil;
import com.sina.squaredance.utils.Tools;
import com.sina.squaredance.utils.UIConfigManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 发表文本
 */
public class StatusTextActivity extends Activity {
	private EditText status_text_edit;
	private Button confirm_btn;
	private RequestQueue mRequestQueue;
	private StringRequest mStringRequest;
	/**
	 * Shown while the request is in flight and dismissed on every response or error path.
	 */
	EasyProgressDialog mDialog;
	/**
	 * Set on the first tap and cleared on every exit path in the click handler or on a response or
	 * an error, so repeated taps cannot post twice while a request is in flight.
	 */
	private boolean isSending;
	/**
	 * Taken from the boolean extra "my"; stays false when no extras were passed.
	 */
	private boolean fromPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_status_text_add);
		mDialog = new EasyProgressDialog(this);
		status_text_edit = (EditText) findViewById(R.id.status_text_edit);
		confirm_btn = (Button) findViewById(R.id.confirm_btn);
		confirm_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!isSending){
					isSending = true;
					String content = status_text_edit.getText().toString();
					// length() counts UTF-16 units, so 2001 characters are refused with a toast
					// and no request is sent.
					if (content.length() > 2000) {
						isSending = false;
						ToastUtil.show(StatusTextActivity.this, "您输入的内容不能超过2000个中文字符");
					} else if (!TextUtils.isEmpty(content)) {
						mDialog.setMessage("正在发表 请稍候");
						mDialog.show();
						UIConfigManager manager = UIConfigManager.getInstanse(StatusTextActivity.this);
						// Reads the signed-in user's id and the stored city for the form fields.
						String uid = manager.getUser().getCS_ID();
						String city = manager.getLocationCity();
						reqStatusAdd(Tools.filterKeyWord(content), uid, city);
					} else {
						isSending = false;
						ToastUtil.show(StatusTextActivity.this, "当前内容为空，请输入您想说的内容");
					}
				}
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		Bundle b = getIntent().getExtras();
		if(b != null){
			fromPage = b.getBoolean("my");
		}

	}

	private void reqStatusAdd(final String CS_Content, final String CS_Uid, final String CS_City) {
		// One RequestQueue is built on the first post and used for the later ones.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(this);
		}
		mStringRequest = new StringRequest(Request.Method.POST, "http://api.dance.example/index.php/admin/status/statusAdd", new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				try {
					// Cleared before parsing, so a malformed reply still lets the user tap again.
					isSending = false;
					JSONObject obj = new JSONObject(result);
					// Only result 200 counts as success. Any other code shows the failure toast,
					// and a body without that integer field goes to the catch below.
					if (obj.getInt("result") == 200) {
						ToastUtil.show(StatusTextActivity.this, "发表成功！");
						mDialog.dismiss();
						Intent intent = new Intent();
						if(fromPage){
							UIConfigManager manager = UIConfigManager.getInstanse(StatusTextActivity.this);
							User user = manager.getUser();
							if(user != null){
								// Passes 0 and the user's id to the square page. With no user
								// nothing is opened, but the screen still finishes.
								MySquareActivity.start(StatusTextActivity.this, 0, user.getCS_ID());
							}
						}else{
							intent.setClass(StatusTextActivity.this, MainActivity.class);
							intent.putExtra("frompage", MainActivity.MAIN_GUANGCHANG_PAGE);
							// CLEAR_TOP reuses an existing MainActivity in the task and drops the
							// activities above it. The frompage extra selects its square page.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
						finish();
					} else {
						mDialog.dismiss();
						ToastUtil.show(StatusTextActivity.this, "发表失败！");
					}
				} catch (JSONException e) {
					mDialog.dismiss();
					ToastUtil.show(StatusTextActivity.this, "发表失败！");
					e.printStackTrace();
				}
				System.out.println("请求结果：" + result);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println("请求错误：" + error.toString());
				isSending = false;
				mDialog.dismiss();
				ToastUtil.show(StatusTextActivity.this, "发表失败！");
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("CS_Content", Tools.filterKeyWord(CS_Content));
				map.put("CS_Uid", CS_Uid);
				map.put("CS_City", CS_City);
				return map;
			}
		};
		mRequestQueue.add(mStringRequest);
	}
}
