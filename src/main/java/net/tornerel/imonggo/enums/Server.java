/*
 * Enumerates six named server targets as plain constants, with no further data.
 */
package net.tornerel.imonggo.enums;

public enum Server {
	IMONGGO,
	IRETAILCLOUD, 
	PLDTRETAILCLOUD, 
	IRETAILCLOUD_OLD, 
	IRETAILCLOUD_OLD_IP, 
	SUYSING_LUCKYGROCERS
}
