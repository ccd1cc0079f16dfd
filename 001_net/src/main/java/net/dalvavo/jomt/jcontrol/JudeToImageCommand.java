/*
 * Exports diagrams and table views to image files. Subclasses supply the encoding through abstract
 * hooks that create the buffered image and graphics, adjust paths and write the bytes. execute()
 * first resolves the dpi into the shared scale field and checks the format against the ImageIO
 * writers. It then goes one of three ways: multi mode writes every chosen diagram into one
 * directory under generated, de-duplicated paths; a single target is written after a save dialog;
 * two or more targets have their first two diagrams painted side by side in one image. Failures
 * set result 1 and the saveFailed, imageFailed and outOfMemory flags, which callers read after
 * execute returns.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import shared.BackgroundLayer;
import shared.CancelGuard;
import app.ComponentHolder;
import app.menu.handlers.DiagramChecks;
import app.menu.handlers.DiagramItem;
import app.menu.handlers.ElementModelUtil;
import app.ui.EditorContent;
import app.menu.handlers.ErrorUtil;
import shared.GraphicsTarget;
import shared.ImagePainter;
import app.menu.handlers.LogoElement;
import app.menu.handlers.Messages;
import app.menu.handlers.MessageResources;
import shared.OffsetGraphics;
import app.menu.handlers.PrintingFlag;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.PropertyReader;
import shared.Renderer;
import app.menu.handlers.ResourceScope;
import app.menu.handlers.ScreenScale;
import app.menu.handlers.TooltipProvider;
import app.menu.handlers.ViewComponentHolder;
import app.menu.handlers.ViewTransform;
import shared.WindowComponentHolder;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTable;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.emf.common.ecore.EcoreIds;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.control.Command;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.widget.SaveDialog;
import net.dalvavo.golf.widget.WidgetContext;
import net.dalvavo.jmodel.ClassifierPresentation;
import app.ui.property.DiagramHolder;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.MMTopicPresentation;
import net.dalvavo.jmodel.ModelRoot;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.golf.model.TransactionManager;
import net.dalvavo.jmodel.UsagePresentation;
import net.dalvavo.jomt.jutil.BusyState;
import net.dalvavo.jomt.jutil.ColorPalette;
import net.dalvavo.jomt.jutil.DiagramScale;
import net.dalvavo.jomt.jutil.FileNames;
import net.dalvavo.jomt.jutil.WatermarkPainter;
import net.dalvavo.jomt.jview.DefaultDiagramChooserDialog;
import net.dalvavo.jomt.jview.DiagramChooserDialog;
import net.dalvavo.jomt.jview.DiagramComponent;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.EditorView;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.jomt.jview.FileChooserFactory;
import net.dalvavo.jomt.jview.TableEditor;
import net.dalvavo.jomt.jview.TableEditorContent;
import net.dalvavo.notation.TableView;
import net.dalvavo.notation.mindmap.MMDiagramElement;
import net.dalvavo.ui.provider.IDiagramEditorFactory;
import net.dalvavo.ui.provider.ITableEditorFactory;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.UseCase;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Concrete subclasses implement the format-specific hooks. Callers configure an instance with the
 * setters (targets, diagrams, output directory, dpi, id naming, dialogs) before calling execute(),
 * and read the outcome from the getters afterwards.
 */
public abstract class JudeToImageCommand extends AbstractCommand {
    /**
     * Set only by applyOption("multi"). When true, execute exports the diagrams list into
     * outputDir and chooseOutputFile builds each path instead of showing a dialog.
     */
    protected boolean multiMode = false;
    /**
     * Raw list of items to export in multi mode; execute skips entries that are not Diagram
     * instances. When it is null, a chooser dialog fills it.
     */
    protected List diagrams;
    /**
     * Prefix for every generated path in multi mode. Paths are joined by plain string
     * concatenation, so the value must end with a separator, as chooseOutputDirectory's result
     * does.
     */
    protected String outputDir;
    /**
     * When false, namespaceDirectory gives the root package an empty folder instead of a named
     * one.
     */
    private boolean namespaceFolders = true;
    private boolean exportOption = true;
    /**
     * Maps each generated path to the model object that claimed it. uniquePath reads it to add
     * numeric suffixes, and execute clears it at the start of every multi-mode run.
     */
    private Map usedPaths = new HashMap<>();

    /**
     * Editors to export outside multi mode. One element is exported alone; with two or more, only
     * the first two are painted side by side.
     */
    public void setTargets(EditorView[] targets){
        this.targets = targets;
    }
    private EditorView[] targets = null;
    
    public void setDiagrams(List diagrams) {
        this.diagrams = diagrams;
    }

    public void setOutputDir(String outputDir) {
        this.outputDir = outputDir;
    }

    @Override
    public void applyOption(String option) {
        // The option match ignores case, so "MULTI" also works. Any other value leaves multiMode
        // as it was, and nothing here ever resets it to false.
        if (option != null && option.equalsIgnoreCase("multi")) {
            this.multiMode = true;
        }
    }

    /**
     * Initial values give a scale of 1. loadExportDpi overwrites dpi, and usually scale, at the
     * start of each execute.
     */
    protected double dpi = 72;
    /**
     * Factor applied to image pixel sizes and painted geometry. For example, 144 dpi gives 2.0, so
     * a 300-wide table header is rendered 600 pixels wide by renderComponent.
     */
    protected double scale = dpi / 72;        //1

    /**
     * When true, buildFilePath names the file after the element's EMF ID and leaves out the folder
     * prefix.
     */
    private boolean useId = false;
    /**
     * Gates the error and warning dialogs in execute, exportDiagram, exportDiagramPair and
     * exportImage. exportTable reports through ErrorReporter regardless of this flag.
     */
    private boolean showDialogs = true;

    /**
     * Outcome flags are set to true on failure and are never reset by this class, so one instance
     * accumulates them across exports and runs.
     */
    private boolean saveFailed = false;
    private boolean imageFailed = false;
    private boolean outOfMemory = false;
    /**
     * A value of -1 means unset. Any other value replaces the configured dpi and skips the min/max
     * clamping in loadExportDpi.
     */
    private double dpiOverride = -1;

    public boolean isShowDialogs() {
        return showDialogs;
    }

    public void setShowDialogs(boolean showDialogs) {
        this.showDialogs = showDialogs;
    }

    /**
     * dpi is resolved before anything else so every export below uses the same scale. The global
     * error display and the busy state are switched for the whole run and restored in finally on
     * every exit. That includes an OutOfMemoryError, which is caught here and turned into result 1
     * instead of being thrown on.
     */
    @Override
    public void execute() {
      
        loadExportDpi();
        
        // ErrorUtil.showErrors is a static flag, so turning it off here affects the whole
        // application until the finally block sets it back to true.
        ErrorUtil.showErrors = false;
        try {
            BusyState.setBusy(true);

            // When no ImageIO writer matches the subclass format, the command returns without any
            // message; finally still restores the flags.
            if (!isFormatSupported()) {
                return;
            }
            
            if (multiMode) {
                // Clearing usedPaths here lets name suffixes restart for each run. Two runs into
                // the same directory therefore produce the same file names.
                usedPaths.clear();
                if (diagrams == null) {
                    // The cast assumes the active editor's window holder wraps a JFrame, which is
                    // used as the dialog's owner and anchor.
                    JFrame mainFrame = (JFrame) ((WindowComponentHolder) AppContext.EDITING.getActiveEditor().getWindowHolder())
                            .getComponent();
                    DiagramChooserDialog dialog = createDiagramChooser(mainFrame);
                    dialog.setSize(600, 500);
                    dialog.setLocationRelativeTo(mainFrame);
                    dialog.setVisible(true);
                    if (!dialog.isAccepted()) {
                        return;
                    }
                    // The selection is stored in the field, so a later execute on the same
                    // instance exports the same diagrams without asking again.
                    diagrams = dialog.getSelectedItems();
                }
                if (diagrams.isEmpty()) {
                    return;
                }

                // Asks for a directory only when none was configured. A cancelled chooser returns
                // "", which the next check treats as an abort.
                if (outputDir == null || outputDir.equals("")) {
                    outputDir = chooseOutputDirectory();
                }

                if (outputDir.equals("")) {
                    return;
                }
                
                // fitLabelsToHeadless itself does nothing unless the graphics environment is
                // headless.
                if (isFitToLabels()) {
                    fitLabelsToHeadless();
                }

                for (Object element : diagrams) {
                    // Cancellation is checked once per item, before that item's editor is created.
                    CancelGuard.checkCancelled();

                    if (!(element instanceof Diagram)) {
                        continue;
                    }
                    Diagram diagram = (Diagram) element;
                    // Each diagram gets a temporary editor that is removed once its export
                    // returns, so the user's open tabs are not repainted or altered in multi mode.
                    if (diagram instanceof TableView) {
                        TableEditor tableEditor = createTableEditor(diagram);
                        exportTable(tableEditor, outputDir);
                        tableEditor.remove();
                    } else {
                        DiagramView diagramEditor = createDiagramEditor(diagram);
                        exportDiagram(diagramEditor, outputDir);
                        diagramEditor.remove();
                    }
                }

                return;
            }
            
            // With no explicit targets, the current tab is used. The new array is kept in the
            // field, so a repeated execute exports the same tab again.
            if(targets == null){
                targets = new EditorView[1];
                targets[0] = AppContext.EDITING.getCurrentTab();
            }
            
            // Nothing is exported when there is no current tab.
            if (targets[0] == null) {
                return;
            }
            
            if (targets.length == 1){
                // An open DiagramView is exported directly. A table instead gets a fresh
                // TableEditor built from its diagram, so the selection flags that exportTable
                // switches are changed on that copy, which is removed afterwards.
                if(targets[0] instanceof DiagramView){
                    exportDiagram((DiagramView) targets[0], (String)null);
                } else {
                    TableEditor tableEditor = createTableEditor(((TableEditor) targets[0]).getDiagram());
                    exportTable(tableEditor, null);
                    tableEditor.remove();
                }
                return;
            }
            
            // Both of the first two targets are cast to DiagramView and painted into one image.
            // Any targets after the second are not used.
            exportDiagramPair((DiagramView)targets[0], (DiagramView)targets[1], (String)null);

        } catch (OutOfMemoryError oome){
            // The dialog is optional, but the message is always logged and the outOfMemory flag is
            // always set.
            if(showDialogs){
                ErrorReporter.reportError("app", "out_of_memory.message");
            }
            String errorMessage = ErrorReporter.getMessage("app", "out_of_memory.message");
            LOGGER.error(errorMessage);

            outOfMemory = true;
            setResult(1);
        } finally {
            ErrorUtil.showErrors = true;
            BusyState.setBusy(false);
        }
    }
    
    /**
     * Runs only when headless. Every non-empty label is re-measured, and the smallest ratio of old
     * width to new width becomes the global diagram scale. Example: a label 100 wide that grows to
     * 125 gives 0.8. If every label keeps or loses width, the scale stays 1.0.
     */
    protected void fitLabelsToHeadless() {
        if (GraphicsEnvironment.isHeadless()) {
            TransactionManager transactions = ProjectHolder.project.getContext().transactions;

            // The iterator is taken from the same manager before the transaction opens and walks
            // all elements it holds.
            Iterator elements = transactions.elements();
            double minimumScale = 1.0d;

            transactions.beginTransaction();
            while (elements.hasNext()) {
                Object element = elements.next();
                if (element instanceof LabelPresentation) {
                    LabelPresentation ps = (LabelPresentation) element;
                    // Labels with empty text are skipped so they cannot influence the scale.
                    if (StringUtils.isEmpty(ps.getLabel())) {
                        continue;
                    }

                    Area before = ps.getLabelBounds();
                    ps.updateLabel();
                    Area after = ps.getLabelBounds();

                    // Only labels whose bounds changed count. A new width of 0 gives Infinity or
                    // NaN here, and neither passes the less-than test, so such labels leave the
                    // minimum unchanged.
                    if (!before.equals(after)) {
                        double scale = before.width / after.width;
                        if (scale < minimumScale) {
                            minimumScale = scale;
                        }
                    }
                }
            }

            // The measuring transaction is closed and an UndoCommand is registered on this command
            // before the scale is changed in a second transaction.
            transactions.endTransaction();
            addCommand(new UndoCommand());

            transactions.beginTransaction();
            // The static scale factor must be set before applyScale runs. Labels are then
            // re-measured inside the same transaction so their text fits the new scale.
            DiagramScale.scaleFactor = minimumScale;
            DiagramScale.applyScale();
            refreshLabels(transactions);
            transactions.endTransaction();
        }
    }

    /**
     * Calls updateLabel on every LabelPresentation the transaction manager holds; all other
     * elements are passed over.
     */
    protected void refreshLabels(TransactionManager transactions) {
        Iterator it = transactions.elements();
        while(it.hasNext()) {
            Object element = it.next();
            if (element instanceof LabelPresentation) {
                if (element instanceof LabelPresentation) {
                    LabelPresentation labelPresentation = (LabelPresentation)element;
                    labelPresentation.updateLabel();
                    continue;
                }
            }
        }
    }

    /**
     * Refreshes a topic and then its descendants depth first: each node is marked dirty, laid out
     * and relabelled before its children. Every child is cast to MMTopicPresentation.
     */
    private void refreshTopicTree(MMTopicPresentation topic) {
        topic.setDirty(true);
        topic.layout();
        topic.updateLabel();
        List children = topic.getChildren();
        for (int i = 0; i < children.size(); i++) {
            MMTopicPresentation child = (MMTopicPresentation) children.get(i);
            refreshTopicTree(child);
        }
    }
    
    /**
     * Any positive value takes precedence over both the override and the settings, but is still
     * clamped to the default minimum and maximum.
     */
    private double dpiFixed = -1;
    /**
     * Order of precedence: a positive dpiFixed, then dpiOverride (returns early, unclamped), then
     * the "basic.image_export_dpi" setting. An unparsable setting falls back to its default
     * string. The result is clamped and converted to scale; for example, 150 dpi gives 150/72 ≈
     * 2.083.
     */
    private void loadExportDpi() {
        if (this.dpiFixed > 0) {
            dpi = this.dpiFixed;
        } else if (this.dpiOverride != -1) {
            dpi = this.dpiOverride;
            scale = dpi / 72;        //1
            return;
        } else {
            final String actualDpi = Messages.settings.getString("basic.image_export_dpi");
            try {
                dpi = Double.valueOf(actualDpi).doubleValue();
            } catch (NumberFormatException e) {
                dpi = Double.valueOf(Messages.settings.getDefaultString("basic.image_export_dpi")).doubleValue();
            }
        }
        // Both bounds are read with getDefaultString. A dpi below the minimum is raised to it, and
        // one above the maximum is lowered to it.
        double min = Double.valueOf(Messages.settings.getDefaultString("basic.image_export_dpi_minimum")).doubleValue();
        if (dpi < min) {
            dpi = min;
        }
        
        double max = Double.valueOf(Messages.settings.getDefaultString("basic.image_export_dpi_maximum")).doubleValue();
        if (dpi > max) {
            dpi = max;
        }

        // Converts dpi into the drawing multiplier; for example, 216 dpi gives 3.0.
        scale = dpi / 72;
    }

    /**
     * Compares getFormatName against the ImageIO writer names with exact, case-sensitive equality.
     * A false result makes execute stop quietly.
     */
    protected boolean isFormatSupported() {
        boolean supported = false;

        String format = getFormatName();
        String[] formats = ImageIO.getWriterFormatNames();

        for (int i = 0; i < formats.length; i++) {
            if (formats[i].equals(format)) {
                supported = true;
                break;
            }
        }
        return supported;
    }

    /**
     * Returns the chosen absolute directory with a trailing separator so relative generated paths
     * can be appended directly. Cancelling returns "". The choice is also saved to "image.path",
     * without the separator, for getDefaultDirectory.
     */
    protected String chooseOutputDirectory() {
        JFileChooser chooser = FileChooserFactory.createDirectoryChooser(getDefaultDirectory());
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setApproveButtonToolTipText(MessageResources.getBundle()
                .getString("ui.dialog.select_directory.tooltip"));
        int ret = chooser.showDialog(((WindowComponentHolder) AppContext.EDITING.getActiveEditor().getWindowHolder())
                .getComponent(), MessageResources.getBundle().getString("ui.button.select.label"));
        if (ret != JFileChooser.APPROVE_OPTION) {
            return "";
        }
        File file = chooser.getSelectedFile();
        String directory = file.getAbsolutePath() + File.separator;
        
        Messages.settings.setString("image.path", file.getAbsolutePath());

        return directory;
    }

    /**
     * The use-case description flag is read from settings and passed to the chooser's constructor;
     * the dialog title is then set from the resource bundle.
     */
    protected DiagramChooserDialog createDiagramChooser(JFrame mainFrame) {
        boolean useCaseDescription = Messages.settings.getBoolean("jude.usecaseDescritpion.support");
        DiagramChooserDialog dialog = new DefaultDiagramChooserDialog(mainFrame, true, useCaseDescription, true);            dialog.setTitle(localize("ui.dialog.multi_image_diagram_chooser.title"));
        return dialog;
    }

    /**
     * Falls back to the key itself when the bundle returns null for it.
     */
    protected String localize(String key) {
        String string = MessageResources.getBundle().getString(key);
        if (string == null) {
            string = key;
        }
        return string;
    }

    /**
     * Builds a new editor around a fresh DiagramHolder with its own ViewTransform, using the
     * factory adapted from the diagram. The widget context comes from the active editor, or is
     * null when there is none.
     */
    public DiagramView createDiagramEditor(Diagram diagram) {
        DiagramHolder holder = new DiagramHolder(diagram, new ViewTransform());
        net.dalvavo.jomt.jview.EditorTab active = AppContext.EDITING.getActiveEditor();
        WidgetContext context = active == null ? null : active.getWidgetContext();
        IDiagramEditorFactory factory = Adapters.adapt(diagram, IDiagramEditorFactory.class);
        DiagramView editor = factory.createEditor(holder, context);
        return editor;
    }

    /**
     * Creates a hidden table editor in default mode for export.
     */
    protected TableEditor createTableEditor(Diagram diagram) {
        net.dalvavo.jomt.jview.EditorTab active = AppContext.EDITING.getActiveEditor();
        WidgetContext context = active == null ? null : active.getWidgetContext();
        ITableEditorFactory factory = Adapters.adapt(diagram, ITableEditorFactory.class);
        // The resource scope is snapshotted before the factory runs and restored afterwards, so
        // changes made to it while the editor is built are put back.
        Map backup = ResourceScope.snapshot();
        TableEditor editor = factory.createEditor(diagram, context);
        editor.setVisible(false);
        editor.setMode(TableEditor.DEFAULT_MODE);
        ResourceScope.restore(backup);
        return editor;
    }

    /**
     * Renders a table editor's JTable, header included, into an image file. Content that is not a
     * TableEditorContent returns without writing anything. On failure the method logs, reports,
     * clears lastOutputPath and sets result 1. Row and column selection are turned off while the
     * table is painted and turned back on in finally.
     */
    protected void exportTable(EditorView editor, String defaultDirectory) {
        EditorContent content = editor.getContent();
        JTable table = null;
        if (content instanceof TableEditorContent) {
            table = (JTable) ((ComponentHolder) ((TableEditorContent) content).getComponentHolder()).getComponent();
        } else {
            return;
        }
        String file = null;
        Rectangle2D tableBounds = null;
        Rectangle2D bounds = table.getBounds();
        double base64Width = bounds.getWidth();
        // Image height is the table height plus the header's preferred height; for example, a
        // 400×180 table with a 24-high header gives 400×204.
        double base64Height = bounds.getHeight() + table.getTableHeader().getPreferredSize().getHeight();
        // A table with zero width takes its width from the header's preferred size instead.
        if (base64Width == 0) {
            base64Width = table.getTableHeader().getPreferredSize().getWidth();
        }
        bounds.setRect(bounds.getX(), bounds.getY(), base64Width, base64Height);
        // adjustBounds returns the rectangle unchanged here; subclasses may reshape it.
        bounds = adjustBounds(bounds);
        tableBounds = bounds;

        BufferedImage workimage = null;
        String path = null;
        FileOutputStream fileOutputStream = null;
        Graphics2D g2d = null;
        int width, height;
        
        // The casts truncate, so bounds 400.7 wide give a 400-pixel base width before scaling.
        width = (int) bounds.getWidth();
        height = (int) bounds.getHeight();

        // In multi mode this is a generated relative path; otherwise it comes from a save dialog,
        // where null means the user cancelled.
        path = chooseOutputFile(editor);
        if (path == null) {
            return;
        }
        // In multi mode lastOutputPath keeps the relative path, before the directory prefix is
        // added.
        lastOutputPath = path;
        // Missing parent directories are created. If the parent turns out to be a regular file,
        // the item is skipped with lastOutputPath cleared and the result code left unchanged.
        if (multiMode){
            path = defaultDirectory + path;
            File f = new File(path);
            File f2 = f.getParentFile();
            if (!f2.exists()){
                f2.mkdirs();
            }
            if (f2.exists() && f2.isFile()){
                lastOutputPath = null;
                return;
            }
        }
        
        try {
            file = path;
            File outputFile = new File(file);
            // Only the final name component is validated, not the directories above it.
            if (!FileNames.isValidFileName(outputFile.getName())) {
                ErrorReporter.reportError("app", "tell_save_fail_illegal_file_name.message");
                String errorMessage = ErrorReporter.getMessage("app", "tell_save_fail_illegal_file_name.message");
                LOGGER.error(errorMessage);
                lastOutputPath = null;
                setResult(1);
                return;
            }

            // An existing read-only file is not overwritten; a warning is shown and logged and the
            // result is set to 1.
            if (outputFile.exists() && !outputFile.canWrite()) {
                ErrorReporter.reportWarning("app", "read_only.message");
                String errorMessage = ErrorReporter.getMessage("app", "read_only.message");
                LOGGER.error(errorMessage);
                lastOutputPath = null;
                setResult(1);
                return;
            }
            // When backups are enabled, the existing file is renamed to its name plus ".bak"
            // before the new one is opened.
            if (outputFile.exists() && isBackupEnabled()) {
                outputFile.renameTo(new File(file + ".bak"));
            }

            LOGGER.info("file: {}", file);

            try {
                fileOutputStream = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                lastOutputPath = null;
                ErrorReporter.reportWarning("app", "tell_save_fail.message");

                String errorMessage = ErrorReporter.getMessage("app", "tell_save_fail.message");
                LOGGER.error(errorMessage);

                setResult(1);
                return;
            } catch (Error e) {
                lastOutputPath = null;
                ErrorReporter.reportWarning("app", "save_image_failure.message");

                String errorMessage = ErrorReporter.getMessage("app", "save_image_failure.message");
                LOGGER.error(errorMessage);

                setResult(1);
            }
            table.setRowSelectionAllowed(false);
            if (content instanceof TableEditorContent) {
                table.setColumnSelectionAllowed(false);
            }
            // The image is created at unscaled size plus scale, and the subclass binds the
            // graphics to the image and the output stream.
            workimage = createBufferedImage(width, height, scale);
            g2d = createGraphics(tableBounds, tableBounds, workimage, fileOutputStream);
            fillBackground(null, g2d, width, height, scale);
            if (content instanceof TableEditorContent) {
                // workimage is replaced by the rendered table bitmap, which paintImage draws onto
                // g2d; writeImage then receives this bitmap together with g2d.
                workimage = renderTable(table, tableBounds, scale);
                paintImage(workimage, g2d);
            }

            try {
                // The stream is closed explicitly after writing; closeQuietly in finally closes it
                // again on every path.
                writeImage(workimage, g2d, fileOutputStream);
                fileOutputStream.close();
            } catch (FileNotFoundException e) {
                lastOutputPath = null;
                ErrorReporter.reportWarning("app", "tell_save_fail.message");

                String errorMessage = ErrorReporter.getMessage("app", "tell_save_fail.message");
                LOGGER.error(errorMessage);
                setResult(1);
            } catch (IOException e) {
                lastOutputPath = null;
                LOGGER.error("error has occurred.", e);
                setResult(1);
            } catch (Error e) {
                lastOutputPath = null;
                ErrorReporter.reportWarning("app", "save_image_failure.message");

                String errorMessage = ErrorReporter.getMessage("app", "save_image_failure.message");
                LOGGER.error(errorMessage);
                setResult(1);
            }
        } catch (Exception e) {
            // Any other exception is logged with its stack trace, clears lastOutputPath and sets
            // result 1.
            lastOutputPath = null;
            LOGGER.error("error has occurred.", e);
            setResult(1);
        } finally {
            // Runs on every exit, including the early returns after the stream was opened.
            closeQuietly(fileOutputStream);
            table.setRowSelectionAllowed(true);
            if (content instanceof TableEditorContent) {
                table.setColumnSelectionAllowed(true);
            }
        }
    }

    /**
     * Paints a Swing component into a new RGB image whose size is its bounds times scale. For
     * example, a 200×30 header at scale 2 gives a 400×60 image.
     */
    private Image renderComponent(JComponent component, double scale) {
        int width = component.getBounds().width;
        int height = component.getBounds().height;
        // Zero sizes are raised to 1 because BufferedImage rejects a zero width or height.
        if (width == 0) {
            width = 1;
        }
        if (height == 0) {
            height = 1;
        }
        
        BufferedImage bufferedImage = new BufferedImage((int) (width * scale), (int) (height * scale),
                BufferedImage.TYPE_INT_RGB);
        Graphics2D imageGraphics = bufferedImage.createGraphics();
        // LCD horizontal-RGB text antialiasing is requested for the painted text.
        imageGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
        // setTransform replaces the transform rather than adding to it, so the component is
        // painted under a pure scale. The previous transform is put back in finally.
        AffineTransform oldAf = imageGraphics.getTransform();
        try {
            AffineTransform scalingAt = new AffineTransform();
            scalingAt.setToScale(scale, scale);
            imageGraphics.setTransform(scalingAt);
            component.paint(imageGraphics);
        } finally {
            imageGraphics.setTransform(oldAf);
        }
            
        return bufferedImage;
    }

    /**
     * Fills a white rectangle the size of the image at the origin, then paints the image through
     * an ImagePainter and Renderer with the tooltip render options.
     */
    protected void paintImage(Image image, Graphics2D g2d) {
        ImagePainter painer = new ImagePainter(new LogoElement(new ImageIcon(image)));
        Renderer renderer = new Renderer(new GraphicsTarget(g2d));
        renderer.setOptions(TooltipProvider.RENDER_OPTIONS);
        g2d.setColor(Color.WHITE);
        g2d.fillRect(0, 0, image.getWidth(null), image.getHeight(null));
        painer.paint(renderer);
    }

    /**
     * Builds one scaled bitmap of the header stacked above the table body, with the watermark
     * drawn on top.
     */
    private BufferedImage renderTable(JTable table, Rectangle2D bounds, double scale) {
        int width  = (int) bounds.getWidth();
        int height = (int) bounds.getHeight();
        
        // Headless or multi-mode tables are not on screen. Their grandparent container is made
        // displayable, sized to the bounds plus insets, and validated so the table lays out before
        // painting.
        if (GraphicsEnvironment.isHeadless() || multiMode) {
            Container container = table.getParent().getParent();                      
            container.addNotify();
            Insets i = container.getInsets();
            container.setSize(new Dimension(width + i.left + i.right, height + i.top + i.bottom));            
            container.validate();
        }
        // Output size is the bounds times scale, truncated; for example, 400×204 at scale 1.5
        // gives 600×306.
        int scaledWidth = (int)(width * scale);
        int scaledHeight = (int)(height * scale);
        BufferedImage bufferedImage = new BufferedImage(scaledWidth, scaledHeight,
                BufferedImage.TYPE_INT_RGB);
        Graphics2D imageGraphics = bufferedImage.createGraphics();
        imageGraphics.setColor(Color.WHITE);
        imageGraphics.fillRect(0, 0, bufferedImage.getWidth() , bufferedImage.getHeight());
        imageGraphics.drawImage(renderComponent(table.getTableHeader(), scale), 0, 0, null);
        // The body is drawn below the header at the header's preferred height times scale; for
        // example, a 24-high header at scale 2 puts the body at y = 48.
        imageGraphics.drawImage(renderComponent(table, scale), 0, 
                (int) (table.getTableHeader().getPreferredSize().getHeight() * scale), null);
        
        // The watermark is drawn last, over the whole scaled image.
        setupGraphics(imageGraphics, scaledWidth, scaledHeight);
        
        return bufferedImage;
    }

    /**
     * Writes one diagram view to an image file. Steps in order: measure the bounds, pick and check
     * the path, open the stream, hide the printing flags, grid and icons as configured, paint,
     * restore the view state, then write. The printing flags are restored in finally on every
     * path. onPrepare runs only when the method reaches its end, not after an early return.
     */
    protected void exportDiagram(DiagramView editor, String defaultDirectory) {
        String file = null;
        BufferedImage workimage = null;
        FileOutputStream fileOutputStream = null;
        Graphics2D g2d = null;
        int width, height;

        DiagramComponent diagramComponent = (DiagramComponent) ((ViewComponentHolder) editor.getViewHolder())
                .getComponent();
        // Only presentations that pass the visibility filters in collectPresentations count
        // towards the bounds.
        DiagramElement[] visibleElements = collectPresentations(editor, diagramComponent);
        Rectangle2D dirtyBounds = DiagramBounds.getDiagramBounds(visibleElements);
        Rectangle2D mindMapBounds = DiagramBounds.getMindMapBounds(collectMindMapElements(editor, diagramComponent));
        // Mind-map elements are measured separately and merged with the other presentations before
        // the subclass adjusts the result.
        dirtyBounds = adjustBounds(DiagramBounds.unionBounds(dirtyBounds, mindMapBounds));
        double bx = DiagramBounds.getLeftBound(dirtyBounds);
        double by = DiagramBounds.getTopBound(dirtyBounds);
        // The width is never below the watermark width; for example, a padded width of 80 with a
        // 120-wide watermark gives 120.
        width = Math.max(DiagramBounds.getPaddedWidth(dirtyBounds), WatermarkPainter.getWatermarkWidth());
        // The watermark height is added below the diagram; for example, a padded height of 300
        // with a 20-high watermark gives 320.
        height = DiagramBounds.getPaddedHeight(dirtyBounds)+ WatermarkPainter.getWatermarkHeight();
        // The painted region starts at the diagram's left and top bounds. It is passed to
        // createGraphics as its first bounds argument and to paintDiagram as the area to paint.
        Area drt = new Area(bx, by, width, height);

        String path = chooseOutputFile(editor);
        if (path == null) {
            return;
        }
        lastOutputPath = path;
        if (multiMode){
            path = defaultDirectory + path;
            File f = new File(path);
            File f2 = f.getParentFile();
            if (!f2.exists()){
                f2.mkdirs();
            }
            if (f2.exists() && f2.isFile()){
                lastOutputPath = null;                
                return;
            }
        }
        
        // Collected before the try so that finally restores exactly the items that were visible
        // and printable when the export began.
        List printingFlags = collectVisibleItems(diagramComponent);

        try {

            file = path;

            File outputFile = new File(file);
            // Each check failure reports, logs, clears lastOutputPath and sets result 1. The
            // finally block still restores the printing flags.
            if (!FileNames.isValidFileName(outputFile.getName())) {
                ErrorReporter.reportError("app", "tell_save_fail_illegal_file_name.message");
                String errorMessage = ErrorReporter.getMessage("app", "tell_save_fail_illegal_file_name.message");
                LOGGER.error(errorMessage);

                lastOutputPath = null;
                setResult(1);
                return;
            }
            if (outputFile.exists() && !outputFile.canWrite()) {
                ErrorReporter.reportWarning("app", "read_only.message");
                String errorMessage = ErrorReporter.getMessage("app", "read_only.message");
                LOGGER.error(errorMessage);
                lastOutputPath = null;
                setResult(1);
                return;
            }
            // An older ".bak" file is deleted first, then the current file is renamed to take its
            // place.
            if (outputFile.exists() && isBackupEnabled()) {
                File oldFile = new File(file + ".bak");
                if (oldFile.exists()){
                    oldFile.delete();
                }
                outputFile.renameTo(oldFile);
            }

            LOGGER.info("file: {}", file);

            // If the stream cannot be created, saveFailed is set and the method returns. Dialogs
            // are shown only when showDialogs is true.
            try {
                fileOutputStream = new FileOutputStream(file);
            } catch (FileNotFoundException e) { 
                lastOutputPath = null;
                if (showDialogs) {
                    ErrorReporter.reportWarning("app", "tell_save_fail.message");
                }

                String errorMessage = ErrorReporter.getMessage("app", "tell_save_fail.message");
                LOGGER.error(errorMessage);

                saveFailed = true;
                setResult(1);
                return;
            } catch (Error e) {
                lastOutputPath = null;
                if (showDialogs) {
                    ErrorReporter.reportWarning("app", "save_image_failure.message");
                }

                String errorMessage = ErrorReporter.getMessage("app", "save_image_failure.message");
                LOGGER.error(errorMessage);

                imageFailed = true;
                setResult(1);
            }

            workimage = createBufferedImage(width, height, scale);
            // Unlike the other exports, two different rectangles are passed: the padded paint area
            // and the adjusted diagram bounds.
            g2d = createGraphics(drt, dirtyBounds, workimage, fileOutputStream);

            // Fractional font metrics are turned on for the text painted next.
            g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                    RenderingHints.VALUE_FRACTIONALMETRICS_ON);

            // Every collected flag is set to not-printing for the duration of the paint; the
            // finally block sets them back.
            for (PrintingFlag flag : (List<PrintingFlag>) printingFlags) {
                flag.setPrinting(false);
            }

            // The grid is hidden or shown according to the export setting, and the hyperlink and
            // mini icons are hidden when their image-visibility settings are off.
            applyExportGridVisibility(editor);

            applyHyperlinkIconSetting(editor);
            applyMiniIconSetting(editor);
            BackgroundLayer backLayer = editor.getDiagramLayers()
                            .getLayerSet().getBackground();
            // The editor's background layer is passed so that fillBackground can change its alpha
            // on this path.
            fillBackground(backLayer, g2d, width, height, scale);
            // The watermark is drawn before the diagram, at the image's pixel size, so diagram
            // content painted afterwards covers it where they overlap.
            if (workimage != null) {
                setupGraphics(g2d, workimage.getWidth(), workimage.getHeight());
            }
            
            // Undo the display scale while the diagram is painted.
            double extendScale = ScreenScale.getDisplayScale();

            // For example, with a display scale of 1.5 the graphics is scaled by 1/1.5 ≈ 0.667
            // while painting. The finally block multiplies it back by 1.5.
            try {
                g2d.scale(1 / extendScale, 1 / extendScale);
                paintDiagram(editor, bx, by, width, height, drt, g2d);
            } finally {
                g2d.scale(extendScale, extendScale);
            }
            // Icons are set to the diagram-visibility settings, not to their earlier state, and
            // the background layer's alpha is set back to 1 when isTransparentBackground() is
            // false.
            restoreHyperlinkIcons(editor, backLayer);
            restoreMiniIcons(editor, backLayer);
            // The grid returns to the editor's own "grid.diagram_visibility" setting.
            applyGridVisibility(editor);
            try {
                writeImage(workimage, g2d, fileOutputStream);
                fileOutputStream.close();

            } catch (FileNotFoundException e) { 
                lastOutputPath = null;
                if (showDialogs) {
                    ErrorReporter.reportWarning("app", "tell_save_fail.message");
                }

                String errorMessage = ErrorReporter.getMessage("app", "tell_save_fail.message");
                LOGGER.error(errorMessage);

                saveFailed = true;
                setResult(1);
            } catch (IOException e) {
                lastOutputPath = null;
                LOGGER.error("error has occurred.", e);
                setResult(1);
            } catch (Error e) {
                lastOutputPath = null;
                if (showDialogs) {
                    ErrorReporter.reportWarning("app", "save_image_failure.message");
                }

                String errorMessage = ErrorReporter.getMessage("app", "save_image_failure.message");
                LOGGER.error(errorMessage);

                imageFailed = true;
                setResult(1);
            }
        } catch (Exception e) {
            lastOutputPath = null;
            // Any other exception counts as an image failure: it is logged with its trace,
            // lastOutputPath is cleared and the result is set to 1.
            imageFailed = true;
            LOGGER.error("error has occurred.", e);
            setResult(1);
        } finally {
            // The stream is closed and the printing flags are turned back on whether the export
            // succeeded, failed or returned early.
            closeQuietly(fileOutputStream);
            for (PrintingFlag flag : (List<PrintingFlag>) printingFlags) {
                flag.setPrinting(true);
            }
        }
        // Runs after a completed write or after a caught write error, but not after the early
        // returns above.
        onPrepare(diagramComponent);
    }
     

    /**
     * Only items that are PrintingFlag instances and both visible and printable are returned.
     */
    private List<PrintingFlag> collectVisibleItems(DiagramComponent diagramComponent) {
        List printingFlags = new ArrayList();
        for (Object item : diagramComponent.getItems()) {
            if (item instanceof PrintingFlag) {
                PrintingFlag printingFlag = (PrintingFlag) item;
                if (printingFlag.isVisible() && printingFlag.isPrintable()) {
                    printingFlags.add(printingFlag);
                }
            }
        }
        return printingFlags;
    }

    /**
     * Paints the whole diagram component onto g2d through a viewport built from the left and top
     * bounds, the size and the current scale, limited to the area drt.
     */
    protected void paintDiagram(DiagramView editor, double x, double y,
                             int width, int height, Area drt, Graphics2D g2d) {
        DiagramComponent diagramComponent;
        diagramComponent = (DiagramComponent) ((ViewComponentHolder) editor.getViewHolder())
                .getComponent();
        diagramComponent.paintView(new GraphicsTarget(g2d), viewport(x, y, width, height, scale), drt);

    }
    
    /**
     * Draws only the watermark, sized to the given pixel width and height.
     */
    private void setupGraphics(Graphics2D g2d, int width, int height){
        WatermarkPainter.drawWatermark(g2d,width ,height );
    }

    /**
     * Paints two diagrams side by side into one image, with a 20-unit gap between them. Unlike
     * exportDiagram, it clears no lastOutputPath and sets no printing flags. Its validation
     * failures show a dialog and return without setting a result code.
     */
    protected void exportDiagramPair(DiagramView leftEditor, DiagramView rightEditor,
                                  String defaultDirectory) {
        String file = null;
        Rectangle2D leftProjBounds = null;
        Rectangle2D rightProjBounds = null;
        Rectangle2D imageBounds = null;
        BufferedImage workimage = null;
        FileOutputStream fos = null;
        Graphics2D g2d = null;
        int width, height;

        final int offset = 20;
        leftProjBounds = collectBounds(leftEditor);
        rightProjBounds = collectBounds(rightEditor);
        // For example, a left diagram of 300×200 at (10,40) and a right one of 250×260 at (0,30)
        // combine to (10,30) with size 570×260.
        imageBounds = adjustBounds(unionBounds(leftProjBounds, rightProjBounds, offset));
        width = DiagramBounds.getPaddedWidth(imageBounds);
        height = DiagramBounds.getPaddedHeight(imageBounds);
        String path = chooseOutputFile(leftEditor);
        if (path == null) {
            return;
        }

        try {
            file = path;

            File outputFile = new File(file);
            if (!FileNames.isValidFileName(outputFile.getName())) {
                ErrorReporter.reportError("app", "tell_save_fail_illegal_file_name.message");
                return;
            }
            if (outputFile.exists() && !outputFile.canWrite()) {
                ErrorReporter.reportWarning("app", "read_only.message");
                return;
            }
            if (outputFile.exists() && isBackupEnabled()) {
                outputFile.renameTo(new File(file + ".bak"));
            }

            LOGGER.info("file: {}", file);

            // Either caught failure leaves fos null, which the check below turns into result 1.
            try {
                fos = new FileOutputStream(file);
            } catch (FileNotFoundException e) { 
                if (showDialogs) {
                    ErrorReporter.reportWarning("app", "tell_save_fail.message");
                }
                saveFailed = true;
            } catch (Error e) {
                
                if (showDialogs) {
                    ErrorReporter.reportWarning("app", "save_image_failure.message");
                }

                imageFailed = true;
            }
            if (fos == null) {
                setResult(1);
                return;
            }
            workimage = createBufferedImage(width, height, scale);
            g2d = createGraphics(imageBounds, imageBounds, workimage, fos);
            
            // Only the null background layer is passed here, so the editors' own layers are not
            // touched.
            fillBackground(null, g2d, width, height, scale);
            applyExportGridVisibility(leftEditor);
            applyExportGridVisibility(rightEditor);
            applyHyperlinkIconSetting(leftEditor);
            applyHyperlinkIconSetting(rightEditor);
            applyMiniIconSetting(leftEditor);
            applyMiniIconSetting(rightEditor);
            // The left diagram is painted first. The graphics is then moved right by the scaled
            // left width plus the gap, so the right diagram lands beside it.
            paintRegion(leftEditor, g2d, leftProjBounds, scale);
            // OffsetGraphics gets its own translate method and is then reset to paint mode; any
            // other Graphics2D uses a plain translate.
            if (g2d instanceof OffsetGraphics) {
                ((OffsetGraphics) g2d).translateWithOffset(scaledWidth(leftProjBounds, offset), 0);
                g2d.setPaintMode();
            } else {
                g2d.translate(scaledWidth(leftProjBounds, offset), 0);
            }
            paintRegion(rightEditor, g2d, rightProjBounds, scale);
            
            restoreHyperlinkIcons(leftEditor, null);
            restoreHyperlinkIcons(rightEditor, null);
            restoreMiniIcons(leftEditor, null);
            restoreMiniIcons(rightEditor, null);
            applyGridVisibility(leftEditor);
            applyGridVisibility(rightEditor);
            try {
                writeImage(workimage, g2d, fos);
                fos.close();

            } catch (FileNotFoundException e) { 
                if (showDialogs) {
                    ErrorReporter.reportWarning("app", "tell_save_fail.message");
                }

                saveFailed = true;
                setResult(1);
            } catch (IOException e) {
                LOGGER.error("error has occurred.", e);
                setResult(1);
            } catch (Error e) {
                if (showDialogs) {
                    ErrorReporter.reportWarning("app", "save_image_failure.message");
                }

                imageFailed = true;
                setResult(1);
            }
        } catch (Exception e) {
            LOGGER.error("error has occurred.", e);
            setResult(1);
        } finally {
            closeQuietly(fos);
        }
    }

    /**
     * For example, a left width of 300 with a 20 offset at scale 2 gives (300 + 20) × 2 = 640
     * pixels.
     */
    private double scaledWidth(Rectangle2D rect, int offset) {
        return (rect.getWidth() + offset) * scale;
    }

    /**
     * The combined width is both widths plus the gap, and the height is the taller of the two. The
     * top is the smaller y, but x is always the left rectangle's x.
     */
    private Rectangle2D unionBounds(Rectangle2D left, Rectangle2D right,
            int offset) {
        Rectangle2D bounds = new Area();
        double width = left.getWidth() + right.getWidth() + offset;
        double height = left.getHeight() > right.getHeight() ? left
                .getHeight() : right.getHeight();
        bounds.setRect(left.getX(), left.getY() < right.getY() ? left.getY()
                : right.getY(), width, height);
        return bounds;
    }

    /**
     * Paints one editor's diagram through a viewport at rect's origin and size and the given
     * scale, passing rect itself, cast to Area, as the area to paint.
     */
    private void paintRegion(DiagramView editor, Graphics2D g2d,
                             Rectangle2D rect, double scale) {
        DiagramComponent diagramComponent;
        diagramComponent = (DiagramComponent) ((ViewComponentHolder) editor.getViewHolder())
                .getComponent();
        diagramComponent.paintView(new GraphicsTarget(g2d), viewport(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), scale), (Area) rect);
    }

    /**
     * Measures every Presentation element of the diagram, without the visibility filtering that
     * exportDiagram applies.
     */
    private Rectangle2D collectBounds(DiagramView editor) {
        return DiagramBounds.getDiagramBounds(Lists.newArrayList(
                Iterables.filter(editor.getDiagram().getElements(), Presentation.class)).toArray(new Presentation[0]));
    }

    /**
     * image exports the contents of the BufferedImage object
     * @param bImage BufferedImage object to export
     */
    public void exportImage(BufferedImage bImage) {

        String file = null;
        Rectangle2D dirtyBounds = null;
        Rectangle2D imageBounds = null;
        FileOutputStream fos = null;
        Graphics2D g2d = null;

        // With a null editor the save dialog opens with no suggested file name.
        String path = chooseOutputFile(null);
        if (path == null) {
            return;
        }

        try {

            file = path;

            File outputFile = new File(file);
            if (!FileNames.isValidFileName(outputFile.getName())) {
                ErrorReporter.reportError("app", "tell_save_fail_illegal_file_name.message");
                return;
            }
            if (outputFile.exists() && !outputFile.canWrite()) {
                ErrorReporter.reportWarning("app", "read_only.message");
                return;
            }
            if (outputFile.exists() && isBackupEnabled()) {
                outputFile.renameTo(new File(file + ".bak"));
            }

            LOGGER.info("file: {}", file);

            try {
                fos = new FileOutputStream(file);
            } catch (FileNotFoundException e) { 
                if (showDialogs) {
                    ErrorReporter.reportWarning("app", "tell_save_fail.message");
                }
                saveFailed = true;
            } catch (Error e) {
                if (showDialogs) {
                    ErrorReporter.reportWarning("app", "save_image_failure.message");
                }
                imageFailed = true;
            }
            if (fos == null) {
                setResult(1);
                return;
            }
            dirtyBounds = new Rectangle2D.Double();
            int offset=10;
            // The bounds are the image inset by 10 on each side; for example, a 400×300 image
            // gives (10,10) with size 380×280.
            dirtyBounds.setRect(offset, offset, bImage.getWidth()-offset*2, bImage.getHeight()-offset*2);
            imageBounds = adjustBounds(dirtyBounds);
            // The inset is added back, so without an adjusting subclass the output keeps the input
            // size, 400×300 in the example.
            int outWidth = (int) imageBounds.getWidth() + offset*2;
            int outHeight = (int) imageBounds.getHeight() + offset*2;
            BufferedImage workimage = createBufferedImage(outWidth, outHeight, scale);
            g2d = createGraphics(imageBounds, imageBounds, workimage, fos);
            
            // The source image is copied at the current scale onto the subclass graphics before
            // writing.
            drawImage(bImage, g2d, scale);
            try {
                writeImage(workimage, g2d, fos);
                fos.close();

            } catch (FileNotFoundException e) { 
                if (showDialogs) {
                    ErrorReporter.reportWarning("app", "tell_save_fail.message");
                }
                saveFailed = true;
                setResult(1);
            } catch (IOException e) {
                LOGGER.error("error has occurred.", e);
                setResult(1);
            } catch (Error e) {
                if (showDialogs) {
                    ErrorReporter.reportWarning("app", "save_image_failure.message");
                }

                imageFailed = true;
                setResult(1);
            }
        } catch (Exception e) {
            LOGGER.error("error has occurred.", e);
            setResult(1);
        } finally {
            closeQuietly(fos);
        }
    }

    /**
     * Ignores a null stream. An IOException from close is logged, not thrown, so it cannot replace
     * an earlier error.
     */
    private void closeQuietly(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                LOGGER.error("error has occurred.", e);
            }
        }
    }

    /**
     * Fills white at the image size times scale, for example 800×600 for a 400×300 image at scale
     * 2, then paints the image through an ImagePainter with the tooltip render options.
     */
    protected void drawImage(BufferedImage bufferedImage, Graphics2D g2d, double scale) {
        ImagePainter painer = new ImagePainter(new LogoElement(new ImageIcon(bufferedImage)));
        Renderer renderer = new Renderer(new GraphicsTarget(g2d));
        renderer.setOptions(TooltipProvider.RENDER_OPTIONS);
        g2d.setColor(Color.WHITE);
        g2d.fillRect(0, 0, (int) (bufferedImage.getWidth() * scale), (int) (bufferedImage.getHeight() * scale));
        painer.paint(renderer);
    }
    
    protected abstract int getImageType();

    /**
     * Its value decides what fillBackground and the two icon-restore methods do.
     */
    protected abstract boolean isTransparentBackground();

    /**
     * Receives the finished image, the painting graphics and the open stream. Callers close the
     * stream afterwards, and an IOException becomes result 1.
     */
    protected abstract void writeImage(BufferedImage image,
                                       Graphics graphics,
                                       FileOutputStream fileOutputStream)
            throws IOException;

    /**
     * Must equal one of the ImageIO writer format names exactly, or execute exports nothing.
     */
    protected abstract String getFormatName();

    /**
     * Applied to both save-dialog results and generated paths; for generated paths it runs after
     * the uniqueness suffix is added.
     */
    protected abstract String adjustFilePath(String filePath);

    /**
     * The dialog comes from the ColorPalette singleton, opened at the given directory with the
     * title "Save Dialog".
     */
    protected net.dalvavo.golf.widget.FileChooserDialog createSaveDialog(String defaultDirectory) {
        ColorPalette colorPalette = ColorPalette.getInstance();
        net.dalvavo.golf.widget.FileChooserDialog dialog = colorPalette.createDialog(defaultDirectory, "Save Dialog");
        return dialog;
    }

    /**
     * Delegates to the static DiagramComponent.viewport with the same arguments.
     */
    protected ViewTransform viewport(double x, double y, double width,
                                     double height, double scale) {
        return DiagramComponent.viewport(x, y, width, height, scale);
    }

    /**
     * exportDiagram passes the paint area and the diagram bounds separately; the other exports
     * pass the same rectangle twice.
     */
    protected abstract Graphics2D createGraphics(Rectangle2D dirtyBounds,
                                                 Rectangle2D imageBounds,
                                                 BufferedImage image,
                                                 OutputStream outputStream);

    /**
     * Receives the unscaled size together with the scale, so applying the scale is up to the
     * subclass.
     */
    protected abstract BufferedImage createBufferedImage(int width,
                                                         int height, double scale);

    /**
     * Hook applied to every export's bounds; here it returns the same rectangle.
     */
    protected Rectangle2D adjustBounds(Rectangle2D bounds) {
        return bounds;
    }

    /**
     * Sets both the editor's grid layer and the layer set's grid layer to the
     * "grid.diagram_visibility" setting.
     */
    protected void applyGridVisibility(DiagramView editor) {
        boolean visible = Messages.settings.getFlag("grid.diagram_visibility");
        editor.getGridLayer().setVisible(visible);
        editor.getDiagramLayers().getLayerSet().getGridLayer()
                .setVisible(visible);
    }

    /**
     * Acts only when the grid is shown in the diagram; otherwise both grid layers are left as they
     * are.
     */
    protected void applyExportGridVisibility(DiagramView editor) {
        if(Messages.settings.getFlag("grid.diagram_visibility")){
            boolean visible = Messages.settings.getFlag("grid.export.image_visibility");
            editor.getGridLayer().setVisible(visible);
            editor.getDiagramLayers().getLayerSet().getGridLayer()
                    .setVisible(visible);
        }
    }

    /**
     * When isTransparentBackground() returns false, the background layer's alpha is set to 0 and
     * nothing is filled. When it returns true, the area is filled white at width and height times
     * scale.
     */
    protected void fillBackground(BackgroundLayer backLayer, Graphics2D g2d, int width, int height, double scale) {
        if (!isTransparentBackground()) {
            backLayer.setAlpha(0.f);
        } else {
            g2d.setColor(Color.WHITE);
            g2d.fillRect(0, 0, (int) (width * scale), (int) (height * scale));
        }
    }

    /**
     * Takes effect on the next buildFilePath call.
     */
    public void setUseId(boolean useId) {
        this.useId = useId;
    }

    /**
     * Hides hyperlink icons only when the image setting is off; otherwise their current visibility
     * is kept.
     */
    protected void applyHyperlinkIconSetting(DiagramView editor) {
        if (!Messages.settings.getBoolean("hyperlink.diagram_icon_image_visibility")) {
            setHyperlinkIcons(editor, false);
        }
    }

    /**
     * Sets icon visibility from "hyperlink.diagram_icon_visibility", not from its earlier state.
     * When isTransparentBackground() is false, the background alpha set to 0 by fillBackground is
     * put back to 1.
     */
    protected void restoreHyperlinkIcons(DiagramView editor, BackgroundLayer backLayer) {
        setHyperlinkIcons(editor, Messages.settings.getBoolean("hyperlink.diagram_icon_visibility"));
        if (!isTransparentBackground()) {
            backLayer.setAlpha(1.f);
        }
    }

    /**
     * Hides mini icons only when the image setting is off; otherwise their current visibility is
     * kept.
     */
    protected void applyMiniIconSetting(DiagramView editor) {
        if (!Messages.settings.getBoolean("mini_icon.diagram_icon_image_visibility")) {
            setMiniIcons(editor, false);
        }
    }

    /**
     * Sets icon visibility from "mini_icon.diagram_icon_visibility", and puts the background alpha
     * back to 1 under the same condition as restoreHyperlinkIcons.
     */
    protected void restoreMiniIcons(DiagramView editor, BackgroundLayer backLayer) {
        setMiniIcons(editor, Messages.settings.getBoolean("mini_icon.diagram_icon_visibility"));
        if (!isTransparentBackground()) {
            backLayer.setAlpha(1.f);
        }
    }

    protected double getScale() {
        return scale;
    }

    /**
     * Empty hook called at the end of exportDiagram with the painted component.
     */
    protected void onPrepare(DiagramComponent diagramComponent) {

    }

    /**
     * Read on each export, so a settings change applies to the next file written.
     */
    private boolean isBackupEnabled() {
        return Messages.settings.getBoolean("file.create_backup_file_image_file");
    }

    /**
     * Uses the stored "image.path" setting, or the application home directory when it is null or
     * empty.
     */
    private String getDefaultDirectory() {
        String directory = Messages.settings.getString("image.path");
        if (directory == null || directory.equals("")) {
            directory = AppContext.getHomeDirectory();
        }
        return directory;
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(JudeToImageCommand.class);

    /**
     * In multi mode the editor must be a TableEditor or a DiagramView, and its diagram's generated
     * path is returned. Otherwise a save dialog is shown, prefilled with the sanitized diagram
     * name. A return value of null means cancelled, invalid or not allowed to overwrite.
     */
    protected String chooseOutputFile(EditorView editor) {

        if (multiMode) {
            if (editor instanceof TableEditor) {                
                return buildFilePath(((TableEditor) editor).getDiagram());
            } else {                                
                return buildFilePath(((DiagramView) editor).getDiagram());
            }

        } else {
            String filePath = getDefaultDirectory();
            String fileName = null;
            String diagramName = "";
            if (editor instanceof TableEditor) {
                diagramName = ((TableEditor) editor).getDiagramName();
            } else if(editor != null){
                diagramName = Objects.toString(((DiagramView) editor).getDiagram().getName(), "");
            }
            // Table editors supply their own diagram name; for a diagram, a null name becomes "".
            fileName = FileNames.sanitizeFileName(diagramName);

            SaveDialog dialog = createSaveDialog(filePath);
            
            // A file is preselected only when the sanitized name is not empty.
            if(!"".equals(fileName)){
                dialog.setSelectedFile(new File(filePath + File.separator + fileName));
            }

            if (!dialog.isApproved()) {
                return null;
            }

            File file = dialog.getFile();
            String choosed = file.getAbsolutePath();

            // The parent directory is saved before the checks below, so even a rejected choice
            // becomes the next default directory.
            Messages.settings.setString("image.path", file.getParent());            
            choosed = adjustFilePath(choosed);

            if (!FileNames.isValidFileName(file.getName())) {
                ErrorReporter.reportWarning("app", "tell_save_fail_illegal_file_name.message");
                return null;
            }

            // The existence check runs on the adjusted path. Any answer other than 0 from the
            // overwrite prompt cancels the export.
            if (new File(choosed).exists()) {
                if (ErrorReporter.confirm("app", "ask_overwrite_file.message") != 0) {
                    return null;
                }
            }
            return sanitizePath(choosed);
        }
    }

    /**
     * Each newline becomes an underscore; for example, "Main\nView" gives "Main_View".
     */
    private String sanitizePath(String path) {
        return path.replaceAll("\n", "_");
    }

    /**
     * Builds the relative output path for one element: its name, or its ID when useId is set,
     * sanitized and placed under a folder that depends on the element type. For example, two
     * diagrams named "Main" in folder "pkg::sub" get "pkg/sub/Main" and "pkg/sub/Main_0" on a '/'
     * system, before adjustFilePath is applied.
     */
    protected String buildFilePath(EObject eElement) {        
        String baseName = PropertyReader.getName(eElement);        
        if (useId) {
            baseName = EcoreIds.getID(eElement);
        }        
        String fileName = sanitizePath(FileNames
                .sanitizeFileName(baseName));
        String fileFullPath = null;
        String dir = "";
        // Elements that are neither Diagram nor UseCase go to getParentDirectory, which throws
        // UnsupportedOperationException in this class.
        if (eElement instanceof Diagram) {
            dir = diagramDirectory((Diagram) eElement);
        } else if (eElement instanceof UseCase) {
            dir = useCaseDirectory((UseCase) eElement);
        } else {
            dir = getParentDirectory(eElement);
        }        
        // With IDs, the folder is dropped and files sit directly in the output directory.
        if (useId) {            
            fileFullPath = fileName;
        } else {            
            fileFullPath = dir + fileName;
        }        
        fileFullPath = adjustFilePath(uniquePath(fileFullPath, eElement));        
        return fileFullPath;
    }

    /**
     * Compares models by identity. The same element asking again gets its earlier path back; a
     * different element gets the first free suffix from "_0" upward. Each result is recorded in
     * usedPaths.
     */
    private String uniquePath(String fileFullPath, EObject model) {
        int count = 0;
        String basePath = fileFullPath;
        Object existing = usedPaths.get(fileFullPath);
        while (existing != null && existing != model) {
            fileFullPath = basePath + "_" + String.valueOf(count++);
            existing = usedPaths.get(fileFullPath);
        }
        usedPaths.put(fileFullPath, model);
        return fileFullPath;
    }

    /**
     * Turns the diagram's "::"-separated folder path into a directory with a trailing separator;
     * for example, "Model::Sub" gives "Model/Sub/" on '/' systems. An empty folder path gives "".
     * A null diagram throws IllegalArgumentException.
     */
    private String diagramDirectory(Diagram diagram) {
        if (diagram == null) {
            throw new IllegalArgumentException("diagram is null.");
        }
        String diagramPath = DiagramChecks.getFolderPath(diagram);
        if (StringUtils.isEmpty(diagramPath)) {
            return "";
        }
        String directory =diagramPath.replace("::", File.separator);
        return directory + File.separator;
    }

    /**
     * Resolves the use case's namespace through resolveNamespace, which throws
     * UnsupportedOperationException unless a subclass overrides it.
     */
    private String useCaseDirectory(UseCase useCase) {
        Namespace namespace = resolveNamespace(useCase.getNamespace());
        return namespaceDirectory(namespace);
    }

    /**
     * Returns "" for the root package when namespaceFolders is false. Otherwise it appends the
     * sanitized namespace name, with a null name treated as "", to the parent directory from
     * getParentDirectory.
     */
    private String namespaceDirectory(Namespace namespace) {
        if (!namespaceFolders) {
            if (namespace == ModelRoot.getRootPackage()) {
                return "";
            }
        }
        String namespaceName = FileNames.sanitizeDirectoryName(Objects.toString(namespace.getName(),""));
        String parent = getParentDirectory(namespace);
        return parent + namespaceName + File.separator;
    }

    /**
     * Hook for use-case folders; this implementation throws UnsupportedOperationException.
     */
    protected Namespace resolveNamespace(final Element element) {
        throw new UnsupportedOperationException("未対応");
    }

    public void setNamespaceFolders(final boolean namespaceFolders) {
        this.namespaceFolders = namespaceFolders;
    }

    public void setExportOption(final boolean exportOption) {
        this.exportOption = exportOption;
    }

    /**
     * Returns the map itself, so callers see and can change the live path registry.
     */
    public Map getUsedPaths() {
        return usedPaths;
    }

    /**
     * Always throws UnsupportedOperationException in this class.
     */
    private String getParentDirectory(EObject eObject) {        
        throw new UnsupportedOperationException("未対応");
    }

    /**
     * Sets visibility on each view item whose getKind() returns 512. Other item kinds, and editors
     * that are not a DiagramView, are left alone.
     */
    private void setHyperlinkIcons(EditorView editor, boolean visible) {
        if (editor instanceof DiagramView) {
            DiagramView diagramView = (DiagramView) editor;
            for (Iterator<DiagramItem> i = ((List<DiagramItem>) (List) diagramView.getViewHolder().getItems()).iterator(); i.hasNext();) {
                DiagramItem item = i.next();
                if (item.getKind() == 512) {
                    item.setVisible(visible);
                }
            }
        }
    }

    /**
     * Sets visibility on each view item whose getKind() returns 4096. Other item kinds, and
     * editors that are not a DiagramView, are left alone.
     */
    private void setMiniIcons(EditorView editor, boolean visible) {
        if (editor instanceof DiagramView) {
            DiagramView diagramView = (DiagramView) editor;
            for (Iterator<DiagramItem> i = ((List<DiagramItem>) (List) diagramView.getViewHolder().getItems()).iterator(); i.hasNext();) {
                DiagramItem item = i.next();
                if (item.getKind() == 4096) {
                    item.setVisible(visible);
                }
            }
        }
    }

    /**
     * Joins the filtered presentations and the mind-map elements into one array, presentations
     * first.
     */
    protected DiagramElement[] collectElements(DiagramView editor, DiagramComponent diagramComponent) {
        List elements = new ArrayList();
        elements.addAll(Arrays.asList(collectPresentations(editor, diagramComponent)));
        elements.addAll(Arrays.asList(collectMindMapElements(editor, diagramComponent)));
        return (DiagramElement[]) elements.toArray(new DiagramElement[0]);
    }

    /**
     * ClassifierPresentation and UsagePresentation elements are kept only when they are visible on
     * the diagram; all other elements are kept. DiagramBounds.visibleElements then filters the
     * result once more.
     */
    protected DiagramElement[] collectPresentations(DiagramView editor, DiagramComponent diagramComponent) {
        List presentations = Lists.newArrayList();
        for (DiagramElement presentation :
                (ArrayList<DiagramElement>) (ArrayList) Lists.newArrayList(ElementModelUtil.getElements(editor.getDiagram()))) {
            if (presentation instanceof ClassifierPresentation) {
                ClassifierPresentation classPre = (ClassifierPresentation) presentation;
                if (classPre.isDiagramVisible()) {
                    presentations.add(presentation);
                }
            } else if (presentation instanceof UsagePresentation) {
                UsagePresentation usagePre = (UsagePresentation) presentation;
                if (usagePre.isDiagramVisible()) {
                    presentations.add(presentation);
                }
            } else {
                presentations.add(presentation);
            }
        }
        return DiagramBounds.visibleElements((DiagramElement[]) presentations.toArray(new DiagramElement[0]));
    }

    /**
     * Returns every MMDiagramElement in the diagram, with no visibility filtering.
     */
    protected MMDiagramElement[] collectMindMapElements(DiagramView editor, DiagramComponent diagramComponent) {
        return Lists.newArrayList(
                Iterables.filter(editor.getDiagram().getElements(), MMDiagramElement.class)).toArray(
                new MMDiagramElement[0]);
    }

    /**
     * Set by exportTable and exportDiagram once a path is chosen, and set to null when they fail.
     */
    private String lastOutputPath;

    public String getLastOutputPath() {
        return lastOutputPath;
    }

    public boolean isSaveFailed() { return saveFailed; }
    
    public boolean isImageFailed() { return imageFailed; }

    public boolean isOutOfMemory() { return outOfMemory; }

    /**
     * Passing -1 makes the settings-based dpi apply again.
     */
    public void setDpiOverride(final double dpiOverride) {
        this.dpiOverride = dpiOverride;
    }

    /**
     * Values of 0 or below turn the fixed dpi off.
     */
    public void setDpiFixed(final double dpiFixed) {
        this.dpiFixed = dpiFixed;
    }

    /**
     * When set, execute rescales labels before a multi-mode export, but only when running
     * headless.
     */
    private boolean fitToLabels = false;

    public void setFitToLabels(boolean fit) {
        fitToLabels = fit;
    }

    public boolean isFitToLabels() {
        return fitToLabels;
    }
}
