// Stand-in for EMF Compare 2.x (org.eclipse.emf.compare), written from this program's callers.
package org.eclipse.emf.compare.postprocessor;

import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.emf.common.util.Monitor;
import org.eclipse.emf.compare.Comparison;
import org.eclipse.emf.compare.scope.IComparisonScope;

/**
 * Refines a comparison between its phases: after matching, after the differences are computed,
 * after their requirements are set, and at the end. A post-processor overrides the phases it
 * works in; the others leave the comparison as it is.
 */
public interface IPostProcessor {
	default void postMatch(Comparison comparison, Monitor monitor) {
		// this post-processor does not change the matches
	}

	default void postDiff(Comparison comparison, Monitor monitor) {
		// this post-processor does not change the differences
	}

	default void postRequirements(Comparison comparison, Monitor monitor) {
		// this post-processor does not change the requirements
	}

	default void postComparison(Comparison comparison, Monitor monitor) {
		// this post-processor has nothing to finish
	}

	/** A post-processor and the models it applies to. */
	interface Descriptor {
		IPostProcessor getPostProcessor();

		/** The namespace URIs of the models it applies to, or null. */
		Pattern getNsURI();

		/** The URIs of the resources it applies to, or null. */
		Pattern getResourceURI();

		/** Post-processors run in increasing ordinal. */
		int getOrdinal();

		void setOrdinal(int ordinal);

		/** Post-processors keyed by K. */
		interface Registry<K> {
			Descriptor put(K key, Descriptor descriptor);

			Descriptor remove(K key);

			void clear();

			Collection<Descriptor> getDescriptors();

			/**
			 * The post-processors that apply to the scope (to one of the namespaces of its
			 * elements or one of its resources), in increasing ordinal.
			 */
			List<IPostProcessor> getPostProcessors(IComparisonScope scope);
		}
	}
}
