/*
 * Shows the constraints of a connector end through the inherited constraint editor, or, when the
 * end's connector has no featuring classifiers or the target is null, a centred "no type" message
 * in place of that editor. Readiness is checked on every update, and when it no longer matches the
 * layout currently built, the panel is emptied and rebuilt. setRoleIndex picks which role-specific
 * tab title getTabName returns.
 */
package app.ui.property;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.ConnectorEnd;

/**
 * The panel shows constraint of ConnectorEnd
 */
public class ConnectorConstraintPanel extends ConstraintPanel {

    private static final long serialVersionUID = -2758640732645901878L;

    // to show no type information
    private JLabel noTypeLabel;
    /**
     * Stays -1 until setRoleIndex is called: 0 and 1 select a role-specific tab title, and any
     * other value selects the generic one.
     */
    private int roleIndex = -1;

    @Override
    protected void initPanel() {
        if (isTargetReady(target)) {
            super.initPanel();
        } else {
            // disable listening changing of project
            setModelListening(false);

            // Message layout: one label at the top of its own panel instead of the table, text
            // area and buttons.
            JPanel messagePanel = new JPanel(new BorderLayout());

            // message shown when the connector has no type
            noTypeLabel = new JLabel();
            noTypeLabel.setText(getMessage("projectview.item.connector_no_type.label"));
            noTypeLabel.setHorizontalAlignment(JLabel.CENTER);

            messagePanel.add(BorderLayout.NORTH, noTypeLabel);

            add(messagePanel);

            // The message layout builds no text area, name combo or buttons, so these fields stay
            // null while it is shown.
            constraintTextArea = null;
            nameComboBox = null;
            buttonPanel = null;

            // listen changing of project
            setModelListening(true);
        }
    }

    // a connector end is ready once its connector has featuring classifiers
    private boolean isTargetReady(EObject target) {
        if (target instanceof ConnectorEnd) {
            // Precondition: a ConnectorEnd's owner must be a Connector, or the cast throws
            // ClassCastException.
            Connector conn = (Connector) ((ConnectorEnd) target).getOwner();
            // An empty list counts as not ready.
            return !conn.getFeaturingClassifiers().isEmpty();
        } else {
            // Any other target counts as ready exactly when it is non-null.
            return target != null;
        }
    }

    @Override
    public void update() {
        if (needsPanelRebuild()) {
            // The panel is emptied, and the field belonging to the layout being left is nulled so
            // that needsPanelRebuild detects the next switch.
            removeAll();
            if (isTargetReady(target)) {
                noTypeLabel = null;
            } else {
                table = null;
            }
            // Clearing the flag lets the following update or ensureInitialized call set up the new
            // layout.
            setInitialized(false);
        }

        if (isTargetReady(target)) {
            super.update();
        } else {
            // Only initializes, because the message layout has no table to refill.
            super.ensureInitialized();
        }
    }

    private boolean needsPanelRebuild() {
        // The label field is null outside the message layout and the table field is null outside
        // the table layout. Example: an end whose connector loses its last featuring classifier
        // becomes not ready while the label is still null, so the panel is rebuilt.
        if (!isTargetReady(target) && noTypeLabel == null) {
            return true;
        } else if (isTargetReady(target) && table == null) {
            return true;
        }
        return false;
    }

    public void setRoleIndex(int index) {
        roleIndex = index;
    }

    @Override
    public String getTabName() {
        // Index 0 maps to the role B title and index 1 to the role A title.
        if (roleIndex == 0) {
            return getMessage("projectview.tab.role_b_constraint.label");
        } else if (roleIndex == 1) {
            return getMessage("projectview.tab.role_a_constraint.label");
        }
        return getMessage("projectview.tab.role_constraint.label");
    }
}
