// Stand-in for EMF Compare 2.x (org.eclipse.emf.compare), written from this program's callers.
package org.eclipse.emf.compare.merge;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.emf.common.util.Monitor;
import org.eclipse.emf.compare.Diff;
import org.eclipse.emf.compare.DifferenceState;

/**
 * Merges the given differences in order. Those already merged (for example as a requirement of
 * an earlier one), discarded or removed from their comparison are skipped.
 */
public class BatchMerger implements IBatchMerger {
	private final IMerger.Registry registry;

	public BatchMerger(IMerger.Registry registry) {
		this.registry = registry;
	}

	@Override
	public void copyAllLeftToRight(Iterable<? extends Diff> differences, Monitor monitor) {
		mergeAll(differences, false, monitor);
	}

	@Override
	public void copyAllRightToLeft(Iterable<? extends Diff> differences, Monitor monitor) {
		mergeAll(differences, true, monitor);
	}

	private void mergeAll(Iterable<? extends Diff> differences, boolean rightToLeft, Monitor monitor) {
		List<Diff> pending = new ArrayList<>();
		for (Diff diff : differences) {
			pending.add(diff);
		}
		monitor.beginTask("Merging", pending.size());
		try {
			for (Diff diff : pending) {
				if (monitor.isCanceled()) {
					throw new OperationCanceledException();
				}
				if (diff.getState() == DifferenceState.UNRESOLVED && diff.getMatch() != null) {
					IMerger merger = registry.getHighestRankingMerger(diff);
					if (merger != null) {
						if (rightToLeft) {
							merger.copyRightToLeft(diff, monitor);
						} else {
							merger.copyLeftToRight(diff, monitor);
						}
					}
				}
				monitor.worked(1);
			}
		} finally {
			monitor.done();
		}
	}
}
