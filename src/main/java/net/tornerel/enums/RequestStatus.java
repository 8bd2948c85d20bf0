/*
 * Three request states: succeeded, failed, or still in progress.
 */
package net.tornerel.enums;

public enum RequestStatus {
    SUCCESS, FAILED, REQUESTING
}
