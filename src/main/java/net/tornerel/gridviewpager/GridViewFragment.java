package net.tornerel.gridviewpager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.tornerel.nuecalibrary.R;

/**
 * One pager page showing up to row × column items in nested weighted LinearLayouts. Row, column
 * and values must be set before onCreateView runs; they are kept in the saved state, so the items
 * must be Serializable or Parcelable for a page that the system recreates.
 */
public abstract class GridViewFragment<T> extends Fragment {

	private OnGridViewPagerItemClickListener<T> onGridItemClickListener = null;
	private int row = 0;
	private int column = 0;
	private int position = 0;
	
	private LinearLayout llPage;
	
	private List<T> values;
	

	/**
	 * modifyItem(View view) sets the item view that you want to modify. 
	 * This could be for "selection" or "press" effects.
	 * @param id
	 */
	public void modifyPageItem(int id) {
		// Works only after onCreateView has assigned llPage.
		View view = llPage.findViewById(id);
		modifyItem(view);
	}

	/**
	 * Instance method that resets a page item that has been modified before. 
	 * This is usually used in the modifyPageItem(int id), where you can call 
	 * restorePage((View view) to reset the page view back to its normal appearance.
	 * @param id
	 */
	public void resetPageItem(int id) {
		View view = llPage.findViewById(id);
		restorePage(view);
	}
	
	/**
	 * Instance method that loops through all the items in the page and sets their 
	 * view back to default. This will cancel all modifications made on the page
	 */
	public void resetPage() {
		for(int i = 0; i < values.size(); i++) {
			// The id is found again only because getItemId returns the same id onCreateView gave
			// the view.
			View view = llPage.findViewById(getItemId(getValues().get(i)));
			restorePage(view);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A page that the system recreates through the empty constructor gets its values back here.
		if (savedInstanceState != null) {
			row = savedInstanceState.getInt("row");
			column = savedInstanceState.getInt("column");
			position = savedInstanceState.getInt("position");
			values = (List<T>) savedInstanceState.getSerializable("values");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("row", row);
		outState.putInt("column", column);
		outState.putInt("position", position);
		outState.putSerializable("values", new ArrayList<T>(values));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.gv_page, container, false);
		llPage = (LinearLayout) view.findViewById(R.id.llPage);

		// Each row has weight 1, so rows share the height evenly; with 3 rows and 2 filled, the
		// bottom third stays blank.
		llPage.setWeightSum(getRow());

		LinearLayout.LayoutParams lllpRow = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
		LinearLayout.LayoutParams lllpColumn = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT, 1f);

		int indexValues = 0; // This is used to tell the position of the item in
								// the values list.
		Log.e("row, column, values", row + "," + column + ", " + values.size());
		for (int r = 0; r < row; r++) {
			LinearLayout llRow = new LinearLayout(getActivity());
			llRow.setWeightSum(getColumn());
			llRow.setLayoutParams(lllpRow);
			for (int c = 0; c < column; c++) {
				View columnItem = getLayoutItem(inflater,
						getValues().get(indexValues));
				// This id is how modifyPageItem and resetPageItem find the view again, so ids
				// should be unique within a page.
				columnItem.setId(getItemId(getValues().get(indexValues)));
				columnItem.setLayoutParams(lllpColumn);
				// The tag carries the item, so the click handler can pass it back without an index
				// lookup.
				columnItem.setTag(getValues().get(indexValues));
				columnItem.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (getOnGridItemClickListener() != null) {
							getOnGridItemClickListener().onItemClick(v,
									(T) v.getTag());
						}

					}
				});

				indexValues++;
				llRow.addView(columnItem);
				// Stops once the list is used up: the last row may be partly filled and no empty
				// rows are added.
				if (indexValues == values.size()) {
					break;
				}
			}

			llPage.addView(llRow);
			if (indexValues == values.size()) {
				break;
			}
		}
		// The tag includes the page position, for example "gridviewpager2" for page 2.
		view.setTag("gridviewpager" + getPosition());
		return view;
	}

	/**
	 * This method populates the view with the content of the item. If you want
	 * to return different layouts depending on the type indicated in T, you can
	 * inspect the type during data population.
	 * 
	 * @param inflater
	 * @param object
	 * @return
	 */
	public abstract View getLayoutItem(LayoutInflater inflater, T object);

	/**
	 * This method returns an item identifier which will be used as the id for
	 * the view.
	 * 
	 * @param object
	 * @return
	 */
	public abstract int getItemId(T object);
	
	/**      
	 *  modifyItem(View view) sets the item view that you want to modify.
	 *  This could be for "selection" or "press" effects. 
	 * @param view
	 */
	public abstract void modifyItem(View view);
	
	/**
	 * Abstract method that resets a page item that has been modified before. this is usually used in the modifyPageItem(int id) 
	 * where you can call restorePage((View view) to reset the page view back to its normal appearance.
	 * @param view
	 */
	public abstract void restorePage(View view);
	
	/**
	 * 
	 * @return number of rows
	 */
	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	/**
	 * 
	 * @return number of columns
	 */
	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	/**
	 * Returns the list attached to this GridViewFragment
	 * @return
	 */
	public List<T> getValues() {
		return values;
	}

	/**
	 * List to be displayed in this GridViewFragment
	 * @param values
	 */
	public void setValues(List<T> values) {
		this.values = values;
	}

	public OnGridViewPagerItemClickListener<T> getOnGridItemClickListener() {
		return onGridItemClickListener;
	}

	public void setOnGridItemClickListener(
			OnGridViewPagerItemClickListener<T> onGridItemClickListener) {
		this.onGridItemClickListener = onGridItemClickListener;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
