/*
 * Prepares write transactions and reports failed ones for transactional editing domains. When a
 * write transaction starts in a domain whose change recorder has no validate-edit support, the
 * listener installs the default support and attaches the shared ResourceSetAdapter to the domain's
 * resource set. The adapter then turns on modification tracking for resources the domain reports
 * as read-only, both those present when it is attached and those added later. When a top-level
 * transaction closes at error severity or worse and its SUPPRESS_ERRORS option is not true, its
 * constraint-status messages, or the message of one particular EMF transaction status, go to
 * ErrorLogger.
 */
package net.dalvavo.jomt.jview;

import common.TransactionOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.Transaction;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomainEvent;
import org.eclipse.emf.transaction.TransactionalEditingDomainListenerImpl;
import org.eclipse.emf.transaction.impl.InternalTransactionalEditingDomain;
import org.eclipse.emf.transaction.impl.TransactionChangeRecorder;
import org.eclipse.emf.transaction.internal.EMFTransactionPlugin;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.emf.transaction.util.ValidateEditSupport;
import org.eclipse.emf.validation.model.IConstraintStatus;

public class TransactionStatusListener extends TransactionalEditingDomainListenerImpl {
    public static TransactionStatusListener INSTANCE = new TransactionStatusListener();

    /**
     * This one adapter instance is added to every resource set the listener prepares; it holds no
     * fields of its own.
     */
    private final Adapter adapter = new ResourceSetAdapter();

    protected TransactionStatusListener() {
    }

    @Override
    public void transactionStarted(TransactionalEditingDomainEvent event) {
        Transaction transaction = event.getTransaction();
        if (!transaction.isReadOnly()) {
            TransactionalEditingDomain domain = transaction.getEditingDomain();
            // The cast requires the domain to be an InternalTransactionalEditingDomain.
            TransactionChangeRecorder changeRecorder = ((InternalTransactionalEditingDomain) domain).getChangeRecorder();
            // Setup runs once per domain. Later write transactions find the support already set
            // and skip both this step and the adapter step.
            if (changeRecorder.getValidateEditSupport() == null) {
                changeRecorder.setValidateEditSupport(new ValidateEditSupport.Default());

                EList<Adapter> adapters = domain.getResourceSet().eAdapters();
                // EcoreUtil.getAdapter matches through isAdapterForType, so a resource set that
                // already has a ResourceSetAdapter does not get a second one.
                if (EcoreUtil.getAdapter(adapters, ResourceSetAdapter.class) == null) {
                    adapters.add(adapter);
                }
            }
        }
    }

    @Override
    public void transactionClosed(TransactionalEditingDomainEvent event) {
        Transaction transaction = event.getTransaction();
        // Nested transactions are skipped; only the outermost one reports, and only when its
        // options do not suppress errors.
        if (transaction.getParent() == null && !isSuppressed(transaction)) {
            IStatus transactionStatus = transaction.getStatus();
            // IStatus ERROR and CANCEL severities both pass this test.
            if (transactionStatus.getSeverity() >= IStatus.ERROR) {
                List<IConstraintStatus> constraintStatuses = collectConstraintStatuses(transactionStatus);
                if (!constraintStatuses.isEmpty()) {
                    StringBuilder buff = new StringBuilder();
                    // Messages are joined in order. For example, two constraint statuses with
                    // messages a and b log a, then a line separator, then b.
                    for (IConstraintStatus next : constraintStatuses) {
                        if (buff.length() > 0) {
                            buff.append(System.lineSeparator());
                        }
                        buff.append(next.getMessage());
                    }
                    ErrorLogger.error("", buff.toString());
                } else if (Objects.equals(EMFTransactionPlugin.getPluginId(), transactionStatus.getPlugin())
                        && transactionStatus.getCode() == 30) {
                    // When there are no constraint statuses, only a status from the EMF
                    // transaction plugin with code 30 is logged; other error statuses are not
                    // logged.
                    ErrorLogger.error("", transactionStatus.getMessage());
                }
            }
        }
    }

    protected boolean isSuppressed(Transaction transaction) {
        // Only a Boolean true suppresses; a missing option or a non-Boolean value does not.
        Object suppressed = transaction.getOptions().get(TransactionOptions.SUPPRESS_ERRORS);
        return (suppressed instanceof Boolean) && (Boolean) suppressed;
    }

    public static List<IConstraintStatus> collectConstraintStatuses(IStatus status) {
        return gatherConstraintStatuses(status, new ArrayList<>());
    }

    private static List<IConstraintStatus> gatherConstraintStatuses(IStatus status, List<IConstraintStatus> result) {
        // Walks the tree depth-first. A multi-status contributes only its descendants, and leaves
        // that are not constraint statuses are skipped.
        if (status.isMultiStatus()) {
            for (IStatus child : status.getChildren()) {
                gatherConstraintStatuses(child, result);
            }
        } else if (status instanceof IConstraintStatus) {
            result.add((IConstraintStatus) status);
        }

        return result;
    }

    static class ResourceSetAdapter extends AdapterImpl {
        @Override
        public boolean isAdapterForType(Object type) {
            // Matches only this exact class, which is what the duplicate check in
            // transactionStarted relies on.
            return type == ResourceSetAdapter.class;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void notifyChanged(Notification notification) {
            // Only changes to a resource set's list of resources are handled.
            if (notification.getNotifier() instanceof ResourceSet
                    && notification.getFeatureID(ResourceSet.class) == ResourceSet.RESOURCE_SET__RESOURCES) {

                TransactionalEditingDomain domain = TransactionUtil.getEditingDomain((ResourceSet) notification.getNotifier());
                if (domain != null) {
                    // Single and bulk additions enable tracking for each new resource; removals
                    // and other event types are ignored.
                    switch (notification.getEventType()) {
                        case Notification.ADD:
                            enableModificationTracking(domain, (Resource) notification.getNewValue());
                            break;
                        case Notification.ADD_MANY:
                            for (Resource next : ((List<Resource>) notification.getNewValue())) {
                                enableModificationTracking(domain, next);
                            }
                            break;
                    }
                }
            }
        }

        @Override
        public void setTarget(Notifier newTarget) {
            // Runs when the adapter is added. It covers the resources already in the set, while
            // notifyChanged covers those added later.
            if (newTarget instanceof ResourceSet) {
                ResourceSet resourceSet = (ResourceSet) newTarget;
                TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(resourceSet);
                if (domain != null) {
                    for (Iterator<?> i = resourceSet.getResources().iterator(); i.hasNext();) {
                        Resource resource = (Resource) i.next();
                        enableModificationTracking(domain, resource);
                    }
                }
            }
        }

        protected void enableModificationTracking(EditingDomain domain, Resource resource) {
            // Tracking is switched on only for resources the domain reports as read-only that are
            // not tracking yet; writable resources are left as they are.
            if (!resource.isTrackingModification() && domain.isReadOnly(resource)) {
                resource.setTrackingModification(true);
            }
        }
    }
}
