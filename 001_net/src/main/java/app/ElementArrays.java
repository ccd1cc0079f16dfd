package app;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

import net.dalvavo.dd.di.DiagramElement;

/**
 * Operations on arrays of diagram elements.
 */
public final class ElementArrays {

	private ElementArrays() {
	}

	/**
	 * A copy of the array in document order: an element comes after its container and after the
	 * elements before it in the same containment lists. Elements in no common tree keep their
	 * relative order.
	 */
	public static DiagramElement[] sortElements(DiagramElement[] elements) {
		DiagramElement[] sorted = elements.clone();
		List<EObject> roots = new ArrayList<>();
		for (DiagramElement element : sorted) {
			EObject root = EcoreUtil.getRootContainer(element);
			if (!roots.contains(root)) {
				roots.add(root);
			}
		}
		Arrays.sort(sorted, (a, b) -> {
			int c = Integer.compare(roots.indexOf(EcoreUtil.getRootContainer(a)),
					roots.indexOf(EcoreUtil.getRootContainer(b)));
			return c != 0 ? c : comparePaths(path(a), path(b));
		});
		return sorted;
	}

	private static List<Integer> path(EObject element) {
		List<Integer> path = new ArrayList<>();
		for (EObject e = element; e != null && e.eContainer() != null; e = e.eContainer()) {
			Object value = e.eContainer().eGet(e.eContainmentFeature());
			path.add(value instanceof List ? ((List<?>) value).indexOf(e) : 0);
		}
		Collections.reverse(path);
		return path;
	}

	private static int comparePaths(List<Integer> a, List<Integer> b) {
		for (int i = 0; i < Math.min(a.size(), b.size()); i++) {
			int c = Integer.compare(a.get(i), b.get(i));
			if (c != 0) {
				return c;
			}
		}
		return Integer.compare(a.size(), b.size());
	}
}
