package net.tornerel.locations;

/**
 * Static Object for knowing what provider the user is using
 */
public enum Provider {
    /**
     * BOTH means GPS and network are both enabled; NONE is the value before any settings check.
     */
    GPS, NETWORK, BOTH, NONE
}
