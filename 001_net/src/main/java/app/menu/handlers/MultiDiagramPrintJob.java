/*
 * Extends the diagram print job so that a diagram or table can span several pages. printDiagrams
 * measures each editor's page count, adds the same page object once per page and stores the counts
 * in pageCounts. When a page prints, its job-wide index is reduced by adjustPageIndex to an index
 * within its own diagram, and table editors or canvases are told the 1-based job-wide page.
 * Settings decide for each editor kind whether a whole diagram goes out as a single page.
 */
package app.menu.handlers;

import net.dalvavo.golf.widget.ComponentWidget;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.widget.DiagramWidget;
import net.dalvavo.project.FileTransferUtil;
import net.dalvavo.jmodel.DiagramModel;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jview.AbstractSelectionDialog;
import net.dalvavo.jomt.jview.ClassifierSelectionDialog;
import app.menu.handlers.DiagramCanvas;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.EditorTab;
import net.dalvavo.jomt.jview.PrintSettings;
import net.dalvavo.jomt.jview.TableEditorView;
import net.dalvavo.notation.TableView;
import net.dalvavo.ui.provider.ITableEditorFactory;

import org.eclipse.core.runtime.Adapters;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MultiDiagramPrintJob extends DiagramPrintJob {
    private static final Logger log = LoggerFactory.getLogger(MultiDiagramPrintJob.class);

    public MultiDiagramPrintJob(boolean isConfigPage) {
        super(isConfigPage);
    }

    public MultiDiagramPrintJob(boolean isConfigPage, UMLDiagram[] targetDiagrams) {
        super(isConfigPage, targetDiagrams);
    }

    @Override
    protected AbstractSelectionDialog createChooser(JFrame parent) {
        AbstractSelectionDialog chooser = new ClassifierSelectionDialog(parent, false, false, false);
        chooser.setTitle(localize("ui.dialog.multi_diagram_chooser.title"));
        return chooser;
    }

    @Override
    protected DiagramPage createPage(Object target) {
        return new MultiDiagramPage(target);
    }

    @Override
    protected void printDiagrams(List<Diagram> diagrams) {
        // Indexed like diagrams; a diagram without an editor keeps a count of 0, which
        // adjustPageIndex subtracts without effect.
        pageCounts = new int[diagrams.size()];
        List<DiagramPage> pages = new ArrayList<DiagramPage>();

        int total = 0;
        for (int i = 0; i < diagrams.size(); i++) {
            DiagramPage page = createPage(diagrams.get(i));
            page.initEditor();
            pages.add(page);

            setCurrentPrintable(page);
            // The page format is reset to the default before each editor is measured.
            pageFormat = createDefaultPageFormat();
            EditorTab editor = page.editor;

            if (editor == null) {
                log.debug("cannot get JomtCanvas or Table Editor.");
                // A diagram without an editor adds no printables to the job.
                continue;
            }

            // Single-job editors count as one page; e.g. counts 1 and 3 give total 4 and
            // printables [p0, p1, p1, p1].
            int pageCount = useSingleJob(editor) ? 1 : editor.getPageCount(pageFormat);
            pageCounts[i] = pageCount;
            total += pageCount;
            for (int j = 0; j < pageCount; j++) {
                addPrintable(page);
            }
        }
        PrintSettings.setCount(total);
        // Every page is given the same job-wide total.
        for (DiagramPage page : pages) {
            page.editor.setTotalPageCount(total);
        }
    }

    /**
     * Returns the canvas only when the widget is a ComponentWidget wrapping a DiagramCanvas, null
     * otherwise; a null editor throws.
     */
    private DiagramCanvas findCanvas(DiagramView diagramEditor) {
        if (diagramEditor == null) {
            throw new IllegalArgumentException("editor is null.");
        }
        DiagramWidget component = diagramEditor.getWidget();
        if (component == null || !(component instanceof ComponentWidget)) {
            return null;
        }
        Component internalView = ComponentWidget.class.cast(component).getComponent();
        if (internalView == null || !(internalView instanceof DiagramCanvas)) {
            return null;
        }
        return DiagramCanvas.class.cast(internalView);
    }

    protected class MultiDiagramPage extends DiagramPage {

        MultiDiagramPage(Object target) {
            super(target);
        }

        @Override
        protected EditorTab findExistingEditor(Object target) {
            // Table views always get a fresh editor from createEditor.
            if (target instanceof TableView) {
                return null;
            }
            // Targets are compared by identity, not equals.
            for (EditorTab tab : (List<EditorTab>) (List) UMLEditorManager.instance.getOpenEditors()) {
                if (tab.getTarget() == target) {
                    return tab;
                }
            }
            return null;
        }

        @Override
        protected EditorTab createEditor(Object target) {
            if (target instanceof TableView) {
                FileTransferUtil fileTransferUtil = UMLEditorManager.instance.getProjectView().getFileTransferUtil();
                ITableEditorFactory editorFactory = Adapters.adapt(target, ITableEditorFactory.class);

                // Resource scope state is saved before the table editor is created and restored
                // afterwards; the editor is kept hidden and switched to print view.
                Map services = ResourceScope.save();
                TableEditorView editor = editorFactory.createTableEditor((Diagram) target, fileTransferUtil);
                editor.setVisible(false);
                editor.setViewMode(TableEditorView.PRINT_VIEW);
                ResourceScope.restore(services);

                // Marked as owned so clearPrintables removes it after printing.
                ownsEditor = true;
                return editor;
            }
            DiagramModel model = new DiagramModel((Diagram) target, new ViewTransform());
            FileTransferUtil fileTransferUtil = UMLEditorManager.instance.getProjectView().getFileTransferUtil();
            DiagramView editor = new SwingDiagramView();
            editor.initialize(model, fileTransferUtil, false);

            ownsEditor = true;
            return editor;
        }

        @Override
        public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
                throws PrinterException {
            // The current printable and the print settings are reapplied before every page.
            setCurrentPrintable(this);
            applyPrintSettings();
            // Single-job editors print with the index unchanged.
            if (useSingleJob(editor)) {
                return super.print(graphics, pageFormat, pageIndex);
            }
            if (editor instanceof TableEditorView) {
	            // Start and end are the same 1-based job-wide page, and the count is the sum of
	            // all pageCounts.
	            PrintSettings.setStartPage(pageIndex + 1);
	            PrintSettings.setEndPage(pageIndex + 1);
	            PrintSettings.setCount(totalPages());
            } else if (editor instanceof DiagramView) {
                DiagramCanvas canvas = findCanvas((DiagramView) editor);
                if (canvas == null) {
                    log.debug("cannot get canvas");
                    // Without a canvas the unadjusted job-wide index is passed on.
                    return super.print(graphics, pageFormat, pageIndex);
                }

                // The canvas receives the 1-based job-wide page, while printing below uses the
                // index within this diagram.
                canvas.setCurrentPage(pageIndex + 1);
            }
            return super.print(graphics, pageFormat, adjustPageIndex(pageIndex));
        }

        private int totalPages() {
            int total = 0;
            for (int i = 0; i < pageCounts.length; i++) {
                total += pageCounts[i];
            }
            return total;
        }

        @Override
        protected int printEditor(Graphics graphics, PageFormat pageFormat, int pageIndex)
                throws PrinterException {
            if (useSingleJob(editor)) {
                return super.printEditor(graphics, pageFormat, pageIndex);
            }
            // The paged printable receives the index already reduced by adjustPageIndex.
            return editor.getPagedPrintable().print(graphics, pageFormat, pageIndex);
        }
    }

    /**
     * Tables print as one page unless the boolean "basic.print.table.multi" is true; other editors
     * do so while the int "basic.print.diagram.multi" is 0.
     */
    private boolean useSingleJob(EditorTab editor) {
        if (editor instanceof TableEditorView) {
            boolean isSingle = !getBooleanSetting("basic.print.table.multi");
            return isSingle;
        }
        return (getIntSetting("basic.print.diagram.multi") == 0);
    }
}
