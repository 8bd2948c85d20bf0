/*
 * Holds the static lookup tables that the request and setting code share. These map modules to API
 * paths and setting enums to their stored names, and name the preference key that overrides the
 * server domain.
 */
package net.tornerel.imonggo.tools;

import java.util.EnumMap;

import net.tornerel.imonggo.enums.Modules;
import net.tornerel.imonggo.enums.SettingsName;

public class Configurations {

    /**
     * Maps each module to its API path, e.g. PRODUCTS to "products", which ImonggoTools turns into
     * /api/products.json. Modules missing here give null from get.
     */
    public static final EnumMap<Modules, String> API_MODULES = new EnumMap<Modules, String>(Modules.class) {
        // The anonymous EnumMap subclass is serializable, so it declares its own serialVersionUID.
        // The initializer block below fills the map once, when the class loads.
        private static final long serialVersionUID = -4420751927406018391L;
        {
            // ImonggoTools and SyncModulesService.label read these paths. A module with no entry
            // here puts "null" into a built URL's path.
            put(Modules.PRODUCTS, "products");
            put(Modules.SETTINGS, "settings");
            put(Modules.CUSTOMERS, "customers");
            put(Modules.BRANCHES, "branches");
            put(Modules.TOKENS, "tokens");
            put(Modules.INVOICES, "invoices");
            put(Modules.TAX_SETTINGS, "tax_settings");
            put(Modules.USERS, "users");
            put(Modules.INVENTORIES, "inventories");
            put(Modules.DOCUMENTS, "documents");
            put(Modules.ORDERS, "orders");
            put(Modules.POS_DEVICES, "pos_devices");
        }
    };

    /**
     * The name each setting row is stored under, as the settings module answers it.
     */
    public static final EnumMap<SettingsName, String> SETTINGS_NAME = new EnumMap<SettingsName, String>(SettingsName.class) {
        // Only BRANCH_NAME has a stored name; get for any other SettingsName returns null.
        private static final long serialVersionUID = 2968212406641187702L;
        {
            put(SettingsName.BRANCH_NAME, "branch_name");
        }
    };

    /**
     * Default SharedPreferences key of a server domain (host[:port]) that replaces the one in the
     * string resources, for every server. Empty or absent: the resource is used.
     */
    public static final String SERVER_DOMAIN = "imonggo_server_domain";
}
