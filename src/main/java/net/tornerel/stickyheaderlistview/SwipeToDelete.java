/*
 * Adds swipe-to-dismiss to a list and tracks sticky headers. Dismissing a row tells the
 * HeaderManager and removes the row from the StickyHeaderAdapter, and scrolling reports which
 * header belongs on top. Header rows can't be swiped, and scroll events are also passed on to the
 * base listener.
 */
package net.tornerel.stickyheaderlistview;

import android.widget.AbsListView;
import android.widget.ListView;

import net.tornerel.swipedelete.SwipeDismissListViewTouchListener;

public class SwipeToDelete extends SwipeDismissListViewTouchListener implements AbsListView.OnScrollListener{

	private StickyHeaderAdapter<? extends Item> adapter;
	private HeaderManager<? extends Item> headerManager;
	
	/**
	 * lastIndex holds the list position of the last header seen at the top. lastIndexForHeader
	 * holds that header's slot in the adapter's header index list.
	 */
	int lastIndex = 0;
	int lastIndexForHeader = 0;
	
	public SwipeToDelete(final ListView listView, final StickyHeaderAdapter<? extends Item> adapter, final HeaderManager<? extends Item> headerManager) {
		super(listView, new SwipeDismissListViewTouchListener.DismissCallbacks() {
			@Override
			public void onDismiss(ListView listView, int[] reverseSortedPositions) {
				for (int position : reverseSortedPositions) {
					// The manager hears of each deletion before the row leaves the adapter, while
					// the position still names that row.
					headerManager.onDeleteItem(position);
					adapter.remove(position);
				}
				// remove does not notify, so the list view is refreshed once after all removals.
				adapter.notifyDataSetChanged();
				listView.requestLayout();
			}
			
			@Override
			public boolean canDismiss(int position) {
				if (adapter.getHeaderIndexes().contains(position)){
					return false;
				}
				return true;
			}
		});
		this.adapter = adapter;
		setHeaderManager(headerManager);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Example: with header indexes [0, 3], a first visible row of 3 sets lastIndex to 3 and
		// the slot to 1, and passes row 3 to onScrollDown. A later first visible row of 2 then
		// passes row 0 to onScrollUp.
		if(adapter.getHeaderIndexes().contains(firstVisibleItem)){
			lastIndex = firstVisibleItem;
			lastIndexForHeader = adapter.getHeaderIndexes().indexOf(firstVisibleItem);
			getHeaderManager().onScrollDown(adapter.getItem(adapter.getHeaderIndexes().get(lastIndexForHeader)));
		} else {
			// Scrolling above the last top header switches to the header in the previous slot; rows
			// above the first header have none.
			if(lastIndex > firstVisibleItem && lastIndexForHeader > 0){
				getHeaderManager().onScrollUp(adapter.getItem(adapter.getHeaderIndexes().get(lastIndexForHeader - 1)));
			}
		}
		// Every scroll event is also forwarded to the listener from makeScrollListener, so the
		// base touch listener sees it too.
		makeScrollListener().onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		makeScrollListener().onScrollStateChanged(view, scrollState);
	}

	public HeaderManager getHeaderManager() {
		return headerManager;
	}

	public void setHeaderManager(HeaderManager headerManager) {
		this.headerManager = headerManager;
	}
	
	public interface HeaderManager <T>{
		public void onDeleteItem(int position);
		public void onScrollDown(T item);
		public void onScrollUp(T item);
	}
}
