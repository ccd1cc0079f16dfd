/*
 * Shows a print dialog for the book built by editor and prints it. Mode 0 hands the book to the
 * PrinterJob, shows its dialog and prints within an update bracket. Mode 1 uses the Java Print
 * Service dialog, preselects all pages, applies the chosen page format, rebuilds the book and
 * sends it as a pageable document. Other modes do nothing after the book is built, and every path
 * returns false.
 */
package app.menu.handlers;

import java.awt.print.Book;
import java.awt.print.PrinterJob;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.SimpleDoc;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.PageRanges;

import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.jomt.jview.PrintSettings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrintDialogRunner extends PrintAction {
    private static final Logger log = LoggerFactory.getLogger(PrintDialogRunner.class);

    public PrintDialogRunner(PrintManager manager) {
        super(manager);
    }

    @Override
    public boolean showPrintDialog() {
        // The book is built before the mode check. Modes 0 and 1 stop when it is null or has no pages.
        Book book = editor.buildBook(false);
        int printMode = PrintSettings.getPrintMode();
        if (printMode == 0) {
            if (book == null || book.getNumberOfPages() == 0) {
                return false;
            }
            PrinterJob printerJob = editor.getPrinterJob();
            printerJob.setPageable(book);
            // A cancelled dialog also ends in return false without printing.
            if (printerJob.printDialog()) {
                UMLEditorManager.instance.beginUpdate();
                try {
                    printerJob.print();
                } catch (Exception e) {
                    ErrorReporter.report("app", "tell_printer_err.message");
                } finally {
                    UMLEditorManager.instance.endUpdate();
                }
                return false;
            }
        } else if (printMode == 1) {
            if (book == null || book.getNumberOfPages() == 0) {
                return false;
            }
            DocFlavor docFlavor = DocFlavor.SERVICE_FORMATTED.PAGEABLE;
            // Service lookup goes through an overridable method.
            PrintService[] services = lookupServices(docFlavor);
            int len = services.length;
            // With no printer that accepts pageable documents, an error is reported and nothing
            // prints.
            if (0 >= len) {
                ErrorReporter.report("app", "printer_not_available.message");
                return false;
            }
            PrintRequestAttributeSet attrSet = editor.createRequestAttributes();
            // Missing request attributes end the call without a message.
            if (attrSet == null) {
                return false;
            }

            // set all page range
            int totalPages = book.getNumberOfPages();
            // Preselects every page, e.g. 1 to 5 for a five-page book.
            attrSet.add(new PageRanges(1, totalPages));

            // show printer dialog
            PrintService printSvc = ServiceUI.printDialog(null,
                                                          100,
                                                          100,
                                                          services,
                                                          PrintServiceLookup.lookupDefaultPrintService(),
                                                          null,
                                                          attrSet);
            if (printSvc == null) {
                return false;
            }
            // set new page format
            editor.setPageFormatFromAttributes(attrSet);
            // send job to print
            sendJob(printSvc, editor.buildBook(false), attrSet, docFlavor);
        }
        return false;
    }

    protected PrintService[] lookupServices(DocFlavor flavor) {
        return PrintServiceLookup.lookupPrintServices(flavor, null);
    }

    /**
     * Print errors are only logged here, never shown to the user.
     */
    public void sendJob(PrintService printSvc, Book book,
                        PrintRequestAttributeSet attrSet, DocFlavor flavor) {
        SimpleDoc doc = null;

        doc = new SimpleDoc(book, flavor, null);

        DocPrintJob printJob = printSvc.createPrintJob();

        try {
            printJob.print(doc, attrSet);
        } catch (PrintException e) {
            log.error("error has occurred.", e);
        }
    }
}
