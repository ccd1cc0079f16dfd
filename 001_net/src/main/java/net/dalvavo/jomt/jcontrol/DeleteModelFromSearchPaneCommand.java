/*
 * Deletion command whose targets are fixed at construction: the object selected in the search tab,
 * or an empty set when nothing is selected, tagged with the DeleteFromSearchPanel argument.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;

import java.util.HashSet;
import java.util.Set;

public class DeleteModelFromSearchPaneCommand extends DeleteFromModelCommand {

	
    public DeleteModelFromSearchPaneCommand() {
    	this.search();
    }
    private void search() {
        
        Object selectedElement = AppContext.EDITING.getProjectContext().getSearchTab().getSelectedObject();
        Set targets = new HashSet();
        if( selectedElement != null ){
            targets.add(selectedElement);
        }        
        this.setElements(targets);
        this.setArgument("DeleteFromSearchPanel");
    }
}
