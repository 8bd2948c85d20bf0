/*
 * Maps each API module to the path segment that ProjectExodusTools puts into request URLs.
 */
package net.tornerel.projectexoduslibrary.tools;

import java.util.EnumMap;

import net.tornerel.projectexoduslibrary.enums.EModules;

public class Configurations {
	/**
	 * Filled in by an anonymous EnumMap subclass, hence its own serialVersionUID. List modules end
	 * in .json, while the singular forms, used with an id, do not. A module with no entry maps to
	 * null.
	 */
	public static final EnumMap<EModules, String> API_MODULES = new EnumMap<EModules, String>(EModules.class) {
		private static final long	serialVersionUID	= 1316078849579926859L;
		{
			put(EModules.LOGIN, "login");
			put(EModules.USERS, "users.json");
			put(EModules.USER, "users");
			put(EModules.PRODUCTS, "products.json");
			put(EModules.PRODUCT, "products");
			put(EModules.PRODUCT_CATEGORIES, "product_categories.json");
			put(EModules.PRODUCT_CATEGORY, "product_categories");
			put(EModules.CUSTOMERS, "customers.json");
			put(EModules.CUSTOMER, "customers");
			put(EModules.CUSTOMER_CATEGORIES, "customer_categories.json");
			put(EModules.CUSTOMER_CATEGORY, "customer_categories");
			put(EModules.INVOICES, "invoices");
			put(EModules.PAYMENTS, "payments");
			put(EModules.INVENTORIES, "inventories");

			put(EModules.MY_CUSTOMERS, "my_customers.json");
			put(EModules.SEND_INVOICE, "invoice/send");
			put(EModules.SEND_PAYMENT, "invoice/send_payment");
		}
	};
}
