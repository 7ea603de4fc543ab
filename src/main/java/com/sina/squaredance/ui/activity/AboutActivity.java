/*
 * About screen showing the app label, the manifest versionName and a fixed description.
 */
package com.sina.squaredance.ui.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sina.squaredance.R;

/**
 * 关于：应用名称和版本号（取自清单）。
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		((TextView) findViewById(R.id.head_center_title)).setText("关于我们");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String version = "";
		try {
			// Example: versionName 2.1 gives " v2.1" after the label. If the package lookup fails,
			// version stays empty and only the label is shown.
			version = " v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.about_text)).setText(getApplicationInfo().loadLabel(getPackageManager())
				+ version + "\n\n跟着视频学跳广场舞，听舞曲，在广场和舞友分享、聊天。");
	}
}
