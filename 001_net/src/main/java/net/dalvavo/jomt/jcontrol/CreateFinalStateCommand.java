/*
 * Creates a UML final state in a region along with its diagram presentation, optionally inside a
 * model transaction. Callers set the presentation and diagram, and may also set a region, name and
 * refresh flag, before calling execute. Without a presentation, a diagram or a transaction,
 * execute does nothing. When no region is set, one is taken from the namespace at the
 * presentation's location. createFinalState then names the state, attaches the state and its
 * presentation to the diagram, and applies any default size.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.CommandException;
import app.menu.handlers.DiagramElementAdder;
import app.menu.handlers.FlowchartChecker;
import app.menu.handlers.MessageResources;
import common.ModelValidationException;
import app.menu.handlers.NamespaceLocator;
import app.menu.handlers.ProjectHolder;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.FinalStatePresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UMLStateChartDiagram;
import net.dalvavo.jomt.jutil.JomtDefaultSizeUtilities;
import net.dalvavo.jomt.jutil.PresentationUtil;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.project.Facet;
import net.dalvavo.project.NameGenerator;

import org.eclipse.uml2.uml.FinalState;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;

public class CreateFinalStateCommand extends AbstractCommand{
    
    protected FinalStatePresentation presentation;
    /**
     * Target region. When it is null at execute time it is resolved from the presentation's
     * location, and the resolved region stays in this field afterwards.
     */
    protected Region region = null;
    protected UMLDiagram diagram;
    protected boolean refreshView = false;
    /**
     * Set by createFinalState and returned by getFinalState. It is null until a run reaches that
     * method.
     */
    private FinalState finalState;
    private boolean silent = false;
    /**
     * Explicit name for the state. When it is null, createFinalState generates a default name.
     */
    private String stateName = null;
    
    public FinalState getFinalState(){
        return finalState;
    }

    public void setPresentation(FinalStatePresentation presentation) {
        this.presentation = presentation;
    }
    public void setName(String name) {
        this.stateName = name;
    }
    public void setDiagram(UMLDiagram diagram) {
        this.diagram = diagram;
    }

    public void setRefreshView(boolean refreshView) {
        this.refreshView = refreshView;
    }
    public void setRegion(Region region) {
        this.region = region;
    }
    public void setSilent(boolean silent){
        this.silent = silent;
    }
    

    @Override
    public void execute() {
        ModelTransaction transaction = ProjectHolder.project.getModel().transaction;
        try{
            // A missing presentation, diagram or transaction ends the command with no change and
            // no message.
            if (presentation == null || transaction==null || diagram == null) {
                return;
            }
            
            try {
            	// useTransaction comes from AbstractCommand. When it is false, begin, commit and
            	// abort are all skipped here.
            	if(useTransaction){
            		transaction.beginTransaction();
            	}
            	if (region == null){
            	    // The diagram is treated as a state chart diagram, and the namespace at the
            	    // presentation's location becomes the container.
            	    final Namespace namespace = NamespaceLocator.findNamespace((UMLStateChartDiagram)diagram, null, ((JomtPresentation)presentation).getLocation());
            	    // A state gets a new region named from the localized label plus "0", so a
            	    // label L gives L0. Any other namespace is cast to Region.
            	    if (namespace instanceof State){
            	        String defaultNamePrefix = MessageResources.getMessages().getString("uml.region.label");
            	        region = ((State) namespace).createRegion(String.format("%s0", defaultNamePrefix));
            	    }else{
            	        region = (Region)namespace;
            	    }
            	}
            	createFinalState(transaction);

            	if(useTransaction){
            		transaction.commit();
            	}

            	// The view is updated only after a successful run; the error paths skip it.
            	if(AppContext.view != null){
            		AppContext.view.updateView(refreshView);
            	}
            } catch (ModelValidationException me) {
                ErrorReporter.showMessage("uml", me.getMessage());
                if(useTransaction){
                	transaction.abortTransaction();
                }
            }catch(net.dalvavo.golf.model.ModelException me){
            	ErrorReporter.report(me);
            	if(useTransaction){
            		transaction.abortTransaction();
            	}
            }catch(CommandException ce){
            	ErrorReporter.report(ce);
            	if(useTransaction){
            		transaction.abortTransaction();
            	}
            }catch(Exception e){
            	if(useTransaction){
            		transaction.abortTransaction();
            	}
            	throw e;
            }

        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
    
    /**
     * The region must already be set: the new state is placed in it first, and its facet drives
     * name generation.
     */
    public void createFinalState(ModelTransaction transaction) throws CommandException {
        finalState = UMLFactory.eINSTANCE.createFinalState();        
        finalState.setContainer(region);
        if (stateName != null) {
            finalState.setName(stateName);
        } else {         
            String key, defaultName;
            // Activity diagrams use the flowchart or plain final-state key, depending on
            // FlowchartChecker. Every other diagram uses the final pseudo-state key. The localized
            // text for the chosen key is the fallback name.
            if (diagram instanceof UMLActivityDiagram) {
                if(FlowchartChecker.isFlowchart(diagram)){
                  key = "uml.final_state_flowchart.label";
                  defaultName = MessageResources.getMessages().getString(key);
                } else {
                  key = "uml.final_state.label";
                  defaultName = MessageResources.getMessages().getString(key);
                }
            } else {
                key = "uml.final_pseudo_state.label";
                defaultName = MessageResources.getMessages().getString(key);
            }
            Facet facet = NameGenerator.getFacet(region);
            // The name is generated from the region's facet symbolic name, the chosen key and the
            // fallback, against the NamedElement name attribute.
            String name  = NameGenerator.generateName(finalState, facet.getSymbolicName(), key, defaultName, UMLPackage.Literals.NAMED_ELEMENT__NAME);
            finalState.setName(name);
        }    
        

        
        // The presentation joins the transaction before it is attached to the diagram together
        // with the final state.
        transaction.add(presentation);
        DiagramElementAdder.add(finalState, presentation, diagram);
        
        JomtDefaultSizeUtilities jomtDefaultSizeUtil = PresentationUtil.getDefaultSizeUtilities(presentation);
        // When a default size exists, auto-resize is turned off before the default width and
        // height are set. refresh then applies the changes.
        if (jomtDefaultSizeUtil.hasDefaultSize()) {
        	presentation.setAutoResize(false);
        	presentation.setWidth(jomtDefaultSizeUtil.getDefaultWidth());
        	presentation.setHeight(jomtDefaultSizeUtil.getDefaultHeight());
        }
        presentation.refresh();
        
    }
}
