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

    // ----------------------------------------------------------------- a diagram opened in an editor

    private net.dalvavo.dd.di.Diagram diagram;
    private app.menu.handlers.ViewTransform camera;
    private boolean gridVisible;
    private boolean centerPointEnabled;
    private net.dalvavo.jomt.jview.DiagramEditor editor;

    /** The model of the diagram opened with the view transform (camera). */
    public DiagramModel(net.dalvavo.dd.di.Diagram diagram, app.menu.handlers.ViewTransform camera) {
        this();
        this.diagram = diagram;
        this.camera = camera;
    }

    /** The diagram shown; null for a model of settings only. */
    public net.dalvavo.dd.di.Diagram getDiagram() {
        return diagram;
    }

    /** The name of the diagram; empty without one. */
    public String getName() {
        return diagram == null || diagram.getName() == null ? "" : diagram.getName();
    }

    /** How the diagram is zoomed and scrolled. */
    public app.menu.handlers.ViewTransform getCamera() {
        return camera;
    }

    public boolean isGridVisible() {
        return gridVisible;
    }

    public void setGridVisible(boolean gridVisible) {
        this.gridVisible = gridVisible;
    }

    /** Whether the centre points of the presentations are shown while they are moved. */
    public boolean isCenterPointEnabled() {
        return centerPointEnabled;
    }

    public void setCenterPointEnabled(boolean centerPointEnabled) {
        this.centerPointEnabled = centerPointEnabled;
    }

    /** The editor the diagram is open in; null when it is closed. */
    public net.dalvavo.jomt.jview.DiagramEditor getEditor() {
        return editor;
    }

    public void setEditor(net.dalvavo.jomt.jview.DiagramEditor editor) {
        this.editor = editor;
    }

    /** The presentations placed on the diagram at its top level; none without a diagram. */
    public org.eclipse.emf.common.util.EList<net.dalvavo.dd.di.DiagramElement> getPresentations() {
        return diagram == null ? org.eclipse.emf.common.util.ECollections.<net.dalvavo.dd.di.DiagramElement>emptyEList()
                : diagram.getOwnedElements();
    }

    /** The items drawn for the diagram in its editor, in drawing order; none while it is closed. */
    public java.util.List<?> getItems() {
        if (editor == null || editor.getCanvas() == null) {
            return new java.util.ArrayList<app.menu.handlers.DiagramItem>();
        }
        return editor.getCanvas().getItems();
    }
}
