/*
 * A single constant that serves as the key for looking up one stored setting.
 */
package net.tornerel.imonggo.enums;

/**
 * The account settings the app reads from the local settings table; Configurations.SETTINGS_NAME
 * gives the name each one is stored under.
 */
public enum SettingsName {
	BRANCH_NAME
}
