/*
 * Robolectric tests of the home and songs fragments in MainActivity, of the
 * MyOnlineVideoListActivity topic list, and of HomeFragment rebuilding its view. ApiServer runs
 * for each test and is stopped afterwards. tearDown also takes down the MainActivity built by
 * fragment(), if there is one. The tests check tabs, recommended rows, banners and the no-network
 * hint, the song categories, the empty topic list, and that a rebuilt home view gets new banners
 * and a new timer.
 */
package com.sina.squaredance.ui.fragment;

import static com.sina.squaredance.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sina.squaredance.R;
import com.sina.squaredance.adapter.MainRecommendDanceAdapter;
import com.sina.squaredance.doman.Dance;
import com.sina.squaredance.doman.DanceCategory;
import com.sina.squaredance.server.ApiServer;
import com.sina.squaredance.ui.activity.MainActivity;
import com.sina.squaredance.ui.activity.MyOnlineVideoListActivity;
import com.sina.squaredance.ui.activity.SongsListActivity;
import com.sina.squaredance.ui.activity.VideoDetailActivity;
import com.sina.squaredance.ui.widget.CustomGallery;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private ActivityController<MainActivity> main;

	@Before
	public void setUp() throws Exception {
		ApiServer.start();
	}

	@After
	public void tearDown() {
		if (main != null) {
			// Taking the activity through pause, stop and destroy ends its lifecycle before the
			// server stops.
			main.pause().stop().destroy();
		}
		ApiServer.stop();
	}

	private View fragment(int id) {
		// Each call builds a new MainActivity and overwrites main, so tearDown only destroys the
		// latest one. Earlier ones must be destroyed by the test.
		main = Robolectric.buildActivity(MainActivity.class).setup();
		return main.get().getSupportFragmentManager().findFragmentById(id).getView();
	}

	@Test
	public void homeShowsTabsRecommendedBannersOrTheNoNetworkHint() throws Exception {
		View home = fragment(R.id.home_fragment);
		final RadioGroup tabs = (RadioGroup) home.findViewById(R.id.rgChannel);
		final ListView recommend = (ListView) home.findViewById(R.id.main_list_recommend);
		final CustomGallery gallery = (CustomGallery) home.findViewById(R.id.image_wall_gallery);
		// Tabs, recommendations and banners load separately, so all three are awaited before any
		// is read.
		waitFor(() -> tabs.getChildCount() == 4 && recommend.getAdapter() != null && gallery.getAdapter() != null);
		assertFalse(home.findViewById(R.id.main_btn_cuiling_more).isShown());
		assertEquals("全部", ((RadioButton) tabs.getChildAt(0)).getText().toString());
		assertEquals("健身操", ((RadioButton) tabs.getChildAt(2)).getText().toString());

		// Skipping the header views gives the position of the first recommended row.
		View row = recommend.getAdapter().getView(recommend.getHeaderViewsCount(), null, recommend);
		assertEquals("热门教学", text(row, R.id.recommend_text_title));
		GridView dances = (GridView) row.findViewById(R.id.video_gridview);
		assertEquals("最炫民族风教学版", text(dances.getAdapter().getView(0, null, dances), R.id.tv_songtilte));
		// The category here has null dances. Reusing the loaded row for it must clear the grid's
		// adapter rather than keep the old dances.
		View reused = new MainRecommendDanceAdapter(main.get(), Arrays.asList(new DanceCategory("9", "空", null, "9", null)))
				.getView(0, row, recommend);
		assertNull(((GridView) reused.findViewById(R.id.video_gridview)).getAdapter());

		int position = gallery.getSelectedItemPosition();
		gallery.performItemClick(gallery.getSelectedView(), position, position);
		Intent detail = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The gallery repeats its three banners, so the position is taken mod 3. For example,
		// position 4 maps to index 1 and dance "2".
		assertEquals(new String[] { "1", "2", "26" }[position % 3], ((Dance) detail.getSerializableExtra("dance")).getCS_ID());

		tabs.getChildAt(2).performClick();
		Intent topic = shadowOf(main.get()).getNextStartedActivity();
		assertEquals("健身操", topic.getStringExtra("keywold"));
		// Tapping the tab that is already selected must start the topic screen again. The keyword
		// goes in the "keywold" extra, spelled as the code reads it.
		tabs.getChildAt(2).performClick();
		assertEquals("健身操", shadowOf(main.get()).getNextStartedActivity().getStringExtra("keywold"));
		MyOnlineVideoListActivity list = Robolectric.buildActivity(MyOnlineVideoListActivity.class, topic).setup().get();
		final GridView grid = (GridView) list.findViewById(R.id.main_list_moving_dance);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(4, grid.getCount());
		assertEquals("健身操第一套", text(grid.getAdapter().getView(0, null, grid), R.id.tv_songtilte));

		// The first MainActivity is destroyed here, because the next fragment() call replaces main
		// and tearDown would miss it.
		main.pause().stop().destroy();
		// With no active network, the home view built next shows its no-data layout with the
		// no-network text.
		shadowOf((ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		home = fragment(R.id.home_fragment);
		assertEquals(View.VISIBLE, home.findViewById(R.id.layout_nodata).getVisibility());
		assertEquals("没有连接网络", text(home, R.id.tv_hint));
	}

	@Test
	public void songCategoriesShowAndOpenTheirSongs() throws Exception {
		final ListView list = (ListView) fragment(R.id.songs_fragment).findViewById(R.id.dance_music_listView);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(3, list.getCount());
		assertEquals("1 月亮之上-凤凰传奇", text(list.getAdapter().getView(1, null, list), R.id.music_one_text));
		// Position 1 holds category "2", and its songs open as a page, so "page" is true.
		list.performItemClick(null, 1, 1);
		Intent songs = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(SongsListActivity.class.getName(), songs.getComponent().getClassName());
		assertEquals("2", songs.getStringExtra("id"));
		assertTrue(songs.getBooleanExtra("page", false));
	}

	@Test
	public void topicListWithoutDancesShowsTheEmptyState() throws Exception {
		// Topic "99" has no dances, so the grid is hidden and the no-data layout shows.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOnlineVideoListActivity.class).putExtra("id", "99");
		final MyOnlineVideoListActivity list = Robolectric.buildActivity(MyOnlineVideoListActivity.class, intent).setup().get();
		waitFor(() -> list.findViewById(R.id.layout_nodata).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.findViewById(R.id.main_list_moving_dance).getVisibility());

		// With the server stopped, the request fails, and the topic screen must still end on its
		// no-data layout.
		ApiServer.stop();
		final MyOnlineVideoListActivity failed = Robolectric.buildActivity(MyOnlineVideoListActivity.class, intent).setup().get();
		waitFor(() -> failed.findViewById(R.id.layout_nodata).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aNewViewOfTheHomeShowsItsOwnBannersOrNone() throws Exception {
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		HomeFragment home = new HomeFragment();
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commit();
		CustomGallery old = gallery(host.get(), home, false);
		// The timer is private, so it is read by reflection to check later that the rebuilt view
		// stopped it.
		Timer first = ReflectionHelpers.getField(home, "timer");

		CustomGallery gallery = gallery(host.get(), home, true);
		for (int p = 0; p < 3; p++) {
			// None of the new gallery's banner views may sit inside the old gallery.
			assertEquals(-1, old.indexOfChild(gallery.getAdapter().getView(p, null, gallery)));
		}
		// Timer.schedule throws IllegalStateException once the timer is cancelled, so this proves
		// the first timer was cancelled.
		assertThrows(IllegalStateException.class, () -> first.schedule(new TimerTask() {
			public void run() {}
		}, 1));

		// With no banner rows on the server, a rebuilt view leaves the gallery without an adapter.
		ApiServer.rows("banners").clear();
		assertNull(gallery(host.get(), home, true).getAdapter());
		host.pause().stop().destroy();
	}

	/** The home's gallery once its lists have loaded, in a view made again when asked. */
	private static CustomGallery gallery(FragmentActivity host, HomeFragment home, boolean again) throws Exception {
		FragmentManager fm = host.getSupportFragmentManager();
		if (again) {
			// Detaching destroys the fragment's view. Running the pending detach before the attach
			// makes the attach build a new view.
			fm.beginTransaction().detach(home).commit();
			fm.executePendingTransactions();
			fm.beginTransaction().attach(home).commit();
		}
		fm.executePendingTransactions();
		final ListView recommend = (ListView) home.getView().findViewById(R.id.main_list_recommend);
		waitFor(() -> recommend.getAdapter() != null);
		// Banners are not awaited by the loop above, so the test sleeps for them and then idles
		// the main looper to run the results they post.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		return (CustomGallery) home.getView().findViewById(R.id.image_wall_gallery);
	}

	/**
	 * Package-private so that SearchTest can import it.
	 */
	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
