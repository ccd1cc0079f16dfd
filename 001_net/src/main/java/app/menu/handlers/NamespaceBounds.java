package app.menu.handlers;

import java.awt.geom.Rectangle2D;
import java.util.Iterator;

import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.golf.geom2D.Rect;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.StatePresentation;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.Vertex;

/**
 * Where the namespaces of state chart diagrams are drawn: the presentation of a composite state
 * and the part of it each of its regions takes (the regions are stacked from top to bottom in
 * equal parts).
 */
public final class NamespaceBounds {
    private static final double MARGIN = 10;

    private NamespaceBounds() {
    }

    /** The presentation that shows the state, or null when none does. */
    public static StatePresentation getStatePresentation(EObject state) {
        Presentation p = presentationOf(state, StatePresentation.class);
        return (StatePresentation) p;
    }

    /**
     * The area of the namespace: the part of its state's presentation that a region takes, or the
     * whole presentation of a state; null for a namespace with no presentation (the top region of
     * the state machine).
     */
    public static Area getBounds(Namespace namespace) {
        if (namespace instanceof State) {
            StatePresentation p = getStatePresentation(namespace);
            return p == null ? null : new Area(p.getBounds());
        }
        if (!(namespace instanceof Region) || ((Region) namespace).getState() == null) {
            return null;
        }
        Region region = (Region) namespace;
        State state = region.getState();
        StatePresentation p = getStatePresentation(state);
        if (p == null) {
            return null;
        }
        Rect bounds = p.getBounds();
        int count = Math.max(1, state.getRegions().size());
        int index = Math.max(0, state.getRegions().indexOf(region));
        double height = bounds.getHeight() / count;
        return new Area(bounds.getX(), bounds.getY() + index * height, bounds.getWidth(), height);
    }

    /**
     * Grows the presentation of the state so that the presentations of the vertices in its
     * regions lie inside it with a margin. It never shrinks.
     */
    public static void adjust(State state) {
        if (state == null) {
            return;
        }
        StatePresentation p = getStatePresentation(state);
        if (p == null) {
            return;
        }
        Rectangle2D.Double needed = null;
        for (Region region : state.getRegions()) {
            for (Vertex vertex : region.getSubvertices()) {
                Presentation vp = presentationOf(vertex, RectPresentation.class);
                if (vp == null) {
                    continue;
                }
                Rect b = ((RectPresentation) vp).getBounds();
                Rectangle2D.Double grown = new Rectangle2D.Double(b.getX() - MARGIN, b.getY() - MARGIN,
                        b.getWidth() + 2 * MARGIN, b.getHeight() + 2 * MARGIN);
                if (needed == null) {
                    needed = grown;
                } else {
                    needed.add(grown);
                }
            }
        }
        if (needed == null) {
            return;
        }
        Rect current = p.getBounds();
        Rectangle2D.Double target = new Rectangle2D.Double(current.getX(), current.getY(), current.getWidth(),
                current.getHeight());
        target.add(needed);
        if (target.equals(new Rectangle2D.Double(current.getX(), current.getY(), current.getWidth(), current.getHeight()))) {
            return;
        }
        p.setLocation(new GeomPoint(target.getX(), target.getY()));
        p.setSize(target.getWidth(), target.getHeight());
    }

    /** The first presentation of the given kind that shows the element, found in its resources. */
    private static Presentation presentationOf(EObject element, Class<? extends Presentation> kind) {
        if (element == null || element.eResource() == null) {
            return null;
        }
        Resource resource = element.eResource();
        Notifier scope = resource.getResourceSet() != null ? resource.getResourceSet() : resource;
        for (EObject referrer : referrers(element, scope)) {
            if (kind.isInstance(referrer) && ((Presentation) referrer).getModel() == element) {
                return (Presentation) referrer;
            }
        }
        return null;
    }

    private static Iterable<EObject> referrers(EObject element, Notifier scope) {
        java.util.List<EObject> result = new java.util.ArrayList<EObject>();
        java.util.Collection<org.eclipse.emf.ecore.EStructuralFeature.Setting> settings = scope instanceof ResourceSet
                ? EcoreUtil.UsageCrossReferencer.find(element, (ResourceSet) scope)
                : EcoreUtil.UsageCrossReferencer.find(element, (Resource) scope);
        for (Iterator<org.eclipse.emf.ecore.EStructuralFeature.Setting> it = settings.iterator(); it.hasNext();) {
            EObject referrer = it.next().getEObject();
            if (!result.contains(referrer)) {
                result.add(referrer);
            }
        }
        return result;
    }
}
