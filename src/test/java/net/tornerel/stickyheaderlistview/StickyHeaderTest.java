/*
 * Checks under Robolectric how StickyHeaderAdapter merges group headers into name-sorted rows and
 * how SwipeToDelete handles swipes and scrolls. Each test builds an adapter from unsorted item and
 * header lists and asserts the header positions it computes. It then drives SwipeToDelete either
 * with synthetic touches sent through the ListView (drag) or by calling onScroll directly. Every
 * HeaderManager callback is recorded as a string in an events list that the assertions compare in
 * order.
 */
package net.tornerel.stickyheaderlistview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.tornerel.swipedelete.GestureListener;
import net.tornerel.swipedelete.TouchListener;

@RunWith(RobolectricTestRunner.class)
public class StickyHeaderTest {

	/** A row named by group letter: header "A", its items "A1", "A2". */
	static class Letter extends Item<Letter> {
		final String name;
		Letter(ItemType type, String name) { super(type); this.name = name; }
	}

	/**
	 * Keeps every row, header or item, in getHeaderItems(), so addItem appends there and returns
	 * the new index, and getListItem reads from the same list.
	 */
	static class LetterAdapter extends StickyHeaderAdapter<Letter> {
		LetterAdapter(Activity activity, List<Letter> items, List<Letter> headers) { super(activity, items, headers); }
		public int getLayoutCount() { return 2; }
		public int otherItemViewType(int position) { return 1; }
		public Comparator<Letter> itemComparator() {
			return new Comparator<Letter>() {
				public int compare(Letter a, Letter b) { return a.name.compareTo(b.name); }
			};
		}
		public int addItem(Letter item) { getHeaderItems().add(item); return getHeaderItems().size() - 1; }
		/**
		 * Group n matches rows whose name starts with the letter 'A' + n, so clearGroup(1) below
		 * targets the B rows.
		 */
		public boolean isToClear(Letter item, int group) { return item.name.charAt(0) == 'A' + group; }
		/**
		 * Each row is a new TextView 40 pixels high, so drag's y of top + 20 lands mid-row.
		 */
		public View getListView(int position, View convertView, ViewGroup parent) {
			TextView tv = new TextView(parent.getContext());
			tv.setText(getListItem(position).name);
			tv.setHeight(40);
			return tv;
		}
		public Letter getListItem(int position) { return getHeaderItems().get(position); }
	}

	private static List<Letter> rows(ItemType type, String... names) {
		List<Letter> rows = new ArrayList<Letter>();
		for (String name : names)
			rows.add(new Letter(type, name));
		return rows;
	}

	/**
	 * A down, four moves 20 ms apart each covering a quarter of the way at the same y, then an up
	 * at 100 ms: a fast horizontal swipe. For x = 10 and toX = 90 the moves reach 30, 50, 70 and
	 * 90.
	 */
	private static void drag(ListView list, float x, float y, float toX) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + (toX - x) * i / 4, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
		// Advances the main looper's clock a second so work the swipe posted with a delay has run
		// before the caller asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void swipedRowLeavesAndHeadersFollowTheScroll() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		ListView list = new ListView(activity);
		LetterAdapter adapter = new LetterAdapter(activity, rows(ItemType.ITEM, "B1", "A2", "A1"), rows(ItemType.HEADER, "B", "A"));
		// Sorted by name the rows are A, A1, A2, B, B1, so the headers sit at 0 and 3, and header
		// B at 3 is expected to be disabled.
		assertEquals(Arrays.asList(0, 3), adapter.getHeaderIndexes());
		assertFalse(adapter.isEnabled(3));
		list.setAdapter(adapter);
		activity.setContentView(list);
		// Idling lets the list lay out, so getWidth and getChildAt below see real sizes and
		// children.
		shadowOf(Looper.getMainLooper()).idle();

		final List<String> events = new ArrayList<String>();
		SwipeToDelete swipe = new SwipeToDelete(list, adapter, new SwipeToDelete.HeaderManager<Letter>() {
			public void onDeleteItem(int position) { events.add("delete " + position); }
			public void onScrollDown(Letter item) { events.add("down " + item.name); }
			public void onScrollUp(Letter item) { events.add("up " + item.name); }
		});
		list.setOnTouchListener(swipe);
		list.setOnScrollListener(swipe);

		float width = list.getWidth();
		drag(list, 10, list.getChildAt(0).getTop() + 20, width - 10);
		// A header cannot be swiped away.
		assertEquals(5, adapter.getCount());
		// Child 1 is row A1; its deletion is reported as position 1 and leaves A, A2, B, B1, which
		// moves header B up to 2.
		drag(list, 10, list.getChildAt(1).getTop() + 20, width - 10);
		assertTrue(events.contains("delete 1"));
		assertEquals(4, adapter.getCount());
		assertEquals("A2", adapter.getItem(1).name);
		assertEquals(Arrays.asList(0, 2), adapter.getHeaderIndexes());

		events.clear();
		// First visible position 2 then 1 over 4 rows: reaching header B going down reports B, and
		// going back above it reports A, the header of row A2.
		swipe.onScroll(list, 2, 2, 4);
		swipe.onScroll(list, 1, 2, 4);
		assertEquals(Arrays.asList("down B", "up A"), events);

		// Group 1 is B: only row B1 is expected to go, leaving header B last at index 2.
		adapter.clearGroup(1);
		assertEquals(3, adapter.getCount());
		assertEquals("B", adapter.getItem(2).name);
	}

	@Test
	public void headersCanComeAndGoAndRowsMaySortAboveTheFirst() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		ListView list = new ListView(activity);
		LetterAdapter adapter = new LetterAdapter(activity, rows(ItemType.ITEM, "C1", "B1", "A1"), rows(ItemType.HEADER, "C", "B"));
		// Sorted, the rows are A1, B, B1, C, C1, so the headers sit at 1 and 3 and A1 comes before
		// any header.
		assertEquals(Arrays.asList(1, 3), adapter.getHeaderIndexes());

		final List<String> events = new ArrayList<String>();
		SwipeToDelete swipe = new SwipeToDelete(list, adapter, new SwipeToDelete.HeaderManager<Letter>() {
			public void onDeleteItem(int position) {}
			public void onScrollDown(Letter item) { events.add("down " + item.name); }
			public void onScrollUp(Letter item) { events.add("up " + item.name); }
		});
		// A1 sorts above the first header: scrolling back up to it has no header to show.
		swipe.onScroll(list, 1, 2, 5);
		swipe.onScroll(list, 0, 2, 5);
		// From 0 the jump to 3 lands on header C, and stepping back to 2, row B1, brings B back.
		swipe.onScroll(list, 3, 2, 5);
		swipe.onScroll(list, 2, 2, 5);
		assertEquals(Arrays.asList("down B", "down C", "up B"), events);
		// A stray move without its down event reaches the gesture listener's scroll with no first event.
		long t = SystemClock.uptimeMillis();
		TouchListener touch = new TouchListener(new GestureDetector(activity, new GestureListener()));
		assertFalse(touch.onTouch(list, MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 50, 0)));

		adapter.add(new Letter(ItemType.HEADER, "D"));
		assertEquals(Arrays.asList(1, 3, 5), adapter.getHeaderIndexes());
		adapter.remove(1);
		// Removing position 1, header B, is expected to leave A1, B1, C, C1, D, so row B1 stays
		// and the headers move to 2 and 4.
		assertEquals(Arrays.asList(2, 4), adapter.getHeaderIndexes());
	}
}
