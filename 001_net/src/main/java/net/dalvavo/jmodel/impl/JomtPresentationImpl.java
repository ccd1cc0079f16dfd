/*
 * Gives positioned presentations their depth and kind, with notation, layer and z-order as other
 * names for them, and manages where they are nested. setParent places a presentation under a
 * rectangle or back onto its diagram after rejecting containment cycles, and canBeChildOf runs the
 * same cycle test without changing anything. Location and area come from the bounds, and parents
 * are read from the EMF container.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.PresentationContainer;

import net.dalvavo.golf.geom2D.Rect;
import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.golf.geom2D.Area;
import java.util.List;

import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.UMLDiagram;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * Base of presentations with a depth and a kind.
 */
public abstract class JomtPresentationImpl extends PresentationImpl implements JomtPresentation {

    /**
     * Subclasses pass the metaclass they get from JmodelPackageImpl.eClass.
     */
    protected JomtPresentationImpl(EClass eClass) {
        super(eClass);
    }

    @Override
    public int getDepth() {
        return getInt("depth");
    }

    @Override
    public void setDepth(int depth) {
        set("depth", depth);
    }

    @Override
    public int getKind() {
        return getInt("kind");
    }

    @Override
    public void setKind(int kind) {
        set("kind", kind);
    }

    @Override
    public List<BinaryRelationPresentation> getRelations() {
        return relationsOf(this);
    }

    /**
     * Nests this presentation in the given one; null puts it back on its diagram.
     */
    @Override
    public void setParent(RectPresentation parent) {
        if (parent == this) {
            throw new IllegalArgumentException("A presentation cannot contain itself");
        }
        if (parent != null) {
            // Walks up from the new parent through its containers; meeting this presentation means
            // the parent lies inside it, and adding it would form a cycle.
            for (EObject container = parent.eContainer(); container != null; container = container.eContainer()) {
                if (container == this) {
                    throw new IllegalArgumentException("A presentation cannot be nested in its own descendant");
                }
            }
            parent.getChildren().add(this);
            return;
        }
        // With no parent the presentation goes onto its diagram's presentation list unless it is
        // already directly there; if no diagram is found nothing changes.
        UMLDiagram diagram = diagramOf(this);
        EObject container = eContainer();
        if (diagram != null && container != diagram) {
            diagram.getPresentations().add(this);
        }
    }

    /**
     * True when the parent is another rectangle on the same diagram that does not lie inside
     * this presentation.
     */
    @Override
    public boolean canBeChildOf(RectPresentation parent) {
        if (parent == null || parent == this) {
            return false;
        }
        for (EObject container = parent.eContainer(); container != null; container = container.eContainer()) {
            if (container == this) {
                return false;
            }
        }
        // A presentation on no diagram accepts any parent that passes the checks above; otherwise
        // both must be on the same diagram.
        return diagramOf(this) == null || diagramOf(parent) == diagramOf(this);
    }

    @Override
    public Presentation getParentPresentation() {
        EObject container = eContainer();
        // Only a Presentation container counts here; getParent below accepts any
        // PresentationContainer.
        return container instanceof Presentation ? (Presentation) container : null;
    }

    @Override
    public void setContainer(RectPresentation container) {
        // Goes through setParent, so the same self and cycle checks apply.
        setParent(container);
    }

    @Override
    public int getNotation() {
        // Notation is the kind value under another name; setNotation writes the same kind field.
        return getKind();
    }

    @Override
    public void setNotation(int notation) {
        set("kind", notation);
    }

    @Override
    public void setLayer(int layer) {
        // Layer and z-order both write depth, so whichever of the two is called last wins.
        setDepth(layer);
    }

    @Override
    public List<BinaryRelationPresentation> getConnections() {
        return getRelations();
    }

    @Override
    public void setZOrder(int zOrder) {
        setDepth(zOrder);
    }

    @Override
    public GeomPoint getLocation() {
        // The location is built from the bounds' x and y; getArea returns those bounds unchanged.
        Rect bounds = getBounds();
        return new GeomPoint(bounds.getX(), bounds.getY());
    }

    @Override
    public Area getArea() {
        return getBounds();
    }

    @Override
    public PresentationContainer getParent() {
        return eContainer() instanceof PresentationContainer ? (PresentationContainer) eContainer() : null;
    }
}
