package com.sina.squaredance.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sina.squaredance.R;
import com.sina.squaredance.utils.PublicService;
import com.sina.squaredance.utils.ToastUtil;
import com.sina.squaredance.utils.UIConfigManager;

/**
 * 绑定手机：先获取验证码（类型 "2"，绑定），再把手机号绑定到当前用户。
 */
public class BoundPhoneActivity extends Activity implements View.OnClickListener {
	private PublicService ps = PublicService.getInstance();
	private EditText phone_edit;
	private EditText vcode_edit;
	private boolean isBound;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bound_phone);
		((TextView) findViewById(R.id.head_center_title)).setText("绑定手机");
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		vcode_edit = (EditText) findViewById(R.id.vcode_edit);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.vcode_btn).setOnClickListener(this);
		findViewById(R.id.bound_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		final String phone = phone_edit.getText().toString().trim();
		final String vcode = vcode_edit.getText().toString().trim();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.vcode_btn:
			if (TextUtils.isEmpty(phone)) {
				ToastUtil.show(this, "手机号不能为空");
				break;
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					ps.getVcode(BoundPhoneActivity.this, phone, "2");
					mHandler.sendEmptyMessage(1);
				}
			}).start();
			break;
		case R.id.bound_btn:
			if (TextUtils.isEmpty(phone)) {
				ToastUtil.show(this, "手机号不能为空");
				break;
			}
			if (TextUtils.isEmpty(vcode)) {
				ToastUtil.show(this, "验证码不能为空");
				break;
			}
			final String uid = UIConfigManager.getInstanse(this).getUser().getCS_ID();
			new Thread(new Runnable() {
				@Override
				public void run() {
					isBound = ps.getBoundPhone(BoundPhoneActivity.this, uid, phone, vcode);
					mHandler.sendEmptyMessage(2);
				}
			}).start();
			break;
		}
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				ToastUtil.show(BoundPhoneActivity.this, PublicService.registerMsg);
			} else if (isBound) {
				ToastUtil.show(BoundPhoneActivity.this, "绑定成功");
				finish();
			} else {
				ToastUtil.show(BoundPhoneActivity.this, "绑定失败");
			}
		}
	};
}
