/*
 * Sends the user's feedback text to the server. submit rejects text over 500 characters or empty
 * text. Otherwise it calls PublicService.getFeedback on a worker thread with the user's CS_Name,
 * stores the boolean result in isSuccess and sends message 1. The handler shows the outcome: on
 * success it clears the box and closes the screen, and on failure it keeps the text so the user
 * can resubmit.
 */
package com.sina.squaredance.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.squaredance.R;
import com.sina.squaredance.utils.PublicService;
import com.sina.squaredance.utils.ToastUtil;
import com.sina.squaredance.utils.UIConfigManager;

public class FeedbackActivity extends Activity implements View.OnClickListener {
	private LinearLayout backbutton;
	private Button save_btn;

	private PublicService ps;

	private String CS_Name;
	private String CS_Concent;
	private EditText content_edit;
	/**
	 * Written by the worker thread in submit and read by mHandler once message 1 arrives.
	 */
	private boolean isSuccess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView();
	}

	private void initView() {
		ps = PublicService.getInstance();
		backbutton = (LinearLayout) findViewById(R.id.back);
		TextView titleTv = (TextView) findViewById(R.id.head_center_title);
		titleTv.setText("意见反馈");
		content_edit = (EditText) findViewById(R.id.content_edit);
		save_btn = (Button) findViewById(R.id.save_btn);

		save_btn.setOnClickListener(this);
		backbutton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}

	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.save_btn:
			submit();
			break;
		}
	}

	private void submit() {
		// CS_Name and CS_Concent are captured on the main thread before the worker starts, and the
		// worker reads these fields.
		CS_Name = UIConfigManager.getInstanse(this).getUser().getCS_Name();
		CS_Concent = content_edit.getText().toString();
		// Length is checked before emptiness: 501 characters gives the too-long toast, while 0
		// characters passes this check and reaches the empty branch. length() counts UTF-16 units,
		// so each Chinese character counts as one.
		if (CS_Concent.length() > 500) {
			ToastUtil.show(FeedbackActivity.this, "您输入的内容不能超过500字");
		} else if (!TextUtils.isEmpty(CS_Concent)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					isSuccess = ps.getFeedback(FeedbackActivity.this, CS_Name, CS_Concent);
					mHandler.sendEmptyMessage(1);
				}
			}).start();
		} else {
			ToastUtil.show(FeedbackActivity.this, "您输入的内容不能为空");
		}

	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (isSuccess) {
					ToastUtil.show(FeedbackActivity.this, "反馈成功 ");
					// The text is cleared and the hint reset just before finish() closes the
					// screen.
					content_edit.setText("");
					content_edit.setHint("请输入您的反馈内容");
					finish();
				} else {
					// The typed text is kept, so the user can submit again as is.
					ToastUtil.show(FeedbackActivity.this, "反馈失败 请重新提交");
				}
				break;
			default:
				break;
			}
		}
	};
}
