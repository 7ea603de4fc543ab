/*
 * Backs the download screen with a snapshot of DownloadService.downList that is taken at
 * construction and again on every notifyDataSetChanged. Between those calls the rows keep their
 * order and size even while the service changes the shared list. Each row shows the file name,
 * progress in whole megabytes, and the speed and percent that the service's refresh loop writes
 * into the task's bean. When the activity's deleteView is visible, rows switch to delete mode:
 * each row drawn pauses its task, and a tap toggles the task's select flag. Otherwise the row
 * shows whether the task is downloading or paused, and a tap toggles it.
 */
package com.sina.squaredance.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sina.squaredance.DownloadEngine.Downloader;
import com.sina.squaredance.DownloadEngine.entity.DownloadBean;
import com.sina.squaredance.DownloadEngine.service.DownloadService;
import com.sina.squaredance.R;
import com.sina.squaredance.ui.activity.MyDownloadListActivity;

import java.util.ArrayList;

import org.kymjs.kjframe.KJBitmap;

public class MyDownloadListAdapter extends BaseAdapter {

	private final KJBitmap kjb = new KJBitmap();
	private LayoutInflater inflter;
	private MyDownloadListActivity mActivity;
	/** the tasks shown: DownloadService.downList as it stood when the list was last told of a change */
	private ArrayList<Downloader> rows = new ArrayList<Downloader>(DownloadService.downList);

	public MyDownloadListAdapter(MyDownloadListActivity mActivity) {
		this.mActivity = mActivity;
		inflter = LayoutInflater.from(mActivity);
	}

	@Override
	public int getCount() {
		// Finished tasks leave the shared list on the main thread; the rows follow it when the list
		// is told of the change (the activity's refresh every second, or a tap).
		return rows.size();
	}

	@Override
	public void notifyDataSetChanged() {
		// A fresh copy is taken before redrawing, so tasks that finished and were removed by the
		// service disappear here, and newly added ones appear.
		rows = new ArrayList<Downloader>(DownloadService.downList);
		super.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = inflter.inflate(R.layout.download_list_item, null);
			holder.deleteView = view.findViewById(R.id.delete_view);
			holder.deleteImg = (ImageView) view.findViewById(R.id.delete_button);
			holder.flagView = view.findViewById(R.id.down_view);
			holder.img = (ImageView) view.findViewById(R.id.down_img);
			holder.flagImg = (ImageView) view.findViewById(R.id.down_flag_img);
			holder.flagText = (TextView) view.findViewById(R.id.down_flag_text);
			holder.title = (TextView) view.findViewById(R.id.down_title);
			holder.msg_progress = (TextView) view
					.findViewById(R.id.down_msg_progress);
			holder.msg_speed = (TextView) view
					.findViewById(R.id.down_msg_speed);
			holder.seekbar = (SeekBar) view.findViewById(R.id.down_seekbar);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final Downloader model = rows.get(position);
		final DownloadBean item = model.getDownloaderInfo();
		// Integer division by 1,048,576 (one MiB) truncates, so 5,500,000 bytes shows as 5M.
		long fileSize = item.fileSize / 1048576;
		long currentProgress = item.currentPosition / 1048576;
		
		
		// Keeps the shown amount from going past the total, so text like 6M/5M never appears.
		if (currentProgress > fileSize) {
			currentProgress = fileSize;
		}
		holder.title.setText(item.fileName);
		holder.msg_progress.setText(currentProgress+"M"+"/"+fileSize+"M");
		holder.msg_speed.setText(item.CS_Msg_2);
		// CS_Progress is the percent the service's refresh loop last stored, so the bar moves in
		// 3-second steps.
		holder.seekbar.setProgress(item.CS_Progress);
		// An icon URL that is null or 4 characters or shorter falls back to the built-in image.
		if (item.iconUrl != null && item.iconUrl.length() > 4) {
			kjb.display(holder.img, item.iconUrl);
		} else {
			holder.img.setImageResource(R.drawable.bofangqian);
		}
		// Delete mode is read from the activity's public deleteView on every bind.
		if (mActivity.deleteView.getVisibility() == View.VISIBLE) {
			holder.flagView.setVisibility(View.GONE);
			holder.deleteView.setVisibility(View.VISIBLE);
			// Runs on every bind in delete mode, so every task whose row is drawn while delete
			// mode is on is paused.
			model.pauseDownloader();
			// The select flag lives on the Downloader, so it survives row recycling and the fresh
			// snapshot.
			if (model.select) {
				holder.deleteImg
						.setImageResource(R.drawable.video_xuanzhong);
			} else {
				holder.deleteImg
						.setImageResource(R.drawable.video_weixuangzhong);
			}
		} else {
			holder.flagView.setVisibility(View.VISIBLE);
			holder.deleteView.setVisibility(View.GONE);
			if (model.getDownloaderState() == Downloader.STATE_DOWNLOADING) {
				holder.flagText.setText("缓存中");
				holder.flagImg
						.setBackgroundResource(R.drawable.video_list_download);
			} else {
				holder.flagText.setText("已暂停");
				holder.flagImg
						.setBackgroundResource(R.drawable.video_list_pause);
			}
		}
		// Listeners are set again on each bind so they act on this row's current task.
		holder.deleteView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if ( model.select ) {
					model.select = false;
				} else {
					model.select = true;
				}
				// Redraws the rows, taking a fresh snapshot, so the mark image follows the new
				// flag.
				notifyDataSetChanged();
			}
		});

		holder.flagView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

                // Toggles the task: a downloading task pauses, any other state starts it.
                if (model.getDownloaderState() == Downloader.STATE_DOWNLOADING) {
                	model.pauseDownloader();
                } else {
                	model.startDownloader();
                }
				// Redraws so the state text and image match the task's new state.
				notifyDataSetChanged();
			}
		});
		return view;
	}

	class ViewHolder {
		private TextView title;
		private SeekBar seekbar;
		private TextView msg_progress;
		private TextView msg_speed;
		private ImageView img;
		private ImageView flagImg;
		private TextView flagText;
		private View flagView;
		private ImageView deleteImg;
		private View deleteView;
	}

}
