package app.ui.property;

import java.text.Format;
import java.util.Objects;
import java.util.function.Function;

import javax.swing.SortOrder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import app.ui.LabelProvider;

/**
 * The columns of the tables the item table builder makes.
 */
public final class TableColumns {

    private TableColumns() {
    }

    /** A column with the header whose cells show the row objects through the label provider. */
    public static LabelColumn column(String header, LabelProvider labelProvider) {
        LabelColumn column = new LabelColumn(labelProvider);
        column.header(header);
        return column;
    }

    /**
     * One column: its header, how it is sorted and how wide it starts, and the value, text,
     * renderer and editor of its cells. The setters return the column, so that they can be chained.
     */
    public abstract static class Column {

        private String header = "";

        private SortOrder sortOrder = SortOrder.UNSORTED;

        /** Lower priorities are sorted first; -1 for a column that takes no part in sorting. */
        private int sortPriority = -1;

        /** The width the column starts with; -1 for the table's choice. */
        private int preferredWidth = -1;

        private Format format;

        public Column header(String header) {
            this.header = header == null ? "" : header;
            return this;
        }

        public Column sortOrder(SortOrder sortOrder) {
            this.sortOrder = Objects.requireNonNull(sortOrder, "sortOrder");
            return this;
        }

        public Column sortPriority(int sortPriority) {
            this.sortPriority = sortPriority;
            return this;
        }

        public Column preferredWidth(int preferredWidth) {
            this.preferredWidth = preferredWidth;
            return this;
        }

        /** The format the text of the cells is put through; null shows the text as it is. */
        public Column format(Format format) {
            this.format = format;
            return this;
        }

        public String getHeader() {
            return header;
        }

        public SortOrder getSortOrder() {
            return sortOrder;
        }

        public int getSortPriority() {
            return sortPriority;
        }

        public int getPreferredWidth() {
            return preferredWidth;
        }

        public Format getFormat() {
            return format;
        }

        /** The value of the cell of the row object. */
        public abstract Object getValue(CellContext context, Object object);

        /** The text of the cell of the row object; the text of its value by default. */
        public String getText(CellContext context, Object object) {
            Object value = getValue(context, object);
            return value == null ? "" : value.toString();
        }

        /** The renderer of the cells of the column, made once per table. */
        public final TableCellRenderer rendererFor(CellContext context) {
            return createRenderer(context);
        }

        /** The editor of the cells of the column, or null when they are not edited. */
        public final TableCellEditor editorFor(CellContext context) {
            return createEditor(context);
        }

        protected TableCellRenderer createRenderer(CellContext context) {
            return new DefaultTableCellRenderer();
        }

        protected TableCellEditor createEditor(CellContext context) {
            return null;
        }
    }

    /**
     * A column that shows the row objects, or what a function maps them to, through a label
     * provider.
     */
    public static class LabelColumn extends Column {

        protected final LabelProvider labelProvider;

        protected Function<Object, Object> mapper = Function.identity();

        protected LabelColumn(LabelProvider labelProvider) {
            this.labelProvider = Objects.requireNonNull(labelProvider, "labelProvider");
        }

        /**
         * Shows, for row objects of the type, what the function gives; other row objects show
         * nothing.
         */
        public <T> LabelColumn map(Class<T> type, Function<? super T, ?> function) {
            Objects.requireNonNull(function, "function");
            this.mapper = object -> type.isInstance(object) ? function.apply(type.cast(object)) : null;
            return this;
        }

        @Override
        public Object getValue(CellContext context, Object object) {
            return mapper.apply(object);
        }

        @Override
        public String getText(CellContext context, Object object) {
            return labelProvider.getText(getValue(context, object));
        }

        @Override
        protected TableCellRenderer createRenderer(CellContext context) {
            LabelCellRenderer renderer = new LabelCellRenderer(labelProvider);
            renderer.setFormat(getFormat());
            return renderer;
        }
    }
}
