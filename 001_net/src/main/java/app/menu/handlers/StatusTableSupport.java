package app.menu.handlers;

import javax.swing.Icon;

import app.ColumnProvider;

import org.eclipse.core.runtime.IStatus;

/**
 * A column of a table of statuses: what it shows of each status. Also names the severities of
 * statuses.
 */
public abstract class StatusTableSupport implements ColumnProvider {

    /** The text of the status in this column. */
    protected abstract String textOf(IStatus status);

    /** The icon of the status in this column; none by default. */
    protected Icon iconOf(IStatus status) {
        return null;
    }

    /** The text of the cell of a row: the row's status, or its text for anything else. */
    public String getText(Object row) {
        return row instanceof IStatus ? textOf((IStatus) row) : String.valueOf(row);
    }

    public Icon getIcon(Object row) {
        return row instanceof IStatus ? iconOf((IStatus) row) : null;
    }

    /** The name of the severity: "Error", "Warning", "Info", "Cancel" or "OK". */
    public static String toSeverityLabel(int severity) {
        if ((severity & IStatus.ERROR) != 0) {
            return "Error";
        }
        if ((severity & IStatus.WARNING) != 0) {
            return "Warning";
        }
        if ((severity & IStatus.INFO) != 0) {
            return "Info";
        }
        if ((severity & IStatus.CANCEL) != 0) {
            return "Cancel";
        }
        return "OK";
    }

    /** The column holds nothing to release. */
    @Override
    public void dispose() {
        // statuses are plain values; nothing is held
    }
}
