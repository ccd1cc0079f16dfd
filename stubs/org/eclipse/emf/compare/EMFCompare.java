// Stand-in for EMF Compare 2.x (org.eclipse.emf.compare), written from this program's callers.
package org.eclipse.emf.compare;

import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.BasicDiagnostic;
import org.eclipse.emf.common.util.BasicMonitor;
import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.common.util.Monitor;
import org.eclipse.emf.compare.internal.ComparisonEngine;
import org.eclipse.emf.compare.postprocessor.IPostProcessor;
import org.eclipse.emf.compare.scope.IComparisonScope;

/**
 * Compares the two sides of a scope: elements are matched by their ids (XMI ids or id
 * attributes; elements without one by their place under matched containers), then the
 * differences of attributes, references and containment between matched elements are computed,
 * then the requirements between differences. The post-processors that apply to the scope's
 * models run after each phase.
 */
public class EMFCompare {
	private final IPostProcessor.Descriptor.Registry<?> postProcessorRegistry;

	EMFCompare(IPostProcessor.Descriptor.Registry<?> postProcessorRegistry) {
		this.postProcessorRegistry = postProcessorRegistry;
	}

	public static Builder builder() {
		return new Builder();
	}

	public Comparison compare(IComparisonScope scope) {
		return compare(scope, new BasicMonitor());
	}

	public Comparison compare(IComparisonScope scope, Monitor monitor) {
		List<IPostProcessor> postProcessors = postProcessorRegistry == null ? Collections.emptyList()
				: postProcessorRegistry.getPostProcessors(scope);
		ComparisonEngine engine = new ComparisonEngine(scope);
		monitor.beginTask("Comparing", 4);
		try {
			Comparison comparison = engine.match();
			runPostProcessors(postProcessors, 0, comparison, monitor, engine);
			monitor.worked(1);
			checkCanceled(monitor);
			engine.diff();
			runPostProcessors(postProcessors, 1, comparison, monitor, engine);
			monitor.worked(1);
			checkCanceled(monitor);
			engine.requirements();
			runPostProcessors(postProcessors, 2, comparison, monitor, engine);
			monitor.worked(1);
			runPostProcessors(postProcessors, 3, comparison, monitor, engine);
			monitor.worked(1);
			comparison.setDiagnostic(engine.getDiagnostic());
			return comparison;
		} finally {
			monitor.done();
		}
	}

	private static void runPostProcessors(List<IPostProcessor> postProcessors, int phase, Comparison comparison,
			Monitor monitor, ComparisonEngine engine) {
		for (IPostProcessor postProcessor : postProcessors) {
			try {
				switch (phase) {
				case 0:
					postProcessor.postMatch(comparison, monitor);
					break;
				case 1:
					postProcessor.postDiff(comparison, monitor);
					break;
				case 2:
					postProcessor.postRequirements(comparison, monitor);
					break;
				default:
					postProcessor.postComparison(comparison, monitor);
					break;
				}
			} catch (RuntimeException e) {
				engine.getDiagnostic().add(new BasicDiagnostic(Diagnostic.ERROR, ComparisonEngine.DIAGNOSTIC_SOURCE, 0,
						"Post-processor " + postProcessor.getClass().getName() + " failed: " + e, new Object[] { e }));
			}
		}
	}

	private static void checkCanceled(Monitor monitor) {
		if (monitor.isCanceled()) {
			throw new org.eclipse.core.runtime.OperationCanceledException();
		}
	}

	/** Configures an {@link EMFCompare}. */
	public static class Builder {
		private IPostProcessor.Descriptor.Registry<?> postProcessorRegistry;

		protected Builder() {
		}

		/** The post-processors to run; none by default. */
		public Builder setPostProcessorRegistry(IPostProcessor.Descriptor.Registry<?> registry) {
			this.postProcessorRegistry = registry;
			return this;
		}

		public EMFCompare build() {
			return new EMFCompare(postProcessorRegistry);
		}
	}
}
