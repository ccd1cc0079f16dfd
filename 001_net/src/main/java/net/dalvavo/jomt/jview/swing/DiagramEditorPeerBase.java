package net.dalvavo.jomt.jview.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyVetoException;

import javax.swing.AbstractButton;
import javax.swing.JInternalFrame;
import javax.swing.WindowConstants;

import app.menu.handlers.ViewComponentHolder;
import net.dalvavo.golf.widget.ContainerWidget;
import net.dalvavo.golf.widget.ToolBarWidget;
import net.dalvavo.golf.widget.Widget;
import net.dalvavo.jomt.jview.DiagramEditorPeer;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.EditorPeer;
import net.dalvavo.jomt.jview.EditorTab;
import support.InternalFrameWidget;

/**
 * The base of a diagram editor's Swing peer: it owns the internal frame the editor is shown in and
 * answers the mode tool bar requests of the mode controller through the peer's tool bar.
 */
public abstract class DiagramEditorPeerBase implements DiagramEditorPeer, FocusListener {

    /** The view this peer shows. */
    protected EditorTab diagramView;

    /** The internal frame of the editor, created by createFrameWidget. */
    protected JInternalFrame internalFrame;

    /** The top component of the editor; the internal frame once initFrame has run. */
    protected Component frame;

    /** Shows the view; the view gets this peer as the builder of its popup menus. */
    public void setDiagramView(DiagramView diagramView) {
        this.diagramView = diagramView;
        if (diagramView != null && this instanceof EditorPeer) {
            diagramView.setEditorPeer((EditorPeer) this);
        }
    }

    /**
     * Creates the internal frame of the editor inside the parent (a desktop) and returns its
     * widget. An inactive editor's frame is created but not selected.
     */
    protected Widget createFrameWidget(ContainerWidget parentWidget, boolean isActive) {
        JInternalFrame newFrame = new JInternalFrame("", true, true, true, true);
        Component parent = ((ViewComponentHolder) (Object) parentWidget).getComponent();
        if (parent instanceof Container) {
            ((Container) parent).add(newFrame);
        }
        if (isActive) {
            try {
                newFrame.setSelected(true);
            } catch (PropertyVetoException e) {
                // The desktop refused the selection; the frame stays unselected.
            }
        }
        return new InternalFrameWidget(newFrame);
    }

    /**
     * Prepares the internal frame: closing is left to the editor's close handling.
     */
    protected void initFrame() {
        frame = internalFrame;
        internalFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        internalFrame.setFocusable(true);
    }

    /** The mode tool bar of the editor. */
    public abstract ToolBarWidget getToolBar();

    public abstract boolean isModeSelected(String id);

    public abstract void updateModeSelection(String currentCommandName);

    public abstract void setTemplateSelection(int index);

    @Override
    public boolean isLocked(String key) {
        return isModeSelected(key);
    }

    @Override
    public void setActiveMode(String modeName) {
        updateModeSelection(modeName);
    }

    @Override
    public void setActiveIndex(int index) {
        setTemplateSelection(index);
    }

    @Override
    public void setModeEnabled(String modeName, boolean enabled) {
        ToolBarWidget toolBar = getToolBar();
        Component component = toolBar != null ? toolBar.getComponent() : null;
        if (!(component instanceof Container)) {
            return;
        }
        for (Component c : ((Container) component).getComponents()) {
            if (c instanceof AbstractButton && modeName.equals(((AbstractButton) c).getActionCommand())) {
                c.setEnabled(enabled);
            }
        }
    }

    /**
     * A component of the editor that gets the focus makes the editor's frame the selected one.
     */
    @Override
    public void focusGained(FocusEvent e) {
        if (internalFrame != null && !internalFrame.isSelected()) {
            try {
                internalFrame.setSelected(true);
            } catch (PropertyVetoException ex) {
                // The desktop keeps the other frame selected.
            }
        }
    }

    @Override
    public void focusLost(FocusEvent e) {
        // Losing the focus leaves the frame selected until another frame is.
    }
}
