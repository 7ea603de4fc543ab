package com.sina.squaredance.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sina.squaredance.R;
import com.sina.squaredance.doman.User;
import com.sina.squaredance.utils.PublicService;
import com.sina.squaredance.utils.ToastUtil;
import com.sina.squaredance.utils.UIConfigManager;

/**
 * 修改昵称和性别：extras 中的 "user"（个人中心传入），没有时为本地保存的用户。
 * 性别按 MineActivity 的显示保存："0" 男，"1" 女。
 */
public class ModifyMine extends Activity implements View.OnClickListener {
	private PublicService ps = PublicService.getInstance();
	private User mUser;
	private User newUser;
	private EditText nick_name_edit;
	private RadioButton sex_man;
	private RadioButton sex_woman;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_mine);
		mUser = (User) getIntent().getSerializableExtra("user");
		if (mUser == null) {
			mUser = UIConfigManager.getInstanse(this).getUser();
		}
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.head_center_title)).setText("修改资料");
		LinearLayout backbutton = (LinearLayout) findViewById(R.id.back);
		nick_name_edit = (EditText) findViewById(R.id.nick_name_edit);
		sex_man = (RadioButton) findViewById(R.id.sex_man);
		sex_woman = (RadioButton) findViewById(R.id.sex_woman);
		Button save_btn = (Button) findViewById(R.id.save_btn);

		nick_name_edit.setText(mUser.getCS_Nichen());
		if ("0".equals(mUser.getCS_Sex())) {
			sex_man.setChecked(true);
		} else {
			sex_woman.setChecked(true);
		}
		backbutton.setOnClickListener(this);
		save_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.save_btn:
			save();
			break;
		}
	}

	private void save() {
		final String nickName = nick_name_edit.getText().toString().trim();
		if (TextUtils.isEmpty(nickName)) {
			ToastUtil.show(this, "昵称不能为空");
			return;
		}
		final String sex = sex_man.isChecked() ? "0" : "1";
		UIConfigManager config = UIConfigManager.getInstanse(this);
		final String location = TextUtils.isEmpty(config.getLocationLotAndLat()) ? mUser.getCS_Location()
				: config.getLocationLotAndLat();
		final String city = TextUtils.isEmpty(config.getLocationCity()) ? mUser.getCS_City() : config.getLocationCity();
		new Thread(new Runnable() {
			@Override
			public void run() {
				newUser = ps.getUserModify(ModifyMine.this, mUser.getCS_Name(), location, city, nickName, sex);
				mHandler.sendEmptyMessage(1);
			}
		}).start();
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (newUser != null) {
				ToastUtil.show(ModifyMine.this, "修改成功");
				setResult(RESULT_OK, new Intent());
				finish();
			} else {
				ToastUtil.show(ModifyMine.this, "修改失败");
			}
		}
	};
}
