package net.tornerel.imonggo.tools;

import static org.junit.Assert.*;

import android.app.Application;
import android.preference.PreferenceManager;
import android.util.Base64;

import net.tornerel.imonggo.enums.Modules;
import net.tornerel.imonggo.enums.Server;
import net.tornerel.imonggo.objects.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImonggoToolsTest {

	@Test
	public void urlsAreBuiltFromTheServerAndTheSessionsAccount() {
		Application app = RuntimeEnvironment.getApplication();
		assertEquals("https://www.imonggo.com/api/account_url.json?account_id=my+shop",
			ImonggoTools.buildAccountURL(app, "my shop", Server.IMONGGO));
		assertEquals("http://pldtretailcloud.tornerel.net/api/account_url.json?account_id=demo",
			ImonggoTools.buildAccountURL(app, "demo", Server.PLDTRETAILCLOUD));
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(Configurations.SERVER_DOMAIN, "shop.test:8080").commit();
		assertEquals("http://shop.test:8080/api/account_url.json?account_id=demo",
			ImonggoTools.buildAccountURL(app, "demo", Server.IRETAILCLOUD));

		Session session = new Session();
		session.setAcctUrl("https://acct.shop.test/\n");
		String account = session.getAcctUrlNoProtocol();
		assertEquals("acct.shop.test", account);
		assertEquals("https://acct.shop.test/api/products.json?page=2",
			ImonggoTools.buildAPIModuleURL(app, "t", account, Modules.PRODUCTS, "?page=2", true));
		assertEquals("http://acct.shop.test/api/inventories.json",
			ImonggoTools.buildAPIModuleURL(app, "t", account, Modules.INVENTORIES, "", false));
		assertEquals("http://acct.shop.test/api/users/7.json?x=1",
			ImonggoTools.buildAPIModuleIDURL(app, "t", account, Modules.USERS, "7", "?x=1", false));
		assertEquals("http://acct.shop.test/api/products/3/large_image.png",
			ImonggoTools.buildProductImageUrl(app, "t", account, "3", true, false));
		assertEquals("http://acct.shop.test/api/products/3/thumbnail.png",
			ImonggoTools.buildProductImageUrl(app, "t", account, "3", false, false));

		assertEquals("tok:x", new String(Base64.decode(ImonggoTools.buildAPIAuthentication("tok"), Base64.DEFAULT)));
		assertNotEquals(ImonggoTools.generateReference(app), ImonggoTools.generateReference(app));
	}

	/** Rates merge by equal rate, adding amounts; other rates are appended. */
	@Test
	public void taxRatesMergeByRate() {
		InvoiceTaxRateArray rates = new InvoiceTaxRateArray("[{tax_rate_id: 1, rate: 0.12, amount: 100}]");
		InvoiceTaxRateArray more = new InvoiceTaxRateArray();
		more.add(new net.tornerel.imonggo.objects.InvoiceTaxRate(0.12, 50));
		more.add(new net.tornerel.imonggo.objects.InvoiceTaxRate(2, 0.05, 10));
		rates.addInvoiceTaxRates(more);
		assertEquals(2, rates.size());
		assertEquals(150, rates.get(0).getAmount(), 0);
		assertEquals(1, rates.get(0).getTax_rate_id());
		assertEquals(0.05, rates.get(1).getRate(), 0);
	}
}
