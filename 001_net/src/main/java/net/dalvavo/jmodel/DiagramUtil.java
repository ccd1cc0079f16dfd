package net.dalvavo.jmodel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Upkeep of diagrams.
 */
public final class DiagramUtil {

    private DiagramUtil() {
    }

    /**
     * Removes from the communication diagram the presentations whose model elements were deleted,
     * for example after its interaction's messages went away.
     */
    public static void refreshCommunication(UMLCommunicationDiagram diagram) {
        List<Presentation> orphans = new ArrayList<Presentation>();
        for (TreeIterator<EObject> it = diagram.eAllContents(); it.hasNext();) {
            EObject next = it.next();
            if (next instanceof Presentation) {
                EObject model = ((Presentation) next).getModel();
                if (model != null && (model.eIsProxy() || model.eResource() == null)) {
                    orphans.add((Presentation) next);
                    it.prune();
                }
            }
        }
        for (Presentation orphan : orphans) {
            EcoreUtil.remove(orphan);
        }
    }
}
