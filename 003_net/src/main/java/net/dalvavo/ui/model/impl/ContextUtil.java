package net.dalvavo.ui.model.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.dalvavo.ui.model.ACategory;
import net.dalvavo.ui.model.ACommand;
import net.dalvavo.ui.model.AContext;
import net.dalvavo.ui.model.AHandler;
import net.dalvavo.ui.model.AKeyBinding;
import net.dalvavo.ui.model.AMenuItem;
import net.dalvavo.ui.model.ApplicationFactory;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.InternalEObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The implementation methods for {@link ContextImpl}.
 */
public class ContextUtil {

	static final Logger LOGGER = LoggerFactory.getLogger(ContextImpl.class);

	/** Registers a new child in the parent.
	 */
	static void registerChild(ContextImpl child, InternalEObject container, String name) {
		if (name != null && container instanceof ContextImpl parent) {
			if (parent.childrenByName == null) {
				parent.childrenByName = new HashMap<>();
			}
			// putIfAbsent keeps the first context registered under a name. A later sibling with
			// the same name is not reachable through findChildContext.
			parent.childrenByName.putIfAbsent(name, child);
		}
	}

	/** Removes a child from the parent.
	 */
	static void unregisterChild(ContextImpl child, InternalEObject container, String name) {
		if (name != null && container instanceof ContextImpl parent) {
			if (parent.childrenByName != null) {
				// The two-argument remove drops the entry only if it maps to this child, so
				// removing a same-named duplicate leaves the indexed sibling in place.
				parent.childrenByName.remove(name, child);
			}
		}
	}

	/** Handles the name change.
	 */
	static void renameChild(ContextImpl context, String oldName, String newName) {
		// '.' separates path segments in getPath and resolveChild, so it may not appear inside a
		// name. A null name is allowed and is simply not indexed.
		if (newName != null
				&& newName.indexOf('.') >= 0) {
			throw new IllegalArgumentException("A name must not contain separator: " + newName);
		}
		InternalEObject parent = context.eInternalContainer();
		unregisterChild(context, parent, oldName);
		registerChild(context, parent, newName);
	}

	/** Returns the path string of the given context.
	 */
	static String getPath(ContextImpl context) {
		List<AContext> ancestors = getAncestors(context);
		StringBuilder sb = new StringBuilder();
		// Walks from the root down, and no separator precedes the first non-empty text. An unnamed
		// root with child "a" and grandchild "b" gives "a.b", while a root named "r" gives
		// "r.a.b".
		for (int i = ancestors.size(); i-- > 0;) {
			if (sb.length() > 0) {
				sb.append('.');
			}
			sb.append(Objects.toString(ancestors.get(i).getName(), ""));
		}
		return sb.toString();
	}

	/** Finds the child by the given name.
	 */
	static AContext getChildByName(ContextImpl parent, String name) {
		return parent.childrenByName != null ? parent.childrenByName.get(name) : null;
	}

	/** Resolve a path relative to the parent.
	 */
	static AContext resolveChild(ContextImpl parent, String path, boolean create) {
		// An empty path resolves to the parent itself, and a null path throws
		// NullPointerException. For "a.b" child a is found, then its child b. Without create, a
		// missing segment ends the loop with null; with create, the missing context is made, named
		// and attached to the previous result.
		AContext result = parent;
		int stop = path.length();
		if (stop > 0) {
			int start = 0;
			AContext cursor = parent;
			while (cursor != null) {
				int k = path.indexOf('.', start);
				int end = k < 0 ? stop : k;
				String name = path.substring(start, end);
				cursor = cursor.findChildContext(name);
				if (cursor == null && create) {
					cursor = ApplicationFactory.eINSTANCE.createContext();
					cursor.setName(name);
					cursor.setParentContext(result);
				}
				result = cursor;
				if (k < 0) {
					break;
				}
				start = k + 1;
			}
		}
		return result;
	}

	/** Finds a handler for the given command in this context.
	 * This searches on the handlers defined for the context, not the path
	 * from its descendant to ancestor.
	 * If any handers are not found, they will be searched on the parent context.
	 *
	 * @param command the command to be executed.
	 * @return the found handler, or {@code null} if not found.
	 */
	static AHandler findHandler(ContextImpl context, ACommand command) {
		// The map is built on first use and kept until clearHandlerCache resets it.
		if (context.handlerMap == null) {
			context.handlerMap = buildHandlerMap(context);
		}
		AHandler handler = context.handlerMap.get(command);
		if (handler != null) {
			return handler;
		}
		AContext parent = context.getParentContext();
		// Falls back along the parent chain, so the nearest context with a handler for the command
		// wins.
		return parent != null ? parent.findHandler(command) : null;
	}

	/** Builds handler map from commands to handlers.
	 */
	static Map<ACommand, AHandler> buildHandlerMap(ContextImpl context) {
		// With no handler list yet, a shared immutable empty map is returned; it is only read.
		if (context.handlers == null) {
			return Collections.emptyMap();
		}
		// Commands are keyed by identity, not equals. When several handlers list the same command,
		// the last one in list order wins.
		Map<ACommand, AHandler> result = new IdentityHashMap<>();
		for (AHandler handler : context.handlers) {
			for (ACommand command : handler.getCommands()) {
				result.put(command, handler);
			}
		}
		return result;
	}

	/** Clears the handler map cache on the parent context.
	 */
	static void clearHandlerCache(InternalEObject parent) {
		if (parent instanceof ContextImpl parentContext) {
			parentContext.handlerMap = null;
		}
	}

	/** Implements the derived feature {@link AContext#getDefaultHandlers()}.
	 * The effective handlers are all the handlers from the ancestors.
	 */
	static EList<AHandler> collectHandlers(ContextImpl context) {
		// Root handlers come first and this context's handlers come last.
		EList<AHandler> result = new BasicEList.FastCompare<>();
		List<AContext> ancestors = getAncestors(context);
		for (int i = ancestors.size(); i-- > 0;) {
			AContext ancestor = ancestors.get(i);
			result.addAll(ancestor.getHandlers());
		}
		return result.isEmpty() ? ECollections.emptyEList() : ECollections.unmodifiableEList(result);
	}

	/** Implements the derived feature {@link AContext#getContextMenuItems()}.
	 * The effective menu items are all the menu items from the ancestors, sorted by category.
	 */
	static EList<AMenuItem> collectMenuItems(ContextImpl context) {
		EList<AMenuItem> result = new BasicEList.FastCompare<>();
		List<AContext> ancestors = getAncestors(context);
		for (int i = ancestors.size(); i-- > 0;) {
			AContext ancestor = ancestors.get(i);
			result.addAll(ancestor.getMenuItems());
		}
		if (result.isEmpty()) {
			// no menu items exist.
			return ECollections.emptyEList();
		}
		// ensure the order by category.
		CategoryOrder.sort(result);
		return ECollections.unmodifiableEList(result);
	}

	/** Implements the derived feature {@link AContext#getToolbarItems()}.
	 * The result holds the context menu items for which nothing is found on the context.
	 */
	public static EList<AMenuItem> collectUnhandledMenuItems(ContextImpl context) {
		// Items come from the sorted context menu items, so the result keeps that order.
		EList<AMenuItem> result = new BasicEList.FastCompare<>();
		EList<AMenuItem> menus = context.getContextMenuItems();
		for (AMenuItem item : menus) {
			AMenuItem found = item.findMenuItem(context);
			if (found == null) {
				result.add(item);
			}
		}
		return result.isEmpty() ? ECollections.emptyEList() : ECollections.unmodifiableEList(result);
	}

	/** Implements the derived feature {@link AContext#getDefaultKeyBindings()}.
	 * The effective key bindings are generated from all the key bindings appear from the ancestor to the descendant.
	 * When multiple key bindings use the same key sequence, the latter overrides the former.
	 */
	static EList<AKeyBinding> collectKeyBindings(ContextImpl context) {
		// LinkedHashMap keeps a key at its first position while put replaces the value. If the
		// root binds "Ctrl+S" to A and "Ctrl+O" to B, and a child binds "Ctrl+S" to C, the result
		// is [C, B].
		Map<String, AKeyBinding> bindings = new LinkedHashMap<>();
		List<AContext> ancestors = getAncestors(context);
		for (int i = ancestors.size(); i-- > 0;) {
			AContext ancestor = ancestors.get(i);
			for (AKeyBinding binding : ancestor.getKeyBindings()) {
				String key = binding.getKeySequence();
				bindings.put(key, binding);
			}
		}
		return bindings.isEmpty() ? ECollections.emptyEList() : ECollections.unmodifiableEList(
				new BasicEList.FastCompare<>(bindings.values()));
	}

	/** Returns the list of ancestor contexts.
	 * The list starts with the given context and ends with its root ancestor.
	 */
	static List<AContext> getAncestors(ContextImpl context) {
		List<AContext> ancestors = new ArrayList<>();
		// Caps the walk at 100000 entries so a circular parent chain cannot loop forever.
		int limit = 100000;
		for (AContext cursor = context; limit-- > 0 && cursor != null;) {
			ancestors.add(cursor);
			cursor = cursor.getParentContext();
		}
		return ancestors;
	}

	/** Returns whether the context's name is unique among all its siblings.
	 */
	public static boolean isNameUnique(AContext context) {
		AContext parent = context.getParentContext();
		String name = context.getName();
		// A context without a parent or a name counts as unique; names compare with equals.
		if (parent != null && name != null) {
			for (AContext sibling : parent.getChildContexts()) {
				if (sibling != context && name.equals(sibling.getName())) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * A comparator for the menu items that groups items by category.
	 * Categories are ordered by their lowest item order, then by their first appearance.
	 */
	static class CategoryOrder extends IdentityHashMap<ACategory, int[]> implements Comparator<AMenuItem> {
		private static final long serialVersionUID = 1L;

		/**
		 * Every category is recorded before sorting, because compare reads the counters without a
		 * null check.
		 */
		public static void sort(EList<? extends AMenuItem> list) {
			CategoryOrder order = new CategoryOrder();
			for (AMenuItem item : list) {
				order.recordCategory(item);
			}
			ECollections.sort(list, order);
		}

		@Override
		public int compare(AMenuItem item1, AMenuItem item2) {
			ACategory c1 = getCategory(item1);
			ACategory c2 = getCategory(item2);
			// Identity comparison, matching the IdentityHashMap keys.
			if (c1 == c2) {
				return item1.getOrder() - item2.getOrder();
			}
			// different category
			int[] i1 = get(c1);
			int[] i2 = get(c2);
			if (i1[0] != i2[0]) {
				return i1[0] - i2[0];
			}
			// preserve category appearance order
			return i1[1] - i2[1];
		}

		/**
		 * Stores {lowest item order, index of first appearance} per category, with null as a key
		 * like any other. Items (X,5), (Y,1), (X,0) give X {0,0} and Y {1,1}, so all X items sort
		 * before Y.
		 */
		void recordCategory(AMenuItem item) {
			ACategory category = getCategory(item);
			int order = item.getOrder();
			int[] counters = get(category);
			if (counters == null) {
				put(category, new int[]{order, size()});
				return;
			}
			if (counters[0] > order) {
				counters[0] = order;
			}
		}

		ACategory getCategory(AMenuItem item) {
			ACommand command = item.getCommand();
			return command != null ? command.getCategory() : null;
		}
	}

}
