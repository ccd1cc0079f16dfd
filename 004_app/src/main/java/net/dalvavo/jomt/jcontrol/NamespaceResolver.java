/*
 * Resolves UI selections and slash-free name paths to UML namespaces. getNamespace scans a
 * selection for its first namespace item. resolveNamespace starts at the root of the session's
 * root model and walks the name segments of the second path entry. It reuses existing children and
 * creates missing ones as it goes, so resolving a path can add elements to the model.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppRegistry;
import app.ui.property.InterfaceNames;

import net.dalvavo.golf.widget.SelectionContext;
import net.dalvavo.jomt.jutil.ElementFilter;
import net.dalvavo.jmodel.ProjectAccess;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Namespace;

public class NamespaceResolver {
	/**
	 * The first selected item that is a namespace, in selection order. Null for a null or empty
	 * selection, or when no selected item is a namespace.
	 */
	public static Namespace getNamespace(SelectionContext selection) {
		if (selection == null) {
			return null;
		}
		for (Object item : selection.getItems()) {
			if (item instanceof Namespace) {
				return (Namespace) item;
			}
		}
		return null;
	}

	/**
	 * Only paths[1] is read, so an array with fewer than two entries throws, and a null paths[1]
	 * returns the root itself. Each non-empty segment descends one level: an existing child with
	 * that name is reused; otherwise a classifier parent gets a classifier and any other parent
	 * gets a nested package. Null or empty segments are skipped.
	 */
	public static Namespace resolveNamespace(String[] paths) {
		Namespace namespace = ProjectAccess.getRoot(((ElementFilter) AppRegistry.current.getSession().transactions).getRootModel());
		if (paths[1] != null) {
			String[] names = InterfaceNames.split(paths[1]);
			for (int i = 0; i < names.length; i++) {
				if (names[i] != null && !names[i].equals("")) {
					Namespace model2 = ProjectAccess.findChild(namespace, names[i]);
					if (model2 == null) {
						if (namespace instanceof Classifier) {
							namespace = UmlElementFactory.findOrCreateClassifierInModel(namespace, names[i]);
						} else {
							namespace = NestedPackageFactory.createNamedPackageIn(namespace, names[i]);
						}
					} else {
						namespace = model2;
					}
				}
			}
		}
		return namespace;
	}
}
