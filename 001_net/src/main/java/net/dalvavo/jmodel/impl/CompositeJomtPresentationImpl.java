/*
 * Holds a group of relation lines that share one end, such as containment lines drawn from one
 * owner. Membership is stored only on each member line's group reference, so getMembers rebuilds
 * the list by scanning every object on the group's diagram, and getElements and getRelations
 * return that same scan. The group's own geometry is stored as named attributes: a direction, an
 * offset from the shared end's centre, and a shared point. getStartPoint and getBounds derive the
 * shared line from these attributes. Subclasses decide which end of a member is the shared one.
 */
package net.dalvavo.jmodel.impl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.geom2D.Rect;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.CompositeJomtPresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.UMLDiagram;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Base of the groups of relation lines. A line records the group it belongs to (its "group"
 * reference); the members of a group are the lines on the group's diagram that name it.
 */
public abstract class CompositeJomtPresentationImpl extends JomtPresentationImpl implements CompositeJomtPresentation {

    private static final String GROUP = "group";

    protected CompositeJomtPresentationImpl(EClass eClass) {
        super(eClass);
    }

    /**
     * The end of the member the whole group shares (the general classifier, the owner).
     */
    protected abstract JomtPresentation sharedEnd(BinaryRelationPresentation member);

    /**
     * Builds a new list on every call, so changing the returned list does not change membership; a
     * group on no diagram has no members.
     */
    @Override
    public List<BinaryRelationPresentation> getMembers() {
        List<BinaryRelationPresentation> members = new ArrayList<BinaryRelationPresentation>();
        UMLDiagram diagram = diagramOf(this);
        if (diagram == null) {
            return members;
        }
        for (Iterator<EObject> it = diagram.eAllContents(); it.hasNext();) {
            EObject object = it.next();
            if (object instanceof BinaryRelationPresentation) {
                // The group feature is looked up by name on each object's own class, so relation
                // lines whose class has no such feature are skipped.
                EStructuralFeature group = object.eClass().getEStructuralFeature(GROUP);
                // Compares by identity, so only lines whose group is this very object count as
                // members.
                if (group != null && object.eGet(group) == this) {
                    members.add((BinaryRelationPresentation) object);
                }
            }
        }
        return members;
    }

    @Override
    public List<BinaryRelationPresentation> getElements() {
        return getMembers();
    }

    @Override
    public List<BinaryRelationPresentation> getRelations() {
        return getMembers();
    }

    @Override
    public int getDirection() {
        return getInt("direction");
    }

    @Override
    public void setDirection(int direction) {
        set("direction", direction);
    }

    /**
     * Side and direction are one stored value; setting the side writes the direction.
     */
    @Override
    public void setSide(int side) {
        setDirection(side);
    }

    @Override
    public void setOffset(double x, double y) {
        set("offsetX", x);
        set("offsetY", y);
    }

    @Override
    public Point2D2 getSharedPoint() {
        return new Point2D2(getDouble("sharedX"), getDouble("sharedY"));
    }

    @Override
    public void setSharedPoint(Point2D2 point) {
        set("sharedX", point.getX());
        set("sharedY", point.getY());
    }

    /**
     * Junction point and location are other names for the shared point.
     */
    @Override
    public void setJunctionPoint(Point2D2 point) {
        setSharedPoint(point);
    }

    @Override
    public void setLocation(Point2D2 point) {
        setSharedPoint(point);
    }

    @Override
    public void setLocation(GeomPoint point) {
        setSharedPoint(point);
    }

    /**
     * The centre of the shared end moved by the group's offset; the shared point while the group
     * has no member.
     */
    @Override
    public Point2D2 getStartPoint() {
        // Only the first member's shared end is read; the other members are taken to share it.
        List<BinaryRelationPresentation> members = getMembers();
        GeomPoint centre = members.isEmpty() ? null : BinaryRelationPresentationImpl.centreOf(sharedEnd(members.get(0)));
        // Falls back to the stored shared point when there is no member or centreOf gives no
        // centre.
        if (centre == null) {
            return getSharedPoint();
        }
        // For example, a centre at (100, 50) with offsets 10 and -5 gives a start point of (110,
        // 45).
        return new Point2D2(centre.getX() + getDouble("offsetX"), centre.getY() + getDouble("offsetY"));
    }

    /**
     * The rectangle spanned by the start and the shared point: the shared line.
     */
    @Override
    public Rect getBounds() {
        Point2D2 start = getStartPoint();
        Point2D2 shared = getSharedPoint();
        double x = Math.min(start.getX(), shared.getX());
        double y = Math.min(start.getY(), shared.getY());
        // Takes the smaller coordinates as the corner so width and height are never negative:
        // start (110, 45) and shared point (60, 80) give x 60, y 45, width 50 and height 35.
        return new Rect(x, y, Math.abs(start.getX() - shared.getX()), Math.abs(start.getY() - shared.getY()));
    }

    @Override
    public int getGroupIndex() {
        // Counts the objects of exactly this group's class that come before it in the diagram's
        // content order, so the first such group gets 0; -1 means there is no diagram or the group
        // was not found in it.
        UMLDiagram diagram = diagramOf(this);
        if (diagram == null) {
            return -1;
        }
        int index = 0;
        for (Iterator<EObject> it = diagram.eAllContents(); it.hasNext();) {
            EObject object = it.next();
            if (object == this) {
                return index;
            }
            // Exact class match only: groups of a subclass or of another kind do not advance the
            // count.
            if (object.eClass() == eClass()) {
                index++;
            }
        }
        return -1;
    }

    @Override
    public void setDiagram(UMLDiagram diagram) {
        // Detaching first lets a null diagram simply remove the group from wherever it was owned.
        if (eContainer() != null) {
            EcoreUtil.remove(this);
        }
        if (diagram != null) {
            diagram.getOwnedElements().add(this);
        }
    }

    /**
     * Sets the group reference of a member line.
     */
    static void setGroupOf(EObject member, CompositeJomtPresentation group) {
        // Passing null clears the member's group; ungrouping a containment line works this way.
        member.eSet(member.eClass().getEStructuralFeature(GROUP), group);
    }

    /**
     * Returns the raw reference; callers cast it to their own group type.
     */
    static Object groupOf(EObject member) {
        return member.eGet(member.eClass().getEStructuralFeature(GROUP));
    }
}
