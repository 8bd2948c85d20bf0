/*
 * Creates, drops and clears every table listed in TABLES and hands out one lazily created DAO per
 * table. Single writes go through the private operations switch. The batch methods run a whole
 * list inside callBatchTasks and choose INSERT or UPDATE per row by looking for the stored row
 * first. Products own child rows in the tags and tax rate tables, which are cleared and rewritten
 * whenever a product passes through the batch. A failing statement never reaches the caller; the
 * method returns normally.
 */
package net.tornerel.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import net.tornerel.imonggo.enums.DatabaseOperations;
import net.tornerel.imonggo.objects.Branch;
import net.tornerel.imonggo.objects.Inventory;
import net.tornerel.imonggo.objects.LastUpdatedAt;
import net.tornerel.imonggo.objects.Product2;
import net.tornerel.imonggo.objects.ProductTaxRate;
import net.tornerel.imonggo.objects.Session;
import net.tornerel.imonggo.objects.Setting;
import net.tornerel.imonggo.objects.Tags;
import net.tornerel.imonggo.objects.User;

/**
 * ORMLite open helper for "imonggo.db": the session, the synced modules (branches, users, products
 * with their tags and tax rates, inventories, settings) and the time each module was last synced.
 * One cached DAO getter per table; the write helpers take a DatabaseOperations and print and
 * swallow their SQLException, like those of ProjectExodusDBHelper.
 */
public class ImonggoDBHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "imonggo.db";
	/**
	 * Raising this number runs onUpgrade, which drops every table and so wipes all local data.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Every create, drop and clear walks this same list, so a table left out of it is never
	 * created, dropped or cleared.
	 */
	private static final Class<?>[] TABLES = { Session.class, Setting.class, User.class, Branch.class,
			Product2.class, Tags.class, ProductTaxRate.class, Inventory.class, LastUpdatedAt.class };

	/**
	 * Each DAO field stays null until its getter is first called.
	 */
	private Dao<Session, Integer> sessionTable = null;
	private Dao<Setting, Integer> settingsTable = null;
	private Dao<User, Integer> usersTable = null;
	private Dao<Branch, Integer> branchesTable = null;
	private Dao<Product2, Integer> products2Table = null;
	private Dao<Tags, Integer> tagsTable = null;
	private Dao<ProductTaxRate, Integer> productTaxRatesTable = null;
	private Dao<Inventory, Integer> inventoriesTable = null;
	/**
	 * This table is keyed by a String, unlike the integer-keyed tables above.
	 */
	private Dao<LastUpdatedAt, String> lastUpdatedAtTable = null;

	public ImonggoDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		// A failure on one table ends the loop, so the tables after it in TABLES are not created.
		try {
			for (Class<?> table : TABLES)
				TableUtils.createTable(connectionSource, table);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			for (Class<?> table : TABLES)
				TableUtils.dropTable(connectionSource, table, true);
			// The tables are recreated empty; no rows are carried over from the old version.
			onCreate(db, connectionSource);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * After the first call this returns the same DAO every time; the getters below follow the same
	 * pattern, and getDao's SQLException passes to the caller.
	 */
	public Dao<Session, Integer> getSession() throws SQLException {
		if (sessionTable == null)
			sessionTable = getDao(Session.class);
		return sessionTable;
	}

	public Dao<Setting, Integer> getSettings() throws SQLException {
		if (settingsTable == null)
			settingsTable = getDao(Setting.class);
		return settingsTable;
	}

	public Dao<User, Integer> getUser() throws SQLException {
		if (usersTable == null)
			usersTable = getDao(User.class);
		return usersTable;
	}

	public Dao<Branch, Integer> getBranches() throws SQLException {
		if (branchesTable == null)
			branchesTable = getDao(Branch.class);
		return branchesTable;
	}

	public Dao<Product2, Integer> getProducts2() throws SQLException {
		if (products2Table == null)
			products2Table = getDao(Product2.class);
		return products2Table;
	}

	public Dao<Tags, Integer> getTags() throws SQLException {
		if (tagsTable == null)
			tagsTable = getDao(Tags.class);
		return tagsTable;
	}

	public Dao<ProductTaxRate, Integer> getProductTaxRates() throws SQLException {
		if (productTaxRatesTable == null)
			productTaxRatesTable = getDao(ProductTaxRate.class);
		return productTaxRatesTable;
	}

	public Dao<Inventory, Integer> getInventories() throws SQLException {
		if (inventoriesTable == null)
			inventoriesTable = getDao(Inventory.class);
		return inventoriesTable;
	}

	public Dao<LastUpdatedAt, String> getLastUpdatedAt() throws SQLException {
		if (lastUpdatedAtTable == null)
			lastUpdatedAtTable = getDao(LastUpdatedAt.class);
		return lastUpdatedAtTable;
	}

	/**
	 * INSERT, UPDATE (by id) and DELETEALL on one table; any other operation does nothing.
	 * The row is not read for DELETEALL and may be null.
	 */
	private static <T, ID> void operations(Dao<T, ID> dao, T row, DatabaseOperations databaseOperations)
			throws SQLException {
		// A null databaseOperations makes this switch throw NullPointerException, which the public
		// wrappers do not catch.
		switch (databaseOperations) {
			case INSERT:
				// On a table whose id is not generated, create fails for an id already stored;
				// this is why the batch methods call idExists first.
				dao.create(row);
				break;
			case UPDATE:
				// update finds the row by the object's id; if no row matches, nothing changes and
				// no error is raised.
				dao.update(row);
				break;
			case DELETEALL:
				// With no where clause, the delete builder removes every row of the table.
				dao.deleteBuilder().delete();
				break;
			default:
				break;
		}
	}

	/**
	 * INSERT sets the generated id on the session, so a later UPDATE of the same object changes that
	 * row.
	 */
	public void operationsSession(Session session, DatabaseOperations databaseOperations) {
		try {
			operations(getSession(), session, databaseOperations);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void operationsSetting(Setting setting, DatabaseOperations databaseOperations) {
		try {
			operations(getSettings(), setting, databaseOperations);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void operationsUser(User user, DatabaseOperations databaseOperations) {
		try {
			operations(getUser(), user, databaseOperations);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void operationsBranch(Branch branch, DatabaseOperations databaseOperations) {
		try {
			operations(getBranches(), branch, databaseOperations);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * DELETEALL empties the tags and tax rates tables too.
	 */
	public void operationsProduct2(Product2 product, DatabaseOperations databaseOperations) {
		try {
			// The child tables are emptied before the products, so no tag or tax rate row is left
			// pointing to a removed product.
			if (databaseOperations == DatabaseOperations.DELETEALL) {
				getTags().deleteBuilder().delete();
				getProductTaxRates().deleteBuilder().delete();
			}
			operations(getProducts2(), product, databaseOperations);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * UPDATE matches the row by its local id; rows read from the table carry it.
	 */
	public void operationsInventory(Inventory inventory, DatabaseOperations databaseOperations) {
		try {
			operations(getInventories(), inventory, databaseOperations);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void operationsLastUpdatedAt(LastUpdatedAt lastUpdatedAt, DatabaseOperations databaseOperations) {
		try {
			operations(getLastUpdatedAt(), lastUpdatedAt, databaseOperations);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes by product_id, so only this product's tags and tax rates go and other products'
	 * children stay.
	 */
	private void deleteProductDetails(int productId) throws SQLException {
		DeleteBuilder<Tags, Integer> deleteTags = getTags().deleteBuilder();
		deleteTags.where().eq("product_id", productId);
		deleteTags.delete();
		DeleteBuilder<ProductTaxRate, Integer> deleteTaxRates = getProductTaxRates().deleteBuilder();
		deleteTaxRates.where().eq("product_id", productId);
		deleteTaxRates.delete();
	}

	/**
	 * Stores a page of branches in one batch: a branch whose id is stored is updated, any other
	 * inserted.
	 */
	public void batchCreateOrUpdateBranches(final List<Branch> branches) {
		try {
			// The DAO runs the whole callable as one batch; on Android ORMLite wraps it in a
			// single transaction rather than committing each row.
			getBranches().callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws SQLException {
					// idExists is asked for each branch in turn. A list holding the same id twice
					// therefore inserts the first copy and updates it with the second.
					for (Branch branch : branches)
						operationsBranch(branch, getBranches().idExists(branch.getId())
								? DatabaseOperations.UPDATE : DatabaseOperations.INSERT);
					return null;
				}
			});
		} catch (Exception e) {
			// callBatchTasks is declared to throw Exception; a failed batch is printed.
			e.printStackTrace();
		}
	}

	public void batchCreateOrUpdateUsers(final List<User> users) {
		try {
			getUser().callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws SQLException {
					// operationsUser catches its own SQLException, so a user row that fails is
					// printed and the loop continues with the next user instead of ending the
					// batch.
					for (User user : users)
						operationsUser(user, getUser().idExists(user.getId())
								? DatabaseOperations.UPDATE : DatabaseOperations.INSERT);
					return null;
				}
			});
		} catch (Exception e) {
			// callBatchTasks is declared to throw Exception; a failed batch is printed.
			e.printStackTrace();
		}
	}

	/**
	 * Stores a page of products with the tags and tax rates read into their arrays
	 * (Product2.initializeArray). A stored product is updated and its old tags and tax rates are
	 * replaced by the new ones.
	 */
	public void batchCreateOrUpdateProducts2(final List<Product2> products) {
		try {
			getProducts2().callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					for (Product2 product : products) {
						// deleteProductDetails runs before the UPDATE, so the loops below always
						// write into an empty child set for this product.
						if (getProducts2().idExists(product.getId())) {
							deleteProductDetails(product.getId());
							operationsProduct2(product, DatabaseOperations.UPDATE);
						} else {
							operationsProduct2(product, DatabaseOperations.INSERT);
						}
						// Each tag gets its array position as tag_index; for example, the third
						// entry of a three-tag array gets 2, so the array order is kept in the
						// rows.
						for (int i = 0; i < product.getTagsArr().length(); i++) {
							Tags tag = new Tags(product.getTagsArr().getString(i));
							tag.setTag_index(i);
							tag.setProduct(product);
							// Tags are written straight to the DAO, not through operations. A
							// failing tag, or a getString JSONException, therefore throws out of
							// call and ends the batch, unlike a failure inside operationsProduct2.
							getTags().create(tag);
						}
						// Each JSON object in the tax rates array becomes one ProductTaxRate row
						// tied to this product.
						for (int i = 0; i < product.getTaxRatesArr().length(); i++)
							getProductTaxRates().create(new ProductTaxRate(product, product.getTaxRatesArr().getJSONObject(i)));
					}
					return null;
				}
			});
		} catch (Exception e) {
			// callBatchTasks is declared to throw Exception; a failed batch is printed.
			e.printStackTrace();
		}
	}

	/**
	 * Inventories are matched by product_id: a product with a stored row has that row updated, any
	 * other gets a new row.
	 */
	public void batchCreateOrUpdateInventories(final List<Inventory> inventories) {
		try {
			getInventories().callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws SQLException {
					for (Inventory inventory : inventories) {
						// The lookup is by product_id because incoming rows built from JSON do not
						// carry the local generated id.
						List<Inventory> stored = getInventories().queryForEq("product_id", inventory.getProduct_id());
						if (stored.size() > 0) {
							// Copying the stored local id onto the incoming row makes the UPDATE
							// below replace that row. If a product has several stored rows, only
							// the first is updated.
							inventory.setId(stored.get(0).getId());
							operationsInventory(inventory, DatabaseOperations.UPDATE);
						} else {
							operationsInventory(inventory, DatabaseOperations.INSERT);
						}
					}
					return null;
				}
			});
		} catch (Exception e) {
			// callBatchTasks is declared to throw Exception; a failed batch is printed.
			e.printStackTrace();
		}
	}

	public void batchCreateSettings(final List<Setting> settings) {
		try {
			getSettings().callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws SQLException {
					// Every setting is inserted with no existence check; rows already in the table
					// are neither updated nor removed here.
					for (Setting setting : settings)
						operationsSetting(setting, DatabaseOperations.INSERT);
					return null;
				}
			});
		} catch (Exception e) {
			// callBatchTasks is declared to throw Exception; a failed batch is printed.
			e.printStackTrace();
		}
	}

	/**
	 * Empties every table, the session included, as logout and a failed login do.
	 */
	public void deleteAllDatabaseValues() {
		try {
			// clearTable removes the rows but keeps the tables, unlike onUpgrade, which drops and
			// recreates them.
			for (Class<?> table : TABLES)
				TableUtils.clearTable(getConnectionSource(), table);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
