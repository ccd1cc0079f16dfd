/*
 * Filter dialog for hierarchy groups, shared as a single instance; its group key comes from the
 * ui.hierarchy.group setting.
 */
package net.dalvavo.jomt.jview;

import app.ui.property.AppSettings;
import app.ui.property.Resources;

import java.awt.Frame;

public class HierarchyFilterDialog extends AliasFilterDialog {

    private static final long serialVersionUID = -640025307682465658L;

    protected static HierarchyFilterDialog instance2 = null;

    protected HierarchyFilterDialog(Frame parent) {
        super(parent);
    }

    @Override
    protected String getGroupsKey() {
        return AppSettings.instance.getValue("ui.hierarchy.group");
    }

    /**
     * The parent is used only when the instance is first created. Each call resets the panels and
     * sets the result to cancel, so a dialog closed without confirming reports cancel.
     */
    public static AliasFilterDialog getInstance(Frame parent) {
        if (instance2 == null) {
            instance2 = new HierarchyFilterDialog(parent);
        }
        instance2.resetPanels();
        instance2.result = CANCEL_RESULT;
        return instance2;
    }

    @Override
    protected void updateTitle() {
        setTitle(Resources.getBundle().getString("ui.dialog.hierarchy_filter_option.title"));
    }
}
