/*
 * Robolectric tests of the search screen and its results. The first test loads the search tags,
 * starts a search from a tag, rejects an empty keyword, and searches by keyword. It then checks
 * the one video and one song in the results and the screens they open. The second test counts
 * Volley NetworkDispatcher threads before and after the search screen's lifecycle, to check that
 * destroying the screen ends the request threads it started.
 */
package com.sina.squaredance.ui.fragment;

import static com.sina.squaredance.TestUtil.waitFor;
import static com.sina.squaredance.ui.fragment.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.android.volley.NetworkDispatcher;
import com.sina.squaredance.R;
import com.sina.squaredance.doman.Dance;
import com.sina.squaredance.server.ApiServer;
import com.sina.squaredance.ui.activity.DanceMusicSearchActivity;
import com.sina.squaredance.ui.activity.DanceMusicSearchResultActivity;
import com.sina.squaredance.ui.activity.SongsListActivity;
import com.sina.squaredance.ui.activity.VideoDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Before
	public void setUp() throws Exception {
		ApiServer.start();
	}

	@Test
	public void searchByTagOrKeywordListsDancesAndSongs() throws Exception {
		DanceMusicSearchActivity search = Robolectric.buildActivity(DanceMusicSearchActivity.class).setup().get();
		final ViewGroup tags = (ViewGroup) search.findViewById(R.id.tagview);
		// The four tags arrive from the server. The first tag's text becomes the keyword of the
		// search it starts.
		waitFor(() -> tags.getChildCount() == 4);
		tags.getChildAt(0).performClick();
		assertEquals("凤凰传奇", shadowOf(search).getNextStartedActivity().getStringExtra("keyword"));

		search.findViewById(R.id.confirm_layout).performClick();
		assertEquals("关键字不能为空 请重新输入", ShadowToast.getTextOfLatestToast());
		// The tag's Intent was taken at the tag-click check, so a null here means the empty
		// keyword started nothing.
		assertNull(shadowOf(search).getNextStartedActivity());

		((EditText) search.findViewById(R.id.search_edit)).setText("小苹果");
		search.findViewById(R.id.confirm_layout).performClick();
		Intent results = shadowOf(search).getNextStartedActivity();
		DanceMusicSearchResultActivity result = Robolectric.buildActivity(DanceMusicSearchResultActivity.class, results).setup().get();
		final GridView videos = (GridView) result.findViewById(R.id.square_gridview);
		final ListView songs = (ListView) result.findViewById(R.id.music_listView);
		waitFor(() -> videos.getAdapter() != null && songs.getAdapter() != null);

		assertEquals(1, videos.getCount());
		assertEquals("小苹果教学版", text(videos.getAdapter().getView(0, null, videos), R.id.tv_songtilte));
		videos.performItemClick(null, 0, 0);
		Intent detail = shadowOf(result).getNextStartedActivity();
		assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", ((Dance) detail.getSerializableExtra("dance")).getCS_ID());

		result.findViewById(R.id.music_tab).performClick();
		// Idling applies the tab switch, so the song list is shown before it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(songs.isShown());
		assertEquals(1, songs.getCount());
		assertEquals("小苹果", text(songs.getAdapter().getView(0, null, songs), R.id.music_title));
		songs.performItemClick(null, 0, 0);
		Intent list = shadowOf(result).getNextStartedActivity();
		assertEquals(SongsListActivity.class.getName(), list.getComponent().getClassName());
		// Tapping a song opens SongsListActivity with that song's id.
		assertEquals("1", list.getStringExtra("id"));
	}

	@Test
	public void theSearchScreenEndsItsRequestThreadsWithItself() throws Exception {
		// The count is taken first because other queues may already have threads. The final wait
		// only asks that the count fall back to this value.
		long before = volleyThreads();
		ActivityController<DanceMusicSearchActivity> search = Robolectric.buildActivity(DanceMusicSearchActivity.class).setup();
		waitFor(() -> ((ViewGroup) search.get().findViewById(R.id.tagview)).getChildCount() == 4);
		search.pause().stop().destroy();
		waitFor(() -> volleyThreads() <= before);
	}

	private static long volleyThreads() {
		// Counts live threads that are Volley NetworkDispatcher instances, the threads a Volley
		// request queue runs.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
	}
}
