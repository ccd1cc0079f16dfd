/*
 * Lays out port presentations along the four edges of their owner and drags along the classifiers
 * they connect to through usage or realization relations. Each overridden hook narrows the generic
 * LabelPresentation to a PortPresentation and forwards to a port-specific overload. Ports are
 * sorted into the inherited leftItems, rightItems, topItems and bottomItems lists. Classifying by
 * type puts them all on the bottom, and classifying by position uses the container edge their
 * centre lies on. Each align method then walks one list, spacing ports pinSpacing apart along that
 * edge and placing the name label beside each, and alignLabelsToSide finally moves linked
 * classifiers outward.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.HighlightUtil;

import java.util.List;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.PortPresentation;
import net.dalvavo.jmodel.RealizationPresentation;
import net.dalvavo.jmodel.UsagePresentation;

/**
 * Align Port according to the owner of Ports
 */
@SuppressWarnings("all")
public class AutoAlignPortCommand extends AutoAlignAttachmentCommand {

    @Override
    protected boolean isAlignable(DiagramElement element) {
        return element instanceof PortPresentation;
    }

    /**
     * This and the following overrides cast the attachment to PortPresentation without a check, so
     * any non-port argument raises ClassCastException.
     */
    @Override
    protected LabelPresentation getLabel(LabelPresentation attachment) {
        return this.getPortLabel(((PortPresentation) attachment));
    }

    @Override
    protected void placeLabel(LabelPresentation attachment, LabelPresentation l, double offset, String placement) {
        this.placeLabel(((PortPresentation) attachment), l, offset, placement);
    }

    @Override
    protected void shift(LabelPresentation attachment, Offset offset) {
        this.shift(((PortPresentation) attachment), offset);
    }

    @Override
    protected void setPosition(LabelPresentation attachment, Point2D2 point, Offset offset) {
        this.setPosition(((PortPresentation) attachment), point, offset);
    }

    @Override
    protected void classifyByType(LabelPresentation presentation) {
        // Classifying by type ignores position and puts every port on the bottom edge.
        addBottomPort(((PortPresentation) presentation));
    }

    @Override
    protected void classifyByPosition(LabelPresentation presentation) {
        classifyPort(((PortPresentation) presentation));
    }

    protected void addBottomPort(PortPresentation port) {
        bottomItems.add(port);
    }

    @Override
    protected void alignLeft(LabelPresentation owner) {
        // offset holds the running y coordinate, and zero marks the first port; with ownerArea.y =
        // 100 and pinSpacing = 20 the ports land at y = 110, 130, 150.
        double offset = 0;
        for (PortPresentation p : (List<PortPresentation>) leftItems) {
            double x, y;
            Area ownerArea = owner.getArea();
            // Subtracting half the port width centres the port on the owner's left edge: owner x =
            // 50 and port width 10 give x = 45.
            x = ownerArea.x - p.getWidth() / 2.0;
            if (offset == 0)
                offset = ownerArea.y + pinSpacing / 2.0;
            else
                offset += pinSpacing;
            y = offset;
            double dx = x - p.getLocation().getX();
            double dy = y - p.getLocation().getY();
            // Only ports that actually change position are highlighted; a port already in place is
            // moved by a zero offset and stays unhighlighted.
            if (dx != 0 || dy != 0)
                HighlightUtil.setHighlighted(p, true);

            p.move(new Offset(dx, dy));

            boolean nameVisible = p.isNameVisible();
            boolean typeVisible = p.isTypeVisible();
            // When both name and type are hidden, both are shown while the name label is placed
            // and then switched back off; if either was visible, nothing is changed or restored.
            if (!nameVisible && !typeVisible) {
                p.setNameVisible(true);
                p.setTypeVisible(true);
            }

            LabelPresentation l = p.getNameLabel();
            // The label's right edge sits 4 units left of the port, and its top sits 1.2 label
            // heights plus 1 above the port: a label 30 wide and 10 high beside a port at (45,
            // 110) goes to (11, 97).
            double l1x = x - l.getWidth() - 4.0, l1y = y - l.getHeight() * 1.2 - 1.0;
            this.translateTo(l, l1x, l1y);

            if (!nameVisible && !typeVisible) {
                p.setNameVisible(nameVisible);
                p.setTypeVisible(typeVisible);
            }

            alignLabelsToSide(p, "left");
        }
    }

    @Override
    protected void alignRight(LabelPresentation owner) {
        double offset = 0;
        for (PortPresentation p : (List<PortPresentation>) rightItems) {
            double x, y;
            Area ownerArea = owner.getArea();
            // The area's x plus the owner's width gives the right edge, and half the port width is
            // subtracted to centre the port on it.
            x = ownerArea.x + owner.getWidth() - p.getWidth() / 2.0;
            if (offset == 0)
                offset = ownerArea.y + pinSpacing / 2.0;
            else
                offset += pinSpacing;
            y = offset;
            double dx = x - p.getLocation().getX();
            double dy = y - p.getLocation().getY();
            if (dx != 0 || dy != 0)
                HighlightUtil.setHighlighted(p, true);

            p.move(new Offset(dx, dy));

            boolean nameVisible = p.isNameVisible();
            boolean typeVisible = p.isTypeVisible();
            if (!nameVisible && !typeVisible) {
                p.setNameVisible(true);
                p.setTypeVisible(true);
            }

            LabelPresentation l = p.getNameLabel();
            // The label starts 4 units right of the port's right edge, mirroring alignLeft, with
            // the same vertical lift.
            double l1x = x + p.getWidth() + 4.0, l1y = y - l.getHeight() * 1.2 - 1.0;
            this.translateTo(l, l1x, l1y);

            if (!nameVisible && !typeVisible) {
                p.setNameVisible(nameVisible);
                p.setTypeVisible(typeVisible);
            }

            alignLabelsToSide(p, "right");
        }
    }

    @Override
    protected void alignTop(LabelPresentation owner) {
        double offset = 0;
        for (PortPresentation p : (List<PortPresentation>) topItems) {
            double x, y;
            Area ownerArea = owner.getArea();
            // Top ports straddle the owner's top edge and advance along x from ownerArea.x +
            // pinSpacing / 2, using the same zero-marker counter as alignLeft.
            y = ownerArea.y - p.getHeight() / 2.0;
            if (offset == 0)
                offset = ownerArea.x + pinSpacing / 2.0;
            else
                offset += pinSpacing;
            x = offset;
            double dx = x - p.getLocation().getX();
            double dy = y - p.getLocation().getY();
            if (dx != 0 || dy != 0)
                HighlightUtil.setHighlighted(p, true);

            p.move(new Offset(dx, dy));

            LabelPresentation l = p.getNameLabel();
            // The label is centred over the port and sits 4 units above it. alignBottom centres
            // its labels the same way but places them below their port.
            double l1x = x + p.getWidth() / 2.0 - l.getWidth() / 2.0, l1y = y - l.getHeight() - 4.0;
            this.translateTo(l, l1x, l1y);
            alignLabelsToSide(p, "top");
        }
    }

    @Override
    protected void alignBottom(LabelPresentation owner) {
        double offset = 0;
        for (PortPresentation p : (List<PortPresentation>) bottomItems) {
            double x, y;
            Area ownerArea = owner.getArea();
            // Bottom ports are centred on the area's y plus height; here and in alignTop the name
            // and type visibility flags are not touched.
            y = ownerArea.y + ownerArea.height - p.getHeight() / 2.0;
            if (offset == 0)
                offset = ownerArea.x + pinSpacing / 2.0;
            else
                offset += pinSpacing;
            x = offset;
            double dx = x - p.getLocation().getX();
            double dy = y - p.getLocation().getY();
            if (dx != 0 || dy != 0)
                HighlightUtil.setHighlighted(p, true);

            p.move(new Offset(dx, dy));

            LabelPresentation l = p.getNameLabel();
            double l1x = x + p.getWidth() / 2.0 - l.getWidth() / 2.0, l1y = y + p.getHeight() + 4.0;
            this.translateTo(l, l1x, l1y);

            alignLabelsToSide(p, "bottom");
        }
    }

    protected void alignLabelsToSide(PortPresentation port, String side) {
        // offset is threaded through placeClassifierAtSide and grows by 10 for each expanded
        // target, staggering several classifiers attached to the same port.
        double offset = 0;
        for (BinaryRelationPresentation relation : (List<BinaryRelationPresentation>) (List) port.getRelations()) {
            if (relation instanceof UsagePresentation || relation instanceof RealizationPresentation) {
                offset = placeClassifierAtSide(port, relation, offset, side);
            }
        }
    }

    /**
     * Moves the relation's target classifier to 40 units beyond the port's centre on the given
     * side and returns the updated stagger offset; a target that is not a ClassifierPresentation
     * is left alone and the offset comes back unchanged.
     */
    private double placeClassifierAtSide(PortPresentation port, BinaryRelationPresentation relation, double offset,
            String side) {
        JomtPresentation classifier = relation.getTarget();
        if (classifier instanceof ClassifierPresentation) {
            double x = 0, y = 0, l1x = 0, l1y = 0;
            Point2D2 pos = port.getLocation();
            // Example for side right: a 10 by 10 port at (200, 100) has centre x 205, so the
            // classifier's left edge goes to 245 and its top to 100 minus its height plus offset,
            // putting its bottom level with the port's top when offset is 0.
            x = pos.x + port.getWidth() / 2.0;
            y = pos.y + port.getHeight() / 2.0;

            ClassifierPresentation classifier1 = ((ClassifierPresentation) classifier);
            if (side.equals("left")) {
                l1x = x - classifier1.getWidth() - 40.0;
                l1y = pos.y - classifier1.getHeight() + offset;
            } else if (side.equals("right")) {
                l1x = x + 40.0;
                l1y = pos.y - classifier1.getHeight() + offset;
            } else if (side.equals("top")) {
                l1x = x - classifier1.getWidth() / 2.0 + offset;
                l1y = y - classifier1.getHeight() - 40.0;
            } else if (side.equals("bottom")) {
                l1x = x - classifier1.getWidth() / 2.0 + offset;
                l1y = y + port.getHeight() + 40.0;
            }

            double dx1 = l1x - classifier1.getLocation().getX();
            double dy1 = l1y - classifier1.getLocation().getY();
            // move takes a delta, so the absolute target point is converted by subtracting the
            // classifier's current location.
            classifier1.move(new Offset(dx1, dy1));

            // The relation's points and label offsets are reset after the move so they keep no
            // values computed for the old classifier position.
            resetRelationLabels(relation);

            if (classifier1.isExpanded()) {
                offset += 10.0;
            }
        }
        return offset;
    }

    /**
     * Clears the relation's stored points and sets the name label (when present), every middle
     * label and every end label to a zero offset.
     */
    private void resetRelationLabels(BinaryRelationPresentation relation) {
        relation.getPoints().clear();
        Offset zeroOffset = new Offset(0, 0);

        LabelPresentation l = relation.getNameLabel();
        if (l != null)
            l.setOffset(zeroOffset);

        for (LabelPresentation label : (List<LabelPresentation>) (List) relation.getLabels()) {
            label.setOffset(zeroOffset);
        }

        for (LabelPresentation label : (List<LabelPresentation>) (List) relation.getEndLabels()) {
            label.setOffset(zeroOffset);
        }
    }

    /**
     * After the base class moves the port, related classifiers and their relations move by the
     * same offset so they keep their place relative to the port.
     */
    protected void shift(PortPresentation p, Offset offset) {
        super.shift(p, offset);
        moveRelatedClassifiers(p, offset);
    }

    /**
     * Same follow-along as shift: the offset given for the repositioning is also passed to
     * moveRelatedClassifiers.
     */
    protected void setPosition(PortPresentation p, Point2D2 pos, Offset offset) {
        super.setPosition(p, pos, offset);
        moveRelatedClassifiers(p, offset);
    }

    protected void moveRelatedClassifiers(PortPresentation p, Offset offset) {
        // Only usage and realization relations whose target is a classifier are moved, and both
        // the relation and the classifier receive the full offset.
        for (BinaryRelationPresentation relation : (List<BinaryRelationPresentation>) (List) p.getRelations()) {
            JomtPresentation classifier = relation.getTarget();
            if (relation instanceof UsagePresentation || relation instanceof RealizationPresentation) {
                if (classifier instanceof ClassifierPresentation) {
                    relation.move(offset);
                    classifier.move(offset);
                }
            }
        }
    }

    protected LabelPresentation getPortLabel(PortPresentation p) {
        return p.getNameLabel();
    }

    protected void placeLabel(PortPresentation p, LabelPresentation l, double offset, String side) {
        // Same temporary show-and-restore of name and type as in alignLeft, here wrapping both the
        // inherited label placement and the classifier layout for side.
        boolean nameVisible = p.isNameVisible();
        boolean typeVisible = p.isTypeVisible();
        if (!nameVisible && !typeVisible) {
            p.setNameVisible(true);
            p.setTypeVisible(true);
        }

        super.placeLabel(p, l, offset, side);
        alignLabelsToSide(p, side);

        if (!nameVisible && !typeVisible) {
            p.setNameVisible(nameVisible);
            p.setTypeVisible(typeVisible);
        }
    }

    protected void classifyPort(PortPresentation port) {
        Area portBounds = port.getContainer().getArea();
        // Edges are tested with exact equality against the container bounds in the order top,
        // bottom, left, right, so a port centred on a corner counts as top or bottom. A port whose
        // centre lies on no edge goes into no list and is not aligned.
        if (port.getCenterY() == portBounds.getMinY()) {
            topItems.add(port);

        } else if (port.getCenterY() == portBounds.getMaxY()) {
            bottomItems.add(port);

        } else if (port.getCenterX() == portBounds.getMinX()) {
            leftItems.add(port);

        } else if (port.getCenterX() == portBounds.getMaxX()) {
            rightItems.add(port);
        }
    }

}
