/*
 * Marks each list row as a section header or an ordinary item.
 */
package net.tornerel.stickyheaderlistview;

public enum ItemType {
	HEADER, ITEM
}
