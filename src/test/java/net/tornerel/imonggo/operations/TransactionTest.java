package net.tornerel.imonggo.operations;

import static org.junit.Assert.*;

import net.tornerel.imonggo.ImonggoTestBase;
import net.tornerel.imonggo.document.objects.DocumentLine;
import net.tornerel.imonggo.enums.DocumentTypeCode;
import net.tornerel.imonggo.enums.Modules;
import net.tornerel.imonggo.enums.Server;
import net.tornerel.imonggo.interfaces.OnHttpRequestor;
import net.tornerel.imonggo.invoice.objects.InvoiceLine;
import net.tornerel.imonggo.invoice.objects.Payment;
import net.tornerel.imonggo.objects.Invoice;
import net.tornerel.imonggo.objects.Session;
import net.tornerel.imonggo.tools.DocumentLineArrayList;
import net.tornerel.imonggo.tools.InvoiceLineArrayList;

import org.json.JSONObject;
import org.junit.Test;

public class TransactionTest extends ImonggoTestBase {

	/** I4, counts: the physical-count document the app POSTs sets the stock of its lines. */
	@Test
	public void physicalCountDocumentSetsStock() throws Exception {
		Session session = storeSession();
		DocumentLineArrayList lines = new DocumentLineArrayList();
		lines.add(new DocumentLine(1, 30));
		lines.add(new DocumentLine(4, 7));
		JSONObject json = new JSONObject(Transaction.sendDocument(app, lines, DocumentTypeCode.PHYSICAL_COUNT));
		JSONObject document = json.getJSONObject("document");
		assertEquals("physical_count", document.getString("document_type_code"));
		assertFalse(document.getString("reference").isEmpty());

		SyncModules.sendDocument(app, json, session, (OnHttpRequestor) listener, null, auth(session),
			Server.IRETAILCLOUD_OLD, "");
		Answer answer = await(1);
		assertEquals(Modules.DOCUMENTS.ordinal(), answer.module);
		assertTrue(answer.ok);
		assertEquals(30, server.getStock(1), 0);
		assertEquals(7, server.getStock(4), 0);
	}

	/** I4, sales: the invoice with its lines and one payment takes the sold quantities off stock. */
	@Test
	public void salesInvoiceTakesStockOff() throws Exception {
		Session session = storeSession();
		InvoiceLineArrayList lines = new InvoiceLineArrayList();
		lines.add(new InvoiceLine(1, 4, "0", "", 20.0));
		lines.add(new InvoiceLine(2, -2, "0", "", 18.5));
		Invoice invoice = new Invoice();
		invoice.setListOfInvoiceLine(lines);
		invoice.getListOfPayments().add(new Payment(1, 43.0, 43.0));
		JSONObject json = new JSONObject(Transaction.sendInvoice(app, invoice, 43.0));
		JSONObject sent = json.getJSONObject("invoice");
		assertFalse(sent.getString("reference").isEmpty());
		assertEquals(80.0, sent.getJSONArray("invoice_lines").getJSONObject(0).getDouble("subtotal"), 0);
		assertEquals(1, sent.getJSONArray("payments").length());
		assertEquals(43.0, sent.getJSONArray("payments").getJSONObject(0).getDouble("amount"), 0);

		SyncModules.sendInventory(app, json, session, (OnHttpRequestor) listener, null, auth(session),
			Server.IRETAILCLOUD_OLD);
		Answer answer = await(1);
		assertEquals(Modules.INVENTORIES.ordinal(), answer.module);
		assertTrue(answer.ok);
		assertEquals(20, server.getStock(1), 0);
		assertEquals(12, server.getStock(2), 0);
	}
}
