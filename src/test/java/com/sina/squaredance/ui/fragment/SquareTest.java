/*
 * Robolectric tests of the square fragment in MainActivity and of MySquareActivity, with a user
 * logged in through TestUtil. Helpers read posts through the pull-to-refresh list. row() scrolls a
 * post into view and returns its laid-out child, pull() drags the list down with synthetic
 * touches, popup() and send() drive the comment popup and input, and comments() joins a post's
 * comments with '|'. The tests cover paging and pulling, a failed pull, the city choice, comment
 * limits, replies, praise, the new-message banner, replies that arrive between measure and layout,
 * a poster's statuses, and the three MySquareActivity modes.
 */
package com.sina.squaredance.ui.fragment;

import static com.sina.squaredance.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import com.google.gson.JsonObject;
import com.sina.squaredance.R;
import com.sina.squaredance.TestUtil;
import com.sina.squaredance.server.ApiServer;
import com.sina.squaredance.ui.activity.CitySelect;
import com.sina.squaredance.ui.activity.MainActivity;
import com.sina.squaredance.ui.activity.MySquareActivity;
import com.sina.squaredance.utils.PublicService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SquareTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		ApiServer.start();
		context = RuntimeEnvironment.getApplication();
	}

	private static ListView list(View screen) {
		return (ListView) screen.findViewById(R.id.pull_refresh_list);
	}

	/** the posts in the list, without its header and footer */
	private static int posts(View screen) {
		ListView list = list(screen);
		// With no adapter yet there are no posts. Otherwise the header and footer are taken off,
		// so 12 rows mean 10 posts.
		return list.getAdapter() == null ? 0 : list.getCount() - 2;
	}

	private static View row(View screen, int post) {
		ListView list = list(screen);
		// The +1 skips the header. Selecting the last post scrolls to the list's end, which is how
		// the tests trigger the next page.
		list.setSelection(post + 1);
		shadowOf(Looper.getMainLooper()).idle();
		// Children are indexed from the first visible position. For example, post 9 is at position
		// 10, and if the first visible position is 8, the child index is 2.
		return list.getChildAt(post + 1 - list.getFirstVisiblePosition());
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** scrolls back to the top by hand, then pulls the list down */
	private static void pull(ListView list) {
		// The list is brought to its top and the looper idled first, so the drag below starts from
		// the top of the list.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		long now = SystemClock.uptimeMillis();
		for (int i = 0; i < 2; i++) {
			for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 200 },
					{ MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } }) {
				// Every event has the same timestamps and x of 50. Each pass presses at y 10,
				// moves to 200 and then 400, and lifts at 400.
				list.dispatchTouchEvent(MotionEvent.obtain(now, now, step[0], 50, step[1], 0));
			}
		}
	}

	/** taps the post's comment icon, then 赞 or 评论 in the popup */
	private static void popup(View screen, int post, int choice) {
		row(screen, post).findViewById(R.id.comment_image).performClick();
		// The choice is clicked in the most recent popup window, the one the comment icon just
		// opened.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
	}

	private static void send(View screen, String text) {
		((EditText) screen.findViewById(R.id.comment_input)).setText(text);
		screen.findViewById(R.id.send_btn).performClick();
	}

	private static String comments(View screen, int post) {
		ListView comments = (ListView) row(screen, post).findViewById(R.id.comment_listView);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < comments.getCount(); i++) {
			// Each row is built fresh and every entry ends in '|'. For example, "a|b|c|" splits
			// into 3 parts, because split drops the trailing empty string, so the waits compare
			// the count this way.
			sb.append(text(comments.getAdapter().getView(i, null, comments), R.id.comment_content)).append('|');
		}
		return sb.toString();
	}

	@Test
	public void squareShowsPagesAndChangesCityAndTakesCommentsRepliesAndPraise() throws Exception {
		TestUtil.login(context, "13800000001", "123456");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("frompage", MainActivity.MAIN_GUANGCHANG_PAGE)).setup();
		MainActivity main = controller.get();
		final View square = main.findViewById(R.id.square_fragment);
		// The first page has 10 posts. Reaching post 9 loads 2 more, and a pull goes back to the
		// first 10.
		waitFor(() -> posts(square) == 10);
		assertEquals("明天早上六点集合", text(row(square, 0), R.id.user_talk_content));
		row(square, 9);
		waitFor(() -> posts(square) == 12);
		pull(list(square));
		waitFor(() -> posts(square) == 10);
		row(square, 9);
		waitFor(() -> posts(square) == 12);
		// a pull that fails keeps the posts shown
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		ListAdapter shown = list(square).getAdapter();
		pull(list(square));
		waitFor(() -> list(square).getAdapter() != shown || !list(square).isShown());
		System.setProperty("http.proxyPort", port);
		assertTrue(list(square).isShown());
		assertEquals(12, posts(square));

		square.findViewById(R.id.city_layout).performClick();
		Intent select = shadowOf(main).getNextStartedActivity();
		assertEquals(CitySelect.class.getName(), select.getComponent().getClassName());
		// receiveResult hands the fragment the city returned by CitySelect with
		// SELECT_CITY_REQUEST, and the list reloads to that city's 2 posts.
		shadowOf(main).receiveResult(select, SquareFragment.SELECT_CITY_REQUEST, new Intent().putExtra("name", "上海"));
		waitFor(() -> posts(square) == 2);
		assertEquals("外滩跳舞的姐妹们看过来", text(row(square, 1), R.id.user_talk_content));

		popup(square, 1, R.id.comment_layout);
		// The char array is 151 zero chars replaced with 舞, one over the 150-character limit in
		// the toast. The input stays open for the empty send that follows.
		send(square, new String(new char[151]).replace('\0', '舞'));
		assertEquals("您输入的评论内容最多不能超过150个中文字符", ShadowToast.getTextOfLatestToast());
		send(square, "");
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		popup(square, 1, R.id.comment_layout);
		send(square, "我也来");
		waitFor(() -> "评论成功!".equals(ShadowToast.getTextOfLatestToast()));
		ListView replies = (ListView) row(square, 1).findViewById(R.id.comment_listView);
		// Tapping a comment turns the next send into a reply to its author, which the input's hint
		// shows.
		replies.performItemClick(null, 0, 0);
		assertEquals("回复阿芳", ((EditText) square.findViewById(R.id.comment_input)).getHint().toString());
		send(square, "好呀");
		waitFor(() -> comments(square, 1).split("\\|").length == 3);
		// A comment shows as "name: text", and a reply as "name 回复 name : text".
		assertEquals("阿芳: 人越多越好|小红: 我也来|小红 回复 阿芳 : 好呀|", comments(square, 1));

		popup(square, 0, R.id.praise_layout);
		waitFor(() -> "小红".equals(text(row(square, 0), R.id.praise_name_text)));
		// a row that showed comments, reused for a post with praise and none
		View reused = list(square).getAdapter().getView(1, row(square, 1), list(square));
		ListView none = (ListView) reused.findViewById(R.id.comment_listView);
		assertEquals(0, none.getAdapter() == null ? 0 : none.getAdapter().getCount());

		// Stores a reply from another account through PublicService, so the next new-message check
		// finds one.
		PublicService.getInstance().getReplyStatus(context, "几点？", "4", "2", "13800000002", "13800000001");
		controller.pause().resume();
		// The pause and resume start the check, and idling one second runs the main-looper tasks
		// it posts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> square.findViewById(R.id.new_message_layout).getVisibility() == View.VISIBLE);
		// read elsewhere: the next check finds nothing, and the banner opens what it shows until its answer is in
		PublicService.getInstance().getSquareNewMsgList(context, 1,
				"http://api.squaredance.example/index.php/admin/status/messagelist", "4", 1, 10);
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Thread.sleep(500);
		square.findViewById(R.id.new_message_layout).performClick();
		Intent messages = shadowOf(main).getNextStartedActivity();
		assertEquals(MySquareActivity.class.getName(), messages.getComponent().getClassName());
		assertEquals(1, messages.getIntExtra("from", -1));
		assertEquals("4", messages.getStringExtra("uid"));
	}

	/** logs 小红 in and opens 广场 on its first page */
	private MainActivity openSquare() throws InterruptedException {
		TestUtil.login(context, "13800000001", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("frompage", MainActivity.MAIN_GUANGCHANG_PAGE)).setup().get();
		waitFor(() -> posts(main.findViewById(R.id.square_fragment)) == 10);
		return main;
	}

	@Test
	public void aReplyArrivingWhileItsPostIsLaidOutShowsWithoutACrash() throws Exception {
		final View square = openSquare().findViewById(R.id.square_fragment);
		row(square, 9);
		waitFor(() -> posts(square) == 12);
		assertEquals("老王: 我也去！|小红 回复 老王 : 好的，不见不散|", comments(square, 11));
		View post = row(square, 11);
		ListView replies = (ListView) post.findViewById(R.id.comment_listView);
		replies.performItemClick(null, 0, 0);
		int stored = ApiServer.rows("replies").size();
		send(square, "谢谢");
		// the reply comes back between the post's measure and its layout
		replies.requestLayout();
		// Measuring at a fixed width of 480 without laying out leaves the post between measure and
		// layout while the reply is sent.
		post.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// Polls every 50 ms for up to 100 times (5 s) until the server has stored the reply. The
		// extra 100 ms lets the response reach the app before layout runs.
		for (int i = 0; i < 100 && ApiServer.rows("replies").size() == stored; i++) {
			Thread.sleep(50);
		}
		Thread.sleep(100);
		post.layout(0, 0, post.getMeasuredWidth(), post.getMeasuredHeight());
		waitFor(() -> comments(square, 11).split("\\|").length == 3);
		assertEquals("老王: 我也去！|小红 回复 老王 : 好的，不见不散|小红 回复 老王 : 谢谢|", comments(square, 11));
	}

	@Test
	public void tappingAPostsHeadListsItsPostersStatuses() throws Exception {
		MainActivity main = openSquare();
		final View square = main.findViewById(R.id.square_fragment);
		row(square, 1).findViewById(R.id.user_head_image).performClick();
		final View poster = Robolectric.buildActivity(MySquareActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get().getWindow().getDecorView();
		waitFor(() -> posts(poster) == 4);
		for (int i = 0; i < 4; i++) {
			assertEquals("老王", text(row(poster, i), R.id.user_name_text));
		}
	}

	private ActivityController<MySquareActivity> openMySquare(int from, String uid) throws InterruptedException {
		Intent intent = new Intent(context, MySquareActivity.class).putExtra("from", from).putExtra("uid", uid);
		ActivityController<MySquareActivity> my = Robolectric.buildActivity(MySquareActivity.class, intent).setup();
		waitFor(() -> posts(my.get().getWindow().getDecorView()) > 0);
		return my;
	}

	@Test
	public void mySquareListsMyStatusesMyMessagesAndAnotherUsersStatusesAndTakesComments() throws Exception {
		TestUtil.login(context, "13800000001", "123456");
		List<JsonObject> statuses = ApiServer.rows("statuses");
		for (int i = 0; i < 7; i++) {
			// Seven copies of the first status with new CS_IDs (100 to 106) push the user's
			// statuses past one page of 10, to 11 once the next page loads.
			JsonObject copy = statuses.get(0).deepCopy();
			copy.addProperty("CS_ID", String.valueOf(100 + i));
			statuses.add(copy);
		}
		ActivityController<MySquareActivity> mine = openMySquare(0, "1");
		final View screen = mine.get().getWindow().getDecorView();
		assertEquals("我的动态", text(screen, R.id.text_title));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.camera_layout).getVisibility());
		assertEquals(10, posts(screen));
		assertEquals("下雨了，今天休息", text(row(screen, 0), R.id.user_talk_content));
		// the next page comes back between the list's measure and its layout
		ListView list = list(screen);
		list.requestLayout();
		// The list is measured at its current size, and the next page is asked for directly
		// through OnLoadMore. The one-second sleep lets the page arrive before layout.
		list.measure(MeasureSpec.makeMeasureSpec(list.getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(list.getHeight(), MeasureSpec.EXACTLY));
		mine.get().OnLoadMore();
		Thread.sleep(1000);
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		waitFor(() -> posts(screen) == 11);
		// back from another screen: the list again from its first page
		mine.pause().resume();
		waitFor(() -> posts(screen) == 10);
		// a pull that fails keeps the statuses, and a comment on one goes through
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		ListAdapter shown = list.getAdapter();
		pull(list);
		// The wait only ends once the failed pull has replaced the adapter. The comment that
		// follows must still go through.
		waitFor(() -> list.getAdapter() != shown);
		System.setProperty("http.proxyPort", port);
		popup(screen, 0, R.id.comment_layout);
		send(screen, "好");
		waitFor(() -> "评论成功!".equals(ShadowToast.getTextOfLatestToast()));

		// Mode 2 shows another user's statuses with its own title. Mode 1 shows new messages and
		// hides the camera button.
		MySquareActivity other = openMySquare(2, "2").get();
		assertEquals("个人动态", text(other.getWindow().getDecorView(), R.id.text_title));
		assertEquals("新学了荷塘月色，大家看看怎么样", text(row(other.getWindow().getDecorView(), 3), R.id.user_talk_content));
		assertEquals(4, posts(other.getWindow().getDecorView()));

		MySquareActivity messages = openMySquare(1, "1").get();
		final View msg = messages.getWindow().getDecorView();
		assertEquals("新消息", text(msg, R.id.text_title));
		assertEquals(View.GONE, msg.findViewById(R.id.camera_layout).getVisibility());
		assertEquals(1, posts(msg));
		popup(msg, 0, R.id.comment_layout);
		send(msg, "都来");
		// The message post has two comments, so a new comment makes 3, and a reply to the first
		// comment makes 4.
		waitFor(() -> comments(msg, 0).split("\\|").length == 3);
		((ListView) row(msg, 0).findViewById(R.id.comment_listView)).performItemClick(null, 0, 0);
		send(msg, "好");
		waitFor(() -> comments(msg, 0).split("\\|").length == 4);
		assertEquals("老王: 我也去！|小红 回复 老王 : 好的，不见不散|小红: 都来|小红 回复 老王 : 好|", comments(msg, 0));
	}
}
