package net.dalvavo.jomt.jutil;

import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;

import javax.swing.SwingUtilities;

import app.ui.property.AppContext;

import net.dalvavo.jomt.jview.MindmapPropertiesDialog;
import net.dalvavo.notation.mindmap.MMDiagram;

/**
 * Shows the properties of a mind map in its dialog, over the active window.
 */
public class DiagramPropertyView {

    private static final DiagramPropertyView INSTANCE = new DiagramPropertyView();

    private MMDiagram diagram;

    protected DiagramPropertyView() {
    }

    public static DiagramPropertyView getInstance() {
        return INSTANCE;
    }

    /** The mind map the next show() is about. */
    public DiagramPropertyView setDiagram(MMDiagram diagram) {
        this.diagram = diagram;
        return this;
    }

    /** Shows the dialog and waits for it; OK (result 1) refreshes the mind maps. */
    public void show() {
        Window active = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        Frame frame = active instanceof Frame ? (Frame) active
                : (Frame) SwingUtilities.getAncestorOfClass(Frame.class, active);
        MindmapPropertiesDialog dialog = new MindmapPropertiesDialog(frame, diagram);
        dialog.setVisible(true);
        if (dialog.getResult() == MindmapPropertiesDialog.OK_OPTION) {
            AppContext.mindmapFunctions.refresh(false);
        }
    }
}
