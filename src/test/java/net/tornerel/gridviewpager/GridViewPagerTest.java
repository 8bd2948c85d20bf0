/*
 * Checks that GridViewPager splits its values into pages of row × column items shown as
 * GridViewFragment pages, and that clicks, per-item modify and reset, page reset and rebuilt pages
 * all reach the right views. NumberPage and NumberPager are minimal subclasses: a number is its
 * own item id, and modify and restore only toggle the selected state, so the assertions read
 * isSelected. Row, column and the click listener are set before the pager becomes the ViewPager's
 * adapter, and the main looper must be idled before the pages' views exist.
 */
package net.tornerel.gridviewpager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GridViewPagerTest {

	/** A page of numbers; a number is its own view id, and a modified item is selected. */
	public static class NumberPage extends GridViewFragment<Integer> {
		public View getLayoutItem(LayoutInflater inflater, Integer number) {
			TextView tv = new TextView(getActivity());
			tv.setText(String.valueOf(number));
			return tv;
		}
		public int getItemId(Integer number) { return number; }
		public void modifyItem(View view) { view.setSelected(true); }
		public void restorePage(View view) { view.setSelected(false); }
	}

	/**
	 * Each hook forwards to the matching fragment method, and idComparator returns the number
	 * itself, so the id given to resetItem is the value to look for.
	 */
	static class NumberPager extends GridViewPager<Integer> {
		NumberPager(FragmentManager fm, List<Integer> values) { super(fm, values); }
		/**
		 * Fragments are named page0, page1 and so on, while the page views themselves carry the
		 * tags gridviewpager0 and up.
		 */
		protected String getFragmentTag(int position) { return "page" + position; }
		protected int idComparator(Integer number) { return number; }
		protected void resetViews(GridViewFragment<Integer> fragment) { fragment.resetPage(); }
		protected void resetView(GridViewFragment<Integer> fragment, int id) { fragment.resetPageItem(id); }
		protected void modifyView(GridViewFragment<Integer> fragment, int id) { fragment.modifyPageItem(id); }
		public GridViewFragment<Integer> initializePage() { return new NumberPage(); }
	}

	@Test
	public void pagesHoldRowTimesColumnItemsThatClickAndChange() {
		// setup takes the activity through to resumed, so fragment transactions can be committed.
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		FragmentActivity activity = controller.get();
		ViewPager viewPager = new ViewPager(activity);
		// Fragments are added into a container by its id, so the ViewPager needs a generated one
		// before its pages can be attached.
		viewPager.setId(View.generateViewId());
		activity.setContentView(viewPager);
		NumberPager pager = new NumberPager(activity.getSupportFragmentManager(), Arrays.asList(1, 2, 3, 4, 5));
		// Two rows by two columns gives four items a page, so the five values fill page one with 1
		// to 4 and page two with 5 alone, which makes a count of 2.
		pager.setRow(2);
		pager.setColumn(2);
		final List<Integer> clicked = new ArrayList<Integer>();
		pager.setOnGridViewPagerItemListener(new OnGridViewPagerItemClickListener<Integer>() {
			public void onItemClick(View view, Integer number) { clicked.add(number); }
		});
		viewPager.setAdapter(pager);
		// Idling runs the pending fragment transactions, so the page views exist before they are
		// looked up by tag.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(2, pager.getCount());
		View first = viewPager.findViewWithTag("gridviewpager0");
		View second = viewPager.findViewWithTag("gridviewpager1");
		// A page is a LinearLayout of row layouts, each holding up to column items: the first page
		// has two rows of two, the second has one row holding one item.
		LinearLayout rows = (LinearLayout) first;
		assertEquals(2, rows.getChildCount());
		assertEquals(2, ((LinearLayout) rows.getChildAt(1)).getChildCount());
		assertEquals(1, ((LinearLayout) second).getChildCount());
		assertEquals(1, ((LinearLayout) ((LinearLayout) second).getChildAt(0)).getChildCount());

		// Value 3 is the first item of the first page's second row; the click hands the listener
		// the value rather than a position.
		first.findViewById(3).performClick();
		assertEquals(Arrays.asList(3), clicked);

		// resetItem finds the page that holds an id: 5 is on the second page and 2 on the first,
		// and MODIFY selects only that item.
		pager.resetItem(5, GridViewPager.ModifyType.MODIFY);
		pager.resetItem(2, GridViewPager.ModifyType.MODIFY);
		assertTrue(second.findViewById(5).isSelected());
		assertTrue(first.findViewById(2).isSelected());
		// RESET restores item 5 alone, and resetPages then restores every page, which clears item
		// 2 as well.
		pager.resetItem(5, GridViewPager.ModifyType.RESET);
		assertFalse(second.findViewById(5).isSelected());
		pager.resetPages();
		assertFalse(first.findViewById(2).isSelected());

		// Rotation: the system rebuilds each page through its empty constructor.
		controller.recreate();
		// No new pager is set up after the rebuild, yet the first restored fragment must still
		// hold page zero's four values and rebuild the same tag and two rows.
		GridViewFragment<Integer> page = (GridViewFragment<Integer>) controller.get().getSupportFragmentManager().getFragments().get(0);
		assertEquals(Arrays.asList(1, 2, 3, 4), page.getValues());
		assertEquals("gridviewpager0", page.getView().getTag());
		assertEquals(2, ((LinearLayout) page.getView()).getChildCount());
	}
}
