package net.dalvavo.emf.edit.provider.swing;

import javax.swing.table.TableCellRenderer;

import common.ValueSource;

/**
 * Describes a value column of a tree table: its header, its preferred width, and either the
 * renderer that shows the row object or where the shown value comes from.
 */
public final class ColumnFactory {

	private final String header;

	private final TableCellRenderer renderer;

	private final ValueSource valueSource;

	private int width = -1;

	private ColumnFactory(String header, TableCellRenderer renderer, ValueSource valueSource) {
		this.header = header;
		this.renderer = renderer;
		this.valueSource = valueSource;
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
