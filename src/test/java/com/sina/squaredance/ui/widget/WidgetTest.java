/*
 * Robolectric tests drive the app's custom list, tag and grid widgets inside a real Activity. Each
 * test builds a widget and attaches it through show, which makes it the content view and drains
 * the main looper so layout and posted work finish. The tests then feed touches, selections or
 * clicks and check listener counts, child heights and child positions. The first test covers pull
 * to refresh and load more at the end of the list, the second covers tag wrapping and tag clicks,
 * and the third covers lists nested in a ScrollView.
 */
package com.sina.squaredance.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.sina.squaredance.ui.widget.tag.Tag;
import com.sina.squaredance.ui.widget.tag.TagListView;
import com.sina.squaredance.ui.widget.tag.TagView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	/**
	 * setup runs create, start and resume, so setContentView leads to a laid-out window; JUnit
	 * builds a new instance per test, so each test gets its own Activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private void show(View view) {
		activity.setContentView(view);
		// Layout passes and posted runnables wait on the paused main looper; without idle, heights
		// and children would still be empty when the asserts run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * One simple_list_item_1 row per item, so each row is a text view with a real height.
	 */
	private ArrayAdapter<String> rows(int count) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			rows.add("第" + i + "行");
		}
		return new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows);
	}

	/**
	 * x is fixed at 50 and down time equals event time; the event is dispatched synchronously, so
	 * the listener counts are already updated on return.
	 */
	private static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 50, y, 0));
	}

	/**
	 * setSelection takes effect on a later layout pass, so the looper is drained before the
	 * end-of-list check.
	 */
	private void scrollTo(RefreshListView list, int position) {
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void refreshListViewRefreshesOnPullAndLoadsMoreAtTheEndUntilNoMore() {
		RefreshListView list = new RefreshListView(activity, null);
		// Slot 0 counts refreshes and slot 1 counts load-more calls; an array lets the anonymous
		// listeners update them.
		final int[] calls = new int[2];
		list.setOnRefreshListener(new RefreshListView.IOnRefreshListener() {
			public void OnRefresh() {
				calls[0]++;
			}
		});
		list.setOnLoadMoreListener(new RefreshListView.IOnLoadMoreListener() {
			public void OnLoadMore() {
				calls[1]++;
			}
		});
		list.setAdapter(rows(40));
		show(list);
		// Attaching 40 rows must not trigger load more by itself.
		assertEquals(0, calls[1]);
		// Child 0 is the refresh header, collapsed to at most 1 px until a pull.
		View header = list.getChildAt(0);
		assertTrue(header.getHeight() <= 1);

		// A 390 px drag in two moves and then a release must fire exactly one refresh; the header
		// stays open until onRefreshComplete closes it.
		touch(list, MotionEvent.ACTION_DOWN, 10);
		touch(list, MotionEvent.ACTION_MOVE, 200);
		touch(list, MotionEvent.ACTION_MOVE, 400);
		touch(list, MotionEvent.ACTION_UP, 400);
		assertEquals(1, calls[0]);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(header.getHeight() > 0);
		list.onRefreshComplete();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(header.getHeight() <= 1);

		// count − 2 is a position near the end of the adapter, so selecting it brings the footer,
		// the last child, into view and fires load more.
		int last = list.getCount() - 2;
		scrollTo(list, last);
		assertEquals(1, calls[1]);
		assertTrue(list.getChildAt(list.getChildCount() - 1).getHeight() > 0);
		// false re-arms loading, so leaving the end and coming back fires the listener a second
		// time.
		list.onLoadMoreComplete(false);
		scrollTo(list, 0);
		scrollTo(list, last);
		assertEquals(2, calls[1]);

		// true marks that there is no more data: reaching the end again adds no call and the
		// footer collapses.
		list.onLoadMoreComplete(true);
		scrollTo(list, 0);
		scrollTo(list, last);
		assertEquals(2, calls[1]);
		assertTrue(list.getChildAt(list.getChildCount() - 1).getHeight() <= 1);
	}

	@Test
	public void tagListViewWrapsTagsAndHandsTheTappedOneToItsListener() {
		TagListView tagList = new TagListView(activity, null);
		final Object[] tapped = new Object[2];
		tagList.setOnTagClickListener(new TagListView.OnTagClickListener() {
			public void onTagClick(TagView tagView, Tag tag) {
				tapped[0] = tagView;
				tapped[1] = tag;
			}
		});
		List<Tag> tags = Arrays.asList(new Tag("健身操"), new Tag("恰恰"), new Tag("最炫民族风"));
		tagList.setTags(tags);
		// Squeezing the list into 50 px forces the tags onto separate lines, so the second tag's
		// top lies below the first's.
		FrameLayout narrow = new FrameLayout(activity);
		narrow.addView(tagList, new FrameLayout.LayoutParams(50, FrameLayout.LayoutParams.WRAP_CONTENT));
		show(narrow);

		assertTrue(tagList.getChildAt(1).getTop() > tagList.getChildAt(0).getTop());
		// assertSame checks that the listener receives the clicked child and the very Tag instance
		// that was passed in, not an equal copy.
		tagList.getChildAt(2).performClick();
		assertSame(tagList.getChildAt(2), tapped[0]);
		assertSame(tags.get(2), tapped[1]);
	}

	@Test
	public void listsInsideAScrollingParentLayOutEveryRow() {
		// A ScrollView measures its child with unbounded height, so each list must size itself to
		// all its rows for every row to become a child.
		XListView list = new XListView(activity, null);
		list.setAdapter(rows(30));
		CustomGridView grid = new CustomGridView(activity, null);
		// 20 items in 2 columns give 10 rows, and all 20 cells are expected as children.
		grid.setNumColumns(2);
		grid.setAdapter(rows(20));
		LinearLayout column = new LinearLayout(activity);
		column.setOrientation(LinearLayout.VERTICAL);
		column.addView(list);
		column.addView(grid);
		ScrollView scroll = new ScrollView(activity);
		scroll.addView(column);
		show(scroll);

		assertEquals(30, list.getChildCount());
		assertEquals(20, grid.getChildCount());
	}
}
