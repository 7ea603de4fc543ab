/*
 * Lists the entries of the static DownloadService.downList through an adapter and redraws the list
 * once a second so progress keeps changing on screen. A delete panel can be toggled on and off.
 * "Select all" sets every entry's select flag, and the submit button stops each flagged downloader
 * and removes it from the shared list. The redraw loop starts at the end of initView and ends in
 * onDestroy.
 */
package com.sina.squaredance.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.sina.squaredance.DownloadEngine.Downloader;
import com.sina.squaredance.DownloadEngine.service.DownloadService;
import com.sina.squaredance.R;
import com.sina.squaredance.adapter.MyDownloadListAdapter;
import com.sina.squaredance.utils.ToastUtil;

public class MyDownloadListActivity extends Activity {
	private Handler handler = new Handler();
	private Context mContext;
	private ListView mListView;
	private MyDownloadListAdapter mAdaper;
	public View deleteView;
	private Button deleteAll,deleteSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_my_download_list);
		mContext = this;

		initView();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.pull_refresh_list);
		deleteView=findViewById(R.id.delete_view);
		deleteAll=(Button) findViewById(R.id.delete_all);
		deleteSubmit=(Button) findViewById(R.id.delete_submit);
		
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {//删除
			
			@Override
			public void onClick(View v) {
				// The panel simply flips between visible and gone, and the list is redrawn after
				// every flip.
				if (deleteView.getVisibility()==View.VISIBLE) {
					deleteView.setVisibility(View.GONE);
				}else {
					deleteView.setVisibility(View.VISIBLE);
				}
				mAdaper.notifyDataSetChanged();
			}
		});
		
		deleteAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
					// This marks every entry as selected. Nothing on this screen clears the flags
					// again.
					for (int i = 0; i < DownloadService.downList.size(); i++) {
						DownloadService.downList.get(i).select=true;
					}
					
					
					
					mAdaper.notifyDataSetChanged();
				
			}
		});
		
		deleteSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Removing in place shifts later items down one slot, so i is stepped back to
				// check the slot again. With [A selected, B selected, C], A goes at i=0, B moves
				// to 0 and goes too, then C at 0 is kept and the loop ends.
				for (int i = 0; i < DownloadService.downList.size(); i++) {
					Downloader model = DownloadService.downList.get(i);
					if (model.select) {
						// The downloader is stopped before it is dropped from the list, so the
						// task does not keep running after it leaves the list.
						model.stopDownloader();
						DownloadService.downList.remove(i);
						i=i-1;
					}
					
				}
				// The panel closes and the success toast appears even when no entry was selected.
				deleteView.setVisibility(View.GONE);
				ToastUtil.show(MyDownloadListActivity.this, "删除成功");
				mAdaper.notifyDataSetChanged();
				
			}
		});

		mAdaper = new MyDownloadListAdapter(this);
		
		mListView.setAdapter(mAdaper);
		

		// The loop starts only after mAdaper is assigned, because every tick calls
		// notifyDataSetChanged on it.
		updateProgress();

	}

	@Override
	protected void onDestroy() {
		// Clearing every pending callback ends the self-rescheduling refresh, which would
		// otherwise keep firing after the screen is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	// Refreshes the list every second to show download progress, until the screen is destroyed
	private void updateProgress() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mAdaper.notifyDataSetChanged();
				// Each run posts the next one, so only one refresh is waiting at any time.
				updateProgress();
			}
		}, 1000);
	}
}
