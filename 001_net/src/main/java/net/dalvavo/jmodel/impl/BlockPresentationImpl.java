package net.dalvavo.jmodel.impl;

/**
 * The presentation of a block (a class of systems engineering), shown as a box or as its icon.
 */
public class BlockPresentationImpl extends ClassifierPresentationImpl {

    public BlockPresentationImpl() {
        super(JmodelPackageImpl.eClass("BlockPresentation"));
    }
}
