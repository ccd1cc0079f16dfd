package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.ui.property.AppRegistry;

import net.dalvavo.golf.control.Command2;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jomt.jview.ErrorLogger;

/**
 * Closes the current project. A modified project is offered for saving first; the close stops if
 * the user cancels or the save fails. In layout mode it is closed without a prompt.
 */
public class ClosePrjSeqCommand extends Command2 {

    @Override
    public void execute() {
        try {
            ProjectModel projectModel = AppRegistry.modelStore.getCurrent();
            if (projectModel == null) {
                return;
            }
            if (projectModel.modelEvent.isModified() && !AppContext.isLayoutFlag()) {
                // Option 0 saves and option 2 cancels; any other answer closes without saving.
                int option = ErrorLogger.askOption("app", "ask_save_file.message");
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
            ClosePrjCommand closePrjCommand = new ClosePrjCommand();
            closePrjCommand.setProject(projectModel);
            run(closePrjCommand);
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }
}
