package net.dalvavo.golf.widget;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.RemoveCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

import net.dalvavo.model.extension.Preferences;

/**
 * Background work and setting changes of the user interface: a shared executor for tasks that
 * must not hold up the event thread, and undoable commands that change one setting of a project.
 */
public class FlavorChecker {
    private static ExecutorService executor;

    private final net.dalvavo.jomt.jview.DiagramView view;

    /**
     * Works on the selection of the view.
     */
    public FlavorChecker(net.dalvavo.jomt.jview.DiagramView view) {
        this.view = view;
    }

    /** Works on no view; for windows that are handed where a checker is wanted. */
    protected FlavorChecker() {
        this(null);
    }

    /**
     * Selects the presentations and opens the popup menu of the view for them at x, y in device
     * coordinates of the view; without a view nothing happens.
     */
    public void placeAt(net.dalvavo.jmodel.Presentation[] presentations, double x, double y) {
        if (view == null) {
            return;
        }
        selectPresentations(presentations);
        PopupWidget popup = view.getPopup("diagramview.popupmenu.placement_popup");
        if (popup != null && view.getComponent() != null) {
            popup.show(view.getComponent(), (int) x, (int) y);
        }
    }

    /**
     * Selects the presentations in the view instead of what was selected; without a view nothing
     * changes.
     */
    public void selectPresentations(net.dalvavo.jmodel.Presentation[] presentations) {
        if (view != null && view.getDiagramWidget() != null) {
            view.getDiagramWidget().select(java.util.Arrays.asList(presentations));
        }
    }

    /**
     * The executor for background tasks. Its threads are daemons, so they never keep the
     * application alive. After shutdown a new executor is made on the next call.
     */
    public static synchronized ExecutorService getExecutor() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newCachedThreadPool(new ThreadFactory() {
                private final AtomicInteger count = new AtomicInteger();

                @Override
                public Thread newThread(Runnable task) {
                    Thread thread = new Thread(task, "background-" + count.incrementAndGet());
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        return executor;
    }

    /**
     * Lets running and queued tasks finish but accepts no new ones.
     */
    public static synchronized void shutdown() {
        if (executor != null) {
            executor.shutdown();
        }
    }

    /**
     * Stops the executor at once, interrupting the running tasks.
     */
    public static synchronized void dispose() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /**
     * A command that stores the value under the key in the preferences, as text; a null value
     * removes the key. The command cannot execute when there are no preferences.
     */
    public static Command create(EditingDomain domain, Preferences preferences, String key, Object value) {
        if (domain == null || preferences == null || key == null) {
            return UnexecutableCommand.INSTANCE;
        }
        EStructuralFeature entries = preferences.eClass().getEStructuralFeature("entries");
        if (entries == null) {
            return UnexecutableCommand.INSTANCE;
        }
        String text = value == null ? null : String.valueOf(value);
        EObject existing = null;
        for (Map.Entry<String, String> entry : preferences.getEntries()) {
            if (key.equals(entry.getKey()) && entry instanceof EObject) {
                existing = (EObject) entry;
                break;
            }
        }
        if (text == null) {
            return existing == null ? UnexecutableCommand.INSTANCE
                    : RemoveCommand.create(domain, preferences, entries, existing);
        }
        if (existing != null) {
            return SetCommand.create(domain, existing,
                    EcorePackage.Literals.ESTRING_TO_STRING_MAP_ENTRY__VALUE, text);
        }
        EObject entry = EcoreUtil.create(EcorePackage.Literals.ESTRING_TO_STRING_MAP_ENTRY);
        entry.eSet(EcorePackage.Literals.ESTRING_TO_STRING_MAP_ENTRY__KEY, key);
        entry.eSet(EcorePackage.Literals.ESTRING_TO_STRING_MAP_ENTRY__VALUE, text);
        return AddCommand.create(domain, preferences, entries, entry);
    }

    /**
     * The same as create.
     */
    public static Command createCommand(EditingDomain domain, Preferences preferences, String key, Object value) {
        return create(domain, preferences, key, value);
    }
}
