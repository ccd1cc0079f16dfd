package common;

import org.eclipse.emf.common.notify.AdapterFactory;

/**
 * The adapter factory of a comparison tree that can select sub-trees: while sub-tree selection is
 * on, selecting a node selects everything under it.
 */
public interface SubTreeAdapterFactory extends AdapterFactory {

    void setSubTreeSelection(boolean subTreeSelection);
}
