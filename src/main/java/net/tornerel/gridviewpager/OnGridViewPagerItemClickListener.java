/*
 * Callback fired with the tapped item view and the item it shows.
 */
package net.tornerel.gridviewpager;

import android.view.View;

public interface OnGridViewPagerItemClickListener<T> {
	public void onItemClick(View view, T object);
}
