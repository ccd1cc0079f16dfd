/*
 * Builds the project view panel and wires it to the diagram view. It falls back to the current
 * model when none is set. The views are looked up through ComponentLocator and input modes
 * installed on them. ProjectView and PropertyView are wrapped in a new ViewDelegate that replaces
 * any earlier project window. That delegate is placed in the canvas split pane, the divider is
 * restored, the views are bound to AppContext.diagramView, and the tree model is initialized. On
 * any failure the delegate field is cleared and the error logged.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.ui.property.AppRegistry;
import app.ui.property.AppSettings;
import app.ui.property.ConfigReader;
import app.ui.property.Resources;

import net.dalvavo.golf.control.Command2;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jomt.jcontrol.mode.DiagramViewMode;
import net.dalvavo.jomt.jcontrol.mode.ProjectDnDMode;
import net.dalvavo.jomt.jcontrol.mode.ProjectViewMode;
import net.dalvavo.jomt.jview.DiagramTableView;
import net.dalvavo.jomt.jview.ElementPropertyView;
import net.dalvavo.jomt.jview.ElementTreeView;
import net.dalvavo.jomt.jview.ErrorLogger;
import net.dalvavo.jomt.jview.ExtraViewContainer;
import net.dalvavo.jomt.jview.ProjectView;
import net.dalvavo.jomt.jview.PropertyView;
import net.dalvavo.jomt.jview.TreeViewPeer;
import net.dalvavo.jomt.jview.ViewDelegate;
import net.dalvavo.jomt.jview.swing.ElementTreeEditorPeer;
import net.dalvavo.golf.control.InputMode;
import net.dalvavo.ui.model.ComponentLocator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreateProjectViewCommand extends Command2 {

    private ProjectModel projectModel;
    private ViewDelegate projectView;
    private boolean useSavedDividerLocation = true;

    private static final Logger LOGGER = LoggerFactory.getLogger(CreateProjectViewCommand.class);

    public void setProjectModel(ProjectModel projectModel) {
        this.projectModel = projectModel;
    }

    public void setUseSavedDividerLocation(boolean useSavedDividerLocation) {
        this.useSavedDividerLocation = useSavedDividerLocation;
    }

    @Override
    public void execute() {
        try {

            // With no model set and none current in the store, nothing is built.
            if (projectModel == null) {
                projectModel = AppRegistry.modelStore.getCurrent();
                if (projectModel == null) {
                    return;
                }
            }

            ConfigReader config = Resources.getConfig();

            // look up ProjectView
            ProjectView projectView = ((ProjectView) ComponentLocator.instance
                    .lookup(ProjectView.class));

            // tree view peer
            TreeViewPeer classViewPeer = projectView
                    .getStructureViewComponent();
            
            // Stays null outside debug mode, and the later spacing steps skip it.
            TreeViewPeer debugViewPeer = null;
            // The debug view is used only in debug mode.
            if(AppContext.debugMode){
                debugViewPeer = projectView.getDebugViewComponent();
            }

            // create editor view peer
            ElementPropertyView elementPropertyView = null;
            ElementTreeEditorPeer tablePeer = null;
            // The alias component can be null; then there is no table peer and the alias view gets
            // no input mode.
            ElementTreeEditorPeer elementPropertyPeer = (ElementTreeEditorPeer) projectView
                    .getAliasViewComponent();
            if (elementPropertyPeer != null) {
                ElementTreeView eView = (ElementTreeView) elementPropertyPeer
                        .getComponent();
                tablePeer = new ElementTreeEditorPeer(eView);
                elementPropertyView = tablePeer;
            }

            // diagram view peer
            DiagramTableView table = projectView
                    .getDiagramView();

            // register mouse mode
            if (config != null) {
                try {
                    
                    // create ProjectViewMode
                    ProjectViewMode projectViewMode = new ProjectViewMode(projectView, classViewPeer);

                    // create ProjectDnDMode
                    ProjectDnDMode projectDnDMode = new ProjectDnDMode();
                    projectDnDMode.init(classViewPeer);
                    
                    // The structure view gets two modes, the project view mode followed by the
                    // drag-and-drop mode.
                    projectView.getStructureView().setInputModes(
                            new InputMode[] { projectViewMode, projectDnDMode });

                    if (tablePeer != null) {
                        // create ProjectViewMode for the editor view peer
                        ProjectViewMode projectViewElementPropertyMode = new ProjectViewMode();
                        projectViewElementPropertyMode
                                .setDiagramView(projectView);
                        projectViewElementPropertyMode
                                .setTreeView(tablePeer);
                        projectViewElementPropertyMode.setConsumeMouse(true);

                        projectView.getAliasView().setInputModes(
                                new InputMode[] { projectViewElementPropertyMode });
                    }
                } catch (Exception ex) {
                    LOGGER.error("error has occurred.", ex);
                }
            }
            // In debug mode the debug view receives the same modes array, and therefore the same
            // DiagramViewMode instance, as the diagram view.
            DiagramViewMode mode = createDiagramViewMode(table);
            if (mode != null) {
                InputMode[] modes = new InputMode[] { mode };
                projectView.getDiagramView().setInputModes(modes);
                if(AppContext.debugMode){
                    projectView.getDebugView().setInputModes(modes);
                }

            }

            PropertyView props = ((PropertyView) ComponentLocator.instance
                    .lookup(PropertyView.class));

            // create a view delegate
            this.projectView = new ViewDelegate(projectView, props);
            // Children shared with the new delegate are taken out of the old project window before
            // that window is removed.
            ViewDelegate diagramview = AppContext.diagramView.getProjectWindow();
            if (diagramview != null) {
                diagramview.getChildren()
                        .removeAll(this.projectView.getChildren());
                diagramview.remove();
            }
            AppContext.diagramView.attachView(this.projectView);
            AppContext.diagramView.getCanvas().getSplitPane()
                    .setLeftComponent(this.projectView.getViewComponent());
            // Called after the delegate is in the split pane, so the divider location applies to
            // the new layout.
            applyDividerLocation();

            // Spacing is first reset to its current value; after initTreeModel it is set to each
            // view's row count.
            classViewPeer.setSpacing(classViewPeer.getSpacing());
            if(debugViewPeer != null){
                debugViewPeer.setSpacing(debugViewPeer.getSpacing());
            }
            if (elementPropertyPeer != null) {
                elementPropertyView.setSpacing(elementPropertyView.getSpacing());
            }

            ExtraViewContainer extraView = ((ExtraViewContainer) ComponentLocator.instance
                    .lookup(ExtraViewContainer.class));

            // data binding
            AppContext.diagramView.attachProjectView(projectView);
            AppContext.diagramView.addPropertyView(props);
            AppContext.diagramView.attachMapView(projectView
                    .getMapView());
            AppContext.diagramView.attachExtraView(extraView);

            projectView.initTreeModel();

            classViewPeer.setSpacing(classViewPeer.getRowCount());
            if(debugViewPeer != null){
                debugViewPeer.setSpacing(debugViewPeer.getRowCount());
            }
            if (elementPropertyPeer != null) {
                elementPropertyView.setSpacing(elementPropertyView.getRowCount());
            }

            // The model is linked to the diagram view only once the whole view setup has
            // succeeded.
            projectModel.modelEvent.setDiagramView(AppContext.diagramView);

        } catch (Exception exception) {
            // Clearing the field makes a later applyDividerLocation call return without touching
            // the split pane.
            this.projectView = null;
            ErrorLogger.logError(exception);
        }
    }

    private DiagramViewMode createDiagramViewMode(DiagramTableView table) {
        DiagramViewMode mode = new DiagramViewMode();
        mode.attachView(table);
        return mode;
    }

    /**
     * Validates the content pane and deactivates the delegate, then sets the split pane divider.
     * With useSavedDividerLocation the current setting is used. Otherwise a collapsed current
     * value is replaced by getSavedInt, and a non-collapsed one is used as is. Example: with the
     * flag off, a current value of 5 uses the saved value and 200 stays 200.
     */
    private void applyDividerLocation() {
        if (projectView == null) {
            return;
        }
        try {
            projectView.getViewComponent().getContentPane().validate();
        } catch (Exception e) {
            LOGGER.error("error has occurred.", e);
        }
        this.projectView.deactivate();
        int location = 1;
        if (useSavedDividerLocation) {
            location = AppSettings.settings
                    .getInt("jude.projectView.jSplitPane.dividerLocation");
        } else {
            if (isDividerLocationCollapsed()) {
                location = AppSettings.settings
                        .getSavedInt("jude.projectView.jSplitPane.dividerLocation");
            } else {
                location = AppSettings.settings
                        .getInt("jude.projectView.jSplitPane.dividerLocation");
            }
        }
        AppContext.diagramView.getCanvas().getSplitPane()
                .setDividerLocation(location);
    }

    /**
     * A divider location of 10 or less counts as collapsed.
     */
    private boolean isDividerLocationCollapsed() {
        return AppSettings.settings
                .getInt("jude.projectView.jSplitPane.dividerLocation") <= 10;
    }

}
