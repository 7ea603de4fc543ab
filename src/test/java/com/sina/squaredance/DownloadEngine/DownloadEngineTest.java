/*
 * Runs the download engine under Robolectric against real HTTP. It covers a service started with a
 * bean, a task left unfinished in the database, a downloader paused and restarted against a slow
 * local server, and the play-history and finished-download tables. Downloads run on worker
 * threads, so the tests poll the database through waitComplete. tearDown stops ApiServer and
 * empties the service's static task list so that no test sees another's downloads.
 */
package com.sina.squaredance.DownloadEngine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sina.squaredance.DownloadEngine.db.EngineDBHelper;
import com.sina.squaredance.DownloadEngine.db.EngineDBOperator;
import com.sina.squaredance.DownloadEngine.entity.DownloadBean;
import com.sina.squaredance.DownloadEngine.service.DownloadService;
import com.sina.squaredance.TestUtil;
import com.sina.squaredance.doman.Dance;
import com.sina.squaredance.doman.Songs;
import com.sina.squaredance.server.ApiServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Files that a saved download is compared against byte for byte.
	 */
	private static final String FILES = "stubs/server/com/sina/squaredance/server/files/";
	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		ApiServer.stop();
		DownloadService.downList.clear();
	}

	/**
	 * Save paths sit under the per-test temporary folder, so each test starts with no file on
	 * disk.
	 */
	private DownloadBean bean(String name, String url) {
		DownloadBean bean = new DownloadBean();
		bean.url = url;
		bean.fileId = "9";
		bean.fileName = name;
		bean.fileVersion = "video";
		bean.packageName = "com.sina.squaredance";
		bean.savePath = new File(tmp.getRoot(), "caches/dance/" + name + ".flv").getAbsolutePath();
		return bean;
	}

	/**
	 * Polls for up to 5 s until at least one finished task is stored, then reads the list again
	 * for the caller.
	 */
	private List<DownloadBean> waitComplete() throws InterruptedException {
		EngineDBOperator edb = EngineDBOperator.getInstance(context);
		TestUtil.waitFor(() -> !edb.getAllComplieteTask().isEmpty());
		return edb.getAllComplieteTask();
	}

	@Test
	public void serviceStartedWithBeanDownloadsToSavePathAndEndsComplete() throws Exception {
		ApiServer.start();
		DownloadBean bean = bean("恰恰", "http://api.squaredance.example/files/dance.mp4");
		// as VideoDetailActivity.startDownloadFile starts it
		Intent it = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("bean", bean);
		it.putExtras(bundle);
		it.setClass(context, DownloadService.class);
		// startCommand passes flags 0 and start id 1, with the bean in the bundle under the key
		// bean.
		ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, it)
				.create().startCommand(0, 1);

		List<DownloadBean> done = waitComplete();
		byte[] served = Files.readAllBytes(Paths.get(FILES + "dance.mp4"));
		assertEquals(1, done.size());
		assertEquals("恰恰", done.get(0).fileName);
		assertEquals(bean.savePath, done.get(0).savePath);
		// The finished record's size must equal the served length, and the file on disk must match
		// the served bytes exactly.
		assertEquals(served.length, done.get(0).fileSize);
		assertArrayEquals(served, Files.readAllBytes(Paths.get(bean.savePath)));
		EngineDBHelper db = new EngineDBHelper(context);
		// Once the download is done, selectByFileName finds the name and selectDownByFileName no
		// longer does.
		assertTrue(db.selectByFileName("恰恰"));
		assertFalse(db.selectDownByFileName("恰恰"));
		service.destroy();
	}

	@Test
	public void unfinishedTaskInDatabaseIsResumedWhenServiceIsCreated() throws Exception {
		ApiServer.start();
		DownloadBean bean = bean("鬼步舞", "http://api.squaredance.example/files/song.mp3");
		// 1000 bytes already on disk, zeros, so a refetch from the start would show
		new File(bean.savePath).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(bean.savePath)) {
			out.write(new byte[1000]);
		}
		// Stored as unfinished (false), so before the service starts only selectDownByFileName
		// finds it.
		EngineDBOperator.getInstance(context).saveTask(bean, false);
		EngineDBHelper db = new EngineDBHelper(context);
		assertTrue(db.selectDownByFileName("鬼步舞"));
		assertFalse(db.selectByFileName("鬼步舞"));

		// There is no intent this time, so creating the service alone has to pick up the stored
		// task.
		ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
		assertEquals(1, waitComplete().size());
		byte[] expected = Files.readAllBytes(Paths.get(FILES + "song.mp3"));
		// The expected file is the served bytes with the first 1000 zeroed. It matches only if
		// fetching resumed at byte 1000.
		Arrays.fill(expected, 0, 1000, (byte) 0);
		assertArrayEquals(expected, Files.readAllBytes(Paths.get(bean.savePath)));
		assertTrue(EngineDBOperator.getInstance(context).getAllTasks().isEmpty());
		assertTrue(db.selectByFileName("鬼步舞"));
		assertFalse(db.selectDownByFileName("鬼步舞"));
		service.destroy();
	}

	@Test
	public void pausedDownloaderStartedAgainFinishesWithoutRefetching() throws Exception {
		// a server that sends 4 KB every 30 ms, honouring "Range: bytes=N-", and logs each Range
		final byte[] body = new byte[64 * 1024];
		// Byte i is i*31 cut to a byte, so a misplaced chunk changes the content.
		for (int i = 0; i < body.length; i++) {
			body[i] = (byte) (i * 31);
		}
		final List<String> ranges = new CopyOnWriteArrayList<String>();
		// An array, so the handler lambda can read a delay that the test changes later.
		final int[] delay = { 30 };
		// Port 0 lets the system pick a free port.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String range = exchange.getRequestHeaders().getFirst("Range");
			if (exchange.getRequestURI().getPath().endsWith("/slow.flv")) {
				// other tests' downloads still running come through the same proxy setting
				ranges.add(range == null ? "-" : range);
			}
			// Strips every non-digit, so bytes=12288- gives 12288.
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
			// A request with a Range gets 206 and only the bytes from that offset on.
			exchange.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
			try (OutputStream out = exchange.getResponseBody()) {
				for (int i = from; i < body.length; i += 4096) {
					out.write(body, i, Math.min(4096, body.length - i));
					out.flush();
					Thread.sleep(delay[0]);
				}
			} catch (Exception e) {
				// the client went away (paused)
			}
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		// The proxy properties make HttpURLConnection send the example URL to this server, whose
		// handler sees the full path.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			DownloadBean bean = bean("水兵舞", "http://api.squaredance.example/files/slow.flv");
			Downloader der = new Downloader(bean, context, null);
			der.startDownloader();
			// The state right after start must read 22, and something else once paused.
			assertEquals(22, der.getDownloaderState());
			// Waits up to 5 s (1000 × 5 ms) for the first bytes to land.
			for (int i = 0; i < 1000 && bean.currentPosition == 0; i++) {
				Thread.sleep(5);
			}
			der.pauseDownloader();
			assertNotEquals(22, der.getDownloaderState());
			Thread.sleep(100);
			// At 4 KB per 30 ms the 64 KB body takes about 480 ms, so a pause soon after the first
			// chunk leaves the file short.
			assertTrue(new File(bean.savePath).length() < body.length);
			assertTrue(new EngineDBHelper(context).selectDownByFileName("水兵舞"));

			// Zero delay lets the resumed download finish well within waitComplete's 5 s.
			delay[0] = 0;
			der.startDownloader();
			assertEquals(1, waitComplete().size());
			assertEquals(100, der.getProgress());
			assertArrayEquals(body, Files.readAllBytes(Paths.get(bean.savePath)));
			// the second request asks only for what was not on disk
			assertEquals(2, ranges.size());
			assertEquals("-", ranges.get(0));
			// The resumed offset must lie strictly inside the body.
			long from = Long.parseLong(ranges.get(1).replaceAll("\\D", ""));
			assertTrue(from > 0 && from < body.length);
		} finally {
			// Cleared in finally so that later requests are not routed to a stopped server.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop(0);
		}
	}

	@Test
	public void logsKeepOneRowPerNameAndFinishedRecordsAreDeletedByName() throws Exception {
		EngineDBHelper db = new EngineDBHelper(context);
		Songs song = new Songs("1", "最炫民族风", "凤凰传奇", "http://a/1.mp3", "10:00", null, null, null);
		db.addSongs(song);
		db.addSongs(new Songs("2", "小苹果", "筷子兄弟", "http://a/2.mp3", "10:01", null, null, null));
		// the delete-then-add of SongsListActivity.addSongsLog and VideoDetailActivity.addDanceLog
		assertTrue(db.selectBySongName(song));
		db.delSongName(song.getCS_Name());
		db.addSongs(new Songs("1", "最炫民族风", "凤凰传奇", "http://a/1.mp3", "10:05", null, null, null));
		// Deleting then adding leaves two rows, and the re-added song is expected first, with its
		// new time.
		List<Songs> songs = db.findSongsList();
		assertEquals(2, songs.size());
		assertEquals("最炫民族风", songs.get(0).getCS_Name());
		assertEquals("10:05", songs.get(0).getCS_Play_Time());

		Dance dance = new Dance("3", "恰恰", "http://v/3.mp4", "10:00", null, null);
		assertFalse(db.selectByVideoName(dance));
		db.addDance(dance);
		assertTrue(db.selectByVideoName(dance));
		// Same pattern for dances: one row remains, holding the later time.
		db.delVideoName("恰恰");
		db.addDance(new Dance("3", "恰恰", "http://v/3.mp4", "10:07", null, null));
		List<Dance> dances = db.findDanceList();
		assertEquals(1, dances.size());
		assertEquals("10:07", dances.get(0).getCS_Play_Time());

		// MusicActivity deletes a finished download by name
		EngineDBOperator.getInstance(context).saveTask(bean("恰恰", "http://v/3.flv"), true);
		// saveTask with true records the bean as finished. Deleting by name then removes it from
		// the finished list as well.
		assertTrue(db.selectByFileName("恰恰"));
		db.delEndDownloadInfoByName("恰恰");
		assertFalse(db.selectByFileName("恰恰"));
		assertTrue(EngineDBOperator.getInstance(context).getAllComplieteTask().isEmpty());
	}
}
