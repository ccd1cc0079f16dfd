package app;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Map;
import java.util.WeakHashMap;

import net.dalvavo.dd.di.Diagram;

/**
 * The state of the mode tool bars of diagram editors: which entry (a tool or a line style) is
 * selected for each diagram.
 */
public final class ModeToolbars {

    private static final Map<Diagram, ModeToolbar> TOOLBARS = new WeakHashMap<>();

    private ModeToolbars() {
    }

    /**
     * The tool bar state of the diagram, made on first use.
     */
    public static synchronized ModeToolbar forDiagram(Diagram diagram) {
        return TOOLBARS.computeIfAbsent(diagram, d -> new ModeToolbar());
    }

    /**
     * The tool bar state of one diagram. Selecting an entry tells the listeners with a
     * "selected" property change.
     */
    public static final class ModeToolbar {

        private final PropertyChangeSupport changes = new PropertyChangeSupport(this);

        private String selected;

        public String getSelected() {
            return selected;
        }

        public void select(String entry) {
            String old = selected;
            selected = entry;
            changes.firePropertyChange("selected", old, entry);
        }

        public void addPropertyChangeListener(PropertyChangeListener listener) {
            changes.addPropertyChangeListener(listener);
        }

        public void removePropertyChangeListener(PropertyChangeListener listener) {
            changes.removePropertyChangeListener(listener);
        }
    }
}
