/*
 * Draws a rectangle by rubber-band dragging with the primary button and creates it through a
 * CreateRectCommand. mousePressed leaves the idle state, records the start point and shows the
 * rubber band. mouseMoved and mouseDragged stretch the band's four corners. mouseReleased builds
 * the box from the start and release points and dispatches the command, then clear restores the
 * idle state, as Escape also does. A UMLDiagram gets a RectPresentation; any other diagram gets a
 * graphical shape holding a styled DG Rectangle.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.GeometryUtil;
import app.menu.handlers.MouseButtonUtil;
import internal.RubberBand;
import app.ui.property.ShapeFactory;
import app.menu.handlers.StyleLookup;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dg.DGFactory;
import net.dalvavo.dd.dg.GraphicalElement;
import net.dalvavo.dd.dg.Rectangle;
import net.dalvavo.dd.dg.Style;
import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jcontrol.CreateRectCommand;
import net.dalvavo.notation.GraphicalShape;
import net.dalvavo.notation.NotationPackage;

public class CreateRectMode extends DiagramMode {
    /**
     * True until a primary press starts a drag, and again after clear. While false, further
     * presses are ignored.
     */
    protected boolean idle = true;
    /**
     * Set by the first move after the press; a release without it creates nothing.
     */
    protected boolean dragged = false;
    protected RubberBand rubberBand;
    protected Point2D2 startPoint;
    /**
     * Allocated once and updated in place. Corner 0 is the start; 1 has the pointer's x and the
     * start's y; 2 is the pointer; 3 has the start's x and the pointer's y.
     */
    private Point2D2[] corners;

    public CreateRectMode() {
        corners = new Point2D2[4];
        for (int i = 0; i < corners.length; i++) {
            corners[i] = new Point2D2();
        }
    }

    public void mouseClicked(MouseEvent event) {
        event.consume();
    }

    protected RectPresentation createRectPresentation() {
        RectPresentation rp = JmodelFactory.INSTANCE.createRectPresentation();
        rp.initialize();
        return rp;
    }
    

    protected GraphicalShape createGraphicalShape() {
        Object elem = ShapeFactory.create(getDiagram(),
                DIPackage.Literals.SHAPE,
                NotationPackage.Literals.GRAPHICAL_SHAPE
                );
        // The factory's result for this diagram must be a GraphicalShape; anything else is
        // rejected with an exception.
        if (!(elem instanceof GraphicalShape)) {
            // TODO 例外クラス
            throw new UnsupportedOperationException("未対応の図");
        }
        
        return (GraphicalShape) elem;
    }
    
    protected GraphicalShape createShape(Bounds bounds) {
        GraphicalElement ge = createGraphicalElement(bounds);
        GraphicalShape gs = createGraphicalShape();
        gs.setGraphicalElement(ge);
        return gs;
    }
    

    protected GraphicalElement createGraphicalElement(Bounds bounds) {
        Style style = StyleLookup.findStyle(getDiagram(), "Rectangle");
        Rectangle rr = DGFactory.INSTANCE.createRectangle();
        rr.setBounds(bounds);
        rr.getSharedStyles().add(style);
        return rr;
    }

    protected CreateRectCommand createRectCommand() {
        return new CreateRectCommand();
    }
    
    public void mouseReleased(MouseEvent event) {
        if (!MouseButtonUtil.isPrimaryButton(event)) {
            return;
        }

        // A press and release without movement only consumes the event. The mode stays non-idle
        // until a later drag and release, or Escape.
        if (idle || !dragged) {
            event.consume();
            return;
        }
        
        diagramView.flushPreview();

        if (MouseButtonUtil.isPrimaryButton(event)) {
            double x2 = viewport.toWorldCoordX(event.getX());
            double y2 = viewport.toWorldCoordY(event.getY());
            // The box starts as a zero-size area at the press point and grows to cover the release
            // point. Adding a point 20 units right of and below its top-left corner makes each
            // side at least 20. Press (100, 100) and release (105, 130) give x 100..105 by y
            // 100..130, then 100..120 by 100..130, a 20 by 30 box.
            Area area = new Area(startPoint.x, startPoint.y, 0, 0);
            area.add(x2, y2);
            area.add(area.getX() + 20, area.getY() + 20);
            
            CreateRectCommand cmd = createRectCommand();
            if (getDiagram() instanceof UMLDiagram) {
                RectPresentation rp = createRectPresentation();
                rp.setLocation(new Point2D2(area.getX(), area.getY()));
                rp.setWidth(area.getWidth());
                rp.setHeight(area.getHeight());
                // Puts the rectangle one below the diagram's current maximum depth.
                rp.setDepth(NodeFinder.getMaxDepth(editor.getDiagram()) - 1);
                cmd.setShape(rp);
            } else {
                // Other diagrams get a DI shape built from the same area.
                cmd.setShape(createShape(GeometryUtil.toBounds(area)));
            }
            cmd.setDiagram(getDiagram());
            cmd.setRefreshOnDone(event.isShiftDown());
            
            CommandEvent ce = new CommandEvent(event.getSource(), event.getID(), "CreateRect", cmd, event.getModifiers());
            dispatchCommand(ce);

            event.consume();
        }

        // Runs after every primary release that gets past the idle check.
        clear();
    }

    public void mousePressed(MouseEvent event) {
        if (!MouseButtonUtil.isPrimaryButton(event)) {
            return;
        }

        event.consume();

        // A second press during a drag changes nothing.
        if (!idle) {
            return;
        }

        idle = false;
        editor.clearSelection();
        
        rubberBand = new RubberBand();
        rubberBand.setStyle((byte) 3);
        modelController.addOverlay(rubberBand);

        double x = viewport.toWorldCoordX(event.getX());
        double y = viewport.toWorldCoordY(event.getY());
        startPoint = new Point2D2(x, y);

        corners[0].copyFrom(startPoint);
    }

    public void mouseDragged(MouseEvent e) {
        // Pan-button drags are left to panning and do not stretch the band.
        if (MouseButtonUtil.isPanButton(e)) {
            return;
        }

        mouseMoved(e);
    }

    public void mouseMoved(MouseEvent event) {
        event.consume();

        // Moves before a press only consume the event.
        if (idle) {
            return;
        }

        dragged = true;
        
        double x = viewport.toWorldCoordX(event.getX());
        double y = viewport.toWorldCoordY(event.getY());
        
        corners[1].setLocation(x, startPoint.y);
        corners[2].setLocation(x, y);
        corners[3].setLocation(startPoint.x, y);

        // The selection under the pointer and the band's corners are both updated between
        // DragHelper.begin and end.
        DragHelper.begin(diagramView);
        selectAllAt(event);
        rubberBand.setCorners(corners);
        DragHelper.end(diagramView);
    }

    public void keyTyped(KeyEvent keyEvent) {
    }

    @Override
    public void keyPressed(KeyEvent keyEvent) {
    }

    public void keyReleased(KeyEvent keyEvent) {
        int keycode = keyEvent.getKeyCode();

        // Escape cancels a drag in progress without creating anything.
        if (keycode == KeyEvent.VK_ESCAPE) {
            clear();
        }
    }

    /**
     * Removes the rubber band, resets the view and returns to idle, so the next press can start a
     * new rectangle.
     */
    private void clear() {
        modelController.removeOverlay(rubberBand);
        diagramView.clear();
        diagramView.resetCursor();
        diagramView.repaint();

        idle = true;
        dragged = false;
    }

}
