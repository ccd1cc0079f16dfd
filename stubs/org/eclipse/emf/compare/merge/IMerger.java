// Stand-in for EMF Compare 2.x (org.eclipse.emf.compare), written from this program's callers.
package org.eclipse.emf.compare.merge;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.Monitor;
import org.eclipse.emf.compare.Diff;

/**
 * Merges differences of the kinds it is made for, from one side to the other.
 */
public interface IMerger {
	boolean isMergerFor(Diff target);

	/** Makes the right side like the left for this difference. */
	void copyLeftToRight(Diff target, Monitor monitor);

	/** Makes the left side like the right for this difference. */
	void copyRightToLeft(Diff target, Monitor monitor);

	/** Where several mergers are for a difference, the highest ranking one merges it. */
	int getRanking();

	void setRanking(int ranking);

	/** The registry this merger asks for the mergers of related differences. */
	Registry getRegistry();

	void setRegistry(Registry registry);

	/** Mergers, one per class. */
	interface Registry {
		/** The highest ranking merger for the difference, or null. */
		IMerger getHighestRankingMerger(Diff target);

		/** The mergers for the difference, highest ranking first. */
		List<IMerger> getMergers(Diff target);

		void add(IMerger merger);

		IMerger remove(String className);

		void clear();
	}

	/** The registry of mergers. */
	class RegistryImpl implements Registry {
		private final Map<String, IMerger> mergers = new LinkedHashMap<>();

		public RegistryImpl() {
		}

		/**
		 * A registry with the mergers of the basic differences: of references, attributes and
		 * resource contents.
		 */
		public static Registry createStandaloneInstance() {
			Registry registry = new RegistryImpl();
			ReferenceChangeMerger references = new ReferenceChangeMerger();
			references.setRanking(10);
			registry.add(references);
			AttributeChangeMerger attributes = new AttributeChangeMerger();
			attributes.setRanking(10);
			registry.add(attributes);
			ResourceAttachmentChangeMerger resources = new ResourceAttachmentChangeMerger();
			resources.setRanking(10);
			registry.add(resources);
			return registry;
		}

		@Override
		public synchronized IMerger getHighestRankingMerger(Diff target) {
			IMerger best = null;
			for (IMerger merger : mergers.values()) {
				if (merger.isMergerFor(target) && (best == null || merger.getRanking() > best.getRanking())) {
					best = merger;
				}
			}
			return best;
		}

		@Override
		public synchronized List<IMerger> getMergers(Diff target) {
			List<IMerger> result = new ArrayList<>();
			for (IMerger merger : mergers.values()) {
				if (merger.isMergerFor(target)) {
					result.add(merger);
				}
			}
			result.sort((a, b) -> Integer.compare(b.getRanking(), a.getRanking()));
			return result;
		}

		@Override
		public synchronized void add(IMerger merger) {
			merger.setRegistry(this);
			mergers.put(merger.getClass().getName(), merger);
		}

		@Override
		public synchronized IMerger remove(String className) {
			IMerger removed = mergers.remove(className);
			if (removed != null && removed.getRegistry() == this) {
				removed.setRegistry(null);
			}
			return removed;
		}

		@Override
		public synchronized void clear() {
			mergers.clear();
		}
	}
}
