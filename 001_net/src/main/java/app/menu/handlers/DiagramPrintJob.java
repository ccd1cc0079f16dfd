/*
 * Builds a print job from a list of diagrams, each wrapped in a DiagramPage that borrows an open
 * editor tab or creates its own. The constructor takes diagrams from the given array or from a
 * selection dialog, and an empty result marks the job not ready. prepareJob turns each diagram
 * into a page, registers it with addPrintable and names the printer job after the project file.
 * clearPrintables removes only the editors the pages created before emptying the printables list.
 * Subclasses supply the page, chooser and editor factories and may fill pageCounts for output
 * spanning several pages.
 */
package app.menu.handlers;

import com.google.common.collect.Lists;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JFrame;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.jomt.jview.AbstractSelectionDialog;
import net.dalvavo.jomt.jview.EditorTab;
import net.dalvavo.jomt.jview.PrintSettings;

public class DiagramPrintJob extends PrintManager {

    /**
     * Replaced by collectDiagrams in the constructor, which returns a list on every branch, so
     * this is never null afterwards.
     */
    private List<Diagram> diagrams = new ArrayList<Diagram>();
    /**
     * Pages per diagram in diagram order, read by adjustPageIndex; this class never assigns it.
     */
    protected int[] pageCounts;

    public DiagramPrintJob(boolean showPageDialog, Diagram[] targetDiagrams) {
        super();
        this.showPageDialog = showPageDialog;
        diagrams = collectDiagrams(targetDiagrams);
        if (diagrams.isEmpty()) {
            ready = false;
            return;
        }

        // Only print mode 1 sets the print title to the job name.
        int mode = Messages.settings.getInt("print.mode.selected");
        if (mode == 1) {
            setPrintTitle(getJobName());
        }
    }

    /**
     * A null array makes collectDiagrams ask the user through the selection dialog.
     */
    public DiagramPrintJob(boolean isConfigPage) {
        this(isConfigPage, null);
    }

    public List<Diagram> getDiagrams() {
        return diagrams;
    }

    @Override
    protected void prepareJob() {
        UMLEditorManager.instance.beginUpdate();
        printDiagrams(diagrams);
        getPrinterJob().setJobName(getJobName());
        UMLEditorManager.instance.endUpdate();
    }

    protected String getJobName() {
        // Keeps the text after the last separator; with no separator (-1), one at index 0 or one
        // at the final character, the whole name is returned, e.g. "a/b.prj" has idx 1 and gives
        // "b.prj".
        String projectName = ProjectHolder.current.getProject().file.getName();
        int idx = projectName.lastIndexOf(File.separatorChar);
        if (idx <= 0 || idx >= (projectName.length() - 1)) {
            return projectName;
        }
        return projectName.substring(idx + 1, projectName.length());
    }

    protected void printDiagrams(List<Diagram> diagrams) {
        for (Diagram d : diagrams) {
            DiagramPage page = createPage(d);
            page.initEditor();
	        addPrintable(page);
        }
        // Here the count equals the number of diagrams, one page each.
        PrintSettings.setCount(diagrams.size());
    }

    @Override
    public void restoreVisibility() {
        clearPrintables();
    }

    private List<Diagram> collectDiagrams(Diagram[] targetDiagrams) {
        if (targetDiagrams != null) {
            // Null entries are dropped, so an array holding only nulls yields an empty list and a
            // job that is not ready.
            return Arrays.stream(targetDiagrams).filter(d -> d != null).collect(Collectors.toList());
        }
        UMLEditorManager.instance.beginUpdate();

        // Requires the project view's holder to be a ViewComponentHolder whose component is a
        // JFrame; otherwise the casts throw.
        JFrame parent = (JFrame) ((ViewComponentHolder) UMLEditorManager.instance.getProjectView().getHolder()).getComponent();

        AbstractSelectionDialog chooser = createChooser(parent);
        chooser.setLocationRelativeTo(parent);
        // The update bracket is closed before the dialog is shown, and the selection is read as
        // soon as setVisible returns.
        UMLEditorManager.instance.endUpdate();
        chooser.setVisible(true);

        // A cancelled dialog yields an empty list.
        if (!chooser.isAccepted()) {
            return Lists.newArrayList();
        }

        // The selected items are assumed to be Diagram instances; nothing here checks their type.
        @SuppressWarnings({"unchecked", "rawtypes"})
        List<Diagram> result = (List) Lists.newArrayList(chooser.getSelectedItems());
        return result;
    }

    protected DiagramPage createPage(Object target) {
        return null;
    }

    protected AbstractSelectionDialog createChooser(JFrame parent) {
        return null;
    }

    @Override
    protected void clearPrintables() {
        disposeEditors();
        printables.clear();
    }

    private void disposeEditors() {
        // Skips nulls, non-DiagramPage printables and pages without an editor; disposeEditor
        // itself also spares editors the page did not create.
        for (Iterator<Printable> iter = printables.iterator(); iter.hasNext(); ) {
            Printable printable = iter.next();
            if (printable == null) {
                continue;
            }
            if (!(printable instanceof DiagramPage)) {
                continue;
            }
            DiagramPage page = DiagramPage.class.cast(printable);
            if (page.getEditor() == null) {
                continue;
            }
            page.disposeEditor();
        }
    }

    protected String localize(String key) {
        String rv = MessageResources.getResources().getString(key);
        // A key without a resource string falls back to the key itself.
        return (rv == null ? key : rv);
    }

    protected class DiagramPage implements Printable {
        protected Object target = null;
        protected EditorTab editor = null;
        /**
         * True only for an editor this page must remove on dispose; disposeEditor resets it.
         */
        protected boolean ownsEditor = false;

        protected DiagramPage(Object target) {
            this.target = target;
        }

        /**
         * An editor that is already open is preferred over creating one, and prepareForPrint runs
         * on either.
         */
        protected void initEditor() {
            EditorTab existingEditor = findExistingEditor(target);
            if (existingEditor != null) {
                editor = existingEditor;
            } else {
                editor = createEditor(target);
            }
            editor.prepareForPrint();
         }

        protected EditorTab createEditor(Object target) {
            return null;
        }

        protected EditorTab findExistingEditor(Object target) {
            return null;
        }

        @Override
        public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
                throws PrinterException {
            // Recreates the editor when print is called before initEditor or after disposeEditor
            // has set it to null.
            if (editor == null) {
                initEditor();
            }

            // Frame visibility is saved and restored around printing, while the hyperlink icon is
            // afterwards set from the display setting rather than its earlier state.
            boolean visible = isFrameVisible(editor);
            setFrameVisible(editor, false);
            if (!Messages.settings.getBoolean("hyperlink.diagram_icon_print_visibility")) {
                setHyperlinkVisible(editor, false);
            }

            int rv = printEditor(graphics, pageFormat, pageIndex);

            if (editor != null) {
                setFrameVisible(editor, visible);
                boolean isHyperlinkVisible = Messages.settings.getBoolean("hyperlink.diagram_icon_visibility");
                setHyperlinkVisible(editor, isHyperlinkVisible);
            }
            return rv;
        }

        /**
         * Subtracts whole diagrams' counts while the index lies past them: with pageCounts {2,3},
         * index 3 becomes 1 after the first diagram, then 1+1-3 is not positive, so the result is
         * 1, the second page of the second diagram.
         */
        protected int adjustPageIndex(int pageIndex) {
            int adjustedIndex = pageIndex;

            for (int i = 0; i < pageCounts.length && (adjustedIndex + 1 - pageCounts[i]) > 0; i++) {
                adjustedIndex -= pageCounts[i];
            }

            return adjustedIndex;
        }

        protected int printEditor(Graphics graphics, PageFormat pageFormat, int pageIndex)
                throws PrinterException {
            return editor.getPrintable().print(graphics, pageFormat, pageIndex);
        }

        /**
         * Editors borrowed from open tabs are left in place; only self-created ones are removed.
         */
        private void disposeEditor() {
            if (!ownsEditor) {
                return;
            }
            editor.remove();
            ownsEditor = false;
            editor = null;
        }

        private EditorTab getEditor() {
            return editor;
        }
    }
}
