/*
 * Keeps a local SQLite database through ORMLite, mapping sixteen entity classes to tables and
 * giving callers per-table DAOs plus helpers that insert, update, delete or bulk-reset rows.
 * Android's open-helper machinery calls onCreate on a fresh database and onUpgrade when the stored
 * version is lower than DATABASE_VERSION; onUpgrade drops every table and builds them again. Each
 * getter fetches its DAO on first use and caches it in a field, and every operations method goes
 * through those getters, so the cached DAOs are the only state the methods share. Batch methods
 * wrap a loop of single-item operations in callBatchTasks, while most bulk cases act on whole
 * tables whatever entity is passed in. SQLException is caught and printed in nearly every helper,
 * so callers mostly get no signal that a write failed.
 */
package net.tornerel.projectexoduslibrary.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import net.tornerel.imonggo.enums.DatabaseOperations;
import net.tornerel.projectexoduslibrary.enums.EModules;
import net.tornerel.projectexoduslibrary.objects.CashOnHand;
import net.tornerel.projectexoduslibrary.objects.CategoriesOfProduct;
import net.tornerel.projectexoduslibrary.objects.Customer;
import net.tornerel.projectexoduslibrary.objects.CustomerCategory;
import net.tornerel.projectexoduslibrary.objects.DailyInventory;
import net.tornerel.projectexoduslibrary.objects.Inventory;
import net.tornerel.projectexoduslibrary.objects.OfflineInvoice;
import net.tornerel.projectexoduslibrary.objects.Price;
import net.tornerel.projectexoduslibrary.objects.PricesOfProduct;
import net.tornerel.projectexoduslibrary.objects.Product;
import net.tornerel.projectexoduslibrary.objects.ProductCategory;
import net.tornerel.projectexoduslibrary.objects.Session;
import net.tornerel.projectexoduslibrary.objects.SyncInvoice;
import net.tornerel.projectexoduslibrary.objects.SyncPayment;
import net.tornerel.projectexoduslibrary.objects.Transaction;
import net.tornerel.projectexoduslibrary.objects.User;

/**
 * One instance holds the DAO cache below; the DAOs come from getDao on this helper's own
 * connection source, so a second instance starts with an empty cache of its own.
 */
public class ProjectExodusDBHelper extends OrmLiteSqliteOpenHelper {

    /**
     * File name of the database in the app's database directory; changing it makes the helper open
     * a new, empty database rather than renaming the existing file.
     */
    private static final String DATABASE_NAME = "projectexodus.db";
    /**
     * An installed database stored with a lower number is passed to onUpgrade on its next open,
     * and that method drops all sixteen tables, so raising this value wipes every row, offline
     * invoices and sync records included.
     */
    private static final int DATABASE_VERSION = 61;

    /**
     * DAO cache, one field per table, each null until its getter first runs and then reused.
     * dropTable does not clear these fields, so a DAO fetched before a drop keeps being returned
     * afterwards.
     */
    private Dao<User, Integer> usersTable = null;
    private Dao<Product, Integer> productsTable = null;
    private Dao<Inventory, Integer> inventoriesTable = null;
    private Dao<Customer, Integer> customersTable = null;
    private Dao<ProductCategory, Integer> productCategoriesTable = null;
    private Dao<CustomerCategory, Integer> customerCategoriesTable = null;
    private Dao<Session, Integer> sessionTable = null;
    private Dao<Price, Integer> pricesTable = null;
    private Dao<PricesOfProduct, Integer> pricesOfProductsTable = null;
    private Dao<CategoriesOfProduct, Integer> categoriesOfProductsTable = null;
    private Dao<Transaction, Integer> transactionsTable = null;
    private Dao<OfflineInvoice, Integer> offlineInvoicesTable = null;
    private Dao<DailyInventory, Integer> dailyInventoriesTable = null;
    private Dao<CashOnHand, Integer> cashOnHandTable = null;
    private Dao<SyncInvoice, Integer> syncInvoiceTable = null;
    private Dao<SyncPayment, Integer> syncPaymentTable = null;

    public ProjectExodusDBHelper(Context context) {
        // A null cursor factory makes the platform use its default cursor factory.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs when the database file is new, and again from onUpgrade after the drops. Every
     * createTable sits in one try, so an SQLException on any table skips all the creates after it;
     * the error is only printed, the database still opens, and later DAO calls on the missing
     * tables fail.
     */
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {

        try {

            TableUtils.createTable(connectionSource, User.class);
            TableUtils.createTable(connectionSource, Product.class);
            TableUtils.createTable(connectionSource, Inventory.class);
            TableUtils.createTable(connectionSource, Customer.class);
            TableUtils.createTable(connectionSource, ProductCategory.class);
            TableUtils.createTable(connectionSource, CustomerCategory.class);
            TableUtils.createTable(connectionSource, Session.class);
            TableUtils.createTable(connectionSource, Price.class);
            TableUtils.createTable(connectionSource, PricesOfProduct.class);
            TableUtils.createTable(connectionSource, CategoriesOfProduct.class);
            TableUtils.createTable(connectionSource, Transaction.class);
            TableUtils.createTable(connectionSource, OfflineInvoice.class);
            TableUtils.createTable(connectionSource, DailyInventory.class);
            TableUtils.createTable(connectionSource, CashOnHand.class);
            TableUtils.createTable(connectionSource, SyncInvoice.class);
            TableUtils.createTable(connectionSource, SyncPayment.class);

        } catch (SQLException e) {
            // Swallowed here, so the open succeeds even when table creation stopped partway.
            e.printStackTrace();
        }
    }

    /**
     * oldVersion and newVersion are not read: an upgrade from any earlier version drops all
     * sixteen tables and rebuilds them empty, with no data carried over. Passing true as the third
     * dropTable argument tells ORMLite to ignore drop errors, such as a table that was never
     * created, so the sequence keeps going.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            TableUtils.dropTable(connectionSource, User.class, true);
            TableUtils.dropTable(connectionSource, Product.class, true);
            TableUtils.dropTable(connectionSource, Inventory.class, true);
            TableUtils.dropTable(connectionSource, Customer.class, true);
            TableUtils.dropTable(connectionSource, ProductCategory.class, true);
            TableUtils.dropTable(connectionSource, CustomerCategory.class, true);
            TableUtils.dropTable(connectionSource, Session.class, true);
            TableUtils.dropTable(connectionSource, Price.class, true);
            TableUtils.dropTable(connectionSource, PricesOfProduct.class, true);
            TableUtils.dropTable(connectionSource, CategoriesOfProduct.class, true);
            TableUtils.dropTable(connectionSource, Transaction.class, true);
            TableUtils.dropTable(connectionSource, OfflineInvoice.class, true);
            TableUtils.dropTable(connectionSource, DailyInventory.class, true);
            TableUtils.dropTable(connectionSource, CashOnHand.class, true);
            TableUtils.dropTable(connectionSource, SyncInvoice.class, true);
            TableUtils.dropTable(connectionSource, SyncPayment.class, true);

            // Must follow all of the drops, because a plain createTable fails on a table that
            // still exists; the schema is rebuilt from the current entity classes.
            onCreate(db, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pattern shared by every getter below: the first call asks ORMLite for the entity's DAO and
     * stores it, and later calls return the stored instance. getDao may throw SQLException, which
     * the getters pass on to the caller unchanged, unlike the operations methods, which catch it.
     */
    public Dao<User, Integer> getUsers() throws SQLException {
        if (usersTable == null)
            usersTable = getDao(User.class);

        return usersTable;
    }

    public Dao<Product, Integer> getProducts() throws SQLException {
        if (productsTable == null)
            productsTable = getDao(Product.class);

        return productsTable;
    }

    public Dao<Inventory, Integer> getInventories() throws SQLException {
        if (inventoriesTable == null)
            inventoriesTable = getDao(Inventory.class);

        return inventoriesTable;
    }

    public Dao<Customer, Integer> getCustomers() throws SQLException {
        if (customersTable == null)
            customersTable = getDao(Customer.class);

        return customersTable;
    }

    public Dao<ProductCategory, Integer> getProductCategories() throws SQLException {
        if (productCategoriesTable == null)
            productCategoriesTable = getDao(ProductCategory.class);

        return productCategoriesTable;
    }

    public Dao<CustomerCategory, Integer> getCustomerCategories() throws SQLException {
        if (customerCategoriesTable == null)
            customerCategoriesTable = getDao(CustomerCategory.class);

        return customerCategoriesTable;
    }

    public Dao<Session, Integer> getSessions() throws SQLException {
        if (sessionTable == null)
            sessionTable = getDao(Session.class);

        return sessionTable;
    }

    /**
     * Prices DAO, used by batchCreateOrUpdatePrices, operationsPrices and deleteAllDatabaseValues.
     */
    public Dao<Price, Integer> getPrice() throws SQLException {
        if (pricesTable == null)
            pricesTable = getDao(Price.class);

        return pricesTable;
    }

    public Dao<PricesOfProduct, Integer> getPricesOfProducts() throws SQLException {
        if (pricesOfProductsTable == null)
            pricesOfProductsTable = getDao(PricesOfProduct.class);

        return pricesOfProductsTable;
    }

    /**
     * CategoriesOfProduct DAO, used by its batch and single-item helpers and by
     * deleteAllDatabaseValues.
     */
    public Dao<CategoriesOfProduct, Integer> getCategoriesOrProducts() throws SQLException {
        if (categoriesOfProductsTable == null)
            categoriesOfProductsTable = getDao(CategoriesOfProduct.class);

        return categoriesOfProductsTable;
    }

    public Dao<Transaction, Integer> getTransactions() throws SQLException {
        if (transactionsTable == null)
            transactionsTable = getDao(Transaction.class);

        return transactionsTable;
    }

    public Dao<OfflineInvoice, Integer> getOfflineInvoices() throws SQLException {
        if (offlineInvoicesTable == null)
            offlineInvoicesTable = getDao(OfflineInvoice.class);

        return offlineInvoicesTable;
    }

    public Dao<DailyInventory, Integer> getDailyInventories() throws SQLException {
        if (dailyInventoriesTable == null)
            dailyInventoriesTable = getDao(DailyInventory.class);

        return dailyInventoriesTable;
    }

    public Dao<CashOnHand, Integer> getCashOnHand() throws SQLException {
        if (cashOnHandTable == null)
            cashOnHandTable = getDao(CashOnHand.class);

        return cashOnHandTable;
    }

    public Dao<SyncInvoice, Integer> getSyncInvoice() throws SQLException {
        if (syncInvoiceTable == null)
            syncInvoiceTable = getDao(SyncInvoice.class);

        return syncInvoiceTable;
    }

    public Dao<SyncPayment, Integer> getSyncPayment() throws SQLException {
        if (syncPaymentTable == null)
            syncPaymentTable = getDao(SyncPayment.class);

        return syncPaymentTable;
    }

    /**
     * Drops the one table picked by module and does not recreate it, so DAO calls on that entity
     * fail until onCreate runs again. With true as the third argument, dropping a table that is
     * already gone does nothing. A module with no case here leaves the database untouched, and a
     * null module throws NullPointerException from the switch; SQLException is passed to the
     * caller rather than caught.
     */
    public void dropTable(EModules module) throws SQLException {
        switch (module) {
            case USERS:
                TableUtils.dropTable(getConnectionSource(), User.class, true);
                break;
            case PRODUCTS:
                TableUtils.dropTable(getConnectionSource(), Product.class, true);
                break;
            case INVENTORIES:
                TableUtils.dropTable(getConnectionSource(), Inventory.class, true);
                break;
            case PRODUCT_CATEGORIES:
                TableUtils.dropTable(getConnectionSource(), ProductCategory.class, true);
                break;
            case CUSTOMERS:
                TableUtils.dropTable(getConnectionSource(), Customer.class, true);
                break;
            case CUSTOMER_CATEGORIES:
                TableUtils.dropTable(getConnectionSource(), CustomerCategory.class, true);
                break;
            case SESSIONS:
                TableUtils.dropTable(getConnectionSource(), Session.class, true);
                break;
            case PRICES:
                TableUtils.dropTable(getConnectionSource(), Price.class, true);
                break;
            case PRICES_OF_PRODUCT:
                TableUtils.dropTable(getConnectionSource(), PricesOfProduct.class, true);
                break;
            case CATEGORIES_OF_PRODUCT:
                TableUtils.dropTable(getConnectionSource(), CategoriesOfProduct.class, true);
                break;
            case TRANSACTIONS:
                TableUtils.dropTable(getConnectionSource(), Transaction.class, true);
                break;
            case OFFLINE_INVOICES:
                TableUtils.dropTable(getConnectionSource(), OfflineInvoice.class, true);
                break;
            case DAILY_INVENTORY:
                TableUtils.dropTable(getConnectionSource(), DailyInventory.class, true);
                break;
            case CASH_ON_HAND:
                TableUtils.dropTable(getConnectionSource(), CashOnHand.class, true);
                break;
            case SYNC_INVOICE:
                TableUtils.dropTable(getConnectionSource(), SyncInvoice.class, true);
                break;
            case SYNC_PAYMENT:
                TableUtils.dropTable(getConnectionSource(), SyncPayment.class, true);
                break;
        }
    }

    /**
     * Runs operationsProduct for each product inside callBatchTasks, so ORMLite can run the
     * statements as one batch instead of one by one. operationsProduct catches its own
     * SQLException, so a failing product is printed, the loop moves on, and callBatchTasks sees no
     * error from it. Table-wide operations repeat once per element: three products with DELETEALL
     * empty the table three times, and an empty list does nothing.
     */
    public void batchCreateOrUpdateProduct(final List<Product> products, final DatabaseOperations databaseOperations) {
        try {
            Dao<Product, Integer> daoProducts = getProducts();
            // The anonymous Callable reads products and databaseOperations, which is why both
            // parameters are final.
            daoProducts.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws SQLException {
                    for (Product product : products) {
                        operationsProduct(product, databaseOperations);
                    }
                    return null;
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies one operation to the product table. INSERT, UPDATE and DELETE act on the given
     * product, with update and delete finding its row by its ORMLite id; UPDATE_INVENTORY reads
     * its id and inventory_qty; the remaining cases ignore the product. A value with no case
     * leaves the table unchanged, and an SQLException is only printed, so the caller cannot tell a
     * failed write from one that worked.
     */
    public void operationsProduct(Product product, DatabaseOperations databaseOperations) {
        try {
            Dao<Product, Integer> daoProducts = getProducts();
            // A null databaseOperations throws NullPointerException from the switch; that is not
            // an SQLException, so it escapes this method.
            switch (databaseOperations) {
                case INSERT:
                    // create inserts a new row; if the entity's id is generated by the database,
                    // ORMLite writes the new id back into product.
                    daoProducts.create(product);
                    break;
                case UPDATE:
                    daoProducts.update(product);
                    break;
                case DELETE:
                    daoProducts.delete(product);
                    break;
                case DELETEALL:
                    // A delete builder with no where clause removes every row but keeps the table
                    // itself.
                    daoProducts.deleteBuilder().delete();
                    break;
                case UPDATE_ALL:
                    // No where clause is set, so across every product row isSelected and
                    // hasUpdated become false and quantity and assigned_retail_price become empty
                    // strings. The column names are raw strings that must match the database
                    // columns; a mismatch raises SQLException, which is only printed.
                    UpdateBuilder<Product, Integer> updateProducts = daoProducts.updateBuilder();
                    updateProducts.updateColumnValue("isSelected", false);
                    updateProducts.updateColumnValue("quantity", "");
                    updateProducts.updateColumnValue("assigned_retail_price", "");
                    updateProducts.updateColumnValue("hasUpdated", false);

                    // Nothing is written until update runs; the count of changed rows it returns
                    // is not used.
                    updateProducts.update();
                    break;
                case UPDATE_TEMP:
                    // Lighter reset than UPDATE_ALL: selection and quantity are cleared on every
                    // row, while assigned_retail_price and hasUpdated keep their values.
                    UpdateBuilder<Product, Integer> updateTempProducts = daoProducts.updateBuilder();
                    updateTempProducts.updateColumnValue("isSelected", false);
                    updateTempProducts.updateColumnValue("quantity", "");

                    updateTempProducts.update();
                    break;
                case UPDATE_ALL_POPULAR:
                    // Sets isFavorite to false on every product and leaves all other columns as
                    // they are.
                    UpdateBuilder<Product, Integer> updateAllPopular = daoProducts.updateBuilder();
                    updateAllPopular.updateColumnValue("isFavorite", false);
                    updateAllPopular.update();
                    break;
                case UPDATE_INVENTORY:
                    // The only update here narrowed by a where clause: just the row whose id
                    // equals product.getId() gets the product's inventory_qty. For example, a
                    // product with id 7 and inventory_qty 12 changes row 7 alone to 12; if no row
                    // has that id, nothing changes and no error is raised.
                    UpdateBuilder<Product, Integer> updateProductInventory = daoProducts.updateBuilder();
                    updateProductInventory.updateColumnValue("inventory_qty", product.getInventory_qty());
                    updateProductInventory.where().eq("id", product.getId());
                    updateProductInventory.update();
                    break;
                case UPDATE_RESET_INVENTORY:
                    UpdateBuilder<Product, Integer> updateResetInventory = daoProducts.updateBuilder();
                    // Writes the string "0" into beginning_inventory_qty on every row, since there
                    // is no where clause; the given product is not read.
                    updateResetInventory.updateColumnValue("beginning_inventory_qty", "0");
                    updateResetInventory.update();

                    break;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same batch pattern as batchCreateOrUpdateProduct, through the Inventory DAO: a failing
     * inventory is printed and skipped, and DELETEALL repeats once per list element.
     */
    public void batchCreateOrUpdateInventory(final List<Inventory> inventories, final DatabaseOperations databaseOperations) {
        try {
            Dao<Inventory, Integer> daoInventories = getInventories();
            daoInventories.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws SQLException {
                    for (Inventory inventory : inventories) {
                        operationsInventory(inventory, databaseOperations);
                    }
                    return null;
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes just the inventory rows that whereInventory matches, with the conditions built by
     * the caller against the Inventory types; this overload takes no operation value and always
     * runs a delete.
     */
    public void operationsInventory(Where<Inventory, Integer> whereInventory) {
        try {
            Dao<Inventory, Integer> daoInventories = getInventories();
            DeleteBuilder<Inventory, Integer> deleteBuilder = daoInventories.deleteBuilder();
            deleteBuilder.setWhere(whereInventory);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the four basic operations for one inventory; any other DatabaseOperations value does
     * nothing, and DELETEALL empties the table whatever inventory is passed.
     */
    public void operationsInventory(Inventory inventory, DatabaseOperations databaseOperations) {
        try {
            Dao<Inventory, Integer> daoInventories = getInventories();
            switch (databaseOperations) {
                case INSERT:
                    daoInventories.create(inventory);
                    break;
                case UPDATE:
                    daoInventories.update(inventory);
                    break;
                case DELETE:
                    daoInventories.delete(inventory);
                    break;
                case DELETEALL:
                    daoInventories.deleteBuilder().delete();
                    break;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Batch wrapper over operationsUser inside callBatchTasks; a failing user is printed and the
     * rest of the list still runs.
     */
    public void batchCreateOrUpdateUser(final List<User> users, final DatabaseOperations databaseOperations) {
        try {
            Dao<User, Integer> daoUsers = getUsers();
            daoUsers.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws SQLException {
                    for (User user : users) {
                        operationsUser(user, databaseOperations);
                    }
                    return null;
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Four basic operations for one user; other values are ignored, and DELETEALL removes every
     * user row whatever user is passed.
     */
    public void operationsUser(User user, DatabaseOperations databaseOperations) {
        try {
            Dao<User, Integer> daoUsers = getUsers();
            switch (databaseOperations) {
                case INSERT:
                    daoUsers.create(user);
                    break;
                case UPDATE:
                    daoUsers.update(user);
                    break;
                case DELETE:
                    daoUsers.delete(user);
                    break;
                case DELETEALL:
                    daoUsers.deleteBuilder().delete();
                    break;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Batch wrapper over operationsCustomer; with UPDATE_ALL_POPULAR the table-wide favorite reset
     * runs once per list element, with the same result each time.
     */
    public void batchCreateOrUpdateCustomer(final List<Customer> customers, final DatabaseOperations databaseOperations) {
        try {
            Dao<Customer, Integer> daoCustomers = getCustomers();
            daoCustomers.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws SQLException {
                    for (Customer customer : customers) {
                        operationsCustomer(customer, databaseOperations);
                    }
                    return null;
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The four basic operations plus UPDATE_ALL_POPULAR, which mirrors the product case of the
     * same name.
     */
    public void operationsCustomer(Customer customer, DatabaseOperations databaseOperations) {
        try {
            Dao<Customer, Integer> daoCustomer = getCustomers();
            switch (databaseOperations) {
                case INSERT:
                    daoCustomer.create(customer);
                    break;
                case UPDATE:
                    daoCustomer.update(customer);
                    break;
                case DELETE:
                    daoCustomer.delete(customer);
                    break;
                case DELETEALL:
                    daoCustomer.deleteBuilder().delete();
                    break;
                case UPDATE_ALL_POPULAR:
                    // Clears isFavorite on every customer row; the customer argument is never read
                    // on this path, so it may even be null.
                    UpdateBuilder<Customer, Integer> updateAllPopular = daoCustomer.updateBuilder();
                    updateAllPopular.updateColumnValue("isFavorite", false);
                    updateAllPopular.update();
                    break;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Batch wrapper over operationsProductCategory; per-item failures are printed and skipped.
     */
    public void batchCreateOrUpdateProductCategory(final List<ProductCategory> productCategories, final DatabaseOperations databaseOperations) {
        try {
            Dao<ProductCategory, Integer> daoProductCategories = getProductCategories();
            daoProductCategories.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws SQLException {
                    for (ProductCategory productCategory : productCategories) {
                        operationsProductCategory(productCategory, databaseOperations);
                    }
                    return null;
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Four basic operations for one product category; DELETEALL ignores the argument and empties
     * the table.
     */
    public void operationsProductCategory(ProductCategory productCategory, DatabaseOperations databaseOperations) {
        try {
            Dao<ProductCategory, Integer> daoProductCategories = getProductCategories();
            switch (databaseOperations) {
                case INSERT:
                    daoProductCategories.create(productCategory);
                    break;
                case UPDATE:
                    daoProductCategories.update(productCategory);
                    break;
                case DELETE:
                    daoProductCategories.delete(productCategory);
                    break;
                case DELETEALL:
                    daoProductCategories.deleteBuilder().delete();
                    break;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Batch wrapper over operationsCustomerCategory; per-item failures are printed and skipped.
     */
    public void batchCreateOrUpdateCustomerCategory(final List<CustomerCategory> customerCategories, final DatabaseOperations databaseOperations) {
        try {
            Dao<CustomerCategory, Integer> daoCustomerCategories = getCustomerCategories();
            daoCustomerCategories.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws SQLException {
                    for (CustomerCategory customerCategory : customerCategories) {
                        operationsCustomerCategory(customerCategory, databaseOperations);
                    }
                    return null;
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Four basic operations for one customer category; other values do nothing.
     */
    public void operationsCustomerCategory(CustomerCategory customerCategory, DatabaseOperations databaseOperations) {
        try {
            Dao<CustomerCategory, Integer> daoCustomerCategories = getCustomerCategories();
            switch (databaseOperations) {
                case INSERT:
                    daoCustomerCategories.create(customerCategory);
                    break;
                case UPDATE:
                    daoCustomerCategories.update(customerCategory);
                    break;
                case DELETE:
                    daoCustomerCategories.delete(customerCategory);
                    break;
                case DELETEALL:
                    daoCustomerCategories.deleteBuilder().delete();
                    break;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Batch wrapper over operationsPrices, using the DAO from getPrice.
     */
    public void batchCreateOrUpdatePrices(final List<Price> prices, final DatabaseOperations databaseOperations) {
        try {
            Dao<Price, Integer> daoPrices = getPrice();
            daoPrices.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws SQLException {
                    for (Price price : prices) {
                        operationsPrices(price, databaseOperations);
                    }
                    return null;
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Four basic operations for one price; DELETEALL empties the prices table whatever price is
     * passed.
     */
    public void operationsPrices(Price price, DatabaseOperations databaseOperations) {
        try {
            Dao<Price, Integer> daoPrices = getPrice();
            switch (databaseOperations) {
                case INSERT:
                    daoPrices.create(price);
                    break;
                case UPDATE:
                    daoPrices.update(price);
                    break;
                case DELETE:
                    daoPrices.delete(price);
                    break;
                case DELETEALL:
                    daoPrices.deleteBuilder().delete();
                    break;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sessions have no batch wrapper in this class; callers write them one at a time here or loop
     * over the DAO from getSessions.
     */
    public void operationsSession(Session session, DatabaseOperations databaseOperations) {
        try {
            Dao<Session, Integer> daoSessions = getSessions();
            switch (databaseOperations) {
                case INSERT:
                    daoSessions.create(session);
                    break;
                case UPDATE:
                    daoSessions.update(session);
                    break;
                case DELETE:
                    daoSessions.delete(session);
                    break;
                case DELETEALL:
                    daoSessions.deleteBuilder().delete();
                    break;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-item operations on PricesOfProduct, which has no batch wrapper here; DELETEALL
     * empties the table.
     */
    public void operationsPricesOfProducts(PricesOfProduct pricesOfProducts, DatabaseOperations databaseOperations) {
        try {
            Dao<PricesOfProduct, Integer> daoPricesOfProducts = getPricesOfProducts();
            switch (databaseOperations) {
                case INSERT:
                    daoPricesOfProducts.create(pricesOfProducts);
                    break;
                case UPDATE:
                    daoPricesOfProducts.update(pricesOfProducts);
                    break;
                case DELETE:
                    daoPricesOfProducts.delete(pricesOfProducts);
                    break;
                case DELETEALL:
                    daoPricesOfProducts.deleteBuilder().delete();
                    break;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Batch wrapper over operationsCategoriesOfProducts; the callable fetches the DAO again
     * through that method on each item, which returns the same cached instance.
     */
    public void batchCreateOrUpdateCategoriesOfProduct(final List<CategoriesOfProduct> categoriesOfProducts, final DatabaseOperations databaseOperations) {
        try {
            final Dao<CategoriesOfProduct, Integer> daoCategoriesOfProducts = getCategoriesOrProducts();
            daoCategoriesOfProducts.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws SQLException {
                    for (CategoriesOfProduct categoriesOfProduct : categoriesOfProducts) {
                        operationsCategoriesOfProducts(categoriesOfProduct, databaseOperations);
                    }
                    return null;
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Four basic operations for one CategoriesOfProduct row; other values do nothing.
     */
    public void operationsCategoriesOfProducts(CategoriesOfProduct categoriesOfProduct, DatabaseOperations databaseOperations) {
        try {
            Dao<CategoriesOfProduct, Integer> daoCategoriesOfProducts = getCategoriesOrProducts();
            switch (databaseOperations) {
                case INSERT:
                    daoCategoriesOfProducts.create(categoriesOfProduct);
                    break;
                case UPDATE:
                    daoCategoriesOfProducts.update(categoriesOfProduct);
                    break;
                case DELETE:
                    daoCategoriesOfProducts.delete(categoriesOfProduct);
                    break;
                case DELETEALL:
                    daoCategoriesOfProducts.deleteBuilder().delete();
                    break;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Batch wrapper over operationsTransactions; UPDATE_ALL in a batch runs the same status update
     * once per element.
     */
    public void batchCreateOrUpdateTransaction(final List<Transaction> transactions, final DatabaseOperations databaseOperations) {
        try {
            Dao<Transaction, Integer> daoTransactions = getTransactions();
            daoTransactions.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws SQLException {
                    for (Transaction transaction : transactions) {
                        operationsTransactions(transaction, databaseOperations);
                    }
                    return null;
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The four basic operations plus UPDATE_ALL, which changes many rows instead of the given
     * transaction.
     */
    public void operationsTransactions(Transaction transaction, DatabaseOperations databaseOperations) {
        try {
            Dao<Transaction, Integer> daoTransactions = getTransactions();
            switch (databaseOperations) {
                case INSERT:
                    daoTransactions.create(transaction);
                    break;
                case UPDATE:
                    daoTransactions.update(transaction);
                    break;
                case DELETE:
                    daoTransactions.delete(transaction);
                    break;
                case DELETEALL:
                    daoTransactions.deleteBuilder().delete();
                    break;
                case UPDATE_ALL:
                    // Sets active to 0 only on rows whose payment_status equals "cash"; rows with
                    // any other status, or none, keep their active value. For statuses cash, other
                    // and cash, the first and third rows change and the second does not. The
                    // transaction argument is not read.
                    UpdateBuilder<Transaction, Integer> updateTransactions = daoTransactions.updateBuilder();
                    updateTransactions.updateColumnValue("active", 0);
                    updateTransactions.where().eq("payment_status", "cash");
                    updateTransactions.update();
                    break;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Offline invoices are not cleared by deleteAllDatabaseValues. DELETEALL here or dropTable are
     * the only helpers that remove them in bulk. Returns false when the operation failed.
     */
    public boolean operationsOfflineInvoices(OfflineInvoice offlineInvoice, DatabaseOperations databaseOperations) {
        try {
            Dao<OfflineInvoice, Integer> daoOfflineInvoice = getOfflineInvoices();
            switch (databaseOperations) {
                case INSERT:
                    daoOfflineInvoice.create(offlineInvoice);
                    break;
                case UPDATE:
                    daoOfflineInvoice.update(offlineInvoice);
                    break;
                case DELETE:
                    daoOfflineInvoice.delete(offlineInvoice);
                    break;
                case DELETEALL:
                    daoOfflineInvoice.deleteBuilder().delete();
                    break;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        // True whenever no SQLException was thrown, which includes an operation with no case here
        // and an update or delete that matched zero rows, since the counts the DAO returns are not
        // checked.
        return true;
    }

    /**
     * Single-item operations on daily inventories; deleteAllDatabaseValues also empties this
     * table.
     */
    public void operationsDailyInventories(DailyInventory dailyInventory, DatabaseOperations databaseOperations) {
        try {
            Dao<DailyInventory, Integer> daoDailyInventories = getDailyInventories();
            switch (databaseOperations) {
                case INSERT:
                    daoDailyInventories.create(dailyInventory);
                    break;
                case UPDATE:
                    daoDailyInventories.update(dailyInventory);
                    break;
                case DELETE:
                    daoDailyInventories.delete(dailyInventory);
                    break;
                case DELETEALL:
                    daoDailyInventories.deleteBuilder().delete();
                    break;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-item operations on cash on hand; deleteAllDatabaseValues leaves these rows, so
     * DELETEALL here clears them in bulk.
     */
    public void operationsCashOnHand(CashOnHand cashOnHand, DatabaseOperations databaseOperations) {
        try {
            Dao<CashOnHand, Integer> daoCashOnHand = getCashOnHand();
            switch (databaseOperations) {
                case INSERT:
                    daoCashOnHand.create(cashOnHand);
                    break;
                case UPDATE:
                    daoCashOnHand.update(cashOnHand);
                    break;
                case DELETE:
                    daoCashOnHand.delete(cashOnHand);
                    break;
                case DELETEALL:
                    daoCashOnHand.deleteBuilder().delete();
                    break;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-item operations on sync invoices; deleteAllDatabaseValues does not touch this table.
     */
    public void operationsSyncInvoice(SyncInvoice syncInvoice, DatabaseOperations databaseOperations) {
        try {
            Dao<SyncInvoice, Integer> daoSyncInvoice = getSyncInvoice();
            switch (databaseOperations) {
                case INSERT:
                    daoSyncInvoice.create(syncInvoice);
                    break;
                case UPDATE:
                    daoSyncInvoice.update(syncInvoice);
                    break;
                case DELETE:
                    daoSyncInvoice.delete(syncInvoice);
                    break;
                case DELETEALL:
                    daoSyncInvoice.deleteBuilder().delete();
                    break;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-item operations on sync payments; deleteAllDatabaseValues does not touch this table
     * either.
     */
    public void operationsSyncPayment(SyncPayment syncPayment, DatabaseOperations databaseOperations) {
        try {
            Dao<SyncPayment, Integer> daoSyncPayment = getSyncPayment();
            switch (databaseOperations) {
                case INSERT:
                    daoSyncPayment.create(syncPayment);
                    break;
                case UPDATE:
                    daoSyncPayment.update(syncPayment);
                    break;
                case DELETE:
                    daoSyncPayment.delete(syncPayment);
                    break;
                case DELETEALL:
                    daoSyncPayment.deleteBuilder().delete();
                    break;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties ten tables in the order listed and keeps their schemas; rows in inventories,
     * transactions, cash on hand, sync invoices and sync payments also stay. The deletes share one
     * try and are not batched, so a failure midway leaves earlier tables empty and later ones
     * untouched: if the customers delete fails, users and products are already cleared while
     * product categories through daily inventories keep their rows.
     */
    public void deleteAllDatabaseValues() {
        try {
            getUsers().deleteBuilder().delete();
            getProducts().deleteBuilder().delete();
            getCustomers().deleteBuilder().delete();
            getProductCategories().deleteBuilder().delete();
            getCustomerCategories().deleteBuilder().delete();
            getSessions().deleteBuilder().delete();
            getPrice().deleteBuilder().delete();
            getPricesOfProducts().deleteBuilder().delete();
            getCategoriesOrProducts().deleteBuilder().delete();
            getDailyInventories().deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
