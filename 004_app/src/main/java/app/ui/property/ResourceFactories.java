package app.ui.property;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceFactoryImpl;
import org.eclipse.uml2.uml.resource.UMLResource;

/**
 * The resource factories used when models are read outside the project's resource set.
 */
public final class ResourceFactories {

    private ResourceFactories() {
    }

    /**
     * Makes UML resources, whatever the extension of the URI they are read from.
     */
    public static final class UmlFactory extends ResourceFactoryImpl {

        public static final UmlFactory instance = new UmlFactory();

        private UmlFactory() {
        }

        @Override
        public Resource createResource(URI uri) {
            return UMLResource.Factory.INSTANCE.createResource(uri);
        }
    }
}
