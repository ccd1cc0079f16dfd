/*
 * Builds the dialog for choosing a mind map's style template from one shared instance; the
 * constructor is protected so subclasses can exist. The built-in and user templates are merged
 * into one list, the current template is picked with a fallback, and a JFrame owner is found from
 * the main window.
 */
package net.dalvavo.jomt.jutil;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import net.dalvavo.golf.widget.MainWindow;
import net.dalvavo.jmodel.MindmapStyleTemplate;
import net.dalvavo.jomt.jview.MindmapStyleTemplateDialog;
import net.dalvavo.notation.mindmap.MMDiagram;

/**
 * Makes the dialog that chooses the style template of a mind map.
 */
public class StyleTemplateDialogFactory {

    private static final StyleTemplateDialogFactory INSTANCE = new StyleTemplateDialogFactory();

    protected StyleTemplateDialogFactory() {
    }

    public static StyleTemplateDialogFactory getInstance() {
        return INSTANCE;
    }

    /**
     * A dialog listing the built-in templates, then the user's, with the template applied now
     * selected (the first one when none is).
     */
    public MindmapStyleTemplateDialog createDialog(MainWindow parent, List<MindmapStyleTemplate> systemTemplates,
            List<MindmapStyleTemplate> userTemplates, MMDiagram diagram) {
        // Copying the built-in list keeps addAll from changing the caller's list; neither list may
        // be null.
        List<MindmapStyleTemplate> templates = new ArrayList<MindmapStyleTemplate>(systemTemplates);
        templates.addAll(userTemplates);
        MindmapStyleTemplate selected = null;
        // The first match wins, so a built-in template marked current beats a user one.
        for (MindmapStyleTemplate template : templates) {
            if (template.isCurrent()) {
                selected = template;
                break;
            }
        }
        if (selected == null) {
            // With both lists empty, the dialog preselects the default template, which is not in
            // its list.
            selected = templates.isEmpty() ? MindmapStyleTemplate.getDefault() : templates.get(0);
        }
        return new MindmapStyleTemplateDialog(ownerFrame(parent), templates, selected, diagram);
    }

    /**
     * Uses the window's component when it is a JFrame, else its nearest JFrame ancestor; a null
     * parent or component gives a null owner.
     */
    private static JFrame ownerFrame(MainWindow parent) {
        Component component = parent == null ? null : parent.getComponent();
        if (component instanceof JFrame) {
            return (JFrame) component;
        }
        return component == null ? null : (JFrame) SwingUtilities.getAncestorOfClass(JFrame.class, component);
    }
}
