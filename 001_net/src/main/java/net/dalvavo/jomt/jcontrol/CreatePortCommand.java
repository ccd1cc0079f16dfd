/*
 * Puts a port presentation inside a classifier or part presentation and, when no port was set,
 * creates the UML port on the owning structured classifier. execute picks the owner: the class
 * behind a ClassifierPresentation, or the structured type of a part's property. It then adds the
 * presentation to the transaction, links it to the port, and puts it one depth below its
 * container. It initializes the presentation and calls onPortCreated before committing.
 * useTransaction and commitOnSuccess let a caller own the transaction or defer the commit.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.DiagramElementAdder;
import app.menu.handlers.ProjectHolder;
import core.TransactionConflictException;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.PartPresentation;
import net.dalvavo.jmodel.PortPresentation;
import net.dalvavo.jmodel.PresentationContainer;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.StructuredClassifier;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.UMLPackage;

public class CreatePortCommand extends AbstractCommand {

	/**
	 * Diagram
	 */
	private UMLDiagram diagram;
	/**
	 * Port Presentation
	 */
	private PortPresentation portPresentation;
	/**
	 * container pres
	 */
	private PresentationContainer presentationContainer;
	/**
	 * 管理対象へのリレーションを追加後に View への更新を有効にするか
	 */
	private boolean refreshAfter;

	/**
	 * When false, begin, commit and abort are left to the caller, while tx.add still goes to the
	 * project transaction.
	 */
	private boolean useTransaction = true;
	/**
	 * When false, the transaction stays open after success, so a caller can add more before
	 * committing; a failure still aborts it when useTransaction is set.
	 */
	private boolean commitOnSuccess = true;
	
	private Port port = null;

	/**
	 * Set Port
	 * 
	 * @param port UML Port
	 */
	public void setPort(Port port) {
		this.port = port;
	}

	public void setUseTransaction(boolean useTransaction) {
		this.useTransaction = useTransaction;
	}
	
	public void setCommitOnSuccess(boolean commitOnSuccess) {
		this.commitOnSuccess = commitOnSuccess;
	}
	
	@Override
	public void execute() {
		ModelTransaction tx = ProjectHolder.instance.getModel().transaction;
		// Missing pieces end the command silently; the transaction is read but not begun.
		if (diagram == null || portPresentation == null || presentationContainer == null) {
			return;
		}
		StructuredClassifier owner = null;
		if (presentationContainer instanceof ClassifierPresentation) {
			owner = (org.eclipse.uml2.uml.Class) presentationContainer.getTarget();
		} else if (presentationContainer instanceof PartPresentation) {
			Type type = ((Property) presentationContainer.getTarget()).getType();
			// A part whose type is not a StructuredClassifier leaves owner null.
			if (type instanceof StructuredClassifier) {
				owner = (StructuredClassifier) type;
			}
		}	
		try {
			try {
				if (useTransaction) {
					tx.beginTransaction();
				}
				// A preset port skips creation, so owner is not used in that case.
				if (port == null) {
					port = createPort(tx, owner);
				}
				tx.add(portPresentation);
				DiagramElementAdder.add(port, portPresentation, diagram);
				// The depth is one less than the container's, e.g. container depth 5 gives 4.
				portPresentation.setDepth(presentationContainer.getDepth() - 1);
				portPresentation.setContainer(presentationContainer);

				((RectPresentation) portPresentation).initialize();

				onPortCreated(port);

				if (useTransaction && commitOnSuccess) {
					tx.commit();
				}
				if (AppContext.viewer != null) {
					AppContext.viewer.setRefresh(refreshAfter);
				}
			} catch (TransactionConflictException e) {
				// A conflict is shown as a message and is not retried.
				ErrorReporter.showError("uml", e.getMessage());
				if (useTransaction) {
					tx.abortTransaction();
				}
			} catch (ModelException e) {
				ErrorReporter.report(e);
				if (useTransaction) {
					tx.abortTransaction();
				}
			} catch (Exception e) {
				if (useTransaction) {
					tx.abortTransaction();
				}
				throw e;
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	/**
	 * Hook for subclasses, empty here. It runs inside the transaction, before commit.
	 */
	protected void onPortCreated(Port port) {
	}

	/**
	 * Creates an unnamed, untyped owned attribute of the Port metaclass and marks it composite.
	 */
	protected Port createPort(ModelTransaction tx, StructuredClassifier owner) {
		Port port = (Port) owner.createOwnedAttribute(null, null, UMLPackage.eINSTANCE.getPort());
		port.setAggregation(AggregationKind.COMPOSITE_LITERAL);
		return port;
	}

	public void setPortPresentation(PortPresentation portPres) {
		portPresentation = portPres;
	}

	/**
	 * Diagram
	 * 
	 * @param diagram
	 */
	public void setDiagram(UMLDiagram diagram) {
		this.diagram = diagram;
	}

	/**
	 * These getters give subclasses the configured diagram and presentation.
	 */
	protected UMLDiagram getDiagram() {
		return diagram;
	}

	protected PortPresentation getPortPresentation() {
		return portPresentation;
	}

	/**
	 * 管理対象へのリレーションを追加後に View への更新を有効にするか
	 * @param refreshAfter
	 */
	public void setRefreshAfter(boolean refreshAfter) {
		this.refreshAfter = refreshAfter;
	}
	
	
	/**
	 * Set PresentationContainer
	 * 
	 * @param presentationContainer
	 */
	public void setPresentationContainer(PresentationContainer presentationContainer) {
		this.presentationContainer = presentationContainer;
	}
}
