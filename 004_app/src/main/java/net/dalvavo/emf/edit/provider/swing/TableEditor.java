package net.dalvavo.emf.edit.provider.swing;

import java.util.List;
import java.util.function.Function;

import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Gives a table the rows it lists and edits the features its cells show: the rows are what the
 * feature filter picks from the table's input, and an edited value is set on the row's object
 * in the editing domain of the context.
 */
public interface TableEditor {

	/** The context the changes are made in. */
	void setContext(EditorContext context);

	/** What picks the rows from the table's input, such as the values of one feature. */
	void setFeatureFilter(Function<Object, List<Object>> filter);

	/** True when the value of the feature of the row object can be edited in its cell. */
	boolean canEdit(Object object, EStructuralFeature feature);

	/** Sets the value of the feature of the row object, as a command of the editing domain. */
	void setValue(Object object, EStructuralFeature feature, Object value);
}
