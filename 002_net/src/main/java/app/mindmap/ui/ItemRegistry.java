package app.mindmap.ui;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * The field makers the project view panels use for features, in place of the default fields.
 */
public final class ItemRegistry {

	private static final Map<EStructuralFeature, ItemProvider> ITEMS = new ConcurrentHashMap<EStructuralFeature, ItemProvider>();

	private ItemRegistry() {
	}

	public static Map<EStructuralFeature, ItemProvider> getItems() {
		return ITEMS;
	}
}
