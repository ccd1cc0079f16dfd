/*
 * Creates a UML state whose submachine is the state machine of a dropped state chart diagram,
 * together with its presentation. canExecute accepts only a state chart diagram that is not an
 * activity diagram, and refuses when a target object is the command's own diagram. asElement
 * builds the state in region (by default the first region of this diagram's state machine), gives
 * it a generated name and sets the submachine. createDefaultPresentation then makes a presentation
 * for submachine states only, sizes it, adjusts the bounds of the region's owning state and sets
 * the depth. asElement must run first, because createDefaultPresentation reads region.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.MessageResources;
import app.menu.handlers.NamespaceBounds;
import app.menu.handlers.ProjectHolder;

import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.SubmachineStatePresentation;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UMLStateChartDiagram;
import net.dalvavo.jomt.jutil.JomtDefaultSizeUtilities;
import net.dalvavo.jomt.jutil.PresentationUtil;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.project.Facet;
import net.dalvavo.project.NameGenerator;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * CreateSubmachineStateCommand creates a submachine state in a state machine diagram.
 */
public class CreateSubmachineStateCommand extends CreateModelPresentationCommand {

	/**
	 * A null region means the first region of the diagram's state machine, as chosen in
	 * asElement.
	 */
	protected Region region = null;

	public void setRegion(Region r) {
		region = r;
	}

	protected boolean canExecute() {
		// The check excludes UMLActivityDiagram explicitly, even when such a diagram is also a
		// UMLStateChartDiagram.
		if ( this.diagram instanceof UMLStateChartDiagram && !(this.diagram instanceof UMLActivityDiagram)) {
			
			// if try to create SubmachineState onto the same StateMachineDiagram
			for (Object obj : this.targetObjects) {
				// Targets are compared by identity; if the command's own diagram is among them,
				// the user gets a message and nothing is created.
				if (obj == this.diagram) {
					ErrorReporter.showMessage("uml", "submachinestate_forbid_to_self.message");	
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	protected Element asElement(EObject obj) {

		// obj is the dropped diagram and supplies the submachine, while the region comes from the
		// command's diagram field, so the state lives in the target machine.
		if ( obj instanceof UMLStateChartDiagram && !(obj instanceof UMLActivityDiagram) ) {
			if(region == null){
				// The region is kept in the field, so createDefaultPresentation and later calls use the
				// same one.
				region = ((UMLStateChartDiagram)diagram).getStateMachine().getRegions().get(0);
			}
			ProjectHolder.instance.getProject();
			State state = UMLFactory.eINSTANCE.createState();
			state.setContainer(region);


			Facet facet = NameGenerator.getFacet(state);
			String labelKey = "uml.submachine_state.label";
			String defaultStringLabel = MessageResources.getBundle().getString(labelKey);
			// The generated name uses the "uml.submachine_state.label" key and its bundle text as
			// the default label.
			String name = NameGenerator.generateName(state, facet.getSymbolicName(), labelKey, defaultStringLabel, UMLPackage.Literals.NAMED_ELEMENT__NAME);
			state.setName(name);




			if (obj instanceof UMLStateChartDiagram) {
				state.setSubmachine(((UMLStateChartDiagram)obj).getStateMachine());
			}

			return state;

		} else {
			return null;
			
		}      

	}

	protected JomtPresentation createDefaultPresentation(UMLDiagram diagram, Element e) {
		JomtPresentation r = null;

		// Only a state with a submachine gets a presentation; for anything else the method returns
		// null before touching region.
		if (e instanceof State && ((State)e).isSubmachineState()) {

			r = newSubmachineStatePresentation();
			
			JomtDefaultSizeUtilities utils = PresentationUtil.getDefaultSizeUtilities(r);
			SubmachineStatePresentation ssp = (SubmachineStatePresentation) r;
			if (utils.hasFixedSize()) {
				ssp.setAutoResize(false);
				ssp.setWidth(utils.getDefaultWidth());
				ssp.setHeight(utils.getDefaultHeight());
			} else {
				// In this branch auto-resize is left switched on after resize.
				ssp.setAutoResize(true);
				ssp.resize();
			}
		}

		if (r == null) {
			return null;
		}

		// Relies on region being set, either by setRegion or by the default chosen in asElement.
		NamespaceBounds.adjust(region.getState());
		// Depth is the diagram's node count minus one; for example, five nodes give depth 4.
		int o = NodeFinder.getNodeCount(diagram) - 1;
		r.setDepth(o);

		return r;
	}

	private SubmachineStatePresentation newSubmachineStatePresentation() {
		return JmodelFactory.eINSTANCE.createSubmachineStatePresentation();
	}

}
