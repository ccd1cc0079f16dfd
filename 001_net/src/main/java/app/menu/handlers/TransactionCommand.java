/*
 * Keeps only the EObjects of a selection and lets the command run only when there are some. Each
 * run puts fresh copies in two places: the editing domain's clipboard, and XMI text on the
 * clipboard held by AppContext2. Redo repeats the whole run rather than restoring anything.
 */
package app.menu.handlers;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Copies model objects to the application clipboard: copies of them, with the references among
 * them kept, are written as XMI text in the serialized flavor and held in the editing domain's
 * clipboard, which the paste reads. The model is not changed, so there
 * is nothing to undo.
 */
public class TransactionCommand extends AbstractCommand {

    private final EditingDomain domain;
    private final ReferenceCommandFactory factory;
    /**
     * Holds the EObject members of the source collection in their order; other items are dropped,
     * so a selection with none leaves this empty and the command unable to run.
     */
    private final List<EObject> sourceObjects = new ArrayList<>();

    public TransactionCommand(EditingDomain domain, ReferenceCommandFactory factory, Collection<?> source) {
        super("Copy");
        this.domain = domain;
        this.factory = factory;
        for (Object object : source) {
            if (object instanceof EObject) {
                sourceObjects.add((EObject) object);
            }
        }
    }

    public EditingDomain getDomain() {
        return domain;
    }

    public Collection<EObject> getSourceObjects() {
        // The live list is returned, so a caller that changes it changes what a later run copies.
        return sourceObjects;
    }

    @Override
    protected boolean prepare() {
        // AbstractCommand.canExecute asks this; an empty selection or a missing domain or factory
        // keeps the command from running.
        return domain != null && factory != null && !sourceObjects.isEmpty();
    }

    @Override
    public boolean canUndo() {
        return false;
    }

    @Override
    public void execute() {
        Resource resource = new XMIResourceImpl(URI.createURI("clipboard.xmi"));
        // copyAll makes references among the copied objects point at each other's copies. This set
        // goes only into the XMI text; the domain gets a separate set of copies below.
        resource.getContents().addAll(EcoreUtil.copyAll(sourceObjects));
        // the paste takes copies of what the editing domain's clipboard holds
        domain.setClipboard(EcoreUtil.copyAll(sourceObjects));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            resource.save(out, null);
        } catch (IOException e) {
            // A save failure is rethrown unchecked, since execute declares no exceptions.
            throw new IllegalStateException("The copied objects cannot be written", e);
        }
        String xmi = new String(out.toByteArray(), StandardCharsets.UTF_8);
        // The text is fixed at this point, so every later read of the transferable returns the
        // same XMI, whatever happens to the model afterwards.
        AppContext2.clipboard.setContents(new Transferable() {
            @Override
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] { SerializedTransferable.FLAVOR };
            }

            @Override
            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return SerializedTransferable.FLAVOR.equals(flavor);
            }

            @Override
            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
                if (!isDataFlavorSupported(flavor)) {
                    throw new UnsupportedFlavorException(flavor);
                }
                return xmi;
            }
        });
    }

    @Override
    public void redo() {
        execute();
    }
}
