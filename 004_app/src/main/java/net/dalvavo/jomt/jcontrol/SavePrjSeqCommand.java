/*
 * Decides whether the current project can be saved in place or needs a save-as, then runs that
 * command as a sub-command and copies its status. canSaveDirectly needs a model name other than
 * "no_title" that is a project file, no modified resource reporting read-only, and a file that is
 * either missing or writable. Progress is used only when the withProgress field and the
 * "file.save_with_progress_bar" setting are both true. In that case the sub-command runs through
 * runWithProgress with PROGRESS_STEPS. isSuccess reports the result afterwards.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.ui.property.AppRegistry;
import app.ui.property.AppSettings;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import net.dalvavo.core.product.LicenseManager;
import net.dalvavo.golf.control.Command2;
import net.dalvavo.jomt.jutil.ElementFilter;
import net.dalvavo.jmodel.ProjectDocument;
import net.dalvavo.jmodel.ModelEvent;
import net.dalvavo.jomt.jview.Editor;
import net.dalvavo.project.Project;
import net.dalvavo.project.ProjectManager;
import net.dalvavo.project.ProjectProduct;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Save Project Sequence.
 *
 */
public class SavePrjSeqCommand extends Command2 {

    private static final Logger logger = LoggerFactory.getLogger(SavePrjSeqCommand.class);
    
    public static final int PROGRESS_STEPS = 2;

    /**
     * True until a save runs, so it also stays true when the license check makes execute return
     * early.
     */
    private boolean success = true;

    private boolean withProgress;

    /**
     * Constructor
     *
     */
    public SavePrjSeqCommand() {
        // Progress is on by default unless the layout flag is set; setWithProgress can change it
        // before execute.
        this.withProgress = !AppContext.isLayoutFlag();
    }

    @Override
    public void execute() {
        if (!LicenseManager.verify(ProjectProduct.PRODUCT_ID)) {
            return;
        }

        ModelEvent model = AppRegistry.instance.getCurrentProject().model;
        boolean withProgressSetting = AppSettings.instance.getBoolean("file.save_with_progress_bar");
        boolean useProgress = withProgress && withProgressSetting;

        if(!canSaveDirectly(model)) {
            SaveAsPrjCommand saveAsCommand = new SaveAsPrjCommand();
            saveAsCommand.setWithProgress(useProgress);
            
            if (useProgress) {
                runWithProgress(saveAsCommand, PROGRESS_STEPS);
            } else {
                runCommand(saveAsCommand);
            }
            setStatus(saveAsCommand.getStatus());
            // A save-as counts as successful only with status 0, so a cancelled dialog (status 2)
            // reports failure.
            success  = saveAsCommand.getStatus() == 0;
        } else {
            Editor editor = AppContext.diagramView.getCurrentEditor();
            if (editor != null) {
                // Only the direct path stops editing here; the save-as command does this itself.
                editor.stopEditing();
            }
            SavePrjCommand saveCommand = new SavePrjCommand();
            saveCommand.setWithProgress(useProgress);
            if (useProgress) {
                runWithProgress(saveCommand, PROGRESS_STEPS);
            } else {
                runCommand(saveCommand);
            }
            setStatus(saveCommand.getStatus());
            // Here any status other than 1 counts as success, unlike the save-as branch.
            success = saveCommand.getStatus() != 1;
        }
    }

    private boolean canSaveDirectly(ElementFilter model) {
        String modelName = model.getName();

        boolean isNoTitle = "no_title".equals(modelName);
        if(isNoTitle || !ProjectDocument.isProjectFile(modelName)) {
            return false;
        }
        if (hasReadOnlyResource(model)) {
            return false;
        }
        // A file that does not exist yet counts as writable.
        File currentFile = new File(modelName);
        if (currentFile.exists() && !currentFile.canWrite()) {
            return false;
        }
        return true;
    }

    private boolean hasReadOnlyResource(ElementFilter model) {
        Project project = ProjectManager.getProject(model.getDomain().getResourceSet());
        // Resources are queried only when the project is modified, and only its modified resources
        // are checked.
        if (project.isModified()) {
            // Asks the URI converter for just the "readOnly" attribute through its
            // "requestedAttributes" option.
            Map<String, ?> requested = Collections.singletonMap("requestedAttributes", Collections.singleton("readOnly"));
            for (Object element : project.getModifiedResources()) {
                Resource r = (Resource) element;
                final ResourceSet resourceSet = r.getResourceSet();
                final URIConverter uriConverter = resourceSet.getURIConverter();
                Map<String, ?> attr = uriConverter.getAttributes(r.getURI(), requested);
                // A missing or non-true attribute counts as writable. The first read-only resource
                // found stops the scan.
                boolean isReadOnly = Boolean.TRUE.equals(attr.get("readOnly"));
                if (isReadOnly) {
                    logger.info("Modified read-only resource detected. [{}]", r);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns if save was successful
     * @return false if the save failed or was cancelled
     */
    public boolean isSuccess() {
        return success;
    }

    /**
    * @param withProgress the withProgress to set
    */
    public void setWithProgress(boolean withProgress) {
        this.withProgress = withProgress;
    }
}
