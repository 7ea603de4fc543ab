/*
 * Robolectric tests of VideoDetailActivity against the local ApiServer. setUp fetches dance "1"
 * through PublicService. open() starts the detail screen the way the app does, through
 * startVideoDetailActivity from a host activity, and builds the activity from the captured Intent.
 * It then waits until both lists have adapters and the play count shows. The tests check the video
 * path and play log, comment paging, redirects to Login when logged out, and praise, favourite,
 * comment and download when logged in. They also check playback of downloaded and history videos
 * opened from MyVideoListActivity, and the landscape layout.
 */
package com.sina.squaredance.ui.activity;

import static com.sina.squaredance.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.sina.squaredance.DownloadEngine.db.EngineDBHelper;
import com.sina.squaredance.DownloadEngine.db.EngineDBOperator;
import com.sina.squaredance.DownloadEngine.entity.DownloadBean;
import com.sina.squaredance.DownloadEngine.service.DownloadService;
import com.sina.squaredance.R;
import com.sina.squaredance.TestUtil;
import com.sina.squaredance.doman.Dance;
import com.sina.squaredance.server.ApiServer;
import com.sina.squaredance.utils.PublicService;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest {

	private Application app;
	private Dance dance;

	@Before
	public void setUp() throws Exception {
		ApiServer.start();
		app = RuntimeEnvironment.getApplication();
		// The dance is fetched once per test and passed to open(). Assertions compare the screen
		// against its fields.
		dance = PublicService.getInstance().getDance(app, "1", "");
	}

	private ActivityController<VideoDetailActivity> open() throws InterruptedException {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		VideoDetailActivity.startVideoDetailActivity(host, dance);
		ActivityController<VideoDetailActivity> c = Robolectric.buildActivity(VideoDetailActivity.class,
				shadowOf(host).getNextStartedActivity()).setup();
		VideoDetailActivity a = c.get();
		// The play count loads separately from the two lists, so the wait covers all three before
		// the tests read them.
		waitFor(() -> list(a, R.id.comment_listView).getAdapter() != null && list(a, R.id.video_listView).getAdapter() != null
				&& text(a, R.id.video_play_count).equals("901次"));
		return c;
	}

	private static ListView list(VideoDetailActivity a, int id) {
		return (ListView) a.findViewById(id);
	}

	private static String text(VideoDetailActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void click(VideoDetailActivity a, int id, String toast) throws InterruptedException {
		a.findViewById(id).performClick();
		// Waits for the exact toast and then clears the toasts, so the next click cannot match an
		// older toast.
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	private void comment(VideoDetailActivity a, String words) {
		a.findViewById(R.id.comment_edit).performClick();
		// The comment input lives in a popup window opened by comment_edit, so it is found through
		// the most recent popup.
		View pop = shadowOf(app).getLatestPopupWindow().getContentView();
		((EditText) pop.findViewById(R.id.comment_input)).setText(words);
		pop.findViewById(R.id.send_btn).performClick();
	}

	@Test
	public void loggedOutPlaysListsPagesCommentsAndSendsActionsToLogin() throws Exception {
		// The server already holds three comments for dance "1", so 21 more make 24 in all. The
		// first page shows 20, and load_more fetches the other 4.
		for (int i = 0; i < 21; i++) {
			PublicService.getInstance().replyComment(app, "1", "13800000002", "好" + i);
		}
		ActivityController<VideoDetailActivity> c = open();
		VideoDetailActivity a = c.get();

		VideoView video = (VideoView) a.findViewById(R.id.video_view);
		assertEquals(dance.getCS_PlayUrl_phone480(), shadowOf(video).getVideoPath());
		assertTrue(video.isPlaying());
		assertEquals(dance.getCS_Name(), new EngineDBHelper(app).findDanceList().get(0).getCS_Name());
		assertEquals(24, list(a, R.id.video_listView).getCount());
		assertEquals("共24条评论", text(a, R.id.comment_size));
		assertEquals(20, list(a, R.id.comment_listView).getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.load_more).getVisibility());
		a.findViewById(R.id.load_more).performClick();
		Thread.sleep(1000);
		// the page has arrived, but the adapter changes only when the list is told, on the main thread
		assertEquals(list(a, R.id.comment_listView).getCount(), list(a, R.id.comment_listView).getAdapter().getCount());
		waitFor(() -> list(a, R.id.comment_listView).getCount() == 24);

		// getNextStartedActivity takes the Intent off the queue, so each pass checks the screen
		// started by its own click.
		for (int id : new int[] { R.id.praise_layout, R.id.collect_layout, R.id.download_layout, R.id.share_layout }) {
			a.findViewById(id).performClick();
			assertEquals(Login.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		// back from the login screen: the first page again, and the video plays again
		c.pause().stop().restart().start().resume();
		waitFor(() -> list(a, R.id.comment_listView).getCount() == 20);
		assertTrue(video.isPlaying());
	}

	@Test
	public void loggedInPraisesFavouritesCommentsAndQueuesTheDownload() throws Exception {
		TestUtil.login(app, "13800000001", "123456");
		VideoDetailActivity a = open().get();

		click(a, R.id.praise_layout, "点赞成功");
		// One praise raises the count shown from 50 to 51. The second click gets the
		// already-praised toast instead.
		assertEquals("51", text(a, R.id.video_praise_count));
		click(a, R.id.praise_layout, "亲 已经赞过了");
		click(a, R.id.collect_layout, "收藏成功");
		click(a, R.id.collect_layout, "亲 已经收藏过了");

		comment(a, "");
		// An empty comment is rejected locally with a toast. The next comment takes the count from
		// 3 to 4.
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		comment(a, "跳得真好");
		waitFor(() -> "共4条评论".equals(text(a, R.id.comment_size)));
		assertEquals(4, list(a, R.id.comment_listView).getCount());

		click(a, R.id.download_layout, "正在下载");
		// The queued file comes from CS_DownUrl1 and is saved under /caches/dance/ named after the
		// dance.
		DownloadBean bean = (DownloadBean) shadowOf(app).getNextStartedService().getSerializableExtra("bean");
		assertEquals(dance.getCS_DownUrl1(), bean.url);
		assertTrue(bean.savePath.endsWith("/caches/dance/" + dance.getCS_Name() + ".flv"));
	}

	@Test
	public void twoDownloadsStayApartAndDownloadedAndPlayedVideosPlayAndTakePraise() throws Exception {
		TestUtil.login(app, "13800000001", "123456");
		// Robolectric only records startService, so each queued Intent is handed to this
		// DownloadService by hand through startCommand.
		ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		for (String id : new String[] { "2", "3" }) {
			VideoDetailActivity.startVideoDetailActivity(host, PublicService.getInstance().getDance(app, id, ""));
			click(Robolectric.buildActivity(VideoDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get(),
					R.id.download_layout, "正在下载");
			service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 0);
		}
		// Both downloads must finish as separate completed tasks in the download engine's
		// database.
		waitFor(() -> EngineDBOperator.getInstance(app).getAllComplieteTask().size() == 2);

		for (String order : new String[] { "1", "3" }) {
			Activity list = Robolectric.buildActivity(MyVideoListActivity.class,
					new Intent(app, MyVideoListActivity.class).putExtra("order", order)).setup().get();
			GridView grid = (GridView) list.findViewById(R.id.square_gridview);
			waitFor(() -> grid.getAdapter() != null);
			assertEquals(2, grid.getCount());
			// the downloaded video just praised is the newest played one, so the history praises the other
			grid.performItemClick(null, Integer.parseInt(order) / 3, 0);
			waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
			VideoDetailActivity a = Robolectric.buildActivity(VideoDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
			Dance shown = (Dance) a.getIntent().getSerializableExtra("dance");
			String path = shadowOf((VideoView) a.findViewById(R.id.video_view)).getVideoPath();
			// A downloaded video plays from its file on external storage. One opened from the
			// history plays the online 480 URL.
			assertEquals("1".equals(order) ? Environment.getExternalStorageDirectory() + "/caches/dance/" + shown.getCS_Name() + ".flv"
					: dance.getCS_PlayUrl_phone480(), path);
			click(a, R.id.praise_layout, "点赞成功");
			// Praising adds one to the CS_Dhits of the dance the screen was opened with.
			assertEquals(String.valueOf(Integer.parseInt(shown.getCS_Dhits()) + 1), text(a, R.id.video_praise_count));
		}
		// Destroying the service ends it once both downloads are checked.
		service.destroy();
	}

	@Test
	public void landscapeHidesTheDetailsAndShowsTheQualitySwitch() throws Exception {
		ActivityController<VideoDetailActivity> c = open();
		// The qualifier is changed before the configuration change is delivered, so the activity
		// sees landscape resources.
		RuntimeEnvironment.setQualifiers("+land");
		c.configurationChange(new Configuration(app.getResources().getConfiguration()));

		assertEquals(View.GONE, c.get().findViewById(R.id.scrollview).getVisibility());
		ArrayList<View> found = new ArrayList<View>();
		((View) ReflectionHelpers.getField(c.get(), "mMediaController")).findViewsWithText(found, "标清", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
	}
}
