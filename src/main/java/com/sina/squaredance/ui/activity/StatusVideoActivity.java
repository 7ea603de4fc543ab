/*
 * Records a short video and posts it with a text message. onCreate opens the camera.
 * onActivityResult then resolves the clip's file path, and startPlay shows one frame as a preview
 * and writes that frame as a JPEG on a worker thread. The confirm button uploads the JPEG and the
 * video, with the text, user id and city, from another worker thread. The main-thread handler
 * closes the screen on success or reports a failure. videoPath, picturePath and content are shared
 * between these threads and the UI.
 */
package com.sina.squaredance.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.netease.nim.uikit.common.ui.dialog.EasyProgressDialog;
import com.sina.squaredance.R;
import com.sina.squaredance.doman.User;
import com.sina.squaredance.utils.FormFile;
import com.sina.squaredance.utils.SocketHttpRequester;
import com.sina.squaredance.utils.ToastUtil;
import com.sina.squaredance.utils.Tools;
import com.sina.squaredance.utils.UIConfigManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description 发表视频
 */
public class StatusVideoActivity extends Activity {
	private ImageView playImg, playImgBtn;
	private EditText status_text_edit;
	/**
	 * content holds the text read on the last confirm tap, and uploadFile reads it later on the
	 * worker thread. videoPath is the clip's file path from the media store.
	 */
	private String content, videoPath;
	private EasyProgressDialog progressDialog;
	private String result;
	private Context mContext;

	/**
	 * Request code for the capture intent. onActivityResult does not check it and treats every
	 * result as a recording.
	 */
	protected static final int CAMERA = 0;
	protected static final int PICTURE = 1;
	private List<String> mList = new ArrayList<String>();
	
	/**
	 * Thumbnails are written to this folder, resolved once when the class loads.
	 */
	private static final String IMAGE_PATH = Tools.getSDpath() + "/video";

	/**
	 * Taken from the boolean extra "my". True sends a successful post to the user's own square
	 * page, false to the main page.
	 */
	private boolean fromPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_status_video_add);
		mContext = this;
		initView();
		openCamera();
	}

	private void initView() {
		playImg = (ImageView) findViewById(R.id.play_img);
		// Both the preview and its play button open the full-screen player, and only once a clip
		// path exists.
		playImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(videoPath)) {
					Intent intent = new Intent();
					intent.setClass(mContext, VideoFullScreenActivity.class);
					intent.putExtra("videoPath", videoPath);
					startActivity(intent);
				}
			}
		});

		playImgBtn = (ImageView) findViewById(R.id.play_img_btn);
		playImgBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(videoPath)) {
					Intent intent = new Intent();
					intent.setClass(mContext, VideoFullScreenActivity.class);
					intent.putExtra("videoPath", videoPath);
					startActivity(intent);
				}
			}
		});
		status_text_edit = (EditText) findViewById(R.id.status_text_edit);

		findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				content = status_text_edit.getText().toString();
				// Checks run in order: too long first, then no video, then empty text.
				if (content.length() > 2000) {
					ToastUtil.show(StatusVideoActivity.this, "您输入的内容不能超过2000个中文字符");
				} else if (TextUtils.isEmpty(videoPath)) {
					ToastUtil.show(StatusVideoActivity.this, "请先拍摄视频");
				} else if (!TextUtils.isEmpty(content)) {
					progressDialog = new EasyProgressDialog(StatusVideoActivity.this, "正在上传视频");
					progressDialog.show();
					// The order is fixed: index 0 must be the thumbnail and index 1 the video,
					// because the upload loop maps positions to the CS_Vopic and CS_Voide fields.
					// mList is cleared first, so a second tap after a failure sends the same two.
					mList.clear();
					mList.add(picturePath);
					mList.add(videoPath);
					// Sized from mList, so it has two slots, which the worker thread fills below.
					final FormFile[] fromFiles = new FormFile[mList.size()];
					new Thread(new Runnable() {
						@Override
						public void run() {
							for (int i = 0; i < mList.size(); i++) {
								String filname = mList.get(i);
								switch (i) {
									case 0:
										// Both parts share the name imageName and an empty last
										// argument; only the form field differs.
										fromFiles[i] = new FormFile("imageName", new File(filname), "CS_Vopic", "");
										break;
									case 1:
										fromFiles[i] = new FormFile("imageName", new File(filname), "CS_Voide", "");
										break;
									default:
										break;
								}
							}
							// Runs off the main thread. what = 1 tells the handler to finish when
							// the server took the post, what = 2 that it failed.
							result = uploadFile(fromFiles);
							boolean isSuccess = false;
							try {
								isSuccess = new JSONObject(result).getInt("result") == 200;
							} catch (Exception e) {
								// 没有结果或结果不是JSON：发表失败
							}
							handler.sendEmptyMessage(isSuccess ? 1 : 2);
						}
						
					}).start();
				} else {
					ToastUtil.show(StatusVideoActivity.this, "当前内容为空，请输入您想说的内容");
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

	/**
	 * Called from onCreate, so the camera opens as soon as the screen does.
	 */
	private void openCamera() {
		hideKeyBoard();
		Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
		// Limits the recording to 30 seconds.
		intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
		startActivityForResult(intent, CAMERA);
	}

	/**
	 * Handler on the main thread. what = 1 dismisses the dialog and leaves the screen, what = 2
	 * dismisses it and says the post failed. The handler
	 * is also passed to SocketHttpRequester.post, which may send messages to it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					if (progressDialog != null) {
						progressDialog.dismiss();

					}
					ToastUtil.show(getApplicationContext(), "发表成功!");
					Intent intent = new Intent();
					if(fromPage){
						UIConfigManager manager = UIConfigManager.getInstanse(StatusVideoActivity.this);
						User user = manager.getUser();
						if(user != null){
							MySquareActivity.start(StatusVideoActivity.this, 0, user.getCS_ID());
						}
					}else{
						intent.setClass(StatusVideoActivity.this, MainActivity.class);
						intent.putExtra("frompage", MainActivity.MAIN_GUANGCHANG_PAGE);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
					finish();
					break;
				case 2:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					ToastUtil.show(getApplicationContext(), "发表失败！");
					break;
				default:
					break;
			}
		};
	};

	/**
	 * 上传图片文件或者其它文件
	 */
	private String uploadFile(FormFile[] fiels) {
		// Stays null when any step throws. The caller's JSON parse then fails, and the post is
		// reported as failed.
		String s = null;
		try {
			UIConfigManager manager = UIConfigManager.getInstanse(StatusVideoActivity.this);
			String uid = manager.getUser().getCS_ID();
			String city = manager.getLocationCity();

			Map<String, String> params = new HashMap<String, String>();
			params.put("CS_Content", Tools.filterKeyWord(content));
			params.put("CS_Uid", uid);
			params.put("CS_City", city);

			// Sends the form fields and both files to the same statusAdd endpoint that text posts
			// use, and returns the reply as a string.
			s = SocketHttpRequester.post("http://api.dance.example/index.php/admin/status/statusAdd", params, fiels, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("test", "onActivityResult() requestCode:" + requestCode + ",resultCode:" + resultCode + ",data:" + data);
		getVideo(resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void getVideo(int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (data != null) {
				Uri uri = data.getData();
				if (uri != null) {
					// Asks the media store for the DATA column, which holds the recorded clip's
					// file path.
					Cursor c = getContentResolver().query(uri, new String[] { MediaStore.Video.Media.DATA }, null,
							null, null);
					if (c != null) {
						if (c.moveToFirst()) {
							videoPath = c.getString(0);
							Log.d("test", videoPath);
						}
						c.close();
					}
					// When the cursor gave no row, videoPath stays null and nothing is played.
					if (videoPath != null) {
						startPlay(videoPath);
					}
				}
			}

		} else if (resultCode == RESULT_CANCELED) {
			// A cancelled recording leaves any earlier videoPath in place, so a previous clip can
			// still be posted.
			Toast.makeText(this, "取消", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Path of the saved thumbnail, set by the thread in startPlay. It is null until that thread
	 * runs, and a confirm tap adds whatever it holds at that moment.
	 */
	String picturePath = null;

	private void startPlay(String path) {
		MediaMetadataRetriever media = new MediaMetadataRetriever();
		media.setDataSource(path);
		final Bitmap bitmap = media.getFrameAtTime();// 获取视频中一帧图像的bitmap对象
		try {
			media.release();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The frame is shown at once as the preview, and the same bitmap is saved to disk below.
		playImg.setImageBitmap(bitmap);
		new Thread() {
			@Override
			public void run() {
				FileOutputStream fout = null;
				File file = new File(IMAGE_PATH);//首先保存图片
				file.mkdirs();
				// Each clip gets a new file named by the current time in milliseconds, so earlier
				// thumbnails are kept.
				picturePath = file.getPath() + "/" + System.currentTimeMillis() + ".jpg";
				try {
					fout = new FileOutputStream(picturePath);
					// Quality 100 is the highest JPEG setting.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					if (fout != null) {
						try {
							fout.flush();
							fout.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}.start();

	}

	private void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// isActive() with no view argument reports whether the input method is active at all.
		// status_text_edit is still null if initView has not run.
		boolean isOpen = imm.isActive();
		if (isOpen && status_text_edit != null) {
			imm.hideSoftInputFromWindow(status_text_edit.getWindowToken(), 0);
		}
	}

}
