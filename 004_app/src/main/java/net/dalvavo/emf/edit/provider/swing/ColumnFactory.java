package net.dalvavo.emf.edit.provider.swing;

import javax.swing.table.TableCellRenderer;

import org.eclipse.emf.common.notify.AdapterFactory;

import app.ColumnProvider;
import app.ui.property.TableColumnTypes;
import common.ValueSource;

/**
 * Describes a value column of a tree table: its header, its preferred width, and either the
 * renderer that shows the row object or where the shown value comes from. Made for a kind of
 * {@link TableColumnTypes}, it is the provider of the cells of a table column instead: for
 * ELEMENT, the cells show model elements by the labels the adapter factory's item providers give.
 */
public final class ColumnFactory implements ColumnProvider {

	private final String header;

	private final TableCellRenderer renderer;

	private final ValueSource valueSource;

	private int width = -1;

	private final ElementLabelProvider labelProvider;

	private ColumnFactory(String header, TableCellRenderer renderer, ValueSource valueSource) {
		this.header = header;
		this.renderer = renderer;
		this.valueSource = valueSource;
		this.labelProvider = null;
	}

	/**
	 * The provider of cells of the kind, labelled through the adapter factory.
	 */
	public ColumnFactory(AdapterFactory adapterFactory, TableColumnTypes type) {
		this.header = null;
		this.renderer = null;
		this.valueSource = null;
		switch (type) {
		case ELEMENT:
		default:
			this.labelProvider = new ElementLabelProvider(adapterFactory);
			break;
		}
	}

	/**
	 * The text of the cell that shows the value: the label of a model element; the text of any
	 * other value, empty for null.
	 */
	public String getText(Object value) {
		if (labelProvider != null) {
			return labelProvider.getText(value);
		}
		return value == null ? "" : String.valueOf(value);
	}

	@Override
	public void dispose() {
		if (labelProvider != null) {
			labelProvider.dispose();
		}
	}

	/**
	 * A column whose cells show the row object through the renderer.
	 */
	public static ColumnFactory create(String header, TableCellRenderer renderer) {
		return new ColumnFactory(header, renderer, null);
	}

	/**
	 * A column whose cells show the value the source reads from the row object.
	 */
	public static ColumnFactory withValue(String header, ValueSource valueSource) {
		return new ColumnFactory(header, null, valueSource);
	}

	/**
	 * The preferred width in pixels.
	 */
	public ColumnFactory width(int width) {
		this.width = width;
		return this;
	}

	String getHeader() {
		return header;
	}

	TableCellRenderer getRenderer() {
		return renderer;
	}

	int getWidth() {
		return width;
	}

	/**
	 * The value of the cell for the row object.
	 */
	Object valueOf(Object rowObject) {
		return valueSource != null ? valueSource.getValue(rowObject) : rowObject;
	}
}
