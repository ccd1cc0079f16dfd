package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.ui.property.AppRegistry;
import app.menu.handlers.ElementUtil;
import net.dalvavo.golf.model.ModelException;
import app.ui.property.PresentationLinker;
import app.menu.handlers.CommandException;

import net.dalvavo.golf.control.Command2;
import net.dalvavo.golf.model.GolfException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jview.ErrorLogger;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Relationship;

/**
 * Base for commands that create a relationship element and, when presentations are given, link it
 * to a relation presentation on a diagram. Subclasses supply createElement.
 */
public abstract class CreateRelationCommand extends Command2 {

	protected BinaryRelationPresentation relationPresentation = null;
	protected Relationship relationship = null;
	protected JomtPresentation sourcePresentation;
	protected JomtPresentation targetPresentation;
	protected Element sourceElement;
	protected Element targetElement;
	protected String name = null;
	protected UMLDiagram diagram;
	protected boolean useTransaction = true;
	protected boolean updateView = false;
	/**
	 * Together with commitTransactionFlag, lets callers spread one transaction over several
	 * commands. Both only matter while useTransaction is true.
	 */
	protected boolean beginTransactionFlag = true;
	protected boolean commitTransactionFlag = true;
	protected Element errorElement;
	protected Element resultElement;
	protected boolean failed = false;
	protected boolean exception = false;
	protected boolean diagramMode = false;
	/** False skips the isReady check of the ends, for callers that checked them already. */
	protected boolean validate = true;
	/** False keeps the relation's line as it is instead of giving it the default shape. */
	protected boolean autoLayout = true;
	/** Identity, in the diagram's project file, of the presentation the relation starts from. */
	protected String presentationId = null;

	/**
	 * ERST aktiv, nachdem execute() durchgefuehrt wurde.
	 * 
	 * @return Element, das durch das Kommando erzeugt wurde. Sonst null
	 */
	public Element getResultElement() {
		return resultElement;
	}

	/**
	 * ERST aktiv, nachdem execute() durchgefuehrt wurde.
	 * 
	 * @return Element, das einen Fehler erzeugt hat.
	 */
	public Element getErrorElement() {
		return errorElement;
	}

	public void setBeginTransactionFlag(boolean beginTransactionFlag) {
		this.beginTransactionFlag = beginTransactionFlag;
	}

	public void setCommitTransactionFlag(boolean commitTransactionFlag) {
		this.commitTransactionFlag = commitTransactionFlag;
	}

	public void setUseTransaction(boolean useTransaction) {
		this.useTransaction = useTransaction;
	}

	public void setDiagram(UMLDiagram diagram) {
		this.diagram = diagram;
	}

	public void setRelationPresentation(
			BinaryRelationPresentation relationPresentation) {
		this.relationPresentation = relationPresentation;
	}

	public BinaryRelationPresentation getRelationPresentation() {
		return relationPresentation;
	}

	public void setSourcePresentation(JomtPresentation sourcePresentation) {
		this.sourcePresentation = sourcePresentation;
	}

	/** A presentation given as the source (as the relation modes give it) is the source end. */
	@Override
	public void setSource(Object source) {
		super.setSource(source);
		if (source instanceof JomtPresentation) {
			this.sourcePresentation = (JomtPresentation) source;
		}
	}

	public void setTargetPresentation(JomtPresentation targetPresentation) {
		this.targetPresentation = targetPresentation;
	}

	/**
	 * Names the presentation the relation starts from by its identity in the project file; it
	 * stands for the source presentation when none is set.
	 */
	public void setPresentationId(String presentationId) {
		this.presentationId = presentationId;
	}

	public void setValidate(boolean validate) {
		this.validate = validate;
	}

	public void setAutoLayout(boolean autoLayout) {
		this.autoLayout = autoLayout;
	}

	/**
	 * A refresh when the command finishes is the full view update that updateView asks for.
	 */
	@Override
	public void setRefreshOnFinish(boolean refreshOnFinish) {
		super.setRefreshOnFinish(refreshOnFinish);
		this.updateView = refreshOnFinish;
	}

	public void setUpdateView(boolean updateView) {
		this.updateView = updateView;
	}

	@Override
	public void setOption(String option) {
		// "dgm" in any letter case switches on diagram mode; every other option goes to the
		// superclass.
		if ("dgm".equalsIgnoreCase(option)) {
			diagramMode = true;
		} else {
			super.setOption(option);
		}
	}

	@Override
	public void execute() {
		ModelTransaction store = AppRegistry.INSTANCE.getCurrentProject().store;

		try {
			// A command that is not ready returns before any transaction is begun, so nothing
			// needs aborting.
			if (validate && !isReady()) {
				return;
			}
			try {
				if (useTransaction && beginTransactionFlag) {
					store.beginTransaction();
				}
				createRelation(store);
				// Runs inside the same transaction as createRelation, before the commit.
				if (diagramMode) {
					onDiagramMode();
				}
				if (useTransaction && commitTransactionFlag) {
					store.commitTransaction();
				}
				if (AppContext.viewControl != null) {
					AppContext.viewControl.refresh(updateView);
				}
				afterExecute();   // hook method
			} catch (GolfException e) {
				ErrorLogger.log(e);
				if (useTransaction) {
					errorElement = null;
					// Aborts whenever useTransaction is set, even if this command did not begin
					// the transaction itself.
					store.abortTransaction();
				}
				failed = true;
			} catch (ModelException e) {
				ErrorLogger.log(e);
				if (useTransaction) {
					errorElement = null;
					store.abortTransaction();
				}
				failed = true;
			} catch (CommandException e) {
				ErrorLogger.report("uml", e.getMessage());
				if (useTransaction) {
					errorElement = null;
					store.abortTransaction();
				}
				failed = true;
			} catch (Exception e) {
				if (useTransaction) {
					errorElement = null;
					store.abortTransaction();
				}
				// Rethrown after the abort; the outer catch logs it and sets exception.
				throw e;
			} finally {
				// Refreshes the view on failure paths too.
				if (AppContext.viewControl != null) {
					AppContext.viewControl.refresh(updateView);
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
			exception = true;
		}
	}
	
	protected void afterExecute() {
		// hook method
	}

	/**
	 * Creates the element, then links it to the relation presentation only when the presentation,
	 * the store and both end presentations are set. Otherwise the element exists without a
	 * presentation. notifyCreated runs in both cases.
	 */
	public void createRelation(ModelTransaction store) throws ModelException {
		resultElement = createElement(store);
		if (sourcePresentation == null && presentationId != null && diagram != null && diagram.eResource() != null
				&& diagram.eResource().getEObject(presentationId) instanceof JomtPresentation) {
			sourcePresentation = (JomtPresentation) diagram.eResource().getEObject(presentationId);
		}
		if (relationPresentation != null && store != null) {
			if (sourcePresentation != null && targetPresentation != null) {
				// Ends already set on the presentation are kept; only missing ones are filled.
				if (relationPresentation.getSource() == null) {
					relationPresentation.setSource(sourcePresentation);
				}
				if (relationPresentation.getTarget() == null) {
					relationPresentation.setTarget(targetPresentation);
				}
				PresentationLinker.link(resultElement, relationPresentation, diagram);
				// A line that joins pins keeps the path between the pins as they were placed.
				if (autoLayout && !isPinRequired()) {
					LineShapeUtil.applyDefaultShape(relationPresentation);
				}
			}
		}
		ElementUtil.notifyCreated(resultElement);
	}

	/**
	 * Like createRelation but never touches presentations.
	 */
	public void createElementOnly(ModelTransaction store) {
		resultElement = createElement(store);
		ElementUtil.notifyCreated(resultElement);
	}

	protected boolean isReady() {
		// An activity edge joins activity nodes only.
		if (isActivityEdge() && sourcePresentation != null && targetPresentation != null) {
			return sourcePresentation.getModel() instanceof org.eclipse.uml2.uml.ActivityNode
					&& targetPresentation.getModel() instanceof org.eclipse.uml2.uml.ActivityNode;
		}
		return true;
	}

	/** True for the commands whose relation is an activity edge between activity nodes. */
	protected boolean isActivityEdge() {
		return false;
	}

	/** True when the relation joins pins put on its ends rather than the ends themselves. */
	protected boolean isPinRequired() {
		return false;
	}

	protected void onDiagramMode() {
		// nothing to do
	}

	protected abstract Element createElement(ModelTransaction store);

	public void setSourceElement(Element element) {
		this.sourceElement = element;
	}

	public void setTargetElement(Element element) {
		this.targetElement = element;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Requires targetPresentation to be set.
	 */
	public EObject getTargetEObject() {
		return targetPresentation.getModel();
	}

	public EObject getSourceEObject() {
		return sourcePresentation.getModel();
	}

	public boolean isFailed() {
		return failed;
	}

	public boolean isException() {
		return exception;
	}

	public Relationship getRelationship() {
		return relationship;
	}

	public void setRelationship(Relationship relationship) {
		this.relationship = relationship;
	}

}
