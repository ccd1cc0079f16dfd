/*
 * Base for commands that open a property dialog for one model object. execute takes the object
 * from setEditedObject or from the subclass's findEditedObject, then has showPropertyView run
 * through LayoutUtil.invokeAndWait. showPropertyView builds the view and dialog, sizes and places
 * the window, registers both with the diagram view and shows the dialog unless shouldShowDialog
 * says no. Subclasses adjust it through protected hooks for the view, title, tab, window setup and
 * the step before showing.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.ui.property.AppRegistry;
import app.ui.property.BaseViewFactory;
import app.ui.property.DependencyUtil2;
import app.ui.property.IconCache;
import app.ui.property.PropertyViewContainer;
import app.ui.property.SolidPaint;
import app.ui.property.StringLists;

import java.awt.Color;
import java.awt.Point;
import java.lang.reflect.InvocationTargetException;

import net.dalvavo.golf.control.Command2;
import net.dalvavo.golf.widget.WidgetContainer;
import net.dalvavo.golf.widget.WidgetFrame;
import net.dalvavo.project.Project;
import net.dalvavo.jomt.jutil.LayoutUtil;
import net.dalvavo.jomt.jutil.WidgetFactory;
import net.dalvavo.jomt.jview.ComponentView;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.ErrorLogger;
import net.dalvavo.jomt.jview.PropertyDialog;
import net.dalvavo.jomt.jview.PropertyView;
import net.dalvavo.jomt.jview.swing.ModelPane;
import net.dalvavo.jomt.jview.swing.ModelPaneWrapper;

import org.eclipse.emf.ecore.EObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class OpenNewPropertyViewCommand extends Command2 {
	protected EObject editedObject;
	private static final Logger LOG = LoggerFactory.getLogger(OpenNewPropertyViewCommand.class);
	protected PropertyDialog propertyDialog;
	
	public void setEditedObject(EObject editedObject) {
		this.editedObject = editedObject;
	}
	
	public EObject getEditedObject() {
		return editedObject;
	}
	
	@Override
	public void execute() {
		try {
			// A preset object wins, and one found here stays in the field for later runs; without
			// either, nothing opens.
			if (editedObject == null) {
				editedObject = findEditedObject();
				if (editedObject == null) {
					return;
				}
			}

			try {
				LayoutUtil.invokeAndWait(new Runnable() {
					@Override
					public void run() {
						showPropertyView();
					}
				});
			} catch (InterruptedException e) {
				LOG.info("interrupted.");
			} catch (InvocationTargetException e) {
				LOG.error("error has occurred.", e);
			}
			
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	protected boolean shouldShowDialog() {
		return true;
	}

	protected abstract EObject findEditedObject();
	
	protected PropertyView createPropertyView(Project project) {
		return new PropertyView(WidgetFactory.getInstance().createView(project));
	}	
	
	protected int getSelectedTabIndex() {
		return 0;
	}	
	
	protected void showPropertyView() {
		DiagramEditor de = AppContext.diagramView.getActiveEditor();
		if(de != null){
			de.resetEditor();
		}
		
		Project project = AppRegistry.current.getProject();
		
		WidgetContainer winContainer = AppContext.diagramView.getWidgetContainer();
		PropertyView propView = createPropertyView(project);		
		propertyDialog = createDialog(propView, winContainer, true);
		String title = getTitle();
		propertyDialog.getRootWidget().setTitle(title);
		// The fixed point is set first; configureWindow then sizes the frame before
		// setLocationRelativeTo places it against the widget container's component.
		propertyDialog.getRootWidget().setLocation(new Point(200, 200));
		configureWindow(propView);
		propertyDialog.getRootWidget().setLocationRelativeTo(winContainer.getComponent());
		propView.isHandled(editedObject);
		
		// The model pane must be a ModelPaneWrapper; its tab selection comes from
		// getSelectedTabIndex, which is 0 here.
		ModelPane modelPane = ((ModelPaneWrapper)propView.modelPane).getView();
		modelPane.getComponent().getCurrentTab().setSelectedIndex(getSelectedTabIndex());
		
		// The dialog and view are registered even when shouldShowDialog returns false and the
		// dialog stays hidden.
		AppContext.diagramView.addPropertyWindow(propertyDialog);
		AppContext.diagramView.addPropertyView(propView);
		if (shouldShowDialog()) {
			// onShown runs before setVisible.
			onShown();
			propertyDialog.getRootWidget().setVisible(true);	
		}
	}

	protected String getTitle() {
		return DependencyUtil2.getTypeText(editedObject);
	}
	
	protected void configureWindow(PropertyView propView) {
		WidgetFrame frame = propertyDialog.getRootWidget();
		if (StringLists.isLargeLayout()) {
			// Sizes pass through IconCache.scale, and the large layout also gets a light gray
			// background.
			frame.setSize(IconCache.scale(400), IconCache.scale(450));
			propertyDialog.setBackgroundPaint(new SolidPaint(Color.LIGHT_GRAY));

		} else {
			frame.setSize(IconCache.scale(300), IconCache.scale(350));
		}
		propView.getModel().setSize(100, 100);
	}
	
	protected void onShown() {
		// do nothing
	}

	protected PropertyDialog createDialog(PropertyView view, WidgetContainer parent, boolean modal) {
		return new PropertyDialog(view, parent, true);
	}

	protected BaseViewFactory getSelectedPresentation() {
		return AppContext.diagramView.getActivePane().getView().getModel().getSelection();
	}	
}
