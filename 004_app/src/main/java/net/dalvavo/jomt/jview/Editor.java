package net.dalvavo.jomt.jview;

import app.ui.property.ComponentHolder2;
import app.ui.property.DockableView;
import app.ui.property.ViewPeer;

import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyVetoException;
import java.util.HashMap;
import java.util.Map;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JToolBar;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import org.eclipse.emf.ecore.EObject;

/**
 * An editor window of the desktop: a diagram or table editor with its frame, tool bar and actions.
 * The frame of an editor is the holder its panel is put in (or the internal frame around it);
 * the defaults below work on that frame and on the panel of the editor.
 */
public interface Editor extends DockableView {

    /** Shows or hides the frame of the editor. */
    default void setVisible(boolean visible) {
        Component holder = getHolder();
        if (holder != null) {
            holder.setVisible(visible);
        }
    }

    /** Shows or hides the panel of the editor inside its frame. */
    default void setEditorVisible(boolean visible) {
        Component component = getComponent();
        if (component != null) {
            component.setVisible(visible);
        }
    }

    /**
     * Maximizes the internal frame of the editor or gives it back its size, shown beside the other
     * editors' frames; a vetoed change is left.
     */
    default void setMaximized(boolean maximized) {
        Component component = getComponent();
        Component frame = component == null ? null
                : SwingUtilities.getAncestorOfClass(JInternalFrame.class, component);
        if (frame instanceof JInternalFrame && ((JInternalFrame) frame).isMaximum() != maximized) {
            try {
                ((JInternalFrame) frame).setMaximum(maximized);
            } catch (PropertyVetoException e) {
                // the frame refused the change and keeps its size
            }
        }
        if (frame != null && !maximized) {
            frame.setVisible(true);
        }
    }

    void setSelected(boolean selected);

    /**
     * The frame of the editor: the holder its panel is put in, else a holder of the internal frame
     * around it, else the panel itself; null while the editor has no panel.
     */
    default Component getEditorFrame() {
        Component component = getComponent();
        if (component == null) {
            return null;
        }
        Component holder = SwingUtilities.getAncestorOfClass(ComponentHolder2.class, component);
        if (holder == null) {
            holder = SwingUtilities.getAncestorOfClass(JInternalFrame.class, component);
            holder = holder == null ? null : new ComponentHolder2(holder);
        }
        return holder != null ? holder : component;
    }

    /** What holds the editor: its frame. */
    default Component getHolder() {
        return getEditorFrame();
    }

    Component getComponent();

    /** The container the frame of the editor is laid out in, or null. */
    default Container getContainer() {
        Component frame = getEditorFrame();
        frame = frame instanceof ComponentHolder2 ? ((ComponentHolder2) frame).getComponent() : frame;
        return frame == null ? null : frame.getParent();
    }

    Object getTarget();

    /** The panel of the editor as an editor component, when it is one. */
    default EditorComponent getEditorComponent() {
        Component component = getComponent();
        return component instanceof EditorComponent ? (EditorComponent) component : null;
    }

    JToolBar getToolBar();

    /** The actions of the editor by name: those bound to its panel. */
    default Map<String, Action> getActionMap() {
        Map<String, Action> actions = new HashMap<>();
        Component component = getComponent();
        if (component instanceof JComponent) {
            ActionMap map = ((JComponent) component).getActionMap();
            Object[] keys = map.allKeys();
            if (keys != null) {
                for (Object key : keys) {
                    actions.put(String.valueOf(key), map.get(key));
                }
            }
        }
        return actions;
    }

    boolean showsElement(EObject element);

    boolean containsElement(EObject element);

    void stopEditing();

    void refresh();

    /** Closes the popup menus that are open. */
    default void hidePopupMenus() {
        MenuSelectionManager.defaultManager().clearSelectedPath();
    }

    /** The editor stops being the active one: editing in place ends and its popup menus close. */
    default void deactivate() {
        stopEditing();
        hidePopupMenus();
    }

    void remove();

    /** The tooltip of the editor's tab: its title. */
    @Override
    default String getTooltip() {
        return getTitle();
    }

    /** Takes the Swing side and shows the editor with it. */
    @Override
    default void attachPeer(ViewPeer peer) {
        setPeer(peer);
    }

    /** What the editor shows: its panel. */
    @Override
    default Object getContent() {
        return getComponent();
    }

    /** The Swing panel of the editor; the same as getComponent. */
    default Component getEditor() {
        return getComponent();
    }

    /** Shows the changed target again, with the shape that presents it: the editor is refreshed. */
    default void updateWith(net.dalvavo.jmodel.DiagramTarget target, Object shape) {
        refresh();
    }
}
