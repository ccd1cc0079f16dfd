package common;

import java.util.ArrayList;
import java.util.Collection;

import app.ui.property.AdapterFactoryProvider;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.ITreeItemContentProvider;

/**
 * The top-level entries of a tree of an editing domain: the children the item providers of the
 * tree give for its root.
 */
public final class CollectionProvider {

    private CollectionProvider() {
    }

    /** The children of the root in the tree named by the id; empty when the root has no provider. */
    public static Collection<?> collect(EditingDomain domain, String treeId, Object root) {
        AdapterFactory factory = AdapterFactoryProvider.create(domain, treeId);
        Object provider = factory == null ? null : factory.adapt(root, ITreeItemContentProvider.class);
        if (!(provider instanceof ITreeItemContentProvider)) {
            return new ArrayList<Object>();
        }
        return new ArrayList<Object>(((ITreeItemContentProvider) provider).getChildren(root));
    }
}
