/*
 * Checks InvoiceLine arithmetic. The deprecated invoice InvoiceLine takes a percentage or fixed
 * discount off quantity × price. The objects InvoiceLine built from a Product either adds tax on
 * top of the subtotal or finds it inside, unless the product is tax exempt.
 */
package net.tornerel.imonggo.objects;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class InvoiceLineTest {

	@Test
	public void discountsComeOffTheSubtotal() {
		// 3 × 25 = 75; "10%" takes 7.5 off for 67.5, "5" takes 15 off, which is 5 for each of the
		// 3 units, for 60, and an empty discount leaves 75.
		assertEquals(67.5, new net.tornerel.imonggo.invoice.objects.InvoiceLine(1, 3, "10%", "", 25.0).getSubtotal(), 1e-9);
		assertEquals(60.0, new net.tornerel.imonggo.invoice.objects.InvoiceLine(1, 3, "5", "", 25.0).getSubtotal(), 1e-9);
		assertEquals(75.0, new net.tornerel.imonggo.invoice.objects.InvoiceLine(1, 3, "", "", 25.0).getSubtotal(), 1e-9);
	}

	@Test
	public void taxIsAddedOrFoundInsideTheSubtotal() throws Exception {
		// org.json accepts the unquoted keys and values; a price of 50 with quantity 2 gives 100
		// before tax.
		Product product = new Product(new JSONObject("{id: 3, retail_price: 50, stock_no: S, name: Soap}"), 0);
		InvoiceLine exclusive = taxed(product, false);
		// Exclusive tax adds 12% of 100, so 12 is added and the subtotal is 112.
		assertEquals(112.0, exclusive.getSubtotal(), 1e-9);
		assertEquals(12.0, exclusive.getAmountAdded(), 1e-9);

		InvoiceLine inclusive = taxed(product, true);
		// Inclusive tax keeps 100 as the subtotal: the part before tax is 100 / 1.12 ≈ 89.29 and
		// the tax inside it is ≈ 10.71.
		assertEquals(100.0, inclusive.getSubtotal(), 1e-9);
		assertEquals(100.0 / 1.12 * 0.12, inclusive.getAmountAdded(), 1e-9);
		assertEquals(100.0 / 1.12, inclusive.getBefore_tax(), 1e-9);

		// tax_exempt true keeps the subtotal at 100 even though apply_tax is set.
		Product exempt = new Product(new JSONObject("{id: 3, retail_price: 50, stock_no: S, name: Soap, tax_exempt: true}"), 0);
		assertEquals(100.0, taxed(exempt, false).getSubtotal(), 1e-9);
	}

	private static InvoiceLine taxed(Product product, boolean inclusive) {
		InvoiceLine line = new InvoiceLine(2, product);
		line.setApply_tax(true);
		line.setTax_inclusive(inclusive);
		line.setTaxes(0.12);
		// The tax flags and rate are set first, so computeForTax works from all three.
		line.computeForTax();
		return line;
	}
}
