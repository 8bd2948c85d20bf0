/*
 * Covers the request helpers in SyncModules against the NdsApiServer. It checks the token request
 * on the default host and on a custom domain, posting an invoice and payment and reading them
 * back, and the senders that post to the default host. Answers collect in call order in the shared
 * answers list, so each test waits for a cumulative count and then reads answers by index. invoice
 * is also used by SyncModulesServiceTest.
 */
package net.tornerel.projectexoduslibrary.operations;

import static org.junit.Assert.*;

import net.tornerel.http.RequestResult;
import net.tornerel.imonggo.interfaces.HttpRequestorListener;
import net.tornerel.imonggo.operations.Login;
import net.tornerel.projectexoduslibrary.ExodusTestBase;
import net.tornerel.projectexoduslibrary.enums.EModules;
import net.tornerel.projectexoduslibrary.objects.Invoice;
import net.tornerel.projectexoduslibrary.objects.InvoiceLine;
import net.tornerel.projectexoduslibrary.objects.Payment;
import net.tornerel.projectexoduslibrary.objects.Session;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class SyncModulesTest extends ExodusTestBase {

	static Invoice invoice(String number) {
		Invoice invoice = new Invoice();
		invoice.setInvoice_number(number);
		invoice.setInvoice_date("2014-05-02 09:00:00");
		invoice.setCustomer_id(21);
		invoice.setAmount_total(30);
		InvoiceLine line = new InvoiceLine(11, 30, "24", "2", "15.00");
		line.setPlant_weight("");
		invoice.getInvoice_line().add(line);
		return invoice;
	}

	static Payment payment(String number) {
		return new Payment(number, "2014-05-02 09:00:00", 30, 0, 30, Payment.STATUS_CASH, 1, 21);
	}

	/** The token on the default host (through the proxy setting) and on a custom domain. */
	@Test
	public void requestApiTokenOnDefaultAndCustomDomain() throws Exception {
		// The proxy setting sends the default remote host to the local server. The finally block
		// clears it so that later requests, including the custom-domain one below, are not
		// proxied.
		proxyToServer(true);
		try {
			SyncModules.requestApiToken(app, new Login("nds", "ben@shop.test", "ben123"), (HttpRequestorListener) listener);
			await(1);
		} finally {
			proxyToServer(false);
		}
		// The custom-domain request uses a different account, so the two answers can be told apart
		// by their email.
		SyncModules.requestApiToken(app, server.getDomain(), new Login("nds", "ana@shop.test", "ana123"), listener);
		await(2);

		// Answers keep the order of the calls, and each records its module as an EModules ordinal
		// along with an ok flag, an HTTP code and the response body.
		assertEquals(EModules.LOGIN.ordinal(), answers.get(0).module);
		assertTrue(answers.get(0).ok);
		assertEquals("ben@shop.test", new JSONObject(answers.get(0).response).getString("email"));
		assertEquals("ana@shop.test", new JSONObject(answers.get(1).response).getString("email"));
		assertFalse(new JSONObject(answers.get(1).response).getString("api_token").isEmpty());
	}

	/** An invoice and its payment posted, then list and single reads show them. */
	@Test
	public void postInvoiceAndPaymentThenRead() throws Exception {
		Session session = login();
		SyncModules.postInvoice(app, server.getDomain(), session, invoice("INV-1"), listener, token(session));
		await(2);
		SyncModules.postPayment(app, server.getDomain(), session, payment("INV-1"), listener, token(session));
		await(3);
		assertEquals(EModules.INVOICES.ordinal(), answers.get(1).module);
		assertEquals(201, answers.get(1).code);
		assertEquals(EModules.PAYMENTS.ordinal(), answers.get(2).module);
		assertTrue(answers.get(2).ok);

		SyncModules.getAPIModulesCustom(app, session, server.getDomain(), "?page=1", null, listener, token(session),
			EModules.INVOICES);
		await(4);
		SyncModules.getAPIModulesCustom(app, session, server.getDomain(), "?page=1", null, listener, token(session),
			EModules.PAYMENTS);
		await(5);
		SyncModules.getAUser(app, server.getDomain(), session, "2", listener, token(session));
		await(6);
		SyncModules.getMyCustomers(app, server.getDomain(), session, listener, token(session));
		await(7);

		// Answers 3 and 4 hold the list reads: the invoice list is unwrapped with RequestResult,
		// while the payment list is read as a bare array.
		JSONArray invoices = new JSONArray(new RequestResult(answers.get(3).response).getData());
		assertEquals(1, invoices.length());
		Invoice read = new Invoice(invoices.getJSONObject(0));
		assertEquals("INV-1", read.getInvoice_number());
		// The sale quantity posted as the string 2 comes back as 2.0.
		assertEquals("2.0", read.getInvoice_line().get(0).getSales_quantity());
		Payment paid = new Payment(new JSONArray(answers.get(4).response).getJSONObject(0));
		assertEquals("INV-1", paid.getInvoice_number());
		assertEquals(30, paid.getCash(), 0);
		assertEquals(EModules.USER.ordinal(), answers.get(5).module);
		assertEquals("Ben Reyes", new JSONObject(answers.get(5).response).getString("name"));
		assertEquals(2, new JSONArray(answers.get(6).response).length());
	}

	/** The deprecated senders post the bare objects to their own paths on the default host. */
	@Test
	public void deprecatedSendersPostBareObjects() throws Exception {
		Session session = login();
		proxyToServer(true);
		try {
			// These senders take no domain, so they reach the server only through the proxy
			// setting.
			SyncModules.sendInvoice(app, session, invoice("INV-9"), listener, token(session));
			await(2);
			SyncModules.sendPayment(app, session, payment("INV-9"), listener, token(session));
			await(3);
		} finally {
			proxyToServer(false);
		}
		assertEquals(EModules.SEND_INVOICE.ordinal(), answers.get(1).module);
		// The invoice answer is the bare invoice with its number, while the payment answer is
		// wrapped and has to be read through RequestResult.
		assertEquals("INV-9", new JSONObject(answers.get(1).response).getString("invoice_number"));
		assertEquals(EModules.SEND_PAYMENT.ordinal(), answers.get(2).module);
		assertEquals(1, new JSONObject(new RequestResult(answers.get(2).response).getData()).getInt("agent_id"));
	}
}
