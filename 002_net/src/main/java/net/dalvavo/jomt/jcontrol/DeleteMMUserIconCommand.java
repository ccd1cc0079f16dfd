/*
 * Deletes the user icons picked by repository index, all inside one transaction. Every index is
 * first turned into an icon name. Then each name is looked up again, removed from the repository
 * and disposed, and the icon set is saved after each removal. If no indices were set through
 * setIconIndices, or the array is empty, execute returns before starting a transaction.
 */
package net.dalvavo.jomt.jcontrol;

import app.IconRepository;
import app.IconService;
import app.UserIcon;
import app.mindmap.ui.ProjectContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelEditException;
import net.dalvavo.golf.model.TransactionManager;
import net.dalvavo.jomt.jview.ExceptionLogger;

public class DeleteMMUserIconCommand extends AbstractCommand {

    private int[] iconIndices;
    private UserIcon currentIcon;

    public void execute() {
        try {
            TransactionManager tm = ProjectContext.instance.getCurrentProject().transactionManager;

            if ( (iconIndices == null) || (iconIndices.length <= 0) ){
                return;
            }
            try {
                tm.beginTransaction();

                IconRepository ir = IconService.getInstance().getRepository();
                List<String> iconNames = new ArrayList<String>();

                // All indices are turned into names before anything is removed, so every index is
                // read against the repository as it was before this command ran.
                for ( int i = 0; i < iconIndices.length; i++ ){
                    currentIcon = ir.getIcon(iconIndices[i]);
                    iconNames.add(currentIcon.getName());
                }

                Iterator<String> it = iconNames.iterator();
                while ( it.hasNext() ){
                    String key = it.next();
                    UserIcon ui = ir.findIcon(key);
                    ir.remove(ui);
                    ui.dispose();
                    IconService.getInstance().save(tm);
                }

                tm.endTransaction();
            } catch( ModelEditException ex ){
                ExceptionLogger.log(ex);
                tm.abortTransaction();
            } catch( Exception ex ){
                tm.abortTransaction();
                // The exception is rethrown only after the abort, so the outer catch logs it.
                throw ex;
            }
        } catch( Exception ex ){
            ExceptionLogger.log(ex);
        }
    }

    public void setIconIndices(int[] indices){
        this.iconIndices = indices;
    }
}
