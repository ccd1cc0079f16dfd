package net.dalvavo.core;

import net.dalvavo.dd.di.DIPackage;

import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.uml2.uml.resources.util.UMLResourcesUtil;

/**
 * Sets up the modelling core outside an OSGi runtime: the UML packages, profiles and resource
 * factories in the global registries, the diagram interchange package, and XMI as the format of
 * every other file. Running it more than once does no harm.
 */
public final class CoreSetup {

	private static boolean initialized;

	private CoreSetup() {
	}

	public static synchronized void init() {
		if (initialized) {
			return;
		}
		UMLResourcesUtil.initGlobalRegistries();
		EPackage.Registry.INSTANCE.put(DIPackage.eNS_URI, DIPackage.eINSTANCE);
		Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap()
				.putIfAbsent(Resource.Factory.Registry.DEFAULT_EXTENSION, new XMIResourceFactoryImpl());
		initialized = true;
	}
}
