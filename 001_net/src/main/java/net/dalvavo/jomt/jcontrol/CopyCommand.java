/*
 * Copies the diagram's selected elements to the application clipboard. canExecute runs prepare
 * once, caches the outcome and resets the clipboard when a copy is possible. execute then builds a
 * Transferable through createCopyTransferable and stores it, with CopyState flagged busy for the
 * duration. Subclasses change what is copied by overriding prepare, createCopyTransferable,
 * getFailureKey and copyStringToClipboard. filterPasteElements keeps presentations only, filters
 * them with PresentationUtil and then drops actions and parts that would stand alone.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.AppContext2;
import app.menu.handlers.ElementModelUtil;
import app.menu.handlers.Messages;

import com.google.common.collect.Iterables;

import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.ActionPresentation;
import net.dalvavo.jmodel.ClipboardHandler;
import net.dalvavo.jmodel.FinalStatePresentation;
import net.dalvavo.jmodel.InitialStatePresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.PartPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.TransitionPresentation;
import net.dalvavo.jomt.jutil.CopyState;
import net.dalvavo.jomt.jutil.PresentationUtil;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.FinalState;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CopyCommand extends CutCopyCommand {

    private static final Logger logger = LoggerFactory.getLogger(CopyCommand.class);

    /**
     * Set by setFormat: "image" in any letter case turns it on, and any other value, null
     * included, turns it off. When on, createCopyTransferable skips the copy_all setting check.
     */
    protected boolean imageMode = false;
    /**
     * Set by the first canExecute. Nothing in this class clears it, so later calls reuse the first
     * cached result in executable.
     */
    protected boolean prepared;
    protected boolean executable;

    public void setFormat(String format) {
        // The format has to be chosen before canExecute caches its result.
        assert !prepared : "command is already prepared.";
        if (format != null && format.equalsIgnoreCase("image")) {
            imageMode = true;
        } else {
            imageMode = false;
        }
    }

    public boolean canExecute() {
        if (!prepared) {
            ClipboardHandler clipboard = AppContext2.clipboard;
            // With no clipboard, prepare is not called because of the short-circuit, and the
            // command is not executable.
            executable = clipboard != null && prepare();
            if (executable) {
                clipboard.reset(0);
            }
            prepared = true;
        }
        return executable;
    }

    /**
     * Reads the active editor's diagram and, when no elements were handed in, its selection.
     * Returns false when there is no view and no preset elements, or when the selection is null or
     * empty.
     */
    protected boolean prepare() {
        DiagramView view = AppContext.EDITING.getEditor();
        if (view != null) {
            diagram = view.getDiagram();
        }
        if (selectedElements == null && view != null) {
            selectedElements = view.getSelectedElements();
        }
        if (selectedElements == null || selectedElements.length == 0) {
            return false;
        }
        return true;
    }

    @Override
    public void execute() {
        if (!canExecute()) {
            return;
        }
        ClipboardHandler clipboard = AppContext2.clipboard;
        // Cleared again right before the new contents are set, since canExecute may have run
        // earlier.
        clipboard.reset(0);
        try {
            // The finally block clears this flag on every path out of the try, failures included.
            CopyState.setBusy(true);
            Transferable transferable = createCopyTransferable();
            // A null transferable sets nothing, so the clipboard keeps its reset state.
            if (transferable != null) {
                clipboard.setContents(transferable);
            }
        } catch (IllegalStateException e) {
            logger.error("Failed to update clipboard Contents", e);
            ErrorReporter.showError("app", "copy_to_system_clipboard_try_again.message");
        } catch (OutOfMemoryError e) {
            logger.error("error has occurred.", e);
            // On running out of memory, a failure entry built from getFailureKey goes to the
            // clipboard and the user is then asked to choose an option. The choice is only logged.
            copyStringToClipboard(clipboard, getFailureKey());
            int choice = ErrorReporter.chooseOption("app", "out_of_memory.message");
            logger.error("OutOfMemoryError has occurred.", e);
            logger.info("choose value: {}", choice);
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            copyStringToClipboard(clipboard, getFailureKey());
        } finally {
            CopyState.setBusy(false);
        }
    }

    /**
     * Message key for the failure contents. Subclasses return their own key.
     */
    protected String getFailureKey() {
        return "copy_failure.message";
    }

    protected Transferable createCopyTransferable() {
        // For example, with copy_all disabled and the format "text", the method returns null and
        // nothing is copied. After setFormat("IMAGE") it builds a transferable whatever the
        // setting.
        if (!Messages.settings.isEnabled("basic.transfer.copy_all") && !imageMode) {
            return null;
        }
        return createTransferable();
    }

    @Override
    protected DiagramElement[] filterPasteElements(DiagramElement[] elements) {
        // Elements that are not Presentations are dropped before PresentationUtil.filter runs.
        return removeDetached(PresentationUtil.filter(
                Iterables.toArray(Iterables.filter(Arrays.asList(elements), Presentation.class), Presentation.class), true));
    }

    /**
     * Keeps the selection in order, then appends the transitions of initial and final states
     * together with both their ends, skipping any already present. Example: [Initial, A], where
     * Initial has a transition T from Initial to A, gives [Initial, A, T].
     */
    protected Presentation[] addTransitions(Presentation[] selection) {
        List<Presentation> ret = new ArrayList<>();
        List<Presentation> transitions = new ArrayList<>();
        for (Presentation presentation : selection) {
            ret.add(presentation);
            if (presentation instanceof InitialStatePresentation
                    || presentation instanceof FinalStatePresentation) {
                transitions.addAll(transitionsOf((JomtPresentation) presentation));
            }
        }
        for (Presentation presentation : transitions) {
            // ret grows as items are added, so duplicates inside transitions itself are skipped
            // too.
            if (!ret.contains(presentation)) {
                ret.add(presentation);
            }
        }
        return ret.toArray(new Presentation[ret.size()]);
    }

    /**
     * Adds each TransitionPresentation among the items, followed by its from and to presentations.
     * The list can hold duplicates.
     */
    private List<Presentation> transitionsOf(JomtPresentation presentation) {
        List<Presentation> ret = new ArrayList<>();
        Iterable<TransitionPresentation> filtered = Iterables.filter(
                ElementModelUtil.getItems(presentation), TransitionPresentation.class);
        for (TransitionPresentation transition : filtered) {
            ret.add(transition);
            ret.add(transition.getFromPresentation());
            ret.add(transition.getToPresentation());
        }
        return ret;
    }

    private Presentation[] removeDetached(Presentation[] selection) {
        List<Presentation> ret = new ArrayList<>();
        List<Presentation> toBeRemoved = new ArrayList<>();
        for (Presentation p : selection) {
            ret.add(p);
            if (p instanceof ActionPresentation) {
                if (isLonelyAction(p)) {
                    toBeRemoved.add(p);
                }
            } else {
                if (isDetachedPart(p, selection)) {
                    toBeRemoved.add(p);
                }
            }
        }
        // removeAll removes every equal occurrence, so a repeated entry is dropped in full.
        ret.removeAll(toBeRemoved);
        return ret.toArray(new Presentation[ret.size()]);
    }

    /**
     * Keeps an action only if some related group has an item that is a FinalState element or an
     * InitialStatePresentation. An action with no related groups is removed.
     */
    private boolean isLonelyAction(Presentation p) {
        for (Presentation group : p.getRelatedGroups()) {
            for (Presentation item : group.getRelatedItems()) {
                if (item.getElement() instanceof FinalState
                        || item instanceof InitialStatePresentation) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Only a PartPresentation whose owner presentation is missing from the selection counts as
     * detached. Every other type returns false.
     */
    private boolean isDetachedPart(Presentation p, Presentation[] selection) {
        List<Presentation> list = Arrays.asList(selection);
        if (p instanceof PartPresentation) {
            if (!list.contains(((PartPresentation) p).getOwnerPresentation())) {
                return true;
            }
        }
        return false;
    }

}
