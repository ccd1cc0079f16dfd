package net.dalvavo.jomt.jview;

import app.mindmap.ui.CoordinateMapper;
import app.ui.Camera;
import app.ui.InlineEditor;
import app.ui.ModelType;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.widget.DiagramPanel;

/**
 * The editor of a mind map (and the diagram editor the mind-map commands work through): it
 * refreshes, scrolls and selects what the commands changed, and converts between diagram and
 * canvas coordinates.
 */
public class DiagramRefresher extends DiagramEditor {

    /**
     * Refreshes the open editors that show the diagram, so that what the diagram holds now is on
     * screen before the caller reads the diagram's settings.
     */
    public static void refresh(Diagram diagram) {
        if (diagram == null) {
            return;
        }
        for (DiagramEditor editor : ViewManager.getInstance().getOpenEditors()) {
            if (editor.getDiagram() == diagram) {
                editor.refresh();
            }
        }
    }

    /** Redraws the view; with rebuild the view is first built again from the diagram. */
    public void refresh(boolean rebuild) {
        getView().updateView(rebuild);
        refresh();
    }

    /** Moves the view so the element is in its centre. */
    public void centerOn(DiagramElement element) {
        scrollToElement(element);
    }

    /** Moves the view so the element is in its centre. */
    public void scrollTo(DiagramElement element) {
        scrollToElement(element);
    }

    @Override
    public DiagramView getView() {
        return super.getView();
    }

    /** Converts diagram coordinates to those of the canvas, at the view's offset and zoom. */
    public CoordinateMapper getCoordinateMapper() {
        return new CoordinateMapper() {
            @Override
            public double toDeviceCoordX(double x) {
                Camera camera = getCamera();
                return (x - camera.getX()) * camera.getScale() + camera.getOffsetX();
            }

            @Override
            public double toDeviceCoordY(double y) {
                Camera camera = getCamera();
                return (y - camera.getY()) * camera.getScale() + camera.getOffsetY();
            }
        };
    }

    /** The models selected in the view, which keeps the editor's selection. */
    @Override
    public Object[] getSelectedModels() {
        return getView().getSelectedModels();
    }

    /** The same as {@link #getCoordinateMapper()}. */
    public CoordinateMapper getCoordinateConverter() {
        return getCoordinateMapper();
    }

    /** The same as {@link #getCoordinateMapper()}. */
    public CoordinateMapper getCoordinates() {
        return getCoordinateMapper();
    }

    /** The panel the diagram is drawn in, or null when the canvas is not a diagram panel. */
    public DiagramPanel getDiagramPanel() {
        Component component = getComponent();
        return component instanceof DiagramPanel ? (DiagramPanel) component : null;
    }

    /** The editor that edits text in place: this one. */
    public DiagramEditor getTextEditor() {
        return this;
    }

    /** The tool that holds the selection. */
    public SelectionTool getSelectionController() {
        return getDiagramController();
    }

    /** The editor as a component that may be editing text in place. */
    public ViewComponent getViewComponent() {
        return new ViewComponent() {
            @Override
            public Component getComponent() {
                return DiagramRefresher.this.getComponent();
            }

            @Override
            public void stopEditing() {
                DiagramRefresher.this.stopEditing();
            }
        };
    }

    public boolean selectElement(DiagramElement element) {
        return select(element);
    }

    /** Activates or deactivates the editor. */
    public void setActive(boolean active) {
        if (active) {
            activated();
        } else {
            deactivated();
        }
    }

    public void setEditable(boolean editable) {
        getView().setEditable(editable);
    }

    /**
     * Starts editing the selected element's text in place, or ends it (applying the text).
     */
    public void setEditing(boolean editing) {
        if (!editing) {
            stopEditing();
        }
        InlineEditor editor = getInlineEditor();
        if (editor != null) {
            editor.setVisible(editing);
        }
    }

    /** Selects the nodes that show the elements, in place of the current selection. */
    public void setSelectedElements(DiagramElement[] elements) {
        selectNodes(findNodesOf(Arrays.asList(elements)));
    }

    /** Selects the nodes, in place of the current selection. */
    public void setSelection(List<ModelType> nodes) {
        selectNodes(nodes);
    }

    /** The nodes that show the elements. */
    public List<ModelType> findPresentations(List<? extends DiagramElement> elements) {
        return findNodesOf(elements);
    }

    /** The same as {@link #findPresentations(List)}. */
    public List<ModelType> toModels(List<? extends DiagramElement> elements) {
        return findNodesOf(elements);
    }

    public DiagramElement[] toElementArray(Collection<? extends DiagramElement> elements) {
        return elements.toArray(new DiagramElement[elements.size()]);
    }

    /** The selection; setting its items selects them in this editor. */
    @Override
    public EditorSelection getSelection() {
        return new EditorSelection(new ArrayList<Object>(Arrays.asList(getSelectedModels())));
    }

    /**
     * The selection of the editor; {@link #setItems(List)} selects other nodes.
     */
    public class EditorSelection extends net.dalvavo.golf.widget.Selection {

        EditorSelection(List<?> items) {
            super(items);
        }

        public void setItems(List<ModelType> nodes) {
            selectNodes(nodes);
        }
    }
}
