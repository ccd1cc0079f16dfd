package app;

import org.eclipse.uml2.uml.Package;

/**
 * Finds packages around a package.
 */
public final class PackageResolver {

    private PackageResolver() {
    }

    /** The outermost package the package is nested in; the package itself when it is in none. */
    public static Package resolveRoot(Package pkg) {
        Package root = pkg;
        while (root.getNestingPackage() != null) {
            root = root.getNestingPackage();
        }
        return root;
    }
}
