/*
 * Turns a mouse click on a diagram view into a CommandEvent that creates one new element, picking
 * the element kind from the diagram's runtime type. createCommand hands off to one builder per
 * diagram kind. Each builder converts the click from screen to world coordinates through the
 * ViewTransform, makes a fresh presentation, and places it with placePresentation. It then fills
 * the command with that presentation, the diagram, an optional owner derived from the selected
 * presentation, and a refresh flag taken from the Shift key. A null result means no command
 * applies to the click.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.NamespaceLocator;
import app.menu.handlers.PartitionFinder;
import app.menu.handlers.ViewTransform;
import app.menu.handlers.Messages;
import app.menu.handlers.MessageResources;

import java.awt.event.MouseEvent;

import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.ActionPresentation;
import net.dalvavo.jmodel.ActivityPartitionPresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.ComponentPresentation;
import net.dalvavo.jmodel.InstanceSpecificationPresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.ModelSettings;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.ModelPresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.ObjectPresentation;
import net.dalvavo.jmodel.PackagePresentation;
import net.dalvavo.jmodel.PartPresentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.StatePresentation;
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
import net.dalvavo.jmodel.UseCasePresentation;
import net.dalvavo.jmodel.LifelineUtil;
import net.dalvavo.jomt.jcontrol.ClassifierCreator;
import net.dalvavo.jomt.jcontrol.CreateActionStateCommand;
import net.dalvavo.jomt.jcontrol.CreateClassCommand;
import net.dalvavo.jomt.jcontrol.CreateCompositeStateCommand;
import net.dalvavo.jomt.jcontrol.CreateFloatingMMTopicCommand;
import net.dalvavo.jomt.jcontrol.CreateLifelineCommand;
import net.dalvavo.jomt.jcontrol.CreateObjectCommand;
import net.dalvavo.jomt.jcontrol.CreatePackageCommand;
import net.dalvavo.jomt.jcontrol.CreatePartCommand;
import net.dalvavo.jomt.jcontrol.CreateUseCaseCommand;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.notation.mindmap.MMDiagram;

import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.util.UMLSwitch;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreateCommandFactory {

    private static final Logger logger = LoggerFactory.getLogger(CreateCommandFactory.class);

    /**
     * The order of checks matters. A mind-map diagram is handled only outside mode J; in mode J it
     * matches no branch and null is returned. Sequence and communication diagrams share
     * createLifeline. On a composite structure diagram, a click with no selection creates a
     * classifier, and a click with a selection creates a part that needs the selection to be a
     * ClassifierPresentation. Any other diagram type yields null, which callers must handle. The
     * selected argument may be null for every other branch.
     */
    public static CommandEvent createCommand(MouseEvent evt, DiagramView diagramView,
            ViewTransform transform, RectPresentation selected) {
        Diagram dgm = diagramView.getDiagram();

        if (dgm instanceof MMDiagram && !isModeJ()) {
            return createMindMapTopicCommand(evt, (MMDiagram) dgm, transform);
        } else if (dgm instanceof UMLDiagram) {
            if (dgm instanceof UMLClassDiagram) {
                return createClass(evt, diagramView, transform, selected);
            } else if (dgm instanceof UMLPackageDiagram) {
                return createPackage(evt, diagramView, transform, selected);
            } else if (dgm instanceof UMLObjectDiagram) {
                return createObject(evt, diagramView, transform, selected);
            } else if (dgm instanceof UMLUseCaseDiagram) {
                return createUseCase(evt, diagramView, transform, selected);
            } else if (dgm instanceof UMLStateChartDiagram) {
                return createCompositeState(evt, diagramView, transform, selected);
            } else if (dgm instanceof UMLActivityDiagram) {
                return createActionState(evt, diagramView, transform);
            } else if (dgm instanceof UMLSequenceDiagram
                    || dgm instanceof UMLCommunicationDiagram) {
                return createLifeline(evt, diagramView, transform);
            } else if (dgm instanceof UMLCompositeStructureDiagram) {
                if (selected == null) {
                    return createClassCommand(evt, diagramView, transform);
                } else {
                    return createPart(evt, diagramView, transform, selected);
                }
            }
        }

        return null;
    }

    private static boolean isModeP() {
        return MessageResources.getMode().equals("P");
    }

    private static boolean isModeYOrG() {
        return MessageResources.getMode().equals("Y") || MessageResources.getMode().equals("G");
    }

    /**
     * MessageResources.getMode() is the receiver of equals, so if it ever returned null this would
     * throw NullPointerException rather than answer false.
     */
    private static boolean isModeJ() {
        return MessageResources.getMode().equals("J");
    }

    /**
     * Unlike the UML builders, no presentation or depth is prepared here; the command only gets a
     * DC point in world coordinates and the mind-map diagram.
     */
    private static CommandEvent createMindMapTopicCommand(MouseEvent evt, MMDiagram mmDgm,
            ViewTransform transform) {
        CreateFloatingMMTopicCommand command = new CreateFloatingMMTopicCommand();
        double x = transform.toWorldCoordX(evt.getX());
        double y = transform.toWorldCoordY(evt.getY());
        command.setLocation(DCFactory.INSTANCE.createPoint(x, y));
        command.setDiagram(mmDgm);
        // Holding Shift at click time asks the command to refresh when it finishes; every builder
        // below sets the flag the same way.
        command.setRefreshOnFinish(evt.isShiftDown());

        // The string passed here names the command inside the event; each builder uses its own
        // name, and createClassCommand and createClass share "CreateClass".
        return new CommandEvent(evt.getSource(), evt.getID(), "CreateFloatingMMTopic", command,
                evt.getModifiers());
    }

    private static JomtPresentation asNamespace(RectPresentation selected) {
        if (selected instanceof PackagePresentation || selected instanceof ModelPresentation) {
            return selected;
        } else {
            return null;
        }
    }

    /**
     * Used only for composite structure diagrams when nothing is selected. Unlike createClass, it
     * sets notation type 1 and no parent presentation.
     */
    private static CommandEvent createClassCommand(MouseEvent evt, DiagramView diagramView,
            ViewTransform transform) {
        CreateClassCommand command = new CreateClassCommand();

        ClassifierPresentation cp = JmodelFactory.INSTANCE.createClassifierPresentation();
        ClassifierCreator.initClassifier(cp);
        // Notation type 1 is the value asSingleClassifier checks, so a classifier made here can
        // later serve as the source of a part when it is selected.
        cp.setNotationType(1);

        double x = transform.toWorldCoordX(evt.getX());
        double y = transform.toWorldCoordY(evt.getY());
        placePresentation(diagramView, cp, new Point2D2(x, y));

        command.setPresentation(cp);
        command.setDiagram((UMLDiagram) diagramView.getDiagram());
        command.setRefreshOnFinish(evt.isShiftDown());

        return new CommandEvent(evt.getSource(), evt.getID(), "CreateClass", command,
                evt.getModifiers());
    }

    /**
     * The part's source is taken from the selection through asSingleClassifier. The selection must
     * therefore be a non-null ClassifierPresentation: any other type fails the cast with
     * ClassCastException, and null fails at getNotationType with NullPointerException.
     * createCommand calls this only with a non-null selection.
     */
    public static CommandEvent createPart(MouseEvent evt, DiagramView diagramView,
            ViewTransform transform, RectPresentation selected) {
        CreatePartCommand command = new CreatePartCommand();

        PartPresentation part = JmodelFactory.INSTANCE.createPartPresentation();
        double x = transform.toWorldCoordX(evt.getX());
        double y = transform.toWorldCoordY(evt.getY());
        placePresentation(diagramView, part, new Point2D2(x, y));

        command.setPresentation(part);
        command.setSourcePresentation(asSingleClassifier(selected));
        command.setDiagram((UMLDiagram) diagramView.getDiagram());
        command.setRefreshOnFinish(evt.isShiftDown());

        return new CommandEvent(evt.getSource(), evt.getID(), "CreatePart", command,
                evt.getModifiers());
    }

    @SuppressWarnings("unused")
    private static CommandEvent createCompositeStructureUnsupported(MouseEvent evt,
            DiagramView diagramView, ViewTransform transform) {
        throw new UnsupportedOperationException("\u672a\u5b9f\u88c5\u3067\u3059");
    }

    @SuppressWarnings("unused")
    private static CommandEvent createUnsupportedWithPresentation(MouseEvent evt,
            DiagramView diagramView, ViewTransform transform, RectPresentation selected) {
        throw new UnsupportedOperationException("\u672a\u5b9f\u88c5\u3067\u3059");
    }

    @SuppressWarnings("unused")
    private static JomtPresentation asComponent(RectPresentation selected) {
        if (selected instanceof ComponentPresentation) {
            return selected;
        } else {
            return null;
        }
    }

    /**
     * Returns the selection unchanged when its notation type is 1, otherwise null, so the part
     * command gets no source for classifiers shown another way.
     */
    private static JomtPresentation asSingleClassifier(RectPresentation selected) {
        ClassifierPresentation cp = (ClassifierPresentation) selected;
        if (cp.getNotationType() == 1) {
            return selected;
        }

        return null;
    }

    /**
     * Sequence diagrams get a LifelinePresentation sized to its default width and height.
     * Communication diagrams get an ObjectPresentation sized to its initial width and height, and
     * also call ModelSettings.setEnabled(true), a static setting that stays changed after this
     * call returns. The casts to LifelinePresentation depend on createLifelinePresentation
     * returning that type, since the variable is declared as ObjectPresentation.
     */
    private static CommandEvent createLifeline(MouseEvent evt, DiagramView diagramView,
            ViewTransform transform) {
        CreateLifelineCommand command = new CreateLifelineCommand();

        ObjectPresentation lp = null;

        Diagram diagram = diagramView.getDiagram();
        if (diagram instanceof UMLSequenceDiagram) {
            lp = JmodelFactory.INSTANCE.createLifelinePresentation();
            lp.setWidth(((LifelinePresentation) lp).getDefaultWidth());
            lp.setHeight(((LifelinePresentation) lp).getDefaultHeight());
        } else {
            lp = JmodelFactory.INSTANCE.createObjectPresentation();
            lp.setWidth(lp.getInitialWidth());
            lp.setHeight(lp.getInitialHeight());
            ModelSettings.setEnabled(true);
        }
        // initObject runs after the size is set, for both kinds of diagram.
        ClassifierCreator.initObject(lp);
        double x = transform.toWorldCoordX(evt.getX());
        double y = transform.toWorldCoordY(evt.getY());
        Point2D2 point = new Point2D2(x, y);
        placePresentation(diagramView, lp, point);

        // On a sequence diagram the placement is partly overridden: x from the click is kept, but
        // y is forced to 30 so every new lifeline starts on the same top line. For example, a
        // click mapped to (120.5, 400) ends at (120.5, 30). The depth set by placePresentation is
        // kept. The lifeline height comes from LifelineUtil for this diagram.
        if (diagram instanceof UMLSequenceDiagram) {
            lp.setLocation(new Point2D2(point.x, 30));
            ((LifelinePresentation) lp).setLifelineHeight(
                    LifelineUtil.getLifelineHeight((UMLDiagram) diagram));
        }

        command.setPresentation(lp);
        command.setDiagram((UMLDiagram) diagram);
        command.setRefreshOnFinish(evt.isShiftDown());

        return new CommandEvent(evt.getSource(), evt.getID(), "CreateLifeline", command,
                evt.getModifiers());
    }

    @SuppressWarnings("unused")
    private static CommandEvent createStateUnsupported(MouseEvent evt, DiagramView diagramView,
            ViewTransform transform) {
        throw new UnsupportedOperationException("\u672a\u5b9f\u88c5\u3067\u3059");
    }

    @SuppressWarnings("unused")
    private static CommandEvent createUseCaseUnsupported(MouseEvent evt, DiagramView diagramView,
            ViewTransform transform) {
        throw new UnsupportedOperationException("\u672a\u5b9f\u88c5\u3067\u3059");
    }

    /**
     * Clicks that PartitionFinder.contains reports as outside the diagram's partitions return
     * null, so no action is created there. Otherwise two partitions are looked up at the point,
     * one with the flag false (bot) and one with the flag true (right). Each one found is resolved
     * to its model partition and added, so the action can join zero, one or two partitions.
     */
    private static CommandEvent createActionState(MouseEvent evt, DiagramView diagramView,
            ViewTransform transform) {

        double x = transform.toWorldCoordX(evt.getX());
        double y = transform.toWorldCoordY(evt.getY());
        Point2D2 point2d = new Point2D2(x, y);

        UMLActivityDiagram diagram = (UMLActivityDiagram) diagramView.getDiagram();
        if (!PartitionFinder.contains(point2d, diagram)) {
            return null;
        }

        CreateActionStateCommand command = new CreateActionStateCommand();

        ActionPresentation action = null;
        action = JmodelFactory.INSTANCE.createActionPresentation();

        ActivityPartitionPresentation bot =
                PartitionFinder.findPartition(diagram, point2d, false);
        ActivityPartitionPresentation right =
                PartitionFinder.findPartition(diagram, point2d, true);

        // This repeats placePresentation's rule inline: the location is the click point, and the
        // depth is one below the diagram's minimum.
        action.setLocation(point2d);
        action.setDepth(NodeFinder.getMinDepth(diagram) - 1);

        command.setPresentation(action);
        command.setDiagram(diagram);
        command.setRefreshOnFinish(evt.isShiftDown());
        // The activity is read from the diagram, so the new action is created in the activity that
        // diagram shows.
        command.setActivity(diagram.getActivity());
        if (bot != null) {
            command.addPartition(PartitionFinder.resolvePartition(bot
                    .getPartition()));
        }
        if (right != null) {
            command.addPartition(PartitionFinder.resolvePartition(right
                    .getPartition()));
        }

        return new CommandEvent(evt.getSource(), evt.getID(), "CreateActionState", command,
                evt.getModifiers());
    }

    /**
     * The state's height is fixed at 50.0, and its width is left at whatever the factory gives.
     * Action visibility is read from the message key uml.state.action_visibility. The target
     * region depends on both the selection and the click point.
     */
    private static CommandEvent createCompositeState(MouseEvent evt, DiagramView diagramView,
            ViewTransform transform, RectPresentation selected) {
        CreateCompositeStateCommand command = new CreateCompositeStateCommand();

        StatePresentation sp = JmodelFactory.INSTANCE.createStatePresentation();
        sp.setActionVisibility(Messages.INSTANCE
                .getString("uml.state.action_visibility"));
        sp.setHeight(50.0);
        double x = transform.toWorldCoordX(evt.getX());
        double y = transform.toWorldCoordY(evt.getY());
        Point2D2 point2d = new Point2D2(x, y);
        placePresentation(diagramView, sp, point2d);

        command.setPresentation(sp);
        command.setTargetRegion(findRegion(selected, point2d));
        command.setDiagram((UMLDiagram) diagramView.getDiagram());
        command.setRefreshOnFinish(evt.isShiftDown());

        return new CommandEvent(evt.getSource(), evt.getID(), "CreateCompositeState", command,
                evt.getModifiers());
    }

    /**
     * A region is searched only when the selection is a StatePresentation; any other selection,
     * including null, gives null. The selection's diagram is cast to UMLStateChartDiagram, which
     * throws ClassCastException for another diagram type. NamespaceLocator is asked for the
     * namespace at the click point, with null as its second argument.
     */
    private static Region findRegion(
            RectPresentation selected, Point2D2 point2d) {
        if (selected instanceof StatePresentation) {
            UMLStateChartDiagram dgm = UMLStateChartDiagram.class.cast(selected.getDiagram());
            Namespace namespace =
                    NamespaceLocator.findNamespace(dgm, null, point2d);
            // Yields the namespace only when it is a Region, otherwise null.
            return new UMLSwitch<Region>() {

                public Region asRegion(Region r) {
                    return r;
                }

                @Override
                public Region caseRegion(Region r) {
                    return asRegion(r);
                }

            }.doSwitch(namespace);
        }
        return null;
    }

    /**
     * The default width and height are set before initClassifier runs. The parent is the selection
     * only when it is a package or model presentation.
     */
    private static CommandEvent createUseCase(MouseEvent evt, DiagramView diagramView,
            ViewTransform transform, RectPresentation selected) {

        CreateUseCaseCommand command = new CreateUseCaseCommand();

        UseCasePresentation up = JmodelFactory.INSTANCE.createUseCasePresentation();
        up.setWidth(up.getDefaultWidth());
        up.setHeight(up.getDefaultHeight());
        ClassifierCreator.initClassifier(up);

        double x = transform.toWorldCoordX(evt.getX());
        double y = transform.toWorldCoordY(evt.getY());
        placePresentation(diagramView, up, new Point2D2(x, y));

        command.setPresentation(up);
        command.setParentPresentation(asUseCaseOwner(selected));
        command.setDiagram((UMLDiagram) diagramView.getDiagram());
        command.setRefreshOnFinish(evt.isShiftDown());

        return new CommandEvent(evt.getSource(), evt.getID(), "CreateUseCase", command,
                evt.getModifiers());
    }

    /**
     * Only package and model presentations can own a new use case; any other selection, or null,
     * leaves the use case without a parent presentation.
     */
    private static JomtPresentation asUseCaseOwner(RectPresentation selected) {
        if (selected instanceof PackagePresentation || selected instanceof ModelPresentation) {
            return selected;
        } else {
            return null;
        }
    }

    /**
     * Used for class diagrams. Unlike createClassCommand, it leaves the notation type as the
     * factory and initClassifier set it, and it takes a package or model selection as the parent.
     */
    private static CommandEvent createClass(MouseEvent evt, DiagramView diagramView,
            ViewTransform transform, RectPresentation selected) {
        CreateClassCommand command = new CreateClassCommand();

        ClassifierPresentation cp = JmodelFactory.INSTANCE.createClassifierPresentation();
        ClassifierCreator.initClassifier(cp);

        double x = transform.toWorldCoordX(evt.getX());
        double y = transform.toWorldCoordY(evt.getY());
        placePresentation(diagramView, cp, new Point2D2(x, y));

        command.setPresentation(cp);
        command.setParentPresentation(asClassOwner(selected));
        command.setDiagram((UMLDiagram) diagramView.getDiagram());
        command.setRefreshOnFinish(evt.isShiftDown());

        return new CommandEvent(evt.getSource(), evt.getID(), "CreateClass", command,
                evt.getModifiers());
    }

    /**
     * The container is the selection only when it is a package. A selected model gives null here,
     * whereas class, object and use case builders accept a model as owner.
     */
    private static CommandEvent createPackage(MouseEvent evt, DiagramView diagramView,
            ViewTransform transform, RectPresentation selected) {
        CreatePackageCommand command = new CreatePackageCommand();

        PackagePresentation pp = JmodelFactory.INSTANCE.createPackagePresentation();

        double x = transform.toWorldCoordX(evt.getX());
        double y = transform.toWorldCoordY(evt.getY());
        placePresentation(diagramView, pp, new Point2D2(x, y));

        command.setPackagePresentation(pp);
        command.setContainerPresentation(asPackage(selected));
        command.setDiagram((UMLDiagram) diagramView.getDiagram());
        command.setRefreshOnFinish(evt.isShiftDown());

        return new CommandEvent(evt.getSource(), evt.getID(), "CreatePackage", command,
                evt.getModifiers());
    }

    /**
     * No init helper runs and no size is set, so the instance specification keeps the factory's
     * defaults. The owner rule is the same as for classes.
     */
    private static CommandEvent createObject(MouseEvent evt, DiagramView diagramView,
            ViewTransform transform, RectPresentation selected) {
        CreateObjectCommand command = new CreateObjectCommand();

        InstanceSpecificationPresentation ip =
                JmodelFactory.INSTANCE.createInstanceSpecificationPresentation();

        double x = transform.toWorldCoordX(evt.getX());
        double y = transform.toWorldCoordY(evt.getY());
        placePresentation(diagramView, ip, new Point2D2(x, y));

        command.setPresentation(ip);
        command.setParentPresentation(asClassOwner(selected));
        command.setDiagram((UMLDiagram) diagramView.getDiagram());
        command.setRefreshOnFinish(evt.isShiftDown());

        return new CommandEvent(evt.getSource(), evt.getID(), "CreateObject", command,
                evt.getModifiers());
    }

    /**
     * Package and model presentations are the only owners accepted for classes and objects;
     * anything else, including null, yields null.
     */
    private static JomtPresentation asClassOwner(RectPresentation selected) {
        if (selected instanceof PackagePresentation || selected instanceof ModelPresentation) {
            return selected;
        } else {
            return null;
        }
    }

    /**
     * Narrower than asClassOwner: a model presentation is rejected here, so only packages can
     * contain a new package.
     */
    private static RectPresentation asPackage(RectPresentation selected) {
        if (selected instanceof PackagePresentation) {
            return selected;
        } else {
            return null;
        }
    }

    /**
     * Puts the new presentation at the world point and at a depth one less than the value
     * NodeFinder.getMinDepth reports for the whole diagram. For example, a minimum of 0 gives -1,
     * and the next element created then gets -2. Each new element therefore ends up below every
     * depth already in use.
     */
    private static void placePresentation(DiagramView diagramView, LabelPresentation presentation,
            Point2D2 point2d) {
        presentation.setLocation(point2d);
        presentation.setDepth(NodeFinder.getMinDepth(diagramView.getDiagram()) - 1);
    }

}
