/*
 * A generic row base that holds only its ItemType, fixed at construction. This class never uses T.
 */
package net.tornerel.stickyheaderlistview;

/**
 * One row of a StickyHeaderAdapter list: a header or an item. A caller's row type extends it with
 * what the row shows.
 */
public class Item<T> {
	private ItemType itemType;

	public Item(ItemType itemType) {
		this.itemType = itemType;
	}

	public ItemType getItemType() {
		return itemType;
	}
}
