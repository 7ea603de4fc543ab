/*
 * Loads a list of dance songs from a server and plays them through the player inherited from
 * BaseMusicActivity. The screen has previous, play/pause and next controls and a toggle between
 * ordered and shuffled play. onCreate prepares the player, wires the controls and starts loading.
 * initData either posts a group request or a single-song request, or, when offline, plays the one
 * song passed in the intent. The Volley response fills songsList and a separately parsed, shuffled
 * suijiList, then sends message 1 to mHandler so updateAdapter rebuilds the list. playIndex
 * indexes suijiList while isCurrentModel is true and songsList otherwise, so suijiIndex converts a
 * displayed row to a shuffled place whenever the mode or the chosen row changes.
 */
package com.sina.squaredance.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sina.squaredance.DownloadEngine.db.EngineDBHelper;
import com.sina.squaredance.DownloadEngine.entity.DownloadBean;
import com.sina.squaredance.DownloadEngine.service.DownloadService;
import com.sina.squaredance.R;
import com.sina.squaredance.adapter.SongsListAdapter;
import com.sina.squaredance.doman.Songs;
import com.sina.squaredance.doman.User;
import com.sina.squaredance.ui.widget.CircleImageView;
import com.sina.squaredance.utils.PublicService;
import com.sina.squaredance.utils.ToastUtil;
import com.sina.squaredance.utils.Tools;
import com.sina.squaredance.utils.UIConfigManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;

/**
 * 歌曲列表界面
 */
public class SongsListActivity extends BaseMusicActivity {


	private Context mContext;
	private ListView mListView;
	private SongsListAdapter mSongsListAdapter;
	private User user;
	private RelativeLayout back;
	private CircleImageView singer_head_icon;
	private TextView song_name_text, singer_name_text;
	private ImageView mPlayPro, mPlayPlay,mPlayNext,mPlayModel;
	/**
	 * Starts at 0, so the offline single-song path and a first press of play both use the first
	 * row.
	 */
	private int playIndex;
	private String path, cs_uname = "";
	private PublicService ps = PublicService.getInstance();
	private LinearLayout loading_layout,layout_nodata;
    private ProgressBar loadProgressBar;
	/**
	 * True when the intent asks for a whole song group; getParams then sends the id as CS_ZID
	 * instead of CS_Id.
	 */
	private boolean page;
	boolean isLogin;
	private String id;
	private boolean isCurrentModel;//播放模式，随机或者顺序
	/**
	 * In random mode, the songsList entry whose ID matches the shuffled song being played;
	 * updatePlayUI reads its play state and text from it. Null until random mode picks a song, and
	 * reset by aginReq.
	 */
	private Songs song=null;
	/**
	 * Holds the download records checked before downloading and the recent-play log written by
	 * addSongsLog.
	 */
	private EngineDBHelper db=new EngineDBHelper(this);
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private RequestQueue mRequestQueue;
	private StringRequest mStringRequest;
	private final KJBitmap kjb = new KJBitmap();
	/**
	 * Both lists are decoded from the same JSON array, so they hold equal content in separate
	 * objects; that is why playAudio matches songs by CS_ID rather than by reference.
	 */
	private List<Songs> songsList,suijiList;
	/**
	 * Action of the local broadcast that asks this screen to move to the next song;
	 * mPlayNextReceiver listens for it.
	 */
	public static final String PLAY_NEXT_ACTION = "com.sina.squaredance.ui.activity.SongsListActivity";
	/**
	 * Written by the favourite thread before it sends message 2, then read by mHandler on the main
	 * thread.
	 */
	private boolean isFavSuccess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_songs_list);
		mContext = this;
		user = UIConfigManager.getInstanse(this).getUser();
		// The player is set up before initData, because the offline path there calls playAudio
		// straight away.
		initMusicPlayer();
		initView();
		initData();
		
		// Paired with unPlayNextRegistReceiver in onDestroy.
		registerPlayNextBroadCast();//注册监听事件
	}

	private void initView() {
		loading_layout = (LinearLayout) findViewById(R.id.layout_loading);
		layout_nodata = (LinearLayout) findViewById(R.id.layout_nodata);
        loadProgressBar = (ProgressBar) findViewById(R.id.loadProgressBar);
		mListView = (ListView) findViewById(R.id.pull_refresh_list);
		back = (RelativeLayout) findViewById(R.id.back);
		singer_head_icon = (CircleImageView) findViewById(R.id.singer_head_icon);
		song_name_text = (TextView) findViewById(R.id.song_name_text);
		singer_name_text = (TextView) findViewById(R.id.singer_name_text);
		mPlayPro = (ImageView) findViewById(R.id.play_pro);
		mPlayPlay = (ImageView) findViewById(R.id.play_start);
		mPlayNext = (ImageView) findViewById(R.id.play_next);
		mPlayModel = (ImageView) findViewById(R.id.play_model);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mPlayPro.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(songsList==null){
					Toast.makeText(mContext, "已经没有上一曲了", Toast.LENGTH_SHORT).show();
					return;
				}
				// Steps back one place in whichever list playIndex indexes. At index 0, random
				// mode wraps to the last shuffled song: with 5 songs playIndex becomes 5 and
				// playAudio(4) plays the last one. Ordered mode shows a toast instead.
				if(playIndex>0){
					playAudio(playIndex-1);
				}else{
					if(isCurrentModel){
						playIndex=suijiList.size();
						playAudio(playIndex-1);
					}else{
						Toast.makeText(mContext, "已经没有上一曲了", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		mPlayPlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Random mode reads the play state from song, ordered mode from the songsList row
				// at playIndex; a paused song is resumed by calling playAudio on the same index.
				if(isCurrentModel){
					if(song!=null){
						if (song.isPlaying()) {
							playPause();
							songsList.get(playIndex).setPlaying(false);
							song.setPlaying(false);
			            	updatePlayUI();
			            } else {
			                playAudio(playIndex);
			            }
					}
				}else{
					if(songsList!=null){
			            if (songsList.get(playIndex).isPlaying()) {
			                playPause();
			                songsList.get(playIndex).setPlaying(false);
			                updatePlayUI();
			            } else {
			                playAudio(playIndex);
			            }
			        }
				}
			}
		});
		mPlayNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(songsList==null){
					Toast.makeText(mContext, "已经没有下一曲了", Toast.LENGTH_SHORT).show();
					return;
				}
				// Ordered mode stops at the last row, while random mode wraps to the first
				// shuffled song. songsList and suijiList have the same size because both come from
				// one array.
				if(playIndex<songsList.size()-1){
					playAudio(playIndex+1);
				}else{
					if(isCurrentModel){
						playIndex=0;
						playAudio(playIndex);
					}else{
						Toast.makeText(mContext, "已经没有下一曲了", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		mPlayModel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Going back to ordered play calls aginReq, which stops playback and fetches the
				// list again, while going to random play keeps the current song playing.
				if(isCurrentModel){
					isCurrentModel=false;
					mPlayModel.setImageResource(R.drawable.music_shunxu);
					aginReq();
				}else{
					isCurrentModel=true;
					mPlayModel.setImageResource(R.drawable.music_suiji);
					// The song shown stays the current one: it becomes the matched song and the
					// index moves to its place in the shuffled list. Before a list arrives both
					// lists are null.
					if(songsList!=null&&songsList.size()>0){
						song=songsList.get(playIndex);
						playIndex=suijiIndex(playIndex);
					}
					// Debug output of the shuffled order only.
					for (int i = 0; suijiList!=null&&i < suijiList.size(); i++) {
						System.out.println("随机播放集合顺序  name=="+suijiList.get(i).getCS_Name());
					}
				}
			}
		});
	}
	private BroadcastReceiver mPlayNextReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("intent--------------" +intent.getAction());
			// Advances in the current list without wrapping, unlike the next button in random
			// mode.
			if (playIndex < songsList.size() - 1) {
				playAudio(playIndex + 1);
			} else {
				Toast.makeText(mContext, "已经没有下一曲了", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * 注册广播事件
	 */
	private void registerPlayNextBroadCast() {
		IntentFilter appupdate_filter = new IntentFilter(PLAY_NEXT_ACTION);
		LocalBroadcastManager.getInstance(this).registerReceiver(mPlayNextReceiver, appupdate_filter);
	}
	
	/**
	 * 取消注册的广播
	 */
	private void unPlayNextRegistReceiver() {
		if (mPlayNextReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mPlayNextReceiver);
		}
	}
	/**
	 * With no extras nothing is requested and the loading layout stays visible.
	 */
	private void initData() {
		Bundle extras = this.getIntent().getExtras();
		if(extras!=null){
			page=extras.getBoolean("page");
			id=extras.getString("id");
			if (user != null) {
				cs_uname = user.getCS_Name();
			}
			if(page){
				String url = "http://api.dance-app.example/index.php/admin/songs/songZList";
				volleyPost(id,cs_uname,url);
			}else{
				//单曲
				mPlayModel.setVisibility(View.GONE);
				//判断是否联网
				if(Tools.isNetWorkAvilable(this)){
					String url = "http://api.dance-app.example/index.php/admin/songs/songList";
					volleyPost(id,cs_uname,url);
				}else{
					// Offline, the serialized song from the intent becomes a one-entry list played
					// at index 0; suijiList stays null.
					Songs song=(Songs) extras.getSerializable("songs");
					songsList=new ArrayList<Songs>();
					songsList.add(song);
					updateAdapter();
					if (songsList != null) {
						playAudio(playIndex);
					}
				}
			}
		}
	}
	private void aginReq(){
		// Clearing song and resetting playIndex to 0 keeps the player and bottom bar from pointing
		// at a song from the old list.
		song=null;
		playStop();
		playIndex=0;
		if(songsList!=null){
			songsList.clear();
		}
		if(suijiList!=null){
			suijiList.clear();
		}
		String url = "http://api.dance-app.example/index.php/admin/songs/songZList";
		if (user != null) {
			cs_uname = user.getCS_Name();
		}
		volleyPost(id,cs_uname,url);
	}
	@SuppressWarnings("static-access")
	private void updateAdapter() {
		// Each response builds a new adapter; row 0 is marked selected and shown in the bottom bar
		// without starting playback, since isPlay is false.
		if (songsList != null && songsList.size() > 0) {
				isHaveData(true);//有数据
				songsList.get(0).setSelectFlag("1");//设置选中
				mSongsListAdapter = new SongsListAdapter(this,songsList);//将数据给适配器
				mListView.setAdapter(mSongsListAdapter);//适配器给listview
				mSongsListAdapter.setSongsListActivity(this);
				// Random mode chosen before the list arrived starts from the first row shown.
				if(isCurrentModel){
					song=songsList.get(0);
					playIndex=suijiIndex(0);
				}
				updateSongsInfo(false, 0, songsList.get(0).getCS_Name(),
				songsList.get(0).getCS_SingerName(),songsList
						.get(0).getCS_Pic());
		}else{
			// Reached on a null or empty list, including failed requests, which also send message
			// 1; the progress bar is hidden and the no-data layout shown.
			isHaveData(false);//没有数据
		}
	}

	private void isHaveData(boolean haveData) {
		if(haveData){
			loading_layout.setVisibility(View.GONE);
		}else{
			loading_layout.setVisibility(View.VISIBLE);
			loadProgressBar.setVisibility(View.GONE);
			layout_nodata.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 更新歌曲信息
	 * 
	 * @param isPlay
	 * @param position
	 * @param songName
	 * @param singerName
	 * @param cs_pic
	 */
	public void updateSongsInfo(boolean isPlay, int position,
			String songName, String singerName, String cs_pic) {
		if (isPlay) {
			playAudio(position);
		}
		song_name_text.setText(songName);
		singer_name_text.setText(singerName);
		//断网时显示暂停图标
		if(!Tools.isNetWorkAvilable(this)){	
			mPlayPlay.setImageResource(R.drawable.music_xiamianzanting);
		}
		//顺序播放时显示播放图标
		if(!isCurrentModel){
			mPlayPlay.setImageResource(R.drawable.music_xiamianbofang);
		}
		if (!TextUtils.isEmpty(cs_pic)) {
			kjb.display(singer_head_icon, cs_pic);
		}
	}
	@Override
	protected void onResume(){
		super.onResume();
		isLogin = UIConfigManager.getInstanse(this).getLoginStatus();
	}
	/**
	 * 收藏舞曲
	 * 
	 * @param index
	 */
	
	public void songFavAdd(final int index) {
		// Needs a non-empty list and the login flag refreshed in onResume; otherwise the login
		// screen opens with request code 3.
		if (songsList != null && songsList.size() > 0 && isLogin) {
		        final String CS_ID = songsList.get(index).getCS_ID();
    	        User user = UIConfigManager.getInstanse(this).getUser();
    	        final String CS_UID = user.getCS_ID();
    	        final String CS_Uname = user.getCS_Name();
    	        // The network call runs off the main thread. The loop marks only the row at index
    	        // as favourite whatever the server answers, and message 2 returns to the main
    	        // thread to redraw.
    	        new Thread(new Runnable() {
    		        public void run() {
    		        	isFavSuccess = ps.songFavAdd(SongsListActivity.this,CS_ID,CS_UID,CS_Uname);
    		        	for (int i = 0; i < songsList.size(); i++) {
    						if(i==index){
    							songsList.get(i).setIsfav(1);
    						}
    		        	}
    		        	mHandler.sendEmptyMessage(2);
    		        }

    			}).start();
        }else{
		        Login.startLoginActivity(this, 3);
        }
	}
	
	/**
	 * 开始下载舞曲
	 * 
	 * @param index
	 */
	
	public void startDownloadFile(int index) {
		if (!Tools.isNetWorkAvilable(this)) {
			ToastUtil.show(this, "当前网络不好，请检查网络设置");
		} else {
			if (songsList != null && songsList.size() > 0 && isLogin) {
					Songs item = songsList.get(index);
					// 下载Bean
					DownloadBean bean = new DownloadBean();
					if (item != null) {
						// The file is saved as the song name plus .flv under caches/songs on
						// external storage; isInsideDir rejects names whose path resolves outside
						// that folder, such as one containing "../".
						String songsDir = Environment.getExternalStorageDirectory()
								.getAbsolutePath()
								+ "/"
								+ "caches/songs/";
						String path = songsDir
								+ item.getCS_Name() + ".flv";
						if (!isInsideDir(songsDir, path)) {
							return;
						}
						Tools.isFileIsExists(path);
						// Two lookups by song name, one for downloads in progress and one for
						// finished ones; in progress is checked first, and only a song found in
						// neither is handed to DownloadService.
						boolean isExistLading = db.selectDownByFileName(item.getCS_Name());
						boolean isExistEnd = db.selectByFileName(item.getCS_Name());
						if(isExistLading){
							ToastUtil.show(this, "正在下载");
						}else if(isExistEnd){
							ToastUtil.show(this, "该舞曲已经下载");
						}else{
							ToastUtil.show(this, "正在下载");
							bean.url = item.getCS_DownUrl1();
							bean.fileId = item.getCS_ID();
							bean.fileName=item.getCS_Name();
							bean.iconUrl= item.getCS_Pic();
							bean.fileVersion="songs";
							bean.packageName=item.getCS_SingerName();
							bean.savePath = path;
							Intent it = new Intent();
							it.putExtra("bean", bean);
							it.setClass(this,DownloadService.class);
							startService(it);
						}
					}
			}
		}
	}
	private boolean isInsideDir(String dir, String filePath) {
		try {
			// Canonical paths resolve ".." parts and links. Appending the separator makes the test
			// strict: a base of /x/songs does not accept /x/songs2/a.flv. Any IOException counts
			// as outside.
			String base = new File(dir).getCanonicalPath();
			String target = new File(filePath).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * volley Post请求
	 * @param id
	 * @param CS_UName
	 * @param url
	 */
	private void volleyPost(final String id, final String CS_UName, String url) {
		// One request queue serves every call and stops in onDestroy.
		if(mRequestQueue==null){
			mRequestQueue = Volley.newRequestQueue(this);
		}
		// Every outcome, success, a parse failure or a Volley error, sends message 1, so the
		// screen always leaves the loading state; on failure the lists keep their previous
		// contents.
		mStringRequest = new StringRequest(Request.Method.POST,url,new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						try {
							JSONObject json = new JSONObject(result);
							JSONArray data = json.getJSONArray("data");
							// 对数据的解析操作，将返回结果进行处理
							Gson gson = new Gson();
							Type type = new TypeToken<List<Songs>>() {
							}.getType();
							// Only suijiList is shuffled; songsList keeps server order and is what
							// the adapter shows.
							songsList = gson.fromJson(data.toString(), type);
							suijiList = gson.fromJson(data.toString(), type);
							Collections.shuffle(suijiList);
							mHandler.sendEmptyMessage(1);
						} catch (JSONException e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(1);
						}
						System.out.println("请求结果："+result);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("请求错误：" + error.toString());
						mHandler.sendEmptyMessage(1);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				if (page) {
					map.put("CS_ZID", id);
				}else{
					map.put("CS_Id", id);
				}
				map.put("CS_UName", CS_UName);
				return map;
			}
		};
		mRequestQueue.add(mStringRequest);
	}

	/**
	 * 获取歌曲信息,开始播放
	 */

	public void startPlayOpen(int position) {
		// Tapping the row that is already playing pauses it; tapping any other row starts it. In
		// random mode the index is the tapped song's place in the shuffled list.
		playIndex=isCurrentModel?suijiIndex(position):position;
        if (songsList != null) {
            if (songsList.get(position).isPlaying()) {
                playPause();
                songsList.get(position).setPlaying(false);
                updatePlayUI();
            } else {
                playAudio(playIndex);
            }
        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is unregistered and playback stopped before the request queue is shut down.
		unPlayNextRegistReceiver();
		playStop();
		if(mRequestQueue!=null){
			mRequestQueue.stop();
		}
	}

	/**
	 * The place in the shuffled list of the song at this position of the displayed list, matched
	 * by ID.
	 */
	private int suijiIndex(int position) {
		// Linear search by CS_ID. For example, displayed row 2 whose ID sits at shuffled place 4
		// returns 4. If no ID matches, the position is returned unchanged.
		for (int i = 0; i < suijiList.size(); i++) {
			if(suijiList.get(i).getCS_ID().equals(songsList.get(position).getCS_ID())){
				return i;
			}
		}
		return position;
	}

	public void playAudio(int position) {
		try {
			playIndex = position;
			// In random mode the URL comes from suijiList, but the playing and selected flags are
			// cleared on every songsList row and set on the one with the same ID, because the
			// adapter draws from songsList.
			if (isCurrentModel) {
				path = suijiList.get(playIndex).getCS_PlayUrl();
				String sjid = suijiList.get(playIndex).getCS_ID();
				for (int i = 0; i < songsList.size(); i++) {
					songsList.get(i).setPlaying(false);
					songsList.get(i).setSelectFlag("0");
					String sxid = songsList.get(i).getCS_ID();
					if(sjid.equals(sxid)){
						song=songsList.get(i);
						songsList.get(i).setPlaying(true);
						songsList.get(i).setSelectFlag("1");
					}
				}
				if(song!=null){
					song.setPlaying(true);
					song.setSelectFlag("1");
				}
			} else {
				path = songsList.get(playIndex).getCS_PlayUrl();
				for (int i = 0; i < songsList.size(); i++) {
					songsList.get(i).setPlaying(false);
					songsList.get(i).setSelectFlag("0");
				}
				songsList.get(playIndex).setPlaying(true);
				songsList.get(playIndex).setSelectFlag("1");
			}
			playStart(path);
			updatePlayUI();
			// The recent-play log is written from the list the position points into.
			addSongsLog(position);
			
		} catch (Exception e) {
			// Exceptions such as an index outside the list are logged and dropped; playIndex has
			// already been changed by then.
			Log.e("play audio", "error: " + e.getMessage(), e);
		}
	}
	@SuppressWarnings("static-access")
	private void updatePlayUI() {
		// The icon shows pause while a song plays and play otherwise. In random mode name and
		// singer come from song and the picture from suijiList at playIndex, which is the same
		// song matched by ID.
		if(isCurrentModel){
			if(suijiList!=null){
				mSongsListAdapter.notifyDataSetChanged();
				if(song!=null){
					if (song.isPlaying()) {
						mPlayPlay.setImageResource(R.drawable.music_xiamianzanting);
					} else {
						mPlayPlay.setImageResource(R.drawable.music_xiamianbofang);
					}
					song_name_text.setText(song.getCS_Name());
					singer_name_text.setText(song.getCS_SingerName());
					String cs_pic = suijiList.get(playIndex).getCS_Pic();
					if (!TextUtils.isEmpty(cs_pic)) {
						kjb.display(singer_head_icon, cs_pic);
					}
				}
			}
		}else{
			if(songsList!=null){
				mSongsListAdapter.notifyDataSetChanged();
				if (songsList.get(playIndex).isPlaying()) {
					mPlayPlay.setImageResource(R.drawable.music_xiamianzanting);
				} else {
					mPlayPlay.setImageResource(R.drawable.music_xiamianbofang);
				}
				song_name_text.setText(songsList.get(playIndex).getCS_Name());
				singer_name_text.setText(songsList.get(playIndex).getCS_SingerName());
				String cs_pic = songsList.get(playIndex).getCS_Pic();
				if (!TextUtils.isEmpty(cs_pic)) {
					kjb.display(singer_head_icon, cs_pic);
				}
			}
		}
	}
	
	/**
	 * 添加到最近播放列表
	 * @param position
	 */
	private void addSongsLog(int position) {
		if(songsList!=null&&songsList.size()>0){
			Songs song=isCurrentModel?suijiList.get(position):songsList.get(position);
			String time = dateFormat.format(new Date(System.currentTimeMillis()));
			// A song already in the log is deleted by name and added again with the new time, so
			// each name appears once with its latest play.
			if(db.selectBySongName(song)){
				db.delSongName(song.getCS_Name());
				db.addSongs(new Songs(song.getCS_ID(), song.getCS_Name(),song.getCS_SingerName(),song.getCS_PlayUrl(),time,song.getCS_Pic(),song.getCS_DownUrl1(),null));
			}else{
				db.addSongs(new Songs(song.getCS_ID(), song.getCS_Name(),song.getCS_SingerName(),song.getCS_PlayUrl(),time,song.getCS_Pic(),song.getCS_DownUrl1(),null));
			}
		}
		
	}
	/**
	 * Created with the activity on the main thread, so both messages run there: 1 after a list
	 * request finishes, 2 after a favourite attempt.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				updateAdapter();
				break;
			case 2:
				// Both branches redraw so the row shows the favourite mark set by the thread; a
				// false result is reported to the user as already favourited.
				if(isFavSuccess){
					mSongsListAdapter.notifyDataSetChanged();
					ToastUtil.show(SongsListActivity.this, "收藏成功");
				}else{
					mSongsListAdapter.notifyDataSetChanged();
					ToastUtil.show(SongsListActivity.this, "已经收藏了");
				}
				break;
			default:
				break;
			}
		}
	};
	
}
