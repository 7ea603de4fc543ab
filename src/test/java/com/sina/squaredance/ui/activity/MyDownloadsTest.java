/*
 * Drives the mine screen's download, favourite, history and nearby rows, the song list for each
 * order and the download manager under Robolectric against a local API server. Each test logs in
 * through setUp, and tearDown stops the server and empties the service's static task list so a
 * later test's downList.get(0) sees only its own task. The download tests add a throttled local
 * HTTP server as the client's proxy, so tasks stay running long enough to pause, delete or race
 * against list layout, and they end by destroying the service and stopping that server.
 */
package com.sina.squaredance.ui.activity;

import static com.sina.squaredance.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.squaredance.DownloadEngine.Downloader;
import com.sina.squaredance.DownloadEngine.db.EngineDBHelper;
import com.sina.squaredance.DownloadEngine.db.EngineDBOperator;
import com.sina.squaredance.DownloadEngine.entity.DownloadBean;
import com.sina.squaredance.DownloadEngine.service.DownloadService;
import com.sina.squaredance.R;
import com.sina.squaredance.TestUtil;
import com.sina.squaredance.doman.Songs;
import com.sina.squaredance.server.ApiServer;
import com.sina.squaredance.utils.PublicService;
import com.sina.squaredance.utils.UIConfigManager;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyDownloadsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		ApiServer.start();
		TestUtil.login(context, "13800000001", "123456");
	}

	@After
	public void tearDown() {
		ApiServer.stop();
		DownloadService.downList.clear();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Pops the next intent the activity started, or null if it started none; the first test relies
	 * on that null to show a click was refused.
	 */
	private static Intent started(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void mineOpensEachOrderWithItsTitlesAndRowsAndNearbyNeedsALocation() {
		MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		// Location is still unset here, so the nearby row must refuse with a toast and start
		// nothing.
		mine.findViewById(R.id.rl_my_loction).performClick();
		assertEquals("您当前定位失败，不能进入 ", ShadowToast.getTextOfLatestToast());
		assertNull(started(mine));
		UIConfigManager.getInstanse(context).setLocationCity("北京");
		UIConfigManager.getInstanse(context).setLocationLotAndLat("116.404,39.915");

		// rows[i] pairs with texts[i]: the screen title, both row labels, the video and song
		// screens' simple class names, and the order extra, where null means the nearby screens
		// get no order.
		int[] rows = { R.id.rl_my_download, R.id.rl_my_fav, R.id.rl_play_log, R.id.rl_my_loction };
		String[] texts = { "我的下载 下载视频 下载舞曲 MyVideoListActivity MusicActivity 1",
				"我的收藏 收藏视频 收藏舞曲 MyVideoListActivity MusicActivity 2",
				"播放记录 视频记录 舞曲记录 MyVideoListActivity MusicActivity 3",
				"我的附近 附近的人 附近群组 MyNearPeopleActivity MyNearGroupActivity null" };
		for (int i = 0; i < 4; i++) {
			mine.findViewById(rows[i]).performClick();
			MyDownload my = Robolectric.buildActivity(MyDownload.class, started(mine)).setup().get();
			my.findViewById(R.id.rl_video_download).performClick();
			my.findViewById(R.id.rl_song_download).performClick();
			// The shadow hands intents back last-started first, so the song intent, clicked
			// second, comes out before the video one.
			Intent songs = started(my), videos = started(my);
			View root = my.getWindow().getDecorView();
			assertEquals(texts[i], text(root, R.id.head_center_title) + " " + text(root, R.id.tv_video_download) + " "
					+ text(root, R.id.tv_song_download) + " " + name(videos) + " " + name(songs) + " " + songs.getStringExtra("order"));
			assertEquals(songs.getStringExtra("order"), videos.getStringExtra("order"));
			// Only the download order (i == 0) shows the extra row, and it leads to the download
			// manager.
			assertEquals(i == 0 ? View.VISIBLE : View.GONE, my.findViewById(R.id.rl_other_view).getVisibility());
			if (i == 0) {
				my.findViewById(R.id.rl_other_view).performClick();
				assertEquals("MyDownloadListActivity", name(started(my)));
			}
		}
	}

	private static String name(Intent intent) {
		// The greedy pattern strips everything up to the last dot, so a fully qualified
		// MusicActivity name becomes MusicActivity.
		return intent.getComponent().getClassName().replaceAll(".*\\.", "");
	}

	/**
	 * Orders map as the first test's titles show: "1" downloads, "2" favourites, "3" play history;
	 * the wait makes sure the list has an adapter before callers read it.
	 */
	private MusicActivity music(String order) throws InterruptedException {
		final MusicActivity m = Robolectric.buildActivity(MusicActivity.class,
				new Intent(context, MusicActivity.class).putExtra("order", order)).setup().get();
		waitFor(() -> list(m).getAdapter() != null);
		return m;
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.music_listView);
	}

	/**
	 * Enters delete mode, selects the given positions (each passed as both position and id), or
	 * every row via select-all when none are given, then confirms and waits for a lower row count
	 * plus the success toast.
	 */
	private static void delete(final MusicActivity m, int... rows) throws InterruptedException {
		final int before = list(m).getCount();
		m.findViewById(R.id.img_delete).performClick();
		if (rows.length == 0) {
			m.findViewById(R.id.text_all).performClick();
		}
		for (int row : rows) {
			list(m).performItemClick(null, row, row);
		}
		m.findViewById(R.id.text_del).performClick();
		waitFor(() -> list(m).getCount() < before && "删除成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void musicListsDownloadedFavouriteAndPlayedSongsAndDeletesThem() throws Exception {
		// Two song favourites are stored through the API server; select-all removes both from the
		// screen and, asynchronously, from the server's song_favs table.
		PublicService ps = PublicService.getInstance();
		assertTrue(ps.songFavAdd(context, "1", "1", "13800000001"));
		assertTrue(ps.songFavAdd(context, "2", "1", "13800000001"));
		MusicActivity favs = music("2");
		assertEquals(2, list(favs).getCount());
		delete(favs);
		assertEquals(0, list(favs).getCount());
		waitFor(() -> ApiServer.rows("song_favs").isEmpty());

		// The 10:05 entry shows in the first row, so history lists newest first and deleting row 0
		// leaves only the older song.
		EngineDBHelper db = new EngineDBHelper(context);
		db.addSongs(new Songs("1", "旧歌", "甲", "http://x/1.mp3", "10:00", null, null, null));
		db.addSongs(new Songs("2", "新歌", "乙", "http://x/2.mp3", "10:05", null, null, null));
		MusicActivity played = music("3");
		assertEquals("新歌", text(list(played).getChildAt(0), R.id.music_title));
		delete(played, 0);
		assertEquals(1, db.findSongsList().size());
		assertEquals("旧歌", db.findSongsList().get(0).getCS_Name());

		// Moving the dance download out of caches/songs keeps it off the song downloads list,
		// which then has one row; deleting that row leaves only the dance task stored.
		DownloadBean video = download("恰恰");
		video.savePath = video.savePath.replace("songs", "dance");
		EngineDBOperator.getInstance(context).saveTask(download("小苹果"), true);
		EngineDBOperator.getInstance(context).saveTask(video, true);
		MusicActivity downloads = music("1");
		assertEquals(1, list(downloads).getCount());
		assertEquals("小苹果", text(list(downloads).getChildAt(0), R.id.music_title));
		delete(downloads, 0);
		assertEquals("恰恰", EngineDBOperator.getInstance(context).getAllComplieteTask().get(0).fileName);
		assertEquals(1, EngineDBOperator.getInstance(context).getAllComplieteTask().size());
	}

	private DownloadBean download(String name) {
		DownloadBean bean = new DownloadBean();
		// The url ends with the name's length, 3 for the three-character name and 2 for the
		// two-character one, so beans used together get distinct urls.
		bean.url = "http://slow.example/" + name.length();
		bean.fileName = name;
		bean.savePath = new File(Environment.getExternalStorageDirectory(), "caches/songs/" + name + ".flv").getPath();
		return bean;
	}

	/** A server for downloads that sends 4 KB every 200 ms, chunks times; the proxy points at it. */
	private static HttpServer slow(int chunks) throws Exception {
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slow.createContext("/", exchange -> {
			// The full length is declared up front: 256 chunks give 1 MiB over about 51 s, 5
			// chunks give 20 KiB over about 1 s.
			exchange.sendResponseHeaders(200, chunks * 4096);
			try (OutputStream out = exchange.getResponseBody()) {
				for (int i = 0; i < chunks; i++) {
					out.write(new byte[4096]);
					out.flush();
					Thread.sleep(200);
				}
			} catch (Exception e) {
			}
		});
		// A cached pool serves each connection on its own thread, so two downloads stream at once.
		slow.setExecutor(Executors.newCachedThreadPool());
		slow.start();
		System.setProperty("http.proxyPort", String.valueOf(slow.getAddress().getPort()));
		return slow;
	}

	@Test
	public void downloadListPausesResumesSelectsAndDeletesRunningDownloads() throws Exception {
		// 256 chunks keep the task running through the whole test, so it can be paused, resumed
		// and deleted mid-transfer.
		HttpServer slow = slow(256);
		ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class,
				new Intent(context, DownloadService.class).putExtra("bean", download("小苹果"))).create().startCommand(0, 1);
		final Downloader task = DownloadService.downList.get(0);
		waitFor(() -> task.getDownloaderInfo().currentPosition > 0);

		ActivityController<MyDownloadListActivity> manager = Robolectric.buildActivity(MyDownloadListActivity.class).setup();
		MyDownloadListActivity screen = manager.get();
		ListView list = (ListView) screen.findViewById(R.id.pull_refresh_list);
		assertEquals("小苹果", text(list.getChildAt(0), R.id.down_title));
		assertEquals("缓存中", text(list.getChildAt(0), R.id.down_flag_text));
		// The first click pauses the task at once, but the row label changes only after the main
		// looper runs its pending refresh.
		list.getChildAt(0).findViewById(R.id.down_view).performClick();
		assertEquals(Downloader.STATE_PAUSE, task.getDownloaderState());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已暂停", text(list.getChildAt(0), R.id.down_flag_text));
		list.getChildAt(0).findViewById(R.id.down_view).performClick();
		assertEquals(Downloader.STATE_DOWNLOADING, task.getDownloaderState());

		// Delete mode needs a looper pass before its row selectors work; after submit the row, the
		// partial file and the stored task must all be gone.
		screen.findViewById(R.id.delete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		list.getChildAt(0).findViewById(R.id.delete_view).performClick();
		screen.findViewById(R.id.delete_submit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getCount());
		assertFalse(new File(task.getDownloaderInfo().savePath).exists());
		assertTrue(EngineDBOperator.getInstance(context).getAllTasks().isEmpty());
		// a closed manager refreshes no more
		int[] refreshes = { 0 };
		// Attached after the deletion, the observer counts only notifications that come once the
		// activity is torn down.
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				refreshes[0]++;
			}
		});
		manager.pause().stop().destroy();
		// Two seconds of looper time would run any refresh the manager left scheduled, bumping the
		// counter.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		assertEquals(0, refreshes[0]);
		service.destroy();
		slow.stop(0);
	}

	@Test
	public void downloadsFinishingWhileTheManagerIsOpenLeaveItsList() throws Exception {
		// Five chunks let each download end in about a second; the manager opens before either
		// task exists, so it must pick both up while open.
		HttpServer slow = slow(5);
		MyDownloadListActivity screen = Robolectric.buildActivity(MyDownloadListActivity.class).setup().get();
		ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class,
				new Intent(context, DownloadService.class).putExtra("bean", download("小苹果"))).create().startCommand(0, 1);
		service.withIntent(new Intent(context, DownloadService.class).putExtra("bean", download("恰恰"))).startCommand(0, 2);
		ListView list = (ListView) screen.findViewById(R.id.pull_refresh_list);
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertEquals(2, list.getChildCount());
		// the service's thread finishes both tasks between the list's measure and its layout
		list.requestLayout();
		list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		Downloader a = DownloadService.downList.get(0), b = DownloadService.downList.get(1);
		// Loops until the two lastP values sum to at least 200, giving up after 100 sleeps of 50
		// ms (about 5 s); the extra 100 ms gives the service thread time past that point before
		// layout.
		for (int i = 0; i < 100 && a.lastP + b.lastP < 200; i++) {
			Thread.sleep(50);
		}
		Thread.sleep(100);
		list.layout(0, 0, 480, 800);
		// Once the service drops both finished tasks, a second of looper time must leave the list
		// with no rows.
		waitFor(() -> DownloadService.downList.isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertEquals(0, list.getChildCount());
		service.destroy();
		slow.stop(0);
	}
}
