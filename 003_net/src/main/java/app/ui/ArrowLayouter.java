/*
 * Lays out self-loop edges by giving each one bend points around its node's top-right corner and
 * matching attachment ratios; layoutEdge does nothing for edges between two different nodes. The
 * constructor sorts the given items into node and edge lists, and execute walks the edges in list
 * order. Loop indexes and loop counts must therefore be set on edges and nodes before execute
 * runs.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.geom2D.Point2d;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings({"unchecked", "rawtypes"})
public class ArrowLayouter implements LayoutStrategy {
    private static final Logger LOG = LoggerFactory.getLogger(ArrowLayouter.class);
    private List nodes = new ArrayList();
    private List edges = new ArrayList();

    public ArrowLayouter(List items) {
        // separate items into nodes and edges
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);

            if (item instanceof NodeLayout) {
                nodes.add(item);
            } else if (item instanceof EdgeLayout) {
                edges.add(item);
            } else {
                Diagnostics.reportUnexpected();
            }
        }
    }

    // Calls equals on the source, so the edge must already have a source set.
    public void layoutEdge(EdgeLayout edge) {
        NodeLayout source = edge.getSource();
        NodeLayout target = edge.getTarget();

        // only loops are laid out here
        if (source.equals(target)) {
            layoutLoop(edge, source);
        }
    }

    // Nested loops grow outward with their index. Example: node at (0,0), 100 by 60, loop count 1,
    // index 1: total 2, offsets 25 and 15, bend points (75,-15), (125,-15) and (125,15), both
    // ratios (0.75, 0.25).
    public void layoutLoop(EdgeLayout edge, NodeLayout node) {
        int total = node.getLoopCount() + 1;
        int index = edge.getLoopIndex();

        double nw = node.getWidth();
        double nh = node.getHeight();
        Point2d np = node.getPosition();

        double offsetX = nw / 2.0 / total;
        double offsetY = nh / 2.0 / total;

        double x1 = np.x + nw - offsetX * index;
        double y1 = np.y - offsetY * index;
        double x2 = np.x + nw + offsetX * index;
        double y2 = np.y + offsetY * index;

        edge.addBendPoint(new Point2d(x1, y1));
        edge.addBendPoint(new Point2d(x2, y1));
        edge.addBendPoint(new Point2d(x2, y2));

        edge.setSourceRatio(0.5 + 0.5 / total * (total - index),
                0.5 - 0.5 / total * (total - index));
        edge.setTargetRatio(0.5 + 0.5 / total * (total - index),
                0.5 - 0.5 / total * (total - index));
    }
    
    @Override
    public void execute() {
        // lay out all edges
        for (int i = 0; i < edges.size(); i++) {
            EdgeLayout edge = (EdgeLayout)edges.get(i);
            layoutEdge(edge);
        }   
    }
}
