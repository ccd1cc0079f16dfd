package app.ui.property;

import java.util.Iterator;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * Looks up, for the property views, which model objects refer to a given one.
 */
public final class ViewContext {

    public static final ViewContext instance = new ViewContext();

    private ViewContext() {
    }

    /**
     * The objects that refer to the target through the reference (such as the diagrams that show
     * an interaction), searched in the target's resource set; none for null.
     */
    public Iterator<EObject> findReferrers(EObject target, EReference reference) {
        return FeatureUtil.forReference(reference).getReferencing(target).iterator();
    }
}
