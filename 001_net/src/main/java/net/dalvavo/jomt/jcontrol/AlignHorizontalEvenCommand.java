/*
 * Spreads the presentations of each group so the horizontal gaps between neighbours are equal,
 * keeping the leftmost in place. The gap comes from the group's extent and total width; the
 * presentations are then sorted by x and laid out left to right.
 */
package net.dalvavo.jomt.jcontrol;

import app.AlignmentCommandFactory.AlignType;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.Presentation;

public class AlignHorizontalEvenCommand extends AlignCommand {

    @Override
    protected void alignGroup(List<DiagramElement> group) {
        List<JomtPresentation> specifiedPresentations = toJomtPresentations(group);
        double spacing = computeEvenSpacing(specifiedPresentations);
        List<JomtPresentation> sortedPresentation = sortByX(specifiedPresentations);
        distributeEvenly(sortedPresentation, spacing);
    }

    /**
     * The gap is the free space inside the span from the smallest x to the right edge of the
     * element with the largest x, shared over size minus one gaps. Boxes at x 0, 100 and 200 with
     * widths 50, 30 and 40 span 240 and hold 120 of width, so the gap is 60. When several share
     * the largest x, the first one's width is used.
     */
    private double computeEvenSpacing(List<JomtPresentation> presentations) {
        double totalWidth = 0, minX = Double.POSITIVE_INFINITY, maxX = Double.NEGATIVE_INFINITY;
        int size = 0;
        double widthAtMaxX = 0;
        for (JomtPresentation p : presentations) {
            size++;
            Area bounds = p.getBounds();
            if (bounds.x < minX) {
                minX = bounds.x;
            }
            if (bounds.x > maxX) {
                maxX = bounds.x;
                widthAtMaxX = bounds.width;
            }
            totalWidth += bounds.width;
        }

        return (maxX - minX + widthAtMaxX - totalWidth) / (size - 1);
    }

    /**
     * Sorts the given list in place by x rounded to the nearest integer and returns that same
     * list. A null list is rejected.
     */
    public List<JomtPresentation> sortByX(List<JomtPresentation> sortedPresentation) {
        if (sortedPresentation == null) {
            throw new IllegalArgumentException("sortedPresentation is null.");
        }
        Collections.sort(sortedPresentation, Comparator.comparingDouble(p -> Math.rint(p.getBounds().x)));
        return sortedPresentation;
    }

    @Override
    protected boolean hasPartitionByY(List<DiagramElement> presentations) {
        return false;
    }

    @Override
    protected boolean isTargetable(Presentation p) {
        if (p instanceof LifelinePresentation) {
            return true;
        }
        return super.isTargetable(p);
    }

    private void distributeEvenly(List<JomtPresentation> sortedPresentations, double spacingWidth) {
        // takes X and width of the first
        JomtPresentation previousShape = sortedPresentations.get(0);
        // never changes the first one

        for (int i = 1; i < sortedPresentations.size(); i++) {
            JomtPresentation nextShape = sortedPresentations.get(i);
            Area nextBounds = nextShape.getBounds();
            Area lastBounds = previousShape.getBounds();

            // Each element starts one gap after the previous one's right edge. In the example
            // above, the second box moves from 100 to 110 and the third stays at 200.
            double nextX = lastBounds.x + lastBounds.width + spacingWidth;
            double delta = nextX - nextBounds.x;
            Offset off = new Offset(delta, 0);

            moveBy(nextShape, off);

            previousShape = nextShape;
            onAligned(nextShape);
        }
        // The first element never moves but still gets the hook, after all the others.
        onAligned(sortedPresentations.get(0));
    }

    @Override
    protected AlignType getAlignType() {
        return AlignType.HORIZONTAL_EVEN;
    }
}
