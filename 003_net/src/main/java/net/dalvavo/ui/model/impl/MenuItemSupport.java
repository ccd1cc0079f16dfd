package net.dalvavo.ui.model.impl;

import java.util.Arrays;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Objects;
import java.util.ResourceBundle;

import net.dalvavo.ui.model.AContext;
import net.dalvavo.ui.model.AMenuItem;
import net.dalvavo.ui.model.ApplicationPackage;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.common.util.CacheAdapter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper methods for {@link MenuItemImpl}.
 */
public class MenuItemSupport {

	/** The logger */
	private static final Logger LOGGER = LoggerFactory.getLogger(MenuItemImpl.class);

	/**
	 * Resolves the value of the label attribute of a menu item.
	 *
	 * @param item the menu item
	 * @return a localized label string, or the label itself
	 */
	public static String resolveLabel(MenuItemImpl item) {
		// An item that names no label (an icon-only one) is worded by "<its path>.label" where its
		// bundle has that key.
		String key = item.getPath() + ".label";
		if (item.getLabel() == null && item.getResourceBundle() != null && item.getResourceBundle().containsKey(key)) {
			return item.getResourceBundle().getString(key);
		}
		// Only labels starting with "%" are looked up; any other label is returned unchanged.
		return resolveText(item, item.getLabel());
	}

	/**
	 * Resolves the value of the tooltip attribute of a menu item.
	 *
	 * @param item the menu item
	 * @return a localized tooltip string, or the tooltip itself
	 */
	public static String resolveTooltip(MenuItemImpl item) {
		return resolveText(item, item.getTooltip());
	}

	/**
	 * Finds the parent (owner) menu item of the given item.
	 *
	 * @param item the menu item
	 * @return the parent menu item, or null if not found
	 */
	public static AMenuItem findParentItem(MenuItemImpl item, AContext context) {
		String path = item.getPath();
		if (path != null) {
			// The parent path is everything before the last '.'. For example, "file.save" has the
			// parent "file", while a path with no dot has no parent and nothing is cached.
			int index = path.lastIndexOf('.');
			if (index >= 0) {
				// The cache key pairs the context with this operation, so each context keeps its
				// own result for the same item.
				List<EModelElement> dependencies = Arrays.asList(context, ApplicationPackage.Literals.SUPERMENU_OPERATION);
				CacheAdapter adapter = CacheAdapter.getCacheAdapter(item);

				// Without a cache adapter, the search runs on every call.
				if (adapter != null) {
					Object cached = adapter.get(item, dependencies);
					// A stored Boolean.FALSE fails this test, so a parent that was not found is
					// searched for again on every call.
					if (cached instanceof AMenuItem) {
						return (AMenuItem)cached;
					}
				}

				// Looks only among this context's menu items, not in other contexts.
				AMenuItem found = findItemByPath(context, path.substring(0, index));
				if (adapter != null) {
					adapter.put(item, dependencies, found != null ? found : Boolean.FALSE);
				}
				return found;
			}
		}
		return null;
	}

	/**
	 * Finds the child menu items of the given item.
	 *
	 * @param item the menu item
	 * @return an unmodifiable list of child menu items
	 */
	@SuppressWarnings("unchecked")
	public static EList<AMenuItem> findChildItems(MenuItemImpl item, AContext context) {
		String path = item.getPath();
		if (path == null) {
			return ECollections.emptyEList();
		}

		List<EModelElement> dependencies = Arrays.asList(context, ApplicationPackage.Literals.SUBMENUS_OPERATION);
		CacheAdapter adapter = CacheAdapter.getCacheAdapter(item);

		if (adapter != null) {
			Object cached = adapter.get(item, dependencies);
			// Any non-null entry is trusted as the child list, including the shared empty list.
			if (cached != null) {
				return (EList<AMenuItem>)cached;
			}
		}

		EList<AMenuItem> result = collectChildItems(context, path);
		if (adapter != null) {
			adapter.put(item, dependencies, result);
		}
		return result;
	}

	/**
	 * Resolves a resource string from its key.
	 *
	 * @param item the menu item
	 * @param text the text, which is a resource key if it starts with "%"
	 * @return a localized string, or the text itself if the resolution fails
	 */
	static String resolveText(MenuItemImpl item, String text) {
		if (text != null && text.startsWith("%")) {
			String resolved = lookupResource(item, text.substring(1));
			// If lookup fails, the original text, still with its "%", is returned. For example,
			// "%file.open" looks up the key "file.open".
			return Objects.toString(resolved, text);
		}
		return text;
	}

	/**
	 * Lookups a value from the resource bundle.
	 *
	 * @param item the menu item
	 * @param key the resource key, typically the label
	 * @return the value of the resource, or null if not found
	 */
	static String lookupResource(MenuItemImpl item, String key) {
		ResourceBundle bundle = item.getResourceBundle();
		if (bundle != null) {
			try {
				return bundle.getString(key);
			}
			catch (MissingResourceException e) {
				// Missing keys are logged at warn level every time they are resolved.
				LOGGER.warn("A resource string for \"" + key + "\" is not found", e);
				return null;
			}
		}
		else {
			LOGGER.warn("No resource bundle is defined for the menu item {}", item.getLabel());
			return null;
		}
	}

	/**
	 * Finds a menu item with the given path in the given context.
	 *
	 * @param context the context that may have a menu item with the given path
	 * @param path the path of the target menu item
	 * @return the menu item that has the given path, or null if not found
	 */
	static AMenuItem findItemByPath(AContext context, String path) {
		// If several items share a path, the first one in context order is returned.
		for (AMenuItem candidate : context.getContextMenuItems()) {
			if (path.equals(candidate.getPath())) {
				return candidate;
			}
		}
		return null;
	}

	/**
	 * Collects menu items that have a longer path in the given context.
	 *
	 * @param context the context where the target menu item is defined
	 * @param path the path of the target menu item, which will be the prefix of child item paths
	 * @return an unmodifiable list of child menu items
	 */
	static EList<AMenuItem> collectChildItems(AContext context, String path) {
		// FastCompare compares elements by identity, not by equals.
		EList<AMenuItem> result = new BasicEList.FastCompare<AMenuItem>();
		for (AMenuItem candidate : context.getContextMenuItems()) {
			String childPath = candidate.getPath();
			// Only direct children match. For the path "file", "file.open" matches, but
			// "file.open.recent" (last dot at 9) and "filex.open" (last dot at 5) do not.
			if (childPath != null && childPath.length() > path.length() &&
					childPath.lastIndexOf('.') == path.length() && childPath.startsWith(path)) {
				result.add(candidate);
			}
		}
		// When there are no children, the shared empty list is returned instead of a new wrapper.
		if (result.isEmpty()) {
			return ECollections.emptyEList();
		}
		// The result is read-only, so cached lists cannot be changed by callers.
		return ECollections.unmodifiableEList(result);
	}

}
