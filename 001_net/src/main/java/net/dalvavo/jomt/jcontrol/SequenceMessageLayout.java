/*
 * Computes the vertical range one sequence message may take. The constructor first gathers the
 * non-reply messages linked through target ends. computeMaxY and computeMinY then walk every
 * message and clamp a running Offset.y through adjustSegment, which applies its raise and lower
 * steps in a fixed order. When considerFrames is set, attached interaction uses also limit the
 * value. Each bound is finally shifted by the message's own reference y and combined with limits
 * taken from the attached lifelines, frames and, for create messages, state invariants. getMaxY
 * and getMinY only read values fixed at construction.
 */
package net.dalvavo.jomt.jcontrol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.ElementUtils;
import net.dalvavo.jmodel.FramePresentation;
import net.dalvavo.jmodel.InteractionUsePresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.SequenceMessageEndPresentation;
import net.dalvavo.jmodel.SequenceMessagePresentation;
import net.dalvavo.jmodel.StateInvariantPresentation;
import net.dalvavo.jmodel.impl.LayoutDefaults;

import org.eclipse.uml2.uml.StateInvariant;

public class SequenceMessageLayout {
	/**
	 * Bound reached by pushing a running offset up from the lowest double.
	 */
	private double maxY;
	/**
	 * Bound reached by pulling a running offset down from the highest double.
	 */
	private double minY;
	private SequenceMessagePresentation message;
	/**
	 * Defaults to true; only the three-argument constructor can turn frame and interaction-use
	 * limits off.
	 */
	private boolean considerFrames = true;

	public double getMaxY() {
		return maxY;
	}

	public double getMinY() {
		return minY;
	}

	/**
	 * Both bounds are computed eagerly here, so later changes to the presentations are not
	 * reflected in them.
	 */
	public SequenceMessageLayout(SequenceMessagePresentation m, List<SequenceMessagePresentation> all) {
		message = m;
		List<SequenceMessagePresentation> connected = collectConnected(all);
		maxY = computeMaxY(all, connected);
		minY = computeMinY(all, connected);
	}
	public SequenceMessageLayout(SequenceMessagePresentation m, List<SequenceMessagePresentation> all, boolean considerFrames) {
		// Must be assigned before the compute calls below, since both of them read considerFrames.
		this.considerFrames = considerFrames;
		message = m;
		List<SequenceMessagePresentation> connected = collectConnected(all);
		maxY = computeMaxY(all, connected);
		minY = computeMinY(all, connected);
	}

	/**
	 * Collects, without duplicates, every non-reply message in all plus every non-reply message
	 * listed on the target end of one of them. Replies are skipped both as roots and as linked
	 * entries. The contains checks make the method quadratic in the list size.
	 */
	private List<SequenceMessagePresentation> collectConnected(
			List<SequenceMessagePresentation> all) {
		List<SequenceMessagePresentation> ret = new ArrayList<SequenceMessagePresentation>();
		for (SequenceMessagePresentation s : all) {
			if(s.isReply()) {
				continue;
			}
			if(! ret.contains(s)) {
				ret.add(s);
			}
			// getMessages is cast through a raw List so its entries can be treated as message
			// presentations.
			for (SequenceMessagePresentation connectedI : (List<SequenceMessagePresentation>) (List) s.getTargetEnd().getMessages()) {
				if(! ret.contains(connectedI) && ! connectedI.isReply()) {
					ret.add(connectedI);
				}
			}
		}
		return ret;
	}

	private double computeMaxY(List<SequenceMessagePresentation> all, List<SequenceMessagePresentation> connected) {
		// Starting at the lowest double means the max-style clamps set the value while the
		// cap-style clamps leave it alone.
		double r = -Double.MAX_VALUE;
		for (SequenceMessagePresentation segment : all) {
			// A reply whose source end belongs to a connected message is skipped, so it does not
			// constrain the group it answers.
			if (segment.isReply()) {
				SequenceMessageEndPresentation sEnd = segment
						.getSourceEnd();
				if (connected.contains(sEnd.getOwnerMessage())) {
					continue;
				}
			}
			// Each clamp starts from the previous result, so the bound accumulates over all
			// messages in list order.
			r = adjustSegment(segment, connected, new Offset(0, r)).y;
			if(considerFrames) {
				SequenceMessageEndPresentation end = segment.getSourceEnd();
				if(end.getAttached() instanceof InteractionUsePresentation) {
					// The frame top is absolute, so the segment's reference y is subtracted to
					// turn it into an offset. For example, a top of 200 and a reference y of 150
					// keep r at least 50.
					r = Math.max(r, ((InteractionUsePresentation)end.getAttached()).getTopY() - getOffsetY(segment));
				}
				end = segment.getTargetEnd();
				if(end.getAttached() instanceof InteractionUsePresentation) {
					r = Math.max(r, ((InteractionUsePresentation)end.getAttached()).getTopY() - getOffsetY(segment));
				}
			}
		}
		SequenceMessageEndPresentation start = message.getSourceEnd();
		SequenceMessageEndPresentation endConnected = message.getTargetEnd();
		double limit = -Double.MAX_VALUE;
		// If no message is fixed, the limit comes from the shapes this message's ends are attached
		// to. If some message is fixed, only a fixed message gets a limit, and only when frames
		// count and its source end is not on a lifeline. An unattached source end then falls back
		// to half the target lifeline's height plus 30, so a height of 40 gives 50.
		if (!containsFixed(all)) {
			limit = computeEndsY(start, endConnected);
		} else if(message.isFixed()) {
			if(considerFrames && start != null && !(start.getAttached() instanceof LifelinePresentation)) {
				LabelPresentation startVertex1 = start.getAttached();
				if(startVertex1 != null) {
					limit = startVertex1.getTopY();
				} else {
					if(endConnected.getAttached() instanceof LifelinePresentation) {
						limit = ((LifelinePresentation)(endConnected.getAttached())).getHeight() / 2 + 30;
					}
				}
			}
		}
		// r is relative, so the reference y is added before comparing it with the absolute limit.
		// For example, r 20, a top offset of 100 and a limit of 90 give 120.
		r = Math.max(getTopOffset() + r, limit);
		// The instanceof test also rejects a null target end. A created lifeline pushes the
		// message at least to the bottom of its lowest state invariant.
		if (message.isCreate()) { // if creation, considers existing state invariant.
			if(message.getTargetEnd()instanceof SequenceMessageEndPresentation) {
				SequenceMessageEndPresentation end = message.getTargetEnd();
				if(end.getAttached() instanceof LifelinePresentation) {
					LifelinePresentation lifePresentation = (LifelinePresentation) (end
							.getAttached());
					RectPresentation lastState = findLastStateInvariant(lifePresentation);
                    if (lastState != null) {
                        r = Math.max(r, lastState.getBottomY());
                    }
				}
			}
		}
		return r;
	}


	/**
	 * Scans the lifeline's covered-by elements and returns the presentation of the StateInvariant
	 * with the greatest bottom y, or null if none qualifies.
	 */
	private RectPresentation findLastStateInvariant(
			LifelinePresentation lifePresentation) {
		double currentMax = Double.MIN_VALUE;
		StateInvariantPresentation result = null;
		for (Object o : lifePresentation.getLifeline().getCoveredBys()) {
			if(o instanceof StateInvariant) {
				StateInvariant si = (StateInvariant) o;
				// Assumes every covered StateInvariant has at least one presentation and that the
				// first one is a StateInvariantPresentation; otherwise get or the cast throws.
				final StateInvariantPresentation presentation = (StateInvariantPresentation) ElementUtils.getPresentations(si).get(0);
				if(presentation.getBottomY() > currentMax) {
					currentMax = presentation.getBottomY();
					result = presentation;
				}
			}
		}
		return result;
	}


	/**
	 * Returns true at the first fixed message and false for an empty list.
	 */
	private boolean containsFixed(List<SequenceMessagePresentation> messages) {
		for (SequenceMessagePresentation m: messages) {
			if(m.isFixed()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Chooses the reference y from the point count: the first point for 2 or 4 points, the second
	 * for 3 or 5, and 0 for any other count. For example, points at y 100, 120 and 120 give 120.
	 */
	public double getTopOffset() {
		double ret = 0;
		int length = message.getPoints().toArray(new Point2D2[] {}).length;
		if(length == 2) {
			ret = message.getPoints().get(0).y;
		} else if(length == 4) {
			ret = message.getPoints().get(0).y;
		} else if(length == 3) {
			ret = message.getPoints().get(1).y;
		} else if(length == 5) {
			ret = message.getPoints().get(1).y;
		}
		return ret;
	}

	/**
	 * Lifelines contribute their bottom y and other shapes their top y. With both ends attached
	 * the larger value wins, except that with frames considered two non-lifeline shapes give 0.
	 * Without frames, a single lifeline end decides alone, checking the start end first. If
	 * neither end is attached, the result is 0.
	 */
	private double computeEndsY(SequenceMessageEndPresentation start,
			SequenceMessageEndPresentation endConnected) {
		LabelPresentation startVertex = null;
		if(start.getAttached() != null) {
			startVertex = start.getAttached();
		}
		LabelPresentation endVertex = null;
		if(endConnected.getAttached() != null) {
			endVertex = endConnected.getAttached();
		}
		if(startVertex != null && endVertex != null) {
			if(startVertex instanceof LifelinePresentation && endVertex instanceof LifelinePresentation) {
				return Math.max(startVertex.getBottomY(), endVertex.getBottomY());
			} else {
				if(considerFrames) {
					if (startVertex instanceof LifelinePresentation) {
						return Math.max(startVertex.getBottomY(), endVertex.getTopY());
					} else if (endVertex instanceof LifelinePresentation) {
						return Math.max(startVertex.getTopY(), endVertex.getBottomY());
					} else {
						return 0;
					}
				} else {
					// Reached only when at least one end is not a lifeline, so the lifeline end,
					// if there is one, decides by itself.
					if (startVertex != null && (startVertex instanceof LifelinePresentation)) {
						return startVertex.getBottomY();
					}
					if (endVertex != null && (endVertex instanceof LifelinePresentation)) {
						return endVertex.getBottomY();
					}
					return Math.max(startVertex.getTopY(), endVertex.getTopY());
				}
			}
		} else if(startVertex != null) {
			if(startVertex instanceof LifelinePresentation) {
				return startVertex.getBottomY();
			} else {
				return startVertex.getTopY();
			}
		} else if(endVertex != null){
			if(endVertex instanceof LifelinePresentation) {
				return endVertex.getBottomY();
			} else {
				return endVertex.getTopY();
			}
		} else {
			return 0;
		}
	}

	private double computeMinY(List<SequenceMessagePresentation> all, List<SequenceMessagePresentation> connected) {
		// Mirrors computeMaxY: starting from the highest double, the cap-style clamps pull the
		// value down.
		double r = Double.MAX_VALUE;
		for (SequenceMessagePresentation segment : all) {
			if(segment.isReply()) { // do not use r to adjust segment edge
				SequenceMessageEndPresentation sEnd = segment.getSourceEnd();
				if(connected.contains(sEnd.getOwnerMessage())) {
					continue;
				}
			}
			r = adjustSegment(segment, connected, new Offset(0, r)).y;
			if(considerFrames) {
				SequenceMessageEndPresentation end = segment.getSourceEnd();
				if(end.getAttached() instanceof InteractionUsePresentation) {
					// Uses the interaction use's bottom instead of its top, measured relative to
					// the segment's reference y.
					r = Math.min(r, ((InteractionUsePresentation)end.getAttached()).getBottomY() - getOffsetY(segment));
				}
				end = segment.getTargetEnd();
				if(end.getAttached() instanceof InteractionUsePresentation) {
					r = Math.min(r, ((InteractionUsePresentation)end.getAttached()).getBottomY() - getOffsetY(segment));
				}
			}
		}
		SequenceMessageEndPresentation start = message.getSourceEnd();
		SequenceMessageEndPresentation endConnected = message.getTargetEnd();
		// When frames count and either end sits on an interaction use, the bound also may not pass
		// the lower edge found by computeFrameBottom.
		if(considerFrames && (start.getAttached() instanceof InteractionUsePresentation || endConnected.getAttached() instanceof InteractionUsePresentation)) {
			return Math.min(getTopOffset() + r, computeFrameBottom(start, endConnected));
		}
		return (getTopOffset() + r);
	}
	/**
	 * Returns the lower edge (location y plus height) of a frame or interaction use on either end,
	 * the smaller one if both ends have one, and 0 if neither does. For example, edges of 180 and
	 * 150 give 150. A first edge at or below 0 counts as unset.
	 */
	private double computeFrameBottom(
			SequenceMessageEndPresentation start,
			SequenceMessageEndPresentation endConnected) {
		double result = 0;
		if(start.getAttached() != null) {
			if(start.getAttached() instanceof FramePresentation || start.getAttached() instanceof InteractionUsePresentation) {
				LabelPresentation presentation = start.getAttached();
				result = presentation.getLocation().y + presentation.getHeight();
			}
		}
		if(endConnected.getAttached() != null) {
			if(endConnected.getAttached() instanceof FramePresentation || endConnected.getAttached() instanceof InteractionUsePresentation) {
				LabelPresentation presentation = endConnected.getAttached();
				if(result > 0) {
					result = Math.min(presentation.getLocation().y + presentation.getHeight(), result);
				} else {
					result = presentation.getLocation().y + presentation.getHeight();
				}
			}
		}
		return result;
	}

	/**
	 * Applies the same point-count rule as getTopOffset, but to any segment.
	 */
	private double getOffsetY(SequenceMessagePresentation segment) {
		double ret = 0;
		int length = segment.getPoints().toArray(new Point2D2[] {}).length;
		if(length == 2) {
			ret = segment.getPoints().get(0).y;
		} else if(length == 4) {
			ret = segment.getPoints().get(0).y;
		} else if(length == 3) {
			ret = segment.getPoints().get(1).y;
		} else if(length == 5) {
			ret = segment.getPoints().get(1).y;
		}
		return ret;
	}

	/**
	 * Mutates and returns the given Offset. Replies are kept between their source end's min and
	 * max limits, measured from its bottom y. Other messages pass through four clamps in order,
	 * each taking the previous result, so a later clamp wins when two conflict.
	 */
	private Offset adjustSegment(SequenceMessagePresentation segment, List<SequenceMessagePresentation> all, Offset moved) {
		if (segment.isReply()) {
			SequenceMessageEndPresentation sEnd = segment
					.getSourceEnd();
			moved.y = Math.min(moved.y, sEnd.getMaxLimit(all) - sEnd.getBottomY());
			moved.y = Math.max(moved.y, sEnd.getMinLimit(all) - sEnd.getBottomY());
		} else {
			moved = raiseForStartEnds(segment, all, moved);
			moved = raiseForLifelines(segment, all, moved);
			moved = lowerForStartEnds(segment, all, moved);
			moved = lowerForLifelines(segment, all, moved);
		}
		return moved;
	}
	/**
	 * For the target end and its linked ends on lifelines, a start end caps the offset so its
	 * bottom stays above the lifeline's lower start limit. Any other end raises the offset so its
	 * top reaches the upper start limit, or the lifeline bottom if that limit is not a start.
	 * Limits inside the group, or equal to the end's opposite, are ignored.
	 */
	private Offset raiseForStartEnds(SequenceMessagePresentation segment,
			List<SequenceMessagePresentation> all, Offset moved) {
		List<SequenceMessageEndPresentation> ends = getEndsWithTarget(segment);
		for (SequenceMessageEndPresentation end: ends) {
			LabelPresentation targetOfEnd = end.getAttached();
			if(targetOfEnd == null || !(targetOfEnd instanceof LifelinePresentation)) {
				continue;
			}
			LifelinePresentation target = (LifelinePresentation) targetOfEnd;
			if(end.isStart()) { // if end is start
				SequenceMessageEndPresentation sl = target.findLowerStartLimit(all);
				if(sl != null) {
					if(!ends.contains(sl)) {
						double currentY = end.getBottomY();
						double diff = sl.getTopY() - currentY;
						// For example, an end bottom of 200 and a limit top of 260 give a diff of
						// 60, so an offset of 80 becomes 60.
						if (moved.y > diff) {
							moved.y = diff;
						}
					}
				}
			} else {
				SequenceMessageEndPresentation cEnd = target.findUpperStartLimit(all);
				if(cEnd != null) {
					if(cEnd.isStart()) {
						if(!ends.contains(cEnd)) {
							if(!end.getOpposite().equals(cEnd)) {
								double currentY = end.getTopY();
								moved.y = Math.max(moved.y, cEnd.getBottomY() - currentY);
							}
						}
					} else {
						if(end.getTopY() + moved.y < target.getBottomY()) {
							moved.y = target.getBottomY() - end.getTopY();
						}
					}
				}
			}
		}

		return moved;
	}


	private Offset raiseForLifelines(SequenceMessagePresentation segment,
			List<SequenceMessagePresentation> all, Offset moved) {
		final List<SequenceMessageEndPresentation> ends = getEnds(segment, false);
		final SequenceMessageEndPresentation receiver = segment.getTargetEnd();
		for (SequenceMessageEndPresentation end: ends) {
			final LabelPresentation targetOfEnd = end.getAttached();
			if(targetOfEnd == null || !(targetOfEnd instanceof LifelinePresentation)) {
				continue;
			}
			final LifelinePresentation target = (LifelinePresentation)targetOfEnd;
			double creation = 60;
			if(target != null) {
				creation = target.getBottomY();
			}
			SequenceMessageEndPresentation cEnd = null;
			// A start on either side first caps the offset so the receiver stays 20 per step above
			// the lower start limit. For example, 3 steps leave 60. If no other fixed message
			// targets this lifeline, the offset is then raised so the receiver clears the lifeline
			// bottom, plus one step height per level.
			if(end.isStart() || end.getOpposite().isStart()) {
				final SequenceMessageEndPresentation sEnd = target.findLowerStartLimit(all);
				if(sEnd != null) {
					final double baseLength = receiver.countStepsTo(end) * 20;
					moved.y = Math.min(moved.y, sEnd.getTopY() - receiver.getBottomY()
							- baseLength);
				}
				final double offset = receiver.countLevelsTo(end.isStart() ? end : end.getOpposite()) * LayoutDefaults.getStepHeight();
				if(isClearOf(end, all)) {
					double spaceFromEndTop = offset;
					if (receiver.isStart()) {
						spaceFromEndTop += receiver.getAttached().getHeight() / 2;
					}
					// For example, a creation of 100, a receiver top of 80 and a spaceFromEndTop
					// of 30 keep the offset at least 50.
					moved.y = Math.max(moved.y, creation - receiver.getTopY() + spaceFromEndTop);
				}

				continue;
			} else {
				if (target != null) {
					cEnd = target.findUpperStartLimit(all);
				} else {
					cEnd = null;
				}
			}
			final double offset = receiver.countLevelsTo(end) * LayoutDefaults.getStepHeight();
			if (cEnd != null && cEnd.isStart()) {
				// A chained segment only needs its end top to reach the bottom of the upper start
				// limit.
				if (segment.isChainedIn(all)) {
					final double diff = cEnd.getBottomY() - end.getTopY();
					moved.y = Math.max(moved.y, diff);
					continue;
				}
				double spaceFromEndTop = offset;
				if (receiver.isStart()) {
					spaceFromEndTop += receiver.getAttached().getHeight() / 2;
				}
				final double diff = cEnd.getBottomY() - receiver.getTopY()
						+ spaceFromEndTop;
				moved.y = Math.max(moved.y, diff);
			} else {
				if(isClearOf(end, all)) {
					if(receiver.isStart()) {
						// A start receiver must bring the centre of its attached shape down to
						// creation, and its top to at least y 30, whichever needs the larger
						// offset.
						double max = Math.max(creation - (receiver.getAttached().getTopY() + receiver.getAttached().getHeight() / 2), 30 - receiver.getAttached().getTopY());
						moved.y = Math.max(moved.y, max);
					} else {
						moved.y = Math.max(moved.y, creation - receiver.getTopY()
								+ offset);
					}
				}
			}
		}

		return moved;
	}


	/**
	 * Returns false if a fixed message that does not belong to the given end
	 * targets the same presentation as the end.
	 */
	private boolean isClearOf(SequenceMessageEndPresentation end,
			List<SequenceMessagePresentation> all) {
		for (SequenceMessagePresentation s : all) {
			final SequenceMessageEndPresentation receiver = s.getTargetEnd();
			if (end.getMessages().contains(s)) {
				continue;
			}
			if (s.isFixed()) {
				// Compares identity: the fixed message must point at the very same attached
				// presentation.
				if (receiver.getAttached() == end.getAttached()) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Mirror of raiseForStartEnds for end limits. An end end raises the offset to the bottom of
	 * the upper end limit, and any other end caps it at the top of the lower end limit.
	 */
	private Offset lowerForStartEnds(SequenceMessagePresentation segment,
			List<SequenceMessagePresentation> all, Offset moved) {
		List<SequenceMessageEndPresentation> ends = getEndsWithTarget(segment);
		for (SequenceMessageEndPresentation end: ends) {
			LabelPresentation targetOfEnd = end.getAttached();
			if(targetOfEnd == null || !(targetOfEnd instanceof LifelinePresentation)) {
				continue;
			}
			LifelinePresentation target = (LifelinePresentation) targetOfEnd;
			if(end.isEnd()) { // if end is end
				SequenceMessageEndPresentation cl = target.findUpperEndLimit(all);
				if(cl != null) {
					if(!ends.contains(cl)) {
						double currentY = end.getTopY();
						double diff = cl.getBottomY() - currentY;
						if (moved.y < diff) {
							moved.y = diff;
						}
					}
				}
			} else {
				SequenceMessageEndPresentation sEnd = target.findLowerEndLimit(all);
				if(sEnd != null) {
					if(sEnd.isEnd()) {
						if(!ends.contains(sEnd)) {
							if(!end.getOpposite().equals(sEnd)) {
								double currentY = end.getBottomY();
								double diff = sEnd.getTopY() - currentY;
								if (moved.y > diff) {
									moved.y = diff;
								}
							}
						}
					}
				}
			}
		}
		return moved;
	}

	/**
	 * Returns the target end plus its linked ends. Callers both iterate this list and use it to
	 * skip limits that belong to the same group.
	 */
	private List<SequenceMessageEndPresentation> getEndsWithTarget(SequenceMessagePresentation segment) {
		SequenceMessageEndPresentation end = segment.getTargetEnd();
		List<SequenceMessageEndPresentation> result = end.getLinkedEnds();
		result.add(end);
		return result;
	}

	/**
	 * If the end or its opposite is an end, the offset is raised so the receiver top clears the
	 * upper end limit plus the level offset. Otherwise the lower end limit caps it: a chained
	 * segment measures from the end's bottom, and otherwise from the receiver top or, when not
	 * top-aligned, the receiver bottom plus 20 per step.
	 */
	private Offset lowerForLifelines(SequenceMessagePresentation segment, List<SequenceMessagePresentation> all, Offset moved) {
		final List<SequenceMessageEndPresentation> ends = getEndsForLower(segment);
		final SequenceMessageEndPresentation receiver = segment.getTargetEnd();
		for (SequenceMessageEndPresentation end: ends) {
			if(end.getAttached() == null || !(end.getAttached() instanceof LifelinePresentation)) {
				continue;
			}
			LifelinePresentation target = (LifelinePresentation) end.getAttached();
			SequenceMessageEndPresentation sEnd = null;
			if (end.isEnd() || end.getOpposite().isEnd()) {
				sEnd = target.findUpperEndLimit(all);
				if (sEnd != null) {
					final double offset = receiver.countLevelsTo(end) * LayoutDefaults.getStepHeight();
					moved.y = Math.max(moved.y, sEnd.getBottomY() - receiver.getTopY() + offset);
				}
				continue;
			} else {
				sEnd = target.findLowerEndLimit(all);
			}
			double nearToReceiver = receiver.countStepsTo(end) * 20;
			if (sEnd != null && sEnd.isEnd()) {
				if (segment.isChainedIn(all)) {
					final double diff = sEnd.getTopY() - end.getBottomY();
					moved.y = Math.min(moved.y, diff);
					continue;
				} else {
					final double yPoint = segment.isTopAligned() ? receiver.getTopY()
							: receiver.getBottomY() + nearToReceiver;
					final double diff = sEnd.getTopY() - yPoint;
					moved.y = Math.min(moved.y, diff);
				}
			}
		}
		return moved;
	}

	private List<SequenceMessageEndPresentation> getEndsForLower(SequenceMessagePresentation segment) {
		return getEnds(segment, true);
	}
	/**
	 * The flag picks which related ends are returned: the raise pass asks with false and the lower
	 * pass with true.
	 */
	private List<SequenceMessageEndPresentation> getEnds(
			SequenceMessagePresentation segment, boolean isToLower) {
		return (segment.getTargetEnd()).getRelatedEnds(isToLower);
	}

}
