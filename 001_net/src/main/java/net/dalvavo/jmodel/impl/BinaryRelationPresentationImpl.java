/*
 * Keeps a line's two ends in the "source" and "target" features and routes the line straight
 * between their centres when asked. The setter names fall into two groups: setSource, attachSource
 * and the other aliases only store an end, while connectSource, connectTarget and reconnect store
 * the end and then call reroute. Display settings and end ratios are strings in the properties
 * map, read back with defaults: a visibility is on unless it is "false", and a ratio is 0.5 unless
 * a valid "x,y" pair is stored. Point edits read the point list, change it and write it back with
 * setPoints.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Rect;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.PathPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;

import org.eclipse.emf.ecore.EClass;

/**
 * A line from a source presentation to a target presentation. Its display settings (which of
 * its labels are shown, where it meets its ends) are kept in its properties.
 */
public class BinaryRelationPresentationImpl extends PathPresentationImpl implements BinaryRelationPresentation {

    public BinaryRelationPresentationImpl() {
        this(JmodelPackageImpl.eClass("BinaryRelationPresentation"));
    }

    protected BinaryRelationPresentationImpl(EClass eClass) {
        super(eClass);
    }

    @Override
    public JomtPresentation getSourcePresentation() {
        // The stored feature value must be a JomtPresentation or the cast throws
        // ClassCastException; null means no end is set.
        return (JomtPresentation) get("source");
    }

    @Override
    public JomtPresentation getTargetPresentation() {
        return (JomtPresentation) get("target");
    }

    public void setSourcePresentation(JomtPresentation source) {
        set("source", source);
    }

    public void setTargetPresentation(JomtPresentation target) {
        set("target", target);
    }

    /**
     * The Presentation overloads narrow by cast, so passing a Presentation that is not a
     * JomtPresentation throws ClassCastException.
     */
    @Override
    public void setSourcePresentation(Presentation source) {
        setSourcePresentation((JomtPresentation) source);
    }

    @Override
    public void setTargetPresentation(Presentation target) {
        setTargetPresentation((JomtPresentation) target);
    }

    @Override
    public JomtPresentation getSource() {
        return getSourcePresentation();
    }

    @Override
    public JomtPresentation getTarget() {
        return getTargetPresentation();
    }

    /**
     * These only store the end; the points stay where they were, unlike connectSource and
     * connectTarget below.
     */
    @Override
    public void setSource(JomtPresentation source) {
        setSourcePresentation(source);
    }

    @Override
    public void setTarget(JomtPresentation target) {
        setTargetPresentation(target);
    }

    @Override
    public void attachSource(JomtPresentation source) {
        setSourcePresentation(source);
    }

    @Override
    public void attachTarget(JomtPresentation target) {
        setTargetPresentation(target);
    }

    @Override
    public void connectSource(JomtPresentation source) {
        setSourcePresentation(source);
        reroute();
    }

    @Override
    public void connectTarget(JomtPresentation target) {
        setTargetPresentation(target);
        reroute();
    }

    /**
     * Routes the line straight from the centre of its source to the centre of its target, once
     * both ends are rectangles.
     */
    protected void reroute() {
        GeomPoint from = centreOf(getSourcePresentation());
        GeomPoint to = centreOf(getTargetPresentation());
        // If either end is null, an empty path or another kind of presentation, the points are
        // left unchanged.
        if (from == null || to == null) {
            return;
        }
        // All earlier points, bends included, are replaced by just two. For example, a source box
        // at (0,0) sized 100 by 40 and a target at (200,0) sized 60 by 40 give a line from (50,20)
        // to (230,20).
        List<Point2D2> points = new ArrayList<Point2D2>();
        points.add(from);
        points.add(to);
        setPoints(points);
    }

    /** The centre of a rectangle; the middle point of a line; null for anything else. */
    protected static GeomPoint centreOf(JomtPresentation presentation) {
        if (presentation instanceof RectPresentation) {
            RectPresentation rect = (RectPresentation) presentation;
            // For example, x 10, y 20, width 100 and height 40 give the centre (60,40).
            return new GeomPoint(rect.getX() + rect.getWidth() / 2, rect.getY() + rect.getHeight() / 2);
        }
        if (presentation instanceof PathPresentation) {
            List<Point2D2> points = ((PathPresentation) presentation).getPoints();
            // The middle index is size/2: 3 points give index 1, and 4 points give index 2, the
            // third point. The point must be a GeomPoint or the cast throws.
            return points.isEmpty() ? null : (GeomPoint) points.get(points.size() / 2);
        }
        return null;
    }

    @Override
    public boolean isHidden() {
        // Boolean.parseBoolean reads a missing entry, or any text other than "true" in any letter
        // case, as false.
        return Boolean.parseBoolean(getProperties().get("hidden"));
    }

    @Override
    public void setHidden(boolean hidden) {
        getProperties().put("hidden", String.valueOf(hidden));
    }

    @Override
    public void setSourceRatio(double ratioX, double ratioY) {
        // Java writes a double with a dot, never a comma, so 0.25 and 0.75 are stored as
        // "0.25,0.75" and the comma split in ratio sees exactly two parts.
        getProperties().put("source.ratio", ratioX + "," + ratioY);
    }

    @Override
    public void setTargetRatio(double ratioX, double ratioY) {
        getProperties().put("target.ratio", ratioX + "," + ratioY);
    }

    @Override
    public void setTopOffset(double sourceRatio, double targetRatio) {
        // The offsets are stored as "source,target" text under "top.offset" and "bottom.offset".
        getProperties().put("top.offset", sourceRatio + "," + targetRatio);
    }

    @Override
    public void setBottomOffset(double sourceRatio, double targetRatio) {
        getProperties().put("bottom.offset", sourceRatio + "," + targetRatio);
    }

    // ----------------------------------------------------------------- labels of the line

    /** The label that shows the name of the line's model element: the first label it owns. */
    public LabelPresentation getNameLabel() {
        // Null when the line owns no labels.
        List<LabelPresentation> labels = getLabels();
        return labels.isEmpty() ? null : labels.get(0);
    }

    /** Stores a display setting of the line, "true" or "false" as text. */
    protected void setVisibility(String key, String value) {
        // Removing the key, rather than storing null, makes the setting read as shown again
        // through isVisible.
        if (value == null) {
            getProperties().remove(key);
        } else {
            getProperties().put(key, value);
        }
    }

    /** A display setting of the line; shown unless set to "false". */
    protected boolean isVisible(String key) {
        // Only the exact text "false" hides; a missing key, "true" or "FALSE" all read as shown,
        // which is why the boolean setters go through String.valueOf.
        return !"false".equals(getProperties().get(key));
    }

    public void setStereotypeVisibility(String visibility) {
        setVisibility("stereotype.visibility", visibility);
    }

    public void setStereotypeVisible(boolean visible) {
        setStereotypeVisibility(String.valueOf(visible));
    }

    public void setConstraintVisibility(String visibility) {
        setVisibility("constraint.visibility", visibility);
    }

    public void setConstraintVisible(boolean visible) {
        setConstraintVisibility(String.valueOf(visible));
    }

    public void setNameDirectionVisibility(String visibility) {
        setVisibility("name.direction.visibility", visibility);
    }

    public void setNameDirectionVisibility(boolean visible) {
        setNameDirectionVisibility(String.valueOf(visible));
    }

    /**
     * Writes the same "name.direction.visibility" key as the two setNameDirectionVisibility
     * overloads.
     */
    public void setNameDirectionVisible(boolean visible) {
        setNameDirectionVisibility(String.valueOf(visible));
    }

    public void setEndVisibility(String visibility) {
        setVisibility("end.visibility", visibility);
    }

    public void setEndVisibility(boolean visible) {
        setEndVisibility(String.valueOf(visible));
    }

    public boolean isEndVisible() {
        return isVisible("end.visibility");
    }

    public void setMultiplicityVisibility(String visibility) {
        setVisibility("multiplicity.visibility", visibility);
    }

    public void setMultiplicityVisible(boolean visible) {
        setMultiplicityVisibility(String.valueOf(visible));
    }

    public void setRoleNameVisibility(String visibility) {
        setVisibility("role.name.visibility", visibility);
    }

    public void setRoleNameVisible(boolean visible) {
        setRoleNameVisibility(String.valueOf(visible));
    }

    /**
     * Unlike the others, this setting has no String form and goes straight to setVisibility.
     */
    public void setVisibilityKindVisible(boolean visible) {
        setVisibility("visibility.kind.visibility", String.valueOf(visible));
    }

    /**
     * Makes the line follow its ends again: routes it straight between them. A given end
     * replaces the current one; null keeps it.
     */
    public void reconnect(JomtPresentation source, JomtPresentation target) {
        if (source != null) {
            setSourcePresentation(source);
        }
        if (target != null) {
            setTargetPresentation(target);
        }
        // Runs even when both arguments are null, which is how
        // ClassifierPresentationImpl.refreshRelations straightens a line without moving its ends.
        reroute();
    }

    @Override
    public void validate(net.dalvavo.jmodel.ModelEvent model) {
        super.validate(model);
        // A missing end is reported first and skips the diagram check; otherwise each end's
        // diagram must be the very same object as this line's diagram.
        if (getSourcePresentation() == null || getTargetPresentation() == null) {
            report("lacks a source or a target");
        } else if (diagramOf(getSourcePresentation()) != diagramOf(this)
                || diagramOf(getTargetPresentation()) != diagramOf(this)) {
            report("connects presentations of another diagram");
        }
    }

    @Override
    public void setSourcePoint(double x, double y) {
        List<Point2D2> points = getPoints();
        // An empty list gets the point as its only entry; otherwise the first point is replaced
        // and the bends and the end stay.
        if (points.isEmpty()) {
            points.add(new GeomPoint(x, y));
        } else {
            points.set(0, new GeomPoint(x, y));
        }
        setPoints(points);
    }

    @Override
    public void setTargetPoint(double x, double y) {
        List<Point2D2> points = getPoints();
        // With an empty list the point is added twice, first here and again below since the size
        // is then 1, so the start and end coincide. A one-point list gains a second point, and a
        // longer list has its last point replaced.
        if (points.isEmpty()) {
            points.add(new GeomPoint(x, y));
        }
        if (points.size() < 2) {
            points.add(new GeomPoint(x, y));
        } else {
            points.set(points.size() - 1, new GeomPoint(x, y));
        }
        setPoints(points);
    }

    @Override
    public List<Point2D2> getPointList() {
        return getPoints();
    }

    @Override
    public List<Point2D2> getAllPoints() {
        return getPoints();
    }

    @Override
    public List<Point2D2> getBendPoints() {
        // For example, 2 points give subList(1,1), which is empty; 5 points give indices 1 to 3;
        // fewer than 2 points give a new empty list.
        List<Point2D2> points = getPoints();
        // the live points between the two ends, so a change to them is a change to the relation
        return points.size() < 2 ? new ArrayList<Point2D2>() : points.subList(1, points.size() - 1);
    }

    @Override
    public boolean isSelfRelation() {
        // Two null ends do not make a self relation; the ends are compared by identity.
        return getSourcePresentation() != null && getSourcePresentation() == getTargetPresentation();
    }

    @Override
    public boolean isRightAngle() {
        // The "line.shape" value is matched by substring, so a value holding both "right_angle"
        // and "curve" makes isRightAngle and isCurved both true.
        String shape = getProperties().get("line.shape");
        return shape != null && shape.contains("right_angle");
    }

    @Override
    public boolean isCurved() {
        String shape = getProperties().get("line.shape");
        return shape != null && shape.contains("curve");
    }

    @Override
    public void setSourceEndRate(double ratioX, double ratioY) {
        // These four aliases write the same "source.ratio" and "target.ratio" entries as
        // setSourceRatio and setTargetRatio.
        setSourceRatio(ratioX, ratioY);
    }

    @Override
    public void setTargetEndRate(double ratioX, double ratioY) {
        setTargetRatio(ratioX, ratioY);
    }

    @Override
    public void setSourceAnchorRatio(double ratioX, double ratioY) {
        setSourceRatio(ratioX, ratioY);
    }

    @Override
    public void setTargetAnchorRatio(double ratioX, double ratioY) {
        setTargetRatio(ratioX, ratioY);
    }

    // ----------------------------------------------------------------- where the line meets its ends

    @Override
    public Area getSourceArea() {
        return areaOf(getSourcePresentation());
    }

    @Override
    public Area getTargetArea() {
        return areaOf(getTargetPresentation());
    }

    private static Area areaOf(JomtPresentation presentation) {
        // A missing end gives a null area rather than an exception.
        if (presentation == null) {
            return null;
        }
        Rect bounds = presentation.getBounds();
        // The bounds are copied into a new Area as plain numbers, so later changes to the Area do
        // not reach the presentation.
        return new Area(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }

    @Override
    public double getSourceRateX() {
        return ratio("source.ratio", 0);
    }

    @Override
    public double getSourceRateY() {
        return ratio("source.ratio", 1);
    }

    @Override
    public double getTargetRateX() {
        return ratio("target.ratio", 0);
    }

    @Override
    public double getTargetRateY() {
        return ratio("target.ratio", 1);
    }

    /** Part i of the "x,y" ratio stored under the key; 0.5 (the middle) when none is stored. */
    private double ratio(String key, int i) {
        // For example, "0.25,0.75" gives 0.25 for i 0 and 0.75 for i 1. "0.25" or "a,b,c" have the
        // wrong number of parts and give 0.5, and "x,0.75" gives 0.5 for i 0.
        String value = getProperties().get(key);
        if (value != null) {
            String[] parts = value.split(",");
            if (parts.length == 2) {
                try {
                    return Double.parseDouble(parts[i].trim());
                } catch (NumberFormatException e) {
                    return 0.5;
                }
            }
        }
        return 0.5;
    }

    @Override
    public BinaryRelationPresentation clone() {
        // EcoreUtil.copy builds a deep copy of this relation together with the objects it
        // contains.
        return org.eclipse.emf.ecore.util.EcoreUtil.copy(this);
    }
}
