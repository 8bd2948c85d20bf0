/*
 * Names two configuration keys: number of boxes and treated-as.
 */
package net.tornerel.imonggo.enums;

public enum TornerelPOSConfigurationName {
	NUMBER_OF_BOXES, TREATED_AS	
}
