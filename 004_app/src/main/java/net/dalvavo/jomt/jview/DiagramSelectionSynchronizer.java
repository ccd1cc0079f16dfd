/*
 * Passes selections to uiView when they come from an Editor in the SearchResultView. A selection
 * containing a diagram hit is swapped for the model object behind the first hit that resolves. The
 * constructor registers this listener, and dispose removes it. Handling runs through
 * LayoutUtil.invokeLater, and only the newest waiting event is applied.
 */
package net.dalvavo.jomt.jview;

import app.ui.property.BehaviorResolver;
import app.ui.property.HitResult;
import app.ui.property.SelectionQuery;
import app.ui.property.UiView;

import com.google.common.base.MoreObjects;

import java.util.Iterator;
import java.util.Objects;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.widget.SearchResultView;
import net.dalvavo.golf.widget.SelectionEvent;
import net.dalvavo.jomt.jcontrol.SelectionListener;
import net.dalvavo.golf.widget.SelectionResult;
import net.dalvavo.golf.widget.SingleSelection;
import net.dalvavo.jmodel.FrameModel;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jomt.jutil.LayoutUtil;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.ActivityNode;
import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.Vertex;
import org.eclipse.uml2.uml.util.UMLSwitch;

/**
 * Forwards selections made in a Editor source to uiView, mapping diagram hits to the model
 * objects they show.
 */
public class DiagramSelectionSynchronizer implements SelectionListener {

    private UiView uiView;
    private SearchResultView selectionProvider;
    /**
     * Latest event not yet handled. A newer event overwrites it, and the first scheduled task to
     * run takes it and clears it.
     */
    private SelectionEvent pendingEvent;

    public DiagramSelectionSynchronizer(UiView uiView, SearchResultView selectionProvider) {
        this.uiView = Objects.requireNonNull(uiView, "uiView");
        this.selectionProvider = Objects.requireNonNull(selectionProvider, "selectionProvider");

        selectionProvider.addSelectionListener(this);
    }

    public void dispose() {
        selectionProvider.removeSelectionListener(this);
    }

    /**
     * Selection events from any source other than an Editor are ignored.
     */
    public void selectionChanged(SelectionEvent event) {
        Object selected = event.getSource();
        if (!(selected instanceof Editor)) {
            return;
        }

        pendingEvent = event;
        // Suppose three events arrive before the scheduled tasks run. The first task then applies
        // the third event and clears the field, and the other two tasks find null and return.
        LayoutUtil.invokeLater(() -> {
            SelectionEvent e = pendingEvent;
            pendingEvent = null;
            if (e == null) { return; }

            // Nothing is set while the view has no component.
            if (uiView.getComponent() == null) {
                return;
            }

            SelectionResult selection = e.getSelection();
            // The first HitResult that resolves to a non-null object replaces the whole selection
            // with a single selection. If none resolves, the original selection goes to the view
            // unchanged.
            for (Object object : SelectionQuery.elementsOf(selection)) {
                if (!(object instanceof HitResult)) {
                    continue;
                }
                Object result = resolveElement((HitResult) object);
                if (result != null) {
                    selection = new SingleSelection(result);
                    break;
                }
            }
            uiView.setSelection(selection);
        });
    }

    /**
     * Diagram elements other than a Diagram map to their first model element, or to themselves
     * when they list none. For a FrameModel, the semantic element is mapped by the switch below;
     * when there is none, its presentation is used. Any other model is returned unchanged.
     */
    private Object resolveElement(HitResult hitResult) {
        Object model = hitResult.getModel();
        if (model instanceof DiagramElement && !(model instanceof Diagram)) {
            Iterator i = ((DiagramElement) model).getModelElements().iterator();
            while (i.hasNext()) {
                EObject object = (EObject) i.next();
                return object;
            }
            return model;
        }
        if (model instanceof FrameModel) {
            FrameModel frameModel = (FrameModel) model;
            EObject object = frameModel.getSemanticElement();
            if (object != null) {
                // In the generated switch, a case that returns null falls through to the supertype
                // cases and then defaultCase. So a Vertex or ActivityNode whose presentation is
                // null resolves to the element itself.
                return new UMLSwitch<Object>() {
                    @Override
                    public Object caseVertex(Vertex object) {
                        return frameModel.getPresentation();
                    }

                    @Override
                    public Object caseActivityNode(ActivityNode object) {
                        Presentation p = frameModel.getPresentation();
                        if (p != null) {
                            if (p.getContainer() != null) {
                                return p.getContainer();
                            }
                        }
                        return p;
                    }

                    @Override
                    public Object caseBehavior(Behavior object) {
                        // Uses the resolved object for the behavior when there is one, and the
                        // behavior itself otherwise.
                        return MoreObjects.firstNonNull(BehaviorResolver.resolve(object), object);
                    }

                    @Override
                    public Object defaultCase(EObject object) {
                        return object;
                    }
                }.doSwitch(object);

            } else {
                return frameModel.getPresentation();
            }
        }

        return model;
    }
}
