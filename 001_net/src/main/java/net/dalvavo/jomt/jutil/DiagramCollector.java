package net.dalvavo.jomt.jutil;

import net.dalvavo.jmodel.JmodelPackage;
import net.dalvavo.jmodel.UMLDiagram;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.util.UMLUtil;

/**
 * A collector for collecting diagrams of a namespace.
 *
 */
public class DiagramCollector {

    /**
     * Collects the diagrams use themselves as their parents.
     *
     * @param namespace the namespace, whose diagrams of will be collected
     * @return the diagrams of the namespace.
     */
    public static EList<UMLDiagram> findDiagrams(Namespace namespace) {
        // A null namespace gives an empty list rather than an exception.
        if (namespace == null) {
            return ECollections.emptyEList();
        }
        // FastCompare compares elements by identity (==), not by equals.
        EList<UMLDiagram> list = new BasicEList.FastCompare<UMLDiagram>();
        // Looks for objects that reference the namespace, because the namespace itself holds no
        // list of its diagrams.
        for (EStructuralFeature.Setting setting : UMLUtil.getNonNavigableInverseReferences(namespace)) {
            // Only diagrams use themselves as a namespace, do not collect the others.
            if (setting.getEStructuralFeature() == JmodelPackage.Literals.UML_DIAGRAM__NAMESPACE &&
                    setting.getEObject() instanceof UMLDiagram) {
                list.add((UMLDiagram)setting.getEObject());
            }
        }

        if (list.isEmpty()) {
            // in case of no diagrams are in the namespace
            return ECollections.emptyEList();
        }
        // The result is read-only; callers must copy it before changing it.
        return ECollections.unmodifiableEList(list);
    }

}
