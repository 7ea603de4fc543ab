/*
 * Shows a menu screen whose title and two row labels depend on the "order" string extra ("1", "2",
 * "3" or "5"). Tapping a row opens another screen chosen from that same value. setRootView reads
 * the extra and fills the labels first, and widgetClick later uses the stored value to route taps.
 * A third row is shown only for "1" and opens the download list whatever the order.
 */
package com.sina.squaredance.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.squaredance.R;

import org.kymjs.kjframe.ui.BindView;

public class MyDownload extends KBaseActivity{
	/**
	 * click = true marks each bound view so its taps reach widgetClick, which switches on exactly
	 * these ids.
	 */
	@BindView(id = R.id.reset_btn_submit, click = true)
	private Button mBtnSubmit;
	@BindView(id = R.id.back, click = true)
	private LinearLayout back;
	@BindView(id = R.id.rl_video_download, click = true)
	private RelativeLayout mVideoDownload;
	@BindView(id = R.id.rl_song_download, click = true)
	private RelativeLayout mSongDownload;
	@BindView(id = R.id.rl_other_view, click = true)
	private RelativeLayout mOtherView;
	private TextView mTvVideo;
	private TextView mTvSong;
	private TextView mTvOther;
	
	private String order;
	
	
	@Override
	public void setRootView() {
		// The extra is read before any view work because every branch here and in widgetClick
		// compares against this field.
		order = getIntent().getStringExtra("order");
		setContentView(R.layout.aty_mydownload);
		TextView textView=(TextView) findViewById(R.id.head_center_title);
		mVideoDownload = (RelativeLayout) findViewById(R.id.rl_video_download);
		mSongDownload = (RelativeLayout) findViewById(R.id.rl_song_download);
		mOtherView = (RelativeLayout) findViewById(R.id.rl_other_view);
		mTvVideo = (TextView)findViewById(R.id.tv_video_download);
		mTvSong = (TextView)findViewById(R.id.tv_song_download);
		mTvOther = (TextView)findViewById(R.id.rl_other_text);
		// A value other than "1", "2", "3" or "5" matches no branch, so the title and row texts
		// keep whatever the layout gives them.
		if(order.equals("1")){
			textView.setText("我的下载");
			mTvVideo.setText("下载视频");
			mTvSong.setText("下载舞曲");
			// Only "1" makes the third row visible, while the other three known orders hide it.
			mOtherView.setVisibility(View.VISIBLE);
			mTvOther.setText("正在下载");
		}else if(order.equals("2")){
			textView.setText("我的收藏");
			mTvVideo.setText("收藏视频");
			mTvSong.setText("收藏舞曲");
			mOtherView.setVisibility(View.GONE);
		}else if(order.equals("3")){
			textView.setText("播放记录");
			mTvVideo.setText("视频记录");
			mTvSong.setText("舞曲记录");
			mOtherView.setVisibility(View.GONE);
		}else if(order.equals("5")){
			textView.setText("我的附近");
			mTvVideo.setText("附近的人");
			mTvSong.setText("附近群组");
			mOtherView.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void initWidget() {
		super.initWidget();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.rl_video_download:		//下载视频
			// "1", "2" and "3" all open the same video list screen, which tells them apart by the
			// forwarded order and gets its own heading in "title". "5" opens the nearby-people
			// screen instead and passes no order.
			if(order.equals("1")){
				Intent intent = new Intent();
				intent.putExtra("title", "下载视频");
				intent.putExtra("order", order);
				intent.setClass(aty, MyVideoListActivity.class);
				startActivity(intent);
			}else if(order.equals("2")){
				Intent intent = new Intent();
				intent.putExtra("title", "我的收藏");
				intent.putExtra("order", order);
				intent.setClass(aty, MyVideoListActivity.class);
				startActivity(intent);
			}else if(order.equals("3")){
				Intent intent = new Intent();
				intent.putExtra("title", "视频记录");
				intent.putExtra("order", order);
				intent.setClass(aty, MyVideoListActivity.class);
				startActivity(intent);
			}else if(order.equals("5")){
				Intent intent = new Intent();
				intent.putExtra("title", "附近的人");
				intent.setClass(aty, MyNearPeopleActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.rl_song_download:		//下载舞曲
			// The first three orders share one music screen, which gets only the order and no
			// title.
			if(order.equals("1") || order.equals("2") || order.equals("3")){
				Intent intent = new Intent();
				intent.putExtra("order", order);
				intent.setClass(aty, MusicActivity.class);
				startActivity(intent);
			}else if(order.equals("5")){
				Intent intent = new Intent();
				intent.putExtra("title", "附近群组");
				intent.setClass(aty, MyNearGroupActivity.class);
				startActivity(intent);
			}
			
			break;
		// This row can only be tapped when it is visible, which is set above only for order "1".
		case R.id.rl_other_view: //其他
			Intent intent = new Intent();
			intent.setClass(aty, MyDownloadListActivity.class);
			startActivity(intent);
			
			break;
		default:
			break;
		}
	}

	private boolean inputCheck() {
		return true;
	}

	private void doResetSubmit() {

		if (!inputCheck()) {
			return;
		}
	}

}
