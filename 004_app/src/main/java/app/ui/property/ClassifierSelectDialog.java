/*
 * Finds classifiers by name among the dialog's selector elements, then returns a match directly or
 * shows the dialog so the user can choose one. selectClassifier stores the search name, which
 * matchesName reads while candidateClassifiers filters. nameOf builds the compared name in either
 * qualified or simple form. A dialog closed with a non-zero status is reported as
 * CancellationException.
 */
package app.ui.property;

import com.google.common.collect.Iterables;

import java.awt.Frame;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.CancellationException;

import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.uml2.common.util.UML2Util;
import org.eclipse.uml2.uml.Classifier;

public class ClassifierSelectDialog extends EditorDialogBase2 {
	
	/**
	 * Serial version UID.
	 */
	private static final long serialVersion = 508016779394171487L;

	/**
	 * Read by matchesName; selectClassifier must set it before candidateClassifiers runs.
	 */
	protected String searchName;
	
	/**
	 * When true, names are compared in qualified form with the first "Root::" removed; it stays
	 * false unless the four-argument constructor sets it.
	 */
	protected boolean qualifiedNames;
	
	/**
	 * Constructor. 
	 * @param parent
	 * @param editingDomain
	 * @param object
	 * @param feature
	 */
	public ClassifierSelectDialog(Frame parent, EditingDomain editingDomain,
            Object object, Object feature) {
		super(parent, editingDomain, object, feature);
	}
	
	public ClassifierSelectDialog(Frame parent, Object object, Object feature) {
		super(parent, null, object, feature);
	}
	
	public ClassifierSelectDialog(Frame parent, Object object, Object feature, boolean qualifiedNames) {
		super(parent, null, object, feature);
		this.qualifiedNames = qualifiedNames;
	}
	
	/**
	 * No match returns null, and one match or autoSelect returns the first match. Several matches
	 * show the dialog with the first one preselected: status 0 returns the chosen Classifier, or
	 * null if something else was chosen, and any other status throws.
	 */
	public Classifier selectClassifier(String name, boolean autoSelect) throws CancellationException {
		this.searchName = name;
		Iterator<Classifier> iterator = candidateClassifiers().iterator();
		if (! iterator.hasNext()) {
			return null;
		}
		Classifier foundClassifier = iterator.next();
		if (autoSelect || ! iterator.hasNext()) {
			return foundClassifier;
		}
		selector.setSelection(foundClassifier);
		setTitle(TypeSelectionMessages.TypeSelectionDialog_selectType);
		setVisible(true);
		if (getReturnStatus() == 0) {
			Object selected = getCellEditorValue();
			if (selected instanceof Classifier) {
				return (Classifier) selected;
			}
		} else {
			throw new CancellationException();
		}
		return null;
	}
	
	protected Iterable<Classifier> candidateClassifiers() {
		// Only an ElementList selector yields candidates; any other kind gives an empty list, so
		// selectClassifier returns null.
		if (selector instanceof ElementList) {
			return (Iterable) IterableUtil
					.toList(Iterables.filter(
							selector.getElements(),
							this::matchesName));
		} else {
			return Collections.emptyList();
		}
	}
	
	protected boolean matchesName(Object element) {
		if (element instanceof Classifier && UML2Util.safeEquals(searchName, nameOf((Classifier) element))) {
			return true;
		} else {
			return false;
		}
	}
	
	private String nameOf(Classifier element) {
		if (qualifiedNames) {
			if (InterfaceChecker.isInterface(element)) {
				// For an interface, namespace qualified name "Root::pkg" and display name "I" give
				// "pkg::I".
				return element.getNamespace()
						.getQualifiedName().replaceFirst("Root::", "") + "::" + NameFormatter.displayName(element);
			} else {
				// Qualified name "Root::pkg::C" becomes "pkg::C"; replaceFirst drops the first
				// occurrence wherever it appears.
				return element.getQualifiedName().replaceFirst("Root::", "");
			}
		} else {
			if (InterfaceChecker.isInterface(element)) {
				return NameFormatter.displayName(element);
			} else {
				return element.getName();
			}
		}
	}
}
