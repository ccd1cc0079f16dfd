/*
 * Arranges a list of node boxes and node groups into a compact drawing. layout runs five passes in
 * a fixed order over items, a copy of the input list. First, trees linked by parent and neighbour
 * references are gathered into groups laid out in rows. Next, loops of three or more linked
 * entries are set on a circle, or in two lines, and merged. Then entries are clustered around the
 * linked entry with the most distinct links, and everything is packed into rows. Finally each
 * group's member offsets are turned into absolute positions.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.geom2D.PlanePoint;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LayoutArranger {
    private static final Logger log =
        LoggerFactory.getLogger(LayoutArranger.class);

    /**
     * Only read by the constructor; every pass works on items instead.
     */
    private List source;
    /**
     * Working list of top-level entries, each a NodeLayout or a LayoutNode group. Passes remove
     * merged members and insert the new group, and many steps refer to entries by their index in
     * this list, so indices shift whenever it changes.
     */
    private List items;

    /**
     * One link found by collectRelated. pos is a direction derived from the position and size of
     * the member that holds the link and of its item, and only its signs and slope are read, by
     * assignSides. no is the linked entry's index in items. side is the slot from 1 to 8 chosen by
     * assignSides, or -1 before that.
     */
    private class Relation {
        protected PlanePoint pos;
        protected int no;
        protected int side;

        public Relation() {
            pos = new PlanePoint(0.0, 0.0);
            no = -1;
            side = -1;
        }

        public Relation(int n) {
            pos = new PlanePoint(0.0, 0.0);
            no = n;
            side = -1;
        }

        public Relation(PlanePoint p, int n) {
            // Copies p, so later changes to the caller's point do not move this relation.
            pos = new PlanePoint(p.x, p.y);
            no = n;
            side = -1;
        }
    }

    /**
     * Copies s into a new ArrayList, so the passes can add and remove entries without changing the
     * caller's list; the node objects themselves are shared and are moved in place.
     */
    public LayoutArranger(List s) {
        source = s;
        items = new ArrayList(source);
    }

    /**
     * The order matters. The grouping passes leave group members with positions relative to their
     * group, placeRows moves only top-level entries, and shiftGroupContents then adds each group's
     * position to its members.
     */
    public void layout() {
        groupTrees();
        arrangeCircle();
        groupRelated();
        placeRows();
        shiftGroupContents();
    }

    /**
     * Gathers each tree into one LayoutNode. For each entry that has a parent or neighbours, it
     * climbs getParent to the root. attachChildren then pulls the root and every node reached
     * through getNeighbors out of items into a new group, which is inserted at the current index.
     * Every entry read here is cast to NodeLayout.
     */
    public void groupTrees() {
        int size;
        size = items.size();
        for (int i=0; i<size; i++) {
            NodeLayout node;
            NodeLayout parent;
            node = (NodeLayout) items.get(i);
            parent = node.getParent();
            // A lone node with no parent and no neighbours stays a plain entry.
            if (parent == null && null == node.getNeighbors()) {
                continue;
            }
            // Climbing to the root means any member of a tree starts the same grouping; members
            // already taken out of items are not visited again.
            while (parent != null) {
                node = parent;
                parent = node.getParent();
            }
            NodeLayout root;
            root = node;
            LayoutNode group = new LayoutNode();
            // Order is the depth in the tree, starting at 1 for the root. attachChildren gives
            // each child its parent's order plus one and returns the deepest order, which is the
            // number of rows.
            root.setOrder(1);
            int rows = attachChildren(root, group);

            // All tree members were taken out of items by attachChildren; the group goes into slot
            // i.
            items.add(i, group);
            double[] maxH; // height of each row
            maxH = new double[rows];
            for (int k=0; k<rows; k++) {
                maxH[k] = 0.0;
            }
            NodeLayout[] children = group.getChildren();
            // Each row's height is the tallest member at that depth, so the next row starts below
            // the tallest one. Example: members of order 2 with heights 30 and 45 give maxH[1] =
            // 45.
            for (int k=0; k<children.length; k++) {
                int order = children[k].getOrder();
                double h = children[k].getHeight();
                if (maxH[order-1] < h) {
                    maxH[order-1] = h;
                }
            }

            // The group takes the root's current position and the root is reset to (0, 0).
            // placeSubtree therefore lays the tree out relative to the group's corner, and
            // shiftGroupContents adds the group position back later.
            PlanePoint rootPos = root.getPosition();
            group.move(rootPos.x, rootPos.y);
            root.move(0.0, 0.0);

            // maxY is the lowest bottom edge in the tree, relative to the group, and becomes the
            // group height. The width is the root's spacing, the widest span found by
            // attachChildren.
            double maxY = placeSubtree(root, maxH);

            double gWidth = root.getSpacing();
            double gHeight;
            
            children = group.getChildren();
            for (int k=0; k<children.length; k++) {
            }
            gHeight = maxY;
            group.setWidth(gWidth);
            group.setHeight(gHeight);
            // Read again because the list changed: tree members were removed and the group was
            // inserted.
            size = items.size();
        }
    }

    /**
     * Adds root and, depth first, every node reached through getNeighbors to group, removing each
     * one from items. Each node's spacing is the width its subtree needs: its children's spacings
     * plus 20 between neighbouring children, but never less than its own width. Example: child
     * spacings 50 and 70 under a root 40 wide give 50 + 70 + 20 = 140, while a root 200 wide keeps
     * 200. Returns the deepest order in the subtree.
     */
    private int attachChildren(NodeLayout root,LayoutNode group) {
        group.addChild(root);
        root.setGroup(group);
        items.remove(root);
        int order = root.getOrder();
        int rows = order;
        NodeLayout[] children = root.getNeighbors();
        int len = 0;
        if (children != null) {
            len = children.length;
        }
        int j;
        double spacing = 0.0;
        for (j=0; j<len; j++) {
            children[j].setOrder(order+1);
            int r = attachChildren(children[j], group);
            spacing += children[j].getSpacing();
            if (r > rows) {
                rows = r;
            }
        }
        // j equals the child count here, so j - 1 gaps of 20 separate the children; with no
        // children nothing is added.
        if (j > 0) {
            spacing += (double) ((j-1) * 20);
        }
        double w = root.getWidth();
        if (spacing < w) {
            spacing = w;
        }
        root.setSpacing(spacing);
        return rows;
    }

    /**
     * Here y grows downward. Starting from the position the caller gave it, root is centred within
     * its spacing span. Its children are lined up left to right one row below, and each child's
     * span starts 20 after the previous span ends. Returns the largest bottom edge reached in the
     * subtree, where a bottom edge is a row's top plus that row's height.
     */
    private double placeSubtree(NodeLayout root, double[] rowHeight) {
        PlanePoint position = root.getPosition();
        // Copied so the span's left edge and the row top are still at hand after root.move below.
        PlanePoint p = new PlanePoint(position.x, position.y);
        double x,y;
        double spacing = root.getSpacing();
        // Example: spacing 140 and width 40 put the root 50 in from the span's left edge.
        x = p.x + (spacing - root.getWidth()) / 2.0;
        y = p.y;
        root.move(x, y);

        NodeLayout[] children = root.getNeighbors();
        int len = 0;
        if (children != null) {
            len = children.length;
        }
        int order = root.getOrder();
        // The row bottom uses the tallest member at this depth, not the root's own height, so rows
        // line up across branches. Continuing the example with row heights 40 and 30, children
        // start at y 40 + 30 = 70. The first child is at x 0 and, if its spacing is 50, the second
        // at 0 + 50 + 20 = 70; maxY becomes 100.
        y = p.y + rowHeight[order-1];
        double maxY = y;
        if (len > 0) {
            y = y + 30.0;
            x = p.x;
        }
        for (int j=0; j<len; j++) {
            children[j].move(x, y);
            double tmpy = placeSubtree(children[j], rowHeight);
            x = x + children[j].getSpacing() + 20.0;
            if (tmpy > maxY) {
                maxY = tmpy;
            }
        }
        return maxY;

    }

    /**
     * Finds loops of linked entries with findLoop. Each loop of three or more entries is laid out
     * around an origin and merged into one LayoutNode at the loop's first index, and that node's
     * size comes from the members' extents. Up to 12 members go on a circle through
     * placeLabelPoint, starting at a quarter turn and stepping by equal angles; more than 12 go in
     * two lines.
     */
    public void arrangeCircle() {
        int size;
        size = items.size();
        for (int i=0; i<size; i++) {
            Object group = items.get(i);
            List relate = new ArrayList();
            relate.add(new Integer(i));
            boolean circle = false;
            // relate starts with only index i; on success findLoop replaces it with the indices
            // along the loop, starting with i.
            if (1 == findLoop(group, relate)) {
                int circleSize = relate.size();
                if (circleSize > 2) {
                    circle = true;
                }
            }
            if (!circle) {
                continue;
            }
            // Stepping back makes the next pass look at index i again, where mergeGroup puts the
            // merged node, so the new node is tested for a further loop; when no loop is found the
            // index moves on.
            i--;
            PlanePoint leftTop = new PlanePoint(0.0, 0.0);
            PlanePoint rightBottom = new PlanePoint(0.0, 0.0);
            PlanePoint rightTop = new PlanePoint(0.0, 0.0);
            final double PI_2 = Math.PI / 2.0;
            int circleSize = relate.size();
            double theta = (Math.PI * 2.0) / (double) (circleSize);
            double tmpTheta = PI_2;
            double bottomX = 0.0;
            double bottomY = 0.0;
            for (int ccc=0; ccc<circleSize; ccc++) {
                int tmp = ((Integer) relate.get(ccc)).intValue();
                Object g = items.get(tmp);
                double w,h;
                PlanePoint p;
                if (g instanceof NodeLayout) {
                    h = ((NodeLayout) g).getHeight();
                    w = ((NodeLayout) g).getWidth();
                    p = ((NodeLayout) g).getPosition();
                } else if (g instanceof LayoutNode) {
                    h = ((LayoutNode) g).getHeight();
                    w = ((LayoutNode) g).getWidth();
                    p = ((LayoutNode) g).getPosition();
                } else
                    continue;

                // leftTop ends as the position of the member whose x + y was smallest before
                // moving, and it becomes the merged node's position.
                if (ccc == 0) {
                    leftTop.moveTo(p.x, p.y);
                } else {
                    if (leftTop.x + leftTop.y > p.x + p.y) {
                        leftTop.moveTo(p.x, p.y);
                    }
                }
                PlanePoint point = new PlanePoint(0.0, 0.0);
                // With more than 12 members bottomY stays 0. The first circleSize/2 + 1 members
                // run leftwards with their corner at y = h + 20, each 30 left of the one before.
                // The rest run back rightwards at y = -20, starting under the last member of the
                // upper line. Example: 14 members put 8 in the upper line and 6 in the lower.
                if (circleSize > 12) {
                    if (ccc < circleSize/2+1) {
                        point.x = bottomX - w;
                        point.y = bottomY + h + 20.0;
                        bottomX = point.x - 30;
                    } else {
                        point.x = bottomX + 30.0;
                        point.y = bottomY - 20.0;
                        bottomX = point.x + w;
                    }
                } else {
                    placeLabelPoint(point,
                                    tmpTheta, h, w, theta);
                    tmpTheta += theta;
                }

                // In this frame a member's point is its top-left corner and y grows upward, so it
                // covers x to x + w and y - h to y. The extents start at 0, so the box always
                // contains the origin; rightTop gathers the largest x and y, rightBottom the
                // smallest.
                double tmpx = point.x + w;
                double tmpy = point.y - h;
                if (tmpx > 0 && tmpx > rightTop.x) {
                    rightTop.x = tmpx;
                }
                if (point.x < 0 && point.x < rightBottom.x) {
                    rightBottom.x = point.x;
                }
                if (point.y > 0 && point.y > rightTop.y) {
                    rightTop.y = point.y;
                }
                if (tmpy < 0 && tmpy < rightBottom.y) {
                    rightBottom.y = tmpy;
                }

                if (g instanceof NodeLayout) {
                    ((NodeLayout)g).move(point.x, point.y);
                } else if (g instanceof LayoutNode) {
                    ((LayoutNode)g).move(point.x, point.y);
                }
            }

            // mergeGroup rebases members on the corner (smallest x, largest y) and flips y, so
            // inside the node members are measured from its top-left with y growing downward.
            // Example: a member at (-90, 70), with extents x -90 to 90 and y -60 to 70, ends at
            // (0, 0), and the node is 180 by 130.
            LayoutNode merged = new LayoutNode();
            mergeGroup(merged, relate,
                       new PlanePoint(rightBottom.x, rightTop.y));
            merged.setPosition(leftTop);
            double mWidth = rightTop.x - rightBottom.x;
            double mHeight = rightTop.y - rightBottom.y;
            merged.setWidth(mWidth);
            merged.setHeight(mHeight);

            // Refreshed because the merge removed the loop's members and added one node.
            size = items.size();
        }
    }

    /**
     * Depth-first search for a path of entries that comes back to its first entry. relate is the
     * path as indices into items, and its last index is group. For each member of group, the nodes
     * linked through getItems are taken; each stands for its group's index if it has one, else its
     * own. Returns 1 and leaves the loop in relate when one is found, otherwise 0.
     */
    private int findLoop(Object group,List relate) {
        NodeLayout[] children;
        if (group instanceof NodeLayout) {
            children = new NodeLayout[1];
            children[0] = (NodeLayout) group;
        } else if (group instanceof LayoutNode) {
            NodeLayout[] tt = ((LayoutNode) group).getChildren();
            children = new NodeLayout[tt.length];
            for(int i=0; i<tt.length;i++) {
                children[i] = tt[i];
            }
        } else {
            return 0;
        }
        int len = children.length;
        int rsize = relate.size();
        // An empty path has no start to return to.
        if (rsize < 1) {
            return 0;
        }
        for(int ccci=0; ccci<len; ccci++) {
            NodeLayout[] neighs = children[ccci].getItems();
            if (neighs == null) {
                continue;
            }
            for (int ccc=0; ccc<neighs.length;ccc++) {
                LayoutNode pg = neighs[ccc].getGroup();
                int pgno;
                Object pgitem;
                if (pg == null) {
                    pgno = items.indexOf(neighs[ccc]);
                    pgitem = neighs[ccc];
                } else {
                    pgno = items.indexOf(pg);
                    pgitem = pg;
                }
                boolean same = false;
                // Scans the path from its end. A hit on the last index is a link inside group, and
                // a hit on the second to last is the entry just come from, so neither counts. A
                // hit on index 0 with three or more entries closes the loop; any other hit is
                // already on the path and is skipped. Example: path [4, 7, 2] with a link from 2
                // to 4 returns 1.
                for (int i=rsize-1;i>=0;i--) {
                    int tmp = ((Integer) relate.get(i)).intValue();
                    if (pgno != tmp) {
                        continue;
                    }
                    if (i != rsize-1 && i != rsize-2 ) {
                        if (i == 0 && rsize > 2)
                            return 1;
                        else
                            same = true;
                    } else {
                        same = true;
                    }
                    break;
                }
                if (same == true) {
                    continue;
                }
                Integer tint = new Integer(pgno);
                // The extended path is a copy, so a failed branch leaves relate unchanged for the
                // remaining links; only a found loop is copied back.
                List rr = new ArrayList(relate);
                rr.add(tint);
                if (1 == findLoop(pgitem, rr)) {
                    relate.clear();
                    relate.addAll(rr);
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * Computes the top-left corner, in a y-up frame, of a box width by height pushed outward along
     * the middle ray of the sector from fromTheta to fromTheta + theta. The box centre lies at
     * distance maxD on that ray. maxD is chosen so that one corner of the box, moved 10 further
     * out on each axis, lies on the line through the origin at angle fromTheta. It is never less
     * than half the box diagonal plus 25.
     */
    private void placeLabelPoint(
        PlanePoint point, double fromTheta,
        double height, double width,
        double theta) {

        double middleTheta = fromTheta + theta / 2.0;
        double m_cos = Math.cos(middleTheta);
        double m_sin = Math.sin(middleTheta);
        double f_cos = Math.cos(fromTheta);
        double f_sin = Math.sin(fromTheta);

        point.y = 0.0;
        point.x = 0.0;

        // cc ends as the first of 2 to 5 with fromTheta at most cc quarter turns. Past 5 it ends
        // at 6, no case below matches and both offsets stay 0.
        int cc = 2;
        for (; cc<=5; cc++) {
            if (fromTheta <= cc * Math.PI / 2.0) {
                break;
            }
        }

        double bb =  0;
        double dd = 0;
        // bb and dd are the offsets from the box centre to the corner tested against the starting
        // line, each widened by 10; their signs follow the range that cc picked.
        switch(cc) {
            case 2: bb = width / 2.0 + 10.0;
                 dd = height / 2.0 + 10.0;
                 break;
            case 3: bb = - width / 2.0 - 10.0;
                dd = height / 2.0 + 10.0;
                break;
            case 4: bb = - width / 2.0 - 10.0;
                dd = - height / 2.0 - 10.0;
                break;
            case 5: bb = width / 2.0 + 10.0;
                dd = - height / 2.0 - 10.0;
                break;
        }

        double maxD = 0.0;
        double maxLong = Math.sqrt(width * width / 4.0
                                   + height * height / 4.0) + 25.0;
        // When the starting line is vertical (cos near 0), the corner must reach x = 0, giving
        // maxD = -bb / m_cos. Otherwise, setting the corner on y = a·x with a = tan(fromTheta)
        // solves to maxD = c / b, and b near 0 means the middle ray runs parallel to that line, so
        // maxLong is used. Example: four members, fromTheta a quarter turn, width 80, height 40:
        // bb = 50, m_cos ≈ -0.707, maxD ≈ 70.7, corner (-90, 70).
        if (Math.abs(f_cos) < 0.001) {
            if (Math.abs(m_cos) > 0.01) {
                maxD = - bb / m_cos;
            } else {
                maxD = - dd / m_sin;
            }
        } else {
            double a = f_sin / f_cos;
            double c = dd - bb * a;
            double b = m_cos * a - m_sin;
            if (Math.abs(b) < 0.001) {
                maxD = maxLong;
            } else {
                maxD = c / b;
            }
        }
        if (maxD < maxLong)
            maxD = maxLong;

        // Moves from the box centre to its top-left corner: left by half the width and, with y
        // growing upward, up by half the height.
        point.x = maxD * m_cos - width / 2.0;
        point.y = maxD * m_sin + height / 2.0;
    }

    /**
     * Moves every entry indexed by relate into newNode and rebases its position on rightBorder: x
     * is measured from rightBorder.x and y becomes rightBorder.y - y. A group's members are
     * shifted by the group's rebased position and join newNode directly. Entries are removed only
     * after the loop, because relate holds indices that removal would shift.
     */
    private void mergeGroup(LayoutNode newNode,List relate, PlanePoint rightBorder) {
        int relatel = relate.size();
        int rbo = 0;
        List dels = new ArrayList();
      
        for(int ccc=0;ccc<relatel; ccc++) {
            int tno = ((Integer) relate.get(ccc)).intValue();
            if (ccc == 0)
                rbo = tno;
            Object g = items.get(tno);
            PlanePoint tp;
            boolean merge = false;

            if (g instanceof NodeLayout) {
                tp = ((NodeLayout) g).getPosition();
            } else if (g instanceof LayoutNode) {
                merge = true;
                tp = ((LayoutNode) g).getPosition();
            } else {
                continue;
            }

            tp.x = tp.x - rightBorder.x;
            tp.y = - tp.y + rightBorder.y;
           
            if (merge == true) {
                NodeLayout children[] = ((LayoutNode) g).getChildren();
                for (int j=0; j<children.length; j++) {
                    PlanePoint pos = children[j].getPosition();
                    pos.x = pos.x + tp.x;
                    pos.y = pos.y + tp.y;
                    children[j].setPosition(pos);
                    newNode.addChild(children[j]);
                    children[j].setGroup(newNode);
                }
            } else {
                ((NodeLayout) g).setPosition(tp);
                newNode.addChild(((NodeLayout) g));
                ((NodeLayout) g).setGroup(newNode);
            }
            dels.add(g);
        }
        for (int lll=0; lll<dels.size(); lll++) {
            items.remove(dels.get(lll));
        }
        // rbo is an index from before the removals; newNode goes there in the shortened list, or
        // at the end if that index is past it.
        if (rbo <= items.size()) {
            items.add(rbo, newNode);
        } else {
            items.add(newNode);
        }
    }

    /**
     * Clusters linked entries around a centre. collectRelated walks every entry reachable from
     * index i, collecting their indices in relate. It picks the entry with the most distinct
     * linked entries as the centre, returning the centre's position within relate and putting its
     * links in relaas. computeGroupBounds places the centre and its links, and mergeGroup folds
     * every reached entry into one LayoutNode. That node is positioned at the point
     * computeGroupBounds read from the centre before moving it.
     */
    public void groupRelated() {
        int size;
        size = items.size();
        for (int i=0; i<size; i++) {
            Object group = items.get(i);
            List relate = new ArrayList();
            relate.add(new Integer(i));
            List relaas = new ArrayList();
            int currentNo = collectRelated(group, null, relate, relaas);

            // Entries with no links, or whose walk found no centre, stay as they are.
            if (relate.size() < 1 || relaas.size() < 1
                || currentNo < 0) {
                continue;
            }

            PlanePoint leftTop = new PlanePoint(0.0, 0.0);
            PlanePoint rightBottom = new PlanePoint(0.0, 0.0);
            PlanePoint rightTop = new PlanePoint(0.0, 0.0);
            computeGroupBounds(relate, currentNo,
                               relaas, leftTop,
                               rightBottom, rightTop);
            LayoutNode merged = new LayoutNode();
            // computeGroupBounds leaves the smallest x and y in leftTop and the largest in
            // rightBottom. The corner passed here is (smallest x, largest y), so after the flip in
            // mergeGroup members are measured from the cluster's top-left with y growing downward.
            mergeGroup(merged, relate,
                       new PlanePoint(leftTop.x, rightBottom.y));
            merged.setPosition(rightTop);
 
            double mWidth = rightBottom.x - leftTop.x;
            double mHeight = rightBottom.y - leftTop.y;
            merged.setWidth(mWidth);
            merged.setHeight(mHeight);

            // i is not stepped back here, so the merged node now in slot i is not examined again
            // in this pass.
            size = items.size();
        }
    }

    /**
     * Walks links depth first from group, appending each newly reached entry's index to relate,
     * and finds the reached entry with the most distinct linked entries. Each target index yields
     * at most one Relation per entry, and links back to group or to parent are ignored. With
     * parent null, it returns the best entry's position within relate and puts that entry's links
     * in relaas. With a parent given, as measureSide does, relaas gets only group's own links and
     * the result is group's position in relate.
     */
    private int collectRelated(Object group, Object parent,
                               List relate, List relaas) {
        NodeLayout[] children = null;

        double currentWidth;
        double currentHeight;
        if (group instanceof NodeLayout) {
            children = new NodeLayout[1];
            children[0] = (NodeLayout) group;
            currentWidth = ((NodeLayout) group).getWidth();
            currentHeight = ((NodeLayout) group).getHeight();
        } else if (group instanceof LayoutNode) {
            NodeLayout[] tt = ((LayoutNode) group).getChildren();
            children = new NodeLayout[tt.length];
            for(int i=0; i<tt.length;i++) {
                children[i] = tt[i];
            }
            currentWidth = ((LayoutNode) group).getWidth();
            currentHeight = ((LayoutNode) group).getHeight();
        } else {
            return -1;
        }
        int eachNodeRL;
        int currentNodeNo;

        // The caller appended group's own index last, so eachNodeRL is group's position in relate.
        eachNodeRL = relate.size()-1;
        if (eachNodeRL < 0) {
            return -1;
        }

        int pn = -1;
        if (parent != null) {
            // Without a parent pn stays -1, so the check below also drops links whose target
            // indexOf cannot find in items.
            pn = items.indexOf(parent);
        }
        currentNodeNo = relate.size()-1;
        List tmpRelaas = new ArrayList();
        List tmpRelaa = new ArrayList();
        int tmpLen = children.length;
        for(int ccci=0; ccci<tmpLen; ccci++) {
            NodeLayout[] neighs = children[ccci].getItems();

            if (neighs == null) {
                continue;
            }

            // The direction stored for every link of this member. Its x is position.x minus half
            // the member's width and half the item's width. Its y is minus position.y plus half
            // the member's height and half the item's height.
            PlanePoint stbasePos = new PlanePoint(0.0, 0.0);
            stbasePos.x = children[ccci].getPosition().x
                - children[ccci].getWidth()/2.0;
            stbasePos.y = children[ccci].getPosition().y
                - children[ccci].getHeight()/2.0;

            stbasePos.x = stbasePos.x - currentWidth/2.0;
            stbasePos.y = -stbasePos.y + currentHeight/2.0;

            for (int ccc=0; ccc<neighs.length;ccc++) {
                LayoutNode pgg = neighs[ccc].getGroup();
                int pgno;
                Object pgitem;
                if (pgg == null) {
                    pgno = items.indexOf(neighs[ccc]);
                    pgitem = neighs[ccc];
                } else {
                    pgno = items.indexOf(pgg);
                    pgitem = pgg;
                }
                if (pgno == ((Integer) relate.get(eachNodeRL)).intValue()
                    || pgno == pn) {
                    continue;
                }
                boolean same = false;
                // Several links to the same target, even from different members, give one
                // Relation, the first one found.
                for (int i=0; i<tmpRelaa.size();i++) {
                    if (pgno == ((Relation) tmpRelaa.get(i)).no) {
                        log.debug("relat_no == rn.no");
                        same = true;
                        break;
                    }
                }
                if (same == true) {
                    continue;
                }
                tmpRelaa.add(new Relation(stbasePos, pgno));
                int remove = 0;
                // A target already in relate counts as a link of group but is not walked again,
                // which also ends the walk around loops.
                for (int i=0; i<relate.size();i++) {
                    if (pgno == ((Integer) relate.get(i)).intValue()) {
                        log.debug("issho  dayounn");
                        remove = 1;
                        break;
                    }
                }
                if (remove == 1) {
                    continue;
                }
                relate.add(new Integer(pgno));
                List tmp = new ArrayList();
                // The same parent is passed down, not group, so at every depth only links to
                // parent are excluded. tmp receives the best links found under that target; only a
                // strictly larger count replaces the current best, so the earlier one wins ties.
                int tmpno = collectRelated(pgitem,
                                           parent, relate, tmp);
                if (tmp.size() > tmpRelaas.size()) {
                    currentNodeNo = tmpno;
                    tmpRelaas.clear();
                    tmpRelaas.addAll(tmp);
                }
            }
        }
        // group becomes the centre when nothing below it has more links than it has itself, so it
        // wins ties. Example: group with 3 links and a neighbour with 3 keeps group; a neighbour
        // with 4 takes over.
        if (tmpRelaas.size() <= tmpRelaa.size()) {
            currentNodeNo = eachNodeRL;
            tmpRelaas.clear();
            tmpRelaas.addAll(tmpRelaa);
        }
               
        // With a parent, the caller wants group's direct links rather than the best entry in the
        // walk.
        if (pn >= 0) {
            relaas.clear();
            relaas.addAll(tmpRelaa);
            return eachNodeRL;
        }

        // relaas arrives empty from every call shown, so any non-empty best replaces it; otherwise
        // relaas is left alone and 0 is returned.
        if (relaas.size() < tmpRelaas.size()) {
            relaas.clear();
            relaas.addAll(tmpRelaas);
            return currentNodeNo;
        }
        return 0;
    }

    /**
     * Lays out the centre and its linked entries in a y-up frame where a position is a top-left
     * corner. The centre is moved so its box is centred on the origin, and its earlier position is
     * stored in rightTop. leftTop and rightBottom start as the centre's box and grow to cover
     * every placed entry. Nothing happens unless the centre is a LayoutElement.
     */
    private void computeGroupBounds(List relate, int currentNo,
                                    List relaas, PlanePoint leftTop,
                                    PlanePoint rightBottom, PlanePoint rightTop) {
        Integer tmpo = (Integer)relate.get(currentNo);
        Object group = items.get(tmpo.intValue());
        double height = 0.0;
        double width = 0.0;
        if (group instanceof LayoutElement) {
            height = ((LayoutElement) group).getHeight();
            width = ((LayoutElement) group).getWidth();
            PlanePoint tmpp = ((LayoutElement) group).getPosition();

            ((LayoutElement) group).move(-width/2.0, height/2.0);
 
            rightTop.x = tmpp.x;
            rightTop.y = tmpp.y;
            // Slot k counts entries placed on side k + 1. -1 marks a closed side; -2 marks a
            // closed side and also makes placeGroupSides centre sides 1 and 2 on the box's middle
            // line.
            int[] sideOrder = {0,0,0,0,0,0,0,0};

            // With one or two links only sides 1 and 2, left and right, stay open; with three or
            // four, sides 1 to 4; with more, all eight.
            if (relaas.size() <= 2) {
                sideOrder[3] = -2;
                sideOrder[2] = -2;

                sideOrder[7] = -1;
                sideOrder[6] = -1;
                sideOrder[5] = -1;
                sideOrder[4] = -1;
            } else if (relaas.size() <= 4) {
                sideOrder[7] = -1;
                sideOrder[6] = -1;
                sideOrder[5] = -1;
                sideOrder[4] = -1;
            }
            assignSides(relaas, sideOrder, height, width);
            PlanePoint targetBasePos = new PlanePoint(0.0, 0.0);

            leftTop.x = - width/2.0;
            leftTop.y = - height/2.0;
            rightBottom.x = width/2.0;
            rightBottom.y = height/2.0;
            placeGroupSides(relaas, sideOrder,
                            targetBasePos, height, width,
                            rightTop, leftTop, rightBottom,
                            group , 1);
        }
    }

    /**
     * Gives each Relation a side from 1 to 8 and counts it in sideOrder. The quadrant of the
     * direction picks a pair of sides. Comparing its slope with height over width then picks a
     * left or right side (1 to 4) when the direction is flatter than the box diagonal, or a side
     * above or below (5 to 8) when it is steeper. A side takes entries while it is open and holds
     * fewer than firstMax.
     */
    private void assignSides(List pr, int[] sideOrder,
                             double height, double width) {
        int relaasl = pr.size();
        int fullCount = 8;
        for (int i=0; i<sideOrder.length; i++) {
            if (sideOrder[i] < 0) {
                fullCount --;
            }
        }
        // firstMax shares the links over the open sides plus one, then adds one. Example: 10 links
        // with 8 open sides give 10 / 9 + 1 = 2; 2 links with 2 open sides give 1.
        int firstMax = (relaasl/(fullCount+1)) + 1;
        for (int ccc=0;ccc<relaasl;ccc++) {
            Relation rn = (Relation) pr.get(ccc);
            if (rn.pos.x <= 0.0 && rn.pos.y >= 0.0) {
                if (rn.pos.y * width <=  - height * rn.pos.x) {
                    rn.side = 1;
                    if (sideOrder[0] >= 0 && sideOrder[0] < firstMax) {
                        sideOrder[0]++;
                        continue;
                    }
                } else {
                    rn.side = 5;
                    if (sideOrder[4] >= 0 && sideOrder[4] < firstMax) {
                        sideOrder[4]++;
                        continue;
                    }
                }
            } else if (rn.pos.x <= 0.0 && rn.pos.y <= 0.0) {
                if (rn.pos.y * width >= height * rn.pos.x) {
                    rn.side = 3;
                    if (sideOrder[2] >= 0 && sideOrder[2] < firstMax) {
                        sideOrder[2]++;
                        continue;
                    }
                } else {
                    rn.side = 7;
                    if (sideOrder[6] >= 0 && sideOrder[6] < firstMax) {
                        sideOrder[6]++;
                        continue;
                    }
                }
            } else if (rn.pos.x >= 0.0 && rn.pos.y >= 0.0) {
                if (rn.pos.y * width <= height * rn.pos.x) {
                    rn.side = 2;
                    if (sideOrder[1] >= 0 && sideOrder[1] < firstMax) {
                        sideOrder[1]++;
                        continue;
                    }
                } else {
                    rn.side = 6;
                    if (sideOrder[5] >= 0 && sideOrder[5] < firstMax) {
                        sideOrder[5]++;
                        continue;
                    }
                }
            } else if (rn.pos.x >= 0.0 && rn.pos.y <= 0.0) {

                if (rn.pos.y * width >= - height * rn.pos.x) {
                    rn.side = 4;
                    if (sideOrder[3] >= 0 && sideOrder[3] < firstMax) {
                        sideOrder[3]++;
                        continue;
                    }
                } else {
                    rn.side = 8;
                    if (sideOrder[7] >= 0 && sideOrder[7] < firstMax) {
                        sideOrder[7]++;
                        continue;
                    }
                }
            }
            // the preferred side is full: fall back to the other sides in turn
            if (rn.side < 5) {
                // First fallback: the other side of the same quadrant, 1 with 5, 2 with 6, and so
                // on.
                rn.side += 4;
            } else {
                rn.side -= 4;
            }
            if (sideOrder[rn.side-1] >= 0 &&
                sideOrder[rn.side-1] < firstMax) {
                sideOrder[rn.side-1]++;
                continue;
            }
            // The remaining steps visit every other side once. From side 1 the order is 1, 5, 3,
            // 6, 7, 2, 8, 4; from side 2 it is 2, 6, 4, 5, 8, 1, 7, 3.
            if (rn.side >= 7) {
                rn.side = rn.side - 6;
            } else if (rn.side >= 5) {
                rn.side = rn.side - 2;
            } else {
                if (rn.side == 1 || rn.side == 3) {
                    rn.side = rn.side + 5;
                } else {
                    rn.side = rn.side + 3;
                }
            }
            if (sideOrder[rn.side-1] >= 0 &&
                sideOrder[rn.side-1] < firstMax) {
                sideOrder[rn.side-1]++;
                continue;
            }

            rn.side = 9 - rn.side;
            if (sideOrder[rn.side-1] >= 0 &&
                sideOrder[rn.side-1] < firstMax) {
                sideOrder[rn.side-1]++;
                continue;
            }

            if (rn.side == 6 || rn.side == 2) {
                rn.side = rn.side + 1;
            } else if (rn.side == 1 || rn.side == 5) {
                rn.side = rn.side + 3;
            } else if (rn.side == 4 || rn.side == 8) {
                rn.side = rn.side - 3;
            } else if (rn.side == 3 || rn.side == 7) {
                rn.side = rn.side - 1;
            }

            if (sideOrder[rn.side-1] >= 0 &&
                sideOrder[rn.side-1] < firstMax) {
                sideOrder[rn.side-1]++;
                continue;
            }

            rn.side = 9 - rn.side;
            if (sideOrder[rn.side-1] >= 0 &&
                sideOrder[rn.side-1] < firstMax) {
                sideOrder[rn.side-1]++;
                continue;
            }

            if (rn.side <= 2) {
                rn.side = rn.side + 6;
            } else if (rn.side <= 4) {
                rn.side = rn.side + 2;
            } else if (rn.side == 6 || rn.side == 8) {
                rn.side = rn.side - 5;
            } else {
                rn.side = rn.side - 3;
            }

            if (sideOrder[rn.side-1] >= 0 &&
                sideOrder[rn.side-1] < firstMax) {
                sideOrder[rn.side-1]++;
                continue;
            }

            // The eighth candidate is taken without checking its slot, so every Relation leaves
            // with a side.
            if (rn.side < 5) {
                rn.side += 4;
            } else {
                rn.side -= 4;
            }

            sideOrder[rn.side-1]++;
        }
    }

    /**
     * Places the entries of pr around a box width by height centred on basePos, one side at a
     * time, and widens leftTop (smallest x and y) and rightBottom (largest) to cover them. Sides 1
     * and 3 stack up and down from the left edge, and 2 and 4 from the right edge. Sides 5 and 6
     * run left and right from the middle above the box, starting above the left or right stack; 7
     * and 8 do the same below. measureSide places each entry and reports its extent in t.
     */
    private void placeGroupSides(List pr, int[] sideOrder,
                                 PlanePoint basePos, double height,
                                 double width, PlanePoint centerPos,
                                 PlanePoint leftTop, PlanePoint rightBottom,
                                 Object group, int rel) {
        // The first entry on each side gets gapScale x or y. With rel 0, that drops the vertical
        // gap of the first entry on sides 1 to 4 and the horizontal gap of the first on sides 5 to
        // 8. Later entries use xy, with full gaps, and rel 1 keeps every gap full.
        PlanePoint x = new PlanePoint(1.0, rel);
        PlanePoint y = new PlanePoint(rel, 1.0);
        PlanePoint xy = new PlanePoint(1.0, 1.0);

        int relatesl = pr.size();
        double[] t = {0.0, 0.0};

        // Running extents: topRightY and topLeftY are the highest and lowest points reached on the
        // left, and bottomLeftY and bottomRightY those on the right. topLeftX is the leftmost x
        // and topRightX the rightmost.
        double topRightX = basePos.x + width / 2.0;
        double topLeftX = basePos.x - width / 2.0;
        double topLeftY = basePos.y;
        double bottomLeftY = basePos.y;
        double topRightY = basePos.y;
        double bottomRightY = basePos.y;

        double stBaseY = basePos.y;
        double stBaseX = 0.0;
        double edBaseX = 0.0;
        PlanePoint gapScale;

        // sides 1-4 extend from the left and right edges,
        // sides 5-8 run along the edges above and below
        gapScale = x;
        edBaseX = basePos.x - width / 2.0;
        for (int ccc=0;ccc<relatesl;ccc++) {
            Relation rn = (Relation) pr.get(ccc);
            Object item = items.get(rn.no);
            if (rn.side != 1) {
                continue;
            }
            double tmpstBaseY = topRightY;
            double y1;
            double y2;

            // -2 means only sides 1 and 2 are open. The entry is then measured as side 5, centred
            // on the running height, so with one entry per side it sits level with the middle of
            // the box.
            if (sideOrder[2]==-2) {
                measureSide(item, 5, edBaseX,
                            tmpstBaseY,  t, centerPos,
                            group, gapScale);
                y1 = tmpstBaseY + t[1]/2.0;
                y2 = tmpstBaseY + - t[1]/2.0;
            } else {
                measureSide(item, 1, edBaseX,
                            tmpstBaseY, t, centerPos,
                            group, gapScale);
                y1 = tmpstBaseY + t[1];
                y2 = tmpstBaseY;
            }
            double x1;
            x1 = edBaseX + - t[0];
            // topRightY rises to the top of this entry, so the next side-1 entry stacks above it.
            if (topRightY < y1) {
                topRightY = y1;
            }
            if (topLeftY > y2) {
                topLeftY = y2;
            }
            if (topLeftX > x1) {
                topLeftX = x1;
            }
            gapScale = xy;
        }
        t[0] = 0.0;
        t[1] = 0.0;
        gapScale = x;
        edBaseX = basePos.x + width / 2.0;
        for (int ccc=0;ccc<relatesl;ccc++) {
            Relation rn = (Relation) pr.get(ccc);
            Object item = items.get(rn.no);
            if (rn.side != 2) {
                continue;
            }
            double tmpstBaseY = bottomLeftY;
            double y1;
            double y2;
            if (sideOrder[3]==-2) {
                measureSide(item, 6, edBaseX,
                            tmpstBaseY, t, centerPos,
                            group, gapScale);
                y1 = tmpstBaseY + t[1]/2.0;
                y2 = tmpstBaseY + - t[1]/2.0;
            } else {
                measureSide(item, 2, edBaseX,
                            tmpstBaseY, t, centerPos,
                            group, gapScale);
                y1 = tmpstBaseY + t[1];
                y2 = tmpstBaseY;
            }
            double x1;
            x1 = edBaseX + t[0];
            if (bottomLeftY < y1) {
                bottomLeftY = y1;
            }
            if (bottomRightY > y2) {
                bottomRightY = y2;
            }
            if (topRightX < x1) {
                topRightX = x1;
            }
            gapScale = xy;
        }
        t[0] = 0.0;
        t[1] = 0.0;
        gapScale = x;
        edBaseX = basePos.x - width / 2.0;
        for (int ccc=0;ccc<relatesl;ccc++) {
            Relation rn = (Relation) pr.get(ccc);
            Object item = items.get(rn.no);
            if (rn.side != 3) {
                continue;
            }
            // Side 3 grows downward from the lowest point the left stack has reached, which
            // includes the lower half of a centred side-1 entry.
            double tmpstBaseY = topLeftY;
            double y1;
            measureSide(item, 3, edBaseX,
                        tmpstBaseY, t,  centerPos,
                        group, gapScale);
            y1 = tmpstBaseY + - t[1];

            double x1;
            x1 = edBaseX + - t[0];
            if (topLeftY > y1) {
                topLeftY = y1;
            }
            if (topLeftX > x1) {
                topLeftX = x1;
            }
            gapScale = xy;
        }
        gapScale = x;
        t[0] = 0.0;
        t[1] = 0.0;
        edBaseX = basePos.x + width / 2.0;
        for (int ccc=0;ccc<relatesl;ccc++) {
            Relation rn = (Relation) pr.get(ccc);
            Object item = items.get(rn.no);
            if (rn.side != 4) {
                continue;
            }
            double tmpstBaseY = bottomRightY;
            double y1;
            measureSide(item, 4, edBaseX,
                        tmpstBaseY, t,
                        centerPos, group, gapScale);
            y1 = tmpstBaseY + - t[1];

            double x1;
            x1 = edBaseX + t[0];
            if (bottomRightY > y1) {
                bottomRightY = y1;
            }
            if (topRightX < x1) {
                topRightX = x1;
            }
            gapScale = xy;
        }
        gapScale = y;
        t[0] = 0.0;
        t[1] = 0.0;

        // Sides 5 and 6 start no lower than the top of the box, or higher if the left or right
        // stack reached higher, so they clear the entries already placed on sides 1 and 2.
        stBaseY = topRightY;
        if (stBaseY < basePos.y + height / 2.0) {
            stBaseY = basePos.y + height / 2.0;
        }
        stBaseX = basePos.x;
        for (int ccc=0;ccc<relatesl;ccc++) {
            Relation rn = (Relation) pr.get(ccc);
            Object item = items.get(rn.no);
            if (rn.side != 5) {
                continue;
            }
            measureSide(item, 1, stBaseX,
                        stBaseY, t,
                        centerPos, group, gapScale);
            double tmpx;
            double tmpy;
            // Each side-5 entry goes left of the previous one, so the row runs leftward from the
            // middle of the box; side 6 mirrors this to the right, and sides 7 and 8 do the same
            // below.
            tmpx =  - t[0] + stBaseX;
            tmpy = stBaseY + t[1];

            stBaseX = tmpx;

            if (topLeftX > tmpx) {
                topLeftX = tmpx;
            }
            if (topRightY < tmpy) {
                topRightY = tmpy;
            }
            gapScale = xy;
        }



        gapScale = y;
        t[0] = 0.0;
        t[1] = 0.0;
        stBaseY = bottomLeftY;
        if (stBaseY < basePos.y + height / 2.0) {
            stBaseY = basePos.y + height / 2.0;
        }
        stBaseX = basePos.x;
        for (int ccc=0;ccc<relatesl;ccc++) {
            Relation rn = (Relation) pr.get(ccc);
            Object item = items.get(rn.no);
            if (rn.side != 6) {
                continue;
            }
            measureSide(item, 2, stBaseX,
                        stBaseY, t,
                        centerPos, group, gapScale);
            double tmpx;
            double tmpy;
            tmpx = t[0] + stBaseX;
            tmpy = t[1] + stBaseY;
            stBaseX = tmpx;
            if (topRightX < tmpx) {
                topRightX = tmpx;
            }
            if (bottomLeftY < tmpy) {
                bottomLeftY = tmpy;
            }
            gapScale = xy;
        }


        gapScale = y;
        t[0] = 0.0;
        t[1] = 0.0;
        stBaseY = topLeftY;
        if (stBaseY > basePos.y - height / 2.0) {
            stBaseY = basePos.y - height / 2.0;
        }
        stBaseX = basePos.x;
        for (int ccc=0;ccc<relatesl;ccc++) {
            Relation rn = (Relation) pr.get(ccc);
            Object item = items.get(rn.no);
            if (rn.side != 7) {
                continue;
            }
            measureSide(item, 3, stBaseX,
                        stBaseY, t,
                        centerPos, group, gapScale);
            double tmpx;
            double tmpy;
            tmpx =  - t[0] + stBaseX;
            tmpy =  - t[1] + stBaseY;
            stBaseX = tmpx;
            if (topLeftX > tmpx) {
                topLeftX = tmpx;
            }
            if (topLeftY > tmpy) {
                topLeftY = tmpy;
            }
            gapScale = xy;
        }

        gapScale = y;
        t[0] = 0.0;
        t[1] = 0.0;
        stBaseY = bottomRightY;
        if (stBaseY > basePos.y - height / 2.0) {
            stBaseY = basePos.y - height / 2.0;
        }
        stBaseX = basePos.x;
        for (int ccc=0;ccc<relatesl;ccc++) {
            Relation rn = (Relation) pr.get(ccc);
            Object item = items.get(rn.no);
            if (rn.side != 8) {
                continue;
            }
            measureSide(item, 4, stBaseX,
                        stBaseY, t,
                        centerPos, group, gapScale);
            double tmpx;
            double tmpy;
            tmpx =  t[0] + stBaseX;
            tmpy =  - t[1] + stBaseY;
            stBaseX = tmpx;

            if (topRightX < tmpx) {
                topRightX = tmpx;
            }
            if (bottomRightY > tmpy) {
                bottomRightY = tmpy;
            }
            gapScale = xy;
        }

        // Both halves take the higher top and the lower bottom before the caller's bounds are
        // widened; leftTop and rightBottom only ever grow here.
        if (bottomLeftY < topRightY) {
            bottomLeftY = topRightY;
        }
        if (bottomRightY > topLeftY) {
            bottomRightY = topLeftY;
        }
        if (rightBottom.x < topRightX)
            rightBottom.x = topRightX;
        if (rightBottom.y < bottomLeftY)
            rightBottom.y = bottomLeftY;
        if (leftTop.x > topLeftX)
            leftTop.x = topLeftX;
        if (leftTop.y > bottomRightY)
            leftTop.y = bottomRightY;
    }

    /**
     * Places one entry on a side of the anchor (x, y) and returns in t the width and height it
     * takes, including that entry's own links laid out around it. The entry is first placed alone.
     * collectRelated, with mainGroup as parent, then finds the entry's links other than those back
     * to mainGroup. Without such links, t is just the entry's size and gaps. With them,
     * assignSides and placeGroupSides lay them out around the entry on the two sides left open,
     * and t becomes the combined extent.
     */
    private void measureSide(Object group, int side,
                             double x, double y, double t[], PlanePoint centerPos,
                             Object mainGroup, PlanePoint gapScale) {

        int[] sideOrder = {0,0,0,0,0,0,0,0};
        double[] bb = {0.0,0.0};
        measureSide(group, side, x, y, bb, centerPos,
                    sideOrder, gapScale);

        List eachNodeNo = new ArrayList();
        // An entry missing from items has no index to walk from, and t is left as the caller
        // passed it.
        int gn = items.indexOf(group);
        if (gn < 0) {
            return;
        }
        Integer tmpo = new Integer(gn);
        eachNodeNo.add(tmpo);

        List relaas = new ArrayList();
        int eachNodeRL = collectRelated(group, mainGroup,
                                        eachNodeNo, relaas);

        // Fewer than two indices means the walk reached nothing beyond the entry, and an empty
        // relaas means it has no links other than those to mainGroup; either way only the entry's
        // own size counts.
        if (eachNodeNo.size() < 2 || relaas.size() <1
            || eachNodeRL < (-25) ) {
            t[0] = bb[0];
            t[1] = bb[1];
            return;
        }
        eachNodeNo.remove(tmpo);

        double relateWidth = bb[0];
        double relateHeight = bb[1];
        double h = 0.0;
        double w = 0.0;

        if (group instanceof NodeLayout) {
            h = ((NodeLayout) group).getHeight();
            w = ((NodeLayout) group).getWidth();
        } else if (group instanceof LayoutNode) {
            h = ((LayoutNode) group).getHeight();
            w = ((LayoutNode) group).getWidth();
        } else {
            log.trace("bb widhgt = {} , {}",t[0],t[1]);
            return;
        }

        // Subtracting the entry's size from bb leaves only the gap measureSide added on each axis,
        // clamped at 0. Example: width 80 on side 1 with a gap of 30 gives bb[0] = 110 and
        // relateWidth = 30; on side 7, bb[0] is 80 and relateWidth is 0.
        relateWidth -= w;
        relateHeight -= h;

        if (relateWidth < 0) {
            relateWidth = 0.0;
        }
        if (relateHeight < 0) {
            relateHeight = 0.0;
        }
        PlanePoint tmpBasePosSt = new PlanePoint(x, y);
        PlanePoint tmpBasePosEd = new PlanePoint(x, y);
        double batsuX = x;
        double batsuY = y;
        int rel = 1;
        // For sides 1 to 4, the sub-layout box is centred on the entry's corner nearest the anchor
        // and is twice the entry's size, so it covers the entry. tmpBasePosSt and tmpBasePosEd
        // start as the anchor stretched to the entry's far corner. Example for side 1, width 80,
        // height 40, gaps 30 and 20: the entry spans x - 110 to x - 30 and y + 20 to y + 60, and
        // the box is centred on (x - 30, y + 20).
        switch (side) {
            case 1: {
                h = h * 2.0;
                w = w * 2.0;
                rel = 0;
                batsuX = x - relateWidth;
                batsuY = y + relateHeight;
                tmpBasePosSt.x = x - bb[0];
                tmpBasePosEd.y = y + bb[1];
                break;
            }
            case 2: {
                h = h * 2.0;
                w = w * 2.0;
                rel = 0;
                batsuX = x + relateWidth;
                batsuY = y + relateHeight;
                tmpBasePosEd.x = x + bb[0];
                tmpBasePosEd.y = y + bb[1];
                break;
            }
            case 3: {
                h = h * 2.0;
                w = w * 2.0;
                rel = 0;
                batsuX = x - relateWidth;
                batsuY = y - relateHeight;
                tmpBasePosSt.x = x - bb[0];
                tmpBasePosSt.y = y - bb[1];
                break;
            }
            case 4: {
                h = h * 2.0;
                w = w * 2.0;
                rel = 0;
                batsuX = x + relateWidth;
                batsuY = y - relateHeight;
                tmpBasePosEd.x = x + bb[0];
                tmpBasePosSt.y = y - bb[1];
                break;
            }
            // For sides 5 to 8, the box keeps the entry's size and is centred on the entry itself.
            case 5: {
                batsuX = x - relateWidth - w/2.0;
                tmpBasePosSt.x = x - bb[0];
                tmpBasePosSt.y = y - bb[1]/2.0;
                tmpBasePosEd.y = y + bb[1]/2.0;
                break;
            }
            case 6: {
                batsuX = x + relateWidth + w/2.0;
                tmpBasePosEd.x = x + bb[0];
                tmpBasePosSt.y = y - bb[1]/2.0;
                tmpBasePosEd.y = y + bb[1]/2.0;
                break;
            }
            case 7: {
                batsuY = y + relateHeight + h/2.0;
                tmpBasePosSt.x = x - bb[0] / 2.0;
                tmpBasePosEd.x = x + bb[0] / 2.0;
                tmpBasePosEd.y = y + bb[1];
                break;
            }
            case 8: {
                batsuY = y - relateHeight - h/2.0;
                tmpBasePosSt.x = x - bb[0] / 2.0;
                tmpBasePosEd.x = x + bb[0] / 2.0;
                tmpBasePosSt.y = y - bb[1];
                break;
            }
            default: {
                return;
            }
        }
        assignSides(relaas, sideOrder, h, w);
        placeGroupSides(relaas, sideOrder,
                        new PlanePoint(batsuX, batsuY),
                        h, w, centerPos, tmpBasePosSt,
                        tmpBasePosEd, group, rel);
        // For sides 1 to 4, the coordinates on the anchor's side are set back to the anchor, so t
        // measures outward from it and any part of the sub-layout behind the anchor is not
        // counted.
        switch (side) {
            case 1: {
                tmpBasePosEd.x = x;
                tmpBasePosSt.y = y;
                break;
            }
            case 2: {
                tmpBasePosSt.x = x;
                tmpBasePosSt.y = y;
                break;
            }
            case 3: {
                tmpBasePosEd.x = x;
                tmpBasePosEd.y = y;
                break;
            }
            case 4: {
                tmpBasePosSt.x = x;
                tmpBasePosEd.y = y;
                break;
            }
        }

        // The gaps are added once more on top of the measured span. Example: side 1 with width 80,
        // height 40 and gaps 30 and 20 gives at least (110 + 30, 60 + 20) = (140, 80).
        t[0] = tmpBasePosEd.x - tmpBasePosSt.x + relateWidth;
        t[1] = tmpBasePosEd.y - tmpBasePosSt.y + relateHeight;
        return;
    }

    /**
     * Positions the item on one side of (x, y) and writes its size plus gaps to t. The gaps are 30
     * times gapScale.x across and 20 times gapScale.y down. Every slot of sideOrder is closed, then
     * the two that face away from the anchor are opened.
     */
    private void measureSide(Object group, int side,
                             double x, double y, double t[], PlanePoint centerPos,
                             int[] sideOrder, PlanePoint gapScale) {
        boolean merge = false;
        double h = 0.0;
        double w = 0.0;
        PlanePoint pos;
        if (group instanceof NodeLayout) {
            h = ((NodeLayout) group).getHeight();
            w = ((NodeLayout) group).getWidth();
            pos = ((NodeLayout) group).getPosition();
        } else if (group instanceof LayoutNode) {
            merge = true;
            h = ((LayoutNode) group).getHeight();
            w = ((LayoutNode) group).getWidth();
            pos = ((LayoutNode) group).getPosition();
        } else {
            return;
        }
        if (pos.x+pos.y < centerPos.x+centerPos.y) {
            PlanePoint basePos = pos;
        }

        for (int i=0; i<sideOrder.length; i++) {
            sideOrder[i] = -1;
        }
        double xx = gapScale.x * 30.0;
        double yy = gapScale.y * 20.0;
        // Example on side 1 with w 80, h 40 and gapScale (1, 1): t is (110, 60) and the position is
        // (x - 110, y + 60). Side 7 gives t (80, 80), with the vertical gap counted twice and the
        // horizontal one not at all.
        t[0] = w + xx;
        t[1] = h + yy;

        PlanePoint newPos = new PlanePoint(0.0, 0.0);
        switch(side) {
            case 1: {
                newPos.x = x - w - xx;
                newPos.y = y + h + yy;
                sideOrder[4] = 0;
                sideOrder[0] = 0;
                break;
            }
            case 2: {
                newPos.x = x + xx;
                newPos.y = y + h + yy;
                sideOrder[5] = 0;
                sideOrder[1] = 0;
                break;
            }
            case 3: {
                newPos.x = x - w - xx;
                newPos.y = y - yy;
                sideOrder[6] = 0;
                sideOrder[2] = 0;
                break;
            }
            case 4: {
                newPos.x = x + xx;
                newPos.y = y - yy;
                sideOrder[7] = 0;
                sideOrder[3] = 0;
                break;
            }
            case 5: {
                newPos.x = x - w - xx;
                newPos.y = y + h/2.0;
                sideOrder[2] = 0;
                sideOrder[0] = 0;
                // Sides 5 and 6 centre the entry vertically on y, so t counts no vertical gap.
                t[1] -= yy;
                break;
            }
            case 6: {
                newPos.x = x + xx;
                newPos.y = y + h/2.0;
                sideOrder[3] = 0;
                sideOrder[1] = 0;
                t[1] -= yy;
                break;
            }
            case 7: {
                newPos.x = x - w/2.0;
                newPos.y = y + h + yy*2.0;
                sideOrder[5] = 0;
                sideOrder[4] = 0;
                t[0] -= xx;
                t[1] += yy;
                break;
            }
            case 8: {
                newPos.x = x - w/2.0;
                newPos.y = y - yy*2.0;
                sideOrder[7] = 0;
                sideOrder[6] = 0;
                t[0] -= xx;
                t[1] += yy;
                break;
            }
            default: {
                return;
            }
        }
        if (merge == true) {
            ((LayoutNode) group).setPosition(newPos);
        } else {
            ((NodeLayout) group).setPosition(newPos);
        }
        return;
    }

    /**
     * Height of the tallest top-level entry, or 0 for an empty list.
     */
    private double maxHeight() {
        double ret = 0.0;
        int size;
        size = items.size();
        for (int i=0; i<size; i++) {
            Object group = items.get(i);
            if (group instanceof LayoutElement) {
                double height = ((LayoutElement) group).getHeight();
                if (ret < height) {
                    ret = height;
                }
            }
        }
        return ret;
    }

    /**
     * Sum of the top-level entries' widths, without gaps.
     */
    private double totalWidth() {
        double ret = 0.0;
        int size;
        size = items.size();
        for (int i=0; i<size; i++) {
            Object group = items.get(i);
            if (group instanceof LayoutElement) {
                double width = ((LayoutElement) group).getWidth();
                ret += width;
            }
        }
        return ret;
    }

    /**
     * tw / sqrt(tw / mh) equals sqrt(tw · mh), the side of a square with area total width times
     * tallest height. Example: widths summing to 1600 with height 100 give 400. With mh 0 and tw
     * positive the result is 0, so every entry wraps; with both 0 it is NaN and nothing wraps.
     */
    private double targetRowWidth() {
        double tw = totalWidth();
        double mh = maxHeight();
        tw = tw / Math.sqrt(tw / mh);
        return tw;
    }

    /**
     * Orders items by member count, largest first, with a lone NodeLayout counting as 1. For each
     * position the later entries are scanned and any larger one is swapped in, so entries with
     * equal counts may change order. Entries of other types take no part in the comparison.
     */
    private void sortByChildCount() {
        Object max = null;
        int size;

        size = items.size();
        for (int i=0; i<size-1; i++) {
            int chi = 0;
            if (items.get(i) instanceof NodeLayout) {
                chi = 1;
            } else if (items.get(i) instanceof LayoutNode) {
                chi = ((LayoutNode) items.get(i)).getChildren().length;
            } else {
                continue;
            }
            for (int j=i+1; j<size; j++) {
                int tmpi = 0;
                if (items.get(j) instanceof NodeLayout) {
                    tmpi = 1;
                } else if (items.get(j) instanceof LayoutNode) {
                    tmpi = ((LayoutNode) items.get(j)).getChildren().length;
                } else {
                    continue;
                }
                if (chi < tmpi) {
                    max = items.get(i);
                    items.set(i, items.get(j));
                    items.set(j, max);
                    chi = tmpi;
                }
            }
        }
    }

    /**
     * Packs top-level entries into rows starting at (10, 10), with 20 between entries and between
     * rows. A row wraps once its running width passes targetRowWidth, and the check comes after
     * placing, so the entry that crosses the limit stays on its row. Example: limit 400 and widths
     * of 150 place entries at x 10, 180 and 350, and the next one starts a new row.
     */
    public void placeRows() {
        sortByChildCount();
        final double hgap = 10.0;
        final double vgap = 10.0;
        final double widthGap = 20.0;
        final double heightGap = 20.0;
        double tw = targetRowWidth();
        double xx = hgap;
        double yy = vgap;
        double rw = 0.0;
        double rh = 0.0;
        int size;
        size = items.size();

        for (int i=0; i<size; i++) {
            if (!(items.get(i) instanceof LayoutElement)) {
                continue;
            }
            LayoutElement item = (LayoutElement) items.get(i);

            item.move(xx+rw, yy);
            rw += item.getWidth() + widthGap;
            if (rh < item.getHeight()) {
                rh = item.getHeight();
            }
            if (rw > tw) {
                // The next row starts below the tallest entry of the finished row.
                yy += heightGap + rh;
                rh = 0.0;
                rw = 0.0;
            }
        }
    }

    /**
     * Turns member offsets into absolute positions by adding each group's position to every
     * member; plain nodes already hold the positions placeRows gave them. Every entry that is not
     * a NodeLayout is treated as a LayoutNode.
     */
    public void shiftGroupContents() {
        int size;
        size = items.size();
        for (int i=0; i<size; i++) {
            Object group = items.get(i);
            if (group instanceof NodeLayout) {
                ;
            } else {
                PlanePoint groupPos =
                    ((LayoutNode) group).getPosition();
                NodeLayout[] children =
                    ((LayoutNode) group).getChildren();
                for (int j=0; j<children.length; j++) {
                    PlanePoint pos = children[j].getPosition();
                    pos.x += groupPos.x; 
                    pos.y += groupPos.y; 
                    children[j].setPosition(pos);
                }
            }
        }
    }
}
