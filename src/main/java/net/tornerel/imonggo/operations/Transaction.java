/*
 * Turns app objects into the JSON request bodies for stock documents and invoices, filling in what
 * each body needs before serialising it to text. sendInvoice changes the invoice it is given
 * (reference, date and payments), so afterwards the caller's object matches what was sent.
 */
package net.tornerel.imonggo.operations;

import android.content.Context;

import net.tornerel.imonggo.enums.DocumentType;
import net.tornerel.imonggo.enums.DocumentTypeCode;
import net.tornerel.imonggo.invoice.objects.Payment;
import net.tornerel.imonggo.objects.Document;
import net.tornerel.imonggo.objects.Invoice;
import net.tornerel.imonggo.tools.DocumentLineArrayList;
import net.tornerel.imonggo.tools.ImonggoTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON text of the transactions the app POSTs through SyncModules. Each gets a new
 * reference from ImonggoTools.generateReference when it has none.
 */
public class Transaction {

	/**
	 * {"document": {reference, document_type_code, document_lines}}. PHYSICAL_COUNT gives
	 * "physical_count" (the lines are the new stock), ADJUSTMENT_IN "receive_adjustment" and
	 * ADJUSTMENT_OUT "release_adjustment" (the lines are added or taken off).
	 */
	public static String sendDocument(Context context, DocumentLineArrayList documentLines,
									  DocumentTypeCode documentTypeCode) {
		DocumentType documentType;
		// Any code other than the two adjustments, PHYSICAL_COUNT included, becomes a physical
		// count.
		switch (documentTypeCode) {
			case ADJUSTMENT_IN:
				documentType = DocumentType.RECEIVE_ADJUSTMENT;
				break;
			case ADJUSTMENT_OUT:
				documentType = DocumentType.RELEASE_ADJUSTMENT;
				break;
			default:
				documentType = DocumentType.PHYSICAL_COUNT;
				break;
		}
		Document document = new Document(documentType);
		// A new Document has no reference, so one is always generated here.
		document.setReference(ImonggoTools.generateReference(context));
		document.setDocumentLines(documentLines);
		return document.toJSONObject().toString();
	}

	/**
	 * {"invoice": {the invoice's own fields, invoice_lines, payments, and invoice_tax_rates when it
	 * has any}}. An invoice without a date is dated now (UTC); one without payments is paid in cash
	 * (payment type 1) with totalAmount.
	 */
	public static String sendInvoice(Context context, Invoice invoice, double totalAmount) throws JSONException {
		// Both null and "" count as missing. An existing reference is kept, so sending the same
		// invoice again reuses it.
		if (invoice.getReference() == null || invoice.getReference().equals(""))
			invoice.setReference(ImonggoTools.generateReference(context));
		if (invoice.getInvoice_date() == null)
			invoice.setInvoice_date(ImonggoTools.getCurrentDateTimeUTCFormat());
		// The default payment uses totalAmount for both of its amounts. When payments already
		// exist, totalAmount is not used.
		if (invoice.getListOfPayments().size() == 0)
			invoice.getListOfPayments().add(new Payment(1, totalAmount, totalAmount));

		JSONObject jsonInvoice = invoice.toJSONObject();
		jsonInvoice.put("invoice_lines", invoice.getListOfInvoiceLine().invoiceLineToJSONArray());
		jsonInvoice.put("payments", invoice.getListOfPayments().paymentToJSONArray());
		// When the invoice has no tax rates, the key is left out entirely rather than sent as an
		// empty array.
		if (invoice.getListOfTaxRates().size() > 0)
			jsonInvoice.put("invoice_tax_rates", invoice.getListOfTaxRates().invoiceTaxRateToJSONArray());

		JSONObject jsonValues = new JSONObject();
		jsonValues.put("invoice", jsonInvoice);
		return jsonValues.toString();
	}
}
