/*
 * Downloads several data modules from a remote API page by page into the local ORMLite database,
 * and reports progress and results to callers through Messengers. onStartCommand reads the stored
 * session, the flags and the optional Messengers from the intent, snapshots local favorites and
 * product quantities, then asks startSyncContents for page 1 of the first module. Each response
 * comes back in postExecuteOperation, which stores a non-empty page and requests the next one, or,
 * on an empty page, stamps that module's last_updated_at, resets page to 1 and starts the next
 * module. A full sync runs users, product categories, customer categories, products, inventories
 * and customers in that order, while a chosen list runs the modules array in order. A caught error
 * while handling a response, or a missing response, sends request_ok false and stops the service.
 */
package net.tornerel.projectexoduslibrary.operations;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.Where;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tornerel.exceptions.RequestException;
import net.tornerel.http.HttpRequestProperties;
import net.tornerel.http.RequestResult;
import net.tornerel.imonggo.enums.DatabaseOperations;
import net.tornerel.imonggo.interfaces.OnHttpRequestor;
import net.tornerel.imonggo.tools.ImonggoTools;
import net.tornerel.projectexoduslibrary.database.ProjectExodusDBHelper;
import net.tornerel.projectexoduslibrary.enums.EModules;
import net.tornerel.projectexoduslibrary.objects.CategoriesOfProduct;
import net.tornerel.projectexoduslibrary.objects.Customer;
import net.tornerel.projectexoduslibrary.objects.CustomerCategory;
import net.tornerel.projectexoduslibrary.objects.Inventory;
import net.tornerel.projectexoduslibrary.objects.Price;
import net.tornerel.projectexoduslibrary.objects.Product;
import net.tornerel.projectexoduslibrary.objects.ProductCategory;
import net.tornerel.projectexoduslibrary.objects.Session;
import net.tornerel.projectexoduslibrary.objects.User;
import net.tornerel.projectexoduslibrary.tools.Configurations;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The service hands itself to SyncModules twice: once as the callback that receives the pre and
 * post events of each request, and once as the source of request headers. Progress is driven
 * entirely by those callbacks, so one request is in flight at a time and the fields below carry
 * the sync position between them.
 */
public class SyncModulesService extends Service implements OnHttpRequestor,
		HttpRequestProperties {
	/**
	 * Intent extra keys under which a caller may put one Messenger per module. A module whose
	 * Messenger is absent gets no request_ok reply, only a log line.
	 */
	public static final String HANDLER_KEY_USERS = "handler_users";
	public static final String HANDLER_KEY_PRODUCTS = "handler_products";
	public static final String HANDLER_KEY_PRODUCT_CATEGORIES = "handler_product_categories";
	public static final String HANDLER_KEY_CUSTOMERS = "handler_customers";
	public static final String HANDLER_KEY_CUSTOMER_CATEGORIES = "handler_customer_categories";
	public static final String HANDLER_KEY_INVENTORIES = "handler_inventories";
	public static final String HANDLER_KEY_MODULES = "handler_modules_to_sync";
	/**
	 * The progress Messenger receives free-text strings under the request_pending key, both before
	 * each request and when a module finishes.
	 */
	public static final String HANDLER_KEY_PROGRESS = "handler_progress";

	/**
	 * Keys for two parallel int arrays of EModules ordinals, read only when SYNC_ALL is false. The
	 * first array picks the module to request, and the second picks the Configurations.API_MODULES
	 * entry used as that module's last_updated_at label.
	 */
	public static final String PARAMS_KEY_MODULES = "modules";
	public static final String PARAMS_KEY_MODULES_LABEL = "modules_label";

	public static final String CUSTOM_DOMAIN = "domain";
	public static final String IS_CUSTOM_DOMAIN = "is_custom_domain";

	/**
	 * When absent from the intent, SYNC_ALL defaults to true and SHOULD_UPDATE to false. With
	 * SHOULD_UPDATE false, page 1 of each module deletes the stored rows before inserting.
	 */
	public static final String SYNC_ALL = "sync_all";
	public static final String SHOULD_UPDATE = "should_update";

	/**
	 * Prefix of the preference key that holds a module's last sync time. For the users label the
	 * key becomes last_updated_at_users.
	 */
	public static final String LAST_UPDATED_AT = "last_updated_at_";

	/**
	 * Each of these stays null unless the starting intent supplied it, and sendMessage checks for
	 * null before sending.
	 */
	private Messenger messenger_users = null, messenger_inventories = null,
			messenger_products = null, messenger_product_categories = null,
			messenger_customers = null, messenger_customer_categories = null,
			messenger_progress = null;
	private ProjectExodusDBHelper dbHelper;

	/**
	 * Position in modules and moduleLabel for a chosen-list sync. It rises by one each time a
	 * module finishes, and the list is done when it equals modules.length.
	 */
	private int moduleIndex = 0;
	private Session session;

	/**
	 * Each holds the ordinal arrays from the intent. Both are unset during a full sync, so only
	 * the !syncAll paths index them.
	 */
	private int[] modules, moduleLabel;

	/**
	 * Read from the intent. When true, requests go to the domain stored in preferences instead of
	 * the default API.
	 */
	private boolean isCustomDomain = false;
	private boolean shouldUpdate = false;

	private boolean syncAll = true;
	private String customDomain = "192.168.0.101";

	/**
	 * Local inventory quantity by product id, taken before any product rows are deleted.
	 * Downloaded products get these values back, so a sync does not overwrite quantities kept on
	 * the device.
	 */
	private HashMap<Integer, String> productsQuantity = new HashMap<Integer, String>();
	/**
	 * Ids flagged as favorites before the sync. Downloaded products and customers with these ids
	 * are flagged again, since a full sync deletes and reinserts the rows.
	 */
	private List<Integer> favoriteProductsId = new ArrayList<Integer>();
	private List<Integer> favoriteCustomersId = new ArrayList<Integer>();

	/**
	 * Static, so the domain and timestamp helpers work without a service instance.
	 * initSharedPreferences must run first, or every accessor below dereferences null.
	 */
	private static SharedPreferences preferences;

	/**
	 * Page number of the module being synced. It starts at 1, rises with each non-empty page and
	 * goes back to 1 when a module finishes.
	 */
	private int page = 1;

	public static void initSharedPreferences(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Returns an empty string when no domain has been stored, and isCustomDomain relies on that.
	 */
	public static String getIPCustomDomain() {
		return preferences.getString(CUSTOM_DOMAIN, "");
	}

	public static void updateIPCustomDomain(String customDomain) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(CUSTOM_DOMAIN, customDomain);
		// commit writes synchronously, so a later read in the same process sees the new domain.
		editor.commit();
	}

	public static boolean isCustomDomain() {
		return !getIPCustomDomain().equals("");
	}

	/**
	 * Returns an empty string for a module that has never finished a sync, which leaves the
	 * last_updated_at parameter empty in the request.
	 */
	public static String getLastUpdatedAt(String label) {
		return preferences.getString(LAST_UPDATED_AT + label, "");
	}

	public static void updateLastUpdatedAt(String label) {
		try {
			// Stored already URL-encoded, so startSyncContents can append it to the query string
			// as is. If UTF-8 encoding fails, the old timestamp is kept.
			String last_updated_at = URLEncoder.encode(
					ImonggoTools.getCurrentDateTimeUTCFormat(), "UTF-8");

			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(LAST_UPDATED_AT + label, last_updated_at);
			editor.commit();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every option below is read from these extras, and each one has a default when absent.
		Bundle bundle = intent.getExtras();

		try {
			// The first session row supplies the API token for the request headers and the email
			// the inventories step looks up. get(0) needs at least one stored row.
			List<Session> sessionTable = getHelper().getSessions()
					.queryForAll();
			session = null;
			session = sessionTable.get(0);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// A missing SYNC_ALL means a full sync, and a missing SHOULD_UPDATE means a replace-all
		// sync.
		syncAll = bundle.getBoolean(SYNC_ALL, true);
		shouldUpdate = bundle.getBoolean(SHOULD_UPDATE, false);

		isCustomDomain = bundle.getBoolean(IS_CUSTOM_DOMAIN, false);
		customDomain = bundle.getString(CUSTOM_DOMAIN, "");

		// Each Messenger is taken only when present, so a field keeps its previous value if the
		// extra is absent.
		if (bundle.get(HANDLER_KEY_INVENTORIES) != null)
			messenger_inventories = (Messenger) bundle
					.get(HANDLER_KEY_INVENTORIES);

		if (bundle.get(HANDLER_KEY_PRODUCTS) != null)
			messenger_products = (Messenger) bundle.get(HANDLER_KEY_PRODUCTS);

		if (bundle.get(HANDLER_KEY_CUSTOMERS) != null)
			messenger_customers = (Messenger) bundle.get(HANDLER_KEY_CUSTOMERS);

		if (bundle.get(HANDLER_KEY_USERS) != null)
			messenger_users = (Messenger) bundle.get(HANDLER_KEY_USERS);

		if (bundle.get(HANDLER_KEY_PRODUCT_CATEGORIES) != null)
			messenger_product_categories = (Messenger) bundle
					.get(HANDLER_KEY_PRODUCT_CATEGORIES);

		if (bundle.get(HANDLER_KEY_CUSTOMER_CATEGORIES) != null)
			messenger_customer_categories = (Messenger) bundle
					.get(HANDLER_KEY_CUSTOMER_CATEGORIES);

		if (bundle.get(HANDLER_KEY_PROGRESS) != null)
			messenger_progress = (Messenger) bundle.get(HANDLER_KEY_PROGRESS);

		// Only a chosen-list sync needs the two arrays. A full sync follows the fixed order coded
		// in postExecuteOperation.
		if (!syncAll) {
			modules = bundle.getIntArray(PARAMS_KEY_MODULES);
			moduleLabel = bundle.getIntArray(PARAMS_KEY_MODULES_LABEL);
		}

		// The favorites and quantities are captured here, before any response handler can delete
		// product or customer rows.
		try {
			for (Product p : getHelper().getProducts().queryForAll()) {
				productsQuantity.put(p.getId(), p.getInventory_qty());

				if (p.isFavorite())
					favoriteProductsId.add(p.getId());
			}

			for (Customer c : getHelper().getCustomers().queryForAll()) {
				if (c.isFavorite())
					favoriteCustomersId.add(c.getId());
			}

			// The sync always starts from the first entry, whatever position an earlier run
			// reached.
			moduleIndex = 0;
			String label;

			// A full sync begins with users. A chosen list begins with modules[0], and its label
			// comes from Configurations.API_MODULES keyed by the enum at moduleLabel[0].
			if (syncAll)
				label = "users";
			else
				label = Configurations.API_MODULES
						.get(EModules.values()[moduleLabel[moduleIndex]]);

			startSyncContents(syncAll ? EModules.USERS : EModules.values()[modules[moduleIndex]], label);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// If the process is killed, Android restarts the service and redelivers this intent, which
		// runs the sync again from the first module.
		return Service.START_REDELIVER_INTENT;
	}

	/**
	 * Builds the query from the shared page field. For example, page 3 with shouldUpdate true
	 * sends ?page=3&last_updated_at= followed by the stored timestamp for label, while
	 * shouldUpdate false sends only ?page=3.
	 */
	private void startSyncContents(EModules moduleToSync, String label)
			throws SQLException {
		// The custom branch takes its domain from the preference value, not from the CUSTOM_DOMAIN
		// extra read in onStartCommand.
		if (isCustomDomain)
			SyncModules.getAPIModulesCustom(this, session, getIPCustomDomain(),
					"?page=" + page + (shouldUpdate ? "&last_updated_at=" +
							getLastUpdatedAt(label) : ""), null, this, this, moduleToSync);
		else
			SyncModules.getAPIModules(this, session, "?page=" + page + (shouldUpdate ? "&last_updated_at=" +
					getLastUpdatedAt(label) : ""), null, this, this, moduleToSync);
	}

	/**
	 * getHelper caches the helper, so it is obtained at most once per instance. It is therefore
	 * released at most once here, which keeps OpenHelperManager's reference count balanced.
	 */
	@Override
	public void onDestroy() {
		if (dbHelper != null) {
			OpenHelperManager.releaseHelper();
			dbHelper = null;
		}
		super.onDestroy();
	}

	/**
	 * The message is built even when no progress Messenger was supplied, but it is only sent when
	 * one exists. A failed send is logged and the sync carries on.
	 */
	private void sendProgressMessage(String message) {
		Bundle data = new Bundle();
		data.putString("request_pending", message);
		Message msg = Message.obtain();
		msg.setData(data);

		if (messenger_progress != null) {
			try {
				messenger_progress.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Called before each page request with the module's ordinal. Because of that, the Downloading
	 * message repeats for every page of a module, and an unlisted module yields Downloading
	 * followed by an empty label.
	 */
	@Override
	public void preExecuteOperation(int module) {
		EModules enumModules = EModules.values()[module];
		String label = "";
		switch (enumModules) {
		case USERS:
			label = "users";
			break;
		case PRODUCTS:
			label = "products";
			break;
		case INVENTORIES:
			label = "inventories";
			break;
		case PRODUCT_CATEGORIES:
			label = "product categories";
			break;
		case CUSTOMERS:
			label = "customers";
			break;
		case CUSTOMER_CATEGORIES:
			label = "customer categories";
			break;
		default:
			label = "";
			break;
		}

		sendProgressMessage("Downloading " + label + "...");
	}

	/**
	 * Every case follows the same shape. Parse the page, wipe the table on page 1 of a replace-all
	 * sync, store the rows, then either request page + 1 or close the module and start the next
	 * one. The sync order matters because products and customers look up stored categories, and
	 * inventories looks up the stored user.
	 */
	@Override
	public void postExecuteOperation(int module, String result, boolean hasResponse) {
		if(hasResponse) {
			RequestResult reqResult = new RequestResult(result);
			EModules eModule = EModules.values()[module];
			switch (eModule) {
			case USERS:
				try {
					JSONArray jsonUsers = new JSONArray(reqResult.getData());
					int users_size = jsonUsers.length();

					// The wipe happens on page 1 only, so rows from later pages add to those
					// already stored.
					if (page == 1 && !shouldUpdate)
						getHelper().operationsUser(null,
								DatabaseOperations.DELETEALL);

					if (users_size > 0) {
						List<User> toUpdateUsers = null;
						if (shouldUpdate) {
							toUpdateUsers = new ArrayList<User>();
						}
						List<User> toInsertUsers = new ArrayList<User>();
						User user;
						for (int i = 0; i < jsonUsers.length(); i++) {
							user = new User(jsonUsers.getJSONObject(i));

							// In update mode each id costs one query. Ids already stored are
							// updated, and new ones are inserted.
							if (shouldUpdate
									&& getHelper().getUsers().queryBuilder().where()
											.eq("id", user.getId())
											.query().size() > 0) {
								toUpdateUsers.add(user);
							} else {
								toInsertUsers.add(user);
							}
						}

						if (shouldUpdate)
							getHelper().batchCreateOrUpdateUser(toUpdateUsers,
									DatabaseOperations.UPDATE);

						getHelper().batchCreateOrUpdateUser(toInsertUsers,
								DatabaseOperations.INSERT);

						// A non-empty page always asks for another, so a module ends only when the
						// server returns an empty array.
						try {
							page += 1;
							startSyncContents(EModules.USERS, "users");
						} catch (SQLException e) {
							e.printStackTrace();
						}
					} else {
						// An empty page closes the users module. The replies go out before the
						// timestamp is stamped and the next module starts.
						sendProgressMessage("Users synced!");
						sendMessage(EModules.USERS, true);

						// Update users last_updated_at
						updateLastUpdatedAt("users");

						try {
							page = 1;
							moduleIndex += 1;

							// For a chosen module list, the service stops once every entry is done.
							// For example, with two modules this returns when moduleIndex reaches
							// 2.
							if (!syncAll && moduleIndex == modules.length) {
								stopSelf();
								return;
							}

							String label;

							// In a full sync product categories follow users, so products can link
							// to them later.
							if (syncAll)
								label = "product_categories";
							else
								label = Configurations.API_MODULES
										.get(EModules.values()[moduleLabel[moduleIndex]]);

							startSyncContents(syncAll ? EModules.PRODUCT_CATEGORIES : EModules.values()[modules[moduleIndex]], label);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				} catch (RequestException e) {
					// Any failure while handling the page reports request_ok false to the first
					// available Messenger and stops the service. Every module case repeats this
					// handling.
					Log.e("RequestException", "--- here");
					sendMessage(EModules.ALL, false);
					this.stopSelf();
					e.printStackTrace();
				} catch (JSONException e) {
					Log.e("JSONException", "--- here");
					sendMessage(EModules.ALL, false);
					this.stopSelf();
					e.printStackTrace();
				} catch (SQLException e) {
					Log.e("SQLException", "--- here");
					sendMessage(EModules.ALL, false);
					this.stopSelf();
					e.printStackTrace();
				} catch (Exception e) {
					Log.e("Exception", "--- here");
					sendMessage(EModules.ALL, false);
					this.stopSelf();
					e.printStackTrace();
				}
				break;
			case PRODUCTS:
				try {
					JSONArray jsonProducts = new JSONArray(reqResult.getData());
					int products_size = jsonProducts.length();

					// On a full sync, page 1 clears products, their category links and their
					// prices together, so no links or prices are left pointing at deleted
					// products.
					if (page == 1) {
						if (!shouldUpdate)
							getHelper().operationsProduct(null,
									DatabaseOperations.DELETEALL);

						// Page 1 wipes all product-category links and prices on a full sync. An
						// update replaces only those of the products it brings, further down.
						if (!shouldUpdate) {
							getHelper().operationsCategoriesOfProducts(null,
									DatabaseOperations.DELETEALL);
							getHelper().operationsPrices(null,
									DatabaseOperations.DELETEALL);
						}
					}

					if (products_size > 0) {
						for (int i = 0; i < products_size; i++) {
							List<CategoriesOfProduct> toInsertCategoriesOfProducts = new ArrayList<CategoriesOfProduct>();
							List<Price> toInsertPrices = new ArrayList<Price>();
							JSONObject jsonProduct = jsonProducts
									.getJSONObject(i);
							Product product = new Product(jsonProduct, 0);
							// Both values come from the snapshot taken in onStartCommand, because
							// the product rows may already have been deleted above.
							if (favoriteProductsId.contains(product.getId()))
								product.setFavorite(true);

							if (productsQuantity.containsKey(product.getId()))
								product.setInventory_qty(productsQuantity
										.get(product.getId()));

							// Each product is written one at a time, not in a batch, because the
							// link and price rows below need it stored first.
							if (shouldUpdate
									&& getHelper().getProducts().queryBuilder()
											.where()
											.eq("id",
													product.getId()).query()
											.size() > 0) {
								getHelper().operationsProduct(product,
										DatabaseOperations.UPDATE);
							} else {
								getHelper().operationsProduct(product,
										DatabaseOperations.INSERT);
							}

							// In update mode the product's old category links are removed, so the
							// links in the response replace them rather than add to them.
							if (shouldUpdate) {
								List<CategoriesOfProduct> toDelete = getHelper()
										.getCategoriesOrProducts()
										.queryBuilder()
										.where()
										.eq("product_id",
												product.getId()).query();
								getHelper()
										.batchCreateOrUpdateCategoriesOfProduct(
												toDelete,
												DatabaseOperations.DELETE);
							}

							// Add the products to the relation class.
							JSONArray jsonCategories = jsonProduct
									.getJSONArray("product_categories");
							int categories_size = jsonCategories.length();
							for (int jCat = 0; jCat < categories_size; jCat++) {
								// Each category id must already be stored. Otherwise get(0)
								// throws, the Exception branch fails the whole sync, and that is
								// why product categories are synced before products.
								ProductCategory productCategory = getHelper()
										.getProductCategories()
										.queryBuilder()
										.where()
										.eq("id",
												jsonCategories.getInt(jCat))
										.query().get(0);
								toInsertCategoriesOfProducts
										.add(new CategoriesOfProduct(productCategory, product));
							}

							getHelper()
									.batchCreateOrUpdateCategoriesOfProduct(
											toInsertCategoriesOfProducts,
											DatabaseOperations.INSERT);

							// Add Other Prices to the associative class.
							if (shouldUpdate) {
								// The same replace rule applies to prices: in update mode the
								// product's stored prices are deleted before the pricings in the
								// response are inserted.
								List<Price> toDelete = getHelper().getPrice()
										.queryBuilder().where()
										.eq("product_id",
												product.getId()).query();
								getHelper().batchCreateOrUpdatePrices(toDelete,
										DatabaseOperations.DELETE);
							}
							JSONArray jsonOtherPrices = jsonProduct
									.getJSONArray("pricings");
							int other_prices_size = jsonOtherPrices.length();
							for (int jPrice = 0; jPrice < other_prices_size; jPrice++) {
								JSONObject jsonPrice = jsonOtherPrices
										.getJSONObject(jPrice);
								// Each pricing's customer_category_id must match a stored customer
								// category, or get(0) throws and the sync fails.
								CustomerCategory customerCategory = getHelper()
										.getCustomerCategories()
										.queryBuilder()
										.where()
										.eq("id",
												jsonPrice.getInt("customer_category_id"))
										.query().get(0);

								toInsertPrices.add(new Price(product,
										customerCategory,
										jsonOtherPrices.getJSONObject(jPrice)));
							}
							// Both lists are built fresh for each product, so each batch holds
							// only that product's rows.
							getHelper().batchCreateOrUpdatePrices(
									toInsertPrices, DatabaseOperations.INSERT);
						}

						try {
							page += 1;
							startSyncContents(EModules.PRODUCTS, "products");
						} catch (SQLException e) {
							e.printStackTrace();
						}
					} else {
						sendProgressMessage("Products synced!");

						sendMessage(EModules.PRODUCTS, true);

						// Update products last_updated_at
						updateLastUpdatedAt("products");

						try {
							page = 1;
							moduleIndex += 1;

							if (!syncAll && moduleIndex == modules.length) {
								stopSelf();
								return;
							}

							String label;

							// In a full sync inventories follow products.
							if (syncAll)
								label = "inventories";
							else
								label = Configurations.API_MODULES
										.get(EModules.values()[moduleLabel[moduleIndex]]);

							startSyncContents(syncAll ? EModules.INVENTORIES : EModules.values()[modules[moduleIndex]], label);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				} catch (RequestException e) {
					Log.e("RequestException", "--- here");
					sendMessage(EModules.ALL, false);
					this.stopSelf();
					e.printStackTrace();
				} catch (JSONException e) {
					Log.e("JSONException", "--- here");
					sendMessage(EModules.ALL, false);
					this.stopSelf();
					e.printStackTrace();
				} catch (SQLException e) {
					Log.e("SQLException", "--- here");
					sendMessage(EModules.ALL, false);
					this.stopSelf();
					e.printStackTrace();
				} catch (Exception e) {
					Log.e("Exception", "--- here");
					sendMessage(EModules.ALL, false);
					this.stopSelf();
					e.printStackTrace();
				}
				break;
			case INVENTORIES:
				try {
					JSONArray jsonInventories = new JSONArray(
							reqResult.getData());
					int inventories_size = jsonInventories.length();

					// Inventory rows are keyed to the user whose email matches the session. That
					// user must already be stored, which the users module does first in a full
					// sync.
					User user = getHelper()
							.getUsers()
							.queryBuilder()
							.where()
							.eq("email",
									session.getEmail()).query().get(0);

					// On a replace-all sync, only this agent's rows are deleted when any exist.
					// Otherwise the whole table is cleared.
					if (page == 1 && !shouldUpdate) {
						Log.e("inventory", "deleted");
						if (getHelper().getInventories()
								.queryBuilder()
								.where()
								.eq("agent_id",
										user.getId()).query().size() > 0) {
							Where<Inventory, Integer> whereDelete = getHelper()
									.getInventories().queryBuilder().where();
							whereDelete.eq(
									"agent_id",
									user.getId());
							getHelper().operationsInventory(whereDelete);
						} else {
							getHelper().operationsInventory(null,
									DatabaseOperations.DELETEALL);
						}
					}

					if (inventories_size > 0) {
						List<Inventory> toUpdateInventories = null;
						if (shouldUpdate) {
							toUpdateInventories = new ArrayList<Inventory>();
						}
						List<Inventory> toInsertInventories = new ArrayList<Inventory>();
						Inventory inventory;
						for (int i = 0; i < jsonInventories.length(); i++) {
							inventory = new Inventory(
									jsonInventories.getJSONObject(i), user.getId());

							// A stored row is matched by agent and product together, not by an
							// inventory id.
							List<Inventory> currInventories = getHelper()
									.getInventories().queryBuilder().where()
									.eq("agent_id", user.getId())
									.and()
									.eq("product_id",
											inventory.getProduct_id()).query();

							// In update mode only two fields are copied onto the stored row, so
							// its other stored values are kept. Unmatched rows are inserted whole.
							if (shouldUpdate && currInventories.size() > 0) {
								Inventory currInventory = currInventories.get(0);
								// Update beginning_inventory and sold_quantity only
								currInventory.setBeginning_inventory(inventory
										.getBeginning_inventory());
								currInventory.setSold_quantity(inventory
										.getSold_quantity());
								toUpdateInventories.add(currInventory);
								Log.e("should",
										"update inventory"
												+ currInventory
														.getBeginning_inventory());
							} else {
								toInsertInventories.add(inventory);
							}
						}

						if (shouldUpdate)
							getHelper().batchCreateOrUpdateInventory(
									toUpdateInventories,
									DatabaseOperations.UPDATE);

						getHelper().batchCreateOrUpdateInventory(
								toInsertInventories, DatabaseOperations.INSERT);

						try {
							page += 1;
							startSyncContents(EModules.INVENTORIES,
									"inventories");
						} catch (SQLException e) {
							e.printStackTrace();
						}
					} else {
						sendProgressMessage("Inventories synced!");

						sendMessage(EModules.INVENTORIES, true);

						// Update inventories last_updated_at
						updateLastUpdatedAt("inventories");

						try {
							page = 1;
							moduleIndex += 1;

							if (!syncAll && moduleIndex == modules.length) {
								stopSelf();
								return;
							}

							String label;

							// In a full sync customers come last.
							if (syncAll)
								label = "customers";
							else
								label = Configurations.API_MODULES
										.get(EModules.values()[moduleLabel[moduleIndex]]);

							startSyncContents(syncAll ? EModules.CUSTOMERS : EModules.values()[modules[moduleIndex]], label);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				} catch (RequestException e) {
					Log.e("RequestException", "--- here");
					sendMessage(EModules.ALL, false);
					this.stopSelf();
					e.printStackTrace();
				} catch (JSONException e) {
					Log.e("JSONException", "--- here");
					sendMessage(EModules.ALL, false);
					this.stopSelf();
					e.printStackTrace();
				} catch (SQLException e) {
					Log.e("SQLException", "--- here");
					sendMessage(EModules.ALL, false);
					this.stopSelf();
					e.printStackTrace();
				} catch (Exception e) {
					Log.e("Exception", "--- here");
					sendMessage(EModules.ALL, false);
					this.stopSelf();
					e.printStackTrace();
				}
				break;
			case PRODUCT_CATEGORIES:
				try {
					JSONArray jsonPCategories = new JSONArray(
							reqResult.getData());
					int productCategories_size = jsonPCategories.length();
					// On a replace-all sync, the product category table is cleared on page 1 only.
					if (page == 1 && !shouldUpdate) {
						getHelper().operationsProductCategory(null,
								DatabaseOperations.DELETEALL);
					}

					if (productCategories_size > 0) {
						List<ProductCategory> toUpdateProductCategory = null;
						if (shouldUpdate) {
							toUpdateProductCategory = new ArrayList<ProductCategory>();
						}
						List<ProductCategory> toInsertProductCategory = new ArrayList<ProductCategory>();
						ProductCategory productCategory;
						for (int i = 0; i < jsonPCategories.length(); i++) {
							productCategory = new ProductCategory(jsonPCategories
									.getJSONObject(i));

							if (shouldUpdate
									&& getHelper().getProductCategories()
											.queryBuilder().where()
											.eq("id",
													productCategory.getId())
											.query().size() > 0) {
								toUpdateProductCategory.add(productCategory);
							} else {
								toInsertProductCategory.add(productCategory);

							}
						}

						if (shouldUpdate)
							getHelper().batchCreateOrUpdateProductCategory(
									toUpdateProductCategory,
									DatabaseOperations.UPDATE);

						getHelper().batchCreateOrUpdateProductCategory(
								toInsertProductCategory,
								DatabaseOperations.INSERT);

						try {
							page += 1;
							startSyncContents(EModules.PRODUCT_CATEGORIES,
									"product_categories");
						} catch (SQLException e) {
							e.printStackTrace();
						}

					} else {
						sendProgressMessage("Product Categories synced!");

						sendMessage(EModules.PRODUCT_CATEGORIES, true);

						// Update product categories last_updated_at
						updateLastUpdatedAt("product_categories");

						try {
							page = 1;
							moduleIndex += 1;

							if (!syncAll && moduleIndex == modules.length) {
								stopSelf();
								return;
							}

							String label;

							// In a full sync customer categories follow product categories, so
							// products and customers can link to them.
							if (syncAll)
								label = "customer_categories";
							else
								label = Configurations.API_MODULES
										.get(EModules.values()[moduleLabel[moduleIndex]]);

							startSyncContents(syncAll ? EModules.CUSTOMER_CATEGORIES : EModules.values()[modules[moduleIndex]], label);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				} catch (RequestException e) {
					Log.e("RequestException", "--- here");
					sendMessage(EModules.ALL, false);
					this.stopSelf();
					e.printStackTrace();
				} catch (JSONException e) {
					Log.e("JSONException", "--- here");
					sendMessage(EModules.ALL, false);
					this.stopSelf();
					e.printStackTrace();
				} catch (SQLException e) {
					Log.e("SQLException", "--- here");
					sendMessage(EModules.ALL, false);
					this.stopSelf();
					e.printStackTrace();
				} catch (Exception e) {
					Log.e("Exception", "--- here");
					sendMessage(EModules.ALL, false);
					this.stopSelf();
					e.printStackTrace();
				}
				break;
			case CUSTOMERS:
				try {
					List<Customer> toUpdateCustomers = null;

					if (shouldUpdate) {
						toUpdateCustomers = new ArrayList<Customer>();
					}

					List<Customer> toInsertCustomers = new ArrayList<Customer>();
					// This wipe happens before the category check below. On a full sync with no
					// customer categories, the stored customers are therefore removed and none
					// replace them.
					if (page == 1 && !shouldUpdate)
						getHelper().operationsCustomer(null,
								DatabaseOperations.DELETEALL);
					Customer customer;

					JSONArray jsonCustomers = new JSONArray(reqResult.getData());
					int customers_size = jsonCustomers.length();

					// With no customer categories stored, customers are reported as synced without
					// storing any, since none could be linked to a category. No further page is
					// requested and last_updated_at is not stamped; the next module follows.
					if (getHelper().getCustomerCategories().queryForAll()
							.size() == 0) {
						moduleIndex += 1;
						sendMessage(EModules.CUSTOMERS, true);
						sendProgressMessage("Customers synced!");

						// A full sync ends here, since customers are its last module. A chosen
						// list that still has entries starts its next module directly.
						if (syncAll || moduleIndex == modules.length)
							stopSelf();
						else
							startSyncContents(EModules.values()[modules[moduleIndex]], Configurations.API_MODULES
									.get(EModules.values()[moduleLabel[moduleIndex]]));
					} else {
						if (customers_size > 0) {
							for (int i = 0; i < customers_size; i++) {
								JSONObject jsonObj = jsonCustomers
										.getJSONObject(i);
								// Each customer must name a stored customer category, or get(0)
								// throws and the whole sync fails.
								int customer_category_id = jsonObj
										.getInt("customer_category_id");
								Log.e("Customer_category_id",
										customer_category_id + "--");
								CustomerCategory customerCategory = getHelper()
										.getCustomerCategories()
										.queryBuilder()
										.where()
										.eq("id",
												customer_category_id).query()
										.get(0);
								customer = new Customer(customerCategory,
										jsonCustomers.getJSONObject(i));

								// The favorite flag is restored from the snapshot, because a
								// replace-all sync deleted the customer rows on page 1.
								if (favoriteCustomersId.contains(customer
										.getId()))
									customer.setFavorite(true);

								// Stored ids are updated and new ones inserted, the same split the
								// other modules use.
								if (shouldUpdate
										&& getHelper().getCustomers()
												.queryBuilder().where()
												.eq("id",
														customer.getId())
												.query().size() > 0) {
									toUpdateCustomers.add(customer);
								} else {
									toInsertCustomers.add(customer);
								}
							}

							if (shouldUpdate)
								getHelper().batchCreateOrUpdateCustomer(
										toUpdateCustomers,
										DatabaseOperations.UPDATE);

							getHelper().batchCreateOrUpdateCustomer(
									toInsertCustomers,
									DatabaseOperations.INSERT);

							try {
								// The next page goes through the same category check, which passes
								// because categories were found on this page.
								page += 1;
								startSyncContents(EModules.CUSTOMERS,
										"customers");
							} catch (SQLException e) {
								e.printStackTrace();
							}
						} else {
							// Customers is the last module of the sync-all order, so the service
							// stops there; a chosen module list goes on with its next module.
							page = 1;
							moduleIndex += 1;

							sendProgressMessage("Customers synced!");
							sendMessage(EModules.CUSTOMERS, true);

							// Update customers last_updated_at
							updateLastUpdatedAt("customers");

							if (syncAll || moduleIndex == modules.length)
								stopSelf();
							else
								startSyncContents(EModules.values()[modules[moduleIndex]], Configurations.API_MODULES
										.get(EModules.values()[moduleLabel[moduleIndex]]));
						}
					}

				} catch (RequestException e) {
					Log.e("RequestException", "--- here");
					sendMessage(EModules.ALL, false);
					this.stopSelf();
					e.printStackTrace();
				} catch (JSONException e) {
					Log.e("JSONException", "--- here");
					sendMessage(EModules.ALL, false);
					this.stopSelf();
					e.printStackTrace();
				} catch (SQLException e) {
					Log.e("SQLException", "--- here");
					sendMessage(EModules.ALL, false);
					this.stopSelf();
					e.printStackTrace();
				} catch (Exception e) {
					Log.e("Exception", "--- here");
					sendMessage(EModules.ALL, false);
					this.stopSelf();
					e.printStackTrace();
				}
				break;
			case CUSTOMER_CATEGORIES:
				try {
					JSONArray jsonCCategories = new JSONArray(
							reqResult.getData());
					int customerCategory_size = jsonCCategories.length();
					// On a replace-all sync, the customer category table is cleared on page 1
					// only.
					if (page == 1 && !shouldUpdate) {
						getHelper().operationsCustomerCategory(null,
								DatabaseOperations.DELETEALL);
					}

					if (customerCategory_size > 0) {
						List<CustomerCategory> toUpdateCustomerCategories = null;
						if (shouldUpdate) {
							toUpdateCustomerCategories = new ArrayList<CustomerCategory>();
						}

						List<CustomerCategory> toInsertCustomerCategories = new ArrayList<CustomerCategory>();
						CustomerCategory customerCategory;
						for (int i = 0; i < jsonCCategories.length(); i++) {
							customerCategory = new CustomerCategory(
									jsonCCategories.getJSONObject(i));

							if (shouldUpdate
									&& getHelper().getCustomerCategories()
											.queryBuilder().where()
											.eq("id",
													customerCategory.getId())
											.query().size() > 0) {
								toUpdateCustomerCategories
										.add(customerCategory);
							} else {
								toInsertCustomerCategories
										.add(customerCategory);
							}
						}

						if (shouldUpdate)
							getHelper().batchCreateOrUpdateCustomerCategory(
									toUpdateCustomerCategories,
									DatabaseOperations.UPDATE);

						getHelper().batchCreateOrUpdateCustomerCategory(
								toInsertCustomerCategories,
								DatabaseOperations.INSERT);

						try {
							page += 1;
							startSyncContents(EModules.CUSTOMER_CATEGORIES,
									"customer_categories");
						} catch (SQLException e) {
							e.printStackTrace();
						}
					} else {
						sendProgressMessage("Customer categories synced!");

						sendMessage(EModules.CUSTOMER_CATEGORIES, true);

						// Update customer categories last_updated_at
						updateLastUpdatedAt("customer_categories");

						try {
							page = 1;
							moduleIndex += 1;

							if (!syncAll && moduleIndex == modules.length) {
								stopSelf();
								return;
							}

							String label;

							// In a full sync products follow customer categories, by which point
							// both category tables the products need are stored.
							if (syncAll)
								label = "products";
							else
								label = Configurations.API_MODULES
										.get(EModules.values()[moduleLabel[moduleIndex]]);

							startSyncContents(syncAll ? EModules.PRODUCTS : EModules.values()[modules[moduleIndex]], label);

						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				} catch (RequestException e) {
					Log.e("RequestException", "--- here");
					sendMessage(EModules.ALL, false);
					this.stopSelf();
					e.printStackTrace();
				} catch (JSONException e) {
					Log.e("JSONException", "--- here");
					sendMessage(EModules.ALL, false);
					this.stopSelf();
					e.printStackTrace();
				} catch (SQLException e) {
					Log.e("SQLException", "--- here");
					sendMessage(EModules.ALL, false);
					this.stopSelf();
					e.printStackTrace();
				}catch (Exception e) {
					Log.e("Exception", "--- here");
					sendMessage(EModules.ALL, false);
					this.stopSelf();
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		} else {
			// hasResponse false ends the whole sync with the same failure reply as a caught
			// exception, and the raw result is logged.
			sendMessage(EModules.ALL, false);
			this.stopSelf();
			Log.e("Project Exodus sync modules has", "no response." + result);
		}
	}

	/**
	 * Sends request_ok to the messenger of the finished module, when one was supplied.
	 */
	private void sendMessage(EModules module, boolean isRequestOk) {
		switch (module) {
		case USERS:
			if (messenger_users != null) {
				Bundle data = new Bundle();
				data.putBoolean("request_ok", isRequestOk);
				Message msg = Message.obtain();
				msg.setData(data);

				try {
					messenger_users.send(msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else {
				Log.e("messenger_users", "is null");
			}
			break;
		case PRODUCTS:
			if (messenger_products != null) {
				Bundle data = new Bundle();
				data.putBoolean("request_ok", isRequestOk);
				Message msg = Message.obtain();
				msg.setData(data);

				try {
					messenger_products.send(msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else {
				Log.e("messenger_products", "is null");
			}
			break;
		case INVENTORIES:
			if (messenger_inventories != null) {
				Bundle data = new Bundle();
				data.putBoolean("request_ok", isRequestOk);
				Message msg = Message.obtain();
				msg.setData(data);

				try {
					messenger_inventories.send(msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else {
				Log.e("messenger_inventories", "is null");
			}
			break;
		case PRODUCT_CATEGORIES:
			if (messenger_product_categories != null) {
				Bundle data = new Bundle();
				data.putBoolean("request_ok", isRequestOk);
				Message msg = Message.obtain();
				msg.setData(data);

				try {
					messenger_product_categories.send(msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else {
				Log.e("messenger_product_categories", "is null");
			}
			break;
		case CUSTOMERS:
			if (messenger_customers != null) {
				Bundle data = new Bundle();
				data.putBoolean("request_ok", isRequestOk);
				Message msg = Message.obtain();
				msg.setData(data);

				try {
					messenger_customers.send(msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else {
				Log.e("messenger_customers", "is null");
			}
			break;
		case CUSTOMER_CATEGORIES:
			if (messenger_customer_categories != null) {
				Bundle data = new Bundle();
				data.putBoolean("request_ok", isRequestOk);
				Message msg = Message.obtain();
				msg.setData(data);

				try {
					messenger_customer_categories.send(msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else {
				Log.e("messenger_customer_categories", "is null");
			}
			break;
		case ALL:
			// For ALL, a single message goes to the first non-null Messenger, checked in this
			// order: users, products, product categories, customers, inventories. It is not sent
			// to every Messenger.
			Bundle data = new Bundle();
			data.putBoolean("request_ok", isRequestOk);
			Message msg = Message.obtain();
			msg.setData(data);

			if (messenger_users != null) {
				try {
					messenger_users.send(msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else if (messenger_products != null) {
				try {
					messenger_products.send(msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else if (messenger_product_categories != null) {
				try {
					messenger_product_categories.send(msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else if (messenger_customers != null) {
				try {
					messenger_customers.send(msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else if (messenger_inventories != null) {
				try {
					messenger_inventories.send(msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else {
				Log.e("all", "is null");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returning null means the service cannot be bound. Callers start it with an intent and
	 * receive replies only through the Messengers they pass in.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * The helper is obtained lazily and cached, so every call shares one helper until onDestroy
	 * releases it.
	 */
	public ProjectExodusDBHelper getHelper() {
		if (dbHelper == null) {
			dbHelper = OpenHelperManager.getHelper(this,
					ProjectExodusDBHelper.class);
		}
		return dbHelper;
	}

	// HttpRequestProperties
	@Override
	public void requestGetAddProperty(HttpURLConnection conn) {
		// GET and POST requests carry the session's API token in the X-Auth-Token header. The
		// session must be loaded before the first request.
		conn.setRequestProperty("X-Auth-Token",
				session.getApiToken());
	}

	@Override
	public void requestPostAddProperty(HttpURLConnection conn) {
		conn.setRequestProperty("X-Auth-Token",
				session.getApiToken());

	}
	/**
	 * PUT and DELETE requests get no extra headers.
	 */
	@Override
	public void requestPutAddProperty(HttpURLConnection conn) {
	}

	@Override
	public void requestDeleteAddProperty(HttpURLConnection conn) {
	}
}
