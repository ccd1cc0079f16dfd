package app.ui.property;

/**
 * What table columns may support besides showing values.
 */
public final class ColumnSupport {

    private ColumnSupport() {
    }

    /**
     * A column whose cells can be edited: the value chosen for a row is handed to the column.
     */
    public interface Editable {

        /** Takes the value edited in the cell of the row object. */
        void setValue(CellContext context, Object object, Object value);
    }
}
