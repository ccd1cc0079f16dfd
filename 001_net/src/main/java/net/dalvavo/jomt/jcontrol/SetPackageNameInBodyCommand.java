/*
 * Sets or flips the "name in body" flag of package presentations. The targets come from
 * setPresentations or, when none were given, from the current diagram view's selection. All
 * changes happen inside one model transaction. That transaction commits only if no exception
 * occurs. A ModelException is logged and rolled back. Any other exception is rolled back, rethrown
 * and then logged by the outer catch, so no Exception leaves execute.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.ProjectHolder;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.PackagePresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

/**
 * Command to set or toggle whether a package's name is shown in its body.
 */
public class SetPackageNameInBodyCommand extends AbstractCommand {
    /**
     * Null means the targets are taken from the current selection at execute time. Once filled
     * that way the field stays set, so running execute again reuses the same elements.
     */
    protected DiagramElement[] presentations = null; 
    /**
     * nameInBodyVisible counts only once nameInBodyExplicit is true. Until setNameInBodyVisible is
     * called, execute flips each package instead.
     */
    protected boolean nameInBodyVisible = true;
    protected boolean nameInBodyExplicit = false;

    public void setPresentations(Presentation[] presentations) {
        this.presentations = presentations;
    }
    
    public void setNameInBodyVisible(boolean value) {
        nameInBodyVisible = value;
        nameInBodyExplicit = true;
    }
    
    @Override
    public void execute() {
        ModelTransaction transaction = ProjectHolder.current.getContext().transaction;
        try {
            // Retrieve selected Elements
            if (presentations == null) {
                DiagramView diagramView = AppContext.EDITING
                        .getCurrentDiagramView();
                if (diagramView != null) {
                    presentations = diagramView.getSelectedElements();
                }
            }
            // With no targets, execute returns before any transaction begins.
            if (presentations == null || presentations.length == 0) {
                return;
            }
            
            try {
                transaction.beginTransaction();
                for (int i=0; i<presentations.length; i++) {
                    // Non-package elements are skipped, so a mixed selection changes only its
                    // packages.
                    if (!(presentations[i] instanceof PackagePresentation)) {
                    	continue;
                    }
                	PackagePresentation p = (PackagePresentation) presentations[i];
                    boolean current = p.isNameInBody();
                    // In explicit mode a package is written only when its value differs. In toggle
                    // mode each package is inverted on its own, so a package showing the name and
                    // one hiding it both swap.
                    if (nameInBodyExplicit){
                        if (current != nameInBodyVisible) p.setNameInBody(nameInBodyVisible);
                    }
                    else {
                        p.setNameInBody(!current);
                    }
                }
                transaction.commit();
            } catch (ModelException me) {
                ErrorReporter.logError(me);
                transaction.abortTransaction();
            } catch (Exception e) {
                // The transaction is rolled back before the rethrow, and the outer catch then logs
                // the exception.
                transaction.abortTransaction();
                throw e;
            }
        }
        catch (Exception e) {
            ErrorReporter.logError(e);
        }
    }


}
