/*
 * Screen for setting a new password for the phone number passed in the launch extras. Views are
 * bound through kjframe's BindView annotations, and clicks on the submit and back buttons arrive
 * in widgetClick. doResetSubmit checks both fields locally, then calls
 * PublicService.getSavePassword on a worker thread and posts message 1. regResult then opens Login
 * and finishes on success, or shows a failure toast.
 */
package com.sina.squaredance.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sina.squaredance.R;
import com.sina.squaredance.utils.PublicService;
import com.sina.squaredance.utils.ToastUtil;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;

public class Reset extends KBaseActivity {

	@BindView(id = R.id.reset_et_pwd)
	private EditText mEtPwd;
	/**二次密码*/
	@BindView(id = R.id.reset_et_pwd2)
	private EditText mEtPwd2;
	@BindView(id = R.id.reset_btn_submit, click = true)
	private Button mBtnSubmit;
	@BindView(id = R.id.backbutton,click = true)
	private Button backbutton;
	
	private String phone;
	private PublicService ps = PublicService.getInstance();
	/**
	 * Written by the worker thread before it posts message 1, so regResult reads the finished
	 * outcome.
	 */
	private boolean isSuccess;
	
	@Override
	public void setRootView() {
		setContentView(R.layout.aty_reset);
		TextView head_center_title = (TextView) findViewById(R.id.head_center_title);
		head_center_title.setText("重设密码");
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			phone = bundle.getString("phone");
		}
	}

	@Override
	public void initWidget() {
		super.initWidget();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		/* 提交 */
		case R.id.reset_btn_submit:
			doResetSubmit();
			break;
		case R.id.backbutton:
			finish();
			break;
		}
	}
	
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				regResult();
				break;
			}
		};
	};
	private void regResult(){
		if (isSuccess) {
			ToastUtil.show(this, "修改密码成功");
			Login.startLoginActivity(this,4);
			finish();
		}else {
			ToastUtil.show(this, "修改密码失败");
		}
	}
	
	/**
	 * 重设密码提交
	 */
	private void doResetSubmit() {
		final String pass = mEtPwd.getText().toString();
		final String pass2 = mEtPwd2.getText().toString();
		// Checks run in order and each returns early, so only the first problem found is toasted.
		if (StringUtils.isEmpty(pass)) {
			ToastUtil.show(this, "密码不能为空");
			return;
		}
		if (StringUtils.isEmpty(pass2)) {
			ToastUtil.show(this, "确认密码不能为空");
			return;
		}
		if (!pass.equals(pass2)) {
			ToastUtil.show(this, "两次输入的密码不一致");
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Both passwords are sent even though they are equal by this point.
				isSuccess = ps.getSavePassword(Reset.this, phone, pass, pass2);
				mHandler.sendEmptyMessage(1);
			}	
		}).start();
	}

}
