/*
 * Creates a fork pseudostate and skips default sizing. The naming key depends on the diagram:
 * activity diagrams use the flowchart or plain fork label, and all other diagrams use the fork
 * pseudo-state label.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.FlowchartChecker;
import app.menu.handlers.MessageResources;

import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.UMLActivityDiagram;

import org.eclipse.uml2.uml.Pseudostate;
import org.eclipse.uml2.uml.PseudostateKind;
import org.eclipse.uml2.uml.UMLFactory;

public class CreateForkCommand extends CreatePseudoStateCommand{

   
     @Override
     protected Pseudostate createElement(ModelTransaction transaction){
        final Pseudostate pseudostate = UMLFactory.eINSTANCE.createPseudostate();
        pseudostate.setKind(PseudostateKind.FORK_LITERAL);        
        return pseudostate;
     }

    @Override
    protected void applyDefaultSize(){
       // no default size is applied to forks
    }
    
    @Override
    protected String defaultName(Pseudostate pseudostate){
        // The localized text for the chosen key is passed to generateName, together with that key,
        // as the fallback name.
        String key, defaultName;
        if (diagram instanceof UMLActivityDiagram) {
            if(FlowchartChecker.isFlowchart(diagram)){
                key = "uml.fork_flowchart.label";
                defaultName = MessageResources.getMessages().getString(key);
            } else {
                key = "uml.fork.label";
                defaultName = MessageResources.getMessages().getString(key);
            }
        } else {
            key = "uml.fork_pseudo_state.label";
            defaultName = MessageResources.getMessages().getString(key);
        }
        return generateName(pseudostate, key, defaultName);
    }

}
