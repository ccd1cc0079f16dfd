package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import net.dalvavo.jomt.jview.StereotypeRegistry;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Stereotype;

/**
 * Takes the element the property view shows and the stereotypes of the rows selected in its
 * stereotype tab.
 */
public class UnapplyStereotypeFromPropViewCommand extends
        UnapplyStereotypeCommand {

    @Override
    protected Element findElement() {
        EObject shown = AppContext.EDITING.getViewManager().getPropertyView().getSelectedElement();
        return shown instanceof Element ? (Element) shown : null;
    }

    @Override
    protected List<Stereotype> findStereotypes() {
        Object tab = AppContext.EDITING.getViewManager().getPropertyView().getSelectedComponent();
        // Returns an empty list rather than null; the base class stops on empty.
        return tab instanceof StereotypeRegistry ? Lists.newArrayList(((StereotypeRegistry) tab).iterateStereotypes())
                : Collections.emptyList();
    }
}
