/*
 * Only changes the argument order, putting the payment type first; the parent constructor takes
 * amount, tender, then payment type.
 */
package net.tornerel.imonggo.invoice.objects;

/**
 * A payment of an invoice, built with its payment type first. Storage and JSON are those of the
 * deprecated objects.Payment it extends.
 */
public class Payment extends net.tornerel.imonggo.objects.Payment {

	public Payment() {
	}

	/**
	 * payment_type_id 1 is cash; tender is what was handed over, amount what the invoice takes.
	 */
	public Payment(int payment_type_id, double amount, double tender) {
		super(amount, tender, payment_type_id);
	}
}
