package app.menu.handlers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.validation.model.EvaluationMode;
import org.eclipse.emf.validation.service.IValidator;
import org.eclipse.emf.validation.service.ModelValidationService;

/**
 * A background job that checks model elements against the validation constraints, reading them
 * in a read-only transaction of their editing domain. The job itself always ends OK; what the
 * check found is its {@link #getResultStatus() result status}.
 */
public class ValidationJob extends Job {
    private final TransactionalEditingDomain domain;
    private final IValidator<EObject> validator;
    private final Iterable<?> targets;
    private volatile IStatus resultStatus;

    /**
     * Checks the targets with a new batch validator: model elements, and resources with all they
     * hold.
     */
    public ValidationJob(TransactionalEditingDomain domain, Collection<?> targets) {
        this(domain, ModelValidationService.getInstance().newValidator(EvaluationMode.BATCH), targets);
    }

    public ValidationJob(TransactionalEditingDomain domain, IValidator<EObject> validator, Iterable<?> targets) {
        super("Validation");
        this.domain = domain;
        this.validator = validator;
        this.targets = targets;
    }

    /** What the last run found; null before the job has run. */
    public IStatus getResultStatus() {
        return resultStatus;
    }

    @Override
    protected IStatus run(IProgressMonitor monitor) {
        try {
            domain.runExclusive(() -> resultStatus = validator.validate(collect()));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return Status.CANCEL_STATUS;
        }
        return Status.OK_STATUS;
    }

    private List<EObject> collect() {
        List<EObject> objects = new ArrayList<EObject>();
        for (Object target : targets) {
            if (target instanceof Resource) {
                for (Iterator<EObject> it = ((Resource) target).getAllContents(); it.hasNext();) {
                    objects.add(it.next());
                }
            } else if (target instanceof EObject) {
                objects.add((EObject) target);
            }
        }
        return objects;
    }
}
