/*
 * Dispatches a model object to an overridable handler chosen by its Java type and returns the
 * first non-null result. doSwitch tries the diagram cases first through a fixed instanceof chain.
 * It then walks a static table of presentation kinds, calling each case whose kind the object has,
 * until one returns non-null; otherwise it calls defaultCase. The table is built once when the
 * class loads and is sorted so that a kind comes before every listed kind it extends, and all
 * instances share it. Each case here returns null, so a subclass overrides only the cases it
 * handles and the rest fall through.
 */
package app.menu.handlers;

import net.dalvavo.jmodel.AssociationClassPresentation;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.CommunicationMessagePresentation;
import net.dalvavo.jmodel.ConnectorPresentation;
import net.dalvavo.jmodel.GeneralizationGroupPresentation;
import net.dalvavo.jmodel.LinePresentation;
import net.dalvavo.jmodel.PathPresentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.SequenceDestructionPresentation;
import net.dalvavo.jmodel.SequenceMessagePresentation;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.AssociationPathPresentation;
import net.dalvavo.jmodel.LabelPresentation;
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

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.util.Switch;

/**
 * A switch over the kinds of presentations. doSwitch calls the case of the object's most specific
 * kind first and then those of its more general kinds until one gives a result; defaultCase
 * answers when none does. Every case gives null unless overridden.
 */
public class PresenterFactoryBase<T> extends Switch<T> {

    /** The switch decides by the Java types of the objects, whatever package defines them. */
    @Override
    protected boolean isSwitchFor(EPackage ePackage) {
        // Returning true for any package means the inherited EClass-based dispatch of EMF's Switch
        // never walks supertypes by EClass. It hands straight to doSwitch(int, EObject), which
        // this class sends on to the Java-type dispatch.
        return true;
    }

    /**
     * The classifier ID is ignored. Whichever way the inherited Switch reaches this method, the
     * object goes through the same type-based dispatch as doSwitch(EObject), so both entry points
     * give the same result.
     */
    @Override
    protected T doSwitch(int classifierID, EObject theEObject) {
        return doSwitch(theEObject);
    }

    /** A case of the switch: the kind of presentation it takes and the call of its case method. */
    private interface Case {
        /**
         * Returns Object rather than T because one static table serves switches of every type
         * argument; doSwitch casts the result to T. The object passed in has already passed the
         * isInstance test for the entry's kind.
         */
        Object call(PresenterFactoryBase<?> presenter, Object object);
    }

    /**
     * The cases, each kind before the kinds it extends; two cases of one kind (caseLine then
     * caseLinePresentation) in the order listed.
     */
    private static final List<Map.Entry<Class<?>, Case>> CASES = new ArrayList<>();

    static {
        // Each lambda casts the object to the entry's kind, which holds because doSwitch calls it
        // only after isInstance succeeds. Where an entry sits in this list matters only between
        // entries the sort scores equally, since the sort moves each kind ahead of the listed
        // kinds it extends.
        add(net.dalvavo.jmodel.SendSignalActionPresentation.class, (s, o) -> s.caseSendSignalActionPresentation((net.dalvavo.jmodel.SendSignalActionPresentation) o));
        add(net.dalvavo.jmodel.AcceptEventActionPresentation.class, (s, o) -> s.caseAcceptEventActionPresentation((net.dalvavo.jmodel.AcceptEventActionPresentation) o));
        add(ConnectorPresentation.class, (s, o) -> s.caseConnectorPresentation((ConnectorPresentation) o));
        add(SequenceDestructionPresentation.class, (s, o) -> s.caseSequenceDestructionPresentation((SequenceDestructionPresentation) o));
        add(AssociationClassPresentation.class, (s, o) -> s.caseAssociationClassPresentation((AssociationClassPresentation) o));
        // These are two entries for one kind, and both score alike, so the stable sort keeps them
        // in this order. caseCommunicationMessagePresentation runs only when
        // caseCommunicationMessage gives null.
        add(CommunicationMessagePresentation.class, (s, o) -> s.caseCommunicationMessage((CommunicationMessagePresentation) o));
        add(CommunicationMessagePresentation.class, (s, o) -> s.caseCommunicationMessagePresentation((CommunicationMessagePresentation) o));
        add(SequenceMessagePresentation.class, (s, o) -> s.caseSequenceMessagePresentation((SequenceMessagePresentation) o));
        add(BinaryRelationPresentation.class, (s, o) -> s.caseBinaryRelation((BinaryRelationPresentation) o));
        // As with the message entries above, caseLine is tried before caseLinePresentation, and
        // the second runs only when the first gives null. Because the kind is listed twice, both
        // copies count toward the score of every entry whose kind extends it, which leaves their
        // relative order unchanged.
        add(LinePresentation.class, (s, o) -> s.caseLine((LinePresentation) o));
        add(LinePresentation.class, (s, o) -> s.caseLinePresentation((LinePresentation) o));
        add(AssociationPathPresentation.class, (s, o) -> s.caseAssociationPathPresentation((AssociationPathPresentation) o));
        add(PathPresentation.class, (s, o) -> s.casePath((PathPresentation) o));
        add(GeneralizationGroupPresentation.class, (s, o) -> s.caseGeneralizationGroup((GeneralizationGroupPresentation) o));
        add(net.dalvavo.jmodel.StateVertexPresentation.class, (s, o) -> s.caseStateVertex((net.dalvavo.jmodel.StateVertexPresentation) o));
        add(net.dalvavo.jmodel.ClassifierPresentation.class, (s, o) -> s.caseClassifierPresentation((net.dalvavo.jmodel.ClassifierPresentation) o));
        add(LabelPresentation.class, (s, o) -> s.caseLabelPresentation((LabelPresentation) o));
        add(RectPresentation.class, (s, o) -> s.caseRectPresentation((RectPresentation) o));
        add(net.dalvavo.jmodel.ActionPresentation.class, (s, o) -> s.caseActionPresentation((net.dalvavo.jmodel.ActionPresentation) o));
        add(net.dalvavo.jmodel.ActivityEdgePresentation.class, (s, o) -> s.caseActivityEdgePresentation((net.dalvavo.jmodel.ActivityEdgePresentation) o));
        add(net.dalvavo.jmodel.ActivityFinalNodePresentation.class, (s, o) -> s.caseActivityFinalNodePresentation((net.dalvavo.jmodel.ActivityFinalNodePresentation) o));
        add(net.dalvavo.jmodel.ActivityNodePresentation.class, (s, o) -> s.caseActivityNodePresentation((net.dalvavo.jmodel.ActivityNodePresentation) o));
        add(net.dalvavo.jmodel.ActivityPartitionPresentation.class, (s, o) -> s.caseActivityPartitionPresentation((net.dalvavo.jmodel.ActivityPartitionPresentation) o));
        add(net.dalvavo.jmodel.AssociationPresentation.class, (s, o) -> s.caseAssociationPresentation((net.dalvavo.jmodel.AssociationPresentation) o));
        add(net.dalvavo.jmodel.CallBehaviorActionPresentation.class, (s, o) -> s.caseCallBehaviorActionPresentation((net.dalvavo.jmodel.CallBehaviorActionPresentation) o));
        add(net.dalvavo.jmodel.ChoicePresentation.class, (s, o) -> s.caseChoicePresentation((net.dalvavo.jmodel.ChoicePresentation) o));
        add(net.dalvavo.jmodel.CombinedFragmentPresentation.class, (s, o) -> s.caseCombinedFragmentPresentation((net.dalvavo.jmodel.CombinedFragmentPresentation) o));
        add(net.dalvavo.jmodel.ContainmentPresentation.class, (s, o) -> s.caseContainmentPresentation((net.dalvavo.jmodel.ContainmentPresentation) o));
        add(net.dalvavo.jmodel.ControlNodePresentation.class, (s, o) -> s.caseControlNodePresentation((net.dalvavo.jmodel.ControlNodePresentation) o));
        add(net.dalvavo.jmodel.DependencyPresentation.class, (s, o) -> s.caseDependencyPresentation((net.dalvavo.jmodel.DependencyPresentation) o));
        add(net.dalvavo.jmodel.DurationConstraintPresentation.class, (s, o) -> s.caseDurationConstraintPresentation((net.dalvavo.jmodel.DurationConstraintPresentation) o));
        add(net.dalvavo.jmodel.EntryPointPresentation.class, (s, o) -> s.caseEntryPointPresentation((net.dalvavo.jmodel.EntryPointPresentation) o));
        add(net.dalvavo.jmodel.ExecutableNodePresentation.class, (s, o) -> s.caseExecutableNodePresentation((net.dalvavo.jmodel.ExecutableNodePresentation) o));
        add(net.dalvavo.jmodel.ExitPointPresentation.class, (s, o) -> s.caseExitPointPresentation((net.dalvavo.jmodel.ExitPointPresentation) o));
        add(net.dalvavo.jmodel.ExtendPresentation.class, (s, o) -> s.caseExtendPresentation((net.dalvavo.jmodel.ExtendPresentation) o));
        add(net.dalvavo.jmodel.FinalStatePresentation.class, (s, o) -> s.caseFinalStatePresentation((net.dalvavo.jmodel.FinalStatePresentation) o));
        add(net.dalvavo.jmodel.ForkNodePresentation.class, (s, o) -> s.caseForkNodePresentation((net.dalvavo.jmodel.ForkNodePresentation) o));
        add(net.dalvavo.jmodel.ForkPresentation.class, (s, o) -> s.caseForkPresentation((net.dalvavo.jmodel.ForkPresentation) o));
        add(net.dalvavo.jmodel.FramePresentation.class, (s, o) -> s.caseFramePresentation((net.dalvavo.jmodel.FramePresentation) o));
        add(net.dalvavo.jmodel.GeneralizationPresentation.class, (s, o) -> s.caseGeneralizationPresentation((net.dalvavo.jmodel.GeneralizationPresentation) o));
        add(net.dalvavo.jmodel.ImagePresentation.class, (s, o) -> s.caseImagePresentation((net.dalvavo.jmodel.ImagePresentation) o));
        add(net.dalvavo.jmodel.IncludePresentation.class, (s, o) -> s.caseIncludePresentation((net.dalvavo.jmodel.IncludePresentation) o));
        add(net.dalvavo.jmodel.InitialNodePresentation.class, (s, o) -> s.caseInitialNodePresentation((net.dalvavo.jmodel.InitialNodePresentation) o));
        add(net.dalvavo.jmodel.InitialStatePresentation.class, (s, o) -> s.caseInitialStatePresentation((net.dalvavo.jmodel.InitialStatePresentation) o));
        add(net.dalvavo.jmodel.InstanceSpecificationLinkPresentation.class, (s, o) -> s.caseInstanceSpecificationLinkPresentation((net.dalvavo.jmodel.InstanceSpecificationLinkPresentation) o));
        add(net.dalvavo.jmodel.InstanceSpecificationPresentation.class, (s, o) -> s.caseInstanceSpecificationPresentation((net.dalvavo.jmodel.InstanceSpecificationPresentation) o));
        add(net.dalvavo.jmodel.InteractionUsePresentation.class, (s, o) -> s.caseInteractionUsePresentation((net.dalvavo.jmodel.InteractionUsePresentation) o));
        add(net.dalvavo.jmodel.JoinNodePresentation.class, (s, o) -> s.caseJoinNodePresentation((net.dalvavo.jmodel.JoinNodePresentation) o));
        add(net.dalvavo.jmodel.JoinPresentation.class, (s, o) -> s.caseJoinPresentation((net.dalvavo.jmodel.JoinPresentation) o));
        add(net.dalvavo.jmodel.JunctionPointPresentation.class, (s, o) -> s.caseJunctionPointPresentation((net.dalvavo.jmodel.JunctionPointPresentation) o));
        add(net.dalvavo.jmodel.LifelinePresentation.class, (s, o) -> s.caseLifelinePresentation((net.dalvavo.jmodel.LifelinePresentation) o));
        add(net.dalvavo.jmodel.ModelPresentation.class, (s, o) -> s.caseModelPresentation((net.dalvavo.jmodel.ModelPresentation) o));
        add(net.dalvavo.jmodel.NoteAnchorPresentation.class, (s, o) -> s.caseNoteAnchorPresentation((net.dalvavo.jmodel.NoteAnchorPresentation) o));
        add(net.dalvavo.jmodel.NotePresentation.class, (s, o) -> s.caseNotePresentation((net.dalvavo.jmodel.NotePresentation) o));
        add(net.dalvavo.jmodel.ObjectNodePresentation.class, (s, o) -> s.caseObjectNodePresentation((net.dalvavo.jmodel.ObjectNodePresentation) o));
        add(net.dalvavo.jmodel.ObjectPresentation.class, (s, o) -> s.caseObjectPresentation((net.dalvavo.jmodel.ObjectPresentation) o));
        add(net.dalvavo.jmodel.PackagePresentation.class, (s, o) -> s.casePackagePresentation((net.dalvavo.jmodel.PackagePresentation) o));
        add(net.dalvavo.jmodel.PartPresentation.class, (s, o) -> s.casePartPresentation((net.dalvavo.jmodel.PartPresentation) o));
        add(net.dalvavo.jmodel.PolyLinePresentation.class, (s, o) -> s.casePolyLinePresentation((net.dalvavo.jmodel.PolyLinePresentation) o));
        add(net.dalvavo.jmodel.PortPresentation.class, (s, o) -> s.casePortPresentation((net.dalvavo.jmodel.PortPresentation) o));
        add(net.dalvavo.jmodel.PseudoStatePresentation.class, (s, o) -> s.casePseudoStatePresentation((net.dalvavo.jmodel.PseudoStatePresentation) o));
        add(net.dalvavo.jmodel.QualifierBoxPresentation.class, (s, o) -> s.caseQualifierBoxPresentation((net.dalvavo.jmodel.QualifierBoxPresentation) o));
        add(net.dalvavo.jmodel.SequenceMessageEndPresentation.class, (s, o) -> s.caseSequenceMessageEndPresentation((net.dalvavo.jmodel.SequenceMessageEndPresentation) o));
        add(net.dalvavo.jmodel.StateInvariantPresentation.class, (s, o) -> s.caseStateInvariantPresentation((net.dalvavo.jmodel.StateInvariantPresentation) o));
        add(net.dalvavo.jmodel.StatePresentation.class, (s, o) -> s.caseStatePresentation((net.dalvavo.jmodel.StatePresentation) o));
        add(net.dalvavo.jmodel.TemplateBindingPresentation.class, (s, o) -> s.caseTemplateBindingPresentation((net.dalvavo.jmodel.TemplateBindingPresentation) o));
        add(net.dalvavo.jmodel.TextPresentation.class, (s, o) -> s.caseTextPresentation((net.dalvavo.jmodel.TextPresentation) o));
        add(net.dalvavo.jmodel.TransitionPresentation.class, (s, o) -> s.caseTransitionPresentation((net.dalvavo.jmodel.TransitionPresentation) o));
        // Although this entry is added last, its place is set by the sort. Every listed kind that
        // extends DiagramElement scores higher, so its case is tried before caseDiagramElement.
        add(DiagramElement.class, (s, o) -> s.caseDiagramElement((DiagramElement) o));
        // a kind is one of more listed kinds than any kind it extends, so the most such kinds go first
        List<Class<?>> kinds = new ArrayList<>();
        // The comparator counts over this copy rather than over CASES, whose elements are being
        // moved while the sort runs. The counts need only the set of kinds with repeats, which the
        // copy holds unchanged.
        CASES.forEach(e -> kinds.add(e.getKey()));
        // Each entry scores the number of listed kinds its kind is assignable to, itself included,
        // and negating the score sorts high scores first. If A extends B and no other listed kind
        // is a supertype, B scores 1 and A scores 2, so A's case is tried before B's. Entries with
        // equal scores keep their adding order, because ArrayList.sort is stable.
        CASES.sort(Comparator.comparingLong(e -> -kinds.stream().filter(k -> k.isAssignableFrom(e.getKey())).count()));
    }

    private static void add(Class<?> type, Case call) {
        // The table is a list of pairs rather than a map, so one kind can carry several cases, as
        // LinePresentation does. Only the static block calls this, and it does so before the sort.
        CASES.add(new AbstractMap.SimpleEntry<>(type, call));
    }

    /**
     * Tries the diagram cases, then each table entry in sorted order whose kind the object has,
     * stopping at the first non-null result; if every one gives null, defaultCase decides. An
     * object with two unrelated listed kinds gets the higher-scoring kind's case first, or the
     * earlier-added one on a tie.
     */
    @Override
    @SuppressWarnings("unchecked")
    public T doSwitch(EObject object) {
        // A non-null diagram result skips the whole table. For an object that is both a diagram
        // kind and a listed presentation kind, the diagram case therefore wins.
        T result = diagramCase(object);
        // The null test in the loop condition ends the walk as soon as a case answers. A case that
        // returns null lets later, more general kinds try.
        for (int i = 0; result == null && i < CASES.size(); i++) {
            // isInstance is false for null, so a null object matches no entry. Take a subclass
            // that overrides only caseLinePresentation, given a LinePresentation that is not a
            // diagram: caseLine returns null, caseLinePresentation returns the subclass's result,
            // and the loop stops there.
            if (CASES.get(i).getKey().isInstance(object)) {
                // The cast is unchecked, but it holds because each case method called from the
                // table returns T.
                result = (T) CASES.get(i).getValue().call(this, object);
            }
        }
        // A null object also reaches this line after failing every type test, so defaultCase is
        // what answers for null.
        return result != null ? result : defaultCase(object);
    }

    /** The case of the kind of diagram, then the one of UML diagrams in general; null for no diagram. */
    private T diagramCase(EObject object) {
        T result = null;
        // Only the first kind in this chain that the object has is tried; an object of two diagram
        // kinds gets the earlier one.
        if (object instanceof UMLClassDiagram) {
            result = caseUMLClassDiagram((UMLClassDiagram) object);
        } else if (object instanceof UMLObjectDiagram) {
            result = caseUMLObjectDiagram((UMLObjectDiagram) object);
        } else if (object instanceof UMLPackageDiagram) {
            result = caseUMLPackageDiagram((UMLPackageDiagram) object);
        } else if (object instanceof UMLUseCaseDiagram) {
            result = caseUMLUseCaseDiagram((UMLUseCaseDiagram) object);
        } else if (object instanceof UMLStateChartDiagram) {
            result = caseUMLStateChartDiagram((UMLStateChartDiagram) object);
        } else if (object instanceof UMLActivityDiagram) {
            result = caseUMLActivityDiagram((UMLActivityDiagram) object);
        } else if (object instanceof UMLSequenceDiagram) {
            result = caseUMLSequenceDiagram((UMLSequenceDiagram) object);
        } else if (object instanceof UMLCommunicationDiagram) {
            result = caseUMLCommunicationDiagram((UMLCommunicationDiagram) object);
        } else if (object instanceof UMLCompositeStructureDiagram) {
            result = caseUMLCompositeStructureDiagram((UMLCompositeStructureDiagram) object);
        }
        // caseUMLDiagram is the fallback both when the specific case returned null and when the
        // object is a UMLDiagram of none of the kinds above.
        if (result == null && object instanceof UMLDiagram) {
            result = caseUMLDiagram((UMLDiagram) object);
        }
        // Null here sends doSwitch on to the presentation table.
        return result;
    }

    /**
     * The diagram cases are reached only through diagramCase, ahead of every presentation case,
     * and never through the sorted table.
     */
    public T caseUMLClassDiagram(UMLClassDiagram diagram) {
        return null;
    }

    public T caseUMLObjectDiagram(UMLObjectDiagram diagram) {
        return null;
    }

    public T caseUMLPackageDiagram(UMLPackageDiagram diagram) {
        return null;
    }

    public T caseUMLUseCaseDiagram(UMLUseCaseDiagram diagram) {
        return null;
    }

    public T caseUMLStateChartDiagram(UMLStateChartDiagram diagram) {
        return null;
    }

    public T caseUMLActivityDiagram(UMLActivityDiagram diagram) {
        return null;
    }

    public T caseUMLSequenceDiagram(UMLSequenceDiagram diagram) {
        return null;
    }

    public T caseUMLCommunicationDiagram(UMLCommunicationDiagram diagram) {
        return null;
    }

    public T caseUMLCompositeStructureDiagram(UMLCompositeStructureDiagram diagram) {
        return null;
    }

    /**
     * Tried after the specific diagram case. A non-null result here still keeps the presentation
     * table from running.
     */
    public T caseUMLDiagram(UMLDiagram diagram) {
        return null;
    }

    public T caseAssociationPathPresentation(AssociationPathPresentation presentation) {
        return null;
    }

    public T caseLabelPresentation(LabelPresentation presentation) {
        return null;
    }

    public T caseClassifierPresentation(net.dalvavo.jmodel.ClassifierPresentation presentation) {
        return null;
    }

    /**
     * Reached for any DiagramElement whose more specific listed cases all gave null. Returning
     * non-null here keeps defaultCase from running.
     */
    public T caseDiagramElement(DiagramElement element) {
        return null;
    }

    public T caseAssociationClassPresentation(AssociationClassPresentation presentation) {
        return null;
    }

    public T caseCommunicationMessage(CommunicationMessagePresentation presentation) {
        return null;
    }

    public T caseSequenceMessagePresentation(SequenceMessagePresentation presentation) {
        return null;
    }

    public T caseBinaryRelation(BinaryRelationPresentation presentation) {
        return null;
    }

    /**
     * For a LinePresentation this runs before caseLinePresentation. A non-null result here means
     * caseLinePresentation is never called for that object.
     */
    public T caseLine(LinePresentation presentation) {
        return null;
    }

    /**
     * Runs only after caseLine gave null for the same object.
     */
    public T caseLinePresentation(LinePresentation presentation) {
        return null;
    }

    public T caseStateVertex(net.dalvavo.jmodel.StateVertexPresentation presentation) {
        return null;
    }

    public T casePath(PathPresentation presentation) {
        return null;
    }

    public T caseGeneralizationGroup(GeneralizationGroupPresentation presentation) {
        return null;
    }

    public T caseRectPresentation(RectPresentation presentation) {
        return null;
    }

    public T caseConnectorPresentation(ConnectorPresentation presentation) {
        return null;
    }

    public T caseSequenceDestructionPresentation(SequenceDestructionPresentation presentation) {
        return null;
    }

    /**
     * The last resort of doSwitch. It is called with the object when the diagram cases and every
     * matching table case gave null, and it is also called for a null object.
     */
    @Override
    public T defaultCase(EObject object) {
        return null;
    }

    /**
     * Returning null, as each case here does, passes the object on to the next matching kind in
     * the table. A subclass overrides only the cases it serves.
     */
    public T caseSendSignalActionPresentation(net.dalvavo.jmodel.SendSignalActionPresentation presentation) {
        return null;
    }

    public T caseAcceptEventActionPresentation(net.dalvavo.jmodel.AcceptEventActionPresentation presentation) {
        return null;
    }
    public T caseActionPresentation(net.dalvavo.jmodel.ActionPresentation presentation) {
        return null;
    }

    public T caseActivityEdgePresentation(net.dalvavo.jmodel.ActivityEdgePresentation presentation) {
        return null;
    }

    public T caseActivityFinalNodePresentation(net.dalvavo.jmodel.ActivityFinalNodePresentation presentation) {
        return null;
    }

    public T caseActivityNodePresentation(net.dalvavo.jmodel.ActivityNodePresentation presentation) {
        return null;
    }

    public T caseActivityPartitionPresentation(net.dalvavo.jmodel.ActivityPartitionPresentation presentation) {
        return null;
    }

    public T caseAssociationPresentation(net.dalvavo.jmodel.AssociationPresentation presentation) {
        return null;
    }

    public T caseCallBehaviorActionPresentation(net.dalvavo.jmodel.CallBehaviorActionPresentation presentation) {
        return null;
    }

    public T caseChoicePresentation(net.dalvavo.jmodel.ChoicePresentation presentation) {
        return null;
    }

    public T caseCombinedFragmentPresentation(net.dalvavo.jmodel.CombinedFragmentPresentation presentation) {
        return null;
    }

    public T caseContainmentPresentation(net.dalvavo.jmodel.ContainmentPresentation presentation) {
        return null;
    }

    public T caseControlNodePresentation(net.dalvavo.jmodel.ControlNodePresentation presentation) {
        return null;
    }

    public T caseDependencyPresentation(net.dalvavo.jmodel.DependencyPresentation presentation) {
        return null;
    }

    public T caseDurationConstraintPresentation(net.dalvavo.jmodel.DurationConstraintPresentation presentation) {
        return null;
    }

    public T caseEntryPointPresentation(net.dalvavo.jmodel.EntryPointPresentation presentation) {
        return null;
    }

    public T caseExecutableNodePresentation(net.dalvavo.jmodel.ExecutableNodePresentation presentation) {
        return null;
    }

    public T caseExitPointPresentation(net.dalvavo.jmodel.ExitPointPresentation presentation) {
        return null;
    }

    public T caseExtendPresentation(net.dalvavo.jmodel.ExtendPresentation presentation) {
        return null;
    }

    public T caseFinalStatePresentation(net.dalvavo.jmodel.FinalStatePresentation presentation) {
        return null;
    }

    public T caseForkNodePresentation(net.dalvavo.jmodel.ForkNodePresentation presentation) {
        return null;
    }

    public T caseForkPresentation(net.dalvavo.jmodel.ForkPresentation presentation) {
        return null;
    }

    public T caseFramePresentation(net.dalvavo.jmodel.FramePresentation presentation) {
        return null;
    }

    public T caseGeneralizationPresentation(net.dalvavo.jmodel.GeneralizationPresentation presentation) {
        return null;
    }

    public T caseImagePresentation(net.dalvavo.jmodel.ImagePresentation presentation) {
        return null;
    }

    public T caseIncludePresentation(net.dalvavo.jmodel.IncludePresentation presentation) {
        return null;
    }

    public T caseInitialNodePresentation(net.dalvavo.jmodel.InitialNodePresentation presentation) {
        return null;
    }

    public T caseInitialStatePresentation(net.dalvavo.jmodel.InitialStatePresentation presentation) {
        return null;
    }

    public T caseInstanceSpecificationLinkPresentation(net.dalvavo.jmodel.InstanceSpecificationLinkPresentation presentation) {
        return null;
    }

    public T caseInstanceSpecificationPresentation(net.dalvavo.jmodel.InstanceSpecificationPresentation presentation) {
        return null;
    }

    public T caseInteractionUsePresentation(net.dalvavo.jmodel.InteractionUsePresentation presentation) {
        return null;
    }

    public T caseJoinNodePresentation(net.dalvavo.jmodel.JoinNodePresentation presentation) {
        return null;
    }

    public T caseJoinPresentation(net.dalvavo.jmodel.JoinPresentation presentation) {
        return null;
    }

    public T caseJunctionPointPresentation(net.dalvavo.jmodel.JunctionPointPresentation presentation) {
        return null;
    }

    public T caseLifelinePresentation(net.dalvavo.jmodel.LifelinePresentation presentation) {
        return null;
    }

    public T caseModelPresentation(net.dalvavo.jmodel.ModelPresentation presentation) {
        return null;
    }

    public T caseNoteAnchorPresentation(net.dalvavo.jmodel.NoteAnchorPresentation presentation) {
        return null;
    }

    public T caseNotePresentation(net.dalvavo.jmodel.NotePresentation presentation) {
        return null;
    }

    public T caseObjectNodePresentation(net.dalvavo.jmodel.ObjectNodePresentation presentation) {
        return null;
    }

    public T caseObjectPresentation(net.dalvavo.jmodel.ObjectPresentation presentation) {
        return null;
    }

    public T casePackagePresentation(net.dalvavo.jmodel.PackagePresentation presentation) {
        return null;
    }

    public T casePartPresentation(net.dalvavo.jmodel.PartPresentation presentation) {
        return null;
    }

    public T casePolyLinePresentation(net.dalvavo.jmodel.PolyLinePresentation presentation) {
        return null;
    }

    public T casePortPresentation(net.dalvavo.jmodel.PortPresentation presentation) {
        return null;
    }

    public T casePseudoStatePresentation(net.dalvavo.jmodel.PseudoStatePresentation presentation) {
        return null;
    }

    public T caseQualifierBoxPresentation(net.dalvavo.jmodel.QualifierBoxPresentation presentation) {
        return null;
    }

    public T caseSequenceMessageEndPresentation(net.dalvavo.jmodel.SequenceMessageEndPresentation presentation) {
        return null;
    }

    public T caseStateInvariantPresentation(net.dalvavo.jmodel.StateInvariantPresentation presentation) {
        return null;
    }

    public T caseStatePresentation(net.dalvavo.jmodel.StatePresentation presentation) {
        return null;
    }

    public T caseTemplateBindingPresentation(net.dalvavo.jmodel.TemplateBindingPresentation presentation) {
        return null;
    }

    public T caseTextPresentation(net.dalvavo.jmodel.TextPresentation presentation) {
        return null;
    }

    public T caseTransitionPresentation(net.dalvavo.jmodel.TransitionPresentation presentation) {
        return null;
    }

    /**
     * This is the second of the two cases for CommunicationMessagePresentation and runs only when
     * caseCommunicationMessage gave null.
     */
    public T caseCommunicationMessagePresentation(CommunicationMessagePresentation presentation) {
        return null;
    }
}
