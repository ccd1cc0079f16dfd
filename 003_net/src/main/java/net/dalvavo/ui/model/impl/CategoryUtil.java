package net.dalvavo.ui.model.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.dalvavo.ui.model.ACategory;
import net.dalvavo.ui.model.ApplicationFactory;

/**
 * The implementation methods for {@link CategoryImpl}, the category counterpart of
 * {@link ContextUtil}.
 */
public class CategoryUtil {

	/**
	 * Refuses a name holding the path separator.
	 */
	static void checkName(String name) {
		if (name != null && name.indexOf(ACategory.PATH_SEPARATOR) >= 0) {
			throw new IllegalArgumentException("A name must not contain separator: " + name);
		}
	}

	/**
	 * Returns the names from the root down, joined by '.'; an unnamed root adds nothing.
	 */
	static String getPath(ACategory category) {
		List<ACategory> ancestors = getAncestors(category);
		StringBuilder sb = new StringBuilder();
		for (int i = ancestors.size(); i-- > 0;) {
			if (sb.length() > 0) {
				sb.append(ACategory.PATH_SEPARATOR);
			}
			sb.append(Objects.toString(ancestors.get(i).getName(), ""));
		}
		return sb.toString();
	}

	/**
	 * Returns the first direct subcategory with the given name, or null.
	 */
	static ACategory getChildByName(ACategory parent, String name) {
		if (name != null) {
			for (ACategory child : parent.getSubCategories()) {
				if (name.equals(child.getName())) {
					return child;
				}
			}
		}
		return null;
	}

	/**
	 * Resolves a '.'-separated path relative to the parent. An empty path is the parent itself.
	 * Missing segments are created when create is true; otherwise the result is null.
	 */
	static ACategory resolveChild(ACategory parent, String path, boolean create) {
		ACategory result = parent;
		int start = 0;
		int stop = path.length();
		while (result != null && start < stop) {
			int k = path.indexOf(ACategory.PATH_SEPARATOR, start);
			int end = k < 0 ? stop : k;
			String name = path.substring(start, end);
			ACategory child = result.findSubCategory(name);
			if (child == null && create) {
				child = ApplicationFactory.eINSTANCE.createCategory();
				child.setName(name);
				child.setParentCategory(result);
			}
			result = child;
			if (k < 0) {
				break;
			}
			start = k + 1;
		}
		return result;
	}

	/**
	 * The list starts with the given category and ends with its root.
	 */
	static List<ACategory> getAncestors(ACategory category) {
		List<ACategory> ancestors = new ArrayList<>();
		int limit = 100000;
		for (ACategory cursor = category; limit-- > 0 && cursor != null; cursor = cursor.getParentCategory()) {
			ancestors.add(cursor);
		}
		return ancestors;
	}

	/**
	 * Returns whether the category's name is unique among its sibling categories.
	 */
	public static boolean isNameUnique(ACategory category) {
		ACategory parent = category.getParentCategory();
		String name = category.getName();
		if (parent != null && name != null) {
			for (ACategory sibling : parent.getSubCategories()) {
				if (sibling != category && name.equals(sibling.getName())) {
					return false;
				}
			}
		}
		return true;
	}

}
