package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;

import net.dalvavo.golf.control.Command2;
import net.dalvavo.golf.widget.ComponentWidget;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jomt.jview.ExtraViewContainer;
import net.dalvavo.jomt.jview.ProjectView;
import net.dalvavo.jomt.jview.TransactionStatusListener;

import app.ui.ContextAdapter;
import net.dalvavo.ui.model.ComponentLocator;
import net.dalvavo.ui.model.ModelManager;
import net.dalvavo.ui.model.UiModel;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

/**
 * Command to generate trees and views from project.
 */
public class CreateViewSeqCommand extends Command2 {
	private ProjectModel model;

	private boolean showProjectView = true;
	private ListenerRegistry extraCommands = ListenerRegistry.getInstance();
	
	public CreateViewSeqCommand() {
		// Nothing to be done here.
	}

	@Override
	public void execute() {
		// Locks on ProjectView.class so view creation does not interleave with other code holding
		// the same lock.
		synchronized (ProjectView.class) {
			registerProjectView();
			CreateProjectViewCommand createProjectViewCommand = new CreateProjectViewCommand();
			createProjectViewCommand.setProjectModel(model);
			// The project view reuses the saved divider position only when it is shown.
			createProjectViewCommand.setUseSavedDividerLocation(showProjectView );

			executeCommand(createProjectViewCommand);

			// Registered extra commands run after the project view exists, in registry order.
			for (Command2 c : extraCommands.getListeners()) {
				executeCommand(c);
			}
			
			addDomainListener();
			showExtraView();
		}
	}
	
	private void showExtraView() {
		ExtraViewContainer extraViewContainer = AppContext.diagramView
				.getManagementView();
		ComponentWidget cw = AppContext.diagramView.getMainView().getComponentWidget();
		
		// With no extra views the main widget gets the full ratio of 1.0.
		if (extraViewContainer.getViews().size() > 0) {
			AppContext.diagramView.setExtraWidget(cw);
		} else {
			cw.setRatio(1.0d);
		}
	}


	/**
	 * @param model
	 *            The model to set.
	 */
	public void setModel(final ProjectModel model) {
		this.model = model;
	}

	public void setShowProjectView(boolean showProjectView) {
		this.showProjectView = showProjectView;
	}

    /**
     * Makes the model's project view in the context of the project view, which then holds the
     * model and its editing domain for the view, its child views and the handlers of its menus,
     * and registers it as the project view that is shown.
     */
    protected void registerProjectView() {
        ContextAdapter adapter = ModelManager.INSTANCE.getExtension(UiModel.INSTANCE.getContext(ProjectView.class));
        adapter.setEditingDomain(model.modelEvent.getDomain());
        IEclipseContext context = adapter.getContext();
        context.set(ProjectModel.class, model);
        ComponentLocator.instance.register(ProjectView.class, ContextInjectionFactory.make(ProjectView.class, context));
    }

    protected void addDomainListener() {
            // Requires setModel to have been called. The status listener is added only if the
            // domain offers a Lifecycle adapter.
            TransactionalEditingDomain domain = (TransactionalEditingDomain) this.model.store.getDomain();
            TransactionalEditingDomain.Lifecycle l = TransactionUtil.getAdapter(
                            domain, TransactionalEditingDomain.Lifecycle.class);

            if (l != null) {
                    l.addTransactionalEditingDomainListener(TransactionStatusListener.INSTANCE);
            }
    }
}
