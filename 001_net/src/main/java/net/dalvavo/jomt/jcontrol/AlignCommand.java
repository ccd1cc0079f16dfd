/*
 * Base class for diagram alignment commands. execute takes the selection, or targets passed to
 * setTargets, and filters out elements that cannot be aligned. If the first remaining target is a
 * Presentation, it moves presentations directly inside a transaction; otherwise it builds an EMF
 * compound command over the resolved shapes. Presentations are split into groups by activity
 * partition, and each group goes through the subclass's alignGroup. Each group is then clamped
 * back inside its partition and its labels are laid out again. The targets array is shared state
 * that each filter step rewrites in order, and moveBy sets highlights that execute clears in its
 * finally block.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.AdapterFactories;
import app.AlignmentCommandFactory;
import app.AlignmentCommandFactory.AlignType;
import app.ui.property.AppContext;
import app.menu.handlers.CommandExecutor;
import net.dalvavo.jomt.jutil.ElementFilter;
import app.menu.handlers.HighlightUtil;
import app.menu.handlers.PartitionFinder;
import app.menu.handlers.PresenterFactoryBase;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.ReferenceCommandFactory;
import app.menu.handlers.SourceCaster;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Edge;
import net.dalvavo.dd.di.Shape;
import net.dalvavo.emf.common.ecore.EcoreIds;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.jmodel.ActivityPartitionPresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.ElementUtils;
import net.dalvavo.jmodel.FramePresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.LinePresentation;
import net.dalvavo.jmodel.ObjectNodePresentation;
import net.dalvavo.jmodel.PinPresentation;
import net.dalvavo.jmodel.PortPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.StateVertexPresentation;
import net.dalvavo.jmodel.TransactionContext;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.notation.mindmap.MMDiagramElement;
import net.dalvavo.notation.mindmap.MMGraphicalShape;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.uml2.uml.ActivityPartition;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.Vertex;

public abstract class AlignCommand extends AbstractCommand {

    /**
     * Working selection. Each filtering step in execute replaces it in turn, and the target and
     * grouping helpers read it, so those helpers need it to be non-null.
     */
    protected DiagramElement[] targets = null;
    /**
     * Set only when execute reads the selection from the current view. getTargetShapes and
     * createAlignCommand use it to find the editing domain and to build reference commands.
     */
    protected Diagram diagram = null;

    /**
     * Supplies targets directly, so execute skips reading the selection from the current diagram
     * view. The array reference is stored as given.
     */
    public void setTargets(Presentation[] targets) {
        this.targets = targets;
    }

    @Override
    public void execute() {
        try {
            // Without preset targets, the selection of the active diagram view is used. If there
            // is no view or the diagram is unavailable, the command ends silently.
            if (targets == null) {
                DiagramView diagramView = AppContext.EDITING.getCurrentDiagramView();
                if (diagramView == null) {
                    return;
                }
                diagram = diagramView.getDiagram();
                if (EcoreIds.isUnavailable(diagram)) {
                    return;
                }
                targets = diagramView.getSelectedTargets();
            }

            if (targets == null
                    || targets.length == 0) {
                return;
            }

            // Presentations and shapes are counted separately and summed before any filtering.
            // Fewer than two means there is nothing to align against.
            int size = countTargets();
            if (size < 2) {
                return;
            }

            // Mind map elements are dropped unless they are graphical shapes, and then port and
            // pin presentations are removed.
            removeMindmapTargets();

            removePortsAndPins();

            // Each filter replaces targets only when its result is non-empty. A selection holding
            // none of that kind passes through unchanged, while a non-empty result drops every
            // element of another kind. Frames are removed last.
            filterPresentations();
            filterShapes();
            filterElements();

            // The removals above can leave nothing, for example when the selection held only ports
            // or pins.
            if (targets.length == 0) {
                return;
            }
            TransactionContext transactionContext = ProjectHolder.project.getContext().transactionContext;
            try {
                // Presentation targets are moved directly within the open transaction. Any other
                // first element sends the whole array down the EMF command path.
                transactionContext.beginTransaction();
                if (targets[0] instanceof Presentation) {
                    alignAllGroups();
                } else {
                    executeOnShapes();
                }
                transactionContext.commit();

            } catch (ModelException e) {
                // A ModelException is reported and the transaction aborted. Other exceptions also
                // abort it and are rethrown to the outer handler, which reports them.
                ErrorReporter.report(e);
                transactionContext.abortTransaction();
            } catch (Exception e) {
                transactionContext.abortTransaction();
                throw e;
            } finally {
                // Highlights set by moveBy are cleared whether or not the transaction committed.
                if (targets != null) {
                    for (DiagramElement target : targets) {
                        HighlightUtil.clearHighlight(target);
                    }
                }
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    private void executeOnShapes() throws InterruptedException, RollbackException {
        // Runs the compound command on the editing domain of the project's transaction context.
        CommandExecutor.execute(ProjectHolder.project.getContext().transactionContext.getDomain(), createAlignCommand());
    }

    /**
     * Builds one alignment command per shape, each with a reference factory over all target shapes
     * plus that shape's element. Edges are skipped unless every target is an edge. With exactly
     * one appended command, unwrap returns that command instead of the compound.
     */
    protected Command createAlignCommand() {
        CompoundCommand result = new CompoundCommand();
        boolean allTargetsAreEdge = getTargetShapes().stream().allMatch(e -> e.getDiagramElement() instanceof Edge);
        for (Shape target : getTargetShapes()) {
            DiagramElement element = target.getDiagramElement();
            // when aligning two nodes and a link, ignore the link
            if (element instanceof Edge && !allTargetsAreEdge) {
                continue;
            }
            ReferenceCommandFactory referenceCommandFactory = new ReferenceCommandFactory(diagram, getTargetShapes(), null, element);
            result.append(AlignmentCommandFactory.create(TransactionUtil.getEditingDomain(target),
                    referenceCommandFactory, target, null, getAlignType()));
        }
        return result.unwrap();
    }

    /**
     * Groups come from groupByPartition, and empty groups, such as a partition holding no target,
     * are skipped. For each group the order is: align, pull back inside the partition, then lay
     * out labels on the final positions.
     */
    public void alignAllGroups() {
        for (List<DiagramElement> group : groupByPartition()) {
            if (group == null || group.isEmpty()) {
                continue;
            }
            alignGroup(group);
            clampToPartitions(group);
            refreshLabels(group);
        }
    }

    private void clampToPartitions(List<DiagramElement> elements) {
        // The partition is looked up from the first element only, while hasPartitionByX accepts
        // any rectangle in the group. If the first element has no partition, nothing is clamped on
        // that axis.
        if (hasPartitionByX(elements)) {
            ActivityPartitionPresentation partition = findPartitionByX((Presentation) elements.get(0));
            if (partition != null) {
                clampHorizontally(elements, partition);
            }
        }
        if (hasPartitionByY(elements)) {
            ActivityPartitionPresentation partition = findPartitionByY((Presentation)elements.get(0));
            if (partition != null) {
                clampVertically(elements, partition);
            }
        }
    }

    /**
     * Only rectangle presentations that are not object nodes are clamped. The range runs from the
     * partition's left edge to that edge plus its width.
     */
    private void clampHorizontally(List<DiagramElement> elements, ActivityPartitionPresentation partition) {
        Point2D2 partitionLocation = partition.getLocation();
        double minX = partitionLocation.x;
        double maxX = partitionLocation.x + partition.getWidth();
        for (DiagramElement element : Iterables.filter(elements, Presentation.class)) {
            if(!(element instanceof RectPresentation) || element instanceof ObjectNodePresentation){
                continue;
            }
            clampX(minX, maxX, (RectPresentation) element);
        }
    }

    /**
     * Same as clampHorizontally on the vertical axis, with the partition height as the extent.
     */
    private void clampVertically(List<DiagramElement> elements, ActivityPartitionPresentation partition) {
        Point2D2 partitionLocation = partition.getLocation();
        double minY = partitionLocation.y;
        double maxY = partitionLocation.y + partition.getPartitionHeight();
        for (DiagramElement element : Iterables.filter(elements, Presentation.class)) {
            if(!(element instanceof RectPresentation) || element instanceof ObjectNodePresentation){
                continue;
            }
            clampY(minY, maxY, (RectPresentation) element);
        }
    }

    /**
     * Moves the rectangle down to minY when its top is above it. Otherwise, if its bottom passes
     * maxY, it moves up until the bottom meets maxY but never above minY. For minY 100, maxY 300,
     * y 250 and height 80 the bottom is 330, so y becomes max(100, 220) = 220; a height of 250
     * gives max(100, 50) = 100.
     */
    private void clampY(double minY, double maxY, RectPresentation rectPresentation) {
        Point2D2 location = rectPresentation.getLocation();
        if(location.y < minY){
            location.y = minY;
            rectPresentation.setLocation(location);
        } else if(location.y + rectPresentation.getHeight() > maxY) {
            location.y = Math.max(minY, maxY - rectPresentation.getHeight());
            rectPresentation.setLocation(location);
        }
    }
    /**
     * Horizontal counterpart of clampY. The left edge is pinned to minX, or the right edge is
     * pulled back to maxX while the left edge stays at or right of minX.
     */
    private void clampX(double minX, double maxX, RectPresentation rectPresentation) {
        Point2D2 location = rectPresentation.getLocation();
        if(location.x < minX){
            location.x = minX;
            rectPresentation.setLocation(location);
        } else if(location.x + rectPresentation.getWidth() > maxX) {
            location.x = Math.max(minX, maxX - rectPresentation.getWidth());
            rectPresentation.setLocation(location);
        }
    }

    /**
     * Relays out every label presentation in the group once moving and clamping are done.
     */
    private void refreshLabels(List<DiagramElement> elements) {
        for (DiagramElement element : Iterables.filter(elements, Presentation.class)) {
            if(element instanceof LabelPresentation){
                ((LabelPresentation) element).updateLayout();
            }
        }
    }

    /**
     * Moves the presentations of one partition group. It is called inside the transaction opened
     * by execute.
     */
    protected abstract void alignGroup(List<DiagramElement> group);

    /**
     * Alignment kind passed to AlignmentCommandFactory on the shape command path.
     */
    protected abstract AlignType getAlignType();

    /**
     * True when any rectangle in the list lies in a partition found by the x-axis lookup;
     * non-rectangles are ignored. Subclasses return false to keep grouping and clamping off this
     * axis.
     */
    protected boolean hasPartitionByX(List<DiagramElement> presentations) {
        for (DiagramElement presentation : presentations) {
            if (!(presentation instanceof RectPresentation)) {
                continue;
            }
            ActivityPartitionPresentation partition = findPartitionByX((RectPresentation) presentation);
            if (partition != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Y-axis counterpart of hasPartitionByX, using findPartitionByY.
     */
    protected boolean hasPartitionByY(List<DiagramElement> presentations) {
        for (Object presentation : presentations) {
            if (!(presentation instanceof RectPresentation)) {
                continue;
            }
            ActivityPartitionPresentation partition = findPartitionByY((RectPresentation) presentation);
            if (partition != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Used by execute before any filtering, so elements removed later still count toward the
     * minimum of two.
     */
    public int countTargets() {
        return getTargetPresentations().size() + getTargetShapes().size();
    }

    /**
     * Collects targetable presentations from the raw targets in order. A classifier is skipped
     * when one of its members was collected earlier in that order; a member that comes after its
     * classifier does not exclude it.
     */
    public List<DiagramElement> getTargetPresentations() {
        List<DiagramElement> presentations = new ArrayList<>();
        for (Presentation p : Iterables.filter(getRawTargets(), Presentation.class)) {
            if (!isTargetable(p)) {
                continue;
            }
            if (p instanceof ClassifierPresentation  &&
                    containsClassifierMember(presentations, (ClassifierPresentation)p)
                    ) {
                continue;
            }
            presentations.add(p);
        }
        return presentations;
    }

    /**
     * Resolves each target through the adapter factory of the diagram's editing domain. It keeps
     * resolved shapes except those that are themselves diagrams, and is recomputed on every call.
     */
    public List<Shape> getTargetShapes() {
        EditingDomain editingDomain = AdapterFactoryEditingDomain.getEditingDomainFor(diagram);
        AdapterFactory adapterFactory = AdapterFactories.getAdapterFactory(editingDomain);
        List<Shape> shapes = new ArrayList<>();
        for (DiagramElement target : targets) {
            DiagramElement element = ElementFilter.resolve(adapterFactory, target);
            if (!(element instanceof Shape) || element instanceof Diagram) {
                continue;
            }
            shapes.add((Shape) element);
        }
        return shapes;
    }


    /**
     * A classifier without members never matches. Otherwise it matches as soon as one member is
     * already in the list.
     */
    private boolean containsClassifierMember(List<DiagramElement> presentations, ClassifierPresentation classifier) {
        if (classifier.hasMembers()) {
            for (Presentation m : (List<Presentation>) (List) classifier.getMembers()) {
                if (presentations.contains(m)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Either list is cast to diagram elements through SourceCaster. Outside the single-partition
     * case, the targets array itself is wrapped.
     */
    private List<DiagramElement> getRawTargets() {
        List targetList = null;
        // a single selected partition stands for its contents
        if (targets.length == 1 && targets[0] instanceof ActivityPartitionPresentation) {
            ActivityPartitionPresentation p = (ActivityPartitionPresentation) targets[0];
            targetList = p.getContents();
        } else {
            targetList = Arrays.asList(targets);
        }

        return SourceCaster.cast(targetList);
    }

    /**
     * Targetable when ElementUtils supports the presentation. AlignHorizontalEvenCommand also
     * accepts lifelines.
     */
    protected boolean isTargetable(Presentation p) {
        return ElementUtils.isSupported(p);
    }

    /**
     * Hook called after a presentation is aligned; it does nothing here.
     */
    protected void onAligned(Presentation p) {
    }

    /**
     * Keeps alignable presentations and writes them back only when at least one remains.
     */
    private void filterPresentations() {
        List<JomtPresentation> presentations = filterAlignable(Lists.newArrayList(Iterables.filter(Arrays.asList(targets), Presentation.class)));
        int size = presentations.size();
        if (size > 0) {
            targets = presentations.toArray(new Presentation[size]);
        }
    }

    /**
     * Keeps shapes whose diagram element is a Diagram, again replacing targets only for a
     * non-empty result.
     */
    private void filterShapes() {
        List<Shape> presentations = filterDiagramShapes(Lists.newArrayList(Iterables.filter(Arrays.asList(targets), Shape.class)));
        int size = presentations.size();
        if (size > 0) {
            targets = presentations.toArray(new Shape[size]);
        }
    }

    /**
     * Removes frame presentations. If only frames were left, the array stays as it is.
     */
    private void filterElements() {
        List<DiagramElement> elements = removeFrames(Lists.newArrayList(Iterables.filter(Arrays.asList(targets), DiagramElement.class)));
        int size = elements.size();
        if (size > 0) {
            targets = elements.toArray(new DiagramElement[size]);
        }
    }

    private List<DiagramElement> removeFrames(List<DiagramElement> elements) {
        List<DiagramElement> newElements = new ArrayList<>();
        for (DiagramElement e : elements) {
            if (!(e instanceof FramePresentation)) {
                newElements.add(e);
            }
        }
        return newElements;
    }

    protected List<JomtPresentation> filterAlignable(List<Presentation> ps) {
        Predicate<Presentation> predicate = p -> isAlignable(p);
        return SourceCaster.cast(ps.stream().filter(predicate).collect(Collectors.toList()));
    }

    protected List<Shape> filterDiagramShapes(List<Shape> ps) {
        Predicate<Shape> predicate = p -> isDiagramShape(p);
        return SourceCaster.cast(ps.stream().filter(predicate).collect(Collectors.toList()));
    }

    private boolean isDiagramShape(Shape shape) {
        return shape.getDiagramElement() instanceof Diagram;
    }

    /**
     * A state vertex is alignable when it has no region, its region belongs to a state machine, or
     * its region has no owning state. A vertex in a region owned by a state, with no state
     * machine, is not alignable. Rectangles qualify only without a parent presentation, lines
     * always qualify, anything else never does, and a null switch result counts as not alignable.
     */
    private boolean isAlignable(Presentation p) {
        Boolean result = new PresenterFactoryBase<Boolean>() {
            @Override
            public Boolean caseStateVertex(StateVertexPresentation v) {
                Vertex vertex = Vertex.class.cast(v.getModelElement());
                Region region = vertex.getContainer();
                if (region == null) {
                    return true;
                }
                if (region.getStateMachine() != null) {
                    return true;
                }
                if (region.getState() == null) {
                    return true;
                }
                return false;
            }

            @Override
            public Boolean caseRectPresentation(RectPresentation rect) {
                return rect.getParentPresentation() == null;
            }

            @Override
            public Boolean caseLinePresentation(LinePresentation p) {
                return true;
            }

            @Override
            public Boolean defaultCase(EObject object) {
                return false;
            }
        }.doSwitch(p);
        if (result == null)
            return false;
        else
            return result;
    }

    /**
     * Returns the presentation of the partition holding the element's model element, using the
     * lookup with false. It returns null for null input, a non-activity diagram, or no partition.
     */
    protected ActivityPartitionPresentation findPartitionByX(
            Presentation presentation) {
        if (presentation == null) {
            return null;
        }
        if (!(presentation.getDiagram() instanceof UMLActivityDiagram)) {
            return null;
        }
        final ActivityPartition partition = PartitionFinder.find((UMLActivityDiagram)presentation.getDiagram(), presentation.getModelElement(), false);
        if (partition != null) {
            ActivityPartitionPresentation p = (ActivityPartitionPresentation) ElementUtils.getPresentation(partition);
            return p;
        }
        return null;
    }

    /**
     * Same as findPartitionByX but passes true to the partition lookup.
     */
    protected ActivityPartitionPresentation findPartitionByY(
            Presentation presentation) {
        if (presentation == null) {
            return null;
        }
        if (!(presentation.getDiagram() instanceof UMLActivityDiagram)) {
            return null;
        }
        final ActivityPartition partition = PartitionFinder.find((UMLActivityDiagram)presentation.getDiagram(), presentation.getModelElement(), true);
        if (partition != null) {
            ActivityPartitionPresentation p = (ActivityPartitionPresentation) ElementUtils.getPresentation(partition);
            return p;
        }
        return null;
    }

    /**
     * When no target is in a partition, the whole list forms one group. Otherwise each partition
     * of the current view's activity diagram takes the remaining targets among its contents, and
     * those are removed from the remainder, so an element under two partitions joins only the
     * first. Leftovers form a last group, which may be empty, and a non-activity diagram gives a
     * single group.
     */
    protected List<List<DiagramElement>> groupByPartition() {
        List<List<DiagramElement>> groups = new ArrayList<>();
        List<DiagramElement> targets = getTargetPresentations();

        if (!this.hasPartitionByX(targets) && !this.hasPartitionByY(targets)) {
            groups.add(targets);
            return groups;
        }
        DiagramView diagramView = AppContext.EDITING.getCurrentDiagramView();
        Diagram d = diagramView.getDiagram();
        if (d instanceof UMLActivityDiagram) {
            for (ActivityPartitionPresentation partition :
                    getPartitions((UMLActivityDiagram) d)) {
                List group = intersectWith(partition.getContents(), targets);
                groups.add(group);
                targets.removeAll(group);
            }
            groups.add(targets);
        } else {
            groups.add(targets);
        }
        return groups;
    }

    protected List<ActivityPartitionPresentation> getPartitions(UMLActivityDiagram activityDiagram) {
        return PartitionFinder.getPartitions(activityDiagram);
    }

    /**
     * Keeps the elements of targets that list contains, in the order of targets.
     */
    private List intersectWith(List list, List targets) {
        List result = new ArrayList();
        for (Object o : targets) {
            if (list.contains(o)) {
                result.add(o);
            }
        }
        return result;
    }

    /**
     * Works on a copy so the loop over the original array is not disturbed, then replaces the
     * array.
     */
    private void removePortsAndPins() {
        List<DiagramElement> temp = new ArrayList<>(Arrays.asList(targets));
        for (DiagramElement target : this.targets) {
            if (target instanceof PortPresentation || target instanceof PinPresentation) {
                temp.remove(target);
            }
        }
        this.targets = temp.toArray(new DiagramElement[] {});
    }

    private void removeMindmapTargets() {
        List<DiagramElement> list = excludeMindmapElements(Arrays.asList(this.targets));
        this.targets = list.toArray(new DiagramElement[list.size()]);
    }

    /**
     * Drops mind map elements except graphical mind map shapes and keeps everything else in order.
     */
    protected List<DiagramElement> excludeMindmapElements(List<DiagramElement> targets) {
        List<DiagramElement> list = new ArrayList<>();
        for (DiagramElement d : targets) {
            if (d instanceof MMDiagramElement && !(d instanceof MMGraphicalShape)) {
                continue;
            }
            list.add(d);
        }
        return list;
    }

    /**
     * Highlights the element only when it actually moves. A label owned by a port is shifted by
     * adding the offset to its position; every other presentation is translated. A zero offset
     * still reaches translate or setPosition.
     */
    protected void moveBy(JomtPresentation p, Offset off) {
        if (off.x != 0 || off.y != 0) {
            HighlightUtil.setHighlighted(p, true);
        }
        if (isPortLabel(p)) {
            LabelPresentation portLabel = (LabelPresentation) p;
            double newX = portLabel.getPosition().x + off.x;
            double newY = portLabel.getPosition().y + off.y;
            Offset newOffset = new Offset(newX, newY);
            portLabel.setPosition(newOffset);
        } else {
            p.translate(off);
        }
    }

    /**
     * True only for a label whose owner is a port presentation.
     */
    protected boolean isPortLabel(JomtPresentation p) {
        if (p instanceof LabelPresentation && ((LabelPresentation) p).getOwner() instanceof PortPresentation) {
            return true;
        }
        return false;
    }

    /**
     * Keeps only presentations that are JomtPresentation, in their original order.
     */
    protected List<JomtPresentation> toJomtPresentations(List<DiagramElement> targets) {
        List<Presentation> list = Lists.newArrayList(Iterables.filter(targets, Presentation.class));
        Predicate<Presentation> predicate = p -> (p instanceof JomtPresentation);
        return SourceCaster.cast(list.stream().filter(predicate).collect(Collectors.toList()));
    }
}
