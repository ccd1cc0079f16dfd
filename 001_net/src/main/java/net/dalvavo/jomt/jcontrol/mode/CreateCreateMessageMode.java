/*
 * Draws a horizontal create message in a sequence diagram, starting from a lifeline, a message
 * end, a frame, an interaction use or empty space and ending at a lifeline. While the pointer
 * moves, computeSegmentPoints holds both ends at the start point's y and snaps x to lifeline
 * centres or message-end right edges. afterMouseMove highlights each combined fragment whose frame
 * holds both the start point and the current x, unless a direct child fragment also holds them.
 * addPoint rejects targets that are not lifelines, then posts a "CreateCreateMessage" command
 * carrying the message, the endpoints, the points and the highlighted fragment from
 * getCombinedFragment.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.Bounds2;
import app.menu.handlers.Messages;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.CombinedFragmentPresentation;
import net.dalvavo.jmodel.FramePresentation;
import net.dalvavo.jmodel.InteractionUsePresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.SequenceMessageEndPresentation;
import net.dalvavo.jmodel.SequenceMessagePresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jcontrol.CreateCreateMessageCommand;
import net.dalvavo.jomt.jutil.SelectionUtil;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.Lifeline;

public class CreateCreateMessageMode extends CreateRelationMode {
    /**
     * Overlay rectangle that SelectionUtil draws around a source message end. onSourceSet replaces
     * or removes it each time a source is set.
     */
    private Bounds2 lastFragmentRect;

    @Override
    public void attachDiagramView(DiagramView view) {
        super.attachDiagramView(view);
        // Auto-adjust is switched off as soon as the mode attaches to a view.
        editor.getViewer().getDiagramOptions().setAutoAdjust(false);
    }

    @Override
    public void addPoint(MouseEvent e) {
        SequenceMessagePresentation messagePresentation = JmodelFactory.INSTANCE.createSequenceMessagePresentation();
        // Stereotype and constraint visibility on the new message follow the user's settings.
        messagePresentation.setStereotypeVisible(Messages.INSTANCE.getBoolean("uml.message.stereotype_visibility"));
        messagePresentation.setConstraintVisible(Messages.INSTANCE.getBoolean("uml.message.constraint_visibility"));
        // The target must be a lifeline, or a message end attached to a lifeline. A message end
        // whose lifeline is null is rejected, as are frames, interaction uses and empty space,
        // which isValid still lets through.
        if (!(presentations[1] instanceof LifelinePresentation || presentations[1] instanceof SequenceMessageEndPresentation)
            || (presentations[1] instanceof SequenceMessageEndPresentation && ((SequenceMessageEndPresentation) presentations[1])
                    .getLifelinePresentation() == null)) {
            ErrorReporter.showMessage("uml", "invalid_create_message.message");
            clear();
            return;
        }

        JomtPresentation source = presentations[0];
        JomtPresentation target = presentations[1];

        // When we create a message from an InteractionUse to a Lifeline that the InteractionUse covers,
        // do not create the message.
        if (source != null && source instanceof InteractionUsePresentation) {
            JomtPresentation nodeOfLifeline = target;
            // A message-end target is resolved to its lifeline before the coverage check, so both
            // kinds of target are tested against the interaction use's covered lifelines.
            if (target instanceof SequenceMessageEndPresentation) {
                nodeOfLifeline = SequenceMessageEndPresentation.class.cast(target).getLifelinePresentation();
            }
            if (nodeOfLifeline instanceof LifelinePresentation) {
                Lifeline lifeline = LifelinePresentation.class.cast(nodeOfLifeline).getLifeline();
                if (InteractionUsePresentation.class.cast(source).getInteractionUse().getCovereds().contains(lifeline)) {
                    ErrorReporter.showMessage("uml", "invalid_create_message.message");
                    clear();
                    return;
                }
            }
        }

        applyPointsTo(messagePresentation);

        // With the centred option, both ends sit at ratio (0.5, 0.5). Otherwise a lifeline source
        // is anchored at (1, 0) and a lifeline target at (0, 0.5). Ends that are not lifelines get
        // no ratio here.
        if (editor.getViewer().getDiagramOptions().isCentered()) {
            messagePresentation.setSourceEndRatio(0.5, 0.5);
            messagePresentation.setTargetEndRatio(0.5, 0.5);
        } else {
            if (source instanceof LifelinePresentation) {
                messagePresentation.setSourceEndRatio(1, 0);
            }
            if (target instanceof LifelinePresentation) {
                messagePresentation.setTargetEndRatio(0, 0.5);
            }
        }

        canvas.clearPreview();

        // The index is the presentation count minus one. For example, 8 presentations give z-order
        // 7.
        messagePresentation.setZOrder(NodeFinder.getPresentationCount(editor.getDiagram()) - 1);

        CreateCreateMessageCommand cmd = new CreateCreateMessageCommand();
        // This is the fragment highlighted during the drag, or null when none is highlighted.
        cmd.setCombinedFragment(getCombinedFragment());
        cmd.setMessagePresentation(messagePresentation);
        cmd.setTargetPresentation(target);
        cmd.setSource(source);
        cmd.setDiagram((UMLDiagram) getDiagram());
        cmd.setPoints(getPoints());
        cmd.setRefreshOnFinish(e.isShiftDown());
        postEvent(new CommandEvent(e.getSource(), e.getID(), "CreateCreateMessage", cmd, e.getModifiers()));

    }

    @Override
    public int getSearchLevel() {
        return 4;
    }

    @Override
    protected boolean shouldAddPoint() {
        return false;
    }

    @Override
    protected Point2D2[] computeSegmentPoints(MouseEvent e) {
        double worldX = view.toWorldCoordX(e.getX());
        double worldY = view.toWorldCoordY(e.getY());

        Point2D2 mousePoint = new Point2D2(worldX, worldY);
        // currentPoint is set here, before mousePoint's coordinates are overwritten below.
        // containsClickPoints later reads its x.
        currentPoint = new net.dalvavo.golf.geom2D.Point2D(mousePoint);

        Point2D2 source = startPoint;
        if (presentations[0] != null && !(presentations[0] instanceof InteractionUsePresentation)
            && !(presentations[0] instanceof FramePresentation)) {
            source = computeAnchor(presentations[0], e);
        }

        if (startPoint != null) {
            // Forcing the end to the start's y keeps the message horizontal wherever the pointer
            // is.
            mousePoint.y = startPoint.y;
        }

        // When slot 1 holds no lifeline or message end, computeAnchor falls back to the pointer's
        // world x.
        Point2D2 target = computeAnchor(presentations[1], e);
        mousePoint.x = target.x;

        return new Point2D2[] { source, mousePoint };
    }

    @Override
    protected void setupPreview(boolean isShiftDown, boolean isCtrlDown) {
        previewLine.setLineStyle((byte) 4);
        previewLine.setFillStyle((byte) 0);
        previewLine.setEndDecoration(1, 1);
    }

    @Override
    public boolean canStartAt(JomtPresentation presentation) {
        if (presentation instanceof LifelinePresentation || presentation instanceof FramePresentation
            || presentation instanceof InteractionUsePresentation) {
            return true;
        } else if (presentation instanceof SequenceMessageEndPresentation
            && ((SequenceMessageEndPresentation) presentation).canStartMessage()) {
            return true;
        } else if (presentation == null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected boolean isValid() {
        if (presentations[1] == null || presentations[1] instanceof LifelinePresentation
            || presentations[1] instanceof SequenceMessageEndPresentation
            || presentations[1] instanceof FramePresentation
            || presentations[1] instanceof InteractionUsePresentation) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean isAutoCompleteAfterClick() {
        if (presentations[0] != null && presentations[0] instanceof SequenceMessageEndPresentation
            && presentations[1] != null && presentations[1] instanceof LifelinePresentation) {
            return true;
        }
        return false;
    }

    @Override
    protected List findListedTargets(MouseEvent e) {
        Iterable<JomtPresentation> presentations = Iterables.filter(editor.getDiagram().getPresentations(),
                JomtPresentation.class);
        List<JomtPresentation> listedPresentations = Lists.newArrayList(presentations);
        List targetPresentations = new ArrayList();

        double worldX = view.toWorldCoordX(e.getX());
        double worldY = view.toWorldCoordY(e.getY());

        LifelinePresentation lifelinePresentation = NodeFinder.findLifelineAt(listedPresentations,
                new Point2D2(worldX, worldY));
        if (lifelinePresentation != null) {
            targetPresentations.add(lifelinePresentation);
        }
        return targetPresentations;
    }

    @Override
    protected Presentation resolveHighlightTarget(Presentation presentation) {
        if (presentation instanceof SequenceMessageEndPresentation) {
            return ((SequenceMessageEndPresentation) presentation).getLifelinePresentation();
        }
        return presentation;
    }

    /**
     * The anchor x is the lifeline's centre, the message end's right edge, or else the pointer's
     * world x. The y is always the start point's. For example, a lifeline at x 80 with width 40
     * gives x 100.
     */
    private Point2D2 computeAnchor(JomtPresentation presentation, MouseEvent e) {
        if (presentation instanceof LifelinePresentation) {
            Point2D2 point = presentation.getLocation();
            double w = ((LifelinePresentation) presentation).getWidth();
            return new Point2D2(point.x + w * .5, startPoint.y);
        } else if (presentation instanceof SequenceMessageEndPresentation) {
            Point2D2 point = presentation.getLocation();
            double w = ((SequenceMessageEndPresentation) presentation).getWidth();
            return new Point2D2(point.x + w, startPoint.y);
        } else {
            return new Point2D2(view.toWorldCoordX(e.getX()), startPoint.y);
        }
    }

    @Override
    protected void afterMouseMove() {
        Iterable<CombinedFragmentPresentation> presentations = Iterables.filter(editor.getDiagram().getPresentations(),
                CombinedFragmentPresentation.class);
        for (CombinedFragmentPresentation fragment : presentations) {
            if (isTargetFragment(fragment)) {
                highlightFragment(fragment);
            } else {
                unhighlightFragment(fragment);
            }
        }
    }

    private boolean isTargetFragment(CombinedFragmentPresentation fragment) {
        // A fragment is refused when a direct child fragment also holds both points, so the deeper
        // fragment wins. Only one level of nesting is checked here.
        List<Presentation> children = fragment.getChildren();
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) instanceof CombinedFragmentPresentation) {
                if (containsClickPoints((CombinedFragmentPresentation) children.get(i))) {
                    return false;
                }
            }
        }

        return containsClickPoints(fragment) && computeFragmentRect(fragment) != null;
    }

    private boolean containsClickPoints(CombinedFragmentPresentation fragment) {
        // Both tests use the start point's y, since the message is horizontal. Only the x of the
        // current point is checked.
        return fragment.getFrameBounds().contains(startPoint.x, startPoint.y)
            && fragment.getFrameBounds().contains(currentPoint.x, startPoint.y);
    }

    private void highlightFragment(RectPresentation fragmentPresentation) {
        // A fragment that is already highlighted is skipped, so repeated moves do not stack
        // rectangles in the overlay.
        if (highlights.containsKey(fragmentPresentation)) {
            return;
        }
        Bounds2 rect = computeFragmentRect((CombinedFragmentPresentation) fragmentPresentation);
        highlights.put(fragmentPresentation, rect);
        rect.setLineStyle((byte) 11);
        rect.setFillStyle((byte) 0);
        rect.setLineWidth(2);
        overlay.add(rect);
        canvas.markDirty();
        canvas.redraw();
    }

    private void unhighlightFragment(RectPresentation fragment) {
        if (!highlights.containsKey(fragment)) {
            return;
        }
        // The rectangle is taken out of both the map and the overlay, and the canvas is redrawn
        // without it.
        Bounds2 rect = highlights.remove(fragment);
        overlay.remove(rect);
        rect = null;
        canvas.markDirty();
        canvas.redraw();
    }

    /**
     * Operand i spans the offsets i+1 to i+2 below the frame top, and an end offset of 0 means the
     * operand runs to the frame bottom. For example, with the frame top at 100, height 200 and
     * offsets 30, 120 and 0, a start y of 180 gives the band from 130 with height 90. A start y of
     * 260 gives the band from 220 with height 80.
     */
    private Bounds2 computeFragmentRect(CombinedFragmentPresentation fragmentPresentation) {
        int operandNum = fragmentPresentation.getOperands().size();
        Point2D2 frameTopLeft = fragmentPresentation.getLocation();
        double frameWidth = fragmentPresentation.getWidth();
        double frameHeight = fragmentPresentation.getHeight();

        for (int i = 0; i < operandNum; i++) {
            double yStart = fragmentPresentation.getOperandOffset(i + 1);
            double yFinish = fragmentPresentation.getOperandOffset(i + 2);

            if (startPoint.y > frameTopLeft.y + yStart) {
                if (yFinish == 0) {
                    return new Bounds2(frameTopLeft.x, frameTopLeft.y + yStart, frameWidth,
                            frameHeight - yStart);
                }

                if (startPoint.y < frameTopLeft.y + yFinish) {
                    return new Bounds2(frameTopLeft.x, frameTopLeft.y + yStart, frameWidth, yFinish
                        - yStart);
                }
            }
        }

        // A start above the first operand yields the header band from the frame top down to offset
        // 1. A fragment without operands yields the whole frame.
        if (operandNum > 0) {
            double regionHeight = fragmentPresentation.getOperandOffset(1);
            return new Bounds2(frameTopLeft.x, frameTopLeft.y, frameWidth, regionHeight);
        }

        return new Bounds2(frameTopLeft.x, frameTopLeft.y, frameWidth, frameHeight);
    }

    private CombinedFragmentPresentation getCombinedFragment() {
        // Returns the first CombinedFragmentPresentation key met while iterating highlights, or
        // null when there is none.
        Iterator keyIt = highlights.keySet().iterator();
        Object obj = null;
        while (keyIt.hasNext()) {
            obj = keyIt.next();
            if (obj instanceof CombinedFragmentPresentation) {
                return (CombinedFragmentPresentation) obj;
            }
        }
        return null;
    }

    @Override
    protected void onSourceSet(Presentation presentation) {
        if (presentation instanceof SequenceMessageEndPresentation) {
            lastFragmentRect = SelectionUtil.showHighlight((SequenceMessageEndPresentation) presentation,
                    lastFragmentRect, overlay);
        } else {
            lastFragmentRect = SelectionUtil.removeHighlight(lastFragmentRect, overlay);
        }
    }

    @Override
    protected JomtPresentation findTargetAt(MouseEvent mouseEvent) {
        Presentation presentation = super.findPresentationAt(mouseEvent);
        return (JomtPresentation) resolveHighlightTarget(presentation);
    }
}
