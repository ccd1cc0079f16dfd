// Stand-in for EMF Compare 2.x (org.eclipse.emf.compare), written from this program's callers.
package org.eclipse.emf.compare.postprocessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.compare.scope.IComparisonScope;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * A registry of post-processor descriptors.
 */
public class PostProcessorDescriptorRegistryImpl<K> implements IPostProcessor.Descriptor.Registry<K> {
	/**
	 * This stub gathers namespace and resource URIs itself by walking the left, right and origin
	 * notifiers through the scope; the real registry reads the URI sets that the comparison scope
	 * already carries.
	 */
	private final Map<K, IPostProcessor.Descriptor> descriptors = new LinkedHashMap<>();

	public PostProcessorDescriptorRegistryImpl() {
	}

	@Override
	public synchronized IPostProcessor.Descriptor put(K key, IPostProcessor.Descriptor descriptor) {
		return descriptors.put(key, descriptor);
	}

	@Override
	public synchronized IPostProcessor.Descriptor remove(K key) {
		return descriptors.remove(key);
	}

	@Override
	public synchronized void clear() {
		descriptors.clear();
	}

	@Override
	public synchronized Collection<IPostProcessor.Descriptor> getDescriptors() {
		return new ArrayList<>(descriptors.values());
	}

	@Override
	public List<IPostProcessor> getPostProcessors(IComparisonScope scope) {
		Set<String> nsURIs = new LinkedHashSet<>();
		Set<String> resourceURIs = new LinkedHashSet<>();
		collect(scope, scope.getLeft(), nsURIs, resourceURIs);
		collect(scope, scope.getRight(), nsURIs, resourceURIs);
		collect(scope, scope.getOrigin(), nsURIs, resourceURIs);
		List<IPostProcessor.Descriptor> applicable = new ArrayList<>();
		for (IPostProcessor.Descriptor descriptor : getDescriptors()) {
			if (matchesAny(descriptor.getNsURI(), nsURIs) || matchesAny(descriptor.getResourceURI(), resourceURIs)) {
				applicable.add(descriptor);
			}
		}
		applicable.sort(Comparator.comparingInt(IPostProcessor.Descriptor::getOrdinal));
		List<IPostProcessor> result = new ArrayList<>();
		for (IPostProcessor.Descriptor descriptor : applicable) {
			result.add(descriptor.getPostProcessor());
		}
		return result;
	}

	private static boolean matchesAny(Pattern pattern, Set<String> values) {
		if (pattern == null) {
			return false;
		}
		for (String value : values) {
			if (pattern.matcher(value).matches()) {
				return true;
			}
		}
		return false;
	}

	private static void collect(IComparisonScope scope, Notifier notifier, Set<String> nsURIs, Set<String> resourceURIs) {
		if (notifier instanceof ResourceSet) {
			for (Iterator<? extends Resource> resources = scope.getCoveredResources((ResourceSet) notifier); resources.hasNext();) {
				collect(scope, resources.next(), nsURIs, resourceURIs);
			}
		} else if (notifier instanceof Resource) {
			Resource resource = (Resource) notifier;
			if (resource.getURI() != null) {
				resourceURIs.add(resource.getURI().toString());
			}
			for (Iterator<? extends EObject> contents = scope.getCoveredEObjects(resource); contents.hasNext();) {
				addNsURI(contents.next(), nsURIs);
			}
		} else if (notifier instanceof EObject) {
			addNsURI((EObject) notifier, nsURIs);
			for (Iterator<? extends EObject> contents = scope.getChildren((EObject) notifier); contents.hasNext();) {
				addNsURI(contents.next(), nsURIs);
			}
		}
	}

	private static void addNsURI(EObject eObject, Set<String> nsURIs) {
		EPackage ePackage = eObject.eClass().getEPackage();
		if (ePackage != null && ePackage.getNsURI() != null) {
			nsURIs.add(ePackage.getNsURI());
		}
	}
}
