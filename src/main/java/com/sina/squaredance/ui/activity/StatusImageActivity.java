package com.sina.squaredance.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.netease.nim.uikit.common.ui.dialog.EasyProgressDialog;
import com.sina.squaredance.R;
import com.sina.squaredance.adapter.SelectAdapter;
import com.sina.squaredance.doman.User;
import com.sina.squaredance.utils.FormFile;
import com.sina.squaredance.utils.SocketHttpRequester;
import com.sina.squaredance.utils.ToastUtil;
import com.sina.squaredance.utils.Tools;
import com.sina.squaredance.utils.UIConfigManager;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description 发表图片：文字加相机目录（DCIM/Camera）中选中的最多九张图片
 */
public class StatusImageActivity extends Activity {
	private EditText status_text_edit;
	private String content;
	private EasyProgressDialog progressDialog;
	private boolean isSuccess;
	private boolean fromPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_status_image_add);
		status_text_edit = (EditText) findViewById(R.id.status_text_edit);
		// 选中的图片是静态的，每次发表重新选
		SelectAdapter.mSelectedImage.clear();
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		String[] names = dir.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				String lower = name.toLowerCase();
				return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png");
			}
		});
		List<String> imgs = names == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(names));
		// 相机按时间命名，最新的在前
		Collections.sort(imgs, Collections.<String> reverseOrder());
		((GridView) findViewById(R.id.id_gridView)).setAdapter(
				new SelectAdapter(this, imgs, R.layout.item_select_image, dir.getAbsolutePath()));

		findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				content = status_text_edit.getText().toString();
				if (content.length() > 2000) {
					ToastUtil.show(StatusImageActivity.this, "您输入的内容不能超过2000个中文字符");
				} else if (!TextUtils.isEmpty(content)) {
					progressDialog = new EasyProgressDialog(StatusImageActivity.this, "正在上传图片");
					progressDialog.show();
					final FormFile[] fromFiles = new FormFile[SelectAdapter.mSelectedImage.size()];
					for (int i = 0; i < fromFiles.length; i++) {
						fromFiles[i] = new FormFile("imageName", new File(SelectAdapter.mSelectedImage.get(i)), "CS_Pic" + i, "");
					}
					new Thread(new Runnable() {
						@Override
						public void run() {
							isSuccess = uploadFile(fromFiles);
							handler.sendEmptyMessage(1);
						}
					}).start();
				} else {
					ToastUtil.show(StatusImageActivity.this, "当前内容为空，请输入您想说的内容");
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
		if (b != null) {
			// 成功后 "my" 为 true 回到我的广场，否则回到主界面的广场
			fromPage = b.getBoolean("my");
		}
	}

	/**
	 * what = 1：上传结束，isSuccess 为结果
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what != 1) {
				return;
			}
			progressDialog.dismiss();
			if (!isSuccess) {
				ToastUtil.show(getApplicationContext(), "发表失败！");
				return;
			}
			ToastUtil.show(getApplicationContext(), "发表成功!");
			SelectAdapter.mSelectedImage.clear();
			if (fromPage) {
				User user = UIConfigManager.getInstanse(StatusImageActivity.this).getUser();
				if (user != null) {
					MySquareActivity.start(StatusImageActivity.this, 0, user.getCS_ID());
				}
			} else {
				Intent intent = new Intent();
				intent.setClass(StatusImageActivity.this, MainActivity.class);
				intent.putExtra("frompage", MainActivity.MAIN_GUANGCHANG_PAGE);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			finish();
		};
	};

	/**
	 * 上传文字和图片，服务端返回 200 为成功
	 */
	private boolean uploadFile(FormFile[] files) {
		try {
			UIConfigManager manager = UIConfigManager.getInstanse(StatusImageActivity.this);
			Map<String, String> params = new HashMap<String, String>();
			params.put("CS_Content", Tools.filterKeyWord(content));
			params.put("CS_Uid", manager.getUser().getCS_ID());
			params.put("CS_City", manager.getLocationCity());
			String s = SocketHttpRequester.post("http://api.dance.example/index.php/admin/status/statusAdd", params, files, handler);
			return new JSONObject(s).getInt("result") == 200;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
