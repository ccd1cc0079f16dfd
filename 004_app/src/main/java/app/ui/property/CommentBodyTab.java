/*
 * Shows a comment's body in a wide multi-line text editor under the note label, and titles the tab
 * with the shared base-tab label.
 */
package app.ui.property;

import app.ComponentHolder;

import org.eclipse.uml2.uml.UMLPackage;

public class CommentBodyTab extends StereotypePropertyPanel {
    private static final long serialVersionUID = -2312605543934888811L;

    @Override
    protected void initDetails() {

        ComponentHolder se = createTextAreaEditor(UMLPackage.Literals.COMMENT__BODY, 30);
        addWideRow(formPanel, formConstraints, getResourceString("projectview.item.note.label"), se.getComponent());
    }

    /**
     * {@inheritDoc}
     */
    public String getTabName() {
        return getResourceString("projectview.tab.base.label");
    }
}
