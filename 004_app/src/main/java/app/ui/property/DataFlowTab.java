/*
 * Property tab for an activity edge. It adds source and target labels to the inherited item list,
 * a name-and-guard block in the centre and a weight field at the bottom. update refreshes the
 * inherited items first, then rewrites both labels from the edge's ends.
 */
package app.ui.property;

import app.ComponentHolder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.dalvavo.jomt.jview.FormLayout;

import org.eclipse.uml2.uml.ActivityEdge;
import org.eclipse.uml2.uml.UMLPackage;

public class DataFlowTab extends StereotypePropertyPanel {
    private static final long serialVersionUID = -839861812672735308L;

    protected JLabel sourceLabel = null;
    protected JLabel targetLabel = null;

    @Override
    protected void initDetails() {
        // Starts empty, and its text stays blank until update has run for a target.
        sourceLabel = new JLabel("");
        addItem(itemPanel, itemLayout, "projectview.item.dataflow.source.label", sourceLabel);

        targetLabel = new JLabel("");
        addItem(itemPanel, itemLayout, "projectview.item.dataflow.target.label", targetLabel);
            
        add(BorderLayout.CENTER, createFlowPanel());
        add(BorderLayout.SOUTH, createWeightPanel());
    }

    public String getTabName() {
        return getString("projectview.tab.base.label");
    }

    @Override
    protected void update() {
        super.update();

        // The cast assumes the target is an ActivityEdge.
        ActivityEdge edge = (ActivityEdge) target;
        setSourceLabel(edge);
        setTargetLabel(edge);
    }

    protected void setTargetLabel(ActivityEdge edge) {
        // Display names come from DependencyUtil2, the same helper the generalization table uses
        // for its cells.
        targetLabel.setText(DependencyUtil2.getDisplayName(edge.getTarget()));
    }

    protected void setSourceLabel(ActivityEdge edge) {
        sourceLabel.setText(DependencyUtil2.getDisplayName(edge.getSource()));
    }

    protected JPanel createFlowPanel() {
        // One column with one row per panel added, so name and guard get equal height.
        JPanel panel = new JPanel(new GridLayout(0, 1));
        panel.add(createNamePanel());
        panel.add(createGuardPanel());
        return panel;
    }

    private Component createNamePanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(BorderLayout.NORTH, new JLabel(getString("projectview.item.name.label")));
        // The name, guard and weight editors come from getFeatureHolder, one holder per feature;
        // this tab only places each holder's component.
        ComponentHolder name = getFeatureHolder(UMLPackage.Literals.NAMED_ELEMENT__NAME);   
        panel.add(BorderLayout.CENTER, name.getComponent());
        return panel;
    }

    private Component createGuardPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(BorderLayout.NORTH, new JLabel(getString("projectview.item.guard.label")));
        ComponentHolder guard = getFeatureHolder(ArgumentFeatureHolder.GUARD);   
        panel.add(BorderLayout.CENTER, guard.getComponent());
        return panel;
    }

    protected Component createWeightPanel() {
        // The weight row uses a FormLayout through addItem, like the inherited item list, rather
        // than the grid above.
        FormLayout layout = new FormLayout();
        JPanel panel = new JPanel();
        panel.setLayout(layout);
        ComponentHolder weight = getFeatureHolder(ArgumentFeatureHolder.WEIGHT);
        addItem(panel, layout, "projectview.item.weight.label", weight.getComponent());
        return panel;
    }
}
