/*
 * A package folder presentation that stores two display flags as "true"/"false" strings in its
 * property map: setNameInBody writes name.in.body and setTaggedValuesVisible writes
 * taggedvalue.visibility, each overwriting any earlier value for that key.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.PackagePresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * A package folder.
 */
public class PackagePresentationImpl extends LabelPresentationImpl implements PackagePresentation {

    public PackagePresentationImpl() {
        this(JmodelPackageImpl.eClass("PackagePresentation"));
    }

    protected PackagePresentationImpl(EClass eClass) {
        super(eClass);
    }

    @Override
    public void setNameInBody(boolean nameInBody) {
        getProperties().put("name.in.body", String.valueOf(nameInBody));
    }

    @Override
    public void setTaggedValuesVisible(boolean visible) {
        getProperties().put("taggedvalue.visibility", String.valueOf(visible));
    }
}
