package net.dalvavo.jmodel;

import java.util.LinkedHashMap;
import java.util.Map;

import app.ui.property.ConfigReader;

import net.dalvavo.golf.widget.DiagramWidget;
import net.dalvavo.jomt.jview.ViewManager;

/**
 * A diagram as the application's views handle it; the opener shows it in the view manager when
 * the diagram is activated.
 */
public class DiagramModel {

    /** Shows the diagram in the view manager; set by whoever makes the diagram model. */
    public Opener opener;

    /** The texts and settings of the diagram views; null when the model was made without them. */
    private ConfigReader resources;

    /** What the model was loaded with, by diagram name. */
    private final Map<String, Object> entries = new LinkedHashMap<String, Object>();

    public DiagramModel() {
    }

    public DiagramModel(ConfigReader resources) {
        this.resources = resources;
    }

    /**
     * Replaces what the model holds with the given entries (diagrams or their widgets by name).
     */
    public void load(Map<?, ?> data) {
        entries.clear();
        if (data != null) {
            for (Map.Entry<?, ?> entry : data.entrySet()) {
                entries.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        }
    }

    /**
     * The widget loaded under the diagram name, or null when none was.
     */
    public DiagramWidget findWidget(String name) {
        Object entry = entries.get(name);
        return entry instanceof DiagramWidget ? (DiagramWidget) entry : null;
    }

    /**
     * Shows a diagram in the view manager.
     */
    public interface Opener {
        void open(ViewManager views);
    }
}
