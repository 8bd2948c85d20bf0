/*
 * Builds login and module URLs from string resources, choosing between two resource sets by the
 * static IN_DEVELOPMENT flag. The custom variants take an explicit domain and ignore the flag.
 */
package net.tornerel.projectexoduslibrary.tools;

import android.content.Context;

import java.sql.SQLException;

import net.tornerel.imonggo.operations.Login;
import net.tornerel.nuecalibrary.R;
import net.tornerel.projectexoduslibrary.database.ProjectExodusDBHelper;
import net.tornerel.projectexoduslibrary.enums.EModules;

public class ProjectExodusTools {
	/**
	 * Mutable and shared by all callers; changing it switches every later URL built by the
	 * non-custom methods.
	 */
	public static boolean IN_DEVELOPMENT = false;

	public static String buildAPIAuthURL(Context context, Login login) {
		return IN_DEVELOPMENT ? context.getString(R.string.NDS_API_LOGIN_URL, login.getEmail(), login.getAccount_id(),
			login.getPassword()) : context.getString(R.string.NDS_API_PREV_LOGIN_URL, login.getEmail(), login.getAccount_id(),
			login.getPassword());
	}

	public static String buildAPIAuthCustomURL(Context context, String domain, Login login) {
		return context.getString(R.string.NDS_API_LOGIN_CUSTOM_URL, domain, login.getEmail(), login.getAccount_id(),
			login.getPassword());
	}

	public static String buildAPIModuleURL(Context context, String apiToken, EModules module, String id, String params) {
		// Without an id, path and params are joined into one format argument: PRODUCTS with params
		// "?page=1" gives "products.json?page=1". With an id, path, id and params are passed
		// separately.
		return IN_DEVELOPMENT ? id == null ? context.getString(R.string.NDS_API_MODULE_URL, Configurations.API_MODULES.get(module) + params)
			: context.getString(R.string.NDS_API_MODULE_URL_ID, Configurations.API_MODULES.get(module), id, params)
			: id == null ? context.getString(R.string.NDS_API_PREV_MODULE_URL, Configurations.API_MODULES.get(module) + params)
				: context.getString(R.string.NDS_API_PREV_MODULE_URL_ID, Configurations.API_MODULES.get(module), id, params);
	}

	public static String buildAPIModuleCustomURL(Context context, String domain, String apiToken, EModules module, String id,
		String params) {
		return id == null ? context.getString(R.string.NDS_API_MODULE_CUSTOM_URL, domain, Configurations.API_MODULES.get(module)
			+ params) : context.getString(R.string.NDS_API_MODULE_CUSTOM_URL_ID, domain, Configurations.API_MODULES.get(module),
			id, params);

	}

	/**
	 * True when the sessions table holds at least one row; query failures propagate as
	 * SQLException.
	 */
	public static boolean isLoggedIn(ProjectExodusDBHelper dbHelper) throws SQLException {
		return dbHelper.getSessions().queryForAll().size() > 0;
	}

}
