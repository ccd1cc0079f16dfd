package net.dalvavo.jomt.jutil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.net.URI;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import com.rometools.rome.feed.synd.SyndEntry;
import com.rometools.rome.io.SyndFeedInput;

import app.menu.handlers.JerseyWebClient;
import app.menu.handlers.Messages;
import net.dalvavo.jmodel.ProductInfo;
import updateservice.UpdateServiceStandIn;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The update check asks the service the setting "vc.update_url" names, here the stand-in of
 * stubs/ on this machine. The check runs only behind the licence: the product information it sends,
 * the user agent of its web client (the licensed product) and the "licensed" mark of each release
 * all come from the licence. The test starts from the product information the check would send and
 * the user agent the licensed product would give, and runs UpdateChecker.fetchUpdates' steps.
 */
class UpdateCheckerTest {

	private static final String PRODUCT = "dalvavo_System_Safety";

	private static UpdateServiceStandIn service;

	@BeforeAll
	static void startService() throws Exception {
		int port = URI.create(Messages.INSTANCE.getString("vc.update_url")).getPort();
		service = new UpdateServiceStandIn().release(PRODUCT, "2.0", LocalDate.of(2026, 6, 1)).start(port);
	}

	@AfterAll
	static void stopService() {
		service.stop();
	}

	@Test
	void newestVersionGetsNoUpdate() {
		ProductInfo newest = new ProductInfo(PRODUCT, "2.0", "id", "");
		assertTrue(UpdateChecker.INSTANCE.parseFeed(ask(newest), newest).isEmpty());
	}

	@Test
	void olderVersionIsToldOfTheNewerRelease() throws Exception {
		String feed = ask(new ProductInfo(PRODUCT, "1.0", "id", ""));
		// parseFeed's steps up to the licence lookup for the "licensed" mark.
		List<String> newer = new ArrayList<>();
		for (Object entry : new SyndFeedInput().build(new StringReader(feed)).getEntries()) {
			String version = ((SyndEntry) entry).getCategories().get(1).getName();
			if (((SyndEntry) entry).getCategories().get(0).getName().contains(PRODUCT)
					&& UpdateChecker.INSTANCE.isNewerThan(version, "1.0")) {
				newer.add(version);
			}
		}
		assertEquals(List.of("2.0"), newer);
	}

	/** fetchUpdates' request: the checker's form, posted by the program's web client. */
	private static String ask(ProductInfo product) {
		JerseyWebClient client = new JerseyWebClient(5000) {
			@Override
			protected String getUserAgent() {
				return "PRODUCT/1.0";
			}
		};
		return client.createClient().target(Messages.INSTANCE.getString("vc.update_url")).request()
				.post(UpdateChecker.INSTANCE.buildRequestEntity(product), String.class);
	}
}
