/*
 * Stores one tag of a product as an ORMLite row, with a lower-case search key and a position
 * index. Equality and hashing ignore '*' characters, so marked and unmarked forms of a tag match.
 */
package net.tornerel.imonggo.objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Tags{

	@DatabaseField(generatedId = true)
	private int id;
	
	@DatabaseField
	private String tag;
	
	@DatabaseField(foreign = true)
	@Deprecated
	private Product producto;
	
	@DatabaseField
	private String searchKey = "";
	
	@DatabaseField
	private int tag_index = 0;

	@DatabaseField(columnName = "product_id", foreign = true, foreignAutoRefresh = true)
	private Product2 product;
	
	public Tags(){}
	
	public Tags(String tag){
		this.tag = tag;
		// searchKey is set only here; setTag does not update it.
		searchKey = tag.toLowerCase();
	}
	
	@Override
	public String toString() {
		// Requires a non-null tag.
		return getTag().toUpperCase();
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
	
	@Override
	public boolean equals(Object o) {
		// Every '*' is removed on both sides before comparing, so "*Sale" equals "Sale"; a null
		// argument gives false, and any other type fails the cast.
		return (o == null) ? false : ((Tags)o).getTag().replace("*", "").equals(tag.replace("*", ""));
	}
	
	@Override
	public int hashCode() {
		// Strips '*' the same way equals does, so tags that are equal also share a hash.
		return tag.replace("*", "").hashCode();
	}

	public int getTag_index() {
		return tag_index;
	}

	public void setTag_index(int tag_index) {
		this.tag_index = tag_index;
	}
	
	public Product2 getProduct() {
		return product;
	}
	public void setProduct(Product2 product) {
		this.product = product;
	}
	@Deprecated
	public Product getProducto() {
		return producto;
	}
	@Deprecated
	public void setProducto(Product producto) {
		this.producto = producto;
	}
	public String getSearchKey() {
		return searchKey;
	}
	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}
	
	
}
