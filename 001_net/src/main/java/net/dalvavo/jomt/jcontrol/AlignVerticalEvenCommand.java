/*
 * Distributes selected presentations so the vertical gaps between consecutive ones are equal,
 * keeping the topmost element in place. alignGroup first computes the gap from the original
 * positions, then sorts by y and stacks each element one gap below the previous one.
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

/**
 * AlignVerticalEvenCommand to align elements evenly vertically.
 */
public class AlignVerticalEvenCommand extends AlignCommand {

    @Override
    public void alignGroup(List<DiagramElement> targets) {
        if (targets == null) {
            throw new IllegalArgumentException("targets is null.");
        }
        List<JomtPresentation> presentations = toJomtPresentations(targets);
        // Spacing is computed before any element is moved, since it reads the original areas.
        double spaceSize = computeSpacing(presentations);

        // sort selected elements y in ascending order.
        List<JomtPresentation> sortedPresentation = sortByY(presentations);
        distributeEvenly(sortedPresentation, spaceSize);
    }

    /**
     * Computes spacing between elements.
     * 
     * @param targets
     *            target elements to align.
     * @return the spacing between elements.
     */
    public double computeSpacing(List<JomtPresentation> targets) {
        if (targets == null) {
            throw new IllegalArgumentException("targets is null.");
        }
        int displayNum = 0;
        // minMinY tracks the smallest y and maxMinY the largest; minHeight holds the height of the
        // first element found at that largest y.
        double minMinY = Double.POSITIVE_INFINITY;
        double maxMinY = Double.NEGATIVE_INFINITY;
        double minHeight = 0;
        double sumHeight = 0;
        for (JomtPresentation target : targets) {
            displayNum++;

            Area bounds = target.getArea();
            if (bounds.y < minMinY) {
                minMinY = bounds.y;
            }
            if (bounds.y > maxMinY) {
                maxMinY = bounds.y;
                minHeight = bounds.height;
            }
            sumHeight = sumHeight + bounds.height;
        }
        // The gap is the span from the top y to the bottom of the lowest-starting element, minus
        // all heights, shared among n-1 gaps. Example: y 0 h 10, y 30 h 20 and y 100 h 10 give
        // (100 + 10 - 40) / 2 = 35.
        return (maxMinY - minMinY + minHeight - sumHeight)
                / (displayNum - 1);
    }

    /**
     * Sort elements by ascending y.
     * 
     * @param sortedPresentation
     *            elements to sort.
     * @return the sorted elements.
     */
    public List<JomtPresentation> sortByY(
            List<JomtPresentation> sortedPresentation) {
        if (sortedPresentation == null) {
            throw new IllegalArgumentException("sortedPresentation is null.");
        }
        // Sorts the given list in place on y rounded to the nearest whole number, so 9.6 and 10.4
        // tie and keep their input order because the sort is stable.
        Collections.sort(sortedPresentation, Comparator.comparingDouble(presentation -> Math.rint(presentation.getArea().y)));
        return sortedPresentation;
    }

    @Override
    protected boolean hasPartitionByX(List<DiagramElement> elements) {
        return false;
    }

    /**
     * Aligns the elements to be even spaces between.
     * 
     * @param sortedPresentation
     *            sorted elements. The y of elements are arranged in ascending
     *            order.
     * @param spaceSize
     *            spacing between the elements.
     */
    private void distributeEvenly(List<JomtPresentation> sortedPresentation,
            double spaceSize) {
        JomtPresentation prevPresentation = sortedPresentation.get(0);
        for (int index = 1; index < sortedPresentation.size(); index++) {
            JomtPresentation curPresentation = sortedPresentation.get(index);
            Area curBounds = curPresentation.getArea();
            Area prevBounds = prevPresentation.getArea();
            // The previous element's area is read after its own move, so each element lands one
            // gap below where its predecessor now ends; in the example the second moves from 30 to
            // 45 and the third stays at 100.
            double dy = prevBounds.y + prevBounds.height + spaceSize
                    - curBounds.y;
            moveBy(curPresentation, new Offset(0, dy));
            prevPresentation = curPresentation;
            onAligned(curPresentation);
        }
        // The first element is never moved but is still passed to onAligned, after all others.
        onAligned(sortedPresentation.get(0));
    }

    @Override
    protected AlignType.Kind getAlignType() {
        return AlignType.Kind.VERTICAL_EVEN;
    }

}
