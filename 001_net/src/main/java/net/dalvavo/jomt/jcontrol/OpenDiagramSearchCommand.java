/*
 * Makes the search bar of the active diagram view visible. It does nothing when there is no
 * editing context, when the language code equals "J", or when no diagram view is active; any
 * exception is reported to the user.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.MessageResources;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

public class OpenDiagramSearchCommand extends AbstractCommand {
    
    @Override
    public void execute() {
        try {
            if (AppContext.EDITING == null) {
                return;
            }
            // The language check comes before any view lookup, so under that code no view is
            // touched.
            if (MessageResources.getLanguageCode().equals("J")) {
                return;
            }
            DiagramView activeView = AppContext.EDITING.getActiveDiagramView();
            if (activeView != null) {
                activeView.setSearchVisible(true);
            }
        } catch (ModelException e) {
            ErrorReporter.report(e);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
}
