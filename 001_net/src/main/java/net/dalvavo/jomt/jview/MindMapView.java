package net.dalvavo.jomt.jview;

import app.ui.property.AppContext;

import java.awt.KeyboardFocusManager;
import java.io.File;

import javax.swing.JFileChooser;

import net.dalvavo.notation.mindmap.MMDiagram;

/**
 * Chooses a file for a mind map, e.g. an image to put on it. The dialog is titled with the name
 * of the mind map until another title is set.
 */
public class MindMapView implements DialogTarget {

    private final MMDiagram diagram;

    private final JFileChooser chooser;

    public MindMapView(MMDiagram diagram) {
        this.diagram = diagram;
        this.chooser = FileChooserFactory.createFileChooser(AppContext.getCurrentDirectory());
        chooser.setDialogTitle(String.valueOf(diagram.getName()));
    }

    public MMDiagram getDiagram() {
        return diagram;
    }

    @Override
    public void setTitle(String title) {
        chooser.setDialogTitle(title);
    }

    @Override
    public File getSelectedFile() {
        if (chooser.showOpenDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow())
                != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        return chooser.getSelectedFile();
    }
}
