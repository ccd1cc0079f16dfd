package net.dalvavo.jmodel.impl;

/**
 * What resizing needs of a combined fragment.
 */
public interface CombinedFragmentDetail {
    /** Lays the operands out again within the fragment's bounds. */
    void adjustOperands();
}
