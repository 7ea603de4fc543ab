/*
 * Lists one collection of songs, selected by the "order" extra: "1" completed downloads from the
 * download engine database, "2" favourites fetched from the server, "3" the local play log, and
 * "5" only sets a title. Loaders run on worker threads, fill musicList and post message 1, and the
 * handler then builds the adapter on the main thread. A delete mode lets the user mark rows
 * through each Songs object's isdel and isSelect flags. showSubmitDel then removes the selected
 * rows locally or, for favourites, sends their ids to the server and reports the outcome through
 * message 4.
 */
package com.sina.squaredance.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.squaredance.DownloadEngine.db.EngineDBHelper;
import com.sina.squaredance.DownloadEngine.db.EngineDBOperator;
import com.sina.squaredance.DownloadEngine.entity.DownloadBean;
import com.sina.squaredance.R;
import com.sina.squaredance.adapter.DanceMusicSearchAdapter;
import com.sina.squaredance.doman.Songs;
import com.sina.squaredance.utils.PublicService;
import com.sina.squaredance.utils.ToastUtil;
import com.sina.squaredance.utils.Tools;
import com.sina.squaredance.utils.UIConfigManager;

import java.util.ArrayList;
import java.util.List;

public class MusicActivity extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener {
	/**
	 * Holds the "order" extra; every later branch compares it against "1", "2", "3" or "5".
	 */
	private String type;// 区别是下载舞曲、收藏舞曲还是舞曲记录
	private ListView mListView;// 界面展示的ListView
	private DanceMusicSearchAdapter mDanceMusicAdapter;
	private PublicService ps = PublicService.getInstance();
	private List<Songs> musicList;
	private TextView textView;
	/**
	 * Local song database: deletes downloads and play-log entries by name, and also reads the play
	 * log.
	 */
	private EngineDBHelper db = new EngineDBHelper(this);
	/**
	 * Download-engine singleton, queried only for completed tasks.
	 */
	private EngineDBOperator edb = EngineDBOperator.getInstance(this);
	/**
	 * True while multi-select delete mode is active; it decides whether a row tap toggles
	 * selection or opens the song.
	 */
	private boolean delClick;

	private LinearLayout bottom_layout;
	private TextView text_cancel;//取消
	private TextView text_all;   //全选
	private TextView text_del;   //删除
	/**
	 * CS_IDs of the toggled rows. Its size only decides the delete label's colour; the actual
	 * deletion reads each row's isSelect flag.
	 */
	private List<String> selectList = new ArrayList<String>();
	private List<DownloadBean> fileList;
	private List<Songs> delSongsList = new ArrayList<Songs>();

	
	private Button delBtn;//删除按钮
	/**
	 * Written by the favourite-delete worker and read when message 4 arrives.
	 */
	private boolean isDelFav;
	
	/**
	 * Messages: 1 builds the adapter after loading, 2 redraws after a flag change, 3 tidies up
	 * after deletion, and 4 reports the server result for favourites.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
              case 1:
            	  updateAdapter ();
            	  break;
              case 2:
            	  selectResult();
            	  break;
              case 3:
            	  delResult();
            	  break;
              case 4:
            	  delFavResult();
            	  break;
			}

		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_music);
		initView();
		initData();
	}

	private void initView() {
		textView = (TextView) findViewById(R.id.text_title);
		mListView = (ListView) findViewById(R.id.music_listView);
		bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);

		text_cancel = (TextView) findViewById(R.id.text_cancel);
		text_all = (TextView) findViewById(R.id.text_all);
		text_del = (TextView) findViewById(R.id.text_del);
		delBtn = (Button) findViewById(R.id.img_delete);
		
		delBtn.setOnClickListener(this);
		text_cancel.setOnClickListener(this);
		text_all.setOnClickListener(this);
		text_del.setOnClickListener(this);

		mListView.setOnItemClickListener(this);
		findViewById(R.id.img_shop_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MusicActivity.this.finish();
					}
				});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// 获取type 之后分别加载对应数据显示
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			type = bundle.getString("order");
		}
		// Type "4" and unknown values load nothing and leave the title unchanged.
		if (type.equals("1")) {  
			textView.setText("下载舞曲");
			reqDownloadSongList();
		} else if (type.equals("2")) {
			textView.setText("收藏舞曲");
			this.reqSongsList(getApplicationContext());
		} else if (type.equals("3")) {
			textView.setText("舞曲记录");
			this.reqDBLog();
		}else if (type.equals("5")) {
			textView.setText("我的附近");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_cancel:  //取消
			showCancel();
			break;
		case R.id.img_delete: //删除
			showDel();
			break;
		case R.id.text_all:  //全选
			showAll();
			break;
		case R.id.text_del:  //删除
			showSubmitDel();
			break;
		}
		
	}
	
	/**
	 * Enters delete mode: it clears earlier selections, hides the delete button and shows the
	 * cancel and bottom bar. It then sets isdel=1 on every row so the adapter can show the
	 * selection state.
	 */
	private void showDel(){
		this.delClick = true;
		delSongsList.clear();
		selectList.clear();
		delBtn.setVisibility(View.GONE);
		text_cancel.setVisibility(View.VISIBLE);
		bottom_layout.setVisibility(View.VISIBLE);
		if (musicList != null && musicList.size() > 0) {
			for (int i = 0; i < musicList.size(); i++) {
				musicList.get(i).setIsdel(1);
			}
			mHandler.sendEmptyMessage(2);
		} else {
			return;
		}
	}
	
	//设置全选
	private void showAll() {
		// Select-all turns the delete label red and puts every row's CS_ID in selectList.
		text_del.setTextColor(getResources().getColor(R.color.red));
		// Rebuilt from scratch so selecting all twice does not duplicate ids.
		selectList.clear();
		if (musicList != null && musicList.size() > 0) {
			for (int i = 0; i < musicList.size(); i++) {
				musicList.get(i).setIsSelect(1);
				selectList.add(musicList.get(i).getCS_ID());
			}
			mHandler.sendEmptyMessage(2);
		} else {
			return;
		}
	}
	
	public void setTextColor(boolean color){
		if(color){
			text_del.setTextColor(getResources().getColor(R.color.red));
		}else{
			text_del.setTextColor(getResources().getColor(R.color.light_black_a7));
		}
	}
	
	//取消按钮
	private void showCancel() {
		delClick = false;
		delSongsList.clear();
		text_del.setTextColor(getResources().getColor(R.color.light_black_a7));
		delBtn.setVisibility(View.VISIBLE);
		text_cancel.setVisibility(View.GONE);
		bottom_layout.setVisibility(View.GONE);
		if (musicList != null && musicList.size() > 0) {
			for (int i = 0; i < musicList.size(); i++) {
				musicList.get(i).setIsdel(0);
				musicList.get(i).setIsSelect(0);
			}
			mHandler.sendEmptyMessage(2);
		} else {
			return;
		}
	}
	
    /**
     * Collects the rows whose isSelect is 1 into delSongsList. If none are selected it only shows
     * a hint, and delete mode stays active.
     */
    private void showSubmitDel(){
    	if (musicList != null && musicList.size() > 0) {
    		for (int i = 0; i < musicList.size(); i++) {
    			if(musicList.get(i).getIsSelect() == 1){
    				delSongsList.add(musicList.get(i));
    			  }
    		   }
    		if(delSongsList != null &&delSongsList.size() > 0){
				delClick = false;
				StringBuilder sb = new StringBuilder();
    			for (int i = 0; i < delSongsList.size(); i++) {
    				// Downloads and the play log are deleted from the local database by song name,
    				// once per row, with a toast each time. Favourites are only gathered here for
    				// a single server call.
    				if(type.equals("1")){//下载的，直接做数据处理
    					db.delEndDownloadInfoByName(delSongsList.get(i).getCS_Name());
						ToastUtil.show(this, "删除成功");
					}else if(type.equals("2")){//服务端处理
						String CS_Id = delSongsList.get(i).getFavid();
						// Joins favourite ids with commas and no trailing comma; ids "12" and "15"
						// give "12,15".
						if(i == delSongsList.size() -1){
							sb.append(CS_Id);
						}else{
							sb.append(CS_Id+",");
							
						}

					}else{
						db.delSongName(delSongsList.get(i).getCS_Name());
						ToastUtil.show(this, "删除成功");
					}		
				}
				if(type.equals("2")){
					// The server delete runs on its own thread, so message 3 below may arrive
					// before the server result in message 4.
					reqDelFavSongList(sb.toString());
				}
    			for (int i = 0; i < delSongsList.size(); i++) {
    				// Removes the same objects collected above from the displayed list, whatever
    				// the type and before any server reply.
    				musicList.remove(delSongsList.get(i));
        		}
    			if (musicList != null && musicList.size() > 0) {
    				for (int i = 0; i < musicList.size(); i++) {
    					musicList.get(i).setIsdel(0);
    				}
    			}
    			// Message 3 clears delSongsList, refreshes the list and restores the normal
    			// buttons.
    			mHandler.sendEmptyMessage(3);
			}else{
				ToastUtil.show(this, "请您选中要删除的视频");
			}
		}	
    }
	
	private void selectResult(){
		mDanceMusicAdapter.notifyDataSetChanged();
	}
	
	private void delResult(){
		delSongsList.clear();
		mDanceMusicAdapter.notifyDataSetChanged();
		delBtn.setVisibility(View.VISIBLE);
		text_cancel.setVisibility(View.GONE);
		bottom_layout.setVisibility(View.GONE);
	}
	
	private void delFavResult(){
		// The success toast and the reset appear only when the server call returned true; on
		// failure only an error toast is shown.
		if(isDelFav){
			ToastUtil.show(getApplicationContext(), "删除成功");
			delSongsList.clear();
			mDanceMusicAdapter.notifyDataSetChanged();
			delBtn.setVisibility(View.VISIBLE);
			text_cancel.setVisibility(View.GONE);
			bottom_layout.setVisibility(View.GONE);
		}else{
			ToastUtil.show(getApplicationContext(), "删除失败 请重新选中要删除的视频");
		}
	}

	/**
	 * 刷新界面
	 */
	private void updateAdapter () {
		// An empty or null list creates no adapter, so the ListView keeps its previous contents.
		if(musicList != null && musicList.size() > 0){
			mDanceMusicAdapter = new DanceMusicSearchAdapter(this, this,musicList);
			mListView.setAdapter(mDanceMusicAdapter);
		}
	}

	/**
	 * ListView 的点击事件
	 * 
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(musicList != null && musicList.size() > 0){
			if (delClick) {// 可以删除
				if(musicList != null && musicList.size() > 0){
					for (int i = 0; i < musicList.size(); i++) {
						// Only the tapped row changes. A selected row is removed from selectList
						// and unmarked; any other row is added and marked.
						if (i == position) {
							int selectStatus = musicList.get(i).getIsSelect();
							if (selectStatus == 1) {// 1 加入 0 撤销
								selectList.remove(musicList.get(i).getCS_ID());
								musicList.get(i).setIsSelect(0);
							} else {
								selectList.add(musicList.get(i).getCS_ID());
								musicList.get(i).setIsSelect(1);
							}
						}
						
					}
					mDanceMusicAdapter.notifyDataSetChanged();
					
					// The delete label turns red while at least one id is selected and grey
					// otherwise.
					if(selectList != null && selectList.size() > 0){
						setTextColor(true);
					}else{
						setTextColor(false);
					}
				}
			} else {// 不能删除
				Intent intent = new Intent();
				// With a network, only the song id is passed so the next screen can load it.
				// Offline, the whole Songs object is serialized instead.
				intent.putExtra("page", false);
				if (Tools.isNetWorkAvilable(this)) {
					intent.putExtra("id", musicList.get(position).getCS_ID());
				} else {
					Bundle bundle = new Bundle();
					bundle.putSerializable("songs", musicList.get(position));
					intent.putExtras(bundle);
				}
				intent.setClass(getApplicationContext(), SongsListActivity.class);
				startActivity(intent);
			}
		}
	}
	
	/**
	 *  舞曲记录放入数据中，所以查出来即可显示
	 */
	public void reqDBLog() {
		new Thread(new Runnable() {
			@Override
			public void run() {
			   // The play log is read entirely from the local database, so it works without a
			   // network.
			   musicList = db.findSongsList();
			   mHandler.sendEmptyMessage(1);
			}
		}).start();
	}
	
	/**
	 * 
	 * 删除收藏舞曲  CS_ID
	 * @param CS_ID
	 */
	private void reqDelFavSongList(final String CS_ID) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Sends the comma-joined favourite ids; the boolean result becomes isDelFav for
				// message 4.
				isDelFav = ps.getFavSongs(getApplicationContext(), CS_ID);
				mHandler.sendEmptyMessage(4);
			}
		}).start();
	}

	/**
	 * 请求我的舞曲收藏
	 * 
	 * @param context
	 */
	public void reqSongsList(Context context) {
		// 从本地拿用户名
		final String CS_Name = UIConfigManager.getInstanse(getApplicationContext())
				.getUser().getCS_Name();

		// The user name is read from the cached user before the thread starts, then used to
		// request the favourites list.
		new Thread(new Runnable() {
			@Override
			public void run() {
				musicList = ps.getSongFavList(getApplicationContext(),
						CS_Name);
				mHandler.sendEmptyMessage(1);
			}
		}).start();
	}

	/**
	 * 获取下载舞曲 显示出来和删除的时候用
	 */
	private void reqDownloadSongList() {
		new Thread(new Runnable() {
			public void run() {
				// 获取数据库下载完成的任务
				fileList = edb.getAllComplieteTask();
				// When no completed tasks exist, no message is sent, so no adapter is ever set.
				if (fileList != null && fileList.size() > 0) {
					musicList = new ArrayList<Songs>();
					for (int i = 0; i < fileList.size(); i++) {
						DownloadBean downloadBean = fileList.get(i);
						// Only tasks whose save path contains "songs" are turned into Songs rows;
						// other completed downloads are skipped.
						boolean isExist = Tools.containsAny(
								downloadBean.savePath, "songs");
						if (isExist) {
							musicList.add(new Songs(downloadBean.fileId,
									downloadBean.fileName,
									downloadBean.packageName,
									downloadBean.savePath, downloadBean.iconUrl));
						}
					}
					mHandler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

}
