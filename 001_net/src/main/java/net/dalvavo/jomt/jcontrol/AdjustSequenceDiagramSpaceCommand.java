/*
 * Makes or removes room in a sequence diagram by shifting presentations beyond an origin by an
 * offset, adapting the generic adjust-space command to messages, message ends, lifelines,
 * destructions and fragments. filterTargets first decides which presentations may move along the
 * offset's axis. A horizontal offset then runs the inherited move, while a vertical one runs its
 * own sequence in applyMove: shift presentations and messages, grow fragments and interaction uses
 * that are not targets, move destructions, refresh every lifeline and restore saved bend points.
 * All steps read the inherited diagram, origin, delta and targets fields, which execute sets
 * before applyMove runs.
 */
package net.dalvavo.jomt.jcontrol;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.CombinedFragmentPresentation;
import net.dalvavo.jmodel.InteractionUsePresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.NoteAnchorPresentation;
import net.dalvavo.jmodel.PolyLinePresentation;
import net.dalvavo.jmodel.SequenceDestructionPresentation;
import net.dalvavo.jmodel.SequenceMessageEndPresentation;
import net.dalvavo.jmodel.SequenceMessagePresentation;
import net.dalvavo.jmodel.TimeConstraintPresentation;

public class AdjustSequenceDiagramSpaceCommand extends AdjustSpaceCommand {
    /**
     * Builds a new target list in two passes. The first pass drops types that must not move along
     * the active axis. The second pass, for vertical offsets only, adds the far end of each self
     * call and removes message ends that would move without all of their messages.
     */
    @Override
    protected List<JomtPresentation> filterTargets(Collection<JomtPresentation> originals, Offset delta) {
        List<JomtPresentation> list = new ArrayList<JomtPresentation>();

        for (JomtPresentation jp : originals) {
            // A horizontal cut leaves messages, time constraints and interaction uses where they
            // are, so they keep following their lifelines.
            if (delta.getX() != 0) {
                if (jp instanceof SequenceMessagePresentation) {
                    continue;
                }
                if (jp instanceof TimeConstraintPresentation) {
                    continue;
                }
                if (jp instanceof InteractionUsePresentation) {
                    continue;
                }
                if (jp instanceof SequenceMessageEndPresentation) {
                    // skip ends of self messages
                    if (((SequenceMessageEndPresentation) jp).getOppositeEnd() != null) {
                        continue;
                    }
                }
            }

            // A vertical cut never moves lifelines themselves; updateLifelines refreshes them
            // after the rest has moved.
            if (delta.getY() != 0) {
                if (jp instanceof LifelinePresentation) {
                    continue;
                }
            }
            list.add(jp);
        }

        // For vertical adjustment, add the opposite ends of self messages and
        // drop message ends whose messages are not all in the target list
        for (JomtPresentation jomtPresentation : list.toArray(new JomtPresentation[0])) {
            // The loop walks an array copy of the list, so entries can be added and removed here,
            // and self heads added in this pass are not visited again.
            if (delta.getY() != 0) {
                if (jomtPresentation instanceof SequenceMessagePresentation) {
                    SequenceMessagePresentation message = (SequenceMessagePresentation) jomtPresentation;
                    if (message.isSelfCall()) {
                        // For a self call the target is cast to a message end and its opposite end
                        // is added, so both ends of the call shift together.
                        SequenceMessageEndPresentation selfTail = (SequenceMessageEndPresentation) message.getTarget();
                        SequenceMessageEndPresentation selfHead = selfTail.getOppositeEnd();
                        if (!list.contains(selfHead)) {
                            list.add(selfHead);
                        }
                    }
                } else if (jomtPresentation instanceof SequenceMessageEndPresentation) {
                    SequenceMessageEndPresentation messageEnd = (SequenceMessageEndPresentation) jomtPresentation;
                    // Ends without messages stay; ends with messages stay only when every one of
                    // those messages is also a target.
                    if (messageEnd.getMessages().isEmpty()) {
                        continue;
                    }
                    if (list.containsAll(messageEnd.getMessages())) {
                        continue;
                    }
                    list.remove(messageEnd);
                }
            }
        }

        return list;
    }

    /**
     * Messages get a rectangle spanning their points instead of the area the base class uses;
     * every other presentation falls through to super.getBounds.
     */
    @Override
    protected Area getBounds(JomtPresentation jp) {
        if (jp instanceof SequenceMessagePresentation) {
            // bounds of a sequence message span its points
            Area bounds = new Area();
            boolean isFirst = true;
            SequenceMessagePresentation cwp = (SequenceMessagePresentation) jp;
            Point2D2[] waypoints = cwp.getPoints().toArray(new Point2D2[0]);
            if (waypoints != null) {
                for (int i = 0; i < waypoints.length; i++) {
                    Point2D2 waypoint = waypoints[i];
                    if (isFirst) {
                        // The first point seeds a zero-size rectangle, and each later point is
                        // added to it; for points (10,20) and (50,40) the bounds are x 10, y 20,
                        // width 40, height 20. With no points the default Area is returned.
                        bounds.setRect(waypoint.getX(), waypoint.getY(), 0, 0);
                        isFirst = false;
                    } else {
                        bounds.add(waypoint);
                    }
                }
            }
            return bounds;
        } else {
            return super.getBounds(jp);
        }
    }

    /**
     * Any nonzero x uses the inherited move; only a purely vertical offset takes the custom path.
     */
    @Override
    protected void applyMove() {
        if (delta.getX() != 0) {
            super.applyMove();
        } else {
            // The order matters: destructions move after their messages, and lifelines are
            // refreshed only after everything on them has shifted.
            shiftPresentations(targets, delta);
            adjustContainers(targets, delta);
            moveDestructions();
            updateLifelines();
            restorePaths(targets);
        }
    }

    /**
     * Sorts targets into three groups: messages are gathered for later moves, polylines and note
     * anchors move by the full delta, and other shapes change only their y. Destructions are
     * skipped here because moveDestructions handles them.
     */
    private void shiftPresentations(Collection<JomtPresentation> targets, Offset delta) {
        List<SequenceMessagePresentation> selfMessages = new ArrayList<SequenceMessagePresentation>();
        List<SequenceMessagePresentation> messages = new ArrayList<SequenceMessagePresentation>();

        for (JomtPresentation jp : targets) {
            if (jp instanceof SequenceDestructionPresentation) {
                // Destruction should be moved after adjustments of messages.
                continue;
            } else if (jp instanceof SequenceMessagePresentation) {
                SequenceMessagePresentation message = (SequenceMessagePresentation) jp;
                if (message.isSelfMessage()) {
                    // self messages are collected and shifted afterwards
                    if (!targets.contains(message.getPairedMessage())) {
                        selfMessages.add(message);
                    }
                } else {
                    // ordinary messages are moved together afterwards
                    messages.add(message);
                }
                continue;
            } else if (jp instanceof PolyLinePresentation || jp instanceof NoteAnchorPresentation) {
                // ordinary shift
                jp.move(delta);
                continue;
            } else {
                boolean invalidShape = false;
                // Message ends are not moved directly unless delta.y is positive; with a zero or
                // negative y they stay put.
                if (!(delta.y > 0) && jp instanceof SequenceMessageEndPresentation) {
                    invalidShape = true;
                } else if (delta.y < 0 && jp instanceof LifelinePresentation) {
                    LifelinePresentation lifeline = (LifelinePresentation) jp;
                    if (lifeline.getDestruction() != null) {
                        invalidShape = true;
                    }
                }
                if (invalidShape) {
                    // left in place
                } else {
                    Point2D2 location = jp.getLocation();
                    // Only y changes, because this path runs only when delta.x is zero.
                    jp.setLocation(new Point2D2(location.getX(), location.getY() + delta.getY()));
                    if (jp instanceof CombinedFragmentPresentation) {
                        // update the fragment's children after moving it
                        CombinedFragmentPresentation fragment = (CombinedFragmentPresentation) jp;
                        fragment.adjustChildren();
                    }
                }
            }
        }

        // Ordinary messages move only after all shapes have been shifted.
        moveMessages(delta, messages.toArray(new SequenceMessagePresentation[0]));

        // positive is true when moving up, so self messages are handled top to bottom going up and
        // bottom to top going down.
        List<SequenceMessagePresentation> ordered = sortMessagesByY(selfMessages, delta.y < 0);
        for (SequenceMessagePresentation message : ordered) {
            SequenceMessageEndPresentation tail = (SequenceMessageEndPresentation) message.getSource();
            // Each self message moves through its tail end's shiftY rather than through move.
            tail.shiftY(delta.getY());
        }
    }

    /**
     * Sorts the given list in place by the y of each message's first point and returns that same
     * list. positive gives ascending order and false gives descending, so first-point ys 30 and 10
     * with false come out as 30, 10. Every message must have at least one point.
     */
    private List<SequenceMessagePresentation> sortMessagesByY(List<SequenceMessagePresentation> messages, boolean positive) {
        final int direction = positive ? 1 : -1;
        Collections.sort(messages, new Comparator<SequenceMessagePresentation>() {
            public int compare(SequenceMessagePresentation a, SequenceMessagePresentation b) {
                double ay = a.getPoints().get(0).getY();
                double by = b.getPoints().get(0).getY();
                if (ay < by) {
                    return -direction;
                } else if (ay > by) {
                    return direction;
                } else {
                    return 0;
                }
            }
        });
        return messages;
    }

    /**
     * A positive y moves each message by itself. A zero or negative y delegates to
     * MoveMultiMessagesCommand, which runs as a sub-command inside the current transaction with
     * its own transaction and sorting turned off.
     */
    private void moveMessages(Offset delta, SequenceMessagePresentation... messages) {
        if (delta.y > 0) {
            // shifting down moves each message directly
            for (SequenceMessagePresentation message : messages) {
                message.move(delta);
            }
        } else {
            MoveMultiMessagesCommand cmd = new MoveMultiMessagesCommand();
            cmd.setUseTransaction(false);
            cmd.setElements(messages);
            cmd.setMoveVector(delta);
            cmd.setSortMessages(false);
            executeSubCommand(cmd);
        }
    }

    /**
     * Grows containers that are not targets so they keep spanning the inserted space. It only
     * enlarges along y and does nothing when delta.y is negative.
     */
    private void adjustContainers(Collection<JomtPresentation> targets, Offset delta) {
        List<?> others = diagram.getPresentations();
        for (Object other : others) {
            if (targets.contains(other)) {
                continue;
            }

            if (delta.getY() < 0) {
                continue;
            }

            // enlarge along the Y axis only
            if (other instanceof InteractionUsePresentation) {
                InteractionUsePresentation interactionUse = (InteractionUsePresentation) other;
                // An interaction use grows by delta.y once if any of its covered presentations is
                // a target.
                for (Object contained : interactionUse.getCoveredPresentations()) {
                    if (targets.contains(contained)) {
                        interactionUse.setHeight(interactionUse.getHeight() + delta.getY());
                        break;
                    }
                }
            } else if (other instanceof CombinedFragmentPresentation) {
                CombinedFragmentPresentation fragement = (CombinedFragmentPresentation) other;

                // Fragments lying wholly above the origin keep their size.
                if (fragement.getBottom() < origin.getY()) {
                    continue;
                }

                // enlarge the operands reaching below the origin
                int opIndex = 1;
                double area = 0;
                // Operand indexes start at 1, and the loop stops at the first operand whose height
                // is exactly 0.
                while ((area = fragement.getOperandHeight(opIndex)) != 0) {
                    // An operand grows when the fragment top plus its height passes the origin:
                    // with top 100, height 50 and origin y 120, 150 > 120, so it gains delta.y.
                    if (fragement.getTop() + area > origin.getY()) {
                        fragement.setOperandHeight(opIndex, area + delta.getY());
                    }
                    opIndex++;
                }

                // enlarge the whole fragment
                fragement.setHeight(fragement.getHeight() + delta.getY());
            }
        }
    }

    /**
     * Returns every combined fragment whose bounds contain the point at its own horizontal center
     * and the given y, meaning its vertical span covers y. Fragments use the base bounds, which
     * come from their area.
     */
    private List<CombinedFragmentPresentation> findFragmentsAt(double y) {
        List<CombinedFragmentPresentation> fragements = new ArrayList<CombinedFragmentPresentation>();
        List<?> others = diagram.getPresentations();
        for (Object other : others) {
            if (!(other instanceof CombinedFragmentPresentation)) {
                continue;
            }
            Area fragementArea = getBounds((JomtPresentation) other);
            double hAxis = fragementArea.getCenterX();
            if (fragementArea.contains(hAxis, y)) {
                fragements.add((CombinedFragmentPresentation) other);
            }
        }
        return fragements;
    }

    /**
     * Moves destruction targets after the messages have moved.
     */
    private void moveDestructions() {
        for (Object target : targets) {
            if (target instanceof SequenceDestructionPresentation) {
                SequenceDestructionPresentation destruction = (SequenceDestructionPresentation) target;
                // Moving down, an owned destruction has its location set directly and its message
                // refreshed to follow. Otherwise it moves by the whole delta.
                if (delta.y > 0 && destruction.getOwner() != null) {
                    Point2D2 location = destruction.getLocation();
                    destruction.setLocation(new Point2D2(location.x + delta.x, location.y + delta.y));
                    SequenceMessagePresentation message = destruction.getMessage();
                    message.refresh();
                } else {
                    destruction.move(delta);
                }
            }
        }
    }

    /**
     * Refreshes every lifeline in the diagram, not only targets, so lifelines pick up the shifted
     * messages and destructions.
     */
    private void updateLifelines() {
        List<?> others = diagram.getPresentations();
        for (Object other : others) {
            if (other instanceof LifelinePresentation) {
                LifelinePresentation lifeline = (LifelinePresentation) other;
                lifeline.refresh();
            }
        }
    }

    /**
     * Unlike the base rule, an empty target list can still pass. It fails for a horizontal offset,
     * passes for a vertical one only when a fragment lies at the origin's y, and returns true when
     * both offsets are zero.
     */
    @Override
    protected boolean isApplicable(Collection<JomtPresentation> targets) {
        if (targets.isEmpty()) {
            if (delta.getX() != 0) {
                // Horizontal cutting sequence diagram must have cuttable targets.
                return false;
            }
            if (delta.getY() != 0) {
                // without targets, a fragment must lie at the origin
                List<CombinedFragmentPresentation> fragements = findFragmentsAt(origin.getY());
                if (fragements.isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }
}
