/*
 * Tests the database helper's operations on a real local store and, for invoices, against the
 * NdsApiServer. One test walks a kept invoice and its payment through a refused post, renumbering
 * and a successful resend. Another checks that table-wide updates, the wipe and dropped tables
 * affect only what they should. The last checks that the model classes read back what toJSONObject
 * writes. PRODUCT and invoice() supply the shared fixtures, written in the relaxed JSON syntax
 * that org.json accepts.
 */
package net.tornerel.projectexoduslibrary.database;

import static org.junit.Assert.*;

import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

import net.tornerel.imonggo.enums.DatabaseOperations;
import net.tornerel.projectexoduslibrary.ExodusTestBase;
import net.tornerel.projectexoduslibrary.enums.EModules;
import net.tornerel.projectexoduslibrary.objects.CashOnHand;
import net.tornerel.projectexoduslibrary.objects.DailyInventory;
import net.tornerel.projectexoduslibrary.objects.Inventory;
import net.tornerel.projectexoduslibrary.objects.Invoice;
import net.tornerel.projectexoduslibrary.objects.InvoiceLine;
import net.tornerel.projectexoduslibrary.objects.OfflineInvoice;
import net.tornerel.projectexoduslibrary.objects.Payment;
import net.tornerel.projectexoduslibrary.objects.Product;
import net.tornerel.projectexoduslibrary.objects.Session;
import net.tornerel.projectexoduslibrary.objects.SyncInvoice;
import net.tornerel.projectexoduslibrary.objects.SyncPayment;
import net.tornerel.projectexoduslibrary.objects.Transaction;
import net.tornerel.projectexoduslibrary.operations.SyncModules;
import net.tornerel.projectexoduslibrary.tools.ProjectExodusTools;

import org.json.JSONObject;
import org.junit.Test;

public class ProjectExodusDBHelperTest extends ExodusTestBase {

	/**
	 * Each field has a distinct value so a test can tell which columns an operation resets;
	 * quantity, isSelected and assigned_retail_price are the ones the table-wide updates clear.
	 */
	private static final String PRODUCT = "{id: 11, name: Cola, stock_number: CL, unit_sale: can, unit_inventory: case,"
		+ " purchase_price: '12', retail_price: '15', tax_exempt: false, allow_decimal_quantities: true,"
		+ " enable_open_price: false, description: Can, created_at: c, updated_at: u, quantity: '3', isSelected: true,"
		+ " assigned_retail_price: '14', inventory_qty: '7', plant_weight: '1.5'}";

	/**
	 * Only the number varies, so two invoices from this helper collide on the server exactly when
	 * their numbers match.
	 */
	private static Invoice invoice(String number) throws Exception {
		return new Invoice(new JSONObject("{invoice_date: '2014-05-02', remark: r, amount_total: 30, customer_id: 21,"
			+ " invoice_number: " + number + ", invoice_status: 1, lat: 1.5, long: 2.5, line_items_attributes: [{product_id: 11,"
			+ " amount: 30, inventory_quantity: 24, sale_quantity: 2, selling_price: '15', plant_weight: '0'}],"
			+ " payments_attributes: [{payment_date: '2014-05-02', payment_status: cash, payment_type_id: 1,"
			+ " amount_tendered: 30, cash: 30}]}"));
	}

	/** An invoice kept offline, refused for its taken number, is renumbered with its payment and sent. */
	@Test
	public void keptInvoiceIsRenumberedAndSent() throws Exception {
		Session session = login();
		// Posting INV-7 first, as the second answer after login, takes that number on the server
		// so that the later post of the kept copy is refused.
		SyncModules.postInvoice(app, server.getDomain(), session, invoice("INV-7"), listener, token(session));
		await(2);

		SyncInvoice kept = new SyncInvoice();
		kept.setInvoice_number("INV-7");
		kept.setDataObj(invoice("INV-7").toJSONObject().toString());
		db.operationsSyncInvoice(kept, DatabaseOperations.INSERT);
		SyncPayment keptPayment = new SyncPayment();
		// This link is checked after reading the payment back, and it is how the stored payment is
		// tied to the invoice being renumbered.
		keptPayment.setSyncInvoice(kept);
		keptPayment.setInvoice_number("INV-7");
		keptPayment.setDataObj(invoice("INV-7").getPayments().get(0).toJSONObject(0, true).toString());
		db.operationsSyncPayment(keptPayment, DatabaseOperations.INSERT);

		SyncInvoice stored = db.getSyncInvoice().queryForAll().get(0);
		SyncModules.postInvoice(app, server.getDomain(), session, new Invoice(new JSONObject(stored.getDataObj())), listener,
			token(session));
		// 422 is the server's refusal of the duplicate number, the condition this test answers by
		// renumbering.
		assertEquals(422, await(3).code);

		// changeInvoiceNumber rewrites both the number column and the number inside the stored
		// JSON, as the resent Invoice below confirms. The change is only in memory, so each row is
		// then saved with UPDATE.
		stored.changeInvoiceNumber("INV-8");
		db.operationsSyncInvoice(stored, DatabaseOperations.UPDATE);
		SyncPayment storedPayment = db.getSyncPayment().queryForAll().get(0);
		assertEquals(stored.getId(), storedPayment.getSyncInvoice().getId());
		storedPayment.changeInvoiceNumber("INV-8");
		db.operationsSyncPayment(storedPayment, DatabaseOperations.UPDATE);

		SyncInvoice renumbered = db.getSyncInvoice().queryForId(stored.getId());
		assertEquals("INV-8", renumbered.getInvoice_number());
		Invoice resent = new Invoice(new JSONObject(renumbered.getDataObj()));
		assertEquals("INV-8", resent.getInvoice_number());
		assertEquals(1, resent.getInvoice_line().size());
		SyncModules.postInvoice(app, server.getDomain(), session, resent, listener, token(session));
		await(4);
		// The payment is rebuilt from its renumbered stored JSON, so it carries INV-8 to the
		// server.
		Payment payment = new Payment(new JSONObject(db.getSyncPayment().queryForAll().get(0).getDataObj()));
		SyncModules.postPayment(app, server.getDomain(), session, payment, listener, token(session));
		assertEquals(201, await(5).code);
		assertEquals(201, answers.get(3).code);

		// Data that is not JSON keeps the old number in both places.
		renumbered.setDataObj("not json");
		renumbered.changeInvoiceNumber("INV-9");
		assertEquals("INV-8", renumbered.getInvoice_number());
	}

	/** Table-wide updates touch only their columns and rows; the wipe keeps the local records. */
	@Test
	public void operationsKeepTheirScope() throws Exception {
		Product product = new Product(new JSONObject(PRODUCT), 1);
		product.setHasUpdated(true);
		product.setFavorite(true);
		db.operationsProduct(product, DatabaseOperations.INSERT);
		product.setName("Renamed");
		product.setInventory_qty("9");
		// UPDATE_INVENTORY writes only the inventory quantity; the name change made in memory is
		// not stored, as the Cola check below shows.
		db.operationsProduct(product, DatabaseOperations.UPDATE_INVENTORY);
		// UPDATE_TEMP takes no object and resets the temporary fields across the table: quantity
		// becomes empty and isSelected false, while assigned_retail_price keeps its value.
		db.operationsProduct(null, DatabaseOperations.UPDATE_TEMP);
		Product stored = db.getProducts().queryForId(11);
		assertEquals("Cola", stored.getName());
		assertEquals("9", stored.getInventory_qty());
		assertEquals("", stored.getQuantity());
		assertFalse(stored.isSelected());
		assertEquals("14", stored.getAssigned_retail_price());
		// Together these two table-wide updates clear assigned_retail_price, hasUpdated and
		// favorite; a single read after both does not show which one cleared which field.
		db.operationsProduct(null, DatabaseOperations.UPDATE_ALL);
		db.operationsProduct(null, DatabaseOperations.UPDATE_ALL_POPULAR);
		stored = db.getProducts().queryForId(11);
		assertEquals("", stored.getAssigned_retail_price());
		assertFalse(stored.isHasUpdated());
		assertFalse(stored.isFavorite());

		Transaction cash = new Transaction("d", 21, "Corner Store", "", "{}", "INV-1", 0);
		cash.setPayment_status(Payment.STATUS_CASH);
		Transaction credit = new Transaction("d", 22, "Big Mart", "", "{}", "INV-2", 30);
		credit.setPayment_status(Payment.STATUS_CREDIT);
		db.operationsTransactions(cash, DatabaseOperations.INSERT);
		db.operationsTransactions(credit, DatabaseOperations.INSERT);
		// UPDATE_ALL leaves only the credit transaction with its balance of 30 active; the cash
		// one with a zero balance is deactivated.
		db.operationsTransactions(null, DatabaseOperations.UPDATE_ALL);
		assertEquals(1, db.getTransactions().queryForEq("active", 1).size());
		assertEquals("Big Mart", db.getTransactions().queryForEq("active", 1).get(0).getCustomerName());

		// Two rows for product 11 with different agent ids are stored, and the where clause below
		// removes only agent 1's row.
		for (int agent = 1; agent <= 2; agent++)
			db.operationsInventory(new Inventory(new JSONObject("{product_id: 11, beginning_inventory: '5.5', sold_quantity: '2.7'}"),
				agent), DatabaseOperations.INSERT);
		Where<Inventory, Integer> ofAgent = db.getInventories().queryBuilder().where().eq("agent_id", 1);
		db.operationsInventory(ofAgent);
		assertEquals(2, db.getInventories().queryForAll().get(0).getAgent_id());
		assertEquals(3, db.getInventories().queryForAll().get(0).getIntCurrentInventory());

		db.operationsSession(new Session("ana@shop.test", "t"), DatabaseOperations.INSERT);
		db.operationsDailyInventories(new DailyInventory(), DatabaseOperations.INSERT);
		db.operationsCashOnHand(new CashOnHand(), DatabaseOperations.INSERT);
		assertTrue(db.operationsOfflineInvoices(new OfflineInvoice("{}", 1), DatabaseOperations.INSERT));
		assertTrue(ProjectExodusTools.isLoggedIn(db));
		// The wipe removes products, daily inventories and the session, but keeps inventories,
		// cash on hand and offline invoices.
		db.deleteAllDatabaseValues();
		assertFalse(ProjectExodusTools.isLoggedIn(db));
		assertEquals(0, db.getProducts().countOf() + db.getDailyInventories().countOf());
		assertEquals(1, db.getInventories().countOf());
		assertEquals(1, db.getCashOnHand().countOf());
		assertEquals(1, db.getOfflineInvoices().countOf());

		// After dropTable a DAO query throws SQLException, and operationsOfflineInvoices reports
		// the failed insert as false instead of throwing.
		db.dropTable(EModules.SESSIONS);
		try {
			db.getSessions().countOf();
			fail();
		} catch (SQLException e) {
			// the table is gone until the helper creates it again
		}
		db.dropTable(EModules.OFFLINE_INVOICES);
		assertFalse(db.operationsOfflineInvoices(new OfflineInvoice("{}", 1), DatabaseOperations.INSERT));
	}

	/** Each object reads back what it writes; the flags choose the extra keys. */
	@Test
	public void jsonRoundTrips() throws Exception {
		// A product written with flag 1 and read back keeps its plant weight, inventory quantity
		// and decimal flag; flag 0 leaves quantity out.
		Product product = new Product(new Product(new JSONObject(PRODUCT), 1).toJSONObject(1), 1);
		assertEquals("1.5", product.getPlant_weight());
		assertEquals("7", product.getInventory_qty());
		assertTrue(product.isAllow_decimal_quantities());
		assertFalse(new Product(new JSONObject(PRODUCT), 1).toJSONObject(0).has("quantity"));

		Invoice invoice = new Invoice(invoice("INV-1").toJSONObject());
		assertEquals("INV-1", invoice.getInvoice_number());
		assertEquals(2.5, invoice.getLongitude(), 0);
		// The sale quantity given as 2 reads back formatted as 2.0.
		assertEquals("2.0", invoice.getInvoice_line().get(0).getSales_quantity());
		assertEquals(0, new InvoiceLine(11, 30, "24", "2", "15").toJSONObject().getDouble("plant_weight"), 0);
		assertEquals(Payment.STATUS_CASH, invoice.getPayments().get(0).getPayment_status());
		// Payments nested in an invoice are written without their own invoice number.
		assertFalse(invoice.toJSONObject().getJSONArray("payments_attributes").getJSONObject(0).has("invoice_number"));

		Payment payment = new Payment("INV-1", "d", 30, 5, 35, Payment.STATUS_PARTIAL, 2, 21);
		// The first flag adds customer_id and the second adds invoice_number. With (0, true) the
		// customer is absent and reads back as 0, and the charge is not carried either, so it also
		// reads back as 0.
		JSONObject withCustomer = payment.toJSONObject(1, false);
		assertEquals(21, withCustomer.getInt("customer_id"));
		assertFalse(withCustomer.has("invoice_number"));
		Payment read = new Payment(payment.toJSONObject(0, true));
		assertEquals("INV-1", read.getInvoice_number());
		assertEquals(0, read.getCustomer_id());
		assertEquals(0, read.getCharge(), 0);

		OfflineInvoice offline = new OfflineInvoice(payment.toJSONObject(1, true).toString(), 2);
		assertNull(offline.getInvoice_obj());
		assertEquals(21, offline.getPayment().getCustomer_id());
	}
}
