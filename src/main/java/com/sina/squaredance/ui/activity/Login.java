package com.sina.squaredance.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sina.squaredance.AppContext;
import com.sina.squaredance.R;
import com.sina.squaredance.doman.User;
import com.sina.squaredance.utils.PublicService;
import com.sina.squaredance.utils.ToastUtil;

import org.kymjs.kjframe.ui.BindView;

/**
 * 登录。from: 1 主界面的标签页和注销，2 视频详情，3 舞曲，4 重设密码之后；
 * 2 和 3 登录后回到原界面（它们在 onResume 中重新读取登录状态），其余回到主界面。
 */
public class Login extends KBaseActivity {

	@BindView(id = R.id.backbutton, click = true)
	private Button backbutton;
	@BindView(id = R.id.login_et_uid)
	private EditText mEtUid;
	@BindView(id = R.id.login_et_pwd)
	private EditText mEtPwd;
	@BindView(id = R.id.login_btn_login, click = true)
	private Button mBtnLogin;
	@BindView(id = R.id.login_tv_forget, click = true)
	private TextView mTvForget;

	private int from;
	private User user;
	private PublicService ps = PublicService.getInstance();

	public static void startLoginActivity(Context context, int from) {
		Intent intent = new Intent(context, Login.class);
		intent.putExtra("from", from);
		context.startActivity(intent);
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.aty_login);
		TextView titleTv = (TextView) findViewById(R.id.head_center_title);
		titleTv.setText("登录");
		from = getIntent().getIntExtra("from", 0);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.login_btn_login:
			doLogin();
			break;
		case R.id.login_tv_forget:
			startActivity(new Intent(aty, Forget.class));
			break;
		case R.id.backbutton:
			finish();
			break;
		}
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				loginResult();
			}
		}
	};

	private void loginResult() {
		if (user == null) {
			ToastUtil.show(this, PublicService.msg);
			return;
		}
		ToastUtil.show(this, "登录成功");
		((AppContext) getApplication()).loginIm(user);
		if (from != 2 && from != 3) {
			MainActivity.start(this, null);
		}
		finish();
	}

	private void doLogin() {
		final String account = mEtUid.getText().toString().trim();
		final String pass = mEtPwd.getText().toString();
		if (TextUtils.isEmpty(account)) {
			ToastUtil.show(this, "账号不能为空");
		} else if (TextUtils.isEmpty(pass)) {
			ToastUtil.show(this, "密码不能为空");
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					user = ps.getUserLogin(Login.this, account, pass);
					mHandler.sendEmptyMessage(1);
				}
			}).start();
		}
	}
}
