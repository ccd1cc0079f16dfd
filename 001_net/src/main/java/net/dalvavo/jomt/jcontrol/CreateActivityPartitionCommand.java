/*
 * Creates a UML activity partition (a swimlane) from a presentation prepared by the caller and
 * places it on an activity diagram. execute checks its inputs and the cross-swimlane setting,
 * opens a transaction when the command is transactional, picks or creates a dimension partition as
 * parent and adds the new subpartition under it. It then names the lane and either lays it out
 * around the existing nodes or places it next to a lane it overlaps. Next it attaches and
 * registers the presentation, shifts the other lanes, copies node and edge membership, and
 * commits. The remaining helpers judge whether a selection needs a new partition and write debug
 * dumps of the lanes.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.CommandException;
import common.UserMessageException;
import app.menu.handlers.RelationshipRegistry;
import app.menu.handlers.PartitionFinder;
import app.menu.handlers.SourceCaster;
import app.menu.handlers.Messages;
import app.ui.property.AppContext;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.MessageResources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.emf.common.ecore.EcoreIds;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ActivityNodePresentation;
import net.dalvavo.jmodel.ActivityPartitionPresentation;
import net.dalvavo.jmodel.ElementUtils;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.SwimlaneIndependable;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.golf.widget.FlavorChecker;
import net.dalvavo.project.Facet;
import net.dalvavo.project.NameGenerator;

import org.eclipse.emf.common.util.EList;
import org.eclipse.uml2.uml.Activity;
import org.eclipse.uml2.uml.ActivityEdge;
import org.eclipse.uml2.uml.ActivityNode;
import org.eclipse.uml2.uml.ActivityParameterNode;
import org.eclipse.uml2.uml.ActivityPartition;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreateActivityPartitionCommand extends AbstractCommand {
    /**
     * Set by the caller before execute and used as the new lane's view; execute does nothing while
     * it is null.
     */
    private ActivityPartitionPresentation presentation;

    /**
     * Optional; when set, its model is cast to ActivityPartition and becomes the super partition,
     * bypassing the PartitionFinder lookup.
     */
    private Presentation parentPresentation;

    /**
     * Lower bound for the span in resizePartition, and the span placePartition gives a lane whose
     * neighbour has a different super partition.
     */
    private double defaultWidth = 175;

    private UMLDiagram diagram;

    /**
     * Model created by the latest execute; it is reset to null before creation and is read later
     * by linkNodesAndEdges.
     */
    private ActivityPartition partition;

    /**
     * Set to the new lane's presentation only after a successful commit.
     */
    private ActivityPartitionPresentation selectedPresentation;

    public ActivityPartition getPartition() {
        return partition;
    }

    /**
     * When null, execute generates a name and stores it here, so running the same command again
     * reuses that name.
     */
    private String label = null;

    /**
     * Passed on to the application view's refresh at the end of a successful execute.
     */
    private boolean refresh = false;

    private static final Logger logger = LoggerFactory.getLogger(CreateActivityPartitionCommand.class);
    
    public void setPresentation(ActivityPartitionPresentation presentation) {
        this.presentation = presentation;
    }

    public void setParentPresentation(Presentation parentPresentation) {
        this.parentPresentation = parentPresentation;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDiagram(UMLDiagram diagram) {
        this.diagram = diagram;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public void setDefaultWidth(double width) {
        this.defaultWidth = width;
    }

    /**
     * Returns silently when presentation, the session transaction or diagram is missing, or when
     * the diagram is not an activity diagram; every exception ends in ErrorReporter.
     */
    @Override
    public void execute() {
        ModelTransaction transaction = ProjectHolder.current.getSession().transaction;
        try {
            if (presentation == null || transaction == null || diagram == null) {
                return;
            }
            if (!(diagram instanceof UMLActivityDiagram)) {
                return;
            }
            UMLActivityDiagram umlDiagram = (UMLActivityDiagram) diagram;
            // Lane counts before the insert; adjustPartitionSpacing compares them with the counts
            // afterwards to decide which lanes to shift.
            int prevHCount = umlDiagram.getHorizontalCount();
            int prevVCount = umlDiagram.getVerticalCount();
            // Unless crossing lanes is enabled, a horizontal lane is refused when
            // getHorizontalCount is above zero, and a vertical lane when getVerticalCount is; for
            // example prevHCount 1 with a horizontal presentation shows the message and stops
            // before any transaction opens.
            if (!Messages.settings.isEnabled("jude.activityDiagram.crossSwimlane.support")) {
                if (presentation.isHorizontal() && prevHCount > 0) {
                    ErrorReporter.showMessage("uml", "cannot_cross_partition.message");
                    return;
                } else if (!presentation.isHorizontal() && prevVCount > 0) {
                    ErrorReporter.showMessage("uml", "cannot_cross_partition.message");
                    return;
                }
            }
            try {
                // transactional is inherited; the commit and each catch below test the same flag,
                // so a command that did not open the transaction never ends it.
                if (transactional) {
                    transaction.beginTransaction();
                }

                // choose the super partition and create the new partition under it
                partition = null;
                ActivityPartition superPartition = null;
                // An explicit parent wins. Otherwise the lane goes under the dimension of its
                // orientation, which findFirst and findLast both give.
                if (parentPresentation != null) {
                    // The cast assumes the parent presentation's model is an ActivityPartition.
                    superPartition = (ActivityPartition) parentPresentation.getModel();
                } else if (!PartitionFinder.isOuter(umlDiagram, presentation)) {
                    superPartition = PartitionFinder.findFirst(umlDiagram, presentation.isHorizontal());
                } else {
                    superPartition = PartitionFinder.findLast(umlDiagram, presentation.isHorizontal());
                }
                if (superPartition == null) {
                    // the orientation's first lane: its dimension, which holds the lanes of the axis, is made
                    superPartition = umlDiagram.getActivity().createPartition(null);
                    superPartition.setIsDimension(true);
                }
                // The new partition gets both its super partition and its activity, which
                // linkNodesAndEdges and placePartition later read.
                partition = createSubpartition(transaction, umlDiagram.getActivity(), superPartition);

                // Generated through NameGenerator with the localized placeholder, so only a caller
                // that gave no label gets an automatic name.
                if (label == null) {
                    Facet facet = NameGenerator.facetFor(partition);
                    String labelKey = "uml.partition.label";
                    String placeholderName = MessageResources.getInstance().getString(labelKey);
                    label = NameGenerator.generateName(partition, facet.getSymbolicName(), labelKey, placeholderName,
                            UMLPackage.Literals.NAMED_ELEMENT__NAME);
                }
                partition.setName(label);
                ActivityPartitionPresentation newPartition = presentation;

                // if this is a virgin diagram, layout the partition
                // around what's already on the diagram.
                boolean isVirgin = PartitionFinder.getPartitions(umlDiagram).size() == 0;
                // The check runs before attachPresentation adds the new presentation to the
                // diagram.
                if (isVirgin) {
                    layoutPartition(newPartition, umlDiagram);
                } else {
                    attachPartition(umlDiagram, partition, newPartition);
                }

                // The presentation is registered with the transaction before it is attached, so
                // the attach happens inside the tracked changes.
                transaction.register(presentation);
                attachPresentation(umlDiagram, presentation, partition);

                ((RectPresentation) presentation).updateRect();
                ((LabelPresentation) presentation).updateLabel();

                // A one-element ordering with only the new lane, handed to PartitionFinder for
                // registration.
                List<ActivityPartitionPresentation> currentOrder = new ArrayList<>();
                currentOrder.add(newPartition);
                PartitionFinder.registerPresentations(umlDiagram, newPartition, currentOrder);

                // Must run after attach and registration, because it reads the lane counts after
                // the insert and compares them with the earlier ones.
                adjustPartitionSpacing(umlDiagram, prevHCount, prevVCount, newPartition);

                // Needs partition and its super partition to be set, which the creation steps
                // above guarantee.
                linkNodesAndEdges(newPartition, umlDiagram);

                RelationshipRegistry.register(partition);

                if (transactional) {
                    transaction.commit();
                }
                // The popup, the selection and the refresh happen only on the success path after
                // commit.
                showPopup(newPartition);

                setSelectedPresentation(newPartition);

                if (AppContext.view != null) {
                    AppContext.view.refresh(refresh);
                }
            } catch (UserMessageException e) {
                // User-facing errors show their message key, while model and command errors are
                // reported in full; each case aborts the transaction when this command opened it.
                ErrorReporter.showMessage("uml", e.getMessage());
                if (transactional) {
                    transaction.abortTransaction();
                }
            } catch (net.dalvavo.golf.model.ModelException e) {
                ErrorReporter.report(e);
                if (transactional) {
                    transaction.abortTransaction();
                }
            } catch (CommandException e) {
                ErrorReporter.report(e);
                if (transactional) {
                    transaction.abortTransaction();
                }
            } catch (Exception e) {
                // Any other exception aborts and is rethrown, so the outer catch reports it.
                if (transactional) {
                    transaction.abortTransaction();
                }
                throw e;
            }

        } catch (Exception e) {
            // Catches failures from the checks before the transaction opens as well as the rethrow
            // above.
            ErrorReporter.report(e);
        }
    }

    /**
     * Shifts other lanes when the insert changed a lane count. Nothing moves when both counts are
     * unchanged or both earlier counts were -1. When both counts changed, only the horizontal
     * branch runs because the vertical one is an else-if.
     */
    protected void adjustPartitionSpacing(UMLActivityDiagram umlDiagram, final int prevHCount, final int prevVCount,
            ActivityPartitionPresentation newPartition) {
        // resize and position the other partitions.
        int currentHCount = umlDiagram.getHorizontalCount();
        int currentVCount = umlDiagram.getVerticalCount();
        if (prevHCount != currentHCount || prevVCount != currentVCount) {
            if (prevHCount == -1 && prevVCount == -1) {
                return;
            }
            int offset = 0;
            // By default the shift is one unit of the new lane.
            double length = newPartition.getUnit();
            if (prevHCount != currentHCount) {
                if (currentHCount > 1) {
                    // adding a horizontal to N partitions:
                    PartitionFinder.shiftPartitions(umlDiagram, length, true, false);
                    // After the lanes are shifted, everything on the diagram moves by the same
                    // length on the other axis.
                    PartitionFinder.shiftAll(umlDiagram, length, false);
                } else if (currentVCount > 1) {
                    boolean horizontal = false;
                    // adding a horizontal to a vertical
                    if (prevHCount == -1) {
                        // The first horizontal lane across existing vertical lanes spans all but
                        // one of them; for example prevHCount -1, currentVCount 3 and unit 20 give
                        // length (3 - 1) * 20 = 40.
                        length = (currentVCount - 1.0) * newPartition.getUnit();
                    }
                    PartitionFinder.shiftPartitions(umlDiagram, length, horizontal, false);
                }
            } else if (prevVCount != currentVCount) {
                if (currentVCount > 1) {
                    // adding a vertical to N partitions:
                    PartitionFinder.shiftPartitions(umlDiagram, length, false, false);
                    PartitionFinder.shiftAll(umlDiagram, length, true);
                } else if (currentHCount > 1) {
                    // adding a vertical to a horizontal partition:
                    boolean horizontal = true;
                    if (prevVCount == -1) {
                        // The mirror case: with prevVCount -1, currentHCount 4 and unit 20, the
                        // horizontal lanes shift by 60.
                        length = (currentHCount - 1.0) * newPartition.getUnit();
                    }
                    PartitionFinder.shiftPartitions(umlDiagram, length, horizontal, false);
                }
            }
        }
    }

    /**
     * Places the lane at its current location and orientation; only used when the diagram already
     * has lanes.
     */
    protected void attachPartition(UMLActivityDiagram umlDiagram, ActivityPartition partition,
            ActivityPartitionPresentation newPartition) {
        placePartition(partition, newPartition, umlDiagram, newPartition.getLocation(), newPartition.isHorizontal());
    }

    /**
     * Looks for a lane of the same orientation at newLocation. If one is found, the new lane is
     * linked before or after it and takes a position next to it; otherwise it becomes a new lane
     * after the existing ones, sized from the cross-orientation lanes.
     */
    protected void placePartition(ActivityPartition partition, ActivityPartitionPresentation newPartition,
            UMLActivityDiagram umlDiagram, Point2D2 newLocation, boolean horizontal) {
        ActivityPartitionPresentation overlappingPartition = PartitionFinder.find(umlDiagram, newLocation, horizontal);
        if (overlappingPartition != null) {
            ActivityPartition overlappingActivityPartition = (ActivityPartition) overlappingPartition.getModel();
            // newPosition starts at the overlapping lane's location and is edited per case below.
            Point2D2 newPosition = (Point2D2) overlappingPartition.getLocation().clone();

            double adjacentPartitionLength = overlappingPartition.getLength();
            double spanMajor = 0.0;
            double spanMinor = 0.0;
            double locationMajor = 0.0;
            double locationMinor = 0.0;
            // Major and minor are swapped between orientations so the same three tests below serve
            // both.
            if (!horizontal) {
                // Y is the major axis for adjacency.  This is X for horizontal
                // partitions.
                spanMajor = overlappingPartition.getY() + adjacentPartitionLength;
                spanMinor = overlappingPartition.getMaxX();
                locationMajor = newLocation.x;
                locationMinor = newLocation.y;
            } else {
                spanMajor = overlappingPartition.getX() + adjacentPartitionLength;
                spanMinor = overlappingPartition.getMaxY();
                locationMajor = newLocation.y;
                locationMinor = newLocation.x;
            }

            // For a vertical lane this asks whether the point lies right of the overlapping lane's
            // getMaxX; the new lane then follows it and starts at that edge.
            if (locationMajor > spanMinor) {
                // if it's to the side, then attach after the overlappingPartition on the lists
                // and reset the location
                overlappingPartition.attachAfter(newPartition);
                if (!horizontal) {
                    newPosition.x = overlappingPartition.getMaxX();
                } else {
                    newPosition.y = overlappingPartition.getMaxY();
                }
                newPartition.setLocation(newPosition);

            } else if (locationMinor > spanMajor) {
                if (!horizontal) {
                    newPosition.y += adjacentPartitionLength;
                } else {
                    newPosition.x += adjacentPartitionLength;
                }
                newPartition.setLocation(newPosition);

            } else {
                // Inside the lane the midpoint decides; for example a vertical lane at x 100 with
                // span 200 has middle 200, so a point at x 150 goes before it at x 100 and a point
                // at x 250 goes after it at getMaxX.
                double middle = 0;
                if (!horizontal) {
                    middle = overlappingPartition.getX() + overlappingPartition.getSpan() / 2.0;
                } else {
                    middle = overlappingPartition.getY() + overlappingPartition.getSpan() / 2.0;
                }
                if (locationMajor < middle) {
                    // overlapping the first half.  Put before overlapping
                    overlappingPartition.attachBefore(newPartition);
                    newPartition.setLocation(newPosition);
                } else {
                    // overlapping the second half.  Put after overlapping
                    overlappingPartition.attachAfter(newPartition);
                    if (!horizontal) {
                        newPosition.x = overlappingPartition.getMaxX();
                    } else {
                        newPosition.y = overlappingPartition.getMaxY();
                    }
                    newPartition.setLocation(newPosition);
                }
            }

            // adjust the span and length
            if (partition.getSuperPartition().equals(overlappingActivityPartition.getSuperPartition())) {
                newPartition.setLength(overlappingPartition.getLength());
                newPartition.setSpan(overlappingPartition.getSpan());

            } else {
                newPartition.setLength(overlappingPartition.getLength());
                newPartition.setSpan(defaultWidth);
            }
        } else {
            // adding a new partition to the diagram
            // increase the length
            newPartition.setLength(PartitionFinder.getExtent(umlDiagram, !horizontal) + newPartition.getUnit());

            // The lanes of the other orientation give the span: the first one's length minus one
            // unit.
            List<ActivityPartitionPresentation> presentations = PartitionFinder.getPartitions(umlDiagram, !newPartition.isHorizontal());

            // set the span
            ActivityPartitionPresentation firstPartition = presentations.get(0);
            newPartition.setSpan(firstPartition.getLength() - firstPartition.getUnit());

            // set the location
            Point2D2 newPosition = new Point2D2(0.0, 0.0);
            // The new lane is placed after the existing lanes of its orientation, with its header
            // one unit outside the origin; for example two vertical lanes and unit 20 give
            // location (40, -20).
            if (!horizontal) {
                newPosition.x = umlDiagram.getVerticalCount() * newPartition.getUnit();
                newPosition.y = 0.0 - newPartition.getUnit();

            } else {
                newPosition.x = 0.0 - newPartition.getUnit();
                newPosition.y = umlDiagram.getHorizontalCount() * newPartition.getUnit();
            }
            newPartition.setLocation(newPosition);

        }
    }

    /**
     * Used only for the first lane on the diagram. It scans every activity node, moves nodes with
     * negative coordinates back to zero, and tracks how far they reach across the lane's span
     * axis. It keeps the lane's depth above every node's depth, then sizes the lane through
     * resizePartition.
     */
    protected void layoutPartition(ActivityPartitionPresentation newPartition, UMLActivityDiagram diagram) {
        double width = 0;
        double height = 0;
        double length = newPartition.getLength();

        List<ActivityNode> nodes = diagram.getActivity().getNodes();

        for (int i = 0; i < nodes.size(); i++) {
            ActivityNode node = nodes.get(i);
            // Only the first presentation of each node is used.
            Presentation nodePresentation = ElementUtils.presentationsOf(node).get(0);
            boolean skip = false;

            // The independence test applies only when that presentation sits on an activity
            // diagram.
            if (nodePresentation.getOwnerDiagram() instanceof UMLActivityDiagram) {
                // independent parameter nodes are left out of the layout.
                if (node instanceof ActivityParameterNode) {
                    if (nodePresentation instanceof SwimlaneIndependable) {
                        SwimlaneIndependable independable = (SwimlaneIndependable) nodePresentation;
                        if (independable.isIndependent()) {
                            skip = true;
                        }
                    }
                }
            }
            if (!skip) {
                final ActivityNodePresentation presentation = (ActivityNodePresentation) ElementUtils.presentationsOf(node).get(0);
                // Each axis is corrected on its own; for example a node at (-30, 10) is moved by
                // (30, 0).
                if (presentation.getLocation().x < 0) {
                    presentation.moveBy(new Offset(-presentation.getLocation().x, 0));
                }
                if (presentation.getLocation().y < 0) {
                    presentation.moveBy(new Offset(0, -presentation.getLocation().y));
                }

                Point2D2 location = presentation.getLocation();
                double maxX = location.x + presentation.getWidth();
                double maxY = location.y + presentation.getHeight();
                // A horizontal lane needs the lowest node bottom, and a vertical lane the furthest
                // right node edge.
                if (newPartition.isHorizontal()) {
                    if (maxY > height) {
                        height = maxY;
                    }
                } else {
                    if (maxX > width) {
                        width = maxX;
                    }
                }
                // The lane ends one level above the deepest node it covers.
                if (newPartition.getDepth() <= presentation.getDepth()) {
                    newPartition.setDepth(presentation.getDepth() + 1);
                }
            }
        }

        resizePartition(newPartition, width, height);
    }

    /**
     * The span is the larger of the measured extent and defaultWidth; for example nodes reaching y
     * 240 with default 175 give span 240. The location puts the header one unit before the origin
     * on the lane's cross axis.
     */
    private void resizePartition(ActivityPartitionPresentation newPartition, double width, double height) {
        if (newPartition.isHorizontal()) {
            if (height > defaultWidth) {
                newPartition.setSpan(height);
            } else {
                newPartition.setSpan(defaultWidth);
            }
            newPartition.setLocation(new Point2D2(0.0 - newPartition.getUnit(), 0.0));

        } else {
            if (width > defaultWidth) {
                newPartition.setSpan(width);
            } else {
                newPartition.setSpan(defaultWidth);
            }
            newPartition.setLocation(new Point2D2(0.0, 0.0 - newPartition.getUnit()));
        }
    }

    /**
     * Converts the lane's model coordinates to device coordinates and opens a FlavorChecker there;
     * nothing happens without an editing context, a diagram view or a lane.
     */
    protected void showPopup(ActivityPartitionPresentation newPartition) {
        if (AppContext.EDITING != null) {
            DiagramView diagramView = AppContext.EDITING.getDiagramView();
            if (newPartition == null || diagramView == null) {
                return;
            }
            double x = diagramView.getCoordinates().toDeviceCoordX(newPartition.getX());
            double y = diagramView.getCoordinates().toDeviceCoordY(newPartition.getY());
            FlavorChecker checker = new FlavorChecker(diagramView);
            checker.placeAt(new Presentation[] { newPartition }, x, y);
        }
    }

    private void linkNodesAndEdges(ActivityPartitionPresentation newPartition, UMLActivityDiagram umlDiagram) {
        // When the new lane makes exactly two lanes of its orientation, the new partition and its
        // super partition take over membership. They copy from the last cross-orientation
        // partition if there is one, and otherwise from the whole activity.
        if (PartitionFinder.getPartitions(umlDiagram, newPartition.isHorizontal()).size() == 2) {
            ActivityPartition vPartition = PartitionFinder.findLast(umlDiagram, !newPartition.isHorizontal());
            if (vPartition == null) {
                List<ActivityNode> nodes = umlDiagram.getActivity().getNodes();
                Stream<ActivityNode> stream = nodes.stream();
                // Parameter nodes are left out of membership, while every edge of the activity is
                // added.
                List<ActivityNode> collect = stream.filter(node -> !(node instanceof ActivityParameterNode)).collect(Collectors.toList());
                EList<ActivityEdge> edges = umlDiagram.getActivity().getEdges();
                partition.getNodes().addAll(collect);
                partition.getSuperPartition().getNodes().addAll(collect);
                partition.getEdges().addAll(edges);
                partition.getSuperPartition().getEdges().addAll(edges);
            } else {
                EList<ActivityNode> nodes = vPartition.getNodes();
                EList<ActivityEdge> edges = vPartition.getEdges();
                partition.getNodes().addAll(nodes);
                partition.getSuperPartition().getNodes().addAll(nodes);
                partition.getEdges().addAll(edges);
                partition.getSuperPartition().getEdges().addAll(edges);
            }
        } else {
            // In other cases a lane that is its parent's only subpartition inherits the parent's
            // nodes and edges; otherwise nothing is copied.
            ActivityPartition parentPartition = partition.getSuperPartition();
            if (parentPartition.getSubpartitions().size() == 1) {
                partition.getNodes().addAll(parentPartition.getNodes());
                partition.getEdges().addAll(parentPartition.getEdges());
            }
        }
    }

    /**
     * Keeps only partition presentations; the set drops duplicates, so the order of the returned
     * list is not the order of elements.
     */
    protected List<ActivityPartitionPresentation> collectPartitions(DiagramElement[] elements) {
        Set<ActivityPartitionPresentation> finalElements = SourceCaster.cast(Arrays.stream(elements)
                .filter(e -> e instanceof ActivityPartitionPresentation).collect(Collectors.toSet()));
        return new ArrayList<ActivityPartitionPresentation>(finalElements);
    }

    /**
     * Sorts in place by the first entry's orientation and returns the same list; an empty list
     * comes back unchanged.
     */
    protected List<ActivityPartitionPresentation> sortPartitions(List<ActivityPartitionPresentation> selected) {
        if (selected.size() > 0) {
            PartitionFinder.sort(selected, selected.get(0).isHorizontal());
            return selected;
        }
        return selected;
    }

    /**
     * One model per presentation, in the order of the list.
     */
    protected List<ActivityPartition> toPartitionModels(List<ActivityPartitionPresentation> selected) {
        List<ActivityPartition> models = new ArrayList<>();
        for (ActivityPartitionPresentation activityPartitionPresentation : selected) {
            models.add((ActivityPartition) activityPartitionPresentation.getModel());
        }
        return models;
    }

    /**
     * Empty selection needs a new partition. A single one needs it only if it is a dimension.
     * Several need it if any is a dimension, orientations differ, or a super partition differs
     * from the first entry's; for example two vertical lanes under the same dimension return
     * false.
     */
    protected boolean requiresNewPartition(List<ActivityPartitionPresentation> selected) {
        if (selected.size() == 0) {
            return true;
        } else if (selected.size() == 1) {
            ActivityPartitionPresentation presentation = selected.get(0);
            ActivityPartition partition = (ActivityPartition) presentation.getModel();
            if (partition.isDimension()) {
                return true;
            } else {
                return false;
            }
        } else {
            ActivityPartitionPresentation model0 = null;
            ActivityPartition superPartition0 = null;
            for (ActivityPartitionPresentation element : selected) {
                ActivityPartition partition = (ActivityPartition) element.getModel();
                if (partition.isDimension()) {
                    return true;
                }
                if (model0 == null) {
                    model0 = element;
                    // superPartition0 holds the first entry's own model, so the test below
                    // compares super partitions of the first and later entries.
                    superPartition0 = (ActivityPartition) model0.getModel();
                } else {
                    if (model0.isHorizontal() != element.isHorizontal()) {
                        // different orientations require a new partition.
                        return true;
                    }
                    if (partition.getSuperPartition() != superPartition0.getSuperPartition()) {
                        // different super partitions require a new partition
                        return true;
                    }
                }

            }
            return false;
        }
    }

    /**
     * Works only at debug level. It logs the last partition found for vertical and then each
     * vertical lane, followed by the same for horizontal.
     */
    protected void logDiagramPartitions(UMLActivityDiagram diagram) {
        if (logger.isDebugEnabled()) {
            logger.debug(this.getClass().getName());
            ActivityPartition last = PartitionFinder.findLast(diagram, false);
            logPartition(last);
            List<ActivityPartitionPresentation> subpartitions = PartitionFinder.getPartitions(diagram, false);
            for (int i = 0; i < subpartitions.size(); i++) {
                ActivityPartitionPresentation presentation = subpartitions.get(i);
                logPartition((ActivityPartition) presentation.getModel());
            }
            last = PartitionFinder.findLast(diagram, true);
            logPartition(last);
            subpartitions = PartitionFinder.getPartitions(diagram, true);
            for (int i = 0; i < subpartitions.size(); i++) {
                ActivityPartitionPresentation presentation = subpartitions.get(i);
                logPartition((ActivityPartition) presentation.getModel());
            }
        }
    }

    /**
     * A null partition is skipped. The dimensions are named height and width for horizontal lanes
     * and the reverse for vertical ones.
     */
    protected void logPartition(ActivityPartition partition) {
        if (partition == null) {
            return;
        }
        // Uses the first presentation of the partition.
        ActivityPartitionPresentation presentation = (ActivityPartitionPresentation) ElementUtils.presentationsOf(partition).get(0);
        boolean horizontal = presentation.isHorizontal();
        Point2D2 location = presentation.getLocation();
        double span = presentation.getSpan();
        double length = presentation.getLength();
        double nameBlockHeight = presentation.getNameBlockHeight();
        String label = partition.getLabel();
        String id = EcoreIds.getID(presentation);
        ActivityPartitionPresentation previous = presentation.getPrevious();
        ActivityPartitionPresentation next = presentation.getNext();
        Activity activity = partition.getInActivity();
        if (horizontal) {
            if (logger.isDebugEnabled()) {
                logger.debug("[{}:{}:{}:H]", partition.getName(), label, id);
                logger.debug("act=[{}:{}]", activity, activity.getLabel());
                logger.debug(" {}{}{}{} ", describeSuperPartition(partition), describeSubpartitions(partition),
                        describePrevious(previous), describeNext(next));
                logger.debug("loc={} span(height)={} length(width)={} nameBlockHeight={}", location, span, length, nameBlockHeight);
            }

        } else {
            if (logger.isDebugEnabled()) {
                logger.debug("[{}:{}:{}:V]", partition.getName(), label, id);
                logger.debug("act=[{}:{}]", activity, activity.getLabel());
                logger.debug(" {}{}{}{} ", describeSuperPartition(partition), describeSubpartitions(partition),
                        describePrevious(previous), describeNext(next));
                logger.debug("loc={} span(width)={} length(height)={} nameBlockHeight={}", location, span, length, nameBlockHeight);
            }
        }
    }

    /**
     * Yields " Super=[]" when there is no super partition.
     */
    protected String describeSuperPartition(ActivityPartition partition) {
        StringBuilder builder = new StringBuilder(" Super=[");
        ActivityPartition superPartition = partition.getSuperPartition();
        if (superPartition != null) {
            Activity activity = superPartition.getInActivity();
            builder.append(superPartition);
            builder.append(":");
            builder.append(superPartition.getLabel());
            builder.append(" act=");
            builder.append(activity);
            builder.append(":");
            builder.append(activity.getLabel());
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * Every subpartition entry ends with a comma, including the last.
     */
    protected String describeSubpartitions(ActivityPartition partition) {
        StringBuilder builder = new StringBuilder(" Sub=[");
        List<ActivityPartition> subpartitions = partition.getSubpartitions();
        for (int i = 0; i < subpartitions.size(); i++) {
            ActivityPartition sub = subpartitions.get(i);
            Activity activity = sub.getInActivity();
            builder.append(sub.getName());
            builder.append(":");
            builder.append(sub.getLabel());
            builder.append(" act=");
            builder.append(activity);
            builder.append(":");
            builder.append(activity.getLabel());
            builder.append(",");
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * A null neighbour prints as " Previous=[null]" with no id.
     */
    protected String describePrevious(ActivityPartitionPresentation previous) {
        StringBuilder builder = new StringBuilder(" Previous=[");
        builder.append(previous);
        if (previous != null) {
            builder.append(":");
            builder.append(EcoreIds.getID(previous));
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * Same format as describePrevious, with a " Next=[" prefix.
     */
    protected String describeNext(ActivityPartitionPresentation next) {
        StringBuilder builder = new StringBuilder(" Next=[");
        builder.append(next);
        if (next != null) {
            builder.append(":");
            builder.append(EcoreIds.getID(next));
        }
        builder.append("]");
        return builder.toString();
    }

    public ActivityPartitionPresentation getSelectedPresentation() {
        return selectedPresentation;
    }

    public void setSelectedPresentation(ActivityPartitionPresentation selectedPresentation) {
        this.selectedPresentation = selectedPresentation;
    }

    /**
     * Creates the partition and sets both its super partition and its activity before adding it to
     * the parent's subpartition list.
     */
    public ActivityPartition createSubpartition(ModelTransaction transaction, Activity activity, ActivityPartition partition) {
        ActivityPartition partitionCreated = UMLFactory.eINSTANCE.createActivityPartition();
        partitionCreated.setSuperPartition(partition);
        partitionCreated.setInActivity(activity);
        partition.getSubpartitions().add(partitionCreated);
        return partitionCreated;
    }

    /**
     * Adds the presentation to the diagram, sets its model only when element is non-null, and then
     * attaches it.
     */
    public void attachPresentation(UMLActivityDiagram dd, Presentation p, Element element) throws CommandException {
        dd.addPresentation(p);
        if (element != null) {
            p.setModel(element);
        }
        p.attachTo(dd);
    }
}
