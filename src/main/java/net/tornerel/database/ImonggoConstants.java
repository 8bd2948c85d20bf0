/*
 * String keys that name content provider data sets: settings, tokens, products, customers and tax
 * settings.
 */
package net.tornerel.database;

/**
 * CP  - Content Provider
 */
public class ImonggoConstants {
	
	public static final String CP_SETTINGS = "settings";
	public static final String CP_TOKENS = "tokens";
	public static final String CP_PRODUCTS = "products";
	public static final String CP_CUSTOMERS = "customers";
	public static final String CP_TAXSETTINGS = "tax_settings";
}
