/*
 * Imports a model file in one of the catalog's import formats into a freshly created project.
 * execute asks for a file through a chooser filtered to the allowed formats, turns the file into
 * an EMF file URI, creates a new project, and builds an XmiImportJob on that project's
 * transactional editing domain. When the job run finishes, shadow and anti-aliasing settings are
 * read back from FacetRegistry and reapplied; if the run fails, the new project is closed.
 * formatIds, set through setFormatIds, narrows which formats the chooser offers, and the protected
 * hooks let subclasses change project creation, closing and undo handling.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.ui.property.AppRegistry;
import app.ui.property.AppSettings;
import app.ui.property.ImportFormatRegistry.Catalog;
import app.ui.property.ImportFormatRegistry.ImportFormat;
import app.ui.property.JobRunner;
import app.ui.property.RelationLine;
import app.ui.AntiAliasing;
import app.ui.property.ShadowSettings;
import app.ui.property.XmiImportJob;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.filechooser.FileFilter;

import net.dalvavo.golf.control.Command2;
import net.dalvavo.golf.widget.FileChooserWidget;
import net.dalvavo.jmodel.FacetRegistry;
import net.dalvavo.jmodel.ModelProject;
import net.dalvavo.jomt.jutil.WidgetFactory;
import net.dalvavo.jomt.jview.ErrorLogger;
import net.dalvavo.project.Facet;
import net.dalvavo.project.FacetDescriptor;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImportXMICommand extends Command2 {
    private static final Logger logger = LoggerFactory.getLogger(ImportXMICommand.class);
    /**
     * Empty means no restriction: listImportFormats then offers every catalog format that supports
     * an active facet.
     */
    private List<String> formatIds = Collections.emptyList();

    @Override
    public void setFormatIds(String ids) {
        // Splits on runs of whitespace or commas, and a null argument becomes the empty string.
        // Example: " uml, xmi" splits to "", "uml" and "xmi" because of the leading space, and the
        // next line drops the empty entry; null ends as an empty list, which means no filtering.
        List<String> list = new ArrayList<>(Arrays.asList(Objects.toString(ids, "").split("[\\s,]+")));
        list.removeIf(String::isEmpty);
        this.formatIds = list;
    }

    @Override
    public void execute() {
        // Each early return below ends the command before any project is created: a cancelled
        // dialog, a filter that matches no format, or a file that cannot be read.
        Map.Entry<ImportFormat, File> selection = showOpenDialog();
        if (selection == null) {
            return;
        }
        ImportFormat format = selection.getKey();
        if (format == null) {
            return;
        }
        URI uri = toUri(selection.getValue());
        if (uri == null) {
            return;
        }
        // The import always goes into a newly created project; if creation does not leave a new
        // current project, nothing is imported.
        if (!createNewProject()) {
            return;
        }

        // Read after createNewProject, so this is the project that was just created.
        ModelProject project = AppRegistry.projectManager.getCurrentProject();
        TransactionalEditingDomain domain = (TransactionalEditingDomain) project.entities.getDomain();
        XmiImportJob job = new XmiImportJob(domain, format, uri);
        // The preference value is passed to the job as a string option.
        job.options().put("truncateInvalidObjects", AppSettings.preferences.getString("file.import_xmi.truncate_invalid_objects"));
        job.setProperty(JobRunner.PRIORITY_KEY, 1);
        // With the default canUndo of false, the project's undo history is cleared once the job
        // run completes.
        if (!canUndo()) {
            JobRunner.runAsync(job, true)
            .thenRun(() -> project.clearUndoHistory());
        }
        job.schedule();
        // After the import completes, shadow and anti-aliasing settings are re-read from
        // FacetRegistry and pushed into the drawing code. If the run completes exceptionally, the
        // new project is closed and the error is swallowed by returning null.
        JobRunner.runAsync(job, true).thenRun(() -> {
            ShadowSettings.applyToElements(FacetRegistry.lookup("shadow.on.elements"));
            RelationLine.applyShadow(FacetRegistry.lookup("shadow.on.lines"));
            AntiAliasing.rectAntiAliasing = FacetRegistry.lookup("diagram.editor.rect.anti-aliasing");
            AntiAliasing.textAntiAliasing = FacetRegistry.lookup("diagram.editor.text.anti-aliasing");
            AntiAliasing.otherAntiAliasing = FacetRegistry.lookup("diagram.editor.other.anti-aliasing");
        }).exceptionally(e -> {
            closeProject();
            return null;
        });
    }

    protected void closeProject() {
        runCommand(new ClosePrjSeqCommand());
    }

    protected boolean canUndo() {
        return false;
    }

    /**
     * Judges success by identity: afterwards the current project must be non-null and must not be
     * the one that was current before. A cancelled creation leaves the old project in place, so
     * this returns false.
     */
    protected boolean createNewProject() {
        ModelProject oldProject = AppRegistry.projectManager.getCurrentProject();
        runCommand(new CreateNewPrjSeqCommand());
        ModelProject newProject = AppRegistry.projectManager.getCurrentProject();
        if (newProject == null || newProject == oldProject) {
            return false;
        }
        return true;
    }

    /**
     * Pairs the chosen file with the first format whose description and extension both appear in
     * the selected filter's description. Returns null when the dialog is cancelled or the selected
     * filter matches no format, and the remembered directory is updated only on a match.
     */
    private Map.Entry<ImportFormat, File> showOpenDialog() {
        String folder = AppContext.getCurrentDirectory();
        FileChooserWidget fileChooser = WidgetFactory.getInstance().createFileChooser(folder, "Open Dialog");
        List<ImportFormat> importFormats = listImportFormats();
        for (ImportFormat importer :importFormats) {
            fileChooser.addFilter(importer.getExtension(), importer.getDescription());
        }

        if (fileChooser.openDialog()) {
            File file = fileChooser.getSelectedFile();
            FileFilter ff = fileChooser.getFileFilter();
            for (ImportFormat importer :importFormats) {
                if (ff.getDescription().contains(importer.getDescription()) &&
                        ff.getDescription().contains(importer.getExtension())) {
                    AppContext.setCurrentDirectory(file.getParent());
                    return new AbstractMap.SimpleEntry<ImportFormat, File>(importer, file);
                }
            }
        }

        return null;
    }

    /**
     * A null file returns null without a message. An unreadable file, or a SecurityException while
     * checking it, shows the open-failure message and returns null.
     */
    protected URI toUri(File file) {
        if (file == null) {
            return null;
        }

        try {
            if (file.canRead()) {
                return URI.createFileURI(file.toString());
            }
        } catch (SecurityException ex) {
            logger.warn("Cannot convert file to URI", ex);
        }

        ErrorLogger.showErrorMessage("app", "tell_open_fail.message");
        return null;
    }

    /**
     * Keeps a catalog format when it passes the formatIds filter and supports at least one active
     * facet. The labelled break stops the facet scan at the first hit, so each format is added at
     * most once.
     */
    private List<ImportFormat> listImportFormats() {
        List<ImportFormat> result = new ArrayList<>();
        for (ImportFormat importFormat : Catalog.FORMATS.values()) {
            if (!formatIds.isEmpty() && !formatIds.contains(importFormat.getId())) {
                continue;
            }
            facetIds: for (String facetId : Facet.Registry.facets.keySet()) {
                FacetDescriptor facetDesc = Facet.Registry.facets.getFacet(facetId);
                if (facetDesc != null && facetDesc.isActive() && importFormat.supportsFacet(facetId)) {
                    result.add(importFormat);
                    break facetIds;
                }
            }
        }
        return result;
    }
}

/*
 * end of ImportXMICommand.java
 */
