/*
 * Extends the space-expanding edit mode with state machine rules. It supplies the state-machine
 * adjust-space command and treats entry and exit points as ports. It takes a state's child
 * presentations as its nested rectangles. After the base path shift, it adds bend points along the
 * minimum edge of each state region lying ahead of the expansion.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.StateGeometry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.EntryPointPresentation;
import net.dalvavo.jmodel.ExitPointPresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.StatePresentation;
import net.dalvavo.jomt.jcontrol.AdjustSpaceCommand;
import net.dalvavo.jomt.jcontrol.AdjustStateMachineDiagramSpaceCommand;

public class ExpandStateMachineDiagramSpaceMode extends ExpandSpaceMode {
    @Override
    protected AdjustSpaceCommand createCommand() {
        return new AdjustStateMachineDiagramSpaceCommand(true);
    }

    @Override
    protected void shiftPathPoints(Collection<JomtPresentation> includedPs, Collection<JomtPresentation> outsidePs, Point2D2 clickedPoint, Offset offset) {
        // Path points are shifted by the base class first; the loop below only adds bend points.
        super.shiftPathPoints(includedPs, outsidePs, clickedPoint, offset);

        // を伸ばして、stateに重なっていたら迂回路を作成する
        for (JomtPresentation outsideP : outsidePs) {
            if (outsideP == null) {
                continue;
            }
            if (outsideP instanceof StatePresentation) {
                // Only region rectangles of outside states that lie ahead of the clicked point in
                // the expansion direction get bend points; the others are skipped.
                for (Area rect : getStateRects((StatePresentation) outsideP)) {
                    if (!isBoundsAhead(rect, clickedPoint, offset)) {
                        continue;
                    }
                    double minX = rect.getMinX();
                    double minY = rect.getMinY();
                    // Horizontal expansion bends along the region's left edge: for minX 10, minY
                    // 20, maxY 50 the points are (10,20) and (10,50).
                    if (isHorizontal(direction)) {
                        double maxY = rect.getMaxY();
                        addBendPoints(new Point2D2(minX, minY), new Point2D2(minX, maxY));
                    } else if (isVertical(direction)) {
                        double maxX = rect.getMaxX();
                        addBendPoints(new Point2D2(minX, minY), new Point2D2(maxX, minY));

                    }
                }
            }
        }
    }

    /**
     * Region bounds of the state, taken from StateGeometry, which the loop above tests for bend
     * points.
     */
    private List<Area> getStateRects(StatePresentation statePresentation) {
        if (isHorizontal(direction)) {
            return StateGeometry.getRegionBounds(statePresentation);
        } else {
            return StateGeometry.getRegionBounds(statePresentation);
        }
    }

    /**
     * For states, the nested rectangles are the state's child presentations that are
     * RectPresentation, and other children are dropped; non-state rectangles fall back to the base
     * lookup.
     */
    @Override
    protected List<RectPresentation> getChildRects(RectPresentation rect) {
        if (rect instanceof StatePresentation) {
            List<RectPresentation> children = new ArrayList<RectPresentation>();
            // The raw double cast only retypes the returned list so each element can be tested
            // with instanceof.
            for (Presentation child : (List<Presentation>) (List) StateGeometry.getChildPresentations((StatePresentation) rect)) {
                if (child instanceof RectPresentation) {
                    children.add((RectPresentation) child);
                }
            }
            return children;
        } else {
            return super.getChildRects(rect);
        }
    }

    /**
     * Entry and exit points count as ports; no other presentation type does.
     */
    @Override
    protected boolean isPort(JomtPresentation target) {
        return target instanceof EntryPointPresentation || target instanceof ExitPointPresentation;
    }
}
