/*
 * Lets a user report another user's content by picking one of five fixed reasons from a list,
 * optionally choosing a photo from the gallery, and submitting from the header button. initData
 * fills the reason list and posts message 1, so mHandler builds the adapter. onItemClick keeps one
 * item selected and stores its text in CS_Type. submit runs on a worker thread: it does a
 * multipart upload through uploadFile when a picture was picked, and calls
 * PublicService.userReport otherwise. It then posts message 2 or 3 to mHandler, which shows a
 * toast and closes the screen on success.
 */
package com.sina.squaredance.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.squaredance.R;
import com.sina.squaredance.adapter.ReportAdapter;
import com.sina.squaredance.doman.Report;
import com.sina.squaredance.utils.FormFile;
import com.sina.squaredance.utils.ImageLoader;
import com.sina.squaredance.utils.PublicService;
import com.sina.squaredance.utils.SocketHttpRequester;
import com.sina.squaredance.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 举报界面
 */
public class ReportActivity extends Activity implements AdapterView.OnItemClickListener{

	/**
	 * Shared PublicService singleton, used only for the report call made without a picture.
	 */
	private PublicService ps = PublicService.getInstance();
	/**
	 * True once a gallery pick has produced a usable file path; submit uses it to choose the
	 * upload route over the plain report call.
	 */
	private boolean isSelectHead;
	/**
	 * Local path of the chosen picture, taken from the media store column or from the cache copy
	 * made by copyPicture.
	 */
	private String picturePath;
	/**
	 * Written by the worker thread in submit and read right after to pick which message goes to
	 * mHandler.
	 */
	private boolean isReportSuccess;
	private static final int IMAGE_REQUEST_CODE = 0;
	
	/*----------------头部视图布局----------------*/
	private Button head_rightbutton;//提交
	
	/*----------------内容视图布局----------------*/
	private ImageView report_img;//上传照片
	private ListView report_listview;//举报列表项
	
	/*----------------对象视图布局----------------*/
	private List<Report> reportList;
	/**
	 * Created in updateAdapter. onItemClick calls notifyDataSetChanged on it, which works because
	 * items can only be tapped once this adapter is set.
	 */
	private ReportAdapter reportAdapter;
	
	/*----------------其他----------------*/
	private String CS_Reuser;//被举报用户的ID(图片、视频、评论或用户)
	private String CS_User;//举报用户的ID
	/**
	 * Holds the text of the selected reason, not its index. It stays empty until an item is
	 * tapped, and submit will not proceed while it is empty.
	 */
	private String CS_Type;//举报类型
	
	/**
	 * 举报界面初始化
	 * @param context 上下文
	 * @param CS_Reuser 被举报用户的ID
	 * @param CS_User 举报用户的ID
	 */
	public static void start(Context context, String CS_Reuser,String CS_User) {
		// The extra keys must match the ones read at the end of initView.
		Intent intent = new Intent();
		intent.setClass(context, ReportActivity.class);
		intent.putExtra("CS_Reuser", CS_Reuser);
		intent.putExtra("CS_User", CS_User);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		initView();
		initData();
	}

	private void initView() {
		TextView head_center_title = (TextView) findViewById(R.id.head_center_title);
		head_center_title.setText("举报");
		
		head_rightbutton = (Button) findViewById(R.id.head_rightbutton);
		head_rightbutton.setVisibility(View.VISIBLE);
		head_rightbutton.setText("提交");
		
		report_listview = (ListView) findViewById(R.id.report_listview);
		report_listview.setOnItemClickListener(this);
		
		findViewById(R.id.backbutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		report_img = (ImageView) findViewById(R.id.report_img);
		report_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 无选择浏览本地图库
				Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(picture, IMAGE_REQUEST_CODE);
			}
		});
		head_rightbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		
		// Without extras, both IDs stay null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			CS_Reuser = bundle.getString("CS_Reuser");
			CS_User = bundle.getString("CS_User");
		}
	}
	/**
	 * Created with the activity on the main thread, so handleMessage runs on the UI thread: 1
	 * builds the adapter, 2 toasts success and finishes, 3 only toasts failure.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				updateAdapter();
				break;
			case 2:
				ToastUtil.show(getApplicationContext(), "举报成功");
				finish();
				break;
			case 3:
				ToastUtil.show(getApplicationContext(), "举报失败");
				break;
			default:
				break;
			}
		};
	};
	/**更新数据适配器*/
	private void updateAdapter() {
		// A null or empty list leaves the ListView with no adapter, so no item can be tapped.
		if (reportList != null && reportList.size() > 0) {
			reportAdapter = new ReportAdapter(this, reportList);
			report_listview.setAdapter(reportAdapter);
		}
	}
	/**提交*/
	private void submit(){
		
		if (TextUtils.isEmpty(CS_Type)) {
			ToastUtil.show(this, "请选择举报内容");
		}else {
			ToastUtil.show(this, "正在提交...");
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					if (isSelectHead) {
						try {
							// A null reply or one that is not JSON makes the JSONObject
							// constructor throw, and the catch turns that into failure. Only a
							// result field equal to 200 counts as success.
							isReportSuccess = new JSONObject(uploadFile(new FormFile("imageName", new File(picturePath),
									"CS_Pic", ""))).getInt("result") == 200;
						} catch (Exception e) {
							isReportSuccess = false;
						}
					}else {
						isReportSuccess =  ps.userReport(ReportActivity.this, CS_Type, CS_Reuser, CS_User);
						
					}
					// The worker thread cannot touch views, so the outcome goes through mHandler
					// as message 2 or 3.
					mHandler.sendEmptyMessage(isReportSuccess ? 2 : 3);
				}
			}).start();
		}
	}
	
	/**上传图片及举报信息*/
	private String uploadFile(FormFile formFiles) {
		String urlStr = "http://api.dance-app.example/index.php/admin/user/userreport";
		String result = null;
		String url = "";

		// The three report fields go as plain form parameters next to the picture part.
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("CS_Type", CS_Type);
			params.put("CS_Reuser", CS_Reuser);
			params.put("CS_User", CS_User);
			
			url = url.concat(urlStr);
			// Any exception here leaves result null, which submit then treats as a failed report.
			result = SocketHttpRequester.post(
					url, params, formFiles, mHandler);
		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (reportList != null && reportList.size() > 0) {
			// Marks the tapped item 1 and every other item 0. For example, tapping position 2
			// after position 0 clears item 0, marks item 2 and sets CS_Type to item 2's text.
			for (int i = 0; i < reportList.size(); i++) {
				if (i == position) {
					reportList.get(position).setSelect(1);
					CS_Type = reportList.get(i).getContent();
				}else {
					reportList.get(i).setSelect(0);
				}
			}
			reportAdapter.notifyDataSetChanged();
		}
	}
	/**初始化举报类型列表*/
	private void initData() {
		// Every reason starts unselected; the switch over i from 0 to 4 adds the five reasons in
		// display order.
		int select = 0;
		reportList = new ArrayList<>();
		for (int i = 0 ; i < 5; i ++) {
			switch (i) {
			case 0:
				reportList.add(new Report("色情暴力",select));
				break;
			case 1:
				reportList.add(new Report("广告骚扰",select));
				break;
			case 2:
				reportList.add(new Report("政治敏感",select));
				break;
			case 3:
				reportList.add(new Report("欺诈骗钱",select));
				break;
			case 4:
				reportList.add(new Report("违法(暴力恐怖，违禁品等)",select));
				break;
			default:
				break;
			}
		}
		// The adapter is built later by the handler, after reportList is complete.
		mHandler.sendEmptyMessage(1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks are ignored, but super.onActivityResult still runs for every result.
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
			/* 选择图片 */
			case IMAGE_REQUEST_CODE:
				if (requestCode == IMAGE_REQUEST_CODE
						&& resultCode == Activity.RESULT_OK && null != data) {
					
					// Set before the path lookup and reset below if no file path can be obtained.
					isSelectHead = true;
					Uri selectedImage = data.getData();
					String[] filePathColumns = { MediaStore.Images.Media.DATA };
					Cursor c = getContentResolver().query(selectedImage,
							filePathColumns, null, null, null);
					// Cleared first so a path from an earlier pick is not reused when this query
					// yields nothing.
					picturePath = null;
					if (c != null) {
						if (c.moveToFirst()) {
							int columnIndex = c.getColumnIndex(filePathColumns[0]);
							picturePath = c.getString(columnIndex);
						}
						c.close();
					}
					if (picturePath == null) {
						// 图库没有给出文件路径(新系统常见)，把图片复制到缓存目录
						picturePath = copyPicture(selectedImage);
						// If the copy fails too, the upload route is turned off and submit falls
						// back to the plain report.
						isSelectHead = picturePath != null;
					}
					ImageLoader.getInstance().loadImage(picturePath, report_img);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**把选中的图片复制到缓存目录，返回其路径；读不到时返回null*/
	private String copyPicture(Uri uri) {
		// The millisecond timestamp in the name keeps copies from repeated picks apart in the app
		// cache directory.
		File file = new File(getCacheDir(), "report_" + System.currentTimeMillis() + ".jpg");
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int len;
			// read returns -1 at end of stream and otherwise the count of bytes filled, so only
			// that many bytes are written each pass.
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
