package app.menu.handlers;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * Copies a model for sharing without its content: every name is replaced by the name of the
 * element's class and a number ("Class1", "Class2", "Property1"...), and the bodies of comments
 * are left empty. Objects for which {@link #getTarget(EObject)} gives no class are left out.
 */
public class ObfuscationCopier extends EcoreUtil.Copier {
    private static final long serialVersionUID = 1L;
    private static final String NAME = "name";

    private final Map<String, Integer> counters = new HashMap<>();

    /** The class of the copy of the object; null leaves the object out. */
    protected EClass getTarget(EObject obj) {
        return getTarget(obj.eClass());
    }

    @Override
    protected EObject createCopy(EObject eObject) {
        EClass target = getTarget(eObject);
        return target == null ? null : EcoreUtil.create(target);
    }

    @Override
    protected void copyAttribute(EAttribute eAttribute, EObject eObject, EObject copyEObject) {
        if (!eAttribute.isMany() && eObject.eIsSet(eAttribute) && eAttribute.getEType().getInstanceClass() == String.class) {
            if (NAME.equals(eAttribute.getName())) {
                String kind = eObject.eClass().getName();
                int number = counters.merge(kind, 1, Integer::sum);
                copyEObject.eSet(getTarget(eAttribute), kind + number);
                return;
            }
            if (eAttribute == UMLPackage.Literals.COMMENT__BODY) {
                copyEObject.eSet(getTarget(eAttribute), "");
                return;
            }
        }
        super.copyAttribute(eAttribute, eObject, copyEObject);
    }
}
