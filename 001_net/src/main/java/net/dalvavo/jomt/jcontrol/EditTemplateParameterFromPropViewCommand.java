/*
 * Base command that edits the selected template parameter of a classifier template inside one
 * model transaction and then refreshes its row. getSelectedTemplateParameter both finds the first
 * selected parameter and stores the TemplateParameterListView in propertyView, and updateView
 * later uses that stored view, so the lookup must run before the refresh. Subclasses supply
 * editTemplateParameter and may override the lookup or refresh.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.ProjectHolder;

import java.awt.Component;
import java.util.Iterator;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ProjectSession;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.jomt.jview.TemplateParameterListView;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.TemplateParameter;
import org.eclipse.uml2.uml.TemplateableElement;

public abstract class EditTemplateParameterFromPropViewCommand extends AbstractCommand {
	/**
	 * Set as a side effect of getSelectedTemplateParameter; stays null until a template parameter
	 * list has been the selected component.
	 */
	protected TemplateParameterListView propertyView;
	
	@Override
	public void execute() {
		try {
			ProjectSession model = ProjectHolder.INSTANCE.getCurrentSession();
			ModelTransaction transaction = model.document;
			
			TemplateParameter selectedTemplateParameter = getSelectedTemplateParameter();
			if (selectedTemplateParameter != null) {
				try {
					transaction.beginTransaction();
					
					// The subclass edit runs only when the parameter has a signature whose
					// template is a Classifier; otherwise the transaction commits with no change
					// and the view is still refreshed.
					if(selectedTemplateParameter.getSignature()!=null){
						TemplateableElement templateableElement = selectedTemplateParameter.getSignature().getTemplate();
						if (templateableElement instanceof Classifier) {
							editTemplateParameter(selectedTemplateParameter, (Classifier) templateableElement);
						}
					}
					
					transaction.commitTransaction();
					updateView(selectedTemplateParameter);
				} catch (ModelException e) {
					ErrorReporter.showError(e);
					transaction.abortTransaction();
				} catch (Exception e) {
					transaction.abortTransaction();
					throw e;
				}
			}
		} catch (Exception e) {
			ErrorReporter.showError(e);
			return;
		}
	}


	protected abstract void editTemplateParameter(TemplateParameter templateParameter, Classifier templateReference);


	/**
	 * Returns null when the property view's selected component is not a template parameter list or
	 * nothing is selected in it.
	 */
	protected TemplateParameter getSelectedTemplateParameter() {
		Component selectedComponent = AppContext.EDITING.getViewManager().getPropertyView().getSelectedComponent();
		if (selectedComponent instanceof TemplateParameterListView) {
			propertyView = (TemplateParameterListView) selectedComponent;
			Iterator<TemplateParameter> iterator = propertyView.getSelectedParameters();
			if (iterator.hasNext()) {
				return iterator.next();
			}
		}
		return null;
	}
	
	protected void updateView(TemplateParameter templateParameter){
		if (propertyView != null) {
			propertyView.updateParameter(templateParameter);
		}
	}

}
