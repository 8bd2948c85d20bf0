package net.tornerel.gridviewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.util.SparseArray;

import java.util.List;

/**
 * Adapter that splits values into pages of row × column items, each shown by a fragment from
 * initializePage().
 */
public abstract class GridViewPager<T> extends FragmentPagerAdapter {

	private int row = 0;
	private int column = 0;
	private OnGridViewPagerItemClickListener<T> onGridViewPagerItemListener = null;
	/**
	 * Filled in getItem and keyed by page position; a page that has not been created yet is
	 * absent.
	 */
	private SparseArray<GridViewFragment<T>> fragments = new SparseArray<GridViewFragment<T>>();
	private List<T> values;

	public GridViewPager(FragmentManager fm, List<T> values) {
		super(fm);
		
		// Row and column start at 0 and must be set to positive values before the pager asks for a
		// count.
		setValues(values);
	}

	/**
	 * ModifyType enum is used in item modification for use in 
	 * the resetItem protected method.
	 */
	public static enum ModifyType { RESET, MODIFY }
	
	/**
	 * The resetItem(int id, ModifyType modifyType) method modifies item views in the Pages.
	 * If modifyType is set to ModifyType.RESET, the item 
	 * with the corresponding id from the T object in values, it will call the
	 * protected abstract method resetView(GridViewFragment<T> fragment, int id).
	 * Otherwise, if modifyType is set to ModifyType.MODIFY, the item with the corresponding id from the T object in values,
	 * it will call the protected abstract method modifyView(GridViewFragment<T> fragment, int id).
	 * @param id
	 * @param modifyType
	 */
	protected void resetItem(int id, ModifyType modifyType) {
		int end, size;
		boolean idFound = false;
		for (int i = 0; i < getCount() && !idFound; i++) {

			int dimension = row * column;
			// The slicing matches getItem: page i covers from i×dimension to the smaller of
			// (i+1)×dimension and size. With 10 values at 2×2, page 2 covers 8 to 10.
			size = values.size() - (i * dimension);

			if(size < dimension) {
				end = values.size();
			} else {
				end = (i * dimension) + dimension;
			}

			for (T object : values.subList(i * dimension, end)) {
				// Only the first match across all pages is handled; later items with the same id
				// are left alone.
				if (idComparator(object) == id) {
					
					switch(modifyType) {
						case RESET:
							// fragments.get(i) is null for a page that was never created, and the
							// callback receives that null.
							resetView(fragments.get(i), id);
							break;
						case MODIFY:
							modifyView(fragments.get(i), id);
							break;
					}
					
					idFound = true;
					break;
				}
			}
		}
	}


	/**
	 * Calls the protected abstract method resetViews(GridViewFragment<T> fragment) which sets all views inside a 
	 * page to return to its normal appearance. This cancels all modifications made to the Fragment.
	 */
	public void resetPages() {
		for (int i = 0; i < getCount(); i++) {
			try {
				// A page that was never created gives null here; the NullPointerException is
				// caught and that page is skipped.
				Log.e("Values => ", fragments.get(i).getValues().size() + "");
				resetViews(fragments.get(i));
				Log.e("Fragment is not null", "yeah");
			} catch (NullPointerException e) {
				Log.e("Fragment is null", "yeah");
			}
		}
	}

	@Override
	public int getItemPosition(Object object) {
		// After notifyDataSetChanged, every page is reported as moved, so ViewPager removes and
		// instantiates each one again.
		return POSITION_NONE;
	}

	@Override
	public Fragment getItem(int position) {

		GridViewFragment<T> pageFragment = initializePage();
		int dimension = row * column;
		int size = values.size() - (position * dimension);
		int end;

		if (size < dimension) {
			end = values.size();
		} else {
			end = (position * dimension) + dimension;
		}

		pageFragment.setColumn(getColumn());
		pageFragment.setRow(getRow());
		// subList returns a view backed by values, not a copy, so structural changes to values
		// invalidate it.
		pageFragment.setValues(values.subList(position * dimension, end));
		pageFragment.setOnGridItemClickListener(getOnGridViewPagerItemListener());
		pageFragment.setPosition(position);

		// Recorded so resetItem and resetPages can reach this page later.
		fragments.put(position, pageFragment);

		return pageFragment;
	}

	@Override
	public int getCount() {
		// Rounds up so a partial page still counts: 10 values at 3×3 gives 2 pages.
		return (int) Math.ceil(((double) values.size() / (row * column)));
	}

	/**
	 * This method returns the custom tag that you use for each fragment.
	 * @param position
	 * @return
	 */
	protected abstract String getFragmentTag(int position);
	
	/**
	 * Returns an id of the T object. 
	 * @param object
	 * @return
	 */
	protected abstract int idComparator(T object);
	
	/**
	 * resetViews(GridViewFragment<T> fragment) is the callback that sets all views inside a page 
	 * to return to its normal appearance. This cancels all modifications made to the Fragment.
	 * @param fragment
	 */
	protected abstract void resetViews(GridViewFragment<T> fragment);
	
	/**
	 * resetView(GridViewFragment<T> fragment, int id) is the callback that resets a view from its current modification.
	 * @param fragment
	 * @param id
	 */
	protected abstract void resetView(GridViewFragment<T> fragment, int id);
	
	/**
	 * modifyView(GridViewFragment<T> fragment, int id) is the callback that modifies a view from its current modification. [press, selected]
	 * @param fragment
	 * @param id
	 */
	protected abstract void modifyView(GridViewFragment<T> fragment, int id);
	
	
	/**
	 * Method gets the number of rows.
	 * @return
	 */
	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	public OnGridViewPagerItemClickListener<T> getOnGridViewPagerItemListener() {
		return onGridViewPagerItemListener;
	}

	public void setOnGridViewPagerItemListener(OnGridViewPagerItemClickListener<T> onGridViewPagerItemListener) {
		this.onGridViewPagerItemListener = onGridViewPagerItemListener;
	}
	
	/**
	 * This method is called to initialize a fragment to attach to the ViewPager. Do not return the 
	 * inflated fragment because this will be initialized by the adapter for each page.
	 * @return
	 */
	public abstract GridViewFragment<T> initializePage();

	public List<T> getValues() {
		return values;
	}

	public void setValues(List<T> values) {
		this.values = values;
	}

}
