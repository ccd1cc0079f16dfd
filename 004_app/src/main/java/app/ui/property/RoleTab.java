/*
 * Role tab whose type row shows the property's type name as a plain label instead of an editor.
 */
package app.ui.property;

import javax.swing.JLabel;

import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;

public class RoleTab extends PropertyEndPanel  {

    private static final long serialVersionUID = 3787870162029425237L;
    
    @Override
    protected void addTypeRow() {
        // The element must be a Property with a type set, since the type's name is read directly
        // to make the label.
        Property p = (Property) getElement();
        Type type = p.getType();
        JLabel label = new JLabel(type.getName());
        addItem(itemPanel, itemConstraints,
                "projectview.item.end_model.label", //$NON-NLS-1$
                label);
    }
    
    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.role.label");
    }
}
