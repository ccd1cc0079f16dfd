/*
 * Mirrors an editor view's selection onto selectable diagram elements. Each event is resolved into
 * a set of elements and compared with the set cached at the last change, and only the difference
 * is toggled before the diagram view is updated. Resolution handles single selections only. It
 * goes through an adapter on the selected object or, for a plain model object, through the first
 * direct child of the diagram view whose diagram element shows it.
 */
package net.dalvavo.jomt.jview;

import app.ui.AdaptableNotifier;
import net.dalvavo.jomt.jview.DiagramView;
import app.ui.ModelType;
import app.ui.ObjectFinder;
import net.dalvavo.jomt.jutil.SelectionUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.golf.widget.SelectionEvent;
import net.dalvavo.jomt.jcontrol.SelectionListener;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.emf.ecore.EObject;

public class DiagramSelectionListener implements SelectionListener {
    private app.ui.NodeWidget diagramView;
    private Collection<SelectableElement> selectedElements = Collections.emptySet();

    public DiagramSelectionListener(app.ui.NodeWidget diagramView) {
        this.diagramView = diagramView;
    }

    public void selectionChanged(SelectionEvent e) {
        if (!(e.getSource() instanceof AbstractEditorView)) {
            return; // only selections coming from an editor view are handled
        }

        // Example: cached {A, B} and new {B, C} deselect A, select C, leave B as it is, and cache
        // {B, C}.
        Collection<SelectableElement> newSelectedElements = resolveSelection(e.getSelection());
        boolean changed = false;
        // Remove old selection(s) that are outdated
        for (SelectableElement oldSelectedElement : selectedElements) {
            if (!newSelectedElements.contains(oldSelectedElement)) {
                oldSelectedElement.setSelected(false);
                changed = true;
            }
        }

        // Add a new selection(s)
        for (SelectableElement newSelectedElement : newSelectedElements) {
            if (!selectedElements.contains(newSelectedElement)) {
                newSelectedElement.setSelected(true);
                changed = true;
            }
        }

        // When nothing differs, the cache and the view are left untouched.
        if (changed) {
            // Cached to be compared with in the subsequent selection events
            this.selectedElements = newSelectedElements;
            diagramView.update(null, null);
        }
    }

    private Collection<SelectableElement> resolveSelection(Selection selection) {
        // Empty and multi-element selections resolve to nothing, which deselects everything
        // cached.
        if (SelectionUtil.size(selection) != 1) {
            return Collections.emptyList();
        }

        Object selectedObject = SelectionUtil.getFirstElement(selection);
        if (selectedObject instanceof AdaptableNotifier) {
            SelectableElement selectableElement = Adapters.adapt((AdaptableNotifier) selectedObject, SelectableElement.class);
            if (selectableElement != null) {
                // One adapted element may stand for several, so its related elements become the
                // new set.
                return selectableElement.getRelatedElements();
            }
        } else if (selectedObject instanceof EObject) {
            // Only direct children of the diagram view are searched, and the first child that
            // shows the object wins.
            for (ModelType descendentMt : (List<ModelType>) (List) diagramView.getChildren()) {
                if (descendentMt.getModel() instanceof DiagramElement) {
                    DiagramElement diagramElement = (DiagramElement) descendentMt.getModel();
                    if (diagramElement.getModelElements().contains(selectedObject)) {
                        // This ModelType shows the selected object, so use its selectable element
                        AdaptableNotifier descendantAdapter = (AdaptableNotifier) ObjectFinder.findAdapter(descendentMt, AdaptableNotifier.class);
                        SelectableElement selectableElement = Adapters.adapt(descendantAdapter, SelectableElement.class);
                        if (selectableElement != null) {
                            return Arrays.asList(selectableElement);
                        }
                    }
                }
            }
        }
        return Collections.emptyList();
    }
}
