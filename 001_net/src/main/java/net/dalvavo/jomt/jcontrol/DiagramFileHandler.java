/*
 * Resolves which project file a diagram command works on, opens it as a model, and copies a
 * diagram into another project. resolveOutputFile either takes a given file or asks the user
 * through a file chooser configured with the diagram class and the two option flags, and in both
 * cases makes sure the name ends in a project extension. The option setters only affect that
 * chooser when called before resolveOutputFile. tryOpenProject wraps openProject so failures come
 * back as null, and addDiagramCopy copies a diagram, maps its styles onto the matching styles of
 * the target project, and adds it to the owner through a command.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.CommandRunner;
import core.LoggerWrapper;
import core.ProjectFormatException;
import core.ProjectOpenException;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.emf.common.ecore.EcoreCopier;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.golf.widget.FileChooserDialog;
import net.dalvavo.jmodel.DefaultProjectModel;
import net.dalvavo.jmodel.LoadListener;
import net.dalvavo.jmodel.ProjectFiles;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jomt.jutil.ColorPalette;
import net.dalvavo.jomt.jutil.ExtensionFileFilter;
import net.dalvavo.jomt.jview.swing.DiagramFileChooser;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.project.ProjectProperties;
import net.dalvavo.project.StylePreferences;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiagramFileHandler {
    private static final String MIND_MAP_NAME = "MindMap";
    private static final String ACTIVITY_DIAGRAM_NAME = "Activity Diagram";
    /**
     * Set to true when the user dismisses the chooser; nothing in this class resets it, so it
     * stays true for later calls on the same instance.
     */
    private boolean cancelled;
    private Class<? extends Diagram> diagramClass;
    /**
     * The option flags choose the chooser's title and switch on its preview (option 1) and details
     * (option 2) views.
     */
    private boolean option1Enabled = false;
    private boolean option2Enabled = false;

    private static final Logger logger = LoggerFactory.getLogger(DiagramFileHandler.class);
    private static final LoggerWrapper logWrapper = new LoggerWrapper(logger);

    public DiagramFileHandler(Class<? extends Diagram> diagramClass) {
        this.diagramClass = diagramClass;
    }

    /**
     * Opens the file as a DefaultProjectModel with the current editing context's load options and
     * no load listener, raising the loading flag only around the open call; the result is cast to
     * ModelTransaction, so the model class must implement it.
     */
    protected ModelTransaction openProject(File openFile)
            throws ClassNotFoundException, IOException, ProjectFormatException,
            ProjectOpenException {
        ProjectModel modelTx = new DefaultProjectModel();
        modelTx.setLoadOptions(AppContext.EDITING.getCurrent().getLoadOptions());
        modelTx.setLoadListener((LoadListener) null);
        modelTx.setLoading(true);
        modelTx.open(openFile.getAbsolutePath());
        modelTx.setLoading(false);
        return (ModelTransaction) modelTx;
    }

    public File resolveOutputFile(File outputFile) {

        // With no file given, the user picks one; a null return together with isCancelled() being
        // true means the dialog was not approved.
        if (outputFile == null) {
            boolean isOpenDialog = true;
            String title = getDialogTitle(isOpenDialog);
            FileChooserDialog fileDialog = openFileDialog(title);
            ((DiagramFileChooser)fileDialog).setDiagramClass(diagramClass);
            ((DiagramFileChooser)fileDialog).setShowPreview(option1Enabled);
            ((DiagramFileChooser)fileDialog).setShowDetails(option2Enabled);
            if (!fileDialog.isApproved()) {
                cancelled = true;
                return null;
            }
            outputFile = fileDialog.getSelectedFile();

            String filePath = outputFile.getAbsolutePath();
            // Here the default extension is appended only when the chosen filter is an
            // ExtensionFileFilter and the lower-cased path ends in neither project extension.
            if (!filePath.toLowerCase().endsWith(ProjectFiles.ALTERNATE_EXTENSION)
                    && !filePath.toLowerCase().endsWith(
                            ProjectFiles.DEFAULT_EXTENSION)
                    && fileDialog.getFileFilter() instanceof ExtensionFileFilter) {
                outputFile = new File(filePath + ProjectFiles.DEFAULT_EXTENSION);
            }

            if (!isOpenDialog) {
                AppContext.setLastDirectory(outputFile.getParent());
            }
        }
        String exportedFileName = outputFile.getAbsolutePath();
        // Every path, chosen or passed in, gets the default extension when it lacks both: a file
        // named report becomes report followed by ProjectFiles.DEFAULT_EXTENSION, while a name
        // already ending in either extension is returned unchanged.
        if (!exportedFileName.toLowerCase().endsWith(ProjectFiles.ALTERNATE_EXTENSION)
                && !exportedFileName.toLowerCase().endsWith(ProjectFiles.DEFAULT_EXTENSION)) {
            outputFile = new File(exportedFileName + ProjectFiles.DEFAULT_EXTENSION);
        }

        return outputFile;
    }

    private String getDialogTitle(boolean isOpenDialog) {
        String title = "";
        // For activity diagrams option 1 wins over option 2; any diagram class other than the
        // activity and mind-map ones gets an empty title.
        if (isOpenDialog) {
            if (UMLActivityDiagram.class.equals(diagramClass)) {
                if (option1Enabled) {
                    title = AppContext.getActivityDiagramTitleForOption1();
                } else if (option2Enabled) {
                    title = AppContext.getActivityDiagramTitleForOption2();
                } else {
                    title = AppContext.getActivityDiagramTitle();
                }
            } else if (MMDiagram.class.equals(diagramClass)) {
                title = AppContext.getMindMapTitle();
            }
        } else {
            title = AppContext.getOpenTitle();
        }
        return title;
    }

    private FileChooserDialog openFileDialog(String title) {
        return ColorPalette.getInstance().createFileDialog(title, "Open Dialog");
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Returns null when opening fails for any declared reason. Each failure is logged, and
     * callers must treat null as failure.
     */
    public ModelTransaction tryOpenProject(File openFile) {
        ModelTransaction modelTx = null;
        // Only the four declared exceptions are caught and logged; unchecked ones, such as a
        // ClassCastException from openProject, still reach the caller.
        try {
            modelTx = openProject(openFile);
        } catch (ClassNotFoundException e) {
            logger.error("error has occurred.", e);
        } catch (IOException e) {
            logger.error("error has occurred.", e);
        } catch (ProjectFormatException e) {
            logger.error("error has occurred.", e);
        } catch (ProjectOpenException e) {
            logger.error("error has occurred.", e);
        }
        return modelTx;
    }

    public Diagram addDiagramCopy(ModelTransaction modelTx, EObject owner, Diagram diagram) {
        // The model's domain must be a TransactionalEditingDomain, or this cast throws.
        TransactionalEditingDomain domain = (TransactionalEditingDomain) modelTx.getDomain();
        Diagram newDiagram = copyDiagram(domain, diagram);
        // Passing null as the feature leaves EMF's AddCommand to choose the owner feature that can
        // hold the diagram.
        CommandRunner.execute(AddCommand.create(domain, owner, null, newDiagram));
        return newDiagram;
    }

    private Diagram copyDiagram(EditingDomain domain, Diagram src) {
        EcoreUtil.Copier copier = new EcoreCopier();
        // Order matters: copy builds the new tree and records each original against its copy, the
        // style mapping is then added to the copier's map, and only afterwards does copyReferences
        // rewrite references, so references to source styles land on the target project's styles.
        EObject result = copier.copy(src);
        copyStylePreferences(domain, src, copier);
        copier.copyReferences();
        return (Diagram) result;
    }

    private void copyStylePreferences(EditingDomain domain, Diagram src, EcoreUtil.Copier copier) {
        StylePreferences sp1 = ProjectProperties.fromObject(src).getStylePreferences();
        StylePreferences sp2 = ProjectProperties.fromResourceSet(domain.getResourceSet()).getStylePreferences();
        // For each source style entry the first target entry with an equal non-null key wins, and
        // source entries without a match add no mapping; both values are cast to EObject, and the
        // work grows with the product of the two style counts.
        for (Map.Entry<?, ?> e1 : sp1.getStyles()) {
            for (Map.Entry<?, ?> e2 : sp2.getStyles()) {
                if (e1 != null && e2 != null && e1.getKey() != null
                        && e1.getKey().equals(e2.getKey())) {
                    copier.put((EObject) e1.getValue(), (EObject) e2.getValue());
                    break;
                }
            }
        }
    }

    public void setOption1Enabled(boolean option1Enabled) {
        this.option1Enabled = option1Enabled;
    }

    public void setOption2Enabled(boolean option2Enabled) {
        this.option2Enabled = option2Enabled;
    }

}
