/*
 * Writes a list of EMF Compare differences to a Graphviz DOT file. execute stops at once when
 * there is nothing to export and otherwise hands control to the inherited execute.
 * createSaveDialog is overridden to add a .dot filter. writeFile is overridden to feed the diffs
 * to DiffModelBuilder and let DotWriter print the graph, named after the chosen file, to that file
 * in UTF-8.
 */
package net.dalvavo.jomt.jcontrol;

import app.DiffModelBuilder;
import app.DotWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.dalvavo.golf.widget.FileChooserDialog;

import org.eclipse.emf.compare.Diff;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExportProjectDifferenceToDOTCommand extends ExportFileCommand {
    private static final Logger logger = LoggerFactory.getLogger(ExportProjectDifferenceToDOTCommand.class);
    protected List<Diff> diffs;

    public ExportProjectDifferenceToDOTCommand(List<Diff> diffs) {
        this.diffs = diffs;
    }

    @Override
    public void execute() {
        // A null or empty list never reaches super.execute, so no export happens at all.
        if (diffs == null || diffs.isEmpty()) {
            return;
        }
        super.execute();
    }

    @Override
    protected FileChooserDialog createSaveDialog(String title) {
        FileChooserDialog fileChooser = super.createSaveDialog(title);
        fileChooser.addFileFilter("dot", "Graphviz Files");

        return fileChooser;
    }

    @Override
    protected void writeFile(File file) throws IOException {
        logger.info("Exporting differences to DOT file: {}", file.getAbsolutePath());

        String fileName = file.getName();
        // The graph name is the file name without its last extension, so "diff.v2.dot" gives
        // "diff.v2", and a name with no dot is used whole.
        int extensionIndex = fileName.lastIndexOf('.');
        // XXX name can be empty
        String name = extensionIndex < 0 ? fileName : fileName.substring(0, extensionIndex);

        DiffModelBuilder builder = new DiffModelBuilder().withDiffs(diffs);

        DotWriter writer = new DotWriter(builder).withName(name);

        // Try-with-resources closes the writer and then the stream, even when write throws. With
        // autoflush off, the buffered output is flushed when the PrintWriter closes.
        try (OutputStream outputStream = new FileOutputStream(file);
                PrintWriter printWriter = new PrintWriter(outputStream, false, StandardCharsets.UTF_8)) {
            writer.write(printWriter);
        }
    }
}
