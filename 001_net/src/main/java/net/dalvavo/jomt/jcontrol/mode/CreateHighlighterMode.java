/*
 * Draws a freehand highlighter as a polyline. The preview is a wide, almost transparent line. The
 * stored presentation is a polyline tagged with the highlighter shape property that holds the
 * collected points, and its graphical element receives the diagram's Highlighter style.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.CanvasView;
import app.menu.handlers.StyleLookup;

import java.util.Collections;
import java.util.List;

import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.dg.GraphicalElement;
import net.dalvavo.emf.common.ecore.StyleApplier;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.PolyLinePresentation;
import net.dalvavo.jmodel.StyleUtil;

public class CreateHighlighterMode extends CreatePolyLineMode {

    @Override
    protected PolyLinePresentation newPolyLinePresentation() {
        var p = JmodelFactory.INSTANCE.createPolyLinePresentation();
        StyleUtil.setProperty(p, "shape", "highlighter");
        // The points collected during the drag are added to the presentation's own point list.
        p.getPoints().addAll(points);
        return p;
    }

    @Override
    protected CanvasView createPreviewLine() {
        var pl = new CanvasView();
        pl.setLineStyle((byte) 4);
        pl.setLineWidth(15);
        pl.setAlpha(0.03f);
        return pl;
    }

    @Override
    protected GraphicalElement createGraphicalElement(final List<Point> transformed) {
        var style = StyleLookup.find(getDiagram(), "Highlighter");
        var ge = super.createGraphicalElement(transformed);
        // The superclass builds the element from the transformed points; the Highlighter style
        // looked up on the diagram is then applied to its style list.
        StyleApplier.apply(ge.getStyles(), Collections.singletonList(style));
        return ge;
    }
}
