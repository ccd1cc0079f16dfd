/*
 * Shows license and other errors to the user one at a time. handleException queues one task per
 * exception, and enqueue drains the queue in a later BackgroundRunner callback guarded by the
 * dispatching flag, so tasks run in order without overlapping. A license exception runs a
 * confirm-then-license-dialog loop. A CoreException holding only expired license statuses gets a
 * dialog whose checkbox stores per-product suppression settings, which onLicenseDeactivated clears
 * again. Activation is watched through a weak wrapper, and on activation the handler joins every
 * license event hub.
 */
package app.menu.handlers;

import app.ui.property.AppContext;

import app.ui.property.LicenseDialog;

import java.awt.Component;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

import net.dalvavo.core.product.License;
import net.dalvavo.core.product.LicenseManager;
import net.dalvavo.core.product.Product;
import net.dalvavo.jomt.jcontrol.QuitCommand;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.golf.widget.MainWindow;
import net.dalvavo.jomt.jview.swing.StatusDialogs;
import net.dalvavo.jomt.jutil.BackgroundRunner;
import net.dalvavo.jmodel.ProjectInfo;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;

/**
 * Exception handler that shows license and status errors to the user.
 */
public class LicenseErrorHandler implements ObserverRegistry.ExceptionHandler, LicenseEventHub.LicenseEventListener, PropertyChangeListener {

    /** Tasks waiting to be dispatched. */
    private final Queue<Runnable> pendingTasks = new ArrayDeque<>();

    /** Whether queued tasks are being dispatched. */
    private boolean dispatching;

    /** Creates a new exception handler. */
    public LicenseErrorHandler() {
        // The wrapper registers itself with LicenseManager in its constructor, so no field is
        // needed. LicenseManager keeps only the wrapper, and the handler stays collectable.
        new WeakLicenseListener(this);
    }

    /**
     * Queues the given exception to be shown to the user.
     * Exceptions other than license exceptions are ignored while tasks are dispatched.
     *
     * {@inheritDoc}
     */
    @Override
    public boolean handleException(final Exception e) {
        // While a queued task runs, non-license exceptions are dropped instead of queued, so
        // errors raised during a task do not pile up behind it. License exceptions are always
        // queued, and false is returned either way.
        if (!(e instanceof LicenseException) && dispatching) {
            return false;
        } else {
            enqueue(() -> {
                if (e instanceof LicenseException) {
                    final LicenseException licenseException = (LicenseException) e;
                    // Built once and reused by every pass of the loop below.
                    final Frame frame = getParentFrame();
                    final LicenseDialog dialog = new LicenseDialog(frame);
                    dialog.setLocationRelativeTo(frame);
                    dialog.setProducts(licenseException.getProducts());
                    // Repeats until LicenseManager.confirmAll accepts the dialog's products. Each
                    // pass first asks for consent: a refusal ends the loop for a non-essential
                    // license and calls quitApplication for an essential one.
                    for (;;) {
                        if (!confirmLicense(licenseException)) {
                            if (!licenseException.isEssential()) {
                                break;
                            }
                            quitApplication();
                        }
                        dialog.setVisible(true);
                        if (LicenseManager.confirmAll(dialog.getProducts())) {
                            dialog.dispose();
                            break;
                        }
                    }
                } else {
                    showError(e);
                }
            });
            return false;
        }
    }

    @Override
    public void onLicenseActivated(final LicenseEventHub.LicenseEvent e) {
    }
    @Override
    public void onLicenseDeactivated(final LicenseEventHub.LicenseEvent e) {
        // Clearing each product's suppression key lets expired-license warnings for that product
        // show again after deactivation.
        for (final License lic : e.getLicenseInfo().getLicenses()) {
            final Product product = lic.getProduct();
            final String key = suppressKey(product);
            Messages.settings.setProperty(key, null);
        }
    }
    @Override
    public void propertyChange(final PropertyChangeEvent e) {
        // Only an "active" change while the manager reports active registers the handler; any
        // other event is ignored.
        if ("active".equals(e.getPropertyName()) && LicenseManager.isActive()) {
            for (final LicenseEventHub w : ObserverRegistry.getLicenseEventHubs()) {
                w.addListener(this);
            }
        }
    }

    /**
     * Quits the application.
     */
    protected void quitApplication() {
        final QuitCommand command = new QuitCommand();
        // Quitting is forced when the main product's license is not confirmed.
        command.setForceQuit(!LicenseManager.confirm(ProjectInfo.product));
        command.execute();
    }
    /**
     * Asks the user to set a valid license.
     * @param e Exception.
     * @return
     * {@code true} if the user chose to set a license,
     * {@code false} otherwise.
     */
    protected boolean confirmLicense(final LicenseException e) {
        // The message key depends on whether the license is essential; a dialog result of 0 counts
        // as consent.
        return ErrorReporter.showConfirmDialog("app",
            e.isEssential() ? "set_valid_license" : "set_valid_license_non_essential",
            new Object[]{LicenseException.formatProducts(e.getProducts())}
        ) == 0;
    }
    /**
     * Shows an error to the user on a dialog.
     * @param e Exception.
     */
    protected void showError(final Exception e) {
        // A CoreException carries an IStatus that may hold expired-license statuses, which get
        // special handling; any other exception shows only its message.
        if (e instanceof CoreException) {
            final CoreException ce = (CoreException) e;
            showStatusDialog(ce.getStatus());
        } else {
            ErrorReporter.showErrorMessage("app", e.getMessage());
        }
    }
    /**
     * Shows any status on a dialog.
     * @param status Status to show.
     */
    private void showStatusDialog(final IStatus status) {
        final Set<Product> expiredProducts = new HashSet<>();
        if (collectExpiredProducts(status, expiredProducts)) {
            // The set cannot be empty here, since a true result needs at least one LicenseStatus
            // leaf. If every product in it is suppressed, nothing is shown.
            if (expiredProducts.stream().allMatch(product -> {
                final String key = suppressKey(product);
                return Messages.settings.getBoolean(key);
            })) {
                return;
            } else {
                final JCheckBox suppressCheckbox = new JCheckBox(ErrorReporter.formatMessage("app",
                        "suppress_similar_messages.checkbox", (Object[]) null));
                final Object[] messages = StatusDialogs.buildDialogContent(null, status);
                // The checkbox is appended as one extra message part after the status content, so
                // JOptionPane shows it below that content.
                final Object[] parts = Arrays.copyOf(messages, messages.length + 1);
                parts[parts.length - 1] = suppressCheckbox;
                final int messageType = StatusDialogs.messageType(status);
                final String title = StatusDialogs.dialogTitle(status);
                JOptionPane.showMessageDialog(
                        getParentFrame(),
                        parts,
                        title,
                        messageType);
                // Ticking the box suppresses every product of this status, not just one.
                if (suppressCheckbox.isSelected()) {
                    for (final Product product : expiredProducts) {
                        final String key = suppressKey(product);
                        Messages.settings.setProperty(key, "true");
                    }
                }
            }
        } else {
            ErrorReporter.reportJobResult(null, status);
        }
    }
    /**
     * Collects the products of expired license statuses.
     * @param status Status to inspect.
     * @param expiredProducts Set of collected products.
     * @return {@code true} if the status consists only of
     * {@link LicenseStatus}es with the expired code, {@code false} otherwise.
     */
    private boolean collectExpiredProducts(final IStatus status, final Set<Product> expiredProducts) {
        // A multi-status counts only when it has children and every child counts; the check stops
        // at the first child that fails. For example, two LicenseStatus children with code 1003
        // give true and collect both products. Adding a plain IStatus child gives false.
        if (status.isMultiStatus()) {
            final IStatus[] causes = status.getChildren();
            for (final IStatus cause : causes) {
                if (!collectExpiredProducts(cause, expiredProducts)) {
                    return false;
                }
            }
            return causes.length > 0;
        } else if (status instanceof LicenseStatus) {
            final LicenseStatus sub = (LicenseStatus) status;
            // The product is added before the code is checked, so a false result can leave
            // products in the set; the caller ignores them then.
            expiredProducts.add(sub.getProduct());
            return status.getCode() == 1003;
        } else {
            return false;
        }
    }

    private String suppressKey(final Product product) {
        // One settings key per product name: a product named P maps to license.suppress_expired.P.
        return "license.suppress_expired." + product.getName();
    }

    private void enqueue(final Runnable task) {
        // Every call schedules its own drain, but only a drain that finds tasks does any work. A
        // later drain sees an empty queue and its loop exits at once.
        pendingTasks.offer(task);
        BackgroundRunner.runLater(() -> {
            // A drain that starts while another is running returns at once, leaving its task to
            // the running loop, which keeps polling until the queue is empty.
            if (!dispatching) {
                dispatching = true;
                try {
                    Runnable dispatch;
                    while ((dispatch = pendingTasks.poll()) != null) {
                        dispatch.run();
                    }
                } finally {
                    // Reset in finally so that a task which throws does not block every later
                    // drain.
                    dispatching = false;
                }
            }
        });
    }

    /**
     * Determines the parent frame from the current main window.
     *
     * @return Top-level AWT frame or {@code null} if none is available.
     */
    private Frame getParentFrame() {
        Frame parent = null;
        // Each step can come up empty. No editing window, no command context, or a UI component
        // that is not a Frame all end in null.
        final MainWindow currentEditor = AppContext.EDITING;
        if (currentEditor != null) {
            final CommandContext currentContext = currentEditor.getCommandContext();
            if (currentContext != null) {
                final UI ui = (UI) currentContext.getUI();
                final Component component = ui.getComponent();
                if (component instanceof Frame) {
                    return (Frame) component;
                }
            }
        }
        return parent;
    }

    /**
     * Wraps a listener as a weak reference, allowing its garbage collection if no
     * other object references but ourselves.
     */
    private static class WeakLicenseListener extends WeakReference<PropertyChangeListener>
            implements PropertyChangeListener {
        public WeakLicenseListener(final PropertyChangeListener l) {
            super(l);
            LicenseManager.addPropertyChangeListener("active", this);
        }
        @Override
        public void propertyChange(final PropertyChangeEvent e) {
            final PropertyChangeListener l = get();
            // Once the handler is collected, the wrapper unregisters itself on the next active
            // event; until then it stays registered.
            if (l == null) {
                LicenseManager.removePropertyChangeListener("active", this);
            } else {
                l.propertyChange(e);
            }
        }
    }
}
