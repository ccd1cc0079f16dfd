/*
 * Turns diagram presentations into layout items, connects them into a graph, runs a layout over
 * them and writes the results back. The constructor fills layoutItems and itemPresentations as
 * parallel lists, where index i of one matches index i of the other. resolveEdges then links each
 * EdgeLayout to the NodeLayouts of its ends, and it must run second because its lookups search
 * those filled lists. runLayout or layoutNodes positions the items. update copies each item onto
 * its presentation and then fixes self loops and generalization branch points.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.dalvavo.golf.geom2D.Point2d;
import net.dalvavo.golf.geom2D.Rect2d;
import net.dalvavo.golf.geom2D.Vector2d;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.GeneralizationGroupPresentation;
import net.dalvavo.jmodel.GeneralizationPresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.PathPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lays out the given presentations of a diagram.
 */
@SuppressWarnings("unchecked")
public class DiagramLayouter {
    private static final Logger LOG = LoggerFactory.getLogger(DiagramLayouter.class);
    private List presentations;
    private List layoutItems;
    private final int MODE_FIRST = 1;
    private final int MODE_SECOND = 2;
    private final int MODE_THIRD = 2;
    private List itemPresentations = new ArrayList();
    /**
     * Generalization groups get no layout item; update places their branch points afterwards.
     */
    private List groups = new ArrayList();

    public DiagramLayouter(List presentations) {
        this.presentations = presentations;
        layoutItems = new ArrayList();
        collectItems();
        resolveEdges();
    }

    public void layoutNodes() {
        List nonEdges = new ArrayList();
        for (int i = 0; i < layoutItems.size(); i++) {
            Object item = layoutItems.get(i);
            if (item instanceof NodeLayout) {
                nonEdges.add(item);
            }
        }

        // The arranger sees only NodeLayout items, never edges.
        LayoutArranger arranger = new LayoutArranger(nonEdges);
        arranger.layout();
    }

    public void runLayout() {
        LayoutStrategy layouter = null;
        // MODE_THIRD holds 2, the same value as MODE_SECOND, so this runs DefaultLayouter;
        // ArrowLayouter would be chosen only for the value 1.
        switch (MODE_THIRD) {
        case MODE_FIRST:
            layouter = new ArrowLayouter(layoutItems);
            break;
        case MODE_SECOND:
        default:
            layouter = new DefaultLayouter(layoutItems);
            break;
        }
        layouter.execute();
    }

    public void update() {
        LayoutItem item;
        Presentation itemPres;

        for (int i = 0; i < layoutItems.size(); i++) {
            item = (LayoutItem)layoutItems.get(i);
            // The same index in the parallel list gives the presentation this item was made from.
            itemPres = (Presentation)itemPresentations.get(i);
            item.applyTo((JomtPresentation)itemPres);
            if (itemPres instanceof PathPresentation) {
                LabelPresentation label = ((PathPresentation)itemPres).getLabel();
                if (label != null) {
                    label.setOffset(new Vector2d());
                }
            }
            if (itemPres instanceof BinaryRelationPresentation) {
                BinaryRelationPresentation relP = ((BinaryRelationPresentation)itemPres);
                boolean self = relP.isSelfRelation() && relP.isDefaultShape();
                // Self relations still in their default shape are redrawn with the fixed loop from
                // layoutSelfLoop, after the item's own values were applied.
                if (self) {
                    layoutSelfLoop(relP);
                }
            }
        }

        // Groups are placed after every item has been applied.
        for (int i = 0; i < groups.size(); i++) {
            layoutGroup((GeneralizationGroupPresentation)groups.get(i));
        }
    }

    /**
     * Example: bounds at x 0, y 100 and 80 wide give bend points (30, 80) and (50, 80), source
     * ratio (0.375, 0.5) and target ratio (0.625, 0.5). If the relation already has exactly these
     * points, it returns before touching the ratios.
     */
    private void layoutSelfLoop(BinaryRelationPresentation edge) {
        if (!edge.isSelfRelation()) {
            return;
        }
        Rect2d bounds = edge.getSourceBounds();
        // two bend points above the top edge of the node
        Point2d[] points = new Point2d[2];
        points[0] = new Point2d(bounds.getCenterX() - 10, bounds.getMinY() - 20);
        points[1] = new Point2d(bounds.getCenterX() + 10, bounds.getMinY() - 20);

        double sourceOffset = (bounds.getWidth() / 2) - 10;
        double sourceX = sourceOffset / bounds.getWidth();
        double sourceY = 0.5;
        double targetX = (bounds.getWidth() / 2 + 10) / bounds.getWidth();
        double targetY = 0.5;

        if (Arrays.deepEquals(points, edge.getPoints().toArray(new Point2d[0]))) {
            return;
        }
        edge.getPoints().clear();
        edge.getPoints().addAll(Arrays.asList(points));
        edge.setSourceRatio(sourceX, sourceY);
        edge.setTargetRatio(targetX, targetY);
    }

    public void collectItems() {
        LayoutItem layout;
        Object item;

        // create layout items for nodes
        for (int i = 0; i < presentations.size(); i++) {
            item = presentations.get(i);
            if (item instanceof LabelPresentation) {
                LabelPresentation label = (LabelPresentation)item;
                Point2d pos = label.getPosition();
                double width = label.getWidth();
                double height = label.getHeight();
                // A copy is used because move changes a NodeLayout's point in place.
                Point2d labelPosition = new Point2d(pos.x, pos.y);

                layout = new NodeLayout(labelPosition, width, height);
                layoutItems.add(layout);
                itemPresentations.add(label);
            } else if (item instanceof PathPresentation) {
                // Relations whose source or target is not among the given presentations get no
                // item at all.
                if (item instanceof BinaryRelationPresentation) {
                    // find the source and the target items
                    JomtPresentation source;
                    JomtPresentation target;
                    BinaryRelationPresentation line;
                    line = (BinaryRelationPresentation)item;
                    source = line.getSource();
                    target = line.getTarget();
                    if (!presentations.contains(source) || !presentations.contains(target)) {
                        // relation with body of its source/target
                        continue;
                    }
                }
                // Any other path, and any relation kept above, becomes an EdgeLayout whose ends
                // are set later in resolveEdges.
                layout = new EdgeLayout();
                layoutItems.add(layout);
                itemPresentations.add(item);
            } else if (item instanceof GeneralizationGroupPresentation) {
                groups.add(item);
            }
        }
    }

    public void resolveEdges() {
        Object item;

        for (int i = 0; i < layoutItems.size(); i++) {
            item = layoutItems.get(i);
            if (item instanceof EdgeLayout) {
                connectEdge((EdgeLayout)item);
            }
        }
    }

    /**
     * If the source has no node, the edge stays unconnected; if only the target is missing, the
     * source is already set. Generalizations make the sub a neighbor of the super and give the sub
     * its parent and parent edge. Other relations list each end in the other's items. A self
     * relation takes the next loop index from incrementLoopCount, 1 for its first loop, and is
     * added to the node's edges only once.
     */
    private void connectEdge(EdgeLayout edge) {
        Presentation pres = presentationOf(edge);
        if (!(pres instanceof BinaryRelationPresentation)) {
            Diagnostics.reportUnexpected();
            return;
        }

        BinaryRelationPresentation relation = (BinaryRelationPresentation)pres;
        JomtPresentation sourcePres = relation.getSource();
        JomtPresentation targetPres = relation.getTarget();
        NodeLayout sourceNode;
        NodeLayout targetNode;
        LayoutItem item;

        item = itemFor(sourcePres);
        if (!(item instanceof NodeLayout)) {
            // for edges with one end detached
            return;
        }
        sourceNode = (NodeLayout)item;
        edge.setSource(sourceNode);

        item = itemFor(targetPres);
        if (!(item instanceof NodeLayout)) {
            // for edges with one end detached
            return;
        }
        targetNode = (NodeLayout)item;
        edge.setTarget(targetNode);

        if (relation instanceof GeneralizationPresentation) {
            NodeLayout superNode = (NodeLayout)itemFor(((GeneralizationPresentation)relation).getSuperPresentation());
            NodeLayout subNode = (NodeLayout)itemFor(((GeneralizationPresentation)relation).getSubPresentation());

            superNode.addNeighbor(subNode);
            subNode.setParent(superNode);
            subNode.setParentEdge(edge);

            sourceNode.addEdge(edge);
            targetNode.addEdge(edge);
        } else {
            sourceNode.addItem(targetNode);
            targetNode.addItem(sourceNode);

            if (sourceNode.equals(targetNode)) {
                // sourceNode is same as targetNode
                edge.setLoopIndex(sourceNode.incrementLoopCount());
                sourceNode.addEdge(edge);
            } else {
                sourceNode.addEdge(edge);
                targetNode.addEdge(edge);
            }
        }
    }

    /**
     * The item must be in layoutItems; otherwise indexOf gives -1 and get throws.
     */
    protected Presentation presentationOf(LayoutItem item) {
        int index = layoutItems.indexOf(item);
        return (Presentation)itemPresentations.get(index);
    }

    /**
     * Returns null for presentations that got no item, such as groups, skipped relations or
     * anything outside the list.
     */
    protected LayoutItem itemFor(Presentation presentation) {
        int index;
        if (!itemPresentations.contains(presentation)) {
            return null;
        }
        index = itemPresentations.indexOf(presentation);
        return (LayoutItem)layoutItems.get(index);
    }

    /**
     * Example: a super at y 0 that is 50 high, with its topmost rectangle sub at y 110, gives
     * padding 60 and a branch point at the super's center x and y 80. With no rectangle sub,
     * minYofHead stays at Double.MAX_VALUE.
     */
    private void layoutGroup(GeneralizationGroupPresentation group) {
        if (!(group.getSuperPresentation() instanceof RectPresentation)) {
            return;
        }
        RectPresentation superPres = (RectPresentation)group.getSuperPresentation();
        List genlization = group.getGeneralizations();
        double minYofHead = Double.MAX_VALUE;
        for (int i = 0; i < genlization.size(); i++) {
            Object t = ((GeneralizationPresentation)genlization.get(i)).getSubPresentation();
            if (t instanceof RectPresentation) {
                RectPresentation tp = (RectPresentation)t;
                minYofHead = Math.min(minYofHead, tp.getPosition().y);
            }
        }
        // place the branch point halfway between the super class and the topmost sub class
        Point2d pos = superPres.getPosition();
        double width = superPres.getWidth();
        double height = superPres.getHeight();
        double padding = minYofHead - (pos.y + height);
        group.setBranchPoint(new Point2d(pos.x + width / 2, pos.y + height + padding / 2));
    }
}
