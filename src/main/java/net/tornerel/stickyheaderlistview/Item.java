package net.tornerel.stickyheaderlistview;

/**
 * One row of a StickyHeaderAdapter list: a header or an item, carrying the object it shows.
 */
public class Item<T> {
	private ItemType itemType;
	private T object;

	public Item(ItemType itemType, T object) {
		this.itemType = itemType;
		this.object = object;
	}

	public ItemType getItemType() {
		return itemType;
	}

	public T getObject() {
		return object;
	}
}
