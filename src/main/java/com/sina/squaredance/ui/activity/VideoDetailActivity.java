/*
 * Plays one dance video passed in the launching intent and shows its details, praise, favourite,
 * download and share actions, related videos and a paged comment list. initView reads the Dance
 * extra and starts playback; each onResume fetches fresh video info on a worker thread, and its
 * result (code 1 on mHandler) in turn requests related videos through Volley and the first comment
 * page. Worker threads only set fields and post message codes, so view updates happen on the main
 * thread. Rotating to landscape switches to fullscreen with a quality selector, and onStop and
 * onRestart release the player and reopen it at the saved position.
 */
package com.sina.squaredance.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rtsd.player.fragments.TracksFragment.ITrackHolder;
import com.rtsd.player.media.AndroidMediaController;
import com.rtsd.player.media.PlayerVideoView;
import com.rtsd.player.media.RecentMediaStorage;
import com.sina.squaredance.DownloadEngine.db.EngineDBHelper;
import com.sina.squaredance.DownloadEngine.db.EngineDBOperator;
import com.sina.squaredance.DownloadEngine.entity.DownloadBean;
import com.sina.squaredance.DownloadEngine.service.DownloadService;
import com.sina.squaredance.R;
import com.sina.squaredance.adapter.CommentAdapter;
import com.sina.squaredance.adapter.VideoAdapter;
import com.sina.squaredance.doman.Comment;
import com.sina.squaredance.doman.Dance;
import com.sina.squaredance.doman.User;
import com.sina.squaredance.ui.widget.CircleImageView;
import com.sina.squaredance.ui.widget.XListView;
import com.sina.squaredance.utils.PublicService;
import com.sina.squaredance.utils.ToastUtil;
import com.sina.squaredance.utils.Tools;
import com.sina.squaredance.utils.UIConfigManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * Implements ITrackHolder by passing every track query straight to mVideoView.
 */
public class VideoDetailActivity extends Activity implements OnClickListener, OnItemClickListener, ITrackHolder
{
	private static final String	TAG	= "VideoDetailActivity";
	private RequestQueue		mRequestQueue;
	private StringRequest		mStringRequest;

	private Context				mContext;
	private XListView			videoListView;
	private XListView			commentListView;
	private LinearLayout		praise_layout, collect_layout, share_layout, download_layout;
	private TextView			load_more;
	private ImageView			praise_iv, fav_iv;
	private TextView			music_one_text, video_praise_count_text, video_play_count_text;
	private CircleImageView		music_touxiang;
	private CircleImageView		my_head_icon;
	private TextView			comment_size;

	private VideoAdapter		mVideoAdapter;
	private CommentAdapter		mCommentAdapter;

	private List<Dance>			danceList;
	private List<Comment>		commentList;
	private Dance				dance;

	private String				videoId;
	/**
	 * playVideo reads this: true picks CS_PlayUrl_phone, false picks CS_PlayUrl_phone480.
	 */
	private boolean				isCurrentModel;							// 代表是高清还是标清 默认为标清

	private View				topView;
	private View				mBackView;
	private TextView			mTitle;
	private AndroidMediaController	mMediaController;
	private PlayerVideoView		mVideoView;
	private View				mViewBg;
	private ScrollView			mScrollView;

	/**
	 * Set by playVideo to the URL actually played, and reused by onRestart to reopen the same
	 * stream.
	 */
	private String				mVideoPath;
	/**
	 * Set on any back press; onStop then releases the player instead of moving it to background
	 * play, and onRestart reopens it.
	 */
	private boolean				mBackPressed;

	boolean						isTouched			= false;
	boolean						isContinuePlaying	= false;
	private boolean				isLogin;

	private boolean				isDancePlayAddSuccess;
	/**
	 * The Dance passed by startVideoDetailActivity; its CS_ID keys the info, play-count, comment,
	 * praise and favourite requests.
	 */
	private Dance				currentDance		= null;
	private PublicService		ps					= PublicService.getInstance();
	/**
	 * Zero-based comment page index; the load more button raises it by one before each further
	 * request.
	 */
	private int					page				= 0;
	/**
	 * Comments per page; updateCommentAdapter also compares the total against it to decide whether
	 * load more is shown.
	 */
	private int					row					= 20;
	/**
	 * Local store used for the play history rows and for the downloaded and in-progress file
	 * checks.
	 */
	private EngineDBHelper		db					= new EngineDBHelper(this);
	private EngineDBOperator	edb					= EngineDBOperator.getInstance(this);
	private SimpleDateFormat	dateFormat			= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private final KJBitmap		kjb					= new KJBitmap();
	private User				user;
	private RelativeLayout		bottom_comment_layout;
	private EditText			comment_input;
	private Button				send_btn;
	/**
	 * Set from the fetched video info; 1 means the user has already praised, and the pressed icon
	 * is shown.
	 */
	private int					iszan;
	private int					isFav;
	private int					commentCount;
	/**
	 * Player position saved when onStop releases the player, and sought to again in onRestart.
	 */
	long						currentPlayTime;
	/**
	 * Written on the praise worker thread and read on the main thread by zanResult.
	 */
	private long				zanCount;
	private boolean				isClickZanSuccess;
	private boolean				isReplyCommentSuccess;
	private boolean				isClickFavSuccess;
	private boolean				isFulllScreen;
	private TextView			comment_text;
	private boolean				isLoadMore;

	/**
	 * Requested when back is pressed in fullscreen, so the screen turns to portrait rather than
	 * the activity closing.
	 */
	private int					ORIENTATION			= ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

	/**
	 * Puts the dance under the "dance" key, which initView reads back with getSerializableExtra.
	 */
	public static void startVideoDetailActivity(Context context, Dance dance)
	{
		Intent jumpIntent = new Intent(context, VideoDetailActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("dance", dance);
		jumpIntent.putExtras(b);
		context.startActivity(jumpIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_detail);
		mContext = this;
		initView();
	}

	private void initView()
	{
		videoListView = (XListView) findViewById(R.id.video_listView);
		commentListView = (XListView) findViewById(R.id.comment_listView);

		praise_layout = (LinearLayout) findViewById(R.id.praise_layout);
		collect_layout = (LinearLayout) findViewById(R.id.collect_layout);
		download_layout = (LinearLayout) findViewById(R.id.download_layout);
		share_layout = (LinearLayout) findViewById(R.id.share_layout);

		praise_iv = (ImageView) findViewById(R.id.praise_iv);
		fav_iv = (ImageView) findViewById(R.id.fav_iv);

		load_more = (TextView) findViewById(R.id.load_more);

		music_touxiang = (CircleImageView) findViewById(R.id.music_logo_iv);
		music_one_text = (TextView) findViewById(R.id.music_one_text);
		video_praise_count_text = (TextView) findViewById(R.id.video_praise_count);
		video_play_count_text = (TextView) findViewById(R.id.video_play_count);
		my_head_icon = (CircleImageView) findViewById(R.id.my_head_icon);
		comment_size = (TextView) findViewById(R.id.comment_size);
		comment_text = (TextView) findViewById(R.id.comment_edit);

		if (!TextUtils.isEmpty(mVideoPath)) {
			new RecentMediaStorage(this).saveUrlAsync(mVideoPath);
		}

		mViewBg = findViewById(R.id.video_bg);
		topView = findViewById(R.id.title_view);
		mBackView = findViewById(R.id.back_image);
		// In fullscreen the back arrow asks for portrait, which leaves fullscreen through
		// onConfigurationChanged; otherwise it closes the screen.
		mBackView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (isFulllScreen) {
					setRequestedOrientation(ORIENTATION);
				} else {
					finish();
				}
			}
		});
		mTitle = (TextView) findViewById(R.id.video_top_title);
		mMediaController = new AndroidMediaController(this, false);
		mMediaController.addShowView(topView);
		mMediaController.setFullButton(true);
		mMediaController.setPlayButton(true);

		// The native player libraries must be loaded before the video view is used; the profiling
		// started here is ended in onStop.
		IjkMediaPlayer.loadLibrariesOnce(null);
		IjkMediaPlayer.native_profileBegin("libijkplayer.so");

		mVideoView = (PlayerVideoView) findViewById(R.id.video_view);
		mVideoView.setMediaController(this, mMediaController);
		Intent intent = getIntent();
		if (intent != null) {
			currentDance = (Dance) getIntent().getSerializableExtra("dance");
			videoId = intent.getStringExtra("order");
			// Titles, texts and playback are set up only when the intent carried a dance.
			if (currentDance != null) {
				mTitle.setText(currentDance.getCS_Name());
				music_one_text.setText(currentDance.getCS_Content());
				video_praise_count_text.setText(currentDance.getCS_Dhits());
				String imageUrl = currentDance.getCS_Singpic();
				// Only URLs longer than four characters are loaded; an empty or shorter value
				// keeps the layout's own image.
				if (imageUrl != null && imageUrl.length() > 4) {
					kjb.display(music_touxiang, imageUrl);
				}
				playVideo();
			}
		}

		mScrollView = (ScrollView) findViewById(R.id.scrollview);
		praise_layout.setOnClickListener(this);
		collect_layout.setOnClickListener(this);
		download_layout.setOnClickListener(this);
		share_layout.setOnClickListener(this);
		load_more.setOnClickListener(this);
		videoListView.setOnItemClickListener(this);
		comment_text.setOnClickListener(this);
	}

	@Override
	protected void onResume()
	{
		// With no stored user the name stays empty and isLogin keeps whatever value it had before.
		String CS_Uname = "";
		user = UIConfigManager.getInstanse(VideoDetailActivity.this).getUser();
		if (user != null) {
			isLogin = UIConfigManager.getInstanse(VideoDetailActivity.this).getLoginStatus();
			String logo = user.getCS_Logo();
			CS_Uname = user.getCS_Name();
			if (!TextUtils.isEmpty(logo)) {
				kjb.display(my_head_icon, logo);
			}
		}
		// Runs on every resume, so the video info, related videos and first comment page are
		// reloaded each time the screen returns.
		getDance(currentDance.getCS_ID(), CS_Uname);
		super.onResume();
	}

	@Override
	public void onClick(View v)
	{
		// Praise, favourite, download and share each need a login; without one the login screen
		// opens with request value 2.
		switch (v.getId()) {
			case R.id.praise_layout:
				if (isLogin) {
					addNewZan();
				}else{
					Login.startLoginActivity(this, 2);
				}
				break;
			case R.id.collect_layout:
				if (isLogin) {
					addFav();
				}else{
					Login.startLoginActivity(this, 2);
				}
				break;
			case R.id.download_layout:
				if (isLogin) {
					startDownloadFile();
				}else{
					Login.startLoginActivity(this, 2);
				}
				break;
			case R.id.share_layout:
				if (isLogin) {
					if (currentDance != null) {
						shareText(currentDance.getCS_Name() + currentDance.getCS_PlayShare());
					}
				}else{
					Login.startLoginActivity(this, 2);
				}
				break;
			case R.id.comment_edit:
				// The comment popup opens for everyone, and both branches open the keyboard; the
				// login check happens only when send is tapped.
				showCommentPop(this, v);
				if(isLogin){
					showEditText();
				}else{
					showEditText();
				}
				break;
			case R.id.load_more:
				// The flag makes getRelatedComment append the next page instead of replacing the
				// list; the result arrives as code 6 or, on an empty page, code 9.
				isLoadMore = true;
				page = page + 1;
				getRelatedComment(currentDance.getCS_ID(), page);
				break;
			default:
				break;
		}
	}

	/**
	 * Checks the network, builds the save path as external storage plus "caches/dance/" plus the
	 * name and ".flv", then consults the local store before handing a DownloadBean to
	 * DownloadService.
	 */
	private void startDownloadFile()
	{
		if (!Tools.isNetWorkAvilable(this)) {
			ToastUtil.show(this, "当前网络不好，请检查网络设置");
			return;
		} else {
			DownloadBean bean = new DownloadBean();
			if (currentDance != null) {
				String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/" + "caches/dance/";
				String path = baseDir + currentDance.getCS_Name()
						+ ".flv";
				// A name that resolves outside the folder is refused; for example "../x" gives a
				// canonical path ending in "caches/x.flv", which does not start with the
				// "caches/dance" folder path.
				if (!isInsideFolder(baseDir, path)) {
					ToastUtil.show(this, "当前视频下载地址不存在");
					return;
				}
				boolean isExist = db.selectByFileName(currentDance.getCS_Name());
				boolean isExistLading = db.selectDownByFileName(currentDance.getCS_Name());

				// An in-progress record is checked first, so it wins over a finished one of the
				// same name.
				if (isExistLading) {
					ToastUtil.show(this, "正在下载");
				} else {
					if (isExist) {
						ToastUtil.show(this, "该视频已下载");
					} else {
						ToastUtil.show(this, "正在下载");
						bean.url = currentDance.getCS_DownUrl1();
						bean.fileId = currentDance.getCS_ID();
						bean.fileName = currentDance.getCS_Name();
						bean.iconUrl = currentDance.getCS_Pic();
						bean.fileVersion = "video";
						bean.packageName = "com.sina.squaredance";
						bean.savePath = path;
						Intent it = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("bean", bean);
						it.putExtras(bundle);
						it.setClass(this, DownloadService.class);
						startService(it);
					}

				}
			}
		}
	}

	/**
	 * Canonical paths resolve "." and ".." before comparing. The appended separator keeps a
	 * sibling such as "dance2" from matching the base "dance", and any IOException counts as
	 * outside.
	 */
	private static boolean isInsideFolder(String baseDir, String path)
	{
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Chooses the URL by quality, starts it and, on a quality switch, seeks five seconds back;
	 * then, outside fullscreen, records history and the play count.
	 */
	private void playVideo()
	{
		try {
			// 切换后从当前位置回退5秒继续播放
			int currentPosition = mVideoView.getCurrentPosition() - 5000;
			Log.i("TAG", "currentPosition--------------"+currentPosition);
			if (isCurrentModel) {
				mVideoPath = currentDance.getCS_PlayUrl_phone();
			} else {
				mVideoPath = currentDance.getCS_PlayUrl_phone480();
			}

			if (mVideoPath == null) {
				Log.e(TAG, "Null Data Source\n");
				ToastUtil.show(this, "当前视频播放地址不存在");
				return;
			}
			mVideoView.setVideoPath(mVideoPath);
			mVideoView.start();
			if (currentPosition > 0) {
				mVideoView.seekTo(currentPosition);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This is reached only when a path was set or an exception was caught; a null path returns
		// early, so no history row or play count is recorded for it. A quality switch, offered only
		// in fullscreen, plays the same video again and records neither.
		if (!isFulllScreen) {
			addDanceLog();
			reqDancePlayAdd();
		}
	}

	/**
	 * The server call runs off the main thread; code 2 then lets playAddResult show the new count.
	 */
	private void reqDancePlayAdd()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				isDancePlayAddSuccess = ps.getDancePlayAdd(getApplicationContext(),
						currentDance.getCS_ID());
				mHandler.sendEmptyMessage(2);
			}
		}).start();

	}

	/**
	 * Keeps one history row per video, stamped with the current time in yyyy-MM-dd HH:mm:ss form.
	 */
	private void addDanceLog()
	{
		if (currentDance != null) {
			// 系统当前时间
			String time = dateFormat.format(new Date(System.currentTimeMillis()));
			// An existing row for this video is deleted before the new one is added, so a replay
			// moves it forward in time instead of duplicating it.
			if (db.selectByVideoName(currentDance)) {
				db.delVideoName(currentDance.getCS_Name());
				db.addDance(new Dance(currentDance.getCS_ID(), currentDance.getCS_Name(),
						currentDance.getCS_PlayUrl_phone(), time, currentDance.getCS_Pic(),
						currentDance.getCS_DownUrl1()));
			} else {
				db.addDance(new Dance(currentDance.getCS_ID(), currentDance.getCS_Name(),
						currentDance.getCS_PlayUrl_phone(), time, currentDance.getCS_Pic(),
						currentDance.getCS_DownUrl1()));
			}
		}
	}

	/**
	 * comment_input is set only by showCommentPop, which onClick calls just before this.
	 */
	public void showEditText()
	{
		openKeyBoard();
	}

	/**
	 * 打开软键盘
	 */
	private void openKeyBoard()
	{
		InputMethodManager inputManager = (InputMethodManager) comment_input.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput toggles the keyboard, so a call while it is already showing hides it.
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideKeyBoard()
	{
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();

		// The window token is taken from comment_input, so nothing is hidden before the comment
		// popup has been built once.
		if (isOpen) {
			if (comment_input != null) {
				imm.hideSoftInputFromWindow(comment_input.getWindowToken(), 0);
			}
		}
	}

	/**
	 * Text over 150 characters is rejected with a message; empty text gets a different message.
	 * Otherwise the text passes through Tools.filterKeyWord and is sent only when a user is
	 * stored.
	 */
	public void sendComment()
	{
		String comment = comment_input.getText().toString();
		if (comment.length() > 150) {
			ToastUtil.show(this, "您输入的评论内容最多不能超过150个中文字符");
		} else {
			bottom_comment_layout.setVisibility(View.GONE);
			hideKeyBoard();
			if (!TextUtils.isEmpty(comment)) {
				if (user != null) {
					String cs_name = user.getCS_Name();
					String cs_nickName = user.getCS_Nichen();
					replyComment(Tools.filterKeyWord(comment), cs_name, cs_nickName);
				}
			} else {
				ToastUtil.show(this, "评论内容不能为空");
			}
		}
	}

	/**
	 * Worker threads only set fields and post a code here (a further comment page as the
	 * message's object), so every view update runs on the main thread. 1 is video info, 2 is the
	 * play-count result, 5 is related videos, 6 is comments, 7 is praise, 8 is a reply, 9 is no
	 * more comments and 10 is favourite.
	 */
	Handler	mHandler	= new Handler()
								{

									@Override
									public void handleMessage(android.os.Message msg)
									{
										switch (msg.what) {
											case 1:
												updateVideoInfo();
												break;
											case 2:
												playAddResult();
												break;
											case 5:
												updateVideoAdapter();
												break;
											case 6:
												// A further page arrives as the message object and
												// is appended; a first load has already replaced
												// commentList on the worker thread and posts no
												// object.
												if (msg.obj != null) {
													commentList.addAll((List<Comment>) msg.obj);
												}
												updateCommentAdapter();
												break;
											case 7:
												zanResult();
												break;
											case 8:
												replyResult((Comment) msg.obj);
												break;
											case 9:
												ToastUtil.show(VideoDetailActivity.this, "没有更多评论了");
												load_more.setText("亲 没有更多评论了");
												load_more.clearFocus();
												break;
											case 10:
												addFavResult();
												break;
											default:
												break;
										}
									}

								};

	/**
	 * Adds one to the count from the intent's dance rather than from the fetched info; "120" is
	 * shown as "121次".
	 */
	private void playAddResult()
	{
		if (isDancePlayAddSuccess) {
			int playCount = Integer.parseInt(currentDance.getCS_Hits());
			playCount += 1;
			video_play_count_text.setText(playCount + "次");
		}
	}

	/**
	 * Runs after getDance. The icons follow the fetched praise and favourite flags, related videos
	 * are always requested, and comments are requested only when info came back.
	 */
	private void updateVideoInfo()
	{
		if (dance != null) {
			iszan = dance.getIszan();
			isFav = dance.getIsfav();
			video_play_count_text.setText(dance.getCS_Hits() + "次");
			if (iszan == 1) {
				praise_iv.setImageResource(R.drawable.video_zan_press);
			} else {
				praise_iv.setImageResource(R.drawable.video_zan);
			}

			if (isFav == 1) {
				fav_iv.setImageResource(R.drawable.video_fav_press);
			} else {
				fav_iv.setImageResource(R.drawable.video_shoucang);
			}
		}
		getRelatedVideo();
		if (dance != null) {
			// Every resume loads the first page again, in place of the pages load more added.
			isLoadMore = false;
			page = 0;
			getRelatedComment(dance.getCS_ID(), page);
		}
	}

	/**
	 * Opens the system chooser with the text as plain-text content.
	 */
	public void shareText(String title)
	{
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_TEXT, title);
		shareIntent.setType("text/plain");
		startActivity(Intent.createChooser(shareIntent, "分享到"));
	}

	/**
	 * A false result is reported as already favourited.
	 */
	private void addFavResult()
	{
		if (isClickFavSuccess) {
			ToastUtil.show(this, "收藏成功");
			fav_iv.setImageResource(R.drawable.video_fav_press);
		} else {
			ToastUtil.show(this, "亲 已经收藏过了");
		}
	}

	/**
	 * A refused praise still shows the pressed icon, as the server's refusal is reported as
	 * already praised; the count text changes only on success.
	 */
	private void zanResult()
	{
		if (isClickZanSuccess) {
			ToastUtil.show(this, "点赞成功");
			video_praise_count_text.setText(zanCount + "");
			praise_iv.setImageResource(R.drawable.video_zan_press);
		} else {
			praise_iv.setImageResource(R.drawable.video_zan_press);
			ToastUtil.show(this, "亲 已经赞过了");
		}

	}

	private void replyResult(Comment comment)
	{
		// The new comment is put at the head of the list even when the server reports failure;
		// only the message shown depends on the result.
		if (commentList != null && commentList.size() > 0) {
			commentList.add(0, comment);
		} else {
			commentList = new ArrayList<Comment>();
			commentList.add(comment);
		}
		if (isReplyCommentSuccess) {
			commentCount = commentCount + 1;
			// A size of 1 means the list held no comment before this one, so no adapter exists yet and
			// one is built. Otherwise the existing adapter is refreshed.
			if (commentList.size() == 1) {
				mCommentAdapter = new CommentAdapter(getApplicationContext(),
						commentList);
				commentListView.setAdapter(mCommentAdapter);
			} else {
				mCommentAdapter.notifyDataSetChanged();
			}
			comment_input.setText("");
			comment_input.setHint("我来评论");
			comment_size.setText("共" + commentCount + "条评论");
			ToastUtil.show(VideoDetailActivity.this, "回复成功");
		} else {
			ToastUtil.show(VideoDetailActivity.this, "回复失败");
		}
	}

	/**
	 * A new adapter is built for each non-empty result; an empty or missing list leaves the
	 * current one in place.
	 */
	private void updateVideoAdapter()
	{
		if (danceList != null && danceList.size() > 0) {
			mVideoAdapter = new VideoAdapter(getApplicationContext(), danceList);
			videoListView.setAdapter(mVideoAdapter);
		}
	}

	private void updateCommentAdapter()
	{
		if (commentList != null && commentList.size() > 0) {
			// When isLoadMore is true the page was appended to the existing list, so the
			// current adapter is refreshed and the total is kept. Otherwise this is the first
			// page, and the total comes from the count field of the first comment.
			if (isLoadMore) {
				mCommentAdapter.notifyDataSetChanged();
			} else {
				mCommentAdapter = new CommentAdapter(getApplicationContext(),
						commentList);
				commentListView.setAdapter(mCommentAdapter);
				if (commentList != null && commentList.size() > 0) {
					Comment comment = commentList.get(0);
					if (TextUtils.isEmpty(comment.getCount())) {
						commentCount = 0;
					} else {
						commentCount = Integer.parseInt(comment.getCount());
					}
				} else {
					commentCount = 0;
				}
			}

			comment_size.setText("共" + commentCount + "条评论");
			// Load more shows only when the total exceeds one page: 35 comments with row 20 shows
			// it, 20 hides it. It stays shown after later pages until an empty page posts code 9.
			if (commentCount <= row) {
				load_more.setVisibility(View.GONE);
			} else {
				load_more.setVisibility(View.VISIBLE);
			}
		} else {
			load_more.setVisibility(View.GONE);
		}
	}

	/**
	 * The clicked position indexes danceList directly; a new detail screen opens for that dance
	 * and this one finishes, so only one stays on the back stack.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
	{
		if (!Tools.isNetWorkAvilable(this)) {
			ToastUtil.show(this, "当前无网络 请检查设置");
			return;
		} else {
			if (danceList != null && danceList.size() > 0) {
				Dance dance = danceList.get(arg2);
				startVideoDetailActivity(this, dance);
				finish();
			}
		}
	}

	/**
	 * Full-screen quality popup. Either choice sets isCurrentModel, replays through playVideo,
	 * which seeks five seconds back and, being in fullscreen, records no history or play count,
	 * then adds a label naming the choice.
	 */
	private void showQingxiduPop(Context context, View parent)
	{
		View vPW = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.pop_select_qingxidu, null);
		final PopupWindow pw = new PopupWindow(vPW, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		// Giving the popup a background drawable is what lets outside touches and back dismiss it.
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		pw.setOnDismissListener(new OnDismissListener()
		{

			@Override
			public void onDismiss()
			{
				pw.dismiss();
			}
		});
		vPW.findViewById(R.id.close_layout).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (pw != null) {
					pw.dismiss();
				}
			}
		});

		vPW.findViewById(R.id.biaoqing_text).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				isCurrentModel = false;
				playVideo();
				addQingxiduView("标清");
				if (pw != null) {
					pw.dismiss();
				}
			}
		});
		vPW.findViewById(R.id.gaoqing_text).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				isCurrentModel = true;
				playVideo();
				addQingxiduView("高清");
				if (pw != null) {
					pw.dismiss();
				}
			}
		});
		pw.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
	}

	/**
	 * Inflates a new popup on each call and points comment_input, bottom_comment_layout and
	 * send_btn at its views, so sendComment and the keyboard methods always act on the latest one.
	 */
	private void showCommentPop(Context context, View parent)
	{
		View vPW = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.pop_select_comment, null);
		final PopupWindow pw = new PopupWindow(vPW, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		pw.setOnDismissListener(new OnDismissListener()
		{

			@Override
			public void onDismiss()
			{
				pw.dismiss();
				hideKeyBoard();
			}
		});

		bottom_comment_layout = (RelativeLayout) vPW.findViewById(R.id.bottom_comment_layout);
		comment_input = (EditText) vPW.findViewById(R.id.comment_input);
		send_btn = (Button) vPW.findViewById(R.id.send_btn);
		vPW.findViewById(R.id.close_layout).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (pw != null) {
					pw.dismiss();
					hideKeyBoard();
				}
			}
		});

		// The popup closes before the login check, so a user who is not logged in is sent to the
		// login screen with the popup already gone.
		send_btn.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (pw != null) {
					pw.dismiss();
					hideKeyBoard();
				}
				if (isLogin) {
					sendComment();
				}else {
					Login.startLoginActivity(VideoDetailActivity.this, 2);
				}
			}
		});
		// Showing a popup while the activity is finishing is skipped, as it would have no live
		// window to attach to.
		if (!isFinishing()) {
			pw.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
		}
	}

	/**
	 * 获取推荐视频
	 */
	private void getRelatedVideo()
	{
		// The request queue is created on the first call, reused, and stopped in onDestroy.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(this);
		}
		mStringRequest = new StringRequest(Method.POST,
				"http://api.dance-service.example/index.php/admin/dance/RelatedDance",
				new Listener<String>()
				{

					@Override
					public void onResponse(String result)
					{
						try {
							JSONObject obj = new JSONObject(result);
							if (obj.getInt("result") == 200) {
								JSONArray data = obj.getJSONArray("data");
								Gson gson = new Gson();
								// The anonymous TypeToken subclass keeps the generic type
								// List<Dance>, which Gson needs to build Dance objects instead of
								// maps.
								Type type = new TypeToken<List<Dance>>()
								{
								}.getType();
								danceList = gson.fromJson(data.toString(), type);
								mHandler.sendEmptyMessage(5);
							} else {
								ToastUtil.show(VideoDetailActivity.this, "网络请求异常");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						System.out.println("请求结果：" + result);
					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						System.out.println("请求错误：" + error.toString());
					}
				})
		{
			@Override
			protected Map<String, String> getParams() throws AuthFailureError
			{
				Map<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("CS_ID", currentDance.getCS_ID());
				return hashMap;
			}
		};
		mRequestQueue.add(mStringRequest);
	}

	/**
	 * 获取视频
	 */
	private void getDance(final String CS_ID, final String CS_Uname)
	{
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				dance = ps.getDance(VideoDetailActivity.this, CS_ID, CS_Uname);
				mHandler.sendEmptyMessage(1);
			}
		}).start();
	}

	/**
	 * 获取相关视频评论(分页)
	 */
	private void getRelatedComment(final String CS_ID, final int page)
	{
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				// Paging appends to commentList on the main thread, while the first load replaces
				// it entirely. An empty page posts code 9 instead of refreshing.
				if (isLoadMore) {
					List<Comment> moreList = ps.getCommentList(VideoDetailActivity.this, CS_ID, page, row);
					if (moreList != null && moreList.size() > 0) {
						mHandler.obtainMessage(6, moreList).sendToTarget();
					} else {
						mHandler.sendEmptyMessage(9);
					}
				} else {
					// The first page replaces commentList before code 6 is posted, so
					// updateCommentAdapter builds a fresh adapter from it.
					commentList = ps.getCommentList(VideoDetailActivity.this, CS_ID, page, row);
					mHandler.sendEmptyMessage(6);
				}
			}
		}).start();
	}

	/**
	 * Sends the comment off the main thread and always posts code 8 with a Comment built from the
	 * user's logo, name and nickname; replyResult then reads the success flag.
	 */
	private void replyComment(final String comment, final String CS_Name, final String CS_nickName)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// The comment list changes on the main thread, in replyResult.
				if (currentDance != null) {
					isReplyCommentSuccess = ps.replyComment(VideoDetailActivity.this, currentDance.getCS_ID(), CS_Name, comment);
					mHandler.obtainMessage(8, new Comment(user.getCS_Logo(), CS_Name,
							CS_nickName, comment)).sendToTarget();
				}

			}
		}).start();
	}

	/**
	 * 点赞
	 */
	private void addNewZan()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				if (currentDance != null) {
					isClickZanSuccess = ps.clickZan(VideoDetailActivity.this,
							currentDance.getCS_ID(), user.getCS_Name());

					zanCount = Integer.parseInt(currentDance.getCS_Dhits(), 10);
					zanCount++;
					mHandler.sendEmptyMessage(7);
				}
			}
		}).start();

	}

	// 收藏
	private void addFav()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				if (currentDance != null) {
					isClickFavSuccess = ps.clickFavAdd(VideoDetailActivity.this, currentDance.getCS_ID(), user.getCS_Name(), currentDance.getCS_Name());
					mHandler.sendEmptyMessage(10);
				}
			}
		}).start();
	}

	/**
	 * The flag is set before either branch, so once back has been pressed, even just to leave
	 * fullscreen, a later onStop releases the player.
	 */
	@Override
	public void onBackPressed()
	{
		mBackPressed = true;
		if (isFulllScreen) {
			setRequestedOrientation(ORIENTATION);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Without a back press and with background play enabled, playback moves to the background.
	 * Otherwise the position is saved and the player stopped and released, which onRestart undoes.
	 */
	@Override
	protected void onStop()
	{
		super.onStop();
		if (!mBackPressed && mVideoView.isBackgroundPlayEnabled()) {
			mVideoView.enterBackground();
		} else {
			currentPlayTime = mVideoView.getCurrentPosition();
			mVideoView.stopPlayback();
			mVideoView.release(true);
			mVideoView.stopBackgroundPlay();
		}
		IjkMediaPlayer.native_profileEnd();
	}

	/**
	 * Stops the Volley queue created by getRelatedVideo, if one was made.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
	}

	/**
	 * The condition matches the release branch of onStop, so only a released player is reopened.
	 */
	@Override
	protected void onRestart()
	{
		super.onRestart();
		// A player that onStop released opens the video again where it stopped.
		if (mVideoPath != null && (mBackPressed || !mVideoView.isBackgroundPlayEnabled())) {
			mVideoView.setVideoPath(mVideoPath);
			mVideoView.start();
			mVideoView.seekTo((int) currentPlayTime);
		}
	}

	/**
	 * Returns null while no video view exists.
	 */
	@Override
	public ITrackInfo[] getTrackInfo()
	{
		if (mVideoView == null)
			return null;

		return mVideoView.getTrackInfo();
	}

	@Override
	public void selectTrack(int stream)
	{
		mVideoView.selectTrack(stream);
	}

	@Override
	public void deselectTrack(int stream)
	{
		mVideoView.deselectTrack(stream);
	}

	/**
	 * Returns -1 while no video view exists.
	 */
	@Override
	public int getSelectedTrack(int trackType)
	{
		if (mVideoView == null)
			return -1;

		return mVideoView.getSelectedTrack(trackType);
	}

	/**
	 * Landscape hides the scroll content and background, adds a quality label that always reads
	 * "标清" and goes fullscreen; portrait reverses each step and removes the label.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isFulllScreen = true;
			mScrollView.setVisibility(View.GONE);
			mViewBg.setVisibility(View.GONE);
			addQingxiduView("标清");
			settingFullScree();
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			isFulllScreen = false;
			mScrollView.setVisibility(View.VISIBLE);
			mViewBg.setVisibility(View.VISIBLE);
			removeQingxiduView();
			settingFullScree();
		}
	}

	/**
	 * Builds a new label on each call; tapping it opens the quality popup anchored to that label.
	 */
	private void addQingxiduView(String text)
	{
		TextView tv = new TextView(mContext);
		tv.setText(text);
		tv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showQingxiduPop(VideoDetailActivity.this, v);
			}
		});
		mMediaController.addQingxiduView(tv);
	}

	private void removeQingxiduView()
	{
		mMediaController.removeQingxiduView();
	}

	/**
	 * FLAG_FULLSCREEN hides the status bar and FLAG_LAYOUT_NO_LIMITS lets the window extend past
	 * the screen decorations; portrait clears both.
	 */
	private void settingFullScree()
	{
		if (isFulllScreen) {
			final WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			final WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}
}
