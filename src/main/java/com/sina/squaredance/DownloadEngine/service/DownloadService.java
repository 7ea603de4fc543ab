/*
 * A started service that keeps one Downloader per URL in the shared static list and refreshes each
 * task's shown progress from a background thread. On creation, that thread restarts the tasks
 * stored in the database. It then loops every 3 seconds, writing percent and estimated speed into
 * each task's DownloadBean, and posts finished tasks to the main thread for removal.
 * onStartCommand and the restore step both go through startDownload, which reuses the Downloader
 * already listed for a URL or creates and lists a new one, then starts it. onDestroy clears the
 * flag that keeps the loop running and empties the list.
 */
package com.sina.squaredance.DownloadEngine.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.sina.squaredance.DownloadEngine.DownloadEngineCallback;
import com.sina.squaredance.DownloadEngine.Downloader;
import com.sina.squaredance.DownloadEngine.common.DownloaderErrorException;
import com.sina.squaredance.DownloadEngine.db.EngineDBOperator;
import com.sina.squaredance.DownloadEngine.entity.DownloadBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class DownloadService extends Service implements DownloadEngineCallback {

	private EngineDBOperator edb = EngineDBOperator.getInstance(DownloadService.this);

	/**
	 * Volatile because onDestroy writes it on the main thread while the refresh thread reads it on
	 * each turn of its loop.
	 */
	private volatile boolean flag;

	/**
	 * Built when the service is constructed on the main thread, so runnables posted from the
	 * refresh thread run on the main thread.
	 */
	private Handler handler = new Handler();

	public static final String ACTION_DOWNLOAD_FILE = "download_file_action";

	@Override
	public IBinder onBind(Intent arg0) {
		// Binding is not offered; tasks arrive only through start intents handled in
		// onStartCommand.
		return null;
	}

	/**
	 * Static, so the adapters read this same list directly; finished tasks leave it on the main
	 * thread, where the download manager's adapter reads it. Each change holds its lock, and so
	 * does the refresh pass.
	 */
	public static List<Downloader> downList = Collections.synchronizedList(new ArrayList<Downloader>());

	@Override
	public void onCreate() {
		super.onCreate();
		flag = true;
		// The database read and the endless refresh loop run on their own thread so the main
		// thread is never blocked.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 初始化数据
				HashMap<String, ArrayList<DownloadBean>> map = edb.getAllTasks();
				for (Map.Entry<String, ArrayList<DownloadBean>> entry : map.entrySet()) {
					// Each stored list is expected to hold at least one bean, and only its first
					// bean is restored; only the fields copied below carry over to the new bean.
					DownloadBean currentDance = entry.getValue().get(0);
					DownloadBean bean = new DownloadBean();
					String path = currentDance.savePath;
					bean.url = currentDance.url;
					bean.fileId = currentDance.fileId;
					bean.fileName = currentDance.fileName;
					bean.iconUrl = currentDance.iconUrl;
					bean.packageName = currentDance.packageName;
					bean.fileVersion = currentDance.fileVersion;
					bean.savePath =  path;
					// A stored task with no save path is skipped and not restarted.
					if (TextUtils.isEmpty( path )) {
						continue;
					}
					
					startDownload(bean);
				}

				// Refresh progress and speed of every task every 3 seconds
				while (flag) {
					// Finished tasks are gathered here rather than removed during the indexed
					// loop, which would shift later items past the index.
					final ArrayList<Downloader> done = new ArrayList<Downloader>();
					synchronized (downList) {
						for (int i = 0; i < downList.size(); i++) {
							Downloader der = downList.get(i);
							int nowP = der.getProgress();
							// Speed is estimated from the change in percent over the 3 seconds: 2
							// points on a 30,000,000-byte file gives 2 * 30,000,000 / 300 = 200,000
							// bytes a second. fileSize is long, so the product is computed in long.
							long spl = (nowP - der.lastP)
									* der.getDownloaderInfo().fileSize / 300;
							// Above 1000 bytes a second, a random 0 to 999 is taken off, so
							// 200,000 is shown as something between 199,001 and 200,000.
							if (spl > 1000) {
								Random ra = new Random();
								spl -= ra.nextInt(1000);
							}
							String url = der.getDownloaderInfo().url;
							// A drop in percent gives a negative estimate, which is shown as 0.
							String networkSpeed = Formatter.formatFileSize(
									DownloadService.this, spl > 0 ? spl : 0)
									+ "/s";
							// Keeps this pass's percent as the base for the next pass's
							// difference.
							der.lastP = nowP;
							String msg = "p:" + nowP + "%" + " speed:"
									+ networkSpeed;
							der.getDownloaderInfo().CS_Progress = nowP;
							der.getDownloaderInfo().CS_Msg_1 = nowP + "%";
							der.getDownloaderInfo().CS_Msg_2 = networkSpeed;
							Log.i("TAG", "url:" + url + ", " + msg);
							// A finished task is removed after the pass, on the main thread.
							if (nowP >= 100) {
								done.add(der);
							}
						}
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							downList.removeAll(done);
						}
					});
					try {
						// An interrupt is only logged; the loop goes on until flag is cleared.
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The intent is null when the system restarts the service; nothing is started then.
		if (intent != null) {
			DownloadBean bean = (DownloadBean) intent
					.getSerializableExtra("bean");
			startDownload(bean);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void startDownload(DownloadBean bean) {
		try {
			// A null bean or an empty URL is ignored.
			if (bean == null || TextUtils.isEmpty(bean.url)) {
				return;
			}
			Downloader der = null;
			// The lookup and the add share one lock, so two calls for the same URL cannot both add
			// a Downloader.
			synchronized (downList) {
				for (int i = 0; i < downList.size(); i++) {
					if (bean.url.equals(downList.get(i).getDownloaderInfo().url)) {
						der = downList.get(i);
						break;
					}
				}
				if (der == null) {
					der = new Downloader(bean, DownloadService.this,
							DownloadService.this);
					downList.add(der);
				}
			}
			// Called for an existing task too, so sending a URL again starts that same Downloader
			// again.
			der.startDownloader();
		} catch (DownloaderErrorException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		this.flag = false;
		downList.clear();
		super.onDestroy();
	}

	@Override
	public void callbackWhenDownloadTaskListener(int type, DownloadBean bean,
			String error) {
	}
}
