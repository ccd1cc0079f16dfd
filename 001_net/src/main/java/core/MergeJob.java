package core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.common.util.BasicMonitor;
import org.eclipse.emf.compare.Diff;
import org.eclipse.emf.compare.merge.BatchMerger;
import org.eclipse.emf.compare.merge.IBatchMerger;
import org.eclipse.emf.compare.merge.IMerger;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * Merges differences of a comparison into the model of an editing domain, in the background and
 * as one command of the domain, so the merge is undone as a whole. The first differences are
 * copied from left to right, the second from right to left.
 */
public class MergeJob extends Job {

    private final TransactionalEditingDomain domain;
    private final List<Diff> leftToRight;
    private final List<Diff> rightToLeft;

    public MergeJob(TransactionalEditingDomain domain, List<? extends Diff> leftToRight, List<? extends Diff> rightToLeft) {
        super("Merge");
        this.domain = domain;
        this.leftToRight = new ArrayList<>(leftToRight);
        this.rightToLeft = new ArrayList<>(rightToLeft);
    }

    @Override
    protected IStatus run(IProgressMonitor monitor) {
        IBatchMerger merger = new BatchMerger(IMerger.RegistryImpl.createStandaloneInstance());
        try {
            domain.getCommandStack().execute(new RecordingCommand(domain, getName()) {
                @Override
                protected void doExecute() {
                    merger.copyAllLeftToRight(leftToRight, new BasicMonitor());
                    merger.copyAllRightToLeft(rightToLeft, new BasicMonitor());
                }
            });
        } catch (RuntimeException e) {
            return new Status(IStatus.ERROR, MergeJob.class.getName(), e.getMessage(), e);
        }
        return monitor != null && monitor.isCanceled() ? Status.CANCEL_STATUS : Status.OK_STATUS;
    }
}
