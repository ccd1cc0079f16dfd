/*
 * Rectangle-creation mode that produces ovals. The presentation is a RectPresentation styled with
 * rect.type oval, and its graphical element is an Ellipse fitted into the drawn bounds. A left
 * press starts a drag with an OvalShape preview, and mouseMoved resizes the preview from the start
 * point. Release handling is inherited.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.BoundsUtil;
import app.menu.handlers.MouseButtonUtil;
import app.menu.handlers.OvalShape;
import app.menu.handlers.StyleLookup;

import java.awt.event.MouseEvent;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.dg.DGFactory;
import net.dalvavo.dd.dg.Ellipse;
import net.dalvavo.dd.dg.GraphicalElement;
import net.dalvavo.dd.dg.Style;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.StyleUtil;
import net.dalvavo.jomt.jcontrol.CreateRectCommand;

public class CreateOvalMode extends CreateRectMode {

    private OvalShape previewOval;

    @Override
    protected RectPresentation createRectPresentation() {
        RectPresentation oval = JmodelFactory.eINSTANCE.createRectPresentation();

        StyleUtil.setStyle(oval, "rect.type", "oval");

        oval.applyDefaultStyle();

        return oval;
    }

    @Override
    protected GraphicalElement createGraphicalElement(Bounds bounds) {
        Style style = StyleLookup.findStyle(getDiagram(), "Rectangle");
        // Centre and radii come from the bounds. For example, left 10, top 20, width 100, height
        // 40 gives centre (60, 40) and radii 50 by 20.
        double x = BoundsUtil.leftOf(bounds) + bounds.getWidth() / 2.0;
        double y = BoundsUtil.topOf(bounds) + bounds.getHeight() / 2.0;
        double w = bounds.getWidth() / 2.0;
        double h = bounds.getHeight() / 2.0;

        Ellipse dgEllipse = DGFactory.eINSTANCE.createEllipse();
        dgEllipse.setCenter(DCFactory.eINSTANCE.createPoint(x, y));
        dgEllipse.setRadii(DCFactory.eINSTANCE.createDimension(w, h));

        dgEllipse.getStyles().add(style);

        return dgEllipse;
    }

    @Override
    protected CreateRectCommand createRectCommand() {
        return new CreateRectCommand();
    }

    @Override
    public void mousePressed(MouseEvent e) {

        if (!MouseButtonUtil.isLeftButton(e)) {
            return;
        }

        // Consumed before the idle check, so a second press during a drag is swallowed as well.
        e.consume();

        if (!idle) {
            return;
        }

        // Clearing idle marks a drag in progress, so later presses create no second preview and
        // mouseMoved starts tracking.
        idle = false;
        diagramContext.clearSelection();
        previewOval = new OvalShape();
        previewOval.setStrokeType((byte) 3);
        overlay.add(previewOval);
        double x = viewport.toWorldCoordX(e.getX());
        double y = viewport.toWorldCoordY(e.getY());
        startPoint = new Point2D2(x, y);
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        e.consume();

        if (idle) {
            return;
        }

        dragged = true;
        double x = viewport.toWorldCoordX(e.getX());
        double y = viewport.toWorldCoordY(e.getY());

        DragHelper.begin(canvas);
        selectAllAt(e);
        // The top-left corner takes the smaller coordinate on each axis and the size the absolute
        // difference, so dragging up or left works. For example, start (50, 50) and pointer (20,
        // 80) give origin (20, 50) and size 30 by 30.
        previewOval.moveTo(
        		startPoint.x < x ? startPoint.x : x,
        		startPoint.y < y ? startPoint.y : y);
        previewOval.setWidth(Math.abs(startPoint.x - x));
        previewOval.setHeight(Math.abs(startPoint.y - y));
        DragHelper.end(canvas);
    }
}
