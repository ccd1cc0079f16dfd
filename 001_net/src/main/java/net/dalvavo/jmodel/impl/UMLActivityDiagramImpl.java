/*
 * An activity diagram bound to the UMLActivityDiagram EClass; it reads its row and column indexes
 * by feature name through UMLDiagramImpl.get and unboxes them from Integer.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.UMLActivityDiagram;
import org.eclipse.emf.ecore.EClass;

/**
 * A Activity diagram.
 */
public class UMLActivityDiagramImpl extends UMLDiagramImpl implements UMLActivityDiagram {

    public UMLActivityDiagramImpl() {
        this(JmodelPackageImpl.eClass("UMLActivityDiagram"));
    }

    protected UMLActivityDiagramImpl(EClass eClass) {
        super(eClass);
    }

    @Override
    public int getRowIndex() {
        return (Integer) get("rowIndex");
    }

    @Override
    public int getColumnIndex() {
        return (Integer) get("columnIndex");
    }
}
