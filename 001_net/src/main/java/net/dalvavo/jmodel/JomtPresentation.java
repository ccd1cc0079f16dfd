package net.dalvavo.jmodel;

import net.dalvavo.golf.geom2D.Rect;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.GeomPoint;
import java.util.List;

import org.eclipse.emf.ecore.EObject;

/**
 * A presentation with a stacking depth and a kind of drawing.
 */
public interface JomtPresentation extends Presentation {

    /** Stacking order; smaller depths are drawn in front. */
    int getDepth();

    void setDepth(int depth);

    /** The kind of drawing (0 is the plain form; 4 hides the name label). */
    int getKind();

    /** The relation lines that end at this presentation. */
    List<BinaryRelationPresentation> getRelations();

    /** Moves this presentation into the given one, or back to the diagram for null. */
    void setParent(RectPresentation parent);

    /** True when this presentation may be nested in the given one. */
    boolean canBeChildOf(RectPresentation parent);

    /** The presentation this one lies in, or null when it lies directly on its diagram. */
    Presentation getParentPresentation();

    /** Puts this presentation into the container; the same as setParent. */
    void setContainer(RectPresentation container);

    /** Moves the presentation so its top left corner (a line: its first point) is at the point. */
    void setLocation(GeomPoint location);

    /** The form the presentation is drawn in; 0 is the plain form. */
    int getNotation();

    void setNotation(int notation);

    /** Sets the stacking depth; the same as setDepth. */
    void setLayer(int layer);

    /** The lines that end at this presentation; the same as getRelations. */
    List<BinaryRelationPresentation> getConnections();

    /** Sets the stacking depth; the same as setDepth. */
    void setZOrder(int zOrder);

    /** The top left corner of the bounds. */
    GeomPoint getLocation();

    /** The smallest rectangle holding the presentation. */
    Rect getBounds();

    /** The same rectangle as getBounds. */
    Area getArea();

    /** The rectangle this presentation is nested in, or null when it lies on its diagram. */
    PresentationContainer getParent();

    /**
     * The presentation that takes styles in place of this one: the presentation this one belongs
     * to, or null when it stands on its own.
     */
    default Presentation getMainPresentation() {
        Object owner = getOwner();
        return owner instanceof Presentation ? (Presentation) owner : null;
    }

    // ----------------------------------------------------------------- further views of the same

    /** The same rectangle as getBounds, as an area. */
    default Area getBoundsRect() {
        return getArea();
    }

    /** The same as getBoundsRect. */
    default Area getRect() {
        return getArea();
    }

    /** The same as getBoundsRect. */
    default Area getFrame() {
        return getArea();
    }

    /** The outline of the presentation: its bounds. */
    default java.awt.Shape getShape() {
        return getArea();
    }

    /** The same as getLocation. */
    default GeomPoint getPosition() {
        return getLocation();
    }

    /** The presentations nested in this one. */
    default List<? extends Presentation> getChildren() {
        return getRelatedItems();
    }

    /** The rectangle the presentation is nested in; the same as getParent. */
    default JomtPresentation getEnclosingPresentation() {
        return getParent();
    }

    /** The same as getParentPresentation. */
    default Presentation getOwnerPresentation() {
        return getParentPresentation();
    }

    /** The same as getContainer. */
    default PresentationContainer getParentContainer() {
        return getContainer();
    }

    /** How deep the presentation is nested: 0 on the diagram's top level. */
    default int getLevel() {
        int level = 0;
        for (RectPresentation parent = getParent(); parent != null; parent = parent.getParent()) {
            level++;
        }
        return level;
    }

    /** The model elements the presentation shows. */
    default List<EObject> getModels() {
        return getModelElements();
    }

    /** The type of the model element: the type of a typed element, the classifier of an instance; else the element. */
    default EObject getTypeModel() {
        EObject model = getModel();
        if (model instanceof org.eclipse.uml2.uml.TypedElement) {
            return ((org.eclipse.uml2.uml.TypedElement) model).getType();
        }
        if (model instanceof org.eclipse.uml2.uml.InstanceSpecification) {
            List<org.eclipse.uml2.uml.Classifier> classifiers = ((org.eclipse.uml2.uml.InstanceSpecification) model).getClassifiers();
            return classifiers.isEmpty() ? null : classifiers.get(0);
        }
        return model;
    }

    /** The stereotype shown: the one set on the presentation, else the first applied to its model element; null for none. */
    default String getStereotype() {
        String stereotype = getStyleMap().get("stereotype");
        if (stereotype != null) {
            return stereotype;
        }
        if (getModel() instanceof org.eclipse.uml2.uml.Element) {
            List<org.eclipse.uml2.uml.Stereotype> applied = ((org.eclipse.uml2.uml.Element) getModel()).getAppliedStereotypes();
            return applied.isEmpty() ? null : applied.get(0).getName();
        }
        return null;
    }

    /** The identity of the presentation in its project file; its object identity before it is saved. */
    default String getPresentationId() {
        if (eResource() != null) {
            return eResource().getURIFragment(this);
        }
        return Integer.toHexString(System.identityHashCode(this));
    }

    /** The form icons are shown in (0: as the presentation's own drawing). */
    default int getIconMode() {
        String mode = getStyleMap().get("icon.mode");
        try {
            return mode == null ? 0 : Integer.parseInt(mode.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The same as getIcons. */
    default List<EObject> getImages() {
        return getIcons();
    }

    default boolean isConstraintVisible() {
        return !"false".equals(getStyleMap().get("constraint.visibility"));
    }

    default void setConstraintVisible(boolean visible) {
        getStyleMap().put("constraint.visibility", String.valueOf(visible));
    }

    /** Shows or hides the constraints ("true" or "false"). */
    default void setConstraintVisibility(String visibility) {
        getStyleMap().put("constraint.visibility", visibility);
    }

    /** The same as setConstraintVisible. */
    default void setConstraintVisibility(boolean visible) {
        setConstraintVisible(visible);
    }

    void setKind(int kind);

    /** The same as setNotation. */
    default void setNotationType(int notationType) {
        setNotation(notationType);
    }

    /** Where the presentation is drawn relative to the place its owner gives it. */
    default void setOffset(net.dalvavo.golf.geom2D.Offset offset) {
        if (offset == null) {
            getStyleMap().remove("offset");
        } else {
            getStyleMap().put("offset", offset.getX() + "," + offset.getY());
        }
    }

    /** Moves the presentation by the offset. */
    default void move(net.dalvavo.golf.geom2D.Offset offset) {
        GeomPoint location = getLocation();
        setLocation(new GeomPoint(location.getX() + offset.getX(), location.getY() + offset.getY()));
    }

    /** The same as move. */
    default void translate(net.dalvavo.golf.geom2D.Offset offset) {
        move(offset);
    }

    /** Moves the presentation so its location is at the point. */
    default void setPosition(java.awt.geom.Point2D position) {
        setLocation(new GeomPoint(position));
    }

    /** Moves the presentation so its location is at the point. */
    default void setLocation(net.dalvavo.golf.geom2D.Point2D2 location) {
        setLocation(new GeomPoint(location));
    }

    /** The same as setOffset(Offset). */
    default void setOffset(double x, double y) {
        setOffset(new net.dalvavo.golf.geom2D.Offset(x, y));
    }

    /** Shows or hides the constraints ("true" or "false"). */
    default void setConstraintVisible(String visibility) {
        getStyleMap().put("constraint.visibility", visibility);
    }
}
