package shared;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.uml2.uml.Package;
import org.eclipse.uml2.uml.PackageableElement;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.resource.UMLResource;

/**
 * The types every model can use without declaring them: the UML primitive types (Boolean,
 * Integer, Real, String, UnlimitedNatural) and the Java primitive types (int, boolean, double...),
 * read from the UML2 libraries on the class path once, when first asked for.
 */
public final class BuiltinTypes {

	private static final String[] LIBRARIES = { UMLResource.UML_PRIMITIVE_TYPES_LIBRARY_URI,
			UMLResource.JAVA_PRIMITIVE_TYPES_LIBRARY_URI };

	/** Where the UML2 resources put the libraries on the class path. */
	private static final String LIBRARY_PATH = "libraries/UMLPrimitiveTypes.library.uml";

	private static ResourceSet libraries;

	private BuiltinTypes() {
	}

	/**
	 * A resource set that reads UML files and finds the UML2 libraries on the class path.
	 */
	private static ResourceSet createResourceSet() {
		ResourceSet set = new ResourceSetImpl();
		set.getPackageRegistry().put(UMLPackage.eNS_URI, UMLPackage.eINSTANCE);
		set.getResourceFactoryRegistry().getExtensionToFactoryMap().put(UMLResource.FILE_EXTENSION,
				UMLResource.Factory.INSTANCE);
		java.net.URL library = BuiltinTypes.class.getClassLoader().getResource(LIBRARY_PATH);
		if (library != null) {
			String location = library.toString();
			set.getURIConverter().getURIMap().put(URI.createURI(UMLResource.LIBRARIES_PATHMAP),
					URI.createURI(location.substring(0, location.length() - LIBRARY_PATH.length()) + "libraries/"));
		}
		return set;
	}

	/**
	 * The built-in type of the name, or null when there is none. The UML types are looked at
	 * before the Java ones.
	 */
	public static synchronized Type find(String name) {
		if (name == null || name.isEmpty()) {
			return null;
		}
		if (libraries == null) {
			libraries = createResourceSet();
		}
		for (String library : LIBRARIES) {
			Resource resource = libraries.getResource(URI.createURI(library), true);
			for (EObject root : resource.getContents()) {
				if (root instanceof Package) {
					PackageableElement member = ((Package) root).getPackagedElement(name);
					if (member instanceof Type) {
						return (Type) member;
					}
				}
			}
		}
		return null;
	}
}
