package net.dalvavo.jomt.jview;

import javax.swing.JFrame;

import net.dalvavo.golf.widget.WidgetPalette;

/**
 * Gives access to the main frame, the palette and the active diagram editor view.
 */
public interface WindowContext {
    public AbstractEditorView getActiveDiagram();

    public DiagramEditor getEditorContext();

    /** The diagram editor the user works in; the same as getEditorContext. */
    public default DiagramEditor getCurrentEditor() {
        return getEditorContext();
    }

    public JFrame getMainFrame();

    public void setActiveDiagram(AbstractEditorView editor);

    public WidgetPalette getPalette();
}
