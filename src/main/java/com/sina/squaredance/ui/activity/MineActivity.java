/*
 * Shows the signed-in user's profile header and a menu that opens other screens, refreshing the
 * profile each time the screen resumes. With a network connection, reqUserInfo fetches the user on
 * a worker thread, stores it in mUser and posts message 2, and mHandler then calls setPersonalData
 * on the main thread. Without a network, the cached user from UIConfigManager is shown directly.
 * Clicks all go through widgetClick. Several actions need mUser to be loaded and some need a
 * network. Returning from the edit screen triggers another fetch through onActivityResult.
 */
package com.sina.squaredance.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.client.android.QRCodeUtil;
import com.sina.squaredance.R;
import com.sina.squaredance.doman.User;
import com.sina.squaredance.ui.widget.CircleImageView;
import com.sina.squaredance.utils.PublicService;
import com.sina.squaredance.utils.ToastUtil;
import com.sina.squaredance.utils.Tools;
import com.sina.squaredance.utils.UIConfigManager;

import java.io.File;

import org.kymjs.kjframe.KJBitmap;

public class MineActivity extends Activity implements View.OnClickListener{
	/**
	 * 有网络时从服务端获取用户资料，否则使用本地缓存的资料
	 */

	private final KJBitmap kjb = new KJBitmap();
	/**
	 * Shared service singleton; reqUserInfo calls it off the main thread to download the profile.
	 */
	private PublicService ps = PublicService.getInstance();
	private RelativeLayout rl_my_status;
	private RelativeLayout rl_my_download;
	private RelativeLayout rl_my_fav;
	private RelativeLayout rl_play_log;
	private RelativeLayout rl_add_friend;
	private RelativeLayout rl_my_loction;
	private LinearLayout backbutton;
	/**
	 * Assigned either from the local cache in onResume or by the reqUserInfo worker thread; until
	 * then it is null and the QR, status and edit actions do nothing.
	 */
	private User mUser;
	private TextView sex_text;
	private TextView address_text;
	private ImageView sex_logo;
	private CircleImageView head_photo;
	private TextView nick_name_text;
	private ImageView go_iv;
	private LinearLayout mPersonalData;
	private ImageView iv_erweima;//二维码

	public static final int REQUEST_CODE_MINE = 1;
	String picturePath = null;

	/**
	 * Created during field initialization, so it runs on the main thread. Message 2 is posted only
	 * after the worker has assigned mUser, so setPersonalData sees the fresh user and can safely
	 * touch views.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 2://获取个人资料请求
				setPersonalData(mUser);
				break;
				}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine);
		initView();
	}
	private void initView() {
		head_photo = (CircleImageView) findViewById(R.id.chat_icon);
		((TextView)findViewById(R.id.head_center_title)).setText("个人中心");
		ImageView settingIcon = (ImageView) findViewById(R.id.iv_setting);
		settingIcon.setVisibility(View.VISIBLE);
		settingIcon.setOnClickListener(this);
		mPersonalData = (LinearLayout) findViewById(R.id.rl_personal_data);
		iv_erweima = (ImageView) findViewById(R.id.iv_erweima);

		rl_my_status = (RelativeLayout) findViewById(R.id.rl_my_status);
		rl_my_download = (RelativeLayout) findViewById(R.id.rl_my_download);
		rl_my_fav = (RelativeLayout) findViewById(R.id.rl_my_fav);
		rl_play_log = (RelativeLayout) findViewById(R.id.rl_play_log);
		rl_add_friend = (RelativeLayout) findViewById(R.id.rl_add_friend);
		go_iv = (ImageView) findViewById(R.id.go_iv);
		rl_my_loction = (RelativeLayout) findViewById(R.id.rl_my_loction);
		backbutton = (LinearLayout) findViewById(R.id.back);
		address_text = (TextView) findViewById(R.id.address_text);
		sex_logo = (ImageView) findViewById(R.id.sex_logo);
		sex_text = (TextView) findViewById(R.id.sex_text);
		nick_name_text = (TextView) findViewById(R.id.nick_name_text);

		head_photo.setOnClickListener(this);
		mPersonalData.setOnClickListener(this);
		iv_erweima.setOnClickListener(this);
		nick_name_text.setOnClickListener(this);
		rl_my_status.setOnClickListener(this);
		rl_my_download.setOnClickListener(this);
		rl_my_fav.setOnClickListener(this);
		rl_play_log.setOnClickListener(this);
		rl_add_friend.setOnClickListener(this);
		rl_my_loction.setOnClickListener(this);
		backbutton.setOnClickListener(this);
		go_iv.setOnClickListener(this);
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		
		//获取最新个人资料
		if(Tools.isNetWorkAvilable(this)){
			reqUserInfo(this);
		}else{
			UIConfigManager config = UIConfigManager.getInstanse(this);
			mUser = config.getUser();
			setPersonalData(mUser);
		}
		
	}
     
	/**
	 * 设置个人资料
	 * @param user
	 */
	private void setPersonalData(User user) {
		// Expects a non-null user; nickname, sex, phone and logo come from the user, but the
		// address always comes from the stored location, not from the user.
		UIConfigManager config = UIConfigManager.getInstanse(this);
		String sex = user.getCS_Sex();
		String nickName = user.getCS_Nichen();
		String phone = user.getCS_PhoneNum();
		String logo = user.getCS_Logo();
		String address = config.getLocationAddress();

		// An empty logo URL leaves whatever image the header view already shows.
		if(!TextUtils.isEmpty(logo)){
			kjb.display(head_photo, logo);
		}
		// An empty stored address shows a location-failed message instead of a blank line.
		if(TextUtils.isEmpty(address)){
			address_text.setText("当前定位失败");
		}else{
			address_text.setText(address);
		}
		
		// Only the exact string "0" maps to male; empty, null or any other value such as "1" shows
		// the female icon and text.
		if(TextUtils.isEmpty(sex)){
			sex_logo.setImageResource(R.drawable.mine_nv);
			sex_text.setText("女");
		}else{
			if(sex.equals("0")){
				sex_text.setText("男");
				sex_logo.setImageResource(R.drawable.mine_nan);
			}else{
				sex_logo.setImageResource(R.drawable.mine_nv);
				sex_text.setText("女");
			}
		}
		// Falls back to the phone number when no nickname is set.
		if(TextUtils.isEmpty(nickName)){
			nick_name_text.setText(phone);
		}else{
			nick_name_text.setText(nickName);
		}
	}
	
	
	/**
	 * Returns true only when the path exists; a missing path or any exception while checking gives
	 * false.
	 */
	public boolean fileIsExists(String strFile)   
    {   
        try   
        {   
            File f=new File(strFile);   
            if(!f.exists())   
            {   
                return false;   
            }   
      
        }   
        catch (Exception e)   
        {   
            return false;   
        }   
      
        return true;   
    } 
	
	public void onClick(View v){
		widgetClick(v);
	}
	
	protected void widgetClick(View v) {
		// One Intent is reused by every branch. Its "order" extra tells the target screen which
		// list to show: "1" downloads, "2" favourites, "3" play log, "5" nearby (all MyDownload),
		// and "4" for InviteFriends.
		Intent jumpIntent = new Intent();
		switch (v.getId()) {
		case R.id.back://返回
			finish();
			break;
		case R.id.iv_setting://设置中心
			jumpIntent.setClass(this, SettingActivity.class);
			startActivity(jumpIntent);
			break;
			
		case R.id.chat_icon://修改头像
			startModifyMine();
			break;
		case R.id.iv_erweima:
			// For a user named "abc" the payload is "user:abc", Base64-encoded by Tools. The
			// encoded string is rendered into a 300×300 QR bitmap on a worker thread, and the
			// dialog is shown back on the UI thread.
			if(mUser != null){//处理二维码
				String baseStr = "user:"+mUser.getCS_Name();
				final String basePhone = Tools.encryptionBase64(baseStr);

				new Thread(new Runnable() {
					@Override
					public void run() {
						final Bitmap bm = QRCodeUtil.createQRImage(basePhone, 300, 300, null);
						MineActivity.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								showMaxImg(MineActivity.this, bm);
							}
						});
					}
				}).start();
			}
			break;
			
		case R.id.nick_name_text://修改昵称
			startModifyMine();
			break;
		case R.id.go_iv:
			startModifyMine();
			break;
		case R.id.rl_my_status:
			// Status, favourites, location and profile editing all refuse to open without a
			// network and show a toast instead.
			if (!Tools.isNetWorkAvilable(this)) {
				ToastUtil.show(this, "当前无网络 请检查设置");
				break;
			}
			if(mUser != null){
			MySquareActivity.start(this, 0,mUser.getCS_ID());
			}
			break;
			
		case R.id.rl_my_download:
			// 跳转到download界面
			jumpIntent.putExtra("order", "1");
			jumpIntent.setClass(MineActivity.this, MyDownload.class);
			startActivity(jumpIntent);
			break;
		case R.id.rl_my_fav:
			if (!Tools.isNetWorkAvilable(this)) {
				ToastUtil.show(this, "当前无网络 请检查设置");
				break;
			}
			
			// 跳转到download界面
			jumpIntent.putExtra("order", "2");
			jumpIntent.setClass(MineActivity.this, MyDownload.class);
			startActivity(jumpIntent);
			break;
		case R.id.rl_play_log:  //舞曲记录
			jumpIntent.putExtra("order", "3");
			jumpIntent.setClass(MineActivity.this, MyDownload.class);
			startActivity(jumpIntent);
			break;
		case R.id.rl_add_friend:
			jumpIntent.putExtra("order", "4");
			jumpIntent.setClass(MineActivity.this, InviteFriends.class);
			startActivity(jumpIntent);
			break;
		case R.id.rl_my_loction:
			if(!Tools.isNetWorkAvilable(this)){
				ToastUtil.show(this, "当前无网络 请检查设置");
				break;
			}
			String city = UIConfigManager.getInstanse(this).getLocationCity();
			String locationLotAndLat = UIConfigManager.getInstanse(this).getLocationLotAndLat();
			
			// Both the cached city and the cached coordinates must be non-empty before the nearby
			// list can open.
			if(TextUtils.isEmpty(city)||TextUtils.isEmpty(locationLotAndLat)){
				ToastUtil.show(this, "您当前定位失败，不能进入 ");
				break;
			}
			jumpIntent.putExtra("order", "5");
			jumpIntent.setClass(MineActivity.this, MyDownload.class);
			startActivity(jumpIntent);
			break;
		default:
			break;
		}
	}
	
	public void startModifyMine() {
		if(!Tools.isNetWorkAvilable(this)){
			ToastUtil.show(this, "当前无网络 请检查设置");
			return;
		}
		// The current user is passed serialized under "user", with "from" set to "mine". The edit
		// screen is started for a result so onActivityResult can refresh afterwards.
		if(mUser != null){
			Intent jumpIntent = new Intent();
			jumpIntent.setClass(this, ModifyMine.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("user", mUser);
			bundle.putString("from", "mine");
			jumpIntent.putExtras(bundle);
			startActivityForResult(jumpIntent, REQUEST_CODE_MINE);
		}
	}

	public void showMaxImg(Context context,Bitmap bitmap) {
		// A null bitmap shows nothing. Tapping anywhere on the inflated layout dismisses the
		// dialog.
		if(bitmap != null){
		final Dialog dialog = new Dialog(context, R.style.transparent);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.image_layout, null);
		ImageView image = (ImageView) v.findViewById(R.id.image);
		image.setImageBitmap(bitmap);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(v);
		dialog.show();
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on request code 1 and only when a result Intent came back. It keeps the
		// returned "path" extra and re-downloads the profile.
		if (requestCode == REQUEST_CODE_MINE) {

			if(data != null){
				picturePath = data.getStringExtra("path");
				reqUserInfo(this);
			}
		}		
	}
 
	
    /**
     * Prefers the app's external files directory when storage is mounted and the directory is
     * available; otherwise it uses internal storage.
     */
    private String getFileRoot(Context context) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File external = context.getExternalFilesDir(null);
			if (external != null) {
				return external.getAbsolutePath();
			}
		}
		return context.getFilesDir().getAbsolutePath();
	}
	
	/**
	 * 获取最新用户资料
	 * @param cxt
	 */
	private void reqUserInfo(final Context cxt) {
		//获取本地配置的用户名
		final String CS_Name = UIConfigManager.getInstanse(cxt).getUser().getCS_Name();
		// The user name is read from the cache on the calling thread before the worker starts. The
		// worker then replaces mUser with the server copy and posts message 2 to redraw.
		new Thread(new Runnable() {
			@Override
			public void run() {
				//从服务器下载最新用户资料
				mUser = ps.getUserInfo(cxt, CS_Name);
				mHandler.sendEmptyMessage(2);
			}
		}).start();
	}
	
}
