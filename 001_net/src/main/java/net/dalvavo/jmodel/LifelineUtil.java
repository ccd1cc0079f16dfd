/*
 * Static helpers that find and resize lifelines in sequence diagrams. Three methods scan the
 * diagram's presentations in order for LifelinePresentation entries: to read a height, to hit-test
 * a point and to extend lines below a message. findLifeline instead looks up the model-level
 * Lifeline through EMF cross-references within the element's resource set.
 */
package net.dalvavo.jmodel;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.geom2D.Point2D2;

public class LifelineUtil {
    /**
     * Only the first lifeline's length is reported and the others are not checked; a diagram
     * without lifelines gives 300.
     */
    public static double getLifelineHeight(UMLDiagram diag) {
        for (Presentation pres : (List<Presentation>) (List) diag.getPresentations()) {
            if (pres instanceof LifelinePresentation) {
                return ((LifelinePresentation) pres).getLifelineLength();
            }
        }
        return 300;
    }

    public static void extendLifelines(UMLSequenceDiagram diag, SequenceMessageEndPresentation messageEnd) {
        for (LifelinePresentation ll : getLifelines(diag)) {
            // The limit is the lifeline's bottom y. With top 50 and length 200 the limit is 250. A
            // message at y 245 needs 255, so the length becomes 245 - 50 + 10 = 205, leaving a
            // 10-unit margin. Lines that are already long enough stay as they are, so nothing is
            // shortened.
            double limit = ll.getLifelineTop() + ll.getLifelineLength();
            if (limit < messageEnd.getMessageY() + 10) {
                ll.setLifelineLength(messageEnd.getMessageY() - ll.getLifelineTop() + 10);
            }
        }
    }

    /**
     * Returns a new list on each call, in the diagram's presentation order; it is empty when there
     * are no lifelines.
     */
    public static List<LifelinePresentation> getLifelines(UMLSequenceDiagram diag) {
        List<LifelinePresentation> res = new ArrayList<LifelinePresentation>();
        for (Presentation pres : (List<Presentation>) (List) diag.getPresentations()) {
            if (pres instanceof LifelinePresentation) {
                res.add((LifelinePresentation) pres);
            }
        }
        return res;
    }

    public static LifelinePresentation findLifelineAt(UMLSequenceDiagram diag, Point2D2 pt) {
        for (Presentation pres : (List<Presentation>) (List) diag.getPresentations()) {
            if (pres instanceof LifelinePresentation) {
                LifelinePresentation ll = (LifelinePresentation) pres;
                Point2D2 p = ll.getLifelineOrigin();
                // The hit area is 10 units wide, centred on the origin's x, and starts 5 above the
                // origin with the lifeline's length as its height. The first lifeline in
                // presentation order that contains the point wins, and null means no hit.
                Rectangle r = new Rectangle();
                r.setRect(p.x - 5, p.y - 5, 10, ll.getLifelineLength());
                if (r.contains(pt)) {
                    return ll;
                }
            }
        }
        return null;
    }

    /** A lifeline that represents the element; null when none does (or the element lies in no resource set). */
    public static org.eclipse.uml2.uml.Lifeline findLifeline(org.eclipse.uml2.uml.ConnectableElement element) {
        if (element == null || element.eResource() == null || element.eResource().getResourceSet() == null) {
            return null;
        }
        // UsageCrossReferencer.find scans the whole resource set, so the cost grows with the
        // model. Only references through Lifeline.represents count, and the first one found is
        // returned.
        for (org.eclipse.emf.ecore.EStructuralFeature.Setting setting : org.eclipse.emf.ecore.util.EcoreUtil.UsageCrossReferencer
                .find(element, element.eResource().getResourceSet())) {
            if (setting.getEObject() instanceof org.eclipse.uml2.uml.Lifeline
                    && setting.getEStructuralFeature() == org.eclipse.uml2.uml.UMLPackage.Literals.LIFELINE__REPRESENTS) {
                return (org.eclipse.uml2.uml.Lifeline) setting.getEObject();
            }
        }
        return null;
    }
}
