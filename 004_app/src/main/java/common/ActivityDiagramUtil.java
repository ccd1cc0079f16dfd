package common;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.dalvavo.jmodel.UMLActivityDiagram;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.Action;
import org.eclipse.uml2.uml.Activity;
import org.eclipse.uml2.uml.ActivityNode;

/**
 * Links between activities and their activity diagrams.
 */
public class ActivityDiagramUtil {

    /**
     * The actions of the activity the diagram belongs to; none when it belongs to no activity.
     */
    public static List<Action> getActions(UMLActivityDiagram diagram) {
        List<Action> actions = new ArrayList<>();
        EObject owner = diagram.getOwnerElement();
        if (owner instanceof Activity) {
            for (ActivityNode node : ((Activity) owner).getOwnedNodes()) {
                if (node instanceof Action) {
                    actions.add((Action) node);
                }
            }
        }
        return actions;
    }

    /**
     * The first activity diagram in the activity's resource set (or resource) that belongs to
     * the activity, or null.
     */
    public static UMLActivityDiagram findDiagram(Activity activity) {
        Resource resource = activity.eResource();
        if (resource == null) {
            return null;
        }
        Iterator<Notifier> i = resource.getResourceSet() != null
                ? EcoreUtil.getAllContents(resource.getResourceSet(), true)
                : EcoreUtil.<Notifier>getAllContents(resource, true);
        while (i.hasNext()) {
            Notifier object = i.next();
            if (object instanceof UMLActivityDiagram && ((UMLActivityDiagram) object).getOwnerElement() == activity) {
                return (UMLActivityDiagram) object;
            }
        }
        return null;
    }
}
