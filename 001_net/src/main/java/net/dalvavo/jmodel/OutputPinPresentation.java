package net.dalvavo.jmodel;

/**
 * An output pin of an action.
 */
public interface OutputPinPresentation extends PinPresentation {

    /** Where the pin goes to sit on the action's border nearest to the point. */
    default net.dalvavo.golf.geom2D.GeomPoint getAttachPoint(net.dalvavo.golf.geom2D.Point2D2 point, ExecutableNodePresentation action) {
        return computeLocation(point, action);
    }
}
