/*
 * Equalizes the sizes of selected diagram elements inside one model transaction. execute narrows
 * the selection to resizable presentations and to shapes whose view has an anchor at each corner,
 * highlights them, then calls applyToElements between beginTransaction and commit. Presentations
 * are resized directly by the subclass's applySize, while shapes are resized through an EMF
 * compound of set-bounds commands whose target dimension comes from the overridable computeWidth
 * and computeHeight. Emphasis is cleared afterwards whatever the outcome.
 */
package net.dalvavo.jomt.jcontrol;

import common.Anchorable;
import net.dalvavo.jomt.jutil.CommandFactory;
import app.menu.handlers.CommandExecutor;
import app.menu.handlers.ElementUtil;
import app.menu.handlers.HighlightUtil;
import app.ui.property.AppContext;
import app.menu.handlers.ProjectHolder;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.dc.Dimension;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Edge;
import net.dalvavo.emf.common.ecore.EcoreIds;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.jmodel.ActionPresentation;
import net.dalvavo.jmodel.CallBehaviorActionPresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.ComponentPresentation;
import net.dalvavo.jmodel.ElementUtils;
import net.dalvavo.jmodel.FinalStatePresentation;
import net.dalvavo.jmodel.FramePresentation;
import net.dalvavo.jmodel.InstanceSpecificationPresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.NodePresentation;
import net.dalvavo.jmodel.NotePresentation;
import net.dalvavo.jmodel.ObjectNodePresentation;
import net.dalvavo.jmodel.PackagePresentation;
import net.dalvavo.jmodel.PartPresentation;
import net.dalvavo.jmodel.PinPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.PresentationContainer;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.StatePresentation;
import net.dalvavo.jmodel.TransactionContext;
import net.dalvavo.jomt.jutil.StereotypeInfo;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.dd.di.Shape;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.Vertex;
import org.eclipse.uml2.uml.util.UMLSwitch;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subclasses supply applySize and usually override computeWidth or computeHeight; both default to
 * a shape's current size, so a dimension that is not overridden stays unchanged.
 */
public abstract class AlignSizeCommand extends AbstractCommand {

    private static final Logger logger = LoggerFactory.getLogger(AlignSizeCommand.class);

    @Override
    public void execute() {
        List<DiagramElement> targets = null;
        try {
            TransactionContext trContext = ProjectHolder.project.getProject().transactionContext;
            // Without a transaction context nothing can be changed, so the command silently does
            // nothing; a missing view below is handled the same way.
            if (trContext == null) {
                return;
            }
            DiagramView view = AppContext.EDITING.getCurrentView();
            if (view == null) {
                return;
            }
            Diagram diagram = view.getDiagram();
            // An empty diagram shows the confirmation message, while a locked diagram below
            // returns without any message.
            if (ElementUtil.isEmptyDiagram(diagram)) {
                showConfirmMessage();
                return;
            }
            if (EcoreIds.isLocked(diagram)) {
                return;
            }
            List<DiagramElement> selected = Arrays.asList(view.getSelectedElements());
            final List<Presentation> alignable = filterAlignable(selected);
            List<Shape> shapes = collectShapes(view);
            // Keeps selection order and keeps an element if it is either a corner-anchored shape
            // of the view or survived filterAlignable.
            targets = Lists.newArrayList(Iterables.filter(selected, elm -> shapes.contains(elm) || alignable.contains(elm)));
            if (targets.isEmpty()) {
                showConfirmMessage();
                return;
            }
            // Targets are both highlighted and emphasized before the transaction; only the
            // emphasis is cleared in the finally block.
            for (DiagramElement element : targets) {
                HighlightUtil.setHighlighted(element, true);
                HighlightUtil.setEmphasized(element, true);
            }
            // A ModelException is logged, reported and the transaction aborted, ending the command
            // there; any other exception aborts the transaction first and is rethrown so the outer
            // catch logs and reports it.
            try {
                trContext.beginTransaction();
                applyToElements(targets);
                trContext.commit();
            } catch (ModelException me) {
                logger.error("error has occurred.", me);
                ErrorReporter.report(me);
                trContext.abortTransaction();
            } catch (Exception ex) {
                trContext.abortTransaction();
                throw ex;
            }
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            ErrorReporter.report(e);
        } finally {
            // targets stays null when the command returns before the selection is filtered, so
            // there is nothing to un-emphasize.
            if (targets != null) {
                for (DiagramElement element : targets) {
                    HighlightUtil.clearEmphasis(element);
                }
            }
        }
    }

    /**
     * Splits the same target list by type: Presentation elements go to applySize inside the open
     * transaction and Shape elements go through runCommand; an element of both types is passed to
     * both.
     */
    protected void applyToElements(List<DiagramElement> targets) {
        applySize(Lists.newArrayList(Iterables.filter(targets, Presentation.class)));
        runCommand(Lists.newArrayList(Iterables.filter(targets, Shape.class)));
    }

    /**
     * Collects the model Shapes of view elements that are Anchorable and find an anchor at each of
     * the four bounds corners: index 0 is (x, y), 1 is (x, y+h), 2 is (x+w, y+h) and 3 is (x+w,
     * y), and the index is also passed to findAnchor.
     */
    private List<Shape> collectShapes(DiagramView view) {
        List<Shape> shapes = view.getElements().stream().filter(v -> {
            Object model = v.getModel();
            if (!(v instanceof Anchorable) || !(model instanceof Shape)) {
                return false;
            }
            Anchorable anchorable = (Anchorable) v;
            Bounds dc = ((Shape) model).getBounds();
            // every corner of the shape must have an anchor
            for (int i = 0; i < 4; i++) {
                Point2D2 p = new Point2D2();
                switch (i) {
                case 1:
                    p.setLocation(dc.getX(), dc.getY() + dc.getHeight());
                    break;
                case 2:
                    p.setLocation(dc.getX() + dc.getWidth(),
                            dc.getY() + dc.getHeight());
                    break;
                case 3:
                    p.setLocation(dc.getX() + dc.getWidth(), dc.getY());
                    break;
                default:
                    p.setLocation(dc.getX(), dc.getY());
                }
                if (anchorable.findAnchor(p, i) == null) {
                    return false;
                }
            }
            return true;
        }).map(v -> ((Shape) v.getModel())).collect(Collectors.toList());
        // Shapes not owned by an Edge are preferred; only when every collected shape is
        // edge-owned, or none was collected, is the unfiltered list returned.
        Iterable<Shape> shapeFiltered = Iterables.filter(shapes, s -> !(s.getOwningElement() instanceof Edge));
        return Iterables.isEmpty(shapeFiltered) ? Lists.newArrayList(shapes) : Lists.newArrayList(shapeFiltered);
    }

    /**
     * Resizes the filtered, conflict-free presentations; called inside the transaction that
     * execute has begun.
     */
    protected abstract void applySize(List<Presentation> alignable);

    /**
     * Executes the built compound command on the project's editing domain. An interrupt restores
     * the thread's interrupt flag, and both failure kinds are rethrown as IllegalStateException,
     * which execute catches to abort the transaction and report.
     */
    protected void runCommand(List<Shape> shapes) {
        EditingDomain editingDomain = ProjectHolder.project.getProject().transactionContext.getDomain();
        try {
            CommandExecutor.execute(editingDomain, buildCommand(shapes));
        } catch (InterruptedException | RollbackException e) {
            logger.error("An exception has occurred", e);
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the max height of elements.
     * 
     * @param targets
     *            the target shapes
     * @return the max height
     */
    protected double maxHeight(Collection<?> targets) {
        // Starts at zero, so an empty collection yields 0 and items of other types are ignored.
        // Example: a RectPresentation of height 40 and a Shape whose bounds height is 55 give 55.
        double maxHeight = 0;
        for (Object target : targets) {
            if (target instanceof RectPresentation) {
                maxHeight = Math.max(maxHeight, RectPresentation.class.cast(target).getHeight());
            }
            if (target instanceof Shape) {
                maxHeight = Math.max(maxHeight, ((Shape) target).getBounds().getHeight());
            }
        }
        return maxHeight;
    }

    /**
     * Returns the max width of elements.
     * 
     * @param targets
     *            the target shapes
     * @return the max width
     */
    protected double maxWidth(Collection<?> targets) {
        // Same rule as maxHeight applied to widths: an empty collection yields 0.
        double maxWidth = 0;
        for (Object target : targets) {
            if (target instanceof RectPresentation) {
                maxWidth = Math.max(maxWidth, RectPresentation.class.cast(target).getWidth());
            }
            if (target instanceof Shape) {
                maxWidth = Math.max(maxWidth, ((Shape) target).getBounds().getWidth());
            }
        }
        return maxWidth;
    }

    /**
     * Removes parent and child elements from target list.
     * 
     * @param alignable
     *            the elements to align size
     * @return the elements which exclude parent child relation
     */
    private List<Presentation> removeConflicts(List<Presentation> alignable) {
        Set<Presentation> conflicts = new HashSet<>();
        // For each element A with a known parent P, P itself is dropped if it is also selected;
        // then for every element B other than P, A is dropped when B has no parent, and both are
        // dropped when B's parent differs from P. Example: two states in one composite state plus
        // that composite keeps the two states and drops the composite; an element with a parent
        // selected together with one without a parent drops only the first.
        for (Presentation selectedA : alignable) {
            Presentation aParent = findParentPresentation(selectedA);
            if (aParent == null) {
                continue;
            }
            if (alignable.contains(aParent)) {
                conflicts.add(aParent);
            }
            for (Presentation selectedB : alignable) {
                Presentation bParent = findParentPresentation(selectedB);
                if (aParent == selectedB) {
                    continue;
                }
                if (bParent == null) {
                    conflicts.add(selectedA);
                } else if (aParent != bParent) {
                    conflicts.add(selectedA);
                    conflicts.add(selectedB);
                }
            }
        }
        // Removes in place and returns the same list object, so the caller's list changes too.
        alignable.removeAll(conflicts);
        return alignable;
    }

    /**
     * Returns parent presentation of basePresentation.
     * 
     * @param basePresentation
     *            the base point
     * @return the parent presentation
     */
    private Presentation findParentPresentation(Presentation basePresentation) {
        // States find their parent through the UML model; other presentations through their
        // diagram container.
        Presentation ret;
        if (basePresentation instanceof StatePresentation) {
            ret = findStateOwner((StatePresentation) basePresentation);
        } else {
            ret = findUnframedOwner(basePresentation);
        }
        return ret;
    }

    /**
     * Filters the elements which can be adjusted size.
     * 
     * @param elements
     *            the elements to adjust size
     * @return the elements which can adjust size
     */
    protected List<Presentation> filterAlignable(List<DiagramElement> elements) {
        List<Presentation> alignable = new ArrayList<>();
        // A null list yields an empty, mutable list that still passes through removeConflicts.
        if (elements == null) {
            return alignable;
        }
        // Branches are tried in order and the first match decides via continue; frames and pins
        // are always skipped, and a type matching no branch is left out.
        for (DiagramElement selected : elements) {
            if (!(selected instanceof Presentation)) {
                continue;
            }
            if (isFrame((Presentation) selected)) {
                continue;
            }
            if (selected instanceof PinPresentation) {
                continue;
            }

            // Classifiers qualify unless resizing is disabled or they are components or nodes;
            // components are added by a later branch without the resize check.
            if (selected instanceof ClassifierPresentation
                    && !(selected instanceof ComponentPresentation
                            || selected instanceof NodePresentation)
                    && !((ClassifierPresentation) selected).isResizeDisabled()) {
                alignable.add((Presentation) selected);
                continue;
            }
            if (selected instanceof ActionPresentation) {
                alignable.add((Presentation) selected);
                continue;
            }
            if (selected instanceof InstanceSpecificationPresentation) {
                // Instance specifications and object nodes qualify only in display mode 0; in any
                // other mode they are skipped without trying later branches.
                if (((InstanceSpecificationPresentation) selected).getDisplayMode() == 0) {
                    alignable.add((Presentation) selected);
                }
                continue;
            }

            if (selected instanceof ObjectNodePresentation) {
                if (((ObjectNodePresentation) selected).getDisplayMode() == 0) {
                    alignable.add((Presentation) selected);
                }
                continue;
            }

            if (selected instanceof CallBehaviorActionPresentation) {
                alignable.add((Presentation) selected);
                continue;
            }
            if (selected instanceof StatePresentation && !(selected instanceof FinalStatePresentation)) {
                alignable.add((Presentation) selected);
                continue;
            }
            if (selected instanceof ComponentPresentation) {
                alignable.add((Presentation) selected);
                continue;
            }
            if (selected instanceof PartPresentation) {
                alignable.add((Presentation) selected);
                continue;
            }
            if (selected instanceof PackagePresentation) {
                alignable.add((Presentation) selected);
                continue;
            }
            if (selected instanceof NotePresentation) {
                alignable.add((Presentation) selected);
                continue;
            }
        }
        return removeConflicts(alignable);
    }

    protected boolean isFrame(Presentation selected) {
        if (selected instanceof FramePresentation) {
            return true;
        }
        return false;
    }

    /**
     * Returns the rectangle presentation's parent which is not frame.
     * 
     * @param target
     * @return the rectangle presentation's parent
     */
    private RectPresentation findUnframedOwner(Object target) {
        RectPresentation ret = null;
        // Only classifier, part and instance specification presentations get a parent here, and it
        // must be a RectPresentation container that is not a frame; otherwise null is returned.
        if (target instanceof ClassifierPresentation
                || target instanceof PartPresentation
                || target instanceof InstanceSpecificationPresentation) {
            PresentationContainer owner = ((JomtPresentation) target).getParentContainer();
            if (owner == null || isFrame(owner)) {
                return null;
            }
            if (owner instanceof RectPresentation) {
                ret = (RectPresentation) owner;
            }
        }
        return ret;
    }

    Presentation findStateOwner(StatePresentation statePresentation) {
        if (statePresentation == null) {
            throw new IllegalArgumentException("statePresentation is null.");
        }
        // A presentation without a model element has no parent.
        EObject state = statePresentation.getModelElement();
        if (state == null) {
            return null;
        }
        // The switch handles vertices only; for any other model element the generated switch falls
        // back to its default case, which returns null.
        return new UMLSwitch<Presentation>() {

            public Presentation findOwner(Vertex vertex) {
                Region region = vertex.getContainer();
                if (region == null) {
                    return null;
                }
                // A vertex's parent is the state owning its containing region; a region not owned
                // by a state gives null.
                State parent = region.getState();
                if (parent == null) {
                    return null;
                }
                return ElementUtils.findPresentation(parent);
            }

            @Override
            public Presentation caseVertex(Vertex vertex) {
                return findOwner(vertex);
            }
        }.doSwitch(state);
    }

    /**
     * Only action presentations can be locked, through resize-locked stereotype info for their
     * stereotype; missing info means resizable.
     */
    protected boolean isNoResize(Presentation target) {
        if (target instanceof ActionPresentation) {
            StereotypeInfo info = StereotypeInfo.of(((ActionPresentation) target).getStereotype());
            return (info != null && info.isResizeLocked());
        }
        return false;
    }

    protected void showConfirmMessage() {
        ErrorReporter.showMessage("app", "confirm_adjust_size.message");
    }

    /**
     * Builds the target dimension from computeWidth and computeHeight, which by default keep the
     * shape's current width and height.
     */
    protected Dimension computeDimension(Shape shape, List<Shape> shapes) {
        return DCFactory.INSTANCE.createDimension(computeWidth(shape, shapes), computeHeight(shape, shapes));
    }

    protected double computeWidth(Shape shape, List<Shape> shapes) {
        return shape.getBounds().getWidth();
    }

    protected double computeHeight(Shape shape, List<Shape> shapes) {
        return shape.getBounds().getHeight();
    }

    /**
     * Appends one set-bounds command per shape using each shape's own editing domain; unwrap
     * returns the lone command itself when the compound holds exactly one.
     */
    protected Command buildCommand(List<Shape> shapes) {
        CompoundCommand command = new CompoundCommand();
        for (Shape shape : shapes) {
            command.append(CommandFactory.createSetBoundsCommand(
                    TransactionUtil.getEditingDomain(shape), null, shape, computeDimension(shape, shapes)));
        }
        return command.unwrap();
    }

}
