package app.menu.handlers;

import net.dalvavo.dd.di.Diagram;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Creates the diagram elements that modes put on diagrams.
 */
public final class DiagramFactory {

    private DiagramFactory() {
    }

    /**
     * A new element for the diagram: of the preferred class when that is a concrete kind of the
     * base class, else of the base class; null when neither can be created.
     */
    public static EObject create(Diagram diagram, EClass base, EClass preferred) {
        if (preferred != null && !preferred.isAbstract() && !preferred.isInterface()
                && (base == null || base == preferred || base.isSuperTypeOf(preferred))) {
            return EcoreUtil.create(preferred);
        }
        if (base != null && !base.isAbstract() && !base.isInterface()) {
            return EcoreUtil.create(base);
        }
        return null;
    }
}
