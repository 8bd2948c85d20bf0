/*
 * Checks that InvoiceTaxRateArray.addInvoiceTaxRates merges new rates into an array parsed from
 * lenient JSON.
 */
package net.tornerel.imonggo.tools;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImonggoToolsTest {

	/** Rates merge by equal rate, adding amounts; other rates are appended. */
	@Test
	public void taxRatesMergeByRate() {
		InvoiceTaxRateArray rates = new InvoiceTaxRateArray("[{tax_rate_id: 1, rate: 0.12, amount: 100}]");
		InvoiceTaxRateArray more = new InvoiceTaxRateArray();
		more.add(new net.tornerel.imonggo.objects.InvoiceTaxRate(0.12, 50));
		more.add(new net.tornerel.imonggo.objects.InvoiceTaxRate(2, 0.05, 10));
		// The 0.12 rate merges into the first entry, 100 + 50 = 150, and keeps its tax_rate_id of
		// 1; the 0.05 rate has no match, so it is appended second.
		rates.addInvoiceTaxRates(more);
		assertEquals(2, rates.size());
		assertEquals(150, rates.get(0).getAmount(), 0);
		assertEquals(1, rates.get(0).getTax_rate_id());
		assertEquals(0.05, rates.get(1).getRate(), 0);
	}
}
