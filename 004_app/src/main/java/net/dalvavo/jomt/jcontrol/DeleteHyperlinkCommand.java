/*
 * Removes the hyperlinks at the given indexes from one element inside a session transaction.
 * execute does nothing if no element or no indexes were set. A CommandException is reported and
 * the transaction aborted. Any other exception aborts the transaction and is rethrown, then
 * reported by the outer catch.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppRegistry;

import net.dalvavo.golf.control.Command2;
import app.menu.handlers.CommandException;
import net.dalvavo.jomt.jutil.ElementFilter;
import net.dalvavo.jomt.jutil.HyperlinkBinder;
import net.dalvavo.jomt.jview.ErrorLogger;

import org.eclipse.emf.ecore.EObject;

/** @sysdoc this class is deleting an element as hyperlink 
 * @basic this class is deleting an element as hyperlink
 * @structure the argument is an element.
 */
public class DeleteHyperlinkCommand extends Command2 {

	private EObject element;
	private int[] hyperlinkIndexes;

    public void execute() {
        try {
            ElementFilter session = AppRegistry.current.getEditor().session;
    
            if (element == null) return;
            
    		if ((hyperlinkIndexes == null) || (hyperlinkIndexes.length <= 0)) {
    			return;
    		}
    		try {    	
                session.beginTransaction();
                removeHyperlinks();
                session.commit();
            } catch (CommandException e) {
                ErrorLogger.reportError(e);
                session.abortTransaction();
            } catch (Exception e) {
                session.abortTransaction();
                throw e;
            }
        } catch (Exception e) {
            ErrorLogger.reportError(e);
        }

    }
    
    /**
     * HyperlinkBinder removes the links; subclasses can override this step while keeping the
     * transaction handling.
     */
    protected void removeHyperlinks() {
		HyperlinkBinder.remove(element, hyperlinkIndexes);
	}    

	public void setElement(EObject element) {
		this.element = element;
	}

    public void setHyperlinkIndexes(int[] hyperlinkIndexes) {
        this.hyperlinkIndexes = hyperlinkIndexes;
    }
}
