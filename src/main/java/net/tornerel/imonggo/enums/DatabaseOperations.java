/*
 * Lists database operation kinds: create, insert, several delete and update variants, and drop.
 */
package net.tornerel.imonggo.enums;

public enum DatabaseOperations {
	CREATE, INSERT, DELETE, DELETEALL, UPDATE, UPDATE_WITH_PARAMETER, UPDATE_ALL, UPDATE_TEMP, UPDATE_ALL_POPULAR, UPDATE_INVENTORY, UPDATE_RESET_INVENTORY, DROP
}
