package app.ui.property;

import java.util.Objects;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * A background job that works on the model of an editing domain.
 */
public abstract class EditingDomainJob extends Job {

    protected final TransactionalEditingDomain domain;

    protected EditingDomainJob(TransactionalEditingDomain domain, String name) {
        super(name);
        this.domain = Objects.requireNonNull(domain, "domain");
    }
}
