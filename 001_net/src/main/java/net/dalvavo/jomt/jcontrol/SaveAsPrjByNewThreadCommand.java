/*
 * Runs a SaveAsPrjCommand either through runInThread or directly, as the
 * file.save_with_progress_bar preference decides.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.Messages;

import net.dalvavo.golf.control.AbstractCommand;

public class SaveAsPrjByNewThreadCommand extends AbstractCommand {

    @Override
    public void execute() {
        
        boolean showProgress = Messages.preferences.getBoolean("file.save_with_progress_bar");

        SaveAsPrjCommand saveAsPrjCommand = new SaveAsPrjCommand();
        // The same preference value also tells the save command whether to show progress.
        saveAsPrjCommand.setWithProgress(showProgress);
        
        if (showProgress) {
            runInThread(saveAsPrjCommand, 2);
        } else {
            runDirect(saveAsPrjCommand);
        }
    }    
}
