/*
 * Kinds of stock document; Document maps each one to its lowercase code string.
 */
package net.tornerel.imonggo.enums;

public enum DocumentType {
	PHYSICAL_COUNT, 
	RECEIVE_SUPPLIER, 
	RELEASE_SUPPLIER,
	RECEIVE_ADJUSTMENT,
	RELEASE_ADJUSTMENT	
}
