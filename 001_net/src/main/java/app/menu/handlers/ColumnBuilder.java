package app.menu.handlers;

import java.util.function.Function;

import javax.swing.SortOrder;

import app.ColumnProvider;

import org.eclipse.emf.ecore.EStructuralFeature;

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
    private EStructuralFeature feature;
    private String propertyName;
    private int sortPriority = -1;
    private boolean editable;
    private boolean wrapped;
    private app.ui.LabelProvider labelProvider;

    private ColumnBuilder(String header, ColumnProvider provider) {
        this.header = header;
        this.provider = provider;
    }

    public static ColumnBuilder column(String header, ColumnProvider provider) {
        return new ColumnBuilder(header, provider);
    }

    /** A column with the header alone: its cells show the (mapped) row objects. */
    public static ColumnBuilder of(String header) {
        return new ColumnBuilder(header, null);
    }

    /** A column whose cells come from the provider. */
    public static ColumnBuilder of(String header, ColumnProvider provider) {
        return new ColumnBuilder(header, provider);
    }

    /** A column whose cells show the feature of the (mapped) row objects. */
    public static ColumnBuilder of(String header, EStructuralFeature feature) {
        ColumnBuilder column = new ColumnBuilder(header, null);
        column.feature = feature;
        return column;
    }

    /** A column whose cells show the named property of the (mapped) row objects. */
    public static ColumnBuilder ofProperty(String header, String propertyName) {
        ColumnBuilder column = new ColumnBuilder(header, null);
        column.propertyName = propertyName;
        return column;
    }

    /**
     * Where the column stands among the sort keys of the table: 0 sorts first; -1 (the default)
     * does not sort by this column.
     */
    public ColumnBuilder sortPriority(int priority) {
        this.sortPriority = priority;
        return this;
    }

    /** Whether the text of the cells wraps onto several lines. */
    public ColumnBuilder wrapped(boolean wrapped) {
        this.wrapped = wrapped;
        return this;
    }

    /** Whether the cells can be edited. */
    public ColumnBuilder editable(boolean editable) {
        this.editable = editable;
        return this;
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

    /** The feature the cells show, or null. */
    public EStructuralFeature getFeature() {
        return feature;
    }

    /** The property the cells show, or null. */
    public String getPropertyName() {
        return propertyName;
    }

    /** @return the sort priority, or -1 when the column does not sort */
    public int getSortPriority() {
        return sortPriority;
    }

    public boolean isEditable() {
        return editable;
    }

    /** Whether the text of the cells wraps onto several lines. */
    public boolean isWrapped() {
        return wrapped;
    }

    /** A column whose cells show the feature of the (mapped) row objects; the same as of. */
    public static ColumnBuilder column(String header, EStructuralFeature feature) {
        return of(header, feature);
    }

    /** A column whose cells show the text the label provider gives for the (mapped) row objects. */
    public static ColumnBuilder of(String header, app.ui.LabelProvider labelProvider) {
        ColumnBuilder column = new ColumnBuilder(header, null);
        column.labelProvider = labelProvider;
        return column;
    }

    /** The label provider the cells' text comes from, or null. */
    public app.ui.LabelProvider getLabelProvider() {
        return labelProvider;
    }
}
