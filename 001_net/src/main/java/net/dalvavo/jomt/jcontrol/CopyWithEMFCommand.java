/*
 * Copies the selection as a rendered EMF stream: createTransferable wraps DiagramImageExporter
 * output for selectedElements in an EmfTransferable. On failure, the same rendering is placed as a
 * named stream titled by the localized failure key. The inherited copy_all check still gates this
 * unless the image format is set.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.EmfTransferable;
import app.menu.handlers.NamedStreamTransferable;

import java.awt.datatransfer.Transferable;
import java.io.InputStream;

import net.dalvavo.jmodel.ClipboardHandler;
import net.dalvavo.jomt.jutil.Localizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * EMF フォーマットでダイアグラムをコピーします。
 */
public class CopyWithEMFCommand extends CopyCommand {

    private static final Logger logger3 = LoggerFactory.getLogger(CopyWithEMFCommand.class);

    protected DiagramImageExporter serializer = new DiagramImageExporter();

    @Override
    protected Transferable createTransferable() {
        Object o = null;
        InputStream is = this.serializer.renderToStream(selectedElements);
        return new EmfTransferable(is); // EMF Format
    }

    @Override
    protected void copyStringToClipboard(ClipboardHandler clipboard, String key) {
        InputStream is = this.serializer.renderToStream(selectedElements);
        NamedStreamTransferable transferable = new NamedStreamTransferable(is);
        transferable.setName(Localizer.getString("app", key));
        try {
            clipboard.setContents(transferable);
        } catch (IllegalStateException e) {
            // A busy clipboard is logged, and the failure entry is not placed.
            logger3.info("System clipboard is busy", e);
        }
    }

}
