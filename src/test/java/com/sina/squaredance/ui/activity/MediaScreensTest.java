/*
 * Runs the media screens against ApiServer: CitySelect, MyVideoListActivity in its favourites,
 * history and downloads modes, the image, text and video status posts, and the two full-screen
 * video players. Tests check server state (favourites, statuses, uploaded files) together with
 * local state (EngineDBHelper's watch log, EngineDBOperator's download records, files on external
 * storage, MediaStore rows) and what each screen shows. Where a screen finishes its work after the
 * click returns, the test waits with TestUtil.waitFor. The post tests stop the server so a post
 * fails and the screen stays, then restart it and post again.
 */
package com.sina.squaredance.ui.activity;

import static com.sina.squaredance.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.sina.squaredance.DownloadEngine.db.EngineDBHelper;
import com.sina.squaredance.DownloadEngine.db.EngineDBOperator;
import com.sina.squaredance.DownloadEngine.entity.DownloadBean;
import com.sina.squaredance.R;
import com.sina.squaredance.TestUtil;
import com.sina.squaredance.doman.CityBean;
import com.sina.squaredance.doman.Dance;
import com.sina.squaredance.server.ApiServer;
import com.sina.squaredance.ui.fragment.SquareFragment;
import com.sina.squaredance.utils.PublicService;
import com.sina.squaredance.utils.Tools;
import com.sina.squaredance.utils.UIConfigManager;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MediaScreensTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		ApiServer.start();
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void citySelectReturnsTheTappedCity() {
		// Looks 广州 up by name instead of using a fixed index, so the test does not depend on the
		// city order.
		CitySelect select = Robolectric.buildActivity(CitySelect.class).setup().get();
		ListView list = (ListView) select.findViewById(R.id.city_list);
		int guangzhou = -1;
		for (int i = 0; i < list.getCount(); i++) {
			if ("广州".equals(((CityBean) list.getItemAtPosition(i)).getCS_Name())) {
				guangzhou = i;
			}
		}
		list.performItemClick(list.getAdapter().getView(guangzhou, null, list), guangzhou, guangzhou);

		// The result code CitySelect returns is SELECT_CITY_REQUEST, not RESULT_OK, with the city
		// in the name extra.
		assertEquals(SquareFragment.SELECT_CITY_REQUEST, shadowOf(select).getResultCode());
		assertEquals("广州", shadowOf(select).getResultIntent().getStringExtra("name"));
		assertTrue(select.isFinishing());
	}

	/**
	 * order picks the list mode: this test uses 1 for downloads, 2 for favourites and 3 for
	 * history. The method waits until the grid has an adapter, which is set once loading ends.
	 */
	private MyVideoListActivity openVideoList(String order) throws InterruptedException {
		Intent intent = new Intent(context, MyVideoListActivity.class).putExtra("order", order).putExtra("title", "视频");
		final MyVideoListActivity list = Robolectric.buildActivity(MyVideoListActivity.class, intent).setup().get();
		waitFor(() -> ((GridView) list.findViewById(R.id.square_gridview)).getAdapter() != null);
		return list;
	}

	private static GridView grid(Activity list) {
		return (GridView) list.findViewById(R.id.square_gridview);
	}

	/** enters delete mode, selects the given rows (all with 全选 when none given) and deletes them */
	private static void delete(final Activity list, int... rows) throws InterruptedException {
		// Records the count first, so the wait below ends once at least one row is gone.
		final int before = grid(list).getCount();
		list.findViewById(R.id.img_delete).performClick();
		// An empty rows argument means select everything with 全选.
		if (rows.length == 0) {
			list.findViewById(R.id.text_all).performClick();
		}
		for (int row : rows) {
			grid(list).performItemClick(null, row, row);
		}
		list.findViewById(R.id.text_del).performClick();
		waitFor(() -> grid(list).getCount() < before);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myVideoListListsFavouritesHistoryAndDownloadsAndDeletesThem() throws Exception {
		PublicService ps = PublicService.getInstance();
		ps.getUserLogin(context, "13800000001", "123456");
		// Two favourites for user 1: dance 2, then dance 3.
		assertTrue(ps.clickFavAdd(context, "2", "13800000001", "a"));
		assertTrue(ps.clickFavAdd(context, "3", "13800000001", "b"));

		// favourites: a tap opens the video; deleting them removes them on the server
		MyVideoListActivity favs = openVideoList("2");
		assertEquals(2, grid(favs).getCount());
		// Row 0 opens dance 3, the one added last, as the detail intent's dance extra shows.
		grid(favs).performItemClick(null, 0, 0);
		Intent detail = shadowOf(favs).getNextStartedActivity();
		assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("3", ((Dance) detail.getSerializableExtra("dance")).getCS_ID());
		delete(favs);
		assertEquals(0, grid(favs).getCount());
		// Deleting all favourites also removes them on the server, leaving dance_favs empty.
		assertTrue(ApiServer.rows("dance_favs").isEmpty());

		// history: newest first; the one selected leaves the local log
		EngineDBHelper db = new EngineDBHelper(context);
		// Dance 2 is a day newer by timestamp. The grid lists it first, and deleting row 0 leaves
		// only 旧的 in the local log.
		db.addDance(new Dance("1", "旧的", "http://x/1.mp4", "2024-01-01 10:00:00", null, null));
		db.addDance(new Dance("2", "新的", "http://x/2.mp4", "2024-01-02 10:00:00", null, null));
		MyVideoListActivity history = openVideoList("3");
		assertEquals("新的", ((TextView) grid(history).getChildAt(0).findViewById(R.id.tv_songtilte)).getText());
		delete(history, 0);
		List<Dance> left = db.findDanceList();
		assertEquals(1, left.size());
		assertEquals("旧的", left.get(0).getCS_Name());

		// downloads: only finished videos, not songs; deleting removes the record and the file
		File video = new File(Environment.getExternalStorageDirectory(), "caches/dance/舞.flv");
		video.getParentFile().mkdirs();
		assertTrue(video.createNewFile());
		saveFinished("http://x/v.flv", "舞", video.getPath());
		saveFinished("http://x/s.mp3", "歌", new File(Environment.getExternalStorageDirectory(), "caches/songs/歌.flv").getPath());
		MyVideoListActivity downloads = openVideoList("1");
		assertEquals(1, grid(downloads).getCount());
		delete(downloads, 0);
		assertFalse(video.exists());
		List<DownloadBean> done = EngineDBOperator.getInstance(context).getAllComplieteTask();
		assertEquals(1, done.size());
		assertEquals("歌", done.get(0).fileName);
	}

	/**
	 * Stores a download record through saveTask with true, which the later getAllComplieteTask
	 * lookup counts as complete.
	 */
	private void saveFinished(String url, String name, String path) {
		DownloadBean bean = new DownloadBean();
		bean.url = url;
		bean.fileName = name;
		bean.savePath = path;
		EngineDBOperator.getInstance(context).saveTask(bean, true);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void statusImageUploadsTheTextAndTheChosenPictures() throws Exception {
		PublicService.getInstance().getUserLogin(context, "13800000001", "123456");
		UIConfigManager.getInstanse(context).setLocationCity("北京");
		// Writes three 4x4 JPEGs into DCIM/Camera for the photo grid to list.
		File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		camera.mkdirs();
		for (String name : new String[] { "IMG_1.jpg", "IMG_2.jpg", "IMG_3.jpg" }) {
			FileOutputStream out = new FileOutputStream(new File(camera, name));
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		}
		// Counts existing statuses, so the check below holds however many rows the server already
		// has.
		int before = ApiServer.rows("statuses").size();
		Intent intent = new Intent(context, StatusImageActivity.class).putExtra("my", false);
		final StatusImageActivity post = Robolectric.buildActivity(StatusImageActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		post.findViewById(R.id.confirm_btn).performClick();
		// Empty text is refused before anything is uploaded.
		assertEquals("当前内容为空，请输入您想说的内容", ShadowToast.getTextOfLatestToast());
		GridView grid = (GridView) post.findViewById(R.id.id_gridView);
		assertEquals(3, grid.getCount());
		ImageView photo = (ImageView) grid.getChildAt(0).findViewById(R.id.id_item_image);
		// Waits until the first thumbnail has decoded to the 4-pixel-wide bitmap, so the grid
		// items are ready before tapping.
		waitFor(() -> photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 4);
		// Selects photos 0 and 2, which become the two entries of CS_PicArray.
		grid.getChildAt(0).findViewById(R.id.id_item_image).performClick();
		grid.getChildAt(2).findViewById(R.id.id_item_image).performClick();
		((EditText) post.findViewById(R.id.status_text_edit)).setText("今天跳得开心");
		post.findViewById(R.id.confirm_btn).performClick();
		waitFor(() -> post.isFinishing());

		List<JsonObject> statuses = ApiServer.rows("statuses");
		assertEquals(before + 1, statuses.size());
		JsonObject status = statuses.get(statuses.size() - 1);
		assertEquals("今天跳得开心", status.get("CS_Content").getAsString());
		assertEquals("北京", status.get("CS_City").getAsString());
		assertEquals(2, status.getAsJsonArray("CS_PicArray").size());
		Intent next = shadowOf(post).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// With my false, posting leads to MainActivity with frompage 3.
		assertEquals(3, next.getIntExtra("frompage", 0));
	}

	@Test
	public void textPostAppearsInTheFeedAndVideoPostUploadsTheCapture() throws Exception {
		TestUtil.login(context, "13800000001", "123456");
		UIConfigManager.getInstanse(context).setLocationCity("广州");
		StatusTextActivity text = Robolectric.buildActivity(StatusTextActivity.class).setup().get();
		EditText edit = (EditText) text.findViewById(R.id.status_text_edit);
		text.findViewById(R.id.confirm_btn).performClick();
		assertEquals("当前内容为空，请输入您想说的内容", ShadowToast.getTextOfLatestToast());
		// 2001 copies of 舞, one past the 2000-character limit.
		edit.setText(new String(new char[2001]).replace('\0', '舞'));
		text.findViewById(R.id.confirm_btn).performClick();
		assertEquals("您输入的内容不能超过2000个中文字符", ShadowToast.getTextOfLatestToast());
		edit.setText("广州今晚跳舞");
		// The text is set first, so the offline failure comes from the server and not from
		// validation. Afterwards the progress dialog is expected to be closed.
		failsOffline(text);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		text.findViewById(R.id.confirm_btn).performClick();
		waitFor(text::isFinishing);
		Intent next = shadowOf(text).getNextStartedActivity();
		assertEquals(3, next.getIntExtra("frompage", 0));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		final ListView feed = (ListView) main.findViewById(R.id.square_fragment).findViewById(R.id.pull_refresh_list);
		// Waits until the feed shows four rows; child 1 holds the new post's text.
		waitFor(() -> feed.getAdapter() != null && feed.getCount() == 4);
		assertEquals("广州今晚跳舞", ((TextView) feed.getChildAt(1).findViewById(R.id.user_talk_content)).getText().toString());

		// Creates a MediaStore video row, reads the file path it was given and copies the sample
		// mp4 there, so the capture result points at a real file.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Video.Media.DISPLAY_NAME, "VID_1.mp4");
		Uri uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
		Cursor row = context.getContentResolver().query(uri, new String[] { MediaStore.Video.Media.DATA }, null, null, null);
		row.moveToFirst();
		File video = new File(row.getString(0));
		video.getParentFile().mkdirs();
		Files.copy(Paths.get("stubs/server/com/sina/squaredance/server/files/dance.mp4"), video.toPath());
		// Registers a 4x4 frame at time 1 for this path, so a thumbnail can be taken from the
		// video.
		ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		final StatusVideoActivity post = Robolectric.buildActivity(StatusVideoActivity.class, new Intent().putExtra("my", true)).setup().get();
		// StatusVideoActivity asks for a video capture as soon as it starts.
		Intent capture = shadowOf(post).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
		shadowOf(post).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(uri));
		// Waits until exactly one non-empty thumbnail has been written under the SD path's video
		// folder.
		final File thumbs = new File(Tools.getSDpath(), "video");
		waitFor(() -> thumbs.listFiles() != null && thumbs.listFiles().length == 1 && thumbs.listFiles()[0].length() > 0);
		((EditText) post.findViewById(R.id.status_text_edit)).setText("新视频");
		failsOffline(post);
		post.findViewById(R.id.confirm_btn).performClick();
		waitFor(post::isFinishing);

		List<JsonObject> statuses = ApiServer.rows("statuses");
		JsonObject status = statuses.get(statuses.size() - 1);
		assertEquals("新视频", status.get("CS_Content").getAsString());
		// The uploaded video and thumbnail are checked by comparing each served file's
		// Content-Length with the local file's size.
		assertEquals(video.length(), new URL(status.get("CS_Voide").getAsString()).openConnection().getContentLength());
		assertEquals(thumbs.listFiles()[0].length(), new URL(status.get("CS_Vopic").getAsString()).openConnection().getContentLength());
		// With my true the post leads to MySquareActivity for uid 1 with from 0, unlike the image
		// post with my false, which returns to MainActivity.
		Intent mine = shadowOf(post).getNextStartedActivity();
		assertEquals(MySquareActivity.class.getName(), mine.getComponent().getClassName());
		assertEquals(0, mine.getIntExtra("from", -1));
		assertEquals("1", mine.getStringExtra("uid"));
	}

	/** with the server gone, posting says it failed and stays on the screen */
	private static void failsOffline(Activity screen) throws Exception {
		// Resets toasts so a 发表失败！ left from earlier cannot end the wait. The server is restarted
		// at the end so the caller's next click can succeed.
		ApiServer.stop();
		ShadowToast.reset();
		screen.findViewById(R.id.confirm_btn).performClick();
		waitFor(() -> "发表失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());
		ApiServer.start();
	}

	@Test
	public void aVideoPostNeedsACapturedVideo() {
		// Cancelling the capture leaves no video, so the text alone is refused.
		StatusVideoActivity post = Robolectric.buildActivity(StatusVideoActivity.class).setup().get();
		Intent capture = shadowOf(post).getNextStartedActivityForResult().intent;
		shadowOf(post).receiveResult(capture, Activity.RESULT_CANCELED, null);
		((EditText) post.findViewById(R.id.status_text_edit)).setText("新视频");
		post.findViewById(R.id.confirm_btn).performClick();
		assertEquals("请先拍摄视频", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bothVideoScreensPlayThePathFullScreenAndBackCloses() {
		String path = "http://api.squaredance.example/files/dance.mp4";
		Intent intent = new Intent(context, VideoFullScreenActivity.class).putExtra("videoPath", path);
		VideoFullScreenActivity preview = Robolectric.buildActivity(VideoFullScreenActivity.class, intent).setup().get();
		// Both players are checked through the path their VideoView was given.
		assertEquals(path, shadowOf((VideoView) preview.findViewById(R.id.video_view)).getVideoPath());

		// startVideoFullActivity gets the path and the title 小红, which the player shows in its top
		// bar.
		MovieprevueActivity.startVideoFullActivity(preview, path, "小红");
		Intent started = shadowOf(preview).getNextStartedActivity();
		MovieprevueActivity player = Robolectric.buildActivity(MovieprevueActivity.class, started).setup().get();
		assertEquals(path, shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoPath());
		assertEquals("小红", ((TextView) player.findViewById(R.id.video_top_title)).getText().toString());
		player.findViewById(R.id.back_image).performClick();
		assertTrue(player.isFinishing());
	}
}
