/*
 * Keeps only an id that ORMLite generates on insert; the table has no other columns.
 */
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

	public Table() {
	}
}
