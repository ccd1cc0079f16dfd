/*
 * Adapts diagram elements to two kinds of object: an editor factory and a presentation adapter.
 * getAdapter accepts only DiagramElement instances and picks an EMF switch by the requested type.
 * It returns what that switch yields for the element's EClass, cast to the requested type.
 * EditorFactorySwitch maps UML diagram types to new editor objects. PresentationAdapterSwitch maps
 * diagrams, association paths and association classes to new adapters, resolves labels through the
 * presentation they label, and lets a bare DiagramElement borrow an adapter from its model
 * elements.
 */
package app.menu.handlers;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.AssociationClassPresentation;
import net.dalvavo.jmodel.AssociationPathPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jmodel.UMLClassDiagram;
import net.dalvavo.jmodel.UMLCommunicationDiagram;
import net.dalvavo.jmodel.UMLCompositeStructureDiagram;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UMLObjectDiagram;
import net.dalvavo.jmodel.UMLPackageDiagram;
import net.dalvavo.jmodel.UMLSequenceDiagram;
import net.dalvavo.jmodel.UMLStateChartDiagram;
import net.dalvavo.jmodel.UMLUseCaseDiagram;
import net.dalvavo.ui.provider.IDiagramEditorFactory;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.Switch;

/**
 * Adapter factory providing editor factories and presentation adapters
 * for {@link DiagramElement}s.
 */
public class DiagramEditorAdapterFactory implements IAdapterFactory {

    @Override
    public <T> T getAdapter(final Object adaptableObject, final Class<T> adapterType) {
        // Anything that is not a DiagramElement, null included, gets null without a switch being
        // built.
        if (adaptableObject instanceof DiagramElement) {
            // A fresh switch is made on each call, so lookups share no switch state.
            final Switch switcher;
            if (adapterType == IDiagramEditorFactory.class) {
                switcher = new EditorFactorySwitch();
            } else if (adapterType == PresentationAdapter.class) {
                switcher = new PresentationAdapterSwitch();
            } else {
                // With assertions disabled this branch does not fail; it falls back to a generic
                // PresenterFactoryBase switch.
                assert false: "Unexpected adapterType: " + adapterType;
                switcher = new PresenterFactoryBase<Object>();
            }
            // The switch dispatches on the element's EClass to the matching case method; a null
            // result ends in the null return below.
            final Object adapter = switcher.doSwitch((EObject) adaptableObject);
            if (adapter != null) {
                // Class.cast hands back the requested type without an unchecked cast.
                return adapterType.cast(adapter);
            }
        }
        return null;
    }

    @Override
    public Class<?>[] getAdapterList() {
        // These are the two types getAdapter builds a dedicated switch for.
        return new Class<?>[] {
            IDiagramEditorFactory.class,
            PresentationAdapter.class
        };
    }

    /**
     * Presentation adapter switch.
     */
    protected static class PresentationAdapterSwitch extends PresenterFactoryBase<PresentationAdapter> {
        @Override
        public PresentationAdapter caseDiagramElement(final DiagramElement de) {
            // Model elements are tried in list order and the first one that adapts wins. An empty
            // list, or no adaptable element, gives null.
            for (final EObject provider : de.getModelElements()) {
                // Adapters.adapt returns the element itself when it already is a
                // PresentationAdapter; otherwise it asks the element's adapter mechanisms.
                final PresentationAdapter presentationAdapter = Adapters.adapt(provider, PresentationAdapter.class);
                if (presentationAdapter != null) {
                    return presentationAdapter;
                }
            }
            return null;
        }
        @Override
        public PresentationAdapter caseLabelPresentation(final LabelPresentation object) {
            // A label has no adapter of its own. It reuses the adapter of the presentation it
            // labels, found by running this same switch on that target.
            final Presentation target = object.getTargetPresentation();
            if (target != null) {
                return doSwitch(target);
            } else {
                return null;
            }
        }
        @Override
        public PresentationAdapter caseAssociationPathPresentation(final AssociationPathPresentation object) {
            // Each call returns a new adapter instance, as do the other cases below.
            return new AssociationPathPresentationAdapter();
        }
        @Override
        public PresentationAdapter caseAssociationClassPresentation(final AssociationClassPresentation object) {
            return new AssociationClassPresentationAdapter();
        }
        @Override
        public PresentationAdapter caseUMLClassDiagram(final UMLClassDiagram object) {
            return new ClassDiagramPresentationAdapter();
        }
        @Override
        public PresentationAdapter caseUMLUseCaseDiagram(final UMLUseCaseDiagram object) {
            return new UseCaseDiagramPresentationAdapter();
        }
        @Override
        public PresentationAdapter caseUMLStateChartDiagram(final UMLStateChartDiagram object) {
            return new StateChartDiagramPresentationAdapter();
        }
        @Override
        public PresentationAdapter caseUMLSequenceDiagram(final UMLSequenceDiagram object) {
            return new SequenceDiagramPresentationAdapter();
        }
        @Override
        public PresentationAdapter caseUMLActivityDiagram(final UMLActivityDiagram object) {
            return new ActivityDiagramPresentationAdapter();
        }
        @Override
        public PresentationAdapter caseUMLCommunicationDiagram(final UMLCommunicationDiagram object) {
            return new CommunicationDiagramPresentationAdapter();
        }
        /**
         * Only this switch has a case for UMLDiagram itself; EditorFactorySwitch has none.
         */
        @Override
        public PresentationAdapter caseUMLDiagram(final UMLDiagram object) {
            return new DiagramPresentationAdapter();
        }
    }
    /**
     * Editor factory switch.
     */
    protected static class EditorFactorySwitch extends PresenterFactoryBase<IDiagramEditorFactory> {
        @Override
        public IDiagramEditorFactory caseUMLClassDiagram(final UMLClassDiagram object) {
            // Each case returns a new editor object per lookup. Object, package, use case, state
            // chart and sequence diagrams map to classes whose names end in Modes or Editor.
            return new ClassDiagramEditor();
        }
        @Override
        public IDiagramEditorFactory caseUMLObjectDiagram(final UMLObjectDiagram object) {
            return new ObjectDiagramEditor();
        }
        @Override
        public IDiagramEditorFactory caseUMLPackageDiagram(final UMLPackageDiagram object) {
            return new PackageDiagramModes();
        }
        @Override
        public IDiagramEditorFactory caseUMLUseCaseDiagram(final UMLUseCaseDiagram object) {
            return new UseCaseDiagramModes();
        }
        @Override
        public IDiagramEditorFactory caseUMLStateChartDiagram(final UMLStateChartDiagram object) {
            return new StateChartDiagramModes();
        }
        @Override
        public IDiagramEditorFactory caseUMLActivityDiagram(final UMLActivityDiagram object) {
            return new ActivityDiagramEditor();
        }
        @Override
        public IDiagramEditorFactory caseUMLSequenceDiagram(final UMLSequenceDiagram object) {
            return new SequenceDiagramModes();
        }
        @Override
        public IDiagramEditorFactory caseUMLCommunicationDiagram(final UMLCommunicationDiagram object) {
            // Communication diagrams are edited by the collaboration editor.
            return new CollaborationDiagramEditor();
        }
        @Override
        public IDiagramEditorFactory caseUMLCompositeStructureDiagram(final UMLCompositeStructureDiagram object) {
            return new CompositeStructureDiagramEditor();
        }
    }
}
