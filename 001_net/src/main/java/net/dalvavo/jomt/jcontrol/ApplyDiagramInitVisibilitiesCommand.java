/*
 * Template for commands that push a diagram's stored visibility settings onto each of its
 * presentations. execute takes the target from an element set through setElement, or else from the
 * current editor view's context. It checks the target through the subclass hooks acceptsContext
 * and isClassDiagram, then calls applyVisibilities once per presentation. When the command is
 * transactional, that loop runs inside a model transaction.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.DiagramContext;
import app.menu.handlers.ProjectHolder;

import java.util.List;
import java.util.Map;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.TransactionContext;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.jomt.jview.DiagramView;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Element;

public abstract class ApplyDiagramInitVisibilitiesCommand extends AbstractCommand {

	private Element element;

	@Override
	public void execute() {
		// Without a transaction context there is no model to change, so the command does nothing.
		TransactionContext tx = ProjectHolder.current.getModelAccess().transaction;
		if (tx == null) {
			return;
		}
		EObject elem = resolveElement();
		if (elem == null) {
			return;
		}
		if (!(elem instanceof UMLDiagram)) {
			return;
		}
		UMLDiagram diagram = (UMLDiagram) elem;
		Map<String, String> visibilities = diagram.getVisibilities();
		List<Presentation> presentations = diagram.getPresentations();

		if (!this.isClassDiagram(diagram)) {
			return;
		}
		try {
			if (transactional) {
				tx.beginTransaction();
			}
			for (Presentation pre : presentations) {
				this.applyVisibilities(pre, visibilities);
			}
			if (transactional) {
				tx.commit();
			}
		} catch (ModelException me) {
			ErrorReporter.report(me);
			if (transactional) {
				tx.commit();
			}
		} catch (Exception e) {
			if (transactional) {
				tx.commit();
			}
			ErrorReporter.report(e);
		}
	}

	protected abstract boolean acceptsContext(DiagramContext context);

	protected abstract boolean isClassDiagram(UMLDiagram diagram);

	protected abstract void applyVisibilities(Presentation pre, Map<String, String> visibilities);

	/**
	 * An element set through setElement takes precedence. Otherwise the editor view's context is
	 * used only when the subclass accepts it, and a null result here makes execute stop.
	 */
	protected EObject resolveElement() {
		if (element != null) {
			return element;
		}

		DiagramContext context = currentContext();
		if (acceptsContext(context)) {
			return context.asEObject();
		}
		return null;
	}
	protected DiagramContext currentContext() {
		DiagramView editorView = AppContext.EDITING.getCurrentView();
		if (editorView == null) {
			return null;
		}
		return editorView.getContext();
	}

	public void setElement(Element element) {
		this.element = element;
	}
}
