package net.dalvavo.project;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.dalvavo.dd.dg.Style;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * The shared styles of a project: the styles stored at the top of its resources, which diagram
 * elements refer to instead of holding a style of their own. Each is keyed by its fragment in its
 * resource, so the same style has the same key in a copy of the project.
 */
public class StylePreferences {

	private final ResourceSet resourceSet;

	public StylePreferences(ResourceSet resourceSet) {
		this.resourceSet = resourceSet;
	}

	/**
	 * The shared styles by key, in resource order; empty for a project without a resource set.
	 */
	public List<Map.Entry<String, EObject>> getStyles() {
		List<Map.Entry<String, EObject>> styles = new ArrayList<>();
		if (resourceSet == null) {
			return styles;
		}
		for (Resource resource : new ArrayList<>(resourceSet.getResources())) {
			for (EObject root : resource.getContents()) {
				if (root instanceof Style) {
					styles.add(new AbstractMap.SimpleImmutableEntry<>(resource.getURIFragment(root), root));
				}
			}
		}
		return styles;
	}
}
