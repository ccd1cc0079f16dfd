package common;

import javax.swing.Icon;
import javax.swing.UIManager;

import app.ColumnProvider;
import app.menu.handlers.StatusTableSupport;

import org.eclipse.core.runtime.IStatus;

/**
 * The severities of statuses as a table shows them.
 */
public final class Severities {

    private Severities() {
    }

    /** A column that shows a severity (an {@link IStatus} severity number) by name and icon. */
    public static class SeverityLabelProvider implements ColumnProvider {

        public String getText(Object severity) {
            return severity instanceof Integer ? StatusTableSupport.toSeverityLabel((Integer) severity) : "";
        }

        public Icon getIcon(Object severity) {
            if (!(severity instanceof Integer)) {
                return null;
            }
            int value = (Integer) severity;
            if ((value & IStatus.ERROR) != 0) {
                return UIManager.getIcon("OptionPane.errorIcon");
            }
            if ((value & IStatus.WARNING) != 0) {
                return UIManager.getIcon("OptionPane.warningIcon");
            }
            return UIManager.getIcon("OptionPane.informationIcon");
        }

        /** The column holds nothing to release. */
        @Override
        public void dispose() {
            // severities are plain numbers; nothing is held
        }
    }
}
