/*
 * Moves a selection of activity diagram presentations by an offset and then rebuilds which
 * activity partitions the affected UML nodes and their edges belong to. execute expands the
 * selection through NodeFinder. It may refuse the move when the moved nodes would land left of or
 * above the partition area. It may also enlarge the offset so the nodes' minimum point stays
 * inside the partitions found at the start point. The moves, the partition reassignment and the
 * refresh of every partition presentation run inside the project's model transaction when
 * useTransaction is set, and a caught failure aborts it. Callers set the presentations, start
 * point and offset before execute, and execute can change that offset object itself.
 */
package net.dalvavo.jomt.jcontrol;

import common.EdgePartitionHelper;
import app.menu.handlers.PartitionFinder;
import app.menu.handlers.ProjectHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ActivityNodePresentation;
import net.dalvavo.jmodel.ActivityPartitionPresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LinePresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.PinPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.PresentationContainer;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.SwimlaneIndependable;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.common.util.ECollections;
import org.eclipse.uml2.uml.ActivityEdge;
import org.eclipse.uml2.uml.ActivityNode;
import org.eclipse.uml2.uml.ActivityPartition;
import org.eclipse.uml2.uml.Pin;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MoveActivityNodeCommand extends AbstractCommand {
	
	private static final Logger logger = LoggerFactory.getLogger(MoveActivityNodeCommand.class);
	private List<JomtPresentation> presentations;
	private Offset offset;
	private Point2D2 startPoint;
	private ModelTransaction transaction;
	// flag
	private boolean captureErrors = false;
	/**
	 * Set only by the early returns in execute, never by a completed move, and never reset to
	 * false.
	 */
	private boolean finished = false;
	/**
	 * Filled only in capture mode; holds the ModelException or other Exception caught during the
	 * move.
	 */
	private Exception caughtException = null;
	/**
	 * Filled only in capture mode and only for OutOfMemoryError, the one Error type execute
	 * catches.
	 */
	private Error caughtError = null;
	
	/**
	 * Once called, execute stores failures in the caught fields and aborts the transaction instead
	 * of logging or showing a dialog; nothing turns capture off again.
	 */
	public void enableErrorCapture() {
		captureErrors = true;
	}

	/**
	 * Returns true if execution ended without moving anything.
	 */
	public boolean isFinished() {
		return finished; 
	}

	public Exception getCaughtException() {
		return caughtException;
	}
	
	public Error getCaughtError() {
		return caughtError;
	}

	public void setPresentations(List<JomtPresentation> presentations) {
		this.presentations = presentations;
	}

	public void setStartPoint(Point2D2 startPoint) {
		this.startPoint = startPoint;
	}

	/**
	 * The same Offset object is kept and may be adjusted in place by snapToPartitions, so the
	 * caller sees the corrected offset after execute.
	 */
	public void setOffset(Offset offset) {
		this.offset = offset;
	}

	@Override
	public void execute() {
		// Without presentations or a start point nothing is moved and the command reports itself
		// finished.
		if (presentations == null || presentations.isEmpty() || startPoint == null ) {
			finished = true;
			return;
		}
		
		// The diagram comes from the first presentation, and all presentations are treated as
		// belonging to it.
		UMLActivityDiagram diagram = (UMLActivityDiagram) ((Presentation) presentations.get(0)).getDiagram();
		transaction = ProjectHolder.instance.getProjectAccessor().transaction;
		
		// The working set is the NodeFinder expansion of the selection plus each rectangle or line
		// presentation of the selection not already in it, added once.
		List<JomtPresentation> fixedPresentations = filterJomtPresentations(presentations);
		for (JomtPresentation pre : presentations) {
			if (pre instanceof RectPresentation || pre instanceof LinePresentation) {
				if (!fixedPresentations.contains(pre)) {
					fixedPresentations.add(pre);
				}
			}

		}
        		
		// Computed before anything moves, from the selection as it stands.
		boolean outOfPartition = PartitionFinder.isOutOfPartition(presentations, diagram);
		// Minimum x and minimum y are taken independently over the selected node presentations, so
		// they can come from different nodes; with no node presentation both stay
		// Double.MAX_VALUE, and the bounds check and snapping then have no effect.
		Point2D2 nodesMinPoint = getNodesMinPoint();

		// The bounds check applies only when the working set has a node that is not marked
		// independent and the diagram has at least one partition.
		if (containsFreeNodes(fixedPresentations) && PartitionFinder.getFirstPartition(diagram)!=null) {
			if (isOutOfBounds(nodesMinPoint, diagram)) {
				finished = true;
				return;
			}
		}
		
        // Partitions are looked up at the start point, not at the nodes' location.
        ActivityPartitionPresentation horizontalPartition = PartitionFinder.find(diagram, startPoint, false);
        ActivityPartitionPresentation verticalPartition = PartitionFinder.find(diagram, startPoint, true);

        // Snapping changes the shared offset before anything moves, so every presentation gets the
        // same adjusted offset.
        if ((horizontalPartition != null || verticalPartition != null) && !outOfPartition) {
        	snapToPartitions(horizontalPartition, verticalPartition, nodesMinPoint);
        }

        // Abort is called only when begin succeeded.
        boolean isTransactionStarted = false;
        // isTransactionStarted stays false when begin throws, so the handlers abort only a
        // transaction that was actually begun.
        try {
            if (useTransaction) {
                transaction.beginTransaction();
                isTransactionStarted = true;
            }
			// ============= move presentations =============
			for (JomtPresentation pre : fixedPresentations) {
				pre.move(offset);
			}

			// Reassignment runs over the original selection's node presentations after all moves,
			// so partition lookups use the new locations.
			List<ActivityNodePresentation> nodePresentations = filterNodePresentations(presentations);
        	for (ActivityNodePresentation presentation : nodePresentations) {
				ActivityNode node = (ActivityNode) presentation.getModel();

				// free node 
        		if (presentation instanceof SwimlaneIndependable && ((SwimlaneIndependable) presentation).isIndependent()) {
					continue;
				}

				// pin node
				if (presentation instanceof PinPresentation) {
					continue;
				}
				
				assignNodeToPartitions(node, presentation, offset, diagram);
        	}
        	        	
			// Every partition presentation of the diagram is refreshed, not only those touched,
			// once all memberships are rebuilt.
			List<Presentation> allCiPresentations = (List<Presentation>) (List) diagram.getPresentations();
			for (Presentation pre : allCiPresentations) {
				if (pre instanceof ActivityPartitionPresentation) {
					((ActivityPartitionPresentation) pre).refresh();
				}
			}        	
        	
            if (useTransaction) {
                transaction.endTransaction();
            }
            
        } catch (ModelException me) {
            if (captureErrors) {
                caughtException = me;
                if (isTransactionStarted) {
                    transaction.abortTransaction();
                }
            } else {
            	logger.error("error has occurred.", me);
                ErrorReporter.showError(me);
                if (isTransactionStarted) {
                    transaction.abortTransaction();
                }
            }
        } catch (OutOfMemoryError error) {
            if (captureErrors) {
                caughtError = error;
                if (isTransactionStarted) {
                    transaction.abortTransaction();
                }
            } else {
                if (isTransactionStarted) {
                    transaction.abortTransaction();
                }
                int choice = ErrorReporter.chooseOption("app", "out_of_memory.message");
                logger.error("OutOfMemoryError has occurred.", error);
                logger.info("choose value: {}", choice);
            }
        } catch (Exception exception) {
            if (captureErrors) {
                caughtException = exception;
                if (isTransactionStarted) {
                    transaction.abortTransaction();
                }
            } else {
                if (isTransactionStarted) {
                    transaction.abortTransaction();
                }
                ErrorReporter.showError(exception);
            }
        }        	
	}

	/**
	 * Rebuilds membership from the presentation's current location. The node's partition list is
	 * cleared first and, for non-Pin models, filled from PartitionFinder.collectPartitions of the
	 * horizontal and of the vertical partition found there. A Pin model therefore ends with an
	 * empty list. Each edge touching the node then gets its partition list recomputed, and
	 * container children are handled recursively. Unlike execute, the recursion does not skip
	 * independent or pin presentations.
	 */
	private void assignNodeToPartitions(ActivityNode node, ActivityNodePresentation presentation, Offset offset, UMLActivityDiagram diagram) {
		node.getInPartitions().clear();
		// ============= Assign all nodes =============
		if (!(node instanceof Pin)) {
			ActivityPartition horizontalP = null;
			ActivityPartition verticalP = null;
			ActivityPartitionPresentation horizontalPPresentation = PartitionFinder.find(diagram, presentation.getLocation(), false);
			ActivityPartitionPresentation verticalPPresentation = PartitionFinder.find(diagram, presentation.getLocation(), true);

			if (horizontalPPresentation != null || verticalPPresentation != null) {
				if (horizontalPPresentation != null) horizontalP = horizontalPPresentation.getPartition();
				if (verticalPPresentation != null) verticalP = verticalPPresentation.getPartition();
			}
			node.getInPartitions().addAll(PartitionFinder.collectPartitions(horizontalP));
			node.getInPartitions().addAll(PartitionFinder.collectPartitions(verticalP));
		}

		// ============= Assign all edges =============
		Set<ActivityEdge> edges = new HashSet<>();
		edges.addAll(node.getIncomings());
		edges.addAll(node.getOutgoings());
		for (ActivityEdge edge : edges) {
			// setEList makes the edge's existing list equal to the computed one in place.
			ECollections.setEList(edge.getInPartitions(), EdgePartitionHelper.findPartitions(edge));
		}

		if (presentation instanceof PresentationContainer) {
			PresentationContainer pc = (PresentationContainer) presentation;
			List<ActivityNodePresentation> childNodePresentations = filterNodePresentations(pc.getChildren());
			for (ActivityNodePresentation childPresentation : childNodePresentations) {
				ActivityNode childNode = (ActivityNode) childPresentation.getModel();
				assignNodeToPartitions(childNode, childPresentation, new Offset(), diagram);
			}
		}
	}

	/**
	 * True at the first node presentation that is not SwimlaneIndependable, or at the first
	 * SwimlaneIndependable that is not independent; independent ones never count, and an empty
	 * list gives false.
	 */
	private boolean containsFreeNodes(List<JomtPresentation> fixedPresentations) {
		for (JomtPresentation p : fixedPresentations) {
			if (p instanceof SwimlaneIndependable) {
				if (!((SwimlaneIndependable) p).isIndependent()) {
					return true;
				}
			} else if (p instanceof ActivityNodePresentation) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the JomtPresentations among the elements collected for the given presentations.
	 */
	protected List<JomtPresentation> filterJomtPresentations(List<JomtPresentation> jomtPresentations) {
		// NodeFinder is handed a copy rather than the caller's list, and the result is a fresh
		// list so execute can append to it.
		List<JomtPresentation> plist = new ArrayList<JomtPresentation>();
		plist.addAll(jomtPresentations);
		List<JomtPresentation> fixedPresentations = new ArrayList<JomtPresentation>();
		for (DiagramElement obj : (List<DiagramElement>) (List) NodeFinder.collectElements(plist)) {
			if (obj instanceof JomtPresentation) {
				fixedPresentations.add((JomtPresentation) obj);
			}
		}
		return fixedPresentations;
	}

	/**
	 * Raises offset.x when the moved min x would land left of the horizontal partition's x, and
	 * raises offset.y likewise against the vertical partition's y, so the point lands exactly on
	 * that edge. Example: point.x 30, offset.x -50, partition x 10. Since 30-50 = -20 < 10,
	 * offset.x becomes -50 + (10 - -20) = -20 and min x ends at 10.
	 */
	private void snapToPartitions(ActivityPartitionPresentation horizontalPartition, ActivityPartitionPresentation verticalPartition, Point2D2 point) {
		double path_x = point.x;
		double path_y = point.y;
		double offsetX = offset.x;
		double offsetY = offset.y;

		if (horizontalPartition != null) {
			if (path_x + offset.x < horizontalPartition.getLocation().x) {
				offsetX = offset.x + (horizontalPartition.getLocation().x - (path_x + offset.x));
				offset.setLocation(offsetX, offsetY);
			}
		}

		// offsetX already holds any horizontal adjustment, so this setLocation keeps it.
		if (verticalPartition != null) {
			if (path_y + offset.y < verticalPartition.getLocation().y) {
				offsetY = offset.y + (verticalPartition.getLocation().y - (path_y + offset.y));
				offset.setLocation(offsetX, offsetY);
			}
		}
	}

	/**
	 * True when the moved min point would fall left of the partition area's left or above its top;
	 * with both bounds negative neither is clamped. Example: left -5 and top 40 clamp left to 0,
	 * and path (10, 80) with offset (-20, 0) gives -10 < 0, so the move is refused.
	 */
	private boolean isOutOfBounds(Point2D2 path, UMLActivityDiagram diagram) {
		double offsetX = offset.x;
		double offsetY = offset.y;
		double width = PartitionFinder.getPartitionLeft(diagram);
		double height = PartitionFinder.getPartitionTop(diagram);
		// a negative bound is treated as 0 when the other bound is set
		if (width < 0 && height >= 0)
			width = 0;
		if (width >= 0 && height < 0)
			height = 0;

		if ((path.x + offsetX < width) || (path.y + offsetY < height)) {
			return true;
		}
		return false;
	}

	private Point2D2 getNodesMinPoint() {
		List<ActivityNodePresentation> pnodes = filterNodePresentations(presentations);
		double x = Double.MAX_VALUE;
		double y = Double.MAX_VALUE;
		for (ActivityNodePresentation pn : pnodes) {
			Point2D2 pt = pn.getLocation();
			if (pt.x < x) {
				x = pt.x;
			}
            if (pt.y < y) {
				y = pt.y;
			}
		}
		return new Point2D2(x, y); 
	}
	
	private List<ActivityNodePresentation> filterNodePresentations(List<? extends Presentation> startPresentations) {
        List<ActivityNodePresentation> result = new ArrayList<ActivityNodePresentation>();
        for (Presentation pre : startPresentations) {
            if (pre instanceof ActivityNodePresentation) {
                result.add((ActivityNodePresentation) pre);
            }
        }
        return result;
    }
}
