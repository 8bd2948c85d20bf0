/*
 * Lists active products from the local ORMLite database in pages of 100 and shows each product's
 * stored inventory count. The user enters quantities that are sent as a stock count, a receipt, a
 * sales return or a sale, depending on the transaction type given in the launching intent. The
 * list can be narrowed to a tag category from the options menu or by text typed in the search
 * view. Each full reload resets the paging offset and rebuilds the per-product inventory map that
 * the adapter reads, while scrolling to the end appends the next page. The submit button turns the
 * adapter's selected products into document or invoice lines plus a list of changed Inventory
 * rows, which are sent after confirmation and written locally once postExecuteOperation receives a
 * response.
 */
package net.tornerel.melrifen;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.stmt.QueryBuilder;

import java.net.HttpURLConnection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.tornerel.http.HttpRequestProperties;
import net.tornerel.imonggo.activities.ImonggoFragmentActivity;
import net.tornerel.imonggo.document.objects.DocumentLine;
import net.tornerel.imonggo.enums.DatabaseOperations;
import net.tornerel.imonggo.enums.DocumentTypeCode;
import net.tornerel.imonggo.enums.Modules;
import net.tornerel.imonggo.enums.Server;
import net.tornerel.imonggo.enums.SettingsName;
import net.tornerel.imonggo.interfaces.OnHttpRequestor;
import net.tornerel.imonggo.invoice.objects.InvoiceLine;
import net.tornerel.imonggo.invoice.objects.Payment;
import net.tornerel.imonggo.objects.Inventory;
import net.tornerel.imonggo.objects.Invoice;
import net.tornerel.imonggo.objects.Product2;
import net.tornerel.imonggo.objects.Session;
import net.tornerel.imonggo.objects.Setting;
import net.tornerel.imonggo.objects.Tags;
import net.tornerel.imonggo.objects.User;
import net.tornerel.imonggo.operations.ImonggoService;
import net.tornerel.imonggo.operations.SyncModules;
import net.tornerel.imonggo.operations.Transaction;
import net.tornerel.imonggo.tools.Configurations;
import net.tornerel.imonggo.tools.DocumentLineArrayList;
import net.tornerel.imonggo.tools.ImonggoTools;
import net.tornerel.imonggo.tools.InvoiceLineArrayList;
import net.tornerel.tools.FileManager;
import net.tornerel.tools.Logger;
import net.tornerel.tools.NavigationFunctions;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

import melrifen.adapters.ProductsAdapter;
import melrifen.dialogs.ProfileDialog;
import melrifen.objects.SelectedProducts;
import melrifen.objects.TransactionType;

/**
 * Acts as the HTTP header provider, the request callback and the search listener for the sync and
 * send calls it starts, so one instance wires all three roles.
 */
public class SC_Products extends ImonggoFragmentActivity implements View.OnClickListener, HttpRequestProperties,
        OnHttpRequestor, SearchView.OnQueryTextListener {

    /**
     * Page size of every product query; offset moves forward by this amount for each appended
     * page.
     */
    private static final long LIMIT = 100;
    /**
     * Intent extra key whose int value is an ordinal of TransactionType.
     */
    public static final String TRANSACTION_TYPE = "transaction_type";
    /**
     * Static, so it outlives a single instance: once it holds a value other than -1, later intents
     * do not replace it. It must be in range before onCreate indexes TransactionType.values() with
     * it.
     */
    public static int transactionTypeIndex = -1;

    private ProductsAdapter productsAdapter;
    private ListView lvProducts;
    private TextView tvLastUpdated, tvProducts, tvBranchName, tvUsername, tvCategory, tvTransactionType;
    private Button btnSubmit;
    private SearchView searchView;
    /**
     * Row offset of the most recently loaded page, shared by the four loaders.
     */
    private long offset = 0;
    /**
     * List end position at which the last page load fired, so one scroll position triggers only
     * one load.
     */
    private int prevItem = -1;
    /**
     * Product id to stored quantity text for the loaded rows; replaced on a reload and appended to
     * for later pages.
     */
    private SparseArray<String> currentInventory = null;
    private TransactionType transactionType;

    /**
     * Title of the chosen category menu item, matched as a substring against the tags' searchKey
     * column.
     */
    private String category = "All Products";
    /**
     * Trimmed, lowercased search text that the next-page queries filter on.
     */
    private String searchKey = "";
    /**
     * Chooses which next-page loader the scroll listener calls.
     */
    private boolean isOnCategory = false;
    private String activityTitle = "";

    /**
     * Appends the next page when the last row becomes visible.
     */
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Position just past the last visible row. With firstVisibleItem 95, visibleItemCount
            // 5 and totalItemCount 100, lastItem is 100 and the page at offset 100 is loaded.
            int lastItem = firstVisibleItem + visibleItemCount;
            if (lastItem == totalItemCount) {
                // onScroll fires repeatedly while the list rests at the bottom. After a load the
                // total grows, for example to 200, so the next trigger waits for the new end. If
                // the page was empty the total stays 100, and prevItem 100 stops further queries
                // at that spot.
                if (prevItem != lastItem) {
                    if (!isOnCategory)
                        productsAdapter.addList(loadNextAllProducts());
                    else
                        productsAdapter.addList(loadNextProductsForCategory());
                    productsAdapter.notifyDataSetChanged();
                    prevItem = lastItem;
                }
            }

        }
    };

    /**
     * Fetches the first page of products whose status is not "D", ordered by name. It applies no
     * searchKey filter, and reload true rebuilds the inventory map.
     */
    private List<Product2> loadAllProducts() {
        offset = 0;
        // Zero lets the next bottom-of-list scroll load a page again.
        prevItem = 0;
        List<Product2> listOfProducts = new ArrayList<>();

        try {
            getHelper().getProducts2().queryBuilder().where().ne("status", "D");
            // COLLATE NOCASE is SQLite's case-insensitive ordering, so "apple" sorts before
            // "Banana".
            listOfProducts = getHelper().getProducts2().queryBuilder().orderByRaw("name COLLATE NOCASE ASC").limit(LIMIT)
                    .offset(offset).where().ne("status", "D").query();

        } catch (SQLException e) {
            // On failure the empty list flows on, so the adapter gets an empty page instead of an
            // exception.
            Log.e("Products", " ---- NO PRODUCTS RETRIEVED");
        }

        return processListOfProducts(listOfProducts, true);
    }

    /**
     * Advances offset before querying, so the second call reads rows 100 to 199. The LIKE on
     * searchKey keeps paging inside the current search; an empty searchKey gives "%%", which
     * matches any non-null value.
     */
    private List<Product2> loadNextAllProducts() {
        offset += LIMIT;
        List<Product2> listOfProducts = new ArrayList<>();

        try {
            getHelper().getProducts2().queryBuilder().where().ne("status", "D");
            listOfProducts = getHelper().getProducts2().queryBuilder().orderByRaw("name COLLATE NOCASE ASC").limit(LIMIT)
                    .offset(offset).where().ne("status", "D").and().like("searchKey", "%" + searchKey + "%").query();

        } catch (SQLException e) {
            Log.e("Products", " ---- NO PRODUCTS RETRIEVED");
        }

        // Reload false keeps the map entries from earlier pages and adds this page's ones.
        return processListOfProducts(listOfProducts, false);
    }

    /**
     * Loads the first page of a category. A subquery selects product_id from tags whose searchKey
     * contains the category, and the outer query keeps only products whose id is in that set.
     */
    private List<Product2> loadProductsForCategory() {
        offset = 0;
        prevItem = 0;
        List<Product2> listOfProducts = new ArrayList<>();

        try {
            QueryBuilder<Tags, Integer> products = getHelper().getTags().queryBuilder();
            products.selectColumns("product_id").where().like("searchKey", "%" + category + "%");

            listOfProducts = getHelper().getProducts2().queryBuilder().orderByRaw("name COLLATE NOCASE ASC").limit(LIMIT)
                    .offset(offset).where().in("id", products).and().ne("status", "D").query();
        } catch (SQLException e) {
            Log.e("Products", " ---- NO PRODUCTS RETRIEVED");

        }
        // Reload true starts a fresh inventory map for the category's first page.
        return processListOfProducts(listOfProducts, true);
    }

    /**
     * Same category subquery as the first page, one page further on, and also filtered by the
     * current searchKey.
     */
    private List<Product2> loadNextProductsForCategory() {
        offset += LIMIT;
        List<Product2> listOfProducts = new ArrayList<>();

        try {
            QueryBuilder<Tags, Integer> products = getHelper().getTags().queryBuilder();
            products.selectColumns("product_id").where().like("searchKey", "%" + category + "%");

            listOfProducts = getHelper().getProducts2().queryBuilder().orderByRaw("name COLLATE NOCASE ASC").limit(LIMIT)
                    .offset(offset).where().in("id", products).and().ne("status", "D").and()
                    .like("searchKey", "%" + searchKey + "%").query();
        } catch (SQLException e) {
            Log.e("Products", " ---- NO PRODUCTS RETRIEVED");

        }

        return processListOfProducts(listOfProducts, false);
    }

    /**
     * For each product it reads the first Inventory row with the same product_id and records its
     * quantity in currentInventory. It sets the entered quantity to "0" and the remaining count to
     * the stored quantity. A null list gives an empty result.
     */
    private List<Product2> processListOfProducts(List<Product2> listOfProducts, boolean reload) {
        // Without reload the existing map is appended to, so a non-reload call needs a map made by
        // an earlier reload.
        if (reload)
            currentInventory = new SparseArray<>();
        List<Product2> filteredListOfProducts = new ArrayList<>();
        if (listOfProducts != null) {
            for (int i = 0; i < listOfProducts.size(); i++) {
                Inventory inventory;
                try {
                    inventory = getHelper().getInventories().queryBuilder().where()
                            .eq("product_id", listOfProducts.get(i).getId()).query().get(0);
                } catch (SQLException | RuntimeException e) {
                    inventory = new Inventory();
                    inventory.setProduct_id(listOfProducts.get(i).getId());
                    inventory.setQuantity(0);
                    inventory.setStock_no(listOfProducts.get(i).getStock_no());
                    inventory.setUtc_created_at("");
                    inventory.setUtc_updated_at("");
                    // Inserting the zero row lets later lookups, such as the ones in onClick, find
                    // an inventory row for this product.
                    getHelper().operationsInventory(inventory, DatabaseOperations.INSERT);
                }
                // Keyed by product id. SparseArray.append is fastest for increasing keys and still
                // places out-of-order keys correctly.
                currentInventory.append(listOfProducts.get(i).getId(), String.valueOf(inventory.getQuantity()));
                // Every freshly loaded row starts with nothing entered, whatever was typed before
                // the reload.
                listOfProducts.get(i).setQuantity("0");
                listOfProducts.get(i).setRemaining(String.valueOf(inventory.getQuantity()));
                filteredListOfProducts.add(listOfProducts.get(i));
            }
        }
        return filteredListOfProducts;
    }

    /**
     * First Session row; supplies the adapter's credentials, the user lookup and the POST
     * Authorization header.
     */
    private Session session;
    /**
     * Shown by preExecuteOperation and dismissed by postExecuteOperation while a transaction is
     * sent.
     */
    private ProgressDialog pd;
    /**
     * Inventory rows changed by onClick, held in memory until a response arrives; only then are
     * they written to the database.
     */
    private List<Inventory> remainingInventory;
    /**
     * Built in onClick and read later by the confirm dialog's listener, so they are kept as fields
     * rather than locals.
     */
    DocumentLineArrayList documentLines;
    InvoiceLineArrayList invoiceLines;

    /**
     * Receives the product sync result from ImonggoService; the data bundle's "request_ok" flag
     * chooses success or retry.
     */
    private Handler handlerRefresh = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.getData().getBoolean("request_ok")) {
                try {
                    // The session row is read again before rebuilding, because the new adapter
                    // takes its credentials from it.
                    session = getHelper().getSession().queryForAll().get(0);
                    // The rebuilt list holds all products, so paging and the label leave the category.
                    isOnCategory = false;
                    category = "All Products";
                    tvCategory.setText(category);
                    // A new adapter replaces the old one, so quantities entered before the refresh
                    // are no longer held.
                    loadProductsOnList();
                    Logger.closeProgressDialog();
                    invalidateOptionsMenu();
                    tvLastUpdated.setText("Inventory updated last: " + ImonggoTools.getCurrentDateTime(true));
                } catch (SQLException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    // A RuntimeException, such as get(0) on an empty session table, leaves
                    // tvProducts visible, which loadProductsOnList would otherwise hide.
                    tvProducts.setVisibility(View.VISIBLE);
                }
            } else {
                // On failure the spinner closes and a dialog offers a retry, which restarts the
                // sync and reopens the spinner.
                Logger.closeProgressDialog();
                Logger.popupDialog(SC_Products.this, "Concessio", "Failed to refresh products. Try again?", "Try again",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startRefreshProducts();
                                Logger.progressDialog(SC_Products.this, "Fetching updated products...");
                            }
                        }, "Cancel", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initImageLoader(getApplicationContext());
        setContentView(R.layout.sc_products);

        NavigationFunctions.initializeActionBar(this, -1, -1, getActionBar(), true, -1, -1);

        // The extra only fills transactionTypeIndex while it is still -1; a value set by an
        // earlier launch is kept.
        if (getIntent().getIntExtra(TRANSACTION_TYPE, -1) != -1) {
            if (transactionTypeIndex == -1)
                transactionTypeIndex = getIntent().getIntExtra(TRANSACTION_TYPE, -1);
        }

        transactionType = TransactionType.values()[transactionTypeIndex];

        // All view lookup, labels and the first load happen only when the layout contains llPhone.
        if (findViewById(R.id.llPhone) != null) {

            btnSubmit = (Button) findViewById(R.id.btnSubmit);
            lvProducts = (ListView) findViewById(R.id.lvProducts);
            tvLastUpdated = (TextView) findViewById(R.id.tvLastUpdated);
            tvProducts = (TextView) findViewById(R.id.tvProducts);
            tvBranchName = (TextView) findViewById(R.id.tvBranchName);
            tvUsername = (TextView) findViewById(R.id.tvUsername);
            tvCategory = (TextView) findViewById(R.id.tvCategory);
            tvTransactionType = (TextView) findViewById(R.id.tvTransactionType);

            // Sets the title and button text for the mode; SUBMIT_SALES keeps the button text from
            // the layout.
            switch (transactionType) {
                case REMAINING_INVENTORY:
                    activityTitle = "Remaining Inventory";
                    tvTransactionType.setText(activityTitle);
                    btnSubmit.setText("Submit Remaining");
                    break;
                case RECEIVE_INVENTORY:
                    activityTitle = "Receive Inventory";
                    tvTransactionType.setText(activityTitle);
                    btnSubmit.setText("Receive Inventory");
                    break;
                case RETURN_SALES:
                    activityTitle = "Return Sales";
                    tvTransactionType.setText(activityTitle);
                    btnSubmit.setText("Return");
                    break;
                case SUBMIT_SALES:
                    activityTitle = "Submit Sales";
                    tvTransactionType.setText(activityTitle);
                    break;
            }

            // The font tag colors the timestamp with the color from the default_text_green string
            // resource.
            tvLastUpdated.setText(Html.fromHtml("Inventory as of " +
                    "<font color='" + getString(R.string.default_text_green) + "'>" + ImonggoTools.getCurrentDateTime(true) +
                    "</font>"));
            pd = new ProgressDialog(this);
            // requestFeature must run before the dialog is first shown, so it is done here at
            // creation.
            pd.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            pd.setMessage("Sending inventory...");
            // Not cancelable by back or an outside touch, so the dialog stays up until
            // postExecuteOperation dismisses it.
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);

            btnSubmit.setOnClickListener(this);
            try {
                // The session is read first because loadProductsOnList passes its token, URL and
                // auth to the adapter. An empty session, settings or user table makes get(0)
                // throw, and the RuntimeException branch shows tvProducts.
                session = getHelper().getSession().queryForAll().get(0);
                loadProductsOnList();
                Setting setting = getHelper().getSettings().queryBuilder().where()
                        .eq("name", Configurations.SETTINGS_NAME.get(SettingsName.BRANCH_NAME)).query().get(0);
                User user = getHelper().getUser().queryBuilder().where().eq("email", session.getEmail()).query().get(0);

                // The branch name setting doubles as the activity title and the bracketed branch
                // label.
                setTitle(setting.getValue());

                tvBranchName.setText("(" + setting.getValue() + ")");
                tvUsername.setText(user.getName());
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
                tvProducts.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds a fresh adapter over the first page of all products. loadAllProducts runs as a
     * constructor argument, so the map passed on the next lines is the one it just built. session
     * must already be set.
     */
    private void loadProductsOnList() {
        productsAdapter = new ProductsAdapter(this, R.layout.sc_product_item,
                loadAllProducts(), getLayoutInflater(), getHelper(), false);
        productsAdapter.setFragmentManager(getSupportFragmentManager());
        productsAdapter.setCurrentInventory(currentInventory);
        productsAdapter.setAPI_KEY(session.getToken());
        productsAdapter.setAPI_URL(session.getAcctUrlNoProtocol());
        productsAdapter.setAPI_AUTH(session.getApiAuthentication());
        productsAdapter.setTransactionType(transactionType);
        productsAdapter.notifyDataSetChanged();
        tvProducts.setVisibility(View.INVISIBLE);
        lvProducts.setAdapter(productsAdapter);
        // The scroll listener is attached after the adapter, so paging works on the new list.
        lvProducts.setOnScrollListener(onScrollListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.sc_products, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The search action view reports text changes to onQueryTextChange on this activity.
        searchView = (SearchView) menu.findItem(R.id.mSearch).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint("Search by SKU");

        // Losing focus collapses the search view and clears its text without submitting it.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    searchView.onActionViewCollapsed();
                    searchView.setQuery("", false);
                }

            }
        });

        // Fills the categories submenu with "All Products" and then one entry per distinct tag,
        // ordered by tag. Item ids are not used for dispatch; onOptionsItemSelected reads the item
        // title.
        try {
            List<Tags> tempTags = getHelper().getTags().queryBuilder().distinct().selectColumns("tag").orderBy("tag",
                    true).query();
            List<Tags> tags = new ArrayList<>();
            int id = 10;

            menu.findItem(R.id.mCategories).getSubMenu().add(R.id.gmCategories, id, Menu.NONE, "All Products");
            for (Tags tag : tempTags) {
                for (Tags tTag : tags) {
                    if (tTag.getTag().equals(tag.getTag())) {
                        break;
                    }
                }
                tags.add(tag);
                id++;
                menu.findItem(R.id.mCategories).getSubMenu().add(R.id.gmCategories, id + 1, Menu.NONE,
                        tag.getTag().trim());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Configures the shared ImonggoService to sync only the products module, active items only, as
     * a non-initial partial sync. It reports the outcome to handlerRefresh, which rebuilds the
     * list.
     */
    private void startRefreshProducts() {
        int[] modulesToSync = {Modules.PRODUCTS.ordinal()};
        ImonggoService.getInstance(this).setSuccessModule(Modules.PRODUCTS.ordinal()).
                setMessenger_success(handlerRefresh).setServer(Server.PLDTRETAILCLOUD).setInitialSync(false).setShouldCount(false).
                setActiveOnly(true).setShouldSyncAll(false).setModulesToSync(modulesToSync).setSecured(false).startSync();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Any selected product counts as unsaved work, so leaving needs confirmation;
                // "Yes" goes up to SC_Main.
                if (productsAdapter.getSelectedProducts().size() > 0) {
                    Logger.popupDialog(this,
                            activityTitle,
                            "Some items have been modified. Do you want to continue going back and clear changes?",
                            "Yes",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    NavigationFunctions.navigateUp(SC_Products.this, SC_Main.class);
                                }
                            },
                            "No",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                } else
                    NavigationFunctions.navigateUp(this, SC_Main.class);
                // Returning true marks the home press as handled, unlike the other cases, which
                // fall to the final return false.
                return true;
            case R.id.mSearch:
                break;
            case R.id.mRefresh:
                // Asks first; "Update" starts the product sync and shows a spinner that the
                // handler closes.
                Logger.popupDialog(this, "Concessio", "Update your products?", "Update", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startRefreshProducts();
                        Logger.progressDialog(SC_Products.this, "Fetching updated products...");
                    }
                }, "Cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                break;
            case R.id.mProfile:
                try {
                    // The profile dialog shows the branch name setting plus the user row matched
                    // by the session's email.
                    Setting setting = getHelper().getSettings().queryBuilder().where()
                            .eq("name", Configurations.SETTINGS_NAME.get(SettingsName.BRANCH_NAME)).query().get(0);
                    User user = getHelper().getUser().queryBuilder().where().eq("email", session.getEmail()).query().get(0);

                    ProfileDialog profileDialog = new ProfileDialog(this);
                    profileDialog.setBranch_name(setting.getValue());
                    profileDialog.setEmail(user.getEmail());
                    profileDialog.setUsername(user.getName());
                    profileDialog.setOnLogoutListener(new ProfileDialog.OnLogoutListener() {
                        @Override
                        public void OnLogoutClick() {
                            // The account id and email are saved to the cache file in their own
                            // try, so a write failure still lets logout go on.
                            try {
                                JSONObject jsonObj = new JSONObject();
                                jsonObj.put("account_id", session.getAcctId());
                                jsonObj.put("email", session.getEmail());
                                FileManager.writeStringFile(SC_Products.this, getString(R.string.cache_file), jsonObj.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The session fields were already read from the in-memory object, so
                            // clearing the database afterwards does not affect the saved values.
                            getHelper().deleteAllDatabaseValues();
                            SC_Products.this.finish();
                            Intent intent = new Intent(SC_Products.this, SC_Login.class);
                            // CLEAR_TOP with finish() leaves the login screen as the top of the
                            // task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });
                    profileDialog.show();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
            // Reached by category submenu entries and any other item; the parent categories and
            // settings items are excluded.
            default:
                searchView.clearFocus();
                if (item.getItemId() != R.id.mCategories && item.getItemId() != R.id.mSettings) {
                    category = item.getTitle().toString();
                    // capitalize raises only the first letter, so "drinks" shows as "Drinks" while
                    // category keeps its original text for the query.
                    tvCategory.setText(StringUtils.capitalize(category));
                    if (category.equals("All Products")) {
                        isOnCategory = false;
                        productsAdapter.replaceList(loadAllProducts());
                        // The loader built a new map, so the adapter must get it again to show
                        // matching stored quantities.
                        productsAdapter.setCurrentInventory(currentInventory);
                        productsAdapter.notifyDataSetChanged();
                    } else {
                        isOnCategory = true;
                        productsAdapter.replaceList(loadProductsForCategory());
                        productsAdapter.setCurrentInventory(currentInventory);
                        productsAdapter.notifyDataSetChanged();
                    }

                }
                break;
        }
        // Returns false even for handled items other than home.
        return false;
    }

    /**
     * Totals shared between onClick and its confirm listener; totalAmount becomes the invoice
     * payment and total.
     */
    double totalAmount = 0;
    int totalQuantity = 0;

    /**
     * Handles the submit button. Inventory modes build document lines with absolute quantities,
     * and sales modes build invoice lines with signed quantities. Both send only after
     * confirmation.
     */
    @Override
    public void onClick(View v) {
        boolean hasValue;
        switch (transactionType) {
            case REMAINING_INVENTORY:
            case RECEIVE_INVENTORY:
                remainingInventory = new ArrayList<>();
                documentLines = new DocumentLineArrayList();
                hasValue = false;
                try {
                    totalQuantity = 0;
                    totalAmount = 0;
                    for (SelectedProducts selectedProduct : productsAdapter.getSelectedProducts()) {
                        hasValue = true;
                        // The row used here is the one processListOfProducts read or inserted when
                        // the product was loaded.
                        Inventory inventory = getHelper().getInventories().queryBuilder().where().eq("product_id", selectedProduct.getId())
                                .query().get(0);
                        // A count uses the remaining field, which holds the counted stock, while a
                        // receipt uses the quantity field, which holds the amount received.
                        int quantity = transactionType == TransactionType.REMAINING_INVENTORY ? Integer.valueOf(selectedProduct.getRemaining().trim())
                                : Integer.valueOf(selectedProduct.getQuantity().trim());
                        // A received 0 is no change and is left out of both the document and the
                        // local update list; a counted 0 is a stock like any other.
                        if (transactionType == TransactionType.REMAINING_INVENTORY || quantity > 0 || quantity < 0) {
                            totalQuantity += quantity;
                            int currentInventory = (int) inventory.getQuantity();
                            // Stock 10 and a receipt of 5 give 15, which is both stored and sent;
                            // a count of 7 sends and stores 7.
                            int newInventory = quantity + currentInventory;

                            inventory.setQuantity(transactionType == TransactionType.REMAINING_INVENTORY ? quantity : newInventory);
                            remainingInventory.add(inventory);
                            DocumentLine documentLine = new DocumentLine(selectedProduct.getId(),
                                    transactionType == TransactionType.REMAINING_INVENTORY ? quantity : newInventory);
                            documentLines.add(documentLine);
                        }
                    }
                    // For received stock the check uses the sum, not the row count. Entries of +3
                    // and -3 total 0 and count as "no data", even though rows were selected.
                    if (transactionType == TransactionType.RECEIVE_INVENTORY && totalQuantity == 0) {
                        hasValue = false;
                    }
                    if (hasValue) {
                        Logger.popupDialog(this, "Concessio", "Save inventory update?", "Continue", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // Both inventory modes go out as a PHYSICAL_COUNT document
                                    // whose lines carry the resulting stock levels, not the
                                    // change.
                                    JSONObject jsonValues = new JSONObject(Transaction.sendDocument(SC_Products.this, documentLines, DocumentTypeCode.PHYSICAL_COUNT));
                                    Log.e("for sending=>", jsonValues.toString());
                                    // This activity is passed as context, header provider and
                                    // callback, so the outcome reaches postExecuteOperation.
                                    SyncModules.sendDocument(SC_Products.this, jsonValues, session, SC_Products.this, null, SC_Products.this,
                                            Server.IRETAILCLOUD_OLD, "");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, "Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                    } else
                        Logger.popupDialog(this, "Concessio", "No data to be saved.", null, null, "Okay",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
            case RETURN_SALES:
            case SUBMIT_SALES:
                remainingInventory = new ArrayList<>();
                invoiceLines = new InvoiceLineArrayList();
                try {
                    hasValue = false;
                    totalQuantity = 0;
                    totalAmount = 0;
                    for (SelectedProducts selectedProduct : productsAdapter.getSelectedProducts()) {
                        hasValue = true;
                        Inventory inventory = getHelper().getInventories().queryBuilder().where().eq("product_id", selectedProduct.getId())
                                .query().get(0);
                        int quantity = 0;
                        // RETURN_SALES adds the absolute value, so an entry of 2 or -2 raises
                        // stock 5 to 7 while the signed quantity goes on the invoice. SUBMIT_SALES
                        // subtracts and clamps at zero, so stock 3 with a sale of 5 stores 0.
                        switch (transactionType) {
                            case REMAINING_INVENTORY:
                                int newInventory = Integer.valueOf(selectedProduct.getQuantity().trim());
                                quantity = (int) inventory.getQuantity() - newInventory;
                                newInventory = newInventory <= 0 ? 0 : newInventory;
                                inventory.setQuantity(newInventory);
                                break;
                            case RETURN_SALES:
                                quantity = Integer.valueOf(selectedProduct.getQuantity().trim());
                                int voided = Math.abs(Integer.valueOf(selectedProduct.getQuantity().trim()));
                                newInventory = (int) inventory.getQuantity() + voided;
                                inventory.setQuantity(newInventory);
                                break;
                            case SUBMIT_SALES:
                                quantity = Integer.valueOf(selectedProduct.getQuantity().trim());
                                newInventory = (int) inventory.getQuantity() - quantity;
                                newInventory = newInventory <= 0 ? 0 : newInventory;
                                inventory.setQuantity(newInventory);
                                break;
                        }
                        // Signed quantity times retail price is summed over every selected row.
                        // Rows of 2 at 50.0 and -1 at 20.0 give 80.0, and zero rows add nothing.
                        totalAmount += quantity * selectedProduct.getRetail_price();

                        // Only non-zero quantities produce an invoice line and a local inventory
                        // update.
                        if (quantity > 0 || quantity < 0) {
                            remainingInventory.add(inventory);
                            totalQuantity += quantity;
                            InvoiceLine invoiceLine = new InvoiceLine(selectedProduct.getId(), quantity, "0", "",
                                    selectedProduct.getRetail_price());
                            invoiceLines.add(invoiceLine);
                        }
                    }
                    // As in the inventory branch, a net total of zero is treated as nothing to
                    // send, whatever rows were selected.
                    if (totalQuantity == 0) {
                        hasValue = false;
                    }
                    if (hasValue) {

                        Logger.popupDialog(this, "Concessio", "Send inventory update?", "Continue",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            // Builds an invoice without location, with a generated
                                            // reference, the collected lines and one Payment made
                                            // from totalAmount.
                                            Invoice invoice = new Invoice();
                                            invoice.setHasLocation(false);
                                            invoice.setLatitude(0);
                                            invoice.setLongitude(0);
                                            invoice.setReference(ImonggoTools.generateReference(SC_Products.this));
                                            invoice.setListOfInvoiceLine(invoiceLines);
                                            Payment payment = new Payment(1, totalAmount, totalAmount);
                                            invoice.getListOfPayments().add(payment);

                                            JSONObject jsonValues = new JSONObject(Transaction.sendInvoice(SC_Products.this, invoice, totalAmount));
                                            // Sent with the same header provider and callback as
                                            // the inventory document.
                                            SyncModules.sendInventory(SC_Products.this, jsonValues, session, SC_Products.this, null,
                                                    SC_Products.this, Server.IRETAILCLOUD_OLD);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, "Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                    } else
                        Logger.popupDialog(this, "Concessio", "No data to be sent.", null, null, "Okay",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                break;
        }

    }

    /**
     * Shows the sending dialog for any module.
     */
    @Override
    public void preExecuteOperation(int module) {
        pd.show();
    }

    /**
     * On a response, each changed Inventory row is written locally, then the screen closes and
     * SC_Success opens. Without a response only a toast appears: local rows stay unchanged and the
     * screen stays open for another try.
     */
    @Override
    public void postExecuteOperation(int module, String result, boolean hasResponse) {
        Modules modules = Modules.values()[module];
        if (hasResponse) {
            Log.e("result", result);
            pd.dismiss();
            for (int i = 0; i < remainingInventory.size(); i++) {
                Inventory inventory = remainingInventory.get(i);
                getHelper().operationsInventory(inventory, DatabaseOperations.UPDATE);
            }
            SC_Products.this.finish();
            Intent intent = new Intent(this, SC_Success.class);
            startActivity(intent);
        } else {
            pd.dismiss();
            Toast.makeText(SC_Products.this, "Failed to send transaction.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void requestGetAddProperty(HttpURLConnection conn) {
    }

    /**
     * Only POST requests get the Basic Authorization header built from the session's API
     * authentication value; the other methods add nothing.
     */
    @Override
    public void requestPostAddProperty(HttpURLConnection conn) {
        conn.setRequestProperty("Authorization", "Basic " + session.getApiAuthentication());
    }

    @Override
    public void requestPutAddProperty(HttpURLConnection conn) {
    }

    @Override
    public void requestDeleteAddProperty(HttpURLConnection conn) {
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false lets SearchView carry out its default submit action; the list has
        // already been filtered while typing.
        return false;
    }

    /**
     * Reruns the first-page query on every text change, matching the trimmed, lowercased text
     * inside the searchKey column, within the category's tag subquery when one is selected.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        List<Product2> result = new ArrayList<>(),
                searchResult;
        // Results page on from the first page, as loadAllProducts and loadProductsForCategory do.
        offset = 0;
        prevItem = 0;

        if (isOnCategory) {
            try {
                QueryBuilder<Tags, Integer> products = getHelper().getTags().queryBuilder();
                products.selectColumns("product_id").where().like("searchKey",
                        category + "%");

                searchResult = getHelper().getProducts2().queryBuilder().orderByRaw("name COLLATE NOCASE ASC").limit(LIMIT)
                        .offset(0L).where().in("id", products).and().ne("status", "D").and()
                        .like("searchKey", "%" + newText.trim().toLowerCase() + "%").query();

                // Empty text reloads the plain category page. Otherwise the results go through
                // processListOfProducts with reload, so the inventory map holds only these rows.
                if (newText.equals(""))
                    productsAdapter.replaceList(loadProductsForCategory());
                else
                    productsAdapter.replaceList(processListOfProducts(searchResult, true));
                // Stored after the list is replaced, so later scroll pages continue this search.
                searchKey = newText.trim().toLowerCase();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else {
            try {

                searchResult = getHelper().getProducts2().queryBuilder().orderByRaw("name COLLATE NOCASE ASC").limit(LIMIT)
                        .offset(0L).where().ne("status", "D").and().like("searchKey",
                                "%" + newText.trim().toLowerCase() + "%").query();

                // Same choice as the category branch: empty text restores the unfiltered first
                // page.
                if (newText.equals(""))
                    productsAdapter.replaceList(loadAllProducts());
                else
                    productsAdapter.replaceList(processListOfProducts(searchResult, true));
                searchKey = newText.trim().toLowerCase();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // Each branch built a new map, so the adapter is given it before redrawing.
        productsAdapter.setCurrentInventory(currentInventory);
        productsAdapter.notifyDataSetChanged();

        return false;
    }

    @Override
    public void onBackPressed() {
        // Mirrors the home button: pending selections need confirmation. Here "Yes" only finishes
        // this activity instead of navigating up to SC_Main.
        if (productsAdapter.getSelectedProducts().size() > 0) {
            Logger.popupDialog(this,
                    activityTitle,
                    "Some items have been modified. Do you want to continue going back and clear changes?",
                    "Yes",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    },
                    "No",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        } else {
            super.onBackPressed();
        }
    }

}
