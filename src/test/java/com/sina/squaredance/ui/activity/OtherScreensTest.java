/*
 * Checks two small screens against the local API server: one that shows a raw server reply as
 * text, and the video favourites grid, whose single entry opens the video detail screen for that
 * video.
 */
package com.sina.squaredance.ui.activity;

import static com.sina.squaredance.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.sina.squaredance.R;
import com.sina.squaredance.TestUtil;
import com.sina.squaredance.doman.Dance;
import com.sina.squaredance.server.ApiServer;
import com.sina.squaredance.utils.PublicService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

	@Before
	public void setUp() throws Exception {
		ApiServer.start();
	}

	@Test
	public void vollryTestShowsTheRawReply() throws Exception {
		final TextView text = (TextView) Robolectric.buildActivity(VollryTest.class).setup().get().findViewById(R.id.text);
		// The reply arrives after setup returns, so the test waits for any text before comparing
		// it with the server's empty message list.
		waitFor(() -> text.getText().length() > 0);
		assertEquals("{\"msgs\":[]}", text.getText().toString());
	}

	@Test
	public void danceMyVideoListListsFavouriteVideosAndOpensOne() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		TestUtil.login(context, "13800000001", "123456");
		// A video favourite with id 5 is stored first, so the grid has exactly one cell and
		// clicking it must pass a Dance with that id.
		assertTrue(PublicService.getInstance().clickFavAdd(context, "5", "13800000001", "a"));
		DanceMyVideoListActivity favs = Robolectric.buildActivity(DanceMyVideoListActivity.class).setup().get();
		final GridView grid = (GridView) favs.findViewById(R.id.square_gridview);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(1, grid.getCount());
		grid.performItemClick(null, 0, 0);
		Intent detail = shadowOf(favs).getNextStartedActivity();
		assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("5", ((Dance) detail.getSerializableExtra("dance")).getCS_ID());
	}
}
