/*
 * Builds a form tab for a message with an editable name field and read-only source and target
 * labels. initPanel creates the three widgets once, and update refills them from the current
 * target message. The source and target text comes from the property that MessageListUtil finds
 * for each end. When there is no such property, it comes from the owner of the end on the
 * message's first presentation. The name field is bound to the message-name id of the model
 * parameter this tab supplies.
 */
package app.ui.property;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.dalvavo.jmodel.FramePresentation;
import net.dalvavo.jmodel.ModelParameter;
import net.dalvavo.jmodel.InteractionUsePresentation;
import net.dalvavo.jmodel.NoteAnchorHelper;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.SequenceMessageEndPresentation;
import net.dalvavo.jmodel.SequenceMessagePresentation;
import net.dalvavo.jomt.jview.ModelTextField;
import net.dalvavo.jomt.jview.FormLayout;

import org.eclipse.uml2.uml.Message;
import org.eclipse.uml2.uml.MessageKind;
import org.eclipse.uml2.uml.Property;

/**
 * Base tab for a {@link Message}.
 * 
 */
public class MessageLabelView extends ClassifierPropertyPanel {

    private static final long serialVersionUID = 4396476656622638787L;

    private ModelTextField nameField = null;

    private JLabel sourceLabel = null;

    private JLabel targetLabel = null;

    /**
     * Placeholder for an end with no value: the source of a found message, the target of a lost
     * message, or an owner that is neither a frame nor an interaction use.
     */
    private static final String NO_VALUE = "-";

    protected void initPanel() {
        // Listener handling is switched off while the widgets are created and laid out, and
        // switched back on only after the panel is added.
        setListenersEnabled(false);

        JPanel panel = new JPanel(new BorderLayout());

        JPanel itemsPanel = new JPanel();
        FormLayout layout = new FormLayout();
        itemsPanel.setLayout(layout);

        // name field
        nameField = new ModelTextField(10);

        addItem(itemsPanel, layout,
                "projectview.item.name.label", nameField); //$NON-NLS-1$

        // source
        sourceLabel = new JLabel(""); //$NON-NLS-1$
        addItem(itemsPanel, layout,
                "projectview.item.message_source.label", sourceLabel); //$NON-NLS-1$

        // target
        targetLabel = new JLabel(""); //$NON-NLS-1$
        addItem(itemsPanel, layout,
                "projectview.item.message_target.label", targetLabel);

        panel.add(BorderLayout.NORTH, itemsPanel);

        add(panel);
        setListenersEnabled(true);
    }

    public void update() {
        // Listeners are disabled for the whole refresh, so text set here is not handled as user
        // input.
        beginUpdate();

        setListenersEnabled(false);

        refreshNameField();

        sourceLabel.setText(getSourceLabelText());
        targetLabel.setText(getTargetLabelText());

        setListenersEnabled(true);
    }

    private String getSourceLabelText() {
        Message message = (Message) getTarget();
        // A found message has no sending end, so the placeholder is returned without any lookup.
        if (message.getMessageKind() == MessageKind.FOUND_LITERAL) {
            return NO_VALUE;
        }
        Property source = MessageListUtil.getSourceProperty(message);
        // The diagram is consulted only when there is no source property and the message has at
        // least one presentation. The first presentation is cast to SequenceMessagePresentation,
        // so it must be of that type.
        if (source == null && !NoteAnchorHelper.getPresentations(message).isEmpty()) {
            SequenceMessagePresentation presentation = (SequenceMessagePresentation) NoteAnchorHelper.getPresentations(message).get(0);
            // With no source end on that presentation, control falls through to getNameText with a
            // null source.
            if (presentation.getSourceEnd() != null) {
                return describePresentation(((presentation
                        .getSourceEnd()).getOwnerPresentation()));
            }

        }
        return DependencyUtil2.getNameText(source);
    }

    /**
     * Names the diagram element that a message end is attached to: a frame by its type text, an
     * interaction use by its model's name, and anything else by the placeholder.
     */
    private String describePresentation(Presentation presentation) {
        if (presentation instanceof FramePresentation) {
            return DependencyUtil2.getTypeText(presentation);
        }
        if (presentation instanceof InteractionUsePresentation) {
            return DependencyUtil2.getNameText(presentation.getModel());
        }
        return NO_VALUE;
    }

    private String getTargetLabelText() {
        Message message = (Message) getTarget();
        // Mirrors the source logic: a lost message has no receiving end, so its target shows the
        // placeholder.
        if (message.getMessageKind() == MessageKind.LOST_LITERAL) {
            return NO_VALUE;
        }
        Property target = MessageListUtil.getTargetProperty(message);
        if (target == null && !NoteAnchorHelper.getPresentations(message).isEmpty()) {
            SequenceMessagePresentation presentation = (SequenceMessagePresentation) NoteAnchorHelper.getPresentations(message).get(0);
            if (presentation.getTargetEnd() != null) {
                return describePresentation(((presentation
                        .getTargetEnd()).getOwnerPresentation()));
            }
        }
        return DependencyUtil2.getNameText(target);
    }

    /**
     * Each call returns a new list holding one newly created parameter.
     */
    public List<ModelParameter> getModelParameters() {
        List<ModelParameter> results = new ArrayList<ModelParameter>();
        results.add(createModelParameter());
        return results;
    }

    public ModelParameter createModelParameter() {
        // The parameter is for the target element as a Message, and the name field is bound under
        // the message-name id.
        ModelParameter param = new ModelParameter(element, 1, Message.class);
        bindParameter(param, ModelParameterIds.MESSAGE_NAME, nameField);
        return param;
    }

    public String getTabName() {
        return getResourceString("projectview.tab.base.label"); //$NON-NLS-1$
    }

    /**
     * Copies the message's name text into the field and makes the field editable again; update
     * calls it on every refresh.
     */
    public void refreshNameField() {
        Message message = (Message) getTarget();
        setFieldValue(nameField, DependencyUtil2.getNameText(message));
        nameField.setEditable(true);
    }
}
