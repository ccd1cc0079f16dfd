/*
 * Reuses the required-interface delete flow for provided interfaces by overriding its three hooks.
 * Interfaces come from the selected ProvidedInterfacePane, only InterfaceRealization dependencies
 * that ClassifierUtil marks as provided are deleted, and errors go to this class's own logger.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.PropertyPane;
import app.ProvidedInterfacePane;

import java.util.List;

import net.dalvavo.jmodel.ClassifierUtil;

import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.InterfaceRealization;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteProvidedInterfaceFromPropViewCommand extends
        DeleteRequiredInterfaceFromPropViewCommand {
    
    private static final Logger logger4 = 
        LoggerFactory.getLogger(DeleteProvidedInterfaceFromPropViewCommand.class);
    
    @Override
    protected List<Interface> getSelectedInterfaces() {
        PropertyPane pane = AppContext.EDITING.getViewManager().getPropertyView();
        // The cast assumes the selected component is a ProvidedInterfacePane; any other component
        // throws ClassCastException, which the parent's execute reports.
        ProvidedInterfacePane ipane = (ProvidedInterfacePane) pane.getSelectedComponent();
        return ipane.getInterfaces();
    }
    @Override
    protected boolean acceptDependency(Dependency dependency) {
        return dependency instanceof InterfaceRealization && ClassifierUtil.isProvidedRealization(dependency);
    }
    @Override
    protected Logger getLogger() {
        return logger4;
    }
}
