/*
 * Makes Ctrl+PageUp/PageDown and Ctrl+Tab/Ctrl+Shift+Tab switch tabs of a JTabbedPane while focus
 * is in a table, tree, tabbed pane or internal frame. The constructor hands the pane to the
 * inherited bindAll. Each bindContainer call for a matching component maps the key strokes to the
 * action names navigatePrevious and navigateNext. NavigateAction then forwards those names to the
 * tabbed pane's own actions of the same name.
 */
package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Binds tab navigation keys to the components of a {@link JTabbedPane}.
 */
public class ContainerKeyBinder extends ContainerBinder {
    private JTabbedPane tabbedPane;

    public ContainerKeyBinder(JTabbedPane tabbedPane) {
        this.tabbedPane = tabbedPane;
        bindAll(tabbedPane);
    }

    /**
     * Adds navigation keys into the InputMap for the specified
     * {@link Container}.
     * @param container   The {@link Container} which to bind.
     */
    @Override
    protected void bindContainer(Container container) {
        super.bindContainer(container);
        if (container instanceof JTable || container instanceof JTree
                || container instanceof JTabbedPane
                || container instanceof JInternalFrame) {
            bindNavigationKeys((JComponent)container);
        }
    }

    /**
     * Binds navigation keys for the specified {@link JComponent},
     * <ul>
     * <li>Ctrl+PAGE_UP</li>
     * <li>Ctrl+Shift+TAB</li>
     * <li>Ctrl+PAGE_DOWN</li>
     * <li>Ctrl+TAB</li>
     * </ul>
     */
    protected void bindNavigationKeys(JComponent component) {
        bindKey(component, "control pressed PAGE_UP", "navigatePrevious");
        bindKey(component, "control shift TAB", "navigatePrevious");
        bindKey(component, "control pressed PAGE_DOWN", "navigateNext");
        bindKey(component, "control TAB", "navigateNext");
    }

    /**
     * Removes the key from a table's focus traversal sets and maps it in the input map. It also
     * registers a forwarding action unless the component is a tabbed pane, whose Swing action map
     * already holds navigatePrevious and navigateNext.
     */
    protected void bindKey(JComponent component, String keyString, String actionName) {
        KeyStroke keyStroke = toKeyStroke(keyString);
        if (component instanceof JTable) {
            // tables use the key stroke for focus traversal, so remove it there
            for (int i = 0; i <= 3; i++) {
                // Indices 0 to 3 are the forward, backward, up-cycle and down-cycle traversal
                // sets; the returned set cannot be changed, so a copy without the key is set back.
                Set focusKeys = component.getFocusTraversalKeys(i);
                if (focusKeys == null || !focusKeys.contains(keyStroke)) {
                    continue;
                }
                Set newKeys = new HashSet(focusKeys);
                newKeys.remove(keyStroke);
                component.setFocusTraversalKeys(i, newKeys);
            }
        }
        // Trees react only while they have focus; other components react when focus is anywhere
        // inside them.
        component.getInputMap((component instanceof JTree)
                ? JComponent.WHEN_FOCUSED
                        : JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                .put(keyStroke, actionName);
        if (!(component instanceof JTabbedPane)) {
            component.getActionMap().put(actionName,
                new NavigateAction(actionName));
        }
    }

    protected KeyStroke toKeyStroke(String keyString) {
        // on Mac the meta key replaces control, except for control+TAB chords
        if (Platform.isMac() && !isTabChord(keyString)) {
            // Example: "control pressed PAGE_UP" becomes "meta pressed PAGE_UP", while "control
            // TAB" and "control shift TAB" keep control.
            keyString = keyString.replaceFirst("control", "meta");
        }
        return KeyStroke.getKeyStroke(keyString);
    }
    
    private boolean isTabChord(String keyString) {
        // Splits on single spaces and checks whole tokens, so "control" and "TAB" must both appear
        // as separate words.
        List modifiers = Arrays.asList(keyString.split(" "));
        return (modifiers.contains("control") && modifiers.contains("TAB"));
    }
    
    /**
     * Forwards the navigation action to the enclosing tabbed pane.
     */
    private final class NavigateAction extends AbstractAction {
        private static final long serialVersionUID = 1L;

        public NavigateAction(String name) {
            super(name);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            JComponent pane = findTabbedPane(e);
            if (pane == null) {
                return;
            }
            // The action is looked up by this action's own name. The event source is switched to
            // the pane so the pane's action works on that pane.
            Action action = pane.getActionMap().get(getValue(Action.NAME));
            if (action == null) {
                return;
            }
            e.setSource(pane);
            action.actionPerformed(e);
        }

        private JTabbedPane findTabbedPane(ActionEvent e) {
            Object source = e.getSource();
            if (source instanceof Component) {
                Container c = SwingUtilities.getAncestorOfClass(
                            JTabbedPane.class, (Component)source);
                if (c instanceof JTabbedPane) {
                    return (JTabbedPane)c;
                }
            }
            // Falls back to the pane given to the constructor when the source is not a component
            // or has no tabbed pane above it.
            return tabbedPane;
        }
    }
}
