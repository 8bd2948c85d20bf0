/*
 * Base list adapter that merges section headers and data rows into one sorted list and keeps the
 * positions of the header rows, so those rows render with the header layout and can't be clicked.
 * Subclasses supply the sort order, view types, views and row insertion. Each change to the list
 * goes through a re-sort that rebuilds the header positions. Rows are expected to be Item
 * instances, since clearGroup and clear cast each one.
 */
package net.tornerel.stickyheaderlistview;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class StickyHeaderAdapter<T> extends BaseAdapter{

	protected static final int LAYOUT_COUNT = 2;
	protected static final int LAYOUT_HEADER = 0;
	
	public abstract int getLayoutCount();
	public abstract int otherItemViewType(int position);
	public abstract Comparator<T> itemComparator();
	public abstract int addItem(T item);
	public abstract boolean isToClear(T item, int group);
	public abstract View getListView(int position, View convertView, ViewGroup parent);
	public abstract T getListItem(int position);
	
	private Activity activity;
	private LayoutInflater inflator;
	private List<T> origItems;
	private List<T> finalItems;
	private List<T> headerItems;
	private List<T> origHeaderItems;
	private int headerItemsSize = 0;
	private ArrayList<Integer> headerIndexes = new ArrayList<Integer>();
	
	
	/**
	 * listHeaders is stored without a copy as both headerItems and origHeaderItems, and
	 * processList appends every data row to it, so the caller's header list becomes the adapter's
	 * full data. Its size is read before the merge, so headerItemsSize counts headers only.
	 */
	public StickyHeaderAdapter(Activity activity, List<T> listData, List<T> listHeaders) {
		setActivity(activity);
		setInflator(activity.getLayoutInflater());
		setOrigItems(listData);
		setHeaderItems(listHeaders);
		setOrigHeaderItems(listHeaders);
		setHeaderItemsSize(listHeaders.size());
		processList();
		
	}
	
	/**
	 * Removes the data rows for which the subclass's isToClear answers true for this group. Header
	 * rows stay, and positions are rebuilt before the list view is told.
	 */
	public void clearGroup (int group){
		List<T> toBeRemoved = new ArrayList<T>();
		for (T row : getHeaderItems()){
			Item<T> item = (Item<T>) row;
			if(item.getItemType() == ItemType.ITEM){
				if (isToClear(row, group)){
					toBeRemoved.add(row);
				}
			}
		}
		getHeaderItems().removeAll(toBeRemoved);
		retrieveSectionIndexes();
		notifyDataSetChanged();
	}
	
	public void clear (){
		List<T> toBeRemoved = new ArrayList<T>();
		for (T row : getHeaderItems()){
			Item<T> item = (Item<T>) row;
			if(item.getItemType() == ItemType.ITEM){
					toBeRemoved.add(row);
			}
		}
		getHeaderItems().removeAll(toBeRemoved);
		retrieveSectionIndexes();
		notifyDataSetChanged();
	}
	
	
	/**
	 * The subclass inserts the row, then the list is re-sorted and the header positions are
	 * rebuilt. The view is not notified, so the caller must call notifyDataSetChanged.
	 */
	public int add(T listItem){
		int i = addItem(listItem);
		retrieveSectionIndexes();
		return i;
	}
	
	/**
	 * position indexes the combined sorted list. Like add, this leaves notifyDataSetChanged to the
	 * caller, as SwipeToDelete does after its removals.
	 */
	public void remove (int position){
		headerItems.remove(position);
		retrieveSectionIndexes();
	}
	
	/**
	 * Returns the live list, which is refilled in place on every change, so anyone holding it sees
	 * current positions.
	 */
	public ArrayList<Integer> getHeaderIndexes(){
		return headerIndexes;
	}
	
	/**
	 * Refills headerIndexes with the header positions, so headers added or removed are counted.
	 * Example: sorted [H, I, I, H, I] gives [0, 3].
	 */
	private void retrieveSectionIndexes(){
		//sorting of items
		Collections.sort(headerItems, itemComparator());
		headerIndexes.clear();
		int counter = 0;
		for (T row : headerItems){
			if(row instanceof Item){
				Item it = (Item) row;
				if (it.getItemType() == ItemType.HEADER){
					Log.e("header", "YES");
					headerIndexes.add(counter);
				}
				counter++;
			}
		}
		Log.e("headerIndexes", headerIndexes.size()+"");
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void processList(){
		// Items are appended after the headers. Slots 0..n-1 are seeded, then
		// retrieveSectionIndexes sorts the combined list and refills them.
		headerIndexes = new ArrayList<Integer>();
		//sorting of items
		Collections.sort(origItems, itemComparator());
		Collections.sort(headerItems, itemComparator());
		headerItems.addAll(headerItems.size(), origItems);
		
		for(int i = 0; i < getHeaderItemsSize(); i++){
			Log.e("adding headerItems", i+"");
			headerIndexes.add(i);
		}
		retrieveSectionIndexes();
	}

	public LayoutInflater getInflator() {
		return inflator;
	}

	public void setInflator(LayoutInflater inflator) {
		this.inflator = inflator;
	}

	public List<T> getOrigItems() {
		return origItems;
	}

	public void setOrigItems(List<T> origItems) {
		this.origItems = origItems;
	}

	public List<T> getHeaderItems() {
		return headerItems;
	}

	public void setHeaderItems(List<T> headerItems) {
		this.headerItems = headerItems;
	}

	@Override
	public int getItemViewType(int position) {
		// Types returned by the subclass must stay below getLayoutCount and should avoid 0, which
		// header rows use. contains scans the whole index list on each call.
		if (headerIndexes.contains(position)){
			return LAYOUT_HEADER;
		}
		return otherItemViewType(position);
	}
	
	
	@Override
	public boolean isEnabled(int position) {
		if (headerIndexes.contains(position)){
			return false;
		}
		return super.isEnabled(position);
	}

	
	@Override
	public int getViewTypeCount() {
		return getLayoutCount();
	}

	@Override
	public int getCount() {
		return headerItems.size();
	}

	@Override
	public T getItem(int position) {
		
		// Rows come from the subclass's getListItem rather than from headerItems, so that method
		// must index the same combined list.
		return getListItem(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so a row's id changes whenever a row before it is removed.
		return position;
	}

	//rendering is delegated to the subclass
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getListView(position, convertView, parent);
	}

	public int getHeaderItemsSize() {
		return headerItemsSize;
	}

	public void setHeaderItemsSize(int headerItemsSize) {
		this.headerItemsSize = headerItemsSize;
	}
	
	
	

	public List<T> getOrigHeaderItems() {
		return origHeaderItems;
	}

	public void setOrigHeaderItems(List<T> origHeaderItems) {
		this.origHeaderItems = origHeaderItems;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public List<T> getFinalItems() {
		return finalItems;
	}

	public void setFinalItems(List<T> finalItems) {
		this.finalItems = finalItems;
	}
}
