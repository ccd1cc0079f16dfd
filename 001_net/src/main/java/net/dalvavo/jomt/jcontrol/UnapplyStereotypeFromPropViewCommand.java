/*
 * Supplies the element and its stereotypes from the property view's selected property, provided
 * that property is an ElementPropertyModel.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.ElementPropertyModel;
import app.menu.handlers.PropertyModel;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Stereotype;

public class UnapplyStereotypeFromPropViewCommand extends
        UnapplyStereotypeCommand {

    @Override
    protected Element findElement() {
        ElementPropertyModel selectedModel = findSelectedModel();
        if (selectedModel == null) {
            // Without a suitable selection, findElement gives null and findStereotypes gives an
            // empty list, so the base command returns before opening a transaction.
            return null;
        }
        return selectedModel.getModel();
    }

    @Override
    protected List<Stereotype> findStereotypes() {
        ElementPropertyModel selectedModel = findSelectedModel();
        if (selectedModel == null) {
            return Collections.emptyList();
        }
        // Lists.newArrayList copies the stereotypes, so the command's list does not share storage
        // with the property model.
        return Lists.newArrayList(selectedModel.getStereotypes());
    }

    private ElementPropertyModel findSelectedModel() {
        PropertyModel selectedModel = AppContext.EDITING.getProjectView().getPropertyView()
                .getPropertyPanel().getSelectedProperty();
        return (Object) selectedModel instanceof ElementPropertyModel ? (ElementPropertyModel) (Object) selectedModel
                : null;
    }
}
