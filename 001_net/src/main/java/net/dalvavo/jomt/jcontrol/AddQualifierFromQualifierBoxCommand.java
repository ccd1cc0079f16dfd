/*
 * Supplies the qualifier for the inherited qualifier command from the current selection: the
 * selected model when exactly one model is selected and it is a property, otherwise null.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;

import net.dalvavo.jmodel.DiagramModelObject;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Property;

public class AddQualifierFromQualifierBoxCommand extends AddQualifierCommand {
    
    protected Property getQualifierFromBox() {
        Property property = findSelectedQualifier();
        return property;
    }

    protected Property findSelectedQualifier()
    {
        Object[] selectedObjects = AppContext.EDITING.getDiagramView().getSelectedModels();
        // A selection of more or fewer than one model yields null.
        if( selectedObjects.length != 1 )
            return null;
        EObject selected = ((DiagramModelObject)selectedObjects[0]).getModel();
        if( selected instanceof Property )
            return (Property)selected;
        return null;
    }

}
