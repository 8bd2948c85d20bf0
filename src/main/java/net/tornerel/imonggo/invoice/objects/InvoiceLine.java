/*
 * Fills the parent line's fields through its setters and works out the subtotal. The no-argument
 * constructor leaves every field for the caller to set.
 */
package net.tornerel.imonggo.invoice.objects;

/**
 * An invoice line that names its product by id. The tax and discount rules and the JSON forms are
 * those of the deprecated objects.InvoiceLine it extends.
 */
@SuppressWarnings("deprecation")
public class InvoiceLine extends net.tornerel.imonggo.objects.InvoiceLine {

	public InvoiceLine() {
	}

	/**
	 * The subtotal is quantity × retail_price, less the discount: "10%" takes off a tenth, a plain
	 * value that much per unit, e.g. 3 × 25.0 with "5" gives 60.0. A blank discount takes off
	 * nothing.
	 */
	public InvoiceLine(int product_id, int quantity, String discount_text, String remark, double retail_price) {
		setProduct_id(product_id);
		setQuantity(quantity);
		setDiscount_text(discount_text);
		setRemark(remark);
		setRetail_price(retail_price);
		// The subtotal starts as the undiscounted total and stays that way without a discount; for
		// example, 3 × 25.0 gives 75.0.
		setSubtotal(quantity * retail_price);
		if (discount_text != null && !discount_text.equals("")) {
			// before_discount is set only when discount text is present;
			// computeSubtotalWithDiscount then replaces the subtotal.
			setBefore_discount(getSubtotal());
			computeSubtotalWithDiscount();
		}
	}
}
