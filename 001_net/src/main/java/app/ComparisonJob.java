package app;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.common.util.BasicMonitor;
import org.eclipse.emf.compare.Comparison;
import org.eclipse.emf.compare.EMFCompare;
import org.eclipse.emf.compare.scope.IComparisonScope;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * Compares the two sides of a scope in the background, the model of the domain read inside an
 * exclusive transaction of it so it does not change meanwhile. The comparison is there once the
 * job is done.
 */
public class ComparisonJob extends Job {

    private final TransactionalEditingDomain domain;

    private final IComparisonScope scope;

    private volatile Comparison comparison;

    public ComparisonJob(TransactionalEditingDomain domain, IComparisonScope scope) {
        super("Compare");
        this.domain = domain;
        this.scope = scope;
    }

    /** The comparison made, or null before the job is done or when it failed. */
    public Comparison getComparison() {
        return comparison;
    }

    @Override
    protected IStatus run(IProgressMonitor monitor) {
        EMFCompare compare = EMFCompare.builder().build();
        try {
            domain.runExclusive(() -> comparison = compare.compare(scope, new BasicMonitor()));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return Status.CANCEL_STATUS;
        } catch (RuntimeException e) {
            return new Status(IStatus.ERROR, ComparisonJob.class.getName(), e.getMessage(), e);
        }
        return Status.OK_STATUS;
    }
}
