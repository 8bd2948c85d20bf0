/*
 * Runs one sync per start as a chain of asynchronous requests. onStartCommand reads the options
 * and the stored session. startModule resets the per-module fields, and requestPage builds the
 * query that SyncModules sends. postExecuteOperation then stores the answer and calls either
 * requestPage or finishModule, which advances moduleIndex. Every callback of the instance shares
 * these fields, and the service also supplies the Authorization header through its
 * request-property callbacks.
 */
package net.tornerel.imonggo.operations;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.net.HttpURLConnection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import net.tornerel.database.ImonggoDBHelper;
import net.tornerel.http.HttpRequestProperties;
import net.tornerel.http.HttpsRequestProperties;
import net.tornerel.http.RequestResult;
import net.tornerel.imonggo.enums.DatabaseOperations;
import net.tornerel.imonggo.enums.Modules;
import net.tornerel.imonggo.enums.Server;
import net.tornerel.imonggo.interfaces.HttpRequestorListener;
import net.tornerel.imonggo.objects.Branch;
import net.tornerel.imonggo.objects.Inventory;
import net.tornerel.imonggo.objects.LastUpdatedAt;
import net.tornerel.imonggo.objects.Product2;
import net.tornerel.imonggo.objects.Session;
import net.tornerel.imonggo.objects.Setting;
import net.tornerel.imonggo.objects.User;
import net.tornerel.imonggo.tools.Configurations;
import net.tornerel.imonggo.tools.ImonggoTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Started service that downloads the modules ImonggoService lists (or the one it sets with
 * setSyncModule), one after another and page by page, into ImonggoDBHelper with the stored
 * session. Each response handled in postExecuteOperation issues the next request, so moduleIndex
 * and page carry the position between callbacks; an empty page ends a module.
 *
 * An initial sync (module_to_init_sync) empties a module's rows before its first page; a later one
 * asks only for what changed after the module's LastUpdatedAt and updates or inserts it. Settings
 * have no ids, so they are replaced on every sync. Progress text goes to handler_progress under
 * "request_pending"; once the success module is stored, request_ok true goes to handler_success.
 * No response, an error answer or an unreadable page sends request_ok false and stops the service.
 */
public class SyncModulesService extends Service implements HttpRequestorListener, HttpRequestProperties,
		HttpsRequestProperties {

	/**
	 * Page size asked for when is_limit_page is set (ImonggoService.setLimitPage); otherwise the
	 * server's own page size applies.
	 */
	public static int LIMIT_PAGE = 50;

	/**
	 * The order of a sync_all run.
	 */
	private static final Modules[] ALL_MODULES = { Modules.BRANCHES, Modules.USERS, Modules.PRODUCTS,
			Modules.INVENTORIES, Modules.SETTINGS };

	private ImonggoDBHelper dbHelper;
	private Session session;
	private Server server;

	/**
	 * Either messenger may be missing from the extras; each send checks for null first.
	 */
	private Messenger messenger_success = null, messenger_progress = null;
	private Modules[] modules;
	/**
	 * Holds the ordinal of the module whose completion sends request_ok true. The default -1
	 * matches no module, so only a failure is reported.
	 */
	private int successModule = -1;
	/**
	 * Only the first id is used, as branch_id on inventory requests.
	 */
	private int[] branchIds;
	private boolean initialSync = false, shouldCount = false, isActiveOnly = false, isSecured = false,
			isLimitPage = false, isInBackground = false;

	private int moduleIndex = 0;
	/**
	 * 1-based page of the module being synced; 0 while its count is asked for.
	 */
	private int page = 1;
	/**
	 * Stays -1 until a count answer arrives; the "x of y" progress appears only after that.
	 */
	private int count = -1;
	/**
	 * Rows stored so far in the current module, used only for the progress text.
	 */
	private int received = 0;
	/**
	 * The module's LastUpdatedAt for a later sync, or null for a full one.
	 */
	private String after = null;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Bundle bundle = intent.getExtras();

		// The server arrives as an ordinal, with IMONGGO as the default. An out-of-range ordinal
		// throws here, before any request is sent.
		server = Server.values()[bundle.getInt("server", Server.IMONGGO.ordinal())];
		initialSync = bundle.getBoolean("module_to_init_sync", false);
		shouldCount = bundle.getBoolean("count", false);
		isActiveOnly = bundle.getBoolean("active_only", false);
		isSecured = bundle.getBoolean("is_secured", false);
		isLimitPage = bundle.getBoolean("is_limit_page", false);
		isInBackground = bundle.getBoolean("is_in_background", false);
		successModule = bundle.getInt("success", -1);
		branchIds = bundle.getIntArray("branch_ids");
		messenger_success = (Messenger) bundle.get("handler_success");
		messenger_progress = (Messenger) bundle.get("handler_progress");

		// sync_all defaults to true, so a single module or a list applies only when sync_all is
		// passed as false. With neither given, ALL_MODULES runs anyway, and module_to_sync wins
		// over module when both are present.
		if (bundle.getBoolean("sync_all", true)
				|| (bundle.getIntArray("module_to_sync") == null && bundle.getInt("module", -1) == -1)) {
			modules = ALL_MODULES;
		} else if (bundle.getIntArray("module_to_sync") == null) {
			modules = new Modules[] { Modules.values()[bundle.getInt("module")] };
		} else {
			int[] modulesToSync = bundle.getIntArray("module_to_sync");
			modules = new Modules[modulesToSync.length];
			for (int i = 0; i < modulesToSync.length; i++)
				modules[i] = Modules.values()[modulesToSync[i]];
		}

		try {
			// Only the first stored session is used. An empty table makes get(0) throw, which
			// fails the sync below.
			session = getHelper().getSession().queryForAll().get(0);
			moduleIndex = 0;
			startModule();
		} catch (Exception e) {
			// No session (or no readable one): nothing can be asked for.
			e.printStackTrace();
			failSync();
		}

		// Android does not restart the service after its process is killed, so an interrupted sync
		// is not resumed.
		return Service.START_NOT_STICKY;
	}

	/**
	 * Starts the module at moduleIndex: its count first when count is set, else its first page.
	 */
	private void startModule() throws SQLException {
		Modules module = modules[moduleIndex];
		// With count set, page 0 asks for the total first, and postExecuteOperation then moves on
		// to page 1.
		page = shouldCount ? 0 : 1;
		count = -1;
		received = 0;
		after = null;
		// Settings always download in full. A module with no stored stamp also downloads in full.
		if (!initialSync && module != Modules.SETTINGS) {
			LastUpdatedAt lastUpdatedAt = getHelper().getLastUpdatedAt().queryForId(module.name());
			if (lastUpdatedAt != null)
				after = lastUpdatedAt.getLast_updated_at();
		}
		sendProgressMessage("Downloading " + label(module) + "...");
		requestPage();
	}

	/**
	 * Asks for the current page, e.g. ?page=2&per_page=50&active_only=1&after=2014-05-01+08%3A30%3A00;
	 * page 0 asks for the count (?q=count) under the same conditions.
	 */
	private void requestPage() {
		Modules module = modules[moduleIndex];
		StringBuilder parameter = new StringBuilder(page == 0 ? "?q=count" : "?page=" + page);
		// The page size is left out of the count request, but active_only, after and branch_id
		// apply to both kinds of request.
		if (isLimitPage && page > 0)
			parameter.append("&per_page=").append(LIMIT_PAGE);
		if (isActiveOnly)
			parameter.append("&active_only=1");
		if (after != null)
			parameter.append("&after=").append(ImonggoTools.encode(after));
		// Only the first branch id is sent, so one run syncs the inventories of a single branch.
		if (module == Modules.INVENTORIES && branchIds != null && branchIds.length > 0)
			parameter.append("&branch_id=").append(branchIds[0]);

		// The service itself fills several roles in this call. The HTTPS properties slot gets null
		// unless is_secured is set.
		SyncModules.getAPIModule(this, session, this, isSecured ? this : null, this, server,
				parameter.toString(), module);
	}

	@Override
	public void preExecuteOperation(int module) {
	}

	@Override
	public void postExecuteOperation(int module, String responseString, int responseCode, boolean success) {
		// A missing response ends the sync here. Error answers that do arrive fail later, inside
		// the try.
		if (!success) {
			Log.e("Imonggo sync", "no response for " + Modules.values()[module] + ": " + responseCode);
			failSync();
			return;
		}
		Modules enumModule = Modules.values()[module];
		try {
			String data = new RequestResult(responseString).getData();
			// A count answer is {"count": n}. It stores no rows; it only sets count and asks for
			// page 1.
			if (page == 0) {
				count = new JSONObject(data).getInt("count");
				page = 1;
				requestPage();
				return;
			}

			JSONArray jsonArray = new JSONArray(data);
			// Deletion waits for the first page to arrive, so a sync that fails before then leaves
			// the old rows in place.
			if (page == 1 && (initialSync || enumModule == Modules.SETTINGS))
				deleteAll(enumModule);

			// An empty page is the only end condition. For example, 120 rows at 50 per page fill
			// pages 1 to 3, and a fourth request comes back empty.
			if (jsonArray.length() > 0) {
				store(enumModule, jsonArray);
				received += jsonArray.length();
				if (count > -1)
					sendProgressMessage("Downloading " + label(enumModule) + " (" + received + " of " + count + ")...");
				page += 1;
				requestPage();
			} else {
				finishModule(enumModule);
			}
		} catch (Exception e) {
			// An error answer (RequestException), an unreadable page (JSONException) or a failed
			// store all end the sync.
			e.printStackTrace();
			failSync();
		}
	}

	/**
	 * Empties the module's table through its DELETEALL operation; modules outside the five synced
	 * ones are ignored.
	 */
	private void deleteAll(Modules module) {
		switch (module) {
			case BRANCHES:
				getHelper().operationsBranch(null, DatabaseOperations.DELETEALL);
				break;
			case USERS:
				getHelper().operationsUser(null, DatabaseOperations.DELETEALL);
				break;
			case PRODUCTS:
				getHelper().operationsProduct2(null, DatabaseOperations.DELETEALL);
				break;
			case INVENTORIES:
				getHelper().operationsInventory(null, DatabaseOperations.DELETEALL);
				break;
			case SETTINGS:
				getHelper().operationsSetting(null, DatabaseOperations.DELETEALL);
				break;
			default:
				break;
		}
	}

	/**
	 * Stores one page: branches, users, products with their tag_list and tax_rates, inventories or
	 * settings.
	 */
	private void store(Modules module, JSONArray jsonArray) throws JSONException {
		switch (module) {
			case BRANCHES: {
				List<Branch> branches = new ArrayList<Branch>();
				for (int i = 0; i < jsonArray.length(); i++)
					branches.add(new Branch(jsonArray.getJSONObject(i)));
				getHelper().batchCreateOrUpdateBranches(branches);
				break;
			}
			case USERS: {
				List<User> users = new ArrayList<User>();
				for (int i = 0; i < jsonArray.length(); i++)
					users.add(new User(jsonArray.getJSONObject(i)));
				getHelper().batchCreateOrUpdateUsers(users);
				break;
			}
			case PRODUCTS: {
				List<Product2> products = new ArrayList<Product2>();
				for (int i = 0; i < jsonArray.length(); i++) {
					Product2 product = new Product2(jsonArray.getJSONObject(i));
					// The product is first built from its own fields, and then initializeArray
					// fills its lists from the same JSON object.
					product.initializeArray(jsonArray.getJSONObject(i));
					products.add(product);
				}
				getHelper().batchCreateOrUpdateProducts2(products);
				break;
			}
			case INVENTORIES: {
				List<Inventory> inventories = new ArrayList<Inventory>();
				for (int i = 0; i < jsonArray.length(); i++)
					inventories.add(new Inventory(jsonArray.getJSONObject(i)));
				getHelper().batchCreateOrUpdateInventories(inventories);
				break;
			}
			case SETTINGS: {
				List<Setting> settings = new ArrayList<Setting>();
				for (int i = 0; i < jsonArray.length(); i++)
					settings.add(new Setting(jsonArray.getJSONObject(i)));
				// Settings are only created, never updated, which depends on the rows having been
				// deleted at page 1.
				getHelper().batchCreateSettings(settings);
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Stamps the module's LastUpdatedAt, reports it, and moves to the next module or stops.
	 */
	private void finishModule(Modules module) throws SQLException {
		// The stamp is the current UTC time in the API's format, and a later sync sends it back as
		// after.
		if (module != Modules.SETTINGS) {
			LastUpdatedAt lastUpdatedAt = new LastUpdatedAt();
			lastUpdatedAt.setModule(module.name());
			lastUpdatedAt.setLast_updated_at(ImonggoTools.getCurrentDateTimeUTCFormat());
			getHelper().operationsLastUpdatedAt(lastUpdatedAt,
					getHelper().getLastUpdatedAt().idExists(module.name()) ? DatabaseOperations.UPDATE : DatabaseOperations.INSERT);
		}
		// Capitalises the first letter of the label, so "products" gives "Products synced!".
		sendProgressMessage(label(module).substring(0, 1).toUpperCase() + label(module).substring(1) + " synced!");
		// This can fire before later modules finish, and a later failure then also sends
		// request_ok false.
		if (module.ordinal() == successModule)
			sendSuccessMessage(true);

		moduleIndex += 1;
		if (moduleIndex < modules.length)
			startModule();
		else
			stopSelf();
	}

	private void failSync() {
		sendSuccessMessage(false);
		stopSelf();
	}

	/**
	 * Underscores become spaces, so "pos_devices" gives "pos devices". A module with no path falls
	 * back to its lowercased enum name.
	 */
	private static String label(Modules module) {
		String path = Configurations.API_MODULES.get(module);
		return path == null ? module.name().toLowerCase() : path.replace("_", " ");
	}

	/**
	 * Progress text under "request_pending"; dropped in the background or without a messenger.
	 */
	private void sendProgressMessage(String message) {
		if (isInBackground || messenger_progress == null)
			return;
		Bundle data = new Bundle();
		data.putString("request_pending", message);
		send(messenger_progress, data);
	}

	private void sendSuccessMessage(boolean isRequestOk) {
		// Without a success messenger the result is only logged.
		if (messenger_success == null) {
			Log.e("messenger_success", "is null");
			return;
		}
		Bundle data = new Bundle();
		data.putBoolean("request_ok", isRequestOk);
		send(messenger_success, data);
	}

	private static void send(Messenger messenger, Bundle data) {
		// Message.obtain takes a message from the pool, and the bundle travels as its data.
		Message msg = Message.obtain();
		msg.setData(data);
		try {
			// A RemoteException, such as when the receiving side is gone, is printed and the sync
			// carries on.
			messenger.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// The helper is taken only on first use, so it is released only if getHelper ever ran,
		// matching the one acquisition.
		if (dbHelper != null) {
			OpenHelperManager.releaseHelper();
			dbHelper = null;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public ImonggoDBHelper getHelper() {
		// Taken lazily from OpenHelperManager, which counts the users of the shared helper.
		if (dbHelper == null)
			dbHelper = OpenHelperManager.getHelper(this, ImonggoDBHelper.class);
		return dbHelper;
	}

	// HttpRequestProperties: the sync only GETs, with the session's Basic authentication.
	@Override
	public void requestGetAddProperty(HttpURLConnection conn) {
		// The session is read on every request, and onStartCommand loads it before the first
		// request goes out.
		conn.setRequestProperty("Authorization", "Basic " + session.getApiAuthentication());
	}

	@Override
	public void requestPostAddProperty(HttpURLConnection conn) {
	}

	@Override
	public void requestPutAddProperty(HttpURLConnection conn) {
	}

	@Override
	public void requestDeleteAddProperty(HttpURLConnection conn) {
	}

	// HttpsRequestProperties, applied to a secured server's requests when is_secured is set.
	@Override
	public void requestGetAddProperty(HttpsURLConnection conn) {
		conn.setRequestProperty("Authorization", "Basic " + session.getApiAuthentication());
	}

	@Override
	public void requestPostAddProperty(HttpsURLConnection conn) {
	}

	@Override
	public void requestPutAddProperty(HttpsURLConnection conn) {
	}

	@Override
	public void requestDeleteAddProperty(HttpsURLConnection conn) {
	}
}
