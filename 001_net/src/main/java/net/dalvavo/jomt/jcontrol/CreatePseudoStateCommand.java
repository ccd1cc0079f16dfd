/*
 * Creates a UML pseudostate in a state-machine region and adds its presentation to a diagram.
 * Callers set the presentation and diagram, and optionally a region, a name and a container.
 * execute checks them and calls runInTransaction, which calls createPseudostate: it resolves the
 * region, lets the subclass build the element, places and names it, and adds, lays out and sizes
 * the presentation. Subclasses supply the element and its default name and may override the hooks
 * for checking, container handling and view updates. Failures are reported and abort the
 * transaction, and the editor is refreshed only when creation returns normally.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.CommandException;
import app.menu.handlers.DiagramElementAdder;
import app.menu.handlers.MessageResources;
import app.menu.handlers.NamespaceLocator;
import app.menu.handlers.OperationException;
import app.menu.handlers.ProjectHolder;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.PresentationContainer;
import net.dalvavo.jmodel.PseudoStatePresentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.TransactionContext;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UMLStateChartDiagram;
import net.dalvavo.jomt.jutil.JomtDefaultSizeUtilities;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.project.Facet;
import net.dalvavo.project.NameGenerator;

import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Pseudostate;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.UMLPackage;

public abstract class CreatePseudoStateCommand extends AbstractCommand {
    protected PseudoStatePresentation pseudoState;

    protected UMLDiagram diagram;

    protected boolean refreshOnDone = false;

    protected Region region;

    protected Pseudostate pseudostate;

    /**
     * Handed only to onContainerSet; nothing else in this class reads it.
     */
    private PresentationContainer container;

    /**
     * Explicit name for the pseudostate; when null, nameElement uses defaultName.
     */
    protected String name;

    @Override
    public void execute() {
        // Without a transaction, presentation or diagram nothing is created and nothing is
        // reported.
        ModelTransaction tx = ProjectHolder.instance.getProject().transaction;
        try {
            if ((pseudoState == null) || (tx == null) || (diagram == null)) {
                return;
            }
            if (!canExecute()) {
                return;
            }
            runInTransaction(tx);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }

    }

    protected Namespace locateNamespace(UMLStateChartDiagram diagram, Point2D2 location) {
        return NamespaceLocator.locate(diagram, location, false);
    }

    /**
     * Override this method to check whether the command can be executed.
     */
    protected boolean canExecute() {
        return true;
    }

    /**
     * The editor is refreshed only after a successful creation. An OperationException is shown as
     * a message; other exceptions are reported as errors.
     */
    protected void runInTransaction(ModelTransaction tx) {
        // created is set before the refresh, so a RuntimeException thrown by the refresher is
        // reported without aborting a transaction that createPseudostate has already ended.
        boolean created = false;
        try {
            createPseudostate(tx);
            created = true;

            if (AppContext.refresher != null) {
                AppContext.refresher.refresh(refreshOnDone);
            }

        } catch (OperationException ex) {
            // An OperationException is shown to the user as a message instead of being reported as
            // an error.
            ErrorReporter.showMessage("uml", ex.getMessage());
            if (useTransaction) {
                tx.abortTransaction();
            }
        } catch (ModelException e) {
            ErrorReporter.report(e);
            if (useTransaction) {
                tx.abortTransaction();
            }
        } catch (CommandException ex) {
            ErrorReporter.report(ex);
            if (useTransaction) {
                tx.abortTransaction();
            }
        } catch (RuntimeException e) {
            ErrorReporter.report(e);
            if (useTransaction && !created) {
                tx.abortTransaction();
            }
        }
    }

    /**
     * Creates the pseudostate and adds its presentation to the diagram.
     */
    public Pseudostate createPseudostate(ModelTransaction tx)
            throws CommandException {
        // Checked again because this method is public and can be called without execute; a false
        // result returns null before any transaction begins, and runInTransaction still refreshes.
        if (!canExecute()) {
            return null;
        }
        if (useTransaction) {
            tx.beginTransaction();
        }

        // Resolved inside the transaction because createDefaultRegion may add a new region to a
        // State.
        if (region == null) {
            region = createDefaultRegion();
        }
        // The element is placed in its region before naming, since nameElement asserts a container
        // and generateName finds the facet from the element.
        pseudostate = createElement(tx);
        attachToRegion(pseudostate);
        nameElement(pseudostate);
        onContainerSet(container);
        // Enlisted before DiagramElementAdder and the layout and sizing steps change the
        // presentation.
        tx.enlist(pseudoState);
        DiagramElementAdder.add(pseudostate, pseudoState, diagram);

        ((RectPresentation) pseudoState).refreshLayout();
        applyDefaultSize();

        if (shouldUpdateView()) {
            pseudoState.updateView();
        }

        if (useTransaction) {
            tx.endTransaction();
        }
        return pseudostate;
    }

    /**
     * Determines the region for the new pseudostate from its location.
     * 
     * <p>
     * If the location lies in a State, a new region is created in that State;
     * otherwise the namespace found at the location is used as the region.
     */
    protected Region createDefaultRegion() {
        // Example: a location inside a State creates a region in it named by the bundle's region
        // label followed by 0, so a label L gives L0. Any other namespace is cast to Region, which
        // throws if it is not one.
        Namespace namespace = locateNamespace((UMLStateChartDiagram) diagram,
                ((JomtPresentation) pseudoState).getLocation());
        Region adjustedRegion;
        if (namespace instanceof State) {
            String name = MessageResources.getBundle().getString("uml.region.label");
            adjustedRegion = ((State) namespace).createRegion(String.format("%s0", name));
        } else {
            adjustedRegion = (Region) namespace;
        }
        return adjustedRegion;
    }

    protected void attachToRegion(Pseudostate pseudostate) {
        // The region becomes the pseudostate's container.
        pseudostate.setContainer(region);
    }

    /**
     * Override this method to perform additional processing on the
     * PseudoStatePresentation after the container has been set.
     */
    protected void onContainerSet(PresentationContainer containerPresentation) {
    }

    protected boolean shouldUpdateView() {
        return true;
    }

    /**
     * Both branches end with auto-sizing off; in the second the size is computed once and then
     * fixed.
     */
    protected void applyDefaultSize() {
        JomtDefaultSizeUtilities defaultSizeUtils = net.dalvavo.jomt.jutil.PresentationUtil
                .getDefaultSizeUtilities(pseudoState);
        if (defaultSizeUtils.hasDefaultSize()) {
            pseudoState.setAutoSizing(false);
            pseudoState.setWidth(defaultSizeUtils.getDefaultWidth());
            pseudoState.setHeight(defaultSizeUtils.getDefaultHeight());
        } else {
            pseudoState.setAutoSizing(true);
            pseudoState.calculateSize();
            pseudoState.setAutoSizing(false);
        }
    }

    protected abstract Pseudostate createElement(ModelTransaction tx);

    protected void nameElement(Pseudostate pseudostate) {
        assert pseudostate.eContainer() != null : "The containing object is null.";
        // An explicit name wins; otherwise the subclass's default name is used.
        pseudostate.setName(name != null ? name : defaultName(pseudostate));
    }

    protected abstract String defaultName(Pseudostate pseudostate);

    /**
     * The name is generated from the facet's symbolic name, the given separator and default unit
     * name, for the NamedElement name feature.
     */
    protected String generateName(Pseudostate pseudostate, String separator, String defaultUnitName) {
        Facet facet = NameGenerator.findFacet(pseudostate);
        assert facet != null : "The containing facet is none.";
        return NameGenerator.generateName(pseudostate, facet.getSymbolicName(), separator, defaultUnitName,
                UMLPackage.Literals.NAMED_ELEMENT__NAME);
    }

    public void setContainer(PresentationContainer container) {
        this.container = container;
    }

    /**
     * Does nothing by default; subclasses may override.
     */
    public void attachToState(State state) {

    }

    public Pseudostate getPseudostate() {
        return pseudostate;
    }

    public void setPseudoState(PseudoStatePresentation pseudoState) {
        this.pseudoState = pseudoState;
    }

    public void setDiagram(UMLDiagram diagram) {
        this.diagram = diagram;
    }

    public void setRefreshOnDone(boolean refreshOnDone) {
        this.refreshOnDone = refreshOnDone;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    public void setName(String name) {
        this.name = name;
    }
}
