package common;

import java.io.File;

import net.dalvavo.golf.model.ModelTransaction;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

/**
 * Builds the sides of project comparisons.
 */
public final class ScopeBuilder {

    private ScopeBuilder() {
    }

    /** The side of the open project: the resources of its editing domain. */
    public static Notifier modelScope(ModelTransaction transaction) {
        return transaction.getDomain().getResourceSet();
    }

    /** The side of a project file: a resource set of its own with the file loaded. */
    public static Notifier fileScope(File file) {
        ResourceSet resourceSet = new ResourceSetImpl();
        resourceSet.getResource(URI.createFileURI(file.getAbsolutePath()), true);
        return resourceSet;
    }

    /** The comparison of the two sides. */
    public static ComparisonScope comparisonScope(Notifier left, Notifier right) {
        return new ComparisonScope(left, right);
    }
}
