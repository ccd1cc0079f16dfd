/*
 * Works out how far a vertical drag in a sequence diagram may pull elements upward before they hit
 * elements that stay in place. computeRoute clamps the dragged guide to the free space found by
 * computeFreeSpace. computeFreeSpace asks collectAdjustTargets which presentations would move
 * upward, then takes the smallest gap among them. Each gap helper finds a floor, which is the
 * lowest edge among obstacles that stay in place, and subtracts it from the element's top. The set
 * of moving presentations, called other, is passed through every helper so that obstacles moving
 * along with the drag are skipped.
 */
package net.dalvavo.jomt.jcontrol.mode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.CombinedFragmentPresentation;
import net.dalvavo.jmodel.ElementUtils;
import net.dalvavo.jmodel.InteractionUsePresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.SequenceDestructionPresentation;
import net.dalvavo.jmodel.SequenceMessageEndPresentation;
import net.dalvavo.jmodel.SequenceMessagePresentation;
import net.dalvavo.jmodel.UMLSequenceDiagram;

import org.eclipse.uml2.uml.CombinedFragment;
import org.eclipse.uml2.uml.InteractionFragment;
import org.eclipse.uml2.uml.InteractionOperand;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.Message;
import org.eclipse.uml2.uml.MessageEnd;

public class RemoveSequenceDiagramSpaceMode extends AdjustSequenceDiagramSpaceMode {

    /**
     * Dividing -1 by a double zero gives IEEE negative infinity. It is the starting value for
     * every Math.max floor search and the result when nothing limits the element. Subtracting it
     * from a top gives positive infinity, which then loses to Double.MAX_VALUE in
     * computeFreeSpace's Math.min.
     */
    private static final double NEGATIVE_INFINITY = - 1 / (double) 0;

    /**
     * Margin added to floors that come from enclosing operands, enclosing fragments and contained
     * elements, in diagram coordinates.
     */
    private static final double PADDING = 8;

    @Override
    protected byte getStartStyle() {
        return 10;
    }

    @Override
    protected byte getEndStyle() {
        return 10;
    }

    @Override
    protected byte getGuideStyle() {
        return 4;
    }

    @Override
    protected boolean isForward() {
        return false;
    }

    @Override
    protected Point2D2[] computeRoute(Point2D2[] current, Point2D2[] orig) {
        if ((getDiagram() instanceof UMLSequenceDiagram) &&
            !isHorizontal(direction)) {
            double current_y = current[0].getY();
            double guide_y = orig[0].getY();
            double freeSpace = computeFreeSpace(current[0]);
                
            // Example: current_y 200, requested guide 120, freeSpace 50 gives max(120, 150) = 150,
            // then min(150, 200) = 150, so the guide stops 50 above. A requested 230 is cut back
            // to 200.
            guide_y = Math.min(Math.max(guide_y, current_y - freeSpace),
                               current_y);

            return new Point2D2[]{
                new Point2D2(orig[0].getX(), guide_y),
                new Point2D2(orig[1].getX(), guide_y) };
        }
        return orig;
    }
        
    @Override
    protected boolean isAffectedPresentation(JomtPresentation p,
                                             Point2D2 pressedPos,
                                             Offset offset) {
        if (p instanceof LifelinePresentation) {
            LifelinePresentation pre = (LifelinePresentation)p;
            if (offset.getX() != 0) {
                return (offset.getX() > 0 && pre.getPositionX() < pressedPos.getX()) ||
                    (offset.getX() < 0 && pre.getPositionX() > pressedPos.getX());
            } else if (offset.getY() < 0) {
                return (pre.getCreateMessageEnd() != null &&
                        pre.getPositionY() > pressedPos.getY());
            }                
        }
        return super.isAffectedPresentation(p, pressedPos, offset);
    }

    /**
     * The small upward probe offset (0, -10) only decides which presentations count as moving; the
     * result is the smallest gap among them. If no message, destruction, fragment model or message
     * end is found, the result is Double.MAX_VALUE, so the drag is effectively unlimited.
     */
    private double computeFreeSpace(Point2D2 pressedPos) {
        double freeSpace = Double.MAX_VALUE;
        Collection other = collectAdjustTargets(pressedPos,
                                                new Offset(0, -10));
        for (JomtPresentation p : (Collection<JomtPresentation>)other) {
            if (p instanceof SequenceMessagePresentation) {
                SequenceMessagePresentation msg = (SequenceMessagePresentation)p;
                freeSpace = Math.min(freeSpace, gapToMessage(msg, other));
            } else if (p instanceof SequenceDestructionPresentation) {
                SequenceDestructionPresentation cross = (SequenceDestructionPresentation)p;
                freeSpace = Math.min(freeSpace, gapToDestruction(cross, other));
            } else if (p.getModel() instanceof InteractionFragment) {
                RectPresentation frgm = (RectPresentation)p;
                freeSpace = Math.min(freeSpace, gapToFragment(frgm, other));
            } else if (p instanceof SequenceMessageEndPresentation) {
                SequenceMessageEndPresentation end = (SequenceMessageEndPresentation)p;
                freeSpace = Math.min(freeSpace, gapToMessageEnd(end, other));
            }
        }
        return freeSpace;
    }

    private double gapToMessageEnd(SequenceMessageEndPresentation p,
                                   Collection<JomtPresentation> other) {
        // only restricted when all outgoing messages of this end are moved too
        if (other.containsAll(p.getOutgoingMessages())) {
            // The gap is measured from the end's top to the floor set by the label at this end.
            // When the label is absent or moving, that floor is negative infinity and the end sets
            // no limit.
            return p.getTopY() - gapToMessageLabel(p, other);
        }
        return Double.MAX_VALUE;
    }

    private double gapToDestruction(SequenceDestructionPresentation p,
                                    Collection<JomtPresentation> other) {
        // A destruction cross may rise only as far as the floor of the lifeline it ends.
        return p.getTopY() - gapToLifeline(p.getLifelinePresentation(), other);
    }

    private double gapToLifeline(LifelinePresentation p,
                                 Collection<JomtPresentation> other) {
        double min_y = NEGATIVE_INFINITY;
        if (!other.contains(p)) {
            min_y = Math.max(min_y, p.getBottomY());
        }
        for (Object end_obj : p.getAttachedPresentations()) {
            // Possible incoming messages (end of message is
            // SequenceMessageEndPresentation)
            if (other.contains(end_obj)) continue;
            if (end_obj instanceof SequenceMessageEndPresentation) {
                SequenceMessageEndPresentation end = (SequenceMessageEndPresentation)end_obj;
                min_y = Math.max(min_y, end.getBottomY());
            }
        }
        for (RectPresentation frgm : getFragmentsCoveringLifeline(p)) {
            // Possible starting fragments covering the lifeline
            if (other.contains(frgm)) continue;
            min_y = Math.max(min_y, frgm.getBottomY());
        }
        return min_y;
    }

    private double gapToFragment(RectPresentation frgm,
                                 Collection<JomtPresentation> other) {
        InteractionFragment ifrag = (InteractionFragment)frgm.getModel();
        // The fragment top is limited by its covered lifelines, the
        // enclosing operand, enclosing fragments and the contained elements.
        double min_y = gapToCoveredLifelines(ifrag.getCovereds(), other);
        min_y = Math.max(min_y, gapToOperand(other, ifrag.getEnclosingOperand()) + PADDING);
        min_y = Math.max(min_y, gapToEnclosingFragments(frgm, other) + PADDING);
        min_y = Math.max(min_y, gapToContainedBottom(frgm, other) + PADDING );
        return frgm.getTopY() - min_y;
    }

    private double gapToCoveredLifelines(List<Lifeline> coveredLifelines,
                                         Collection<JomtPresentation> other) {
        double min_y = NEGATIVE_INFINITY;
        for (Lifeline lifeline : coveredLifelines) {
            LifelinePresentation pre = 
                ElementUtils.getPresentation(lifeline, LifelinePresentation.class);
            if (other.contains(pre)) continue;
            min_y = Math.max(min_y, pre.getBottomY());
        }
        return min_y;
    }

    private double gapToContainedBottom(RectPresentation frgm,
                                        Collection<JomtPresentation> other) {
        double min_y = NEGATIVE_INFINITY;
        if (frgm instanceof CombinedFragmentPresentation) {
            for (Object cp : getDiagram().getPresentations()) {
                JomtPresentation p = (JomtPresentation)cp;
                if (other.contains(cp)) continue;
                if (isInsideFragmentBounds(p,
                                       (CombinedFragmentPresentation)frgm)) {
                    min_y = Math.max(min_y,
                                     getBounds(p).getMaxY());
                }
            }
        }
        return min_y;
    }

    private double gapToEnclosingFragments(JomtPresentation p,
                                           Collection<JomtPresentation> other) {
        double min_y = NEGATIVE_INFINITY;
        /*
         * Widest fragments are enclosing those which are narrower.
         * If there's overlap but bounds difference is not
         * consistent then there's no enclosing.
         */
        for (CombinedFragmentPresentation comb : getCombinedFragments()) {
            if (other.contains(comb)) continue;
            if (!isWithinFragment(p, comb) &&
                isInsideFragmentBounds(p, comb)) {
                min_y = Math.max(min_y, comb.getBottomY());
            }
        }
        return min_y;
    }

    private double gapToMessage(SequenceMessagePresentation msg,
                                Collection<JomtPresentation> other) {
        // Both ends are cast to SequenceMessageEndPresentation. The label checked for create
        // messages is the label of the target end.
        SequenceMessageEndPresentation begin =
            (SequenceMessageEndPresentation)msg.getSourcePresentation();
        SequenceMessageEndPresentation end =
            (SequenceMessageEndPresentation)msg.getTargetPresentation();
        LabelPresentation label = end.getLabelPresentation();
        double min_y = NEGATIVE_INFINITY;
        // The floor combines both end labels, the return message floor, and the operand and
        // enclosing fragment floors with PADDING. The result is measured from the y of the first
        // route point.
        min_y = Math.max(Math.max(min_y, gapToMessageLabel(begin, other)),
                         gapToMessageLabel(end, other));
        min_y = Math.max(Math.max(Math.max(min_y, gapBelowMessage(msg, other)),
                             gapToOperand(other, getEnclosingOperandOf(msg.getMessage()))  + PADDING),
                                  gapToEnclosingFragments(msg, other) + PADDING);
        // When the created lifeline stays in place, its own floor also limits the create message.
        if (msg.isCreateMessage() && label instanceof LifelinePresentation &&
            !other.contains(label)) {
            min_y = Math.max(min_y,
                             gapToLifeline((LifelinePresentation)label,
                                           other));
        }
        return (msg.getPoints().get(0)).y - min_y;
    }

    private InteractionOperand getEnclosingOperandOf(Message msg) {
        // The send event wins when both ends are fragments. Null, meaning neither is a fragment,
        // is read by gapToOperand as no limit.
        MessageEnd sevent = msg.getSendEvent();
        if (sevent instanceof InteractionFragment) {
            return ((InteractionFragment)sevent).getEnclosingOperand();    
        }
        MessageEnd revent = msg.getReceiveEvent();
        if (revent instanceof InteractionFragment) {
            return ((InteractionFragment)revent).getEnclosingOperand();    
        }
        return null;
    }

    /**
     * @param end the end where we plan to move
     * @return lowest Y position that the label on that end point can go without affecting other elements
     */
    double gapToMessageLabel(SequenceMessageEndPresentation end,
                                   Collection<JomtPresentation> other) {
        final LabelPresentation label = end.getLabelPresentation();
        // A missing label, a null set or a moving label sets no limit. An interaction use label
        // sets a floor at its top. A lifeline label uses the bottom of that lifeline's create end
        // when that end is neither this end nor related to it; otherwise it uses the lifeline's
        // own bottom. Any other label kind sets no limit.
        if (label == null || other == null || other.contains(label)) {
            return NEGATIVE_INFINITY;
        }
        if (label instanceof InteractionUsePresentation) {
            return label.getTopY();
        } else if (label instanceof LifelinePresentation) {
            LifelinePresentation lifeline = (LifelinePresentation)label;
            SequenceMessageEndPresentation origin = lifeline.getCreateMessageEnd();
            if (origin != null &&
                origin != end && // it can't be the way we came from.
                !end.getRelatedEnds().contains(origin)) {
                return origin.getBottomY();
            }
            return label.getBottomY();
        }
        return NEGATIVE_INFINITY;
    }

    private double gapBelowMessage(SequenceMessagePresentation msg,
                                   Collection<JomtPresentation> other) {
        double min_y = NEGATIVE_INFINITY;
        SequenceMessagePresentation ret = msg.getPairedMessage();
        final double BEFORE_RETURN_PADDING = 25;
        // Only return messages whose paired message stays in place are limited here. The first
        // floor is 25 below the top of the source end.
        if (!msg.isReturnMessage() || other.contains(ret)) return min_y;
        // For return messages calls above have provided enough gap,
        // check also that there's enough space to be able to collapse
        // it.
        SequenceMessageEndPresentation begin =
            (SequenceMessageEndPresentation)msg.getSourcePresentation();
        min_y = Math.max(min_y,
                         begin.getTopY() + BEFORE_RETURN_PADDING);
        // If any return end of the source belongs to a call already moving, or sends a return
        // message that is moving, the first floor is final.
        for (SequenceMessageEndPresentation ret_end
                : (List<SequenceMessageEndPresentation>) (List) begin.getReturnMessageEnds()) {
            if (other.contains(ret_end.getOriginMessage())) {
                // Originating call already considered in the group 
                // -> nothing more to do
                return min_y;
            } else {
                for (SequenceMessagePresentation incoming
                        : (List<SequenceMessagePresentation>) (List) ret_end.getOutgoingMessages()) {
                    if (incoming.isReturnMessage() && other.contains(incoming)) {
                        // Return source already considered in the group 
                        // -> nothing more to do
                        return min_y;
                    }
                }
            }
        }
        // Calls from the same source end that stay in place push the floor down. An asynchronous
        // call uses its target end's top. A synchronous call uses the target end's bottom plus 25.
        // Example: source top 100 gives 125; a synchronous call whose target bottom is 160 raises
        // it to 185.
        for (SequenceMessagePresentation nret
                : (List<SequenceMessagePresentation>) (List) begin.getOutgoingMessages()) {
            // Consider other non return outgoing messages from
            // duration start that are above 
            if (other.contains(nret) || nret.isReturnMessage()) continue;
            SequenceMessageEndPresentation nret_end =
                (SequenceMessageEndPresentation)nret.getTargetPresentation();
            if (nret_end != null) {
                min_y = Math.max(min_y,
                                 nret.isAsynchronous() ?
                                 nret_end.getTopY() :
                                 nret_end.getBottomY() + BEFORE_RETURN_PADDING);
            }
        }
        // Each activation end of the source also sets a floor at its bottom plus 25, whether or
        // not it is moving.
        for (SequenceMessageEndPresentation nret_end
                : (List<SequenceMessageEndPresentation>) (List) begin.getActivationEnds()) {
            min_y = Math.max(min_y,
                             nret_end.getBottomY() + BEFORE_RETURN_PADDING);
        }
        return min_y;
    }
    
    private double gapToOperand(Collection<JomtPresentation> other, InteractionOperand o) {
        if (o == null) {
            return NEGATIVE_INFINITY;
        }
        // The operand's owner must be a CombinedFragment. Its index picks which operand's top edge
        // applies.
        final int indexOfOperand = ((CombinedFragment)o.getOwner()).getOperands().indexOf(o);
        CombinedFragmentPresentation cfp = getCombinedFragmentOf(o);
        // A moving combined fragment sets no limit. Otherwise the first operand uses the fragment
        // top and a later one adds its offset; for example, index 2 gives top +
        // getOperandOffset(2).
        if (!other.contains(cfp)) {
            double pady = cfp.getTopY();
            if (indexOfOperand > 0) {
                pady += cfp.getOperandOffset(indexOfOperand);
            }
            return pady;
        }
        return NEGATIVE_INFINITY;
    }

    private boolean isWithinFragment(JomtPresentation p,
                                     CombinedFragmentPresentation comb) {
        // A message counts as within only if every route point lies inside comb's area. A combined
        // fragment or interaction use counts as within when the area holds its bounds. Every other
        // kind counts as within.
        Area area = getBounds(comb);
        if (p instanceof SequenceMessagePresentation) {
            SequenceMessagePresentation msg = (SequenceMessagePresentation)p;
            for (Point2D2 point : msg.getRoutePoints()) {
                if (!area.contains(point)) return false;
            }
            return true;
        } else if (p instanceof CombinedFragmentPresentation ||
                   p instanceof InteractionUsePresentation) {
            return area.contains(getBounds(p));
        }
        return true;
    }

    private boolean isInsideFragmentBounds(JomtPresentation selected,
                                           CombinedFragmentPresentation cfp) {
        /*
         * Bounds might extend beyond the current fragment only for
         * messages, since more horizontal space can be required.
         * Anyway the current fragment should be completely incapsulated
         * within this other.
         */
            Area area = getBounds(cfp);
        // Messages are tested only on x: each route point's x is checked at the area's vertical
        // center, so height is ignored. Combined fragments and interaction uses must be
        // horizontally contained and strictly shorter, so equal heights fail. Other kinds always
        // return false.
        if (selected instanceof SequenceMessagePresentation) {
            SequenceMessagePresentation msg = (SequenceMessagePresentation)selected;
            for (Point2D2 point : msg.getRoutePoints()) {
                if (!area.contains(point.x, area.getCenterY())) {
                    return false;
                }
            }
            return true;
        } else if (selected instanceof CombinedFragmentPresentation ||
                   selected instanceof InteractionUsePresentation) {
            Area selectedArea = getBounds(selected);
            if (area.getX() <= selectedArea.getX() &&
                area.getMaxX() >= selectedArea.getMaxX() &&
                area.getHeight() > selectedArea.getHeight()) {
                return true;
            }
        }
        return false;
    }

    private Collection<RectPresentation>
        getFragmentsCoveringLifeline(LifelinePresentation lifeline) {
        // Returns every presentation whose model fragment covers the lifeline's model element,
        // moving or not; callers filter by other. Each match is expected to be a RectPresentation.
        Collection<RectPresentation> covering =
            new ArrayList<RectPresentation>();
        for(Iterator iter = getDiagram().getPresentations().iterator();
            iter.hasNext();) {
            Presentation pre = (Presentation)iter.next();
            if (!(pre.getModel() instanceof InteractionFragment)) continue;
            if (!(((InteractionFragment)pre.getModel())
                  .getCovereds().contains(lifeline.getModelElement()))) continue;
            covering.add((RectPresentation)pre);
        }
        return covering;
    }

    private CombinedFragmentPresentation 
        getCombinedFragmentOf(InteractionOperand o) {
        // Looks up the operand owner's presentation as a CombinedFragmentPresentation;
        // gapToOperand uses its top without a null check.
        return ElementUtils.getPresentation(o.getOwner(),
                                                            CombinedFragmentPresentation.class);
    }

    private Collection<CombinedFragmentPresentation> getCombinedFragments() {
        // A fresh list is built on each call, in the diagram's presentation order.
        Collection<CombinedFragmentPresentation> retMap =
            new ArrayList<CombinedFragmentPresentation>();
        for (Object p : getDiagram().getPresentations()) {
            if (p instanceof CombinedFragmentPresentation) {
                retMap.add((CombinedFragmentPresentation)p);
            }
        }
        return retMap;
    }

    @Override
    protected Collection<JomtPresentation> collectAdjustTargets(Point2D2 pressedPos,
                                                                Offset offset) {
        // Adds a message's source end to the moving set when all its incoming and outgoing
        // messages are already in it, so the gap helpers treat that end as moving. The loop runs
        // over an array snapshot because ps grows during the loop, and a live iterator over a
        // standard collection would throw ConcurrentModificationException.
        Collection<JomtPresentation> ps =
                super.collectAdjustTargets(pressedPos, offset);
        for (JomtPresentation p : ps.toArray(new JomtPresentation[]{})) {
            if (p instanceof SequenceMessagePresentation) {
                SequenceMessagePresentation msgPre =
                    (SequenceMessagePresentation)p;
                SequenceMessageEndPresentation end =
                    (SequenceMessageEndPresentation)msgPre.getSourcePresentation();
                final Collection<SequenceMessagePresentation> sourceMsg = end.getIncomingMessages();
                if (ps.containsAll(sourceMsg) &&
                    ps.containsAll(end.getOutgoingMessages())) {
                    ps.add(end);
                }
            }            
        }
        return ps;
    }

}
