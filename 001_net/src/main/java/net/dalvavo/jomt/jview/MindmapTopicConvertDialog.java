/*
 * Supplies the mind-map-topic variant of the convert dialog: it picks the translated dialog title
 * and button captions, and creates a MindmapTopicConvertTarget over the same elements, diagram and
 * diagramKey given to the constructor.
 */
package net.dalvavo.jomt.jview;

import java.util.Set;

import javax.swing.JFrame;

import net.dalvavo.dd.di.Diagram;

/**
 * ConvertViewDialog for elements refer to MMTopicShape.
 */
public class MindmapTopicConvertDialog extends AbstractConvertDialog {

    private static final long serialVersionUID = -3140549450992626625L;

    public MindmapTopicConvertDialog(JFrame parent, Set elements, Diagram diagram, String diagramKey) {
        super(parent, elements, diagram, diagramKey);
    }

    protected String getElementButtonText() {
        // The caption depends on the conversion direction reported by isElementToTopic, choosing
        // between the element-to-topic and element-to-model labels.
        if (isElementToTopic()) {
            return translate("ui.uml_dnd_convert_dialog.button.element_to_topic.label");
        } else {
            return translate("ui.uml_dnd_convert_dialog.button.element_to_model.label");
        }
    }

    protected String getTopicButtonText() {
        // Mirrors getElementButtonText: the same direction flag selects the caption for the
        // reverse direction.
        if (isElementToTopic()) {
            return translate("ui.uml_dnd_convert_dialog.button.topic_to_element.label");
        } else {
            return translate("ui.uml_dnd_convert_dialog.button.model_to_element.label");
        }
    }

    protected void initConvertTarget() {
        convertTarget = new MindmapTopicConvertTarget(elements, diagram, diagramKey);
    }

    protected String getDialogTitle() {
        return translate("ui.mindmap_topic_uml_convert_dialog.title");
    }

    protected String getCopyHyperlinkButtonText() {
        return translate("ui.uml_dnd_convert_dialog.button.copy_hyperlink_to_element.label");
    }

}
