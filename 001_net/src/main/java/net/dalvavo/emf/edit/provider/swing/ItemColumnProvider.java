package net.dalvavo.emf.edit.provider.swing;

import java.util.function.Function;

import javax.swing.table.DefaultTableCellRenderer;

import app.ColumnProvider;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.provider.IItemLabelProvider;

/**
 * The cells of a table column: the text of each row's object, made by a label function or, without
 * one, its name (the value of its "name" attribute), or for an object with no name the label its
 * item provider from an adapter factory gives. It draws the cells, which hold the objects.
 */
final class ItemColumnProvider extends DefaultTableCellRenderer implements ColumnProvider {

	private static final long serialVersionUID = 1L;

	private AdapterFactory adapterFactory;

	private final Function<Object, String> labels;

	ItemColumnProvider(AdapterFactory adapterFactory, Function<Object, String> labels) {
		this.adapterFactory = adapterFactory;
		this.labels = labels;
	}

	/**
	 * The text of the cell of the object; empty for null.
	 */
	String getText(Object object) {
		if (object == null) {
			return "";
		}
		if (labels != null) {
			String text = labels.apply(object);
			return text == null ? "" : text;
		}
		EStructuralFeature feature = object instanceof EObject ? ((EObject) object).eClass().getEStructuralFeature("name") : null;
		Object name = feature == null ? null : ((EObject) object).eGet(feature);
		if (name != null) {
			return name.toString();
		}
		IItemLabelProvider provider = adapterFactory == null ? null
				: (IItemLabelProvider) adapterFactory.adapt(object, IItemLabelProvider.class);
		return provider != null ? provider.getText(object) : String.valueOf(object);
	}

	@Override
	protected void setValue(Object value) {
		super.setValue(getText(value));
	}

	/**
	 * Lets go of the adapter factory, which stays with whoever made it.
	 */
	@Override
	public void dispose() {
		adapterFactory = null;
	}
}
