/*
 * Deprecated enum naming three document kinds: physical count and adjustments in and out.
 */
package net.tornerel.imonggo.enums;

@Deprecated
public enum DocumentTypeCode {
	PHYSICAL_COUNT, ADJUSTMENT_IN, ADJUSTMENT_OUT
}
