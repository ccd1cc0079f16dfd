/*
 * Copy variant that runs a reference-building transaction over the source before filling the
 * clipboard with several formats. prepare takes the explicit or view selection as the source,
 * falling back to the view's copied objects. It then wraps a ReferenceCommandFactory in a
 * TransactionCommand in the diagram's transactional editing domain. execute runs that command and
 * sets a MultiTransferable built by buildTransfer. The MultiTransferable can carry a serialized
 * model copy plus RTF and plain-text renderings of the source's DiagramElements.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.AppContext2;
import app.menu.handlers.CommandExecutor;
import app.menu.handlers.ElementUtil;
import app.menu.handlers.Messages;
import app.menu.handlers.NamedStreamTransferable;
import app.menu.handlers.MultiTransferable;
import app.menu.handlers.ReferenceCommandFactory;
import app.menu.handlers.RtfTransferable;
import app.menu.handlers.SourceCaster;
import app.menu.handlers.TransactionCommand;
import app.menu.handlers.SerializedTransferable;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.stream.Collectors;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.ClipboardHandler;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jutil.Localizer;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CopyInProfessionalCommand extends CopyCommand {

    /**
     * Renders selectedElements into the stream that copyStringToClipboard places on failure.
     */
    private DiagramImageExporter serializer = new DiagramImageExporter();
    private static final Logger logger2 = LoggerFactory.getLogger(CopyInProfessionalCommand.class);

    /**
     * Created by prepare. execute uses it only after canExecute reported success.
     */
    private TransactionCommand transactionCommand;

    @Override
    protected boolean prepare() {
        ClipboardHandler clipboard = AppContext2.clipboard;
        DiagramView view = AppContext.EDITING.getEditor();
        if (view != null) {
            diagram = view.getDiagram();
        }
        // with none handed in, the view's selection (shapes and mind map topics alike) is read as
        // CopyCommand reads it; with nothing selected the view's copied objects are used below
        if (!super.prepare()) {
            // Without this, an empty array would pass the null test below as an empty source and
            // the fallback would never be reached.
            selectedElements = null;
        }
        Collection source;
        if (selectedElements != null) {
            source = Arrays.asList(selectedElements);
        } else if (view != null) {
            source = collectCopiedEObjects(view);
        } else {
            source = Collections.emptySet();
        }
        // Needs a diagram, a clipboard and a non-empty source. Otherwise the result is false, and
        // canExecute caches that.
        if (diagram != null && clipboard != null && !source.isEmpty()) {
            TransactionalEditingDomain editingDomain = TransactionUtil.getEditingDomain(diagram);
            ReferenceCommandFactory command = new ReferenceCommandFactory(diagram, source, null);
            transactionCommand = new TransactionCommand(editingDomain, command, source);
            if (!transactionCommand.canExecute()) {
                // A command that cannot run is disposed here, and prepare returns false.
                transactionCommand.dispose();
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public void execute() {
        // Unlike the parent, this does not reset the clipboard or set CopyState busy.
        if (!canExecute()) {
            return;
        }
        ClipboardHandler clipboard = AppContext2.clipboard;
        EditingDomain domain = transactionCommand.getDomain();
        Collection<EObject> source = SourceCaster.cast(transactionCommand.getSourceObjects());
        try {
            // The command runs first, and buildTransfer then reads the clipboard's current
            // contents.
            CommandExecutor.execute(domain, transactionCommand);
            clipboard.setContents(buildTransfer(clipboard, source));
        } catch (IllegalStateException | IOException e) {
            logger2.error("Failed to update clipboard Contents", e);
            ErrorReporter.showError("app", "copy_to_system_clipboard_try_again.message");
        } catch (Exception e) {
            logger2.error("error has occurred.", e);
            ErrorReporter.showError("app", "copy_to_system_clipboard_try_again.message");
        }
    }

    /**
     * Returns an empty MultiTransferable when the current clipboard contents do not offer
     * SerializedTransferable.FLAVOR.
     */
    private MultiTransferable buildTransfer(ClipboardHandler clipboard, Collection<EObject> source)
            throws IOException {
        MultiTransferable multi = new MultiTransferable();
        Transferable transferable = clipboard.getContents(null);
        if (!transferable.isDataFlavorSupported(SerializedTransferable.FLAVOR)) {
            return multi;
        }
        if (Messages.settings.isEnabled("basic.transfer.copy_all") && !imageMode) {
            throw new UnsupportedOperationException("未実装です");
        }
        if (!imageMode) {
            // The serialized model copy is added only when isDalvavoCopyAllowed permits it. The
            // RTF and plain-text forms are added regardless.
            if (isDalvavoCopyAllowed()) {
                // dalvavo model element copy
                multi.addTransferable(new SerializedTransferable(transferable));
            }

            // Source objects that are not DiagramElements are left out of the RTF and plain-text
            // renderings.
            DiagramElement[] serialized = source.stream().filter(DiagramElement.class::isInstance)
                    .map(DiagramElement.class::cast).collect(Collectors.toList())
                    .toArray(new DiagramElement[0]);

            // Rtf model element copy
            String rtfText = transferHelper.toRtf(serialized);
            multi.addTransferable(new RtfTransferable(rtfText));

            // PlainText model element copy
            String plainText = transferHelper.toPlainText(serialized);
            // Transferables go in as serialized, then RTF, then plain text.
            multi.addTransferable(new StringSelection(plainText));
            return multi;
        }
        throw new UnsupportedOperationException("未実装です");
    }

    @Override
    protected void copyStringToClipboard(ClipboardHandler clipboard, String key) {
        // Places a rendered stream of selectedElements, named by the localized key. A busy
        // clipboard is only logged.
        InputStream is = this.serializer.renderToStream(selectedElements);
        NamedStreamTransferable transferable = new NamedStreamTransferable(is);
        transferable.setName(Localizer.getString("app", key));
        try {
            clipboard.setContents(transferable);
        } catch (IllegalStateException e) {
            logger2.info("System clipboard is busy", e);
        }
    }

    @Override
    protected DiagramElement[] filterCopyElements(UMLDiagram diagram,
            DiagramElement[] diagramElements) {
        // Elements are converted only when the diagram requires it, and are otherwise returned
        // unchanged.
        if (ElementUtil.requiresConversion(diagram)) {
            return ElementUtil.convertElements(diagramElements);
        }
        return diagramElements;
    }
}
