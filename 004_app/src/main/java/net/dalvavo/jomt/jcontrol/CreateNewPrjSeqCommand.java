/*
 * Replaces the current project with a new one. After a license check, a modified current project
 * can be saved first, unless the layout flag is set. The current project is then closed, and a
 * CreateNewPrjCommand configured from this command's fields is run. The fields mirror the creation
 * command's settings and are copied to it in createNewPrjCommand.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.ui.property.AppRegistry;

import net.dalvavo.core.product.LicenseManager;
import net.dalvavo.golf.control.Command2;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jomt.jview.ErrorLogger;
import net.dalvavo.jmodel.ProductInfo;

public class CreateNewPrjSeqCommand extends Command2 {

    /**
     * An empty path lets the creation command resolve the template path from settings.
     */
    protected String templateFilePath = ""; // default none
    protected boolean updatePropertyDef = true;
    protected boolean useDefaultModel = true;
    protected boolean useTemplateFile = false;
    protected boolean forceTaggedValueUpdate = false;

    @Override
    public void execute() {
    	
        // check the license
        if(!LicenseManager.verify(ProductInfo.PRODUCT)){
            return;
        }

        try {

            // ask saving a project model before execute closing.
            ProjectModel projectModel = AppRegistry.modelStore.getCurrent();
            if (projectModel != null) {

                if (projectModel.modelEvent.isModified()
                        && !AppContext.isLayoutFlag()) {
                    // Option 0 saves and stops here if the save fails; option 2 cancels the whole
                    // operation; any other option goes on without saving.
                    int option = ErrorLogger.askOption("app",
                            "ask_save_file.message");
                    if (option == 0) {
                        SavePrjSeqCommand savePrjSeqCmd = new SavePrjSeqCommand();
                        savePrjSeqCmd.setWithProgress(false);
                        run(savePrjSeqCmd);
                        if (!savePrjSeqCmd.isSuccess()) {
                            return;
                        }
                    } else if (option == 2) {
                        return;
                    }
                }

                // The current project is closed whether or not it was modified.
                ClosePrjCommand closePrjCommand = createClosePrjCommand();
                closePrjCommand.setProject(projectModel);
                run(closePrjCommand);

            }

            // create a new Project Model.
            Command2 newPrjCommand = createNewPrjCommand();
            run(newPrjCommand);

        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    protected ClosePrjCommand createClosePrjCommand() {
        return new ClosePrjCommand();
    }

    /**
     * Copies every flag to the new command; profile names are not passed, so the created command
     * collects them from settings.
     */
    protected Command2 createNewPrjCommand() {
        CreateNewPrjCommand createNewPrjCommand = new CreateNewPrjCommand();
        createNewPrjCommand.setTemplateFilePath(templateFilePath);
        createNewPrjCommand.setForceTaggedValueUpdate(forceTaggedValueUpdate);
        createNewPrjCommand.setUseDefaultModel(useDefaultModel);
        createNewPrjCommand.setUseTemplateFile(useTemplateFile);
        createNewPrjCommand.setUpdatePropertyDef(updatePropertyDef);
        return createNewPrjCommand;
    }

    public void setUpdatePropertyDef(boolean updatePropertyDef) {
        this.updatePropertyDef = updatePropertyDef;
    }

    public void setTemplateFilePath(String templateFilePath) {
        this.templateFilePath = templateFilePath;
    }

    public void setUseDefaultModel(boolean useDefaultModel) {
        this.useDefaultModel = useDefaultModel;
    }

    /**
     * use template file
     * 
     * @param useTemplateFile
     */
    public void setUseTemplateFile(boolean useTemplateFile) {
        this.useTemplateFile = useTemplateFile;
    }

    public void setForceTaggedValueUpdate(boolean forceTaggedValueUpdate) {
        this.forceTaggedValueUpdate = forceTaggedValueUpdate;
    }
}
