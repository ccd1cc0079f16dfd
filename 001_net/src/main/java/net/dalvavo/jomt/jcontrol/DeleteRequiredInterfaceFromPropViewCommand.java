/*
 * Deletes the dependencies that link a port's type to interfaces selected in the property view.
 * execute takes the selected Port and the interfaces from getSelectedInterfaces. Inside the
 * project transaction, removeRequiredDependencies scans the type's client dependencies and keeps
 * those accepted by acceptDependency whose first supplier is a selected interface. It deletes them
 * in one command. The selection, the filter and the logger are protected hooks that subclasses
 * override.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.CommandExecutor;
import net.dalvavo.jomt.jutil.CommandFactory;
import app.menu.handlers.ProjectHolder;
import app.PropertyPane;
import app.RequiredInterfacePane;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ClassifierUtil;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.Usage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteRequiredInterfaceFromPropViewCommand extends  AbstractCommand{

    
    private static final Logger logger = 
        LoggerFactory.getLogger(DeleteRequiredInterfaceFromPropViewCommand.class);
    @Override
    public void execute() {
        try {
            // Returns early, before any transaction, when no port is selected, the port has no
            // type, or no interfaces are selected.
            Port port = getSelectedPort();
            if (port == null) {
                return;
            }
            Type type = port.getType();
            if (type == null) {
                return;
            }
            List<Interface> selectedInterfaces = getSelectedInterfaces();
            if (selectedInterfaces == null || selectedInterfaces.isEmpty()) {
                return;
            }
            ModelTransaction transaction = ProjectHolder.current.getProject().transaction;
            try {
                transaction.beginTransaction();
                removeRequiredDependencies(port, selectedInterfaces);
                transaction.commit();
            } catch (ModelException modelException) {
                ErrorReporter.reportError(modelException);
                transaction.abortTransaction();
            } catch (Exception e) {
                transaction.abortTransaction();
                throw e;
            }
        } catch (Exception e) {
            ErrorReporter.reportError(e);
        }
    }

    private void removeRequiredDependencies(Port port,
            List<Interface> selectedInterfaces) {
        List<Dependency> targetDependencies = new ArrayList<Dependency>();
        Type ptype = port.getType();
        // Only dependencies whose client is the port's type are examined.
        for (Iterator itr = ptype.getClientDependencies().iterator(); itr.hasNext();) {
            Dependency dependency = (Dependency) itr.next();
            if (!acceptDependency(dependency)) {
                continue;
            }
            // Only the first supplier is compared. For example, a dependency on interfaces I1 and
            // I2 is deleted when I1 is selected, but not when only I2 is.
            if (selectedInterfaces.contains(dependency.getSuppliers().get(0))) {
                targetDependencies.add(dependency);
            }
        }
        EditingDomain domain = ProjectHolder.current.getProject().transaction.getDomain();
        try {
            CommandExecutor.execute(domain,
                    CommandFactory.createDeleteCommand(domain, targetDependencies));
        } catch (InterruptedException | RollbackException e) {
            getLogger().error("error has occurred.", e);
            // Wrapped as unchecked, so execute's generic catch aborts the transaction and rethrows
            // it to the outer report.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Default filter: Usage dependencies that ClassifierUtil treats as required.
     */
    protected boolean acceptDependency(Dependency dependency) {
        return dependency instanceof Usage 
        	&& ClassifierUtil.isRequiredUsage(dependency);
    }

    protected Port getSelectedPort() {
        PropertyPane propertyPane;
        propertyPane = AppContext.EDITING.getViewManager().getPropertyView();
        // The selected model element, not the selected component, must be a Port; otherwise null
        // ends execute.
        if(propertyPane.getSelectedElement() instanceof Port) {
            Port port = (Port) propertyPane.getSelectedElement();
            return port;
        }
        return null;
    }

    protected List<Interface> getSelectedInterfaces() {
        PropertyPane pane = AppContext.EDITING.getViewManager().getPropertyView();
        // Assumes the selected component is a RequiredInterfacePane; a ClassCastException from any
        // other component is reported by execute.
        RequiredInterfacePane ipane = (RequiredInterfacePane) pane.getSelectedComponent();
        return ipane.getInterfaces();
    }

    /**
     * Subclasses return their own logger here, so removeRequiredDependencies logs under the class
     * that is running.
     */
    protected Logger getLogger() {
        return logger;
    }

}
