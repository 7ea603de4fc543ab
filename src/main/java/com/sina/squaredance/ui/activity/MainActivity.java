/*
 * Hosts the app's five bottom tabs and routes launch intents, QR scan results and forced-logout
 * broadcasts. onCreate parses the intent, registers a local broadcast receiver, binds the tab
 * views, starts AMap location updates and then shows the page named by the "frompage" extra. Each
 * tab check runs loadFragment, which hides all five layout fragments and shows one; when logged
 * out, the square, message and friend tabs send the user to login instead. Location fixes and
 * login state are kept in UIConfigManager, and onDestroy stops location and unregisters the
 * receiver.
 */
package com.sina.squaredance.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.netease.nim.uikit.LoginSyncDataStatusObserver;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.sina.squaredance.AppContext;
import com.sina.squaredance.DanceCache;
import com.sina.squaredance.R;
import com.sina.squaredance.avchat.AVChatProfile;
import com.sina.squaredance.avchat.activity.AVChatActivity;
import com.sina.squaredance.contact.activity.UserProfileActivity;
import com.sina.squaredance.doman.User;
import com.sina.squaredance.session.SessionHelper;
import com.sina.squaredance.team.activity.AdvancedTeamJoinActivity;
import com.sina.squaredance.ui.fragment.SquareFragment;
import com.sina.squaredance.utils.ToastUtil;
import com.sina.squaredance.utils.Tools;
import com.sina.squaredance.utils.UIConfigManager;

/**
 * 
 * 类描述：主界面
 *
 */
@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener, AMapLocationListener {
	/**
	 * Signed-in user, read from UIConfigManager on every loadFragment call; when it is null the
	 * nickname stays null and the square tab treats the user as having no nickname.
	 */
	User user;
	private FragmentManager mFManager;
	private FragmentTransaction mTransaction;
	private Fragment mFragment;

	private RadioGroup gadio_group;
	private RadioButton home_tab;
	private RadioButton dance_music_tab;
	private RadioButton square_tab;
	private RadioButton message_tab;
	private RadioButton dance_friends_tab;
	private TextView unreadNum;
	private Context mContext;
	/**
	 * Page constant (1 to 5) read from the "frompage" extra in initTab; defaults to the home page
	 * when the intent has no extras.
	 */
	private int mFromPage = MAIN_HOME_PAGE;

	/**
	 * Intent requestCode
	 */
	public static final int REQUEST_CODE = 300;

	/**
	 * 首页
	 */
	public static final int MAIN_HOME_PAGE = 0x01;
	/**
	 * 舞曲
	 */
	public static final int MAIN_WUQU_PAGE = 0x02;
	/**
	 * 广场
	 */
	public static final int MAIN_GUANGCHANG_PAGE = 0x03;
	/**
	 * 消息
	 */
	public static final int MAIN_MESSAGE_PAGE = 0x04;
	/**
	 * 舞友
	 */
	public static final int MAIN_FRIEND_PAGE = 0x05;
	/**
	 * 用于发送广播
	 */
	public static final String OBSERVER_ONLINE_ACTION = "com.sina.squaredance.ui.activity.MainActivity";
	/**
	 * Static, so shared by every instance: the page last requested through loadFragment, set even
	 * when a login or profile screen opened instead of the tab.
	 */
	public static int currentSelectFragment = MAIN_HOME_PAGE;

	/**
	 * 地图定位
	 */
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;

	/**
	 * CLEAR_TOP with SINGLE_TOP reuses an existing instance, which then receives onNewIntent; a
	 * non-null intent's extras are copied over, and a null one starts it with no extras.
	 */
	public static void start(Context context, Intent intent) {
		Intent i = new Intent();
		i.setClass(context, MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		if (intent != null) {
			i.putExtras(intent);
		}
		context.startActivity(i);
	}

	/**
	 * Holds the five layout fragments; the index is the page constant minus one, e.g.
	 * MAIN_MESSAGE_PAGE (4) maps to index 3.
	 */
	Fragment[] mFragments;

	/**
	 * Any local broadcast with OBSERVER_ONLINE_ACTION is taken to mean the account was signed out
	 * elsewhere, and triggers exitLogin.
	 */
	private BroadcastReceiver mOnlineStatusReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("intent--------------" + intent.getAction());
			exitLogin();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mContext = this;
		// Intent handling only starts other activities, so it can run before the views are bound;
		// initTab must follow initUi because loadFragment checks the RadioButtons bound there.
		onParseIntent();
		registerOnlineStatusBroadCast();

		initUi();

		initTab();
	}

	private void initUi() {
		gadio_group = (RadioGroup) findViewById(R.id.rgroup_tab);
		home_tab = (RadioButton) findViewById(R.id.home_tab);
		dance_music_tab = (RadioButton) findViewById(R.id.dance_music_tab);
		square_tab = (RadioButton) findViewById(R.id.square_tab);
		message_tab = (RadioButton) findViewById(R.id.message_tab);
		dance_friends_tab = (RadioButton) findViewById(R.id.dance_friends_tab);
		unreadNum = (TextView) findViewById(R.id.tab_new_msg_text);
		mFManager = getSupportFragmentManager();
		gadio_group.setOnCheckedChangeListener(this);

		startLocal();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Replaces the stored intent so onParseIntent and later getIntent calls see the new
		// extras; initTab is not rerun, so a new "frompage" value does not switch tabs here.
		setIntent(intent);
		onParseIntent();
	}

	/**
	 * 解析intent
	 */
	private void onParseIntent() {

		// Only the first matching extra is handled: notification message, then call, then P2P
		// jump.
		Intent intent = getIntent();
		if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) { // 封装消息
			IMMessage message = (IMMessage) getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
			// Session types other than P2P and Team are ignored.
			switch (message.getSessionType()) {
				case P2P:
					SessionHelper.startP2PSession(this, message.getSessionId());
					break;
				case Team:
					SessionHelper.startTeamSession(this, message.getSessionId());
					break;
				default:
					break;
			}
		} else if (intent.hasExtra("INTENT_ACTION_AVCHAT")) {
			// Returns to the call screen only while a call is still active; otherwise the extra is
			// ignored.
			if (AVChatProfile.getInstance().isAVChatting()) { // 音视频聊天
				Intent localIntent = new Intent();
				localIntent.setClass(this, AVChatActivity.class);
				startActivity(localIntent);
			}
		} else if (intent.hasExtra("EXTRA_JUMP_P2P")) { //跳转
			// The account is read from an Intent nested in the "data" extra; an empty account
			// opens nothing.
			Intent data = intent.getParcelableExtra("data");
			String account = data.getStringExtra("account");
			if (!TextUtils.isEmpty(account)) {
				SessionHelper.startP2PSession(this, account);
			}
		}

	}

	/**
	 * 开启地图定位
	 */
	private void startLocal() {
		// 初始化client
		locationClient = new AMapLocationClient(this.getApplicationContext());
		locationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置定位监听
		locationClient.setLocationListener(this);
		// Options are filled in before setLocationOption and startLocation, since the client takes
		// them at that point.
		initOption();
		// 设置定位参数
		locationClient.setLocationOption(locationOption);
		// 启动定位
		locationClient.startLocation();
	}

	// 设置定位选项
	private void initOption() {

		locationOption.setNeedAddress(true);
		locationOption.setGpsFirst(true);
		// Interval in milliseconds: "1000" parses to 1000, so a fix is requested about once a
		// second, GPS first, with an address attached.
		String strInterval = "1000";
		if (!TextUtils.isEmpty(strInterval)) {
			locationOption.setInterval(Long.valueOf(strInterval));
		}
	}

	/**
	 * 初始化底部各页面并加载当前页
	 */
	private void initTab() {
		//获取上一个页面传过来的值，默认回到首页
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mFromPage = bundle.getInt("frompage", MAIN_HOME_PAGE);
		}
		// Fragments are looked up by ID, so all five must be declared in activity_main for the
		// hide calls in loadFragment to work.
		mFragments = new Fragment[5];
		mFManager = getSupportFragmentManager();
		mFragments[0] = mFManager.findFragmentById(R.id.home_fragment);
		mFragments[1] = mFManager.findFragmentById(R.id.songs_fragment);
		mFragments[2] = mFManager.findFragmentById(R.id.square_fragment);
		mFragments[3] = mFManager.findFragmentById(R.id.message_fragment);
		mFragments[4] = mFManager.findFragmentById(R.id.friends_fragment);

		// 加载该页面
		loadFragment(mFromPage);
	}

	/**
	 * 跳转到框架内容
	 */
	private void loadFragment(int page) {
		// Login state and user are reread on every call, so a login finished elsewhere takes
		// effect on the next tab check.
		boolean isLogin = UIConfigManager.getInstanse(getApplicationContext()).getLoginStatus();
		user = UIConfigManager.getInstanse(getApplicationContext()).getUser();
		String nickName = null;
		if (user != null) {
			nickName = user.getCS_Nichen();
		}
		// All five are hidden and one is shown in the same transaction; in the logged-out branches
		// the transaction is never committed, so the fragment already visible stays on screen.
		mTransaction = mFManager.beginTransaction();
		mTransaction.hide(mFragments[0]);
		mTransaction.hide(mFragments[1]);
		mTransaction.hide(mFragments[2]);
		mTransaction.hide(mFragments[3]);
		mTransaction.hide(mFragments[4]);
		switch (page) {
			case MAIN_HOME_PAGE: {
				//首页
				mTransaction.show(mFragments[0]).commit();
				// When reached from initTab, checking the tab fires onCheckedChanged, which runs
				// this method again for the same page; that second pass finds the tab already
				// checked, so it goes no deeper.
				home_tab.setChecked(true);
				currentSelectFragment = MAIN_HOME_PAGE;
			}
				break;
			case MAIN_WUQU_PAGE: {
				//舞曲
				mTransaction.show(mFragments[1]).commit();
				dance_music_tab.setChecked(true);
				currentSelectFragment = MAIN_WUQU_PAGE;
			}
				break;
			case MAIN_GUANGCHANG_PAGE: {
				//广场
				if (!isLogin) { //没有登录，状态改为未选中状态
					square_tab.setChecked(false);
					Login.startLoginActivity(this, 1);
				} else if (TextUtils.isEmpty(nickName)) {
					square_tab.setChecked(false);
					Intent intent = new Intent();
					intent.setClass(this, ModifyMine.class);
					startActivity(intent);
				} else { //登录过，选中
					mTransaction.show(mFragments[2]).commit();
					square_tab.setChecked(true);
				}
				currentSelectFragment = MAIN_GUANGCHANG_PAGE;
			}
				break;
			case MAIN_MESSAGE_PAGE: {
				//消息
				if (!isLogin) { //没有登录，状态改为未选中状态
					message_tab.setChecked(false);
					Login.startLoginActivity(this, 1);
				} else { //登录过，选中
					mTransaction.show(mFragments[3]).commit();
					message_tab.setChecked(true);
				}
				currentSelectFragment = MAIN_MESSAGE_PAGE;
			}
				break;
			case MAIN_FRIEND_PAGE: {
				//舞友
				if (!isLogin) { //没有登录，状态改为未选中状态
					dance_friends_tab.setChecked(false);
					Login.startLoginActivity(this, 1);
				} else { //登录过，选中
					mTransaction.show(mFragments[4]).commit();
					dance_friends_tab.setChecked(true);
				}
				currentSelectFragment = MAIN_FRIEND_PAGE;
			}
				break;
		}
	}

	/**
	 * 用指定的Fragment替换内容区域
	 */
	private void loadFragment(Fragment fragment) {
		// Replaces the contents of conter_layout with the given fragment and keeps it in
		// mFragment; the five hidden tab fragments are not touched.
		mTransaction = mFManager.beginTransaction();
		mFragment = fragment;
		mTransaction.replace(R.id.conter_layout, mFragment);
		mTransaction.commit();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps each tab's view ID to its page constant; any other ID, including -1 when the group
		// is cleared, does nothing.
		switch (checkedId) {
			case R.id.home_tab: {
				//首页
				loadFragment(MAIN_HOME_PAGE);
			}
				break;

			case R.id.dance_music_tab: {
				//舞曲
				loadFragment(MAIN_WUQU_PAGE);
			}
				break;
			case R.id.square_tab: {
				//广场
				loadFragment(MAIN_GUANGCHANG_PAGE);
			}
				break;
			case R.id.message_tab: {
				//消息
				loadFragment(MAIN_MESSAGE_PAGE);
			}
				break;
			case R.id.dance_friends_tab: {
				//舞友
				loadFragment(MAIN_FRIEND_PAGE);
			}
				break;
			default:
				break;
		}
	}

	/**
	 * 跳转到首页
	 */
	public void gotoHome() {
		loadFragment(MAIN_HOME_PAGE);
	}

	private void registerOnlineStatusBroadCast() {
		IntentFilter appupdate_filter = new IntentFilter(OBSERVER_ONLINE_ACTION);
		LocalBroadcastManager.getInstance(this).registerReceiver(mOnlineStatusReceiver, appupdate_filter);
	}

	private void unOnlineStatusRegistReceiver() {
		// Pairs with registerOnlineStatusBroadCast from onCreate and is called from onDestroy.
		if (mOnlineStatusReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mOnlineStatusReceiver);
		}
	}

	/**
	 * 注销登录
	 */
	private void exitLogin() {
		// Clears the stored login flag and user JSON before logout, so later loadFragment calls
		// treat the user as logged out.
		ToastUtil.show(getBaseContext(), "你的帐号被移动端踢出下线，请注意帐号信息安全");
		UIConfigManager configManager = UIConfigManager.getInstanse(this);
		configManager.setLoginStatus(false);
		configManager.setUserJson("");
		logout();
	}

	/**
	 * 注销聊天登录
	 */
	public void logout() {

		// SDK logout comes first, then the UI kit and app caches and the sync observer are reset
		// so the next login starts empty; the login screen opens last.
		AppContext.isFirstInit = true;
		NIMClient.getService(AuthService.class).logout();
		NimUIKit.clearCache();
		DanceCache.clear();
		LoginSyncDataStatusObserver.getInstance().reset();
		Login.startLoginActivity(this, 1);
	}

	@Override
	protected void onResume() {

		super.onResume();

	}

	private void initUnReadCount() {
		// Schedules the first unread-count refresh two seconds later; the runnable then reposts
		// itself, so the loop keeps running until its callbacks are removed.
		handler.postDelayed(runnable, 2000);

	}

	private void updateUnreadNum(final int unreadNum) {
		// Zero or a negative count hides the badge; a count of 3 shows "3".
		if (unreadNum > 0) {

			this.unreadNum.setVisibility(View.VISIBLE);
			this.unreadNum.setText(unreadNum + "");
		} else {
			this.unreadNum.setVisibility(View.GONE);
		}

	}

	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1: {

					int count = 0;

					// Reads the total unread count from the NIM message service on the handler's
					// thread and pushes it to the badge.
					count = com.netease.nimlib.sdk.NIMClient.getService(MsgService.class)
							.getTotalUnreadCount();

					MainActivity.this.updateUnreadNum(count);
				}
					break;
			}

		}
	};

	// 每2秒刷新一次未读消息数
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Sends message 1 to refresh the badge, then reposts itself to run 2000 ms later.
			handler.sendEmptyMessage(1);
			handler.postDelayed(this, 2000);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops location and unregisters the receiver so neither calls into this destroyed
		// activity.
		stopLocation();
		unOnlineStatusRegistReceiver();
	}

	/**
	 * 停止定位
	 */
	private void stopLocation() {

		// The null check makes a repeat call do nothing; clearing both fields marks location as
		// stopped.
		if (null != locationClient) {
			/**
			 * 如果AMapLocationClient是在当前Activity实例化的，
			 * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
			 */
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		String addStr = amapLocation.getAddress();
		String cityStr = amapLocation.getCity();
		double lat = amapLocation.getLatitude();
		double lot = amapLocation.getLongitude();

		// Fixes without a city are ignored, and a city picked by hand in SquareFragment is not
		// overwritten by location updates.
		if (cityStr != null && !SquareFragment.isHandSelectCity) {
			UIConfigManager configManager = UIConfigManager.getInstanse(this);
			if (!TextUtils.isEmpty(addStr)) {
				configManager.setLocationAddress(Tools.showArea(mContext, addStr));
			}
			configManager.setLocationCity(Tools.showCity(this, cityStr));

			// Stored as longitude then latitude, e.g. longitude 116.4 and latitude 39.9 give
			// "116.4,39.9".
			configManager.setLocationLotAndLat(String.valueOf(lot) + "," + String.valueOf(lat));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data); // 交给发起请求的Fragment（选择城市）
		// 扫描二维码/条码回传
		if (resultCode == RESULT_OK && data != null) {
			String content = Tools.decryptionBase64(data.getStringExtra("SCAN_RESULT"));
			if (!TextUtils.isEmpty(content)) {
				if (content.startsWith("user:")) {
					// E.g. "user:abc" leaves "abc" for query.
					String account = content.replace("user:", "");
					query(account);
				} else if (content.startsWith("group:")) {
					String groupId = content.replace("group:", "");
					AdvancedTeamJoinActivity.start(this, groupId);
				}
			}
		}
	}

	public void query(final String account) {
		// A non-cancelable progress dialog stays up until one of the three callbacks dismisses it.
		DialogMaker.showProgressDialog(this, null, false);
		NimUserInfoCache.getInstance().getUserInfoFromRemote(account, new RequestCallback<NimUserInfo>() {
			@Override
			public void onSuccess(NimUserInfo user) {
				DialogMaker.dismissProgressDialog();
				// A null result means the account does not exist and is shown as a one-button
				// alert; otherwise the profile opens.
				if (user == null) {
					EasyAlertDialogHelper.showOneButtonDiolag(MainActivity.this, R.string.user_not_exsit,
							R.string.user_tips, R.string.ok, false, null);
				} else {
					UserProfileActivity.start(MainActivity.this, account);
				}
			}

			@Override
			public void onFailed(int code) {
				DialogMaker.dismissProgressDialog();
				// 408：请求超时
				if (code == 408) {
					Toast.makeText(MainActivity.this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MainActivity.this, "on failed:" + code, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onException(Throwable exception) {
				// Exceptions only close the dialog; the user sees no message.
				DialogMaker.dismissProgressDialog();
			}
		});
	}
}
