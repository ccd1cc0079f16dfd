/*
 * Shows and edits one state-machine transition, with labels for its source and target and wrapping
 * text areas for event, guard and action. update fills the widgets from the Transition in element
 * while listeners are off. getModelParameters packs the three text fields into a single
 * ModelParameter aimed at model. updateEnabledState also disables the event and guard fields when
 * VertexUtil.isRestricted holds for the transition.
 */
package app.ui.property;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.dalvavo.golf.model.EditableText;
import net.dalvavo.jmodel.ModelParameter;
import net.dalvavo.jomt.jview.ErrorLogger;
import net.dalvavo.jomt.jview.FormLayout;
import common.WrapTextArea;

import org.eclipse.emf.common.util.EList;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.Trigger;
import org.eclipse.uml2.uml.Vertex;

public class TransitionPropertyPanel extends ClassifierPropertyPanel {

    private static final long serialVersionUID = 2346553279934482479L;

    protected JLabel sourceLabel = null;

    protected JLabel targetLabel = null;

    protected WrapTextArea eventField = null;

    protected WrapTextArea guardField = null;

    protected WrapTextArea actionField = null;

    public TransitionPropertyPanel() {
        super();
    }

    public TransitionPropertyPanel(Element element) {
        super(element);
    }

    @Override
    protected void initPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        JPanel labelPanel = new JPanel();
        FormLayout layout = new FormLayout();
        labelPanel.setLayout(layout);

        sourceLabel = new JLabel("");
        addLabeledItem(labelPanel, layout,
                "projectview.item.dataflow.source.label", sourceLabel);

        targetLabel = new JLabel("");
        addLabeledItem(labelPanel, layout,
                "projectview.item.dataflow.target.label", targetLabel);

        panel.add("North", labelPanel);

        JPanel center = createCenterPanel(panel, labelPanel, layout);

        panel.add("Center", center);

        this.add(panel);
    }

    /**
     * Stacks the event, guard and action sections in a one-column grid, which gives each section
     * an equal share of the height.
     */
    private JPanel createCenterPanel(JPanel panel, JPanel labelPanel,
            FormLayout layout) {
        JPanel center = new JPanel(new GridLayout(0, 1));
        center.add(createEventPanel());
        center.add(createGuardPanel());
        center.add(createActionPanel());
        return center;
    }

    /**
     * Creating the section assigns eventField, and the guard and action sections assign their
     * fields the same way. initPanel must have run before update or createModelParameter touch
     * these fields.
     */
    private Component createEventPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add("North", new JLabel(getResourceString(
                "projectview.item.event.label")));
        eventField = new WrapTextArea();
        eventField.setLineWrap(true);
        panel.add("Center", new JScrollPane(eventField));
        return panel;
    }

    private Component createGuardPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add("North", new JLabel(getResourceString(
                "projectview.item.guard.label")));
        guardField = new WrapTextArea();
        guardField.setLineWrap(true);
        panel.add("Center", new JScrollPane(guardField));
        return panel;
    }

    private Component createActionPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add("North", new JLabel(getResourceString(
                "projectview.item.action.label")));
        actionField = new WrapTextArea();
        actionField.setLineWrap(true);
        panel.add("Center", new JScrollPane(actionField));
        return panel;
    }

    @Override
    public List<ModelParameter> getModelParameters() {
        List<ModelParameter> parameters = new ArrayList<ModelParameter>();
        parameters.add(createModelParameter());
        return parameters;
    }

    /**
     * The event goes through putEventParameter; guard and action go through putTextParameter.
     */
    protected ModelParameter createModelParameter() {
        ModelParameter parameter = new ModelParameter(model,
                1, Transition.class);
        putEventParameter(parameter, ModelParameterIds.EVENT,
                eventField);
        putTextParameter(parameter, ModelParameterIds.GUARD,
                guardField);
        putTextParameter(parameter, ModelParameterIds.ACTION,
                actionField);
        return parameter;
    }

    @Override
    public String getTabName() {
        return getResourceString(
                "projectview.tab.base.label");
    }

    /**
     * Source and target come first, then event, guard and effect. Turning listeners off also
     * disables the shared BaseComboBox through ClassifierPropertyPanel until the last step.
     */
    @Override
    protected void update() {
        prepareUpdate();
        setListenersEnabled(false);

        final Transition transition = (Transition)element;
        updateSource(transition);
        updateTarget(transition);
        updateEvent(transition);
        updateGuard(transition);
        updateEffect(transition);
        setListenersEnabled(true);
    }

    /**
     * Only the first trigger's label is shown. With a null or empty trigger list the field is
     * cleared.
     */
    private void updateEvent(Transition transition) {
        EList<Trigger> triggers = transition.getTriggers();
        if (triggers != null && !triggers.isEmpty()) {
            setEditableText((EditableText) eventField, (Object) triggers.get(0).getLabel());
        } else {
            eventField.setText("");
        }
    }

    /**
     * Shows the string value of the guard's specification; without a guard the field is emptied.
     */
    protected void updateGuard(Transition transition) {
        if (transition.getGuard() != null) {
            setEditableText((EditableText) guardField, (Object) transition.getGuard().getSpecification()
                    .stringValue());
        } else {
            guardField.setText("");
        }
    }

    /**
     * The effect is shown as text from ElementNameFormatter.toText.
     */
    private void updateEffect(Transition transition) {
        if (transition.getEffect() != null) {
            setEditableText((EditableText) actionField, (Object) ElementNameFormatter.toText(transition.getEffect()));
        } else {
            actionField.setText("");
        }
    }

    /**
     * A missing target empties the label and reports correct_model.message through ErrorLogger;
     * updateSource does the same for a missing source.
     */
    protected void updateTarget(Transition transition) {
        if (transition.getTarget() != null) {
            targetLabel.setText(transition.getTarget().getLabel());
        } else {
            targetLabel.setText("");
            ErrorLogger.report("app", "correct_model.message");
        }
    }

    protected void updateSource(Transition transition) {
        if (transition.getSource() != null) {
            sourceLabel.setText(transition.getSource().getLabel());
        } else {
            sourceLabel.setText("");
            ErrorLogger.report("app", "correct_model.message");
        }
    }

    /**
     * Returns the vertex itself, which is already an Element; subclasses can override the mapping.
     */
    protected Element asElement(Vertex vertex) {
        return vertex;
    }

    public WrapTextArea getEventField() {
        return eventField;
    }

    public WrapTextArea getGuardField() {
        return guardField;
    }

    public WrapTextArea getActionField() {
        return actionField;
    }

    /**
     * Runs after the base decision, so it can only turn the event and guard fields off, never on;
     * the action field keeps the base state. Example: if the base left both fields enabled and
     * isRestricted is true, both become disabled.
     */
    @Override
    protected void updateEnabledState() {
        super.updateEnabledState();
        final Transition transition = (Transition)element;
        boolean isMultiSelected = VertexUtil
                .isRestricted(transition);
        eventField.setEnabled(eventField.isEnabled() && !isMultiSelected);
        guardField.setEnabled(guardField.isEnabled() && !isMultiSelected);
    }
}
