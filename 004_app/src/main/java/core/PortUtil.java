package core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.uml2.common.util.CacheAdapter;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.InterfaceRealization;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.Usage;

/**
 * Finds the interface relationships drawn from a port: the realizations of its provided
 * interfaces and the usages of its required ones.
 */
public final class PortUtil {

	private PortUtil() {
	}

	/**
	 * The interface realizations whose client is the port.
	 */
	public static List<InterfaceRealization> getInterfaceRealizations(Port port) {
		List<InterfaceRealization> result = new ArrayList<>();
		for (EObject client : clientDependencies(port)) {
			if (client instanceof InterfaceRealization && !result.contains(client)) {
				result.add((InterfaceRealization) client);
			}
		}
		return result;
	}

	/**
	 * The usages whose client is the port and whose first supplier is an interface.
	 */
	public static List<Usage> getUsages(Port port) {
		List<Usage> result = new ArrayList<>();
		for (EObject client : clientDependencies(port)) {
			if (client instanceof Usage && !result.contains(client)) {
				Usage usage = (Usage) client;
				if (!usage.getSuppliers().isEmpty() && usage.getSuppliers().get(0) instanceof Interface) {
					result.add(usage);
				}
			}
		}
		return result;
	}

	private static List<EObject> clientDependencies(Port port) {
		List<EObject> result = new ArrayList<>(port.getClientDependencies());
		for (EStructuralFeature.Setting setting : CacheAdapter.getInstance().getNonNavigableInverseReferences(port)) {
			if (setting.getEStructuralFeature() == UMLPackage.Literals.DEPENDENCY__CLIENT) {
				result.add(setting.getEObject());
			}
		}
		return result;
	}
}
