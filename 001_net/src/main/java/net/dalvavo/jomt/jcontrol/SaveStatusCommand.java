/*
 * Exports an IStatus as a CSV file with a header row and one row per leaf status. Multi-statuses
 * are flattened recursively, so only statuses without children produce rows. Each row holds the
 * severity label, message, plug-in id, code and exception stack trace.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.StatusTableSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Arrays;

import net.dalvavo.golf.widget.FileChooserDialog;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.eclipse.core.runtime.IStatus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes out a status to a file.
 * 
 */
public class SaveStatusCommand extends ExportFileCommand {

    private static final Logger log = LoggerFactory.getLogger(SaveStatusCommand.class);

    private static final Object[] HEADERS = new Object[] { "Severity", "Message", "Source", "Code", "Exception" };

    protected IStatus status;

    public SaveStatusCommand(IStatus status) {
        this.status = status;
    }

    @Override
    protected FileChooserDialog createSaveDialog(String title) {
        FileChooserDialog fileChooser = super.createSaveDialog(title);
        // Adds a CSV filter to the save dialog built by the parent class.
        fileChooser.addFileFilter("csv", "CSV Files");
        return fileChooser;
    }

    @Override
    protected void writeFile(File file) throws IOException {
        log.info("Saving status to file: {}", file.getAbsolutePath());
        // The three resources close in reverse order, so the CSV printer flushes into the writer
        // before the file stream closes.
        try (OutputStream outputStream = new FileOutputStream(file)) {
            // Use UTF-8 with BOM
            try (Writer out = new OutputStreamWriter(outputStream, "UTF-8")) {
                // The byte order mark goes first so spreadsheet tools reading this Excel-format
                // CSV recognize the text as UTF-8.
                out.write('\ufeff');
                try (CSVPrinter csvPrinter = new CSVPrinter(out, CSVFormat.EXCEL)) {
                    csvPrinter.printRecord(HEADERS);
                    writeStatus(csvPrinter, status);
                }
            }
        }
    }

    private void writeStatus(CSVPrinter printer, IStatus status) throws IOException {
        // A multi-status writes no row of its own. One holding two leaves and a nested
        // multi-status of three leaves yields five rows.
        if (status.isMultiStatus()) {
            IStatus[] statuses = status.getChildren();
            for (IStatus child : statuses) {
                writeStatus(printer, child);
            }
        } else {
            String severity = StatusTableSupport.toSeverityLabel(status.getSeverity());
            String message = status.getMessage();
            String source = status.getPlugin();
            int code = status.getCode();
            Throwable throwable = status.getException();
            // Without an exception the writer stays empty, so the Exception column holds an empty
            // string.
            StringWriter throwableWriter = new StringWriter();
            if (throwable != null) {
                throwable.printStackTrace(new PrintWriter(throwableWriter));
            }
            // Column order matches HEADERS, and the StringWriter is printed as its text.
            printer.printRecord(Arrays.asList(severity, message, source, code, throwableWriter));
        }
    }

}
