/*
 * Chooses which sequence-diagram presentations move when space is adjusted, and adds bend points
 * for the moved lifelines. collectAdjustTargets gathers the affected presentations and narrows
 * them through NodeFinder. It then drops any presentation whose ends, labels or covered lifelines
 * would not move with it. createCommand supplies the sequence-specific command that applies the
 * adjustment.
 */
package net.dalvavo.jomt.jcontrol.mode;

import java.util.Collection;
import java.util.HashSet;
import java.util.stream.Collectors;

import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.ElementUtils;
import net.dalvavo.jmodel.FramePresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.PathPresentation;
import net.dalvavo.jmodel.SequenceMessageEndPresentation;
import net.dalvavo.jmodel.SequenceMessagePresentation;
import net.dalvavo.jmodel.TimeConstraintPresentation;
import net.dalvavo.jomt.jcontrol.AdjustSequenceDiagramSpaceCommand;
import net.dalvavo.jomt.jcontrol.AdjustSpaceCommand;

import org.eclipse.uml2.uml.InteractionFragment;
import org.eclipse.uml2.uml.Lifeline;

public abstract class AdjustSequenceDiagramSpaceMode extends AdjustSpaceMode {


	@Override
	protected void shiftPathPoints(Collection<JomtPresentation> targets, Collection<JomtPresentation> adjustTargets,
			Point2D2 start, Offset offset) {
		// Uses only the targets: for each lifeline it adds bend points from getPosition to its
		// current x and y, and ignores the other parameters.
		Point2D2 from, to;
		for (JomtPresentation target : targets) {
			if (target instanceof LifelinePresentation) {
				LifelinePresentation lifeline = (LifelinePresentation) target;
				from = lifeline.getPosition();
				to = new Point2D2(lifeline.getX(), lifeline.getY());
				addBendPoints(from, to);
			}
		}
	}

	/**
	 * Collect nodes contains to the region.
	 * Removes invalid nodes.
	 * @param adjustStartPoint start point of the adjustment
	 * @param adjustOffset offset to decide adjust direction.
	 * @return Collection<JomtPresentation> that contains adjustable target nodes.
	 */
	@Override
	protected Collection<JomtPresentation> collectAdjustTargets(Point2D2 adjustStartPoint, Offset adjustOffset) {
		Collection<JomtPresentation> collectedTargets = new HashSet<JomtPresentation>();

		// A null offset means no adjustment, so the result is an empty set.
		if (adjustOffset == null) {
			return collectedTargets;
		}

		Iterable<?> presentations = getDiagram().getPresentations();
		for (Object element : presentations) {
			JomtPresentation p = (JomtPresentation) element;
			// Frames and time constraints are never moved here.
			if ((p instanceof FramePresentation)
					|| (p instanceof TimeConstraintPresentation)) {
				continue;
			}

			if(isAffectedPresentation(p, adjustStartPoint, adjustOffset)) {
				collectedTargets.add(p);
				// On a vertical shift, a message with an end label pulls that label in too, so the
				// label stays with its message.
				if (adjustOffset.getY() != 0) {
					if (p instanceof SequenceMessagePresentation) {
						if (((SequenceMessagePresentation) p).hasEndLabel()) {
							
							JomtPresentation label = ((SequenceMessagePresentation) p).getEnd();
							label = (JomtPresentation) ((SequenceMessageEndPresentation) label).getLabelPresentation();
							
							collectedTargets.add(label);
						}
					}
				}
			}
		}
		Collection<JomtPresentation> filteredTargets = NodeFinder.findNodes(collectedTargets).stream()
				.collect(Collectors.toList());

		// The loop runs over an array snapshot, so removing items from filteredTargets during the
		// loop is safe.
		for (JomtPresentation p : filteredTargets.toArray(new JomtPresentation[0])) {

			// remove paths other than sequence messages whose ends are not all targets
			if ((p instanceof PathPresentation)
					&& !(p instanceof SequenceMessagePresentation)
					&& !filteredTargets.containsAll(((PathPresentation) p).getEnds())) {
				filteredTargets.remove(p);

			} else if (adjustOffset.getX() != 0) {

				if (p instanceof SequenceMessageEndPresentation) {
					SequenceMessageEndPresentation end = (SequenceMessageEndPresentation) p;
					LabelPresentation label = end.getLabelPresentation();
					if (label != null && !filteredTargets.contains(label)) {
						filteredTargets.remove(p);
					}
				} else if (p.getElement() instanceof InteractionFragment) {
					InteractionFragment in = (InteractionFragment) p.getElement();
					boolean coveredByAll = true;
					for (Lifeline l : in.getCovereds()) {
						if (!filteredTargets.contains(ElementUtils.toPresentation(l))) {
							coveredByAll = false;
							break;
						}
					}
					if (!coveredByAll) {
						filteredTargets.remove(p);
					}
				}
			} else  if (adjustOffset.getY() != 0) {

				// On a vertical shift, a message end stays when it has no related presentations or
				// when all of them are targets.
				if (p instanceof SequenceMessageEndPresentation) {
					SequenceMessageEndPresentation end = (SequenceMessageEndPresentation) p;
					if (!end.getRelatedPresentations().isEmpty() && !filteredTargets.containsAll(end.getRelatedPresentations())) {
						filteredTargets.remove(p);
					}
				}
			}
		}

		// A second pass is needed because the removals above can leave non-message paths whose
		// ends no longer all move.
		for (JomtPresentation p : filteredTargets.toArray(new JomtPresentation[0])) {
			if ((p instanceof PathPresentation)
					&& !(p instanceof SequenceMessagePresentation)
					&& !filteredTargets.containsAll(((PathPresentation) p).getEnds())) {
				filteredTargets.remove(p);
			}
		}
		return filteredTargets;
	}

	/**
	 * Create new AdjustCommand
	 */
	@Override
	protected AdjustSpaceCommand createCommand() {
		return new AdjustSequenceDiagramSpaceCommand();
	}
}
