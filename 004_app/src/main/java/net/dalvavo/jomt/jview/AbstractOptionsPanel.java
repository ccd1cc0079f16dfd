package net.dalvavo.jomt.jview;

import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

/**
 * A form editing a group of settings, one entry per item key.
 */
public abstract class AbstractOptionsPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    public abstract void setItemKeys(List<String> itemKeys);

    /** Builds one entry per item key. */
    public abstract void buildForm();

    /** Shows the stored settings in the entries. */
    public abstract void loadValues();

    /** The values the user changed, by key. */
    public abstract Map<String, Object> getChangedValues();

    /** Drops the edits: the form is built again. */
    public abstract void reset();

    /**
     * Builds the form and shows the stored settings in it.
     */
    public void refresh() {
        buildForm();
        loadValues();
    }

    /**
     * Drops the edits, showing the stored settings again.
     */
    public void restoreDefaults() {
        reset();
    }
}
