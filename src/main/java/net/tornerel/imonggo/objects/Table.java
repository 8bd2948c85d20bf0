package net.tornerel.imonggo.objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A dining table an invoice can be linked to.
 */
@DatabaseTable
public class Table {

	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String name;

	public Table() {
	}

	public Table(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
