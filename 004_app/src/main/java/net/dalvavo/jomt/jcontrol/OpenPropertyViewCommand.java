/*
 * Brings the project window to the front unless the diagram view is closing, the window is missing
 * or it is already active, and any exception is logged. target is never read by execute;
 * PropertyViewUpdate reads it.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;

import net.dalvavo.golf.control.Command2;
import net.dalvavo.jomt.jview.ViewDelegate;
import net.dalvavo.jomt.jview.ErrorLogger;

import org.eclipse.emf.ecore.EObject;

public class OpenPropertyViewCommand extends Command2 {

    EObject target;

    public void setTarget(EObject target) {
        this.target = target;
    }

    @Override
    public void execute() {
        if (AppContext.diagramView.isClosing()) {
            return;
        }
        try {
            ViewDelegate propertyView = AppContext.diagramView.getProjectWindow();
            if (propertyView == null) {
                return;
            }
            if (propertyView.isActive()) {
                return;
            }
            propertyView.activate();

        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

}
