/*
 * Exercises four custom views under Robolectric by laying them out by hand and then feeding them
 * text, touches, scrolls or an adapter. It covers text that fits its width, a clear icon that
 * follows the text, scroll reports with switchable interception, and a grid that measures to all
 * of its rows. No window lays these views out, so each test calls layout or measure itself before
 * asserting anything that depends on size.
 */
package net.tornerel.custom.views;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	/**
	 * JUnit creates a new test instance for each test, so every test gets its own activity.
	 */
	private final Activity activity = Robolectric.setupActivity(Activity.class);

	@Test
	public void autofitTextShrinksToItsWidthAndGrowsBack() {
		AutofitTextView quantity = new AutofitTextView(activity);
		quantity.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
		// The width is fixed at 100 px before any text is set, because the fitted size depends on
		// the laid-out width; 40 px is the largest size the view may use.
		quantity.layout(0, 0, 100, 50);
		quantity.setText("12");
		assertEquals(40, quantity.getTextSize(), 0);
		// 150 digits cannot fit in 100 px at 40 px, so the size must drop; setting the short text
		// again must bring back the full 40 rather than keep the shrunk size.
		quantity.setText("1234567890".repeat(15));
		assertTrue(quantity.getTextSize() < 40);
		quantity.setText("12");
		assertEquals(40, quantity.getTextSize(), 0);
	}

	@Test
	public void clearIconShowsWithTextAndATapOnItClears() {
		AutoCompleteTextViewWithClear search = new AutoCompleteTextViewWithClear(activity);
		// Index 2 of the compound drawables is the right-hand one, where the clear icon appears
		// only while there is text.
		search.layout(0, 0, 400, 50);
		assertNull(search.getCompoundDrawables()[2]);
		search.setText("coffee");
		assertNotNull(search.getCompoundDrawables()[2]);

		long t = SystemClock.uptimeMillis();
		// An ACTION_UP at x 200 lands mid-field and must leave the text alone; at x 395, next to
		// the right edge of the 400 px layout, it falls on the icon and clears the text.
		search.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, 20, 0));
		assertEquals("coffee", search.getText().toString());
		search.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 395, 20, 0));
		assertEquals("", search.getText().toString());
		// justCleared is read directly, which works only while the field stays visible to this
		// package.
		assertTrue(search.justCleared);
		assertNull(search.getCompoundDrawables()[2]);
	}

	@Test
	public void scrollViewReportsScrollsAndCanLeaveTouchesToItsChildren() {
		CustomScrollView scroll = new CustomScrollView(activity);
		View content = new View(activity);
		content.setMinimumHeight(1000);
		scroll.addView(content);
		// Content 1000 px tall in a 100 px viewport leaves room to scroll; measure and layout must
		// run before scrollTo, otherwise the child has no height to scroll over.
		scroll.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
		scroll.layout(0, 0, 100, 100);
		final List<Integer> offsets = new ArrayList<Integer>();
		scroll.setOnScrollViewScrolled(new CustomScrollView.OnScrollViewScrolled() {
			public void onScroll(int l, int t, int oldl, int oldt) { offsets.add(t); offsets.add(oldt); }
		});
		// The listener records the new top and then the old top, so a scroll from 0 to 50 records
		// 50 and then 0.
		scroll.scrollTo(0, 50);
		assertEquals(Arrays.asList(50, 0), offsets);

		long t = SystemClock.uptimeMillis();
		// A down at y 90 followed by a move to y 10 is an 80 px drag; the down must come first so
		// that the move is judged as a drag.
		scroll.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 90, 0));
		MotionEvent drag = MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 10, 0);
		scroll.setEnableScrolling(false);
		// The same drag is refused while scrolling is disabled, which leaves it to the children,
		// and is intercepted once scrolling is enabled again.
		assertFalse(scroll.onInterceptTouchEvent(drag));
		scroll.setEnableScrolling(true);
		assertTrue(scroll.onInterceptTouchEvent(drag));
	}

	@Test
	public void wrappedGridShowsAllItsRows() {
		WrappedGridView grid = new WrappedGridView(activity);
		grid.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		grid.setNumColumns(2);
		// Every cell is a 40 px TextView whatever the item, so five items in two columns make
		// three rows.
		grid.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c", "d", "e")) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView cell = new TextView(activity);
				cell.setHeight(40);
				return cell;
			}
		});
		// An AT_MOST 50 height would hold an ordinary grid to 50 px; the wrapped grid reports all
		// three rows instead, 3 × 40 = 120.
		grid.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(50, MeasureSpec.AT_MOST));
		assertEquals(120, grid.getMeasuredHeight());
	}
}
