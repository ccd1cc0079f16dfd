/*
 * Creates a UML state in a region of a state-chart diagram and places its presentation there.
 * execute begins a transaction when the inherited transactional flag is set and picks or creates
 * the target region. createState then builds, names, attaches, layers and sizes the state and
 * registers it. Non-state-chart diagrams, or a missing presentation, diagram or transaction, leave
 * the model untouched. Failures abort the transaction; conflicts are shown as messages and other
 * errors are reported.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.CommandException;
import app.menu.handlers.DiagramElementAdder;
import app.menu.handlers.MessageResources;
import app.menu.handlers.ModelConflictException;
import app.menu.handlers.NamespaceLocator;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.RelationshipRegistry;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ElementUtils;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.Session;
import net.dalvavo.jmodel.StatePresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UMLStateChartDiagram;
import net.dalvavo.jomt.jutil.JomtDefaultSizeUtilities;
import net.dalvavo.jomt.jutil.PresentationUtil;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.project.Facet;
import net.dalvavo.project.NameGenerator;

import org.eclipse.uml2.uml.ActivityPartition;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;

public class CreateCompositeStateCommand extends AbstractCommand {

	private Presentation presentation;

	/**
	 * Region that will hold the new state. If null, execute derives it and stores it here, so
	 * later runs of the same command reuse it.
	 */
	private Region targetRegion = null;

	private UMLDiagram diagram;

	private ActivityPartition firstPartition = null;

	private ActivityPartition secondPartition = null;

	/**
	 * Set by createState and exposed through getCreatedState.
	 */
	protected State createdState;

	/**
	 * Explicit name; null means a generated one.
	 */
	private String stateName = null;

	private boolean refreshOnFinish = false;

	public void setPresentation(Presentation aPresentation) {
		presentation = aPresentation;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	public void setDiagram(UMLDiagram aDiagram) {
		diagram = aDiagram;
	}

	public void setRefreshOnFinish(boolean refreshOnFinish){
		this.refreshOnFinish = refreshOnFinish;
	}

	public void setTargetRegion(Region region){
		this.targetRegion = region;
	}

	public State getCreatedState(){
		return createdState;
	}

	/**
	 * Exceptions other than the three handled types are rethrown after the abort and reported by
	 * the outer catch.
	 */
	@Override
	public void execute() {

		Session session = ProjectHolder.instance.getSession();
		ModelTransaction transaction = session.transaction;
		
		try{
			if (this.presentation == null || transaction == null || this.diagram == null) {
				return;
			}

			try {
				
				// Other diagram types fall through without beginning a transaction.
				if (this.diagram instanceof UMLStateChartDiagram) {

					if(transactional){
						transaction.beginTransaction();
					}
					if (targetRegion == null){
						UMLStateChartDiagram sl_diagram = (UMLStateChartDiagram) diagram;

						// NamespaceLocator gives the namespace for the presentation's element. A
						// State gets a new region; any other namespace is cast to Region, which
						// throws ClassCastException if it is not one.
						Namespace ns = NamespaceLocator.findNamespace(sl_diagram, ((JomtPresentation) presentation).getElement());
						if(ns instanceof State){

							String regionLabel = MessageResources.getBundle().getString("uml.region.label");
							// The region name is the bundle's region label followed by 0, so a
							// label L gives L0.
							targetRegion = ((State)ns).createRegion(String.format("%s0", regionLabel));

						}else{						
							targetRegion = (Region) ns;
						}
					}
					
					createState(session, transaction);

					// Commit Tx
					if (transactional) {
						transaction.commit();
					}

					// Redraw diagrams
					if (AppContext.view != null) {
						AppContext.view.refresh(refreshOnFinish);
					}
				}

			} catch(ModelConflictException e){
				ErrorReporter.showMessage("uml", e.getMessage());
				if (transactional) {
					transaction.abortTransaction();
				}
			} catch (ModelException e) {
				ErrorReporter.report(e);
				if (transactional) {
					transaction.abortTransaction();
				}
				
			} catch(CommandException e){
				ErrorReporter.report(e);
				if (transactional) {
					transaction.abortTransaction();
				}
				
			} catch (Exception e) {
				if (transactional) {
					transaction.abortTransaction();
				}
				throw e;
			}
		}catch(Exception e){
			ErrorReporter.report(e);
			return;
		}
	}

	
	/**
	 * The state gets its container and name before its presentation is added, and sizing comes
	 * after autoResize so default dimensions replace it. The presentation must be both a
	 * RectPresentation and a StatePresentation.
	 */
	public void createState(Session session, ModelTransaction transaction) throws CommandException {
		this.createdState = UMLFactory.eINSTANCE.createState();
		
		createdState.setContainer(targetRegion);
		
		String name = null;
		if(this.stateName != null){
			name = this.stateName;
		}else{
			// The generated name comes from NameGenerator, using the element's facet symbolic name
			// together with the state label key and its text.
			Facet facet = NameGenerator.getFacet(createdState);
			String labelKey = ("projectview.item.state.label");
			String label = MessageResources.getBundle().getString(labelKey);
			name = NameGenerator.generateName(createdState, facet.getSymbolicName(), labelKey, label, UMLPackage.Literals.NAMED_ELEMENT__NAME);
		}

		createdState.setName(name);

		transaction.addPresentation(this.presentation);

		DiagramElementAdder.add(createdState, this.presentation, this.diagram);

		((RectPresentation) this.presentation).autoResize();

		applyStateDepth(targetRegion);
		
		JomtDefaultSizeUtilities utilities = PresentationUtil.getDefaultSizeUtilities(this.presentation);
		StatePresentation label = (StatePresentation) this.presentation;
		if (utilities.isDefaultSize()) {
			label.setAutoSize(false);
			label.setWidth(utilities.getDefaultWidth());
			label.setHeight(utilities.getDefaultHeight());
		} else {
			label.setAutoSize(true);
			label.fitToText();
		}
		RelationshipRegistry.register(this.createdState);
	}

	/**
	 * Puts the new state one layer below the first entry ElementUtils.findStates returns for the
	 * region; a first entry at depth 5 gives depth 4. An empty result leaves the depth unchanged.
	 */
	protected void applyStateDepth(Region targetRegion){
		
		StatePresentation childPre = (StatePresentation)  presentation;

		if (ElementUtils.findStates(targetRegion).size() > 0){
			int depth = ((StatePresentation)ElementUtils.findStates(targetRegion).get(0)).getDepth() - 1;
			childPre.setDepth(depth);
		}
		
	}
}
