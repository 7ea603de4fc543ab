package com.sina.squaredance.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.squaredance.DownloadEngine.db.EngineDBHelper;
import com.sina.squaredance.DownloadEngine.db.EngineDBOperator;
import com.sina.squaredance.DownloadEngine.entity.DownloadBean;
import com.sina.squaredance.R;
import com.sina.squaredance.adapter.MainCullingDanceAdapter;
import com.sina.squaredance.doman.Dance;
import com.sina.squaredance.utils.PublicService;
import com.sina.squaredance.utils.ToastUtil;
import com.sina.squaredance.utils.Tools;
import com.sina.squaredance.utils.UIConfigManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载视频、收藏视频和视频记录，由 "order" 区分（1 下载，2 收藏，3 记录），标题为 "title"；
 * 可多选删除：收藏在服务端删除，下载和记录在本地删除。舞曲的同类界面是 MusicActivity。
 */
public class MyVideoListActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private String type;// 区别是下载视频、收藏视频还是视频记录
	private GridView mGridView;
	private MainCullingDanceAdapter mAdapter;
	private PublicService ps = PublicService.getInstance();
	private List<Dance> danceList;
	private EngineDBHelper db = new EngineDBHelper(this);
	private EngineDBOperator edb = EngineDBOperator.getInstance(this);
	private int page = 0;
	private int row = 20;
	/**
	 * 删除模式：点视频是选中或撤销，而不是打开它
	 */
	private boolean delClick;

	private LinearLayout bottom_layout;
	private TextView text_cancel;//取消
	private TextView text_del;   //删除
	private Button delBtn;//删除按钮
	private List<Dance> delList = new ArrayList<Dance>();
	private boolean isDel;

	/**
	 * 1 列表已加载；2 删除已完成（isDel 为结果）；3 打开 obj 的视频
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				updateAdapter();
				break;
			case 2:
				delResult();
				break;
			case 3:
				VideoDetailActivity.startVideoDetailActivity(MyVideoListActivity.this, (Dance) msg.obj);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_video_list);
		initView();
		initData();
	}

	private void initView() {
		((TextView) findViewById(R.id.text_title)).setText(getIntent().getStringExtra("title"));
		mGridView = (GridView) findViewById(R.id.square_gridview);
		bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
		text_cancel = (TextView) findViewById(R.id.text_cancel);
		text_del = (TextView) findViewById(R.id.text_del);
		delBtn = (Button) findViewById(R.id.img_delete);

		delBtn.setOnClickListener(this);
		text_cancel.setOnClickListener(this);
		findViewById(R.id.text_all).setOnClickListener(this);
		text_del.setOnClickListener(this);
		mGridView.setOnItemClickListener(this);
		findViewById(R.id.img_shop_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		type = getIntent().getStringExtra("order");
		// 收藏要登录用户的用户名
		final String CS_Name = "2".equals(type)
				? UIConfigManager.getInstanse(this).getUser().getCS_Name() : null;
		new Thread(new Runnable() {
			@Override
			public void run() {
				if ("1".equals(type)) {
					danceList = findDownloadVideos();
				} else if ("2".equals(type)) {
					danceList = ps.getDanceFavList(getApplicationContext(), CS_Name, page, row);
				} else {
					danceList = db.findDanceList();
				}
				mHandler.sendEmptyMessage(1);
			}
		}).start();
	}

	/**
	 * 下载完成的任务中保存在视频目录（caches/dance/）下的，播放地址为下载的文件
	 */
	private List<Dance> findDownloadVideos() {
		List<Dance> list = new ArrayList<Dance>();
		for (DownloadBean bean : edb.getAllComplieteTask()) {
			if (Tools.containsAny(bean.savePath, "caches/dance/")) {
				list.add(new Dance(bean.fileId, bean.fileName, bean.savePath, null, bean.iconUrl, bean.url));
			}
		}
		return list;
	}

	private void updateAdapter() {
		if (danceList != null) {
			mAdapter = new MainCullingDanceAdapter(this, this, danceList, false);
			mGridView.setAdapter(mAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_delete: //删除
			setDelMode(true);
			break;
		case R.id.text_cancel:  //取消
			setDelMode(false);
			break;
		case R.id.text_all:  //全选
			if (mAdapter != null) {
				for (Dance dance : danceList) {
					dance.setIsSelectVideo(1);
				}
				mAdapter.notifyDataSetChanged();
				text_del.setTextColor(getResources().getColor(R.color.red));
			}
			break;
		case R.id.text_del:  //删除
			showSubmitDel();
			break;
		}
	}

	/**
	 * 进入或退出删除模式；退出时撤销所有选中
	 */
	private void setDelMode(boolean del) {
		delClick = del;
		delBtn.setVisibility(del ? View.GONE : View.VISIBLE);
		text_cancel.setVisibility(del ? View.VISIBLE : View.GONE);
		bottom_layout.setVisibility(del ? View.VISIBLE : View.GONE);
		text_del.setTextColor(getResources().getColor(R.color.light_black_a7));
		if (mAdapter != null) {
			for (Dance dance : danceList) {
				dance.setIsdel(del ? 1 : 0);
				dance.setIsSelectVideo(0);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Dance dance = danceList.get(position);
		if (delClick) {// 1 选中 0 撤销
			dance.setIsSelectVideo(dance.getIsSelectVideo() == 1 ? 0 : 1);
			mAdapter.notifyDataSetChanged();
			boolean any = false;
			for (Dance d : danceList) {
				any |= d.getIsSelectVideo() == 1;
			}
			text_del.setTextColor(getResources().getColor(any ? R.color.red : R.color.light_black_a7));
		} else if ("2".equals(type)) {
			VideoDetailActivity.startVideoDetailActivity(this, dance);
		} else {
			openDetail(dance);
		}
	}

	/**
	 * 下载和记录只存了名称、图片和一个播放地址：先向服务端取视频详情（赞数、播放数、各清晰度地址）再打开。
	 * 下载的视频播放本地文件；取不到详情时按本地的记录打开
	 */
	private void openDetail(final Dance saved) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Dance dance = ps.getDance(getApplicationContext(), saved.getCS_ID(), "");
				if (dance == null || "1".equals(type)) {
					dance = dance == null ? saved : dance;
					dance.setCS_PlayUrl_phone(saved.getCS_PlayUrl_phone());
					dance.setCS_PlayUrl_phone480(saved.getCS_PlayUrl_phone());
				}
				mHandler.obtainMessage(3, dance).sendToTarget();
			}
		}).start();
	}

	/**
	 * 删除选中的视频：收藏的以逗号连起 favid 交服务端删除，下载的删记录和文件，记录的删本地记录
	 */
	private void showSubmitDel() {
		delList.clear();
		if (danceList != null) {
			for (Dance dance : danceList) {
				if (dance.getIsSelectVideo() == 1) {
					delList.add(dance);
				}
			}
		}
		if (delList.isEmpty()) {
			ToastUtil.show(this, "请您选中要删除的视频");
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				if ("2".equals(type)) {
					StringBuilder sb = new StringBuilder();
					for (Dance dance : delList) {
						sb.append(sb.length() > 0 ? "," : "").append(dance.getFavid());
					}
					isDel = ps.getFavVideo(getApplicationContext(), sb.toString());
				} else {
					for (Dance dance : delList) {
						if ("1".equals(type)) {
							db.delEndDownloadInfoByName(dance.getCS_Name());
							new File(dance.getCS_PlayUrl_phone()).delete();
						} else {
							db.delVideoName(dance.getCS_Name());
						}
					}
					isDel = true;
				}
				mHandler.sendEmptyMessage(2);
			}
		}).start();
	}

	private void delResult() {
		if (isDel) {
			danceList.removeAll(delList);
			setDelMode(false);
			ToastUtil.show(this, "删除成功");
		} else {
			ToastUtil.show(this, "删除失败 请重新选中要删除的视频");
		}
	}
}
