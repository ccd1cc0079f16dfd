package common;

import org.eclipse.emf.compare.Comparison;
import org.eclipse.emf.compare.scope.IComparisonScope;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps a record of the project comparisons shown, in the log.
 */
public final class ComparisonHelper {
    private static final Logger LOG = LoggerFactory.getLogger(ComparisonHelper.class);

    private ComparisonHelper() {
    }

    /** Logs how many differences the comparison of the scope's sides found. */
    public static void record(Comparison comparison, IComparisonScope scope) {
        LOG.info("compared {} with {}: {} differences", scope.getLeft(), scope.getRight(),
                comparison.getDifferences().size());
    }
}
