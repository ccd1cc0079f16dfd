package net.dalvavo.core.product;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CompletableFuture;

import net.dalvavo.jomt.LicenseFeatures;

import org.junit.jupiter.api.Test;

/** The licence check stays in force: the RLM client refuses every checkout. */
class LicenseManagerTest {

	@Test
	void startUpCheckFailsWhenTheClientRefuses() {
		assertFalse(LicenseManager.verify(new Feature[] { LicenseFeatures.PRODUCT, LicenseFeatures.EDITION }));
		assertTrue(LicenseManager.getLicenses().isEmpty());
		assertFalse(LicenseManager.isActive());
		assertFalse(LicenseManager.confirm(LicenseFeatures.PRODUCT));
	}

	@Test
	void pluginsNeverStartWithoutALicence() {
		CompletableFuture<Void> plugins = LicenseManager.require(LicenseFeatures.PLUGINS);
		boolean[] started = { false };
		plugins.thenRun(() -> started[0] = true);

		assertFalse(plugins.isDone());
		assertFalse(started[0]);
	}
}
