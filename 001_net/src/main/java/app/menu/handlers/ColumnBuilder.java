package app.menu.handlers;

import java.util.function.Function;

import javax.swing.SortOrder;

import app.ColumnProvider;

/**
 * Describes one column of a table: its header, the provider of its cells, and optionally how it
 * sorts, where it stands, how wide it is, and a mapping applied to the row object before the
 * provider sees it. The table builder reads the description.
 */
public class ColumnBuilder {
    private final String header;
    private final ColumnProvider provider;
    private SortOrder sortOrder = SortOrder.UNSORTED;
    private int columnIndex = -1;
    private int width = -1;
    private Class<?> mappedType;
    private Function<Object, ?> mapping;

    private ColumnBuilder(String header, ColumnProvider provider) {
        this.header = header;
        this.provider = provider;
    }

    public static ColumnBuilder column(String header, ColumnProvider provider) {
        return new ColumnBuilder(header, provider);
    }

    public ColumnBuilder sortOrder(SortOrder order) {
        this.sortOrder = order;
        return this;
    }

    /**
     * The model index of the column, whatever the order in which columns are added.
     */
    public ColumnBuilder columnIndex(int index) {
        this.columnIndex = index;
        return this;
    }

    /**
     * The preferred width in pixels.
     */
    public ColumnBuilder width(int pixels) {
        this.width = pixels;
        return this;
    }

    /**
     * Row objects of the given type are replaced by the function's result before the provider
     * reads them; other objects are passed on unchanged.
     */
    public <T> ColumnBuilder mapped(Class<T> type, Function<? super T, ?> function) {
        this.mappedType = type;
        this.mapping = object -> function.apply(type.cast(object));
        return this;
    }

    public String getHeader() {
        return header;
    }

    public ColumnProvider getProvider() {
        return provider;
    }

    public SortOrder getSortOrder() {
        return sortOrder;
    }

    /**
     * @return the model index, or -1 when none was given
     */
    public int getColumnIndex() {
        return columnIndex;
    }

    /**
     * @return the preferred width, or -1 when none was given
     */
    public int getWidth() {
        return width;
    }

    /**
     * The object the provider reads for a row object.
     */
    public Object map(Object rowObject) {
        if (mapping != null && mappedType.isInstance(rowObject)) {
            return mapping.apply(rowObject);
        }
        return rowObject;
    }
}
