/*
 * Recovers a password by phone in two steps. First the verification button requests a code and
 * starts a 60-second countdown on that button. Then the next button checks the phone and code and,
 * on success, opens Reset with the phone under "phone". Views are bound with @BindView, and click
 * = true routes taps to widgetClick. Both network calls run on worker threads and store their
 * outcome in isVCode or isJiaoYan. mHandler messages 1 and 2 bring those results back to the main
 * thread.
 */
package com.sina.squaredance.ui.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sina.squaredance.R;
import com.sina.squaredance.utils.PublicService;
import com.sina.squaredance.utils.ToastUtil;

import org.kymjs.kjframe.ui.BindView;

public class Forget extends KBaseActivity {

	@BindView(id = R.id.backbutton, click = true)
	private Button backbutton;
	@BindView(id = R.id.register_et_uid)
	private EditText mEtUid;
	@BindView(id = R.id.register_et_verify)
	private EditText mEtVerify;
	@BindView(id = R.id.register_btn_verify, click = true)
	private Button submit;
	@BindView(id = R.id.forget_btn_next, click = true)
	private Button mBtnSubmit;
	private TimeCount time;

	private boolean isVCode;
	private boolean isJiaoYan;
	private PublicService ps = PublicService.getInstance();

	@Override
	public void setRootView() {
		setContentView(R.layout.aty_forget);
		TextView titleTv = (TextView) findViewById(R.id.head_center_title);
		titleTv.setText("找回密码");
		// 60000 ms in total with a tick every 1000 ms makes the button count down in whole
		// seconds.
		time = new TimeCount(60000, 1000);
	}

	@Override
	public void initWidget() {
		super.initWidget();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.register_btn_verify:
			getVerifyCode();
			break;
		case R.id.forget_btn_next:
			doForgetSubmit();
			break;
		case R.id.backbutton:
			finish();
			break;
		}
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				vcodeResult();
				break;
			case 2:
				// msg.obj is the phone string that doForgetSubmit put in with obtainMessage(2,
				// account).
				submitResult((String) msg.obj);
				break;
			}
		};
	};

	private void vcodeResult() {
		if (isVCode) {
			ToastUtil.show(this, PublicService.registerMsg);
		} else {
			ToastUtil.show(this, PublicService.registerMsg);
		}
	}

	private void submitResult(String account) {
		if (isJiaoYan) {
			ToastUtil.show(this, "校验成功");
			Intent jumpIntent = new Intent();
			jumpIntent.putExtra("phone", account);
			// The phone number is passed on under "phone" for the next screen, and finish()
			// removes this screen from the back stack.
			jumpIntent.setClass(aty, Reset.class);
			startActivity(jumpIntent);
			finish();
		} else {
			ToastUtil.show(this, "校验失败  请重新点击获取");
		}
	}

	private void doForgetSubmit() {
		final String account = mEtUid.getText().toString();
		final String vcode = mEtVerify.getText().toString();
		// The phone is checked before the code, so with both empty only the phone toast shows.
		if (TextUtils.isEmpty(account)) {
			ToastUtil.show(this, "手机号不能为空");
		} else if (TextUtils.isEmpty(vcode)) {
			ToastUtil.show(this, "验证码不能为空");
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					isJiaoYan = ps.getVerifyCode(Forget.this, account, vcode);
					// Sending the account inside the message lets submitResult forward the phone
					// as it was when verified, even if the field was edited since.
					mHandler.obtainMessage(2, account).sendToTarget();
				}
			}).start();
		}
	}

	private void getVerifyCode() {
		final String account = mEtUid.getText().toString();
		if (TextUtils.isEmpty(account)) {
			ToastUtil.show(this, "手机号不能为空");
		} else {
			// The countdown starts before the request is sent, so the button stays locked for 60
			// seconds whether or not the code request succeeds.
			time.start();
			new Thread(new Runnable() {
				@Override
				public void run() {
					isVCode = ps.getVcode(Forget.this, account, "3");
					mHandler.sendEmptyMessage(1);
				}
			}).start();
		}
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			// After the 60 seconds the label, background and clickability are restored so a new
			// code can be requested.
			submit.setText("获取验证码");
			submit.setBackgroundResource(R.drawable.phone_vcdoe_def);
			submit.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Clickability is cleared on every tick, which keeps the button disabled through the
			// whole countdown.
			submit.setClickable(false);
			submit.setBackgroundResource(R.drawable.phone_vcode_press);
			// Integer division drops the fraction, so 59500 ms left shows as "59s".
			submit.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
		}
	}
}
