/*
 * Robolectric tests of SongsListActivity and SongsCategoryAdapter, run against the local ApiServer
 * that setUp starts. Most tests open the activity through open() with an Intent carrying "id" and,
 * for a category, "page" set to true, and wait until the list has an adapter. They then click rows
 * and the player bar and check the ShadowMediaPlayer state, the name in the player bar, toasts,
 * and the play log read back through EngineDBHelper. Rows come from row(), which builds a fresh
 * view from the adapter, so checks see the adapter's current state rather than what was laid out.
 */
package com.sina.squaredance.ui.activity;

import static com.sina.squaredance.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.squaredance.DownloadEngine.db.EngineDBHelper;
import com.sina.squaredance.DownloadEngine.entity.DownloadBean;
import com.sina.squaredance.R;
import com.sina.squaredance.TestUtil;
import com.sina.squaredance.adapter.SongsCategoryAdapter;
import com.sina.squaredance.doman.Category;
import com.sina.squaredance.doman.Songs;
import com.sina.squaredance.server.ApiServer;
import com.sina.squaredance.ui.fragment.SongsCategoryFragment;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SongsListTest {

	/**
	 * Registered with ShadowMediaPlayer in setUp. The songs built here use it, and the download
	 * check expects it as the base of the queued URL.
	 */
	private static final String SONG = "http://api.squaredance.example/files/song.mp3";
	private Application app;

	@Before
	public void setUp() throws Exception {
		ApiServer.start();
		app = RuntimeEnvironment.getApplication();
		// Gives the shadow player media info for the URL, so that setting it as a data source
		// succeeds: 240000 ms is the duration and 0 is the preparation delay, so preparing
		// finishes at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONG), new ShadowMediaPlayer.MediaInfo(240000, 0));
	}

	private SongsListActivity open(Intent intent) throws InterruptedException {
		// setup() runs create, start and resume, but the songs arrive asynchronously, so the
		// list's adapter only appears after the wait below.
		SongsListActivity a = Robolectric.buildActivity(SongsListActivity.class, intent.setClass(app, SongsListActivity.class))
				.setup().get();
		waitFor(() -> ((ListView) a.findViewById(R.id.pull_refresh_list)).getAdapter() != null);
		return a;
	}

	private static View row(SongsListActivity a, int position, int id) {
		ListView list = (ListView) a.findViewById(R.id.pull_refresh_list);
		// Passes no convertView, so every call inflates a new row from the adapter's data as it
		// stands now.
		return list.getAdapter().getView(position, null, list).findViewById(id);
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static void assertPlaying(SongsListActivity a, String name, State state) {
		// Idles the main looper first, so player callbacks and UI updates posted by the click have
		// run before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(name, text(a.findViewById(R.id.song_name_text)));
		// Reads the activity's private "player" field by reflection, because the activity does not
		// expose its MediaPlayer.
		assertEquals(state, shadowOf((MediaPlayer) ReflectionHelpers.getField(a, "player")).getState());
	}

	@Test
	public void categorySongsPlayPauseStepShuffleAndEnterThePlayLog() throws Exception {
		// Category "1" lists four songs. The expanded bottom layout is shown only on the row of
		// the current song, which starts as the first.
		SongsListActivity a = open(new Intent().putExtra("id", "1").putExtra("page", true));
		assertEquals(4, ((ListView) a.findViewById(R.id.pull_refresh_list)).getCount());
		assertEquals(View.VISIBLE, row(a, 0, R.id.bottom_layout).getVisibility());
		assertEquals(View.GONE, row(a, 1, R.id.bottom_layout).getVisibility());
		String first = text(row(a, 0, R.id.music_title)), second = text(row(a, 1, R.id.music_title));
		assertEquals(first, text(a.findViewById(R.id.song_name_text)));

		row(a, 0, R.id.play_layout).performClick();
		assertPlaying(a, first, State.STARTED);
		// Only the playing row shows the 暂停 (pause) label; a paused or idle row shows 播放 (play).
		assertEquals("暂停", text(row(a, 0, R.id.play_text)));
		// Starting a song puts it at the head of the play log kept by EngineDBHelper.
		assertEquals(first, new EngineDBHelper(app).findSongsList().get(0).getCS_Name());
		a.findViewById(R.id.play_start).performClick();
		assertPlaying(a, first, State.PAUSED);
		assertEquals("播放", text(row(a, 0, R.id.play_text)));

		a.findViewById(R.id.play_next).performClick();
		assertPlaying(a, second, State.STARTED);
		assertEquals("暂停", text(row(a, 1, R.id.play_text)));
		a.findViewById(R.id.play_pro).performClick();
		assertPlaying(a, first, State.STARTED);
		// The first song is playing in list order, so a second previous stays on it and only shows
		// the no-previous toast.
		a.findViewById(R.id.play_pro).performClick();
		assertEquals("已经没有上一曲了", ShadowToast.getTextOfLatestToast());

		// Clearing the toasts lets the assertNull below tell whether previous in shuffle mode
		// shows a toast of its own.
		ShadowToast.reset();
		List<Songs> order = shuffleBackwards(a);
		a.findViewById(R.id.play_model).performClick();
		// next after the last shuffled song, the one playing, starts the shuffled order again
		a.findViewById(R.id.play_next).performClick();
		assertPlaying(a, order.get(0).getCS_Name(), State.STARTED);
		assertEquals(order.get(0).getCS_Name(), new EngineDBHelper(app).findSongsList().get(0).getCS_Name());
		// From index 0, previous wraps to the last shuffled entry, s0, which is the first listed
		// song, and no toast is shown.
		a.findViewById(R.id.play_pro).performClick();
		assertNull(ShadowToast.getTextOfLatestToast());
		String shuffled = text(a.findViewById(R.id.song_name_text));
		assertEquals(first, shuffled);
		assertEquals(first, new EngineDBHelper(app).findSongsList().get(0).getCS_Name());
		for (int i = 0; i < 4; i++) {
			assertEquals(shuffled.equals(text(row(a, i, R.id.music_title))) ? "暂停" : "播放", text(row(a, i, R.id.play_text)));
		}
	}

	/** A known shuffle: the list backwards. */
	private static List<Songs> shuffleBackwards(SongsListActivity a) {
		// The activity's own lists are changed in place, so the activity sees the new order.
		// songsList must already be loaded, which open() ensures.
		List<Songs> order = ReflectionHelpers.getField(a, "suijiList"), listed = ReflectionHelpers.getField(a, "songsList");
		order.clear();
		for (Songs song : listed) {
			// Inserting each song at index 0 reverses the list: with four songs [s0, s1, s2, s3]
			// it becomes [s3, s2, s1, s0].
			order.add(0, song);
		}
		return order;
	}

	@Test
	public void randomModePlaysTheSongShownAndTheRowTapped() throws Exception {
		SongsListActivity a = open(new Intent().putExtra("id", "1").putExtra("page", true));
		String first = text(row(a, 0, R.id.music_title)), second = text(row(a, 1, R.id.music_title));
		shuffleBackwards(a);
		a.findViewById(R.id.play_model).performClick();
		// In random mode, play_start plays the song already in the player bar (the first listed)
		// and not the head of the shuffle.
		a.findViewById(R.id.play_start).performClick();
		assertPlaying(a, first, State.STARTED);
		row(a, 1, R.id.play_layout).performClick();
		assertPlaying(a, second, State.STARTED);
		// Tapping the row of the song that is playing pauses it instead of restarting it.
		row(a, 1, R.id.play_layout).performClick();
		assertPlaying(a, second, State.PAUSED);

		// random mode chosen while the list is still on its way
		SongsListActivity early = Robolectric.buildActivity(SongsListActivity.class,
				new Intent(app, SongsListActivity.class).putExtra("id", "1").putExtra("page", true)).create().get();
		early.findViewById(R.id.play_model).performClick();
		waitFor(() -> ((ListView) early.findViewById(R.id.pull_refresh_list)).getAdapter() != null);
		early.findViewById(R.id.play_start).performClick();
		assertPlaying(early, first, State.STARTED);
	}

	@Test
	public void failedRequestsEndTheCategoryLoadingAndLeaveTheModeButtonWorking() throws Exception {
		// The test relies on requests failing while http.proxyPort is 1. The category fragment
		// must still end its loading and show its no-data layout.
		System.setProperty("http.proxyPort", "1");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SongsCategoryFragment()).commit();
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> host.findViewById(R.id.layout_nodata).isShown());
		SongsListActivity a = Robolectric.buildActivity(SongsListActivity.class,
				new Intent(app, SongsListActivity.class).putExtra("id", "1").putExtra("page", true)).setup().get();
		// The mode button is clicked while requests still fail, and again after ApiServer.start.
		// The test expects the list to reach its four songs after the second click.
		a.findViewById(R.id.play_model).performClick();
		ApiServer.start();
		a.findViewById(R.id.play_model).performClick();
		waitFor(() -> ((ListView) a.findViewById(R.id.pull_refresh_list)).getCount() == 4);
	}

	@Test
	public void aRecycledCategoryRowShowsOnlyItsOwnSongs() {
		List<Songs> songs = Arrays.asList(new Songs("1", "小苹果", "筷子兄弟", SONG, null), new Songs("2", "天边", "布仁巴雅尔", SONG, null));
		SongsCategoryAdapter adapter = new SongsCategoryAdapter(app,
				Arrays.asList(new Category("1", "网络热歌", null, "1", songs), new Category("2", "经典老歌", null, "2", songs.subList(1, 2))));
		// The view built for position 0 is passed as convertView for position 1, as a ListView
		// does when it recycles a row.
		View view = adapter.getView(1, adapter.getView(0, null, null), null);
		// The format is the index, then the song title, '-' and the singer.
		assertEquals("1 天边-布仁巴雅尔", text(view.findViewById(R.id.music_one_text)));
		assertEquals("", text(view.findViewById(R.id.music_two_text)));
	}

	@Test
	public void loggedInFavouriteMarksTheRowAndDownloadQueuesTheFile() throws Exception {
		// Logging in first lets the favourite and download actions go to the server instead of
		// another screen.
		TestUtil.login(app, "13800000001", "123456");
		SongsListActivity a = open(new Intent().putExtra("id", "1").putExtra("page", true));

		row(a, 0, R.id.collect_layout).performClick();
		// The favourite request is asynchronous, so the test waits for its success toast before
		// checking the filled icon.
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.music_shoucang,
				shadowOf(((ImageView) row(a, 0, R.id.collect_img)).getDrawable()).getCreatedFromResId());

		row(a, 0, R.id.download_layout).performClick();
		assertEquals("正在下载", ShadowToast.getTextOfLatestToast());
		// The download is queued by starting a service with a DownloadBean in the "bean" extra.
		// The URL gets the song's CS_ID appended, and the file is saved under /caches/songs/ named
		// after the song title.
		DownloadBean bean = (DownloadBean) shadowOf(app).getNextStartedService().getSerializableExtra("bean");
		assertEquals(SONG + "?CS_ID=1", bean.url);
		assertTrue(bean.savePath.endsWith("/caches/songs/" + text(row(a, 0, R.id.music_title)) + ".flv"));
	}

	@Test
	public void singleSongOpensByIdAndOfflineFromTheSongPassedIn() throws Exception {
		// Without "page", the id names a single song. The list has one row and the play-mode
		// button is hidden.
		SongsListActivity a = open(new Intent().putExtra("id", "2"));
		assertEquals(1, ((ListView) a.findViewById(R.id.pull_refresh_list)).getCount());
		assertEquals("最炫民族风", text(row(a, 0, R.id.music_title)));
		assertEquals(View.GONE, a.findViewById(R.id.play_model).getVisibility());

		// With no active network, the Songs passed in the "songs" extra is played directly and
		// still written to the play log.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		a = open(new Intent().putExtra("songs", new Songs("3", "荷塘月色", "凤凰传奇", SONG, null)));
		assertPlaying(a, "荷塘月色", State.STARTED);
		assertEquals("荷塘月色", new EngineDBHelper(app).findSongsList().get(0).getCS_Name());
	}
}
