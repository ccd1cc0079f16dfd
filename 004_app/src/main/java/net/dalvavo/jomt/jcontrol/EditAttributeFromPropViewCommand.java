/*
 * Edits the first attribute of the selected property tab inside a transaction of the project's
 * element filter. Subclasses supply the edit: applyToOwner when the attribute belongs to a
 * namespace, applyToProperty when it sits inside another property. After a commit the tab gets the
 * attribute again; failures are logged and the transaction is aborted.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.ui.property.AppRegistry;
import app.ui.property.PropertyMapper;

import java.awt.Component;
import java.util.Iterator;

import net.dalvavo.golf.control.Command2;
import net.dalvavo.jomt.jutil.ElementFilter;
import net.dalvavo.golf.model.TransactionException;
import net.dalvavo.jomt.jview.ErrorLogger;
import net.dalvavo.jomt.jview.PropertyContainer;

import org.eclipse.uml2.uml.AttributeOwner;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Property;

public abstract class EditAttributeFromPropViewCommand extends Command2 {

    protected PropertyContainer propertyView;

    @Override
    public void execute() {
        try {
            ElementFilter elementFilter = AppRegistry.instance.getProject().elementFilter;
            // Also stores the selected tab in propertyView, which refreshView later relies on.
            Property selected = getSelectedProperty();
            if (selected != null) {
                try {
                    elementFilter.beginTransaction();

                    Namespace owner = selected.getNamespace();
                    if (owner != null) {
                        applyToOwner(selected, (AttributeOwner) owner);
                    } else if (PropertyMapper.isOwnedByProperty(selected)) {
                        applyToProperty(selected, (Property) selected.eContainer());
                    }

                    elementFilter.commitTransaction();
                    refreshView(selected);
                    
                } catch (TransactionException tlEx) {
                    ErrorLogger.logError(tlEx);
                    elementFilter.abortTransaction();
                } catch (Exception ex) {
                    elementFilter.abortTransaction();
                    throw ex;
                }
            }
        } catch (Exception ex) {
            ErrorLogger.logError(ex);
        }
    }

    protected abstract void applyToOwner(Property selected, AttributeOwner owner);

    protected abstract void applyToProperty(Property selected, Property owner);

    protected Property getSelectedProperty() {
        Component selectedTab = AppContext.EDITING.getViewManager().getPropertyView().getSelectedComponent();
        if (selectedTab instanceof PropertyContainer) {
            propertyView = (PropertyContainer) selectedTab;
            // Only the first property is used; an empty tab, or a tab that isn't a
            // PropertyContainer, gives null and execute does nothing.
            Iterator it = propertyView.propertyIterator();
            if (it.hasNext()) {
                return (Property) it.next();
            }
        }
        return null;
    }

    protected void refreshView(Property picked) {
        if (propertyView == null) {
            return;
        }
        propertyView.addProperty(picked);
    }
}
