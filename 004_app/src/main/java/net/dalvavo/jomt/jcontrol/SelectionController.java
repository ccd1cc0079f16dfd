/*
 * Links the application's views to selection and project state through one lazily created
 * instance. It gathers the current selection from the active diagram editor or the project view,
 * and maps view items to model EObjects or presentations, filtering them by presentation kind and
 * inclusion type. It also reads and edits the editing state of the model tree, opens diagrams and
 * refreshes the active frame. Finally it keeps the project being shown, together with a one-shot
 * focus request that isFocusRequested consumes. Most view updates return at once while the
 * AppContext layout flag is set.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.ui.property.AppRegistry;
import app.ComponentHolder;
import app.menu.handlers.DiagramElements;
import app.ui.property.DiagramHolder;
import net.dalvavo.jomt.jview.ErrorLogger;
import app.ui.property.ModelChangeHandler;
import app.ui.property.SelectionQuery;
import app.SlotUtils;

import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JInternalFrame;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.ui.model.ModelManager;
import net.dalvavo.golf.widget.SearchResultList;
import net.dalvavo.golf.widget.SelectionResult;
import net.dalvavo.jmodel.ContainmentPresentation;
import net.dalvavo.jmodel.DiagramModel;
import net.dalvavo.jmodel.FramePresentation;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.FrameModel;
import net.dalvavo.jmodel.ImagePresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.LinePresentation;
import net.dalvavo.jmodel.NoteAnchorHelper;
import net.dalvavo.jmodel.NoteAnchorPresentation;
import net.dalvavo.jmodel.PartPresentation;
import net.dalvavo.jmodel.PathPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.ProjectAccess;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.TextPresentation;
import net.dalvavo.jomt.jutil.LayoutUtil;
import net.dalvavo.jomt.jview.Editor;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.ManagementView;
import net.dalvavo.jomt.jview.ModelView;
import net.dalvavo.jomt.jview.ProjectView;
import net.dalvavo.jomt.jview.TreeViewPeer;
import net.dalvavo.jomt.jview.swing.TreeEditorPeer;
import net.dalvavo.dd.di.Shape;
import net.dalvavo.notation.mindmap.MMLabel;
import net.dalvavo.notation.mindmap.MMLinkEdge;
import net.dalvavo.notation.mindmap.MMTopicShape;
import net.dalvavo.project.ProjectElement;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.BehaviorExecutionSpecification;
import org.eclipse.uml2.uml.ConnectorEnd;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Slot;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.util.UMLUtil;

public class SelectionController  {
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    protected static SelectionController instance = null;

    @Deprecated
    private boolean legacyFlag = false;

    /**
     * Items last selected, set by setSelectedModels or replaced from the active diagram editor in
     * collectSelectedEObjects; null until one of them runs.
     */
    private Object[] selectedModels = null;

    public static SelectionController getInstance(){
        if (instance == null) {
            instance = new SelectionController();
        }
        return instance;
    }

    @Deprecated
    public void setLegacyFlag(boolean legacyFlag) {
        this.legacyFlag = legacyFlag;
    }

    @Deprecated
    public boolean isLegacyFlag() {
        return legacyFlag;
    }

    @Deprecated
    public void setEditingEnabled(boolean value) {
        // While the AppContext layout flag is set, this method and most view updates below return
        // without touching the views.
        if (AppContext.isLayoutFlag()) {
            return;
        }
        AppContext.diagramView.getProjectView().getStructureViewComponent().setEditingEnabled(value);
    }

    /**
     * Calls dispatchToView() of the structure view's TreeViewPeer through LayoutUtil.invokeLater().
     *
     */
    public void dispatchToView(final Object element) {
        if (AppContext.isLayoutFlag()) {
            return;
        }
        final TreeViewPeer peer = AppContext.diagramView.getProjectView().getStructureViewComponent();
        if (peer != null) {
            // The peer's dispatch runs later through LayoutUtil.invokeLater, not within this call.
            LayoutUtil.invokeLater(() -> peer.dispatchToView(element));
        }
    }

    public void repaintDiagram() {
        if (AppContext.isLayoutFlag()) {
            return;
        }
        if (AppContext.diagramView != null) {
            AppContext.diagramView.repaintAll();
        }
    }

    public void resetView() {
        if (AppContext.isLayoutFlag()) {
            return;
        }
        if (AppContext.diagramView != null) {
            AppContext.diagramView.resetView();
        }
    }

    public void addDiagramElement(DiagramModel diagramModel) {
        ManagementView mv = AppContext.diagramView.getMainView();
        if (mv != null) {
            mv.addDiagramElement(diagramModel);
        }
    }

    public void resetTool() {
        if (AppContext.isLayoutFlag()) {
            return;
        }
        AppContext.diagramView.getMainView().resetTool();
    }

    public void resetCursor() {
        ProjectView pv = AppContext.diagramView.getProjectView();
        if (pv == null) {
            return;
        }
        TreeViewPeer peer = pv.getStructureViewComponent();
        if (peer != null) {
            peer.setCursorMode(0);
        }
    }

    public void setSelectedModels(FrameModel[] models) {
        selectedModels = models;
    }

    public Set<EObject> collectSelectedEObjects(String inclusionType) {
        // The active editor's selection replaces the stored array; with no active editor, the
        // array from setSelectedModels is used.
        DiagramEditor de = AppContext.diagramView.getDiagramEditor();
        if (de != null) {
            selectedModels = de.getSelectedModels();
        }
        // Raw type, because the loop can add presentations as well as EObjects, even though the
        // result is declared as a set of EObject.
        Set objects = new HashSet<Object>();
    
        for (Object o : selectedModels) {
            // an item of the view stands for its presentation, a compartment row for its element
            if (o instanceof DiagramModelObject && !(o instanceof FrameModel)) {
                // A subitem yields its model element and any other view item yields its
                // presentation; FrameModels are handled further down.
                o = ((DiagramModelObject) o).isSubitem() ? ((DiagramModelObject) o).getModel() : ((DiagramModelObject) o).getPresentation();
            }
            // Collapsed mind-map topics and labels sitting on mind-map link edges are skipped
            // altogether.
            if ((o instanceof Shape) &&
                    (isCollapsedTopic((Shape) o) ||
                            isLinkLabel((Shape) o))) {
                continue;
            }
    
            // Anything other than a FrameModel is added as it is, together with every model
            // element of a diagram element.
            if (!(o instanceof FrameModel)) {
                objects.add((EObject) o);
                if (o instanceof DiagramElement) {
                    objects.addAll(((DiagramElement) o).getModelElements());
                }
                continue;
            }
            FrameModel fm = (FrameModel) o;
            EObject eObject = fm.getModel();
            Presentation fp = fm.getPresentation();
            Object inc = fm.getInclusionType();
    
            // A slot contributes its defining feature unless SlotUtils ignores the slot; the slot
            // itself can still be added at the end.
            if (eObject instanceof Slot) {
                if (!SlotUtils.isIgnored((Slot) eObject)) {
                    objects.add(((Slot) eObject).getDefiningFeature());
                }
            }
    
            // With no inclusion type, connector ends are dropped before any other test.
            if ((inclusionType == null) && (eObject instanceof ConnectorEnd)) {
                continue;
            }
            // Only the first matching branch of this chain runs. With no inclusion type, a
            // stereotyped element, or a Stereotype itself, is replaced by the presentation's
            // model; a label with no model falls back to its diagram element's first model
            // element.
            if (inclusionType == null && hasStereotype(fp, eObject)) {
                eObject = fp.getModel();
                if (fp instanceof LabelPresentation) {
                    if (fp.getModel() == null) {
                        // fall back to the first model element of the label's diagram element
                        DiagramElement de2 = fp.getDiagramElement();
                        if (de2 != null) {
                            if (!de2.getModelElements().isEmpty()) {
                                eObject = de2.getModelElements().get(0);
                            }
                        }
                    }
                }
            } else if (inclusionType == null && eObject == null && fp != null) {
                if (fp instanceof FramePresentation) {
                    continue;
                } else if (isNonBasicPresentation(fp)) {
                    continue;
                }
            } else if (isExcluded(inclusionType, eObject, fp)) {
                continue;
            } else if (isLabelOnPath(eObject, fp)) {
                continue;
            } else if ("submachineStateInclude".equals(inc)) {
                continue;
            }
            // The model element is preferred, and the presentation is added only when there is
            // none. For example, a FrameModel with a null model and a RectPresentation, with no
            // inclusion type, passes every test and adds the RectPresentation.
            if (eObject != null) {
                objects.add(eObject);
            } else if (fp != null) {
                objects.add(fp);
            }
        }
        return objects;
    }

    private boolean hasStereotype(Presentation p, EObject eObject) {
        // True when the element is itself a Stereotype or UMLUtil finds a stereotype for it.
        if ((eObject instanceof Stereotype) || (UMLUtil.getStereotype(eObject) instanceof Stereotype)) {
            return true;
        }
        return false;
    }

    private boolean isLinkLabel(Shape shape) {
        if (shape instanceof MMLabel && shape.getDiagramElement() instanceof MMLinkEdge) {
            return true;
        }
        return false;
    }

    private boolean isCollapsedTopic(Shape shape) {
        if (shape instanceof MMTopicShape) {
            MMTopicShape topicShape = (MMTopicShape) shape;
            if (topicShape.isCollapsed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for any presentation that is none of these six kinds; null also gives true, because
     * instanceof is false for null.
     */
    boolean isNonBasicPresentation(Presentation fp) {
        return !(fp instanceof TextPresentation)
                && !(fp instanceof RectPresentation)
                && !(fp instanceof LinePresentation)
                && !(fp instanceof NoteAnchorPresentation)
                && !(fp instanceof ContainmentPresentation)
                && !(fp instanceof ImagePresentation);
    }

    private boolean isLabelOnPath(EObject eObject, Presentation fp) {
        // Looks up the element's presentation and returns true when it is a path whose label list
        // holds fp, compared with equals.
        Presentation p = NoteAnchorHelper.getPresentation(eObject);
        if (p instanceof PathPresentation) {
            PathPresentation pp = (PathPresentation) p;
            for (LabelPresentation labelPresentation : (List<LabelPresentation>) (List) pp.getLabels()) {
                if (labelPresentation.equals(fp)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Excludes association-end properties not shown as parts (only when no inclusion type is
     * given), every behavior execution specification, and any presentation that NoteAnchorHelper
     * reports as hidden.
     */
    protected boolean isExcluded(String inclusionType, EObject eObject, Presentation fp) {
        if (inclusionType == null
                && eObject instanceof Property
                && ((Property) eObject).getAssociation() != null
                && !(fp instanceof PartPresentation)) {
            return true;
        }
        if (eObject instanceof BehaviorExecutionSpecification) {
            return true;
        }
        if (NoteAnchorHelper.isHidden(fp)) {
            return true;
        }
        return false;
    }

    public void activateDiagram(DiagramModel diagramModel) {
        // Disposes the active internal frame first, focuses the main view's component, opens the
        // diagram through its opener, then updates title, menus, tool bars, views and status bar
        // in that order.
        closeEditorFrame();

        ((ComponentHolder) AppContext.diagramView.getMainView().getComponentPeer()).getComponent().requestFocus();
        diagramModel.opener.open(AppContext.diagramView);
        AppContext.diagramView.updateTitle();
        AppContext.diagramView.updateMenus();
        AppContext.diagramView.updateToolBars();
        AppContext.diagramView.updateViews();
        AppContext.diagramView.updateStatusBar();
    }

    private void closeEditorFrame() {
        JInternalFrame f = DiagramEditor.getActiveFrame();
        if (f == null) return;
        f.dispose();
        // Cleared right after disposal, so later lookups of the active frame get null instead of
        // the closed frame.
        DiagramEditor.setActiveFrame(null);
    }

    public Object getEditingModel() {
        ProjectView pv = AppContext.diagramView.getProjectView();
        // Returns null when another view is current, when no tree edit is in progress, or when the
        // edited path's last node is not a DefaultMutableTreeNode.
        if (!(pv.getCurrentView() instanceof ModelView)) {
            return null;
        }
        ModelView modelView = (ModelView) pv.getCurrentView();
        JTree tree = getTree(modelView);
        TreePath treePath = tree.getEditingPath();
        if (treePath == null) {
            return null;
        }
        Object object = treePath.getLastPathComponent();
        if (!(object instanceof DefaultMutableTreeNode)) {
            return null;
        }
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) object;
        if (node.isRoot()) {
            // A root node is only reported; its user object is still cast to FrameModel and read.
            ErrorLogger.logUnexpectedRoot();
        }
        FrameModel frameModel = (FrameModel) node.getUserObject();
        return frameModel.getModel();
    }

    public Object getCellEditorValue() {
        ProjectView pv = AppContext.diagramView.getProjectView();
        if (!(pv.getCurrentView() instanceof ModelView)) {
            return null;
        }
        ModelView modelView = (ModelView) pv.getCurrentView();
        JTree tree = getTree(modelView);
        // Reads the current value of the tree's cell editor, which exists while the model view is
        // current.
        return tree.getCellEditor().getCellEditorValue();
    }

    public void setTreeEditable(boolean canEdit) {
        ProjectView pv = AppContext.diagramView.getProjectView();
        if (!(pv.getCurrentView() instanceof ModelView)) {
            return;
        }
        ModelView modelView = (ModelView) pv.getCurrentView();
        JTree tree = getTree(modelView);
        tree.setEditable(canEdit);
    }

    /**
     * The model view's peer must be a TreeEditorPeer, or the Swing tree view peer, whose component
     * is a JTree.
     */
    private JTree getTree(ModelView modelView) {
        // The Swing peer class is checked first; any other peer is cast to TreeEditorPeer, so a
        // peer of neither kind throws ClassCastException.
        if (modelView.getComponentPeer() instanceof net.dalvavo.jomt.jview.swing.SwingJomtTreeUIViewPeer) {
            return (JTree) ((net.dalvavo.jomt.jview.swing.SwingJomtTreeUIViewPeer) modelView.getComponentPeer()).getComponent();
        }
        return (JTree) ((TreeEditorPeer) modelView.getComponentPeer()).getComponent();
    }

    public <T extends EObject> T getSelectedElement(Class<T> supposedType) {
        EObject element = AppContext.diagramView.getProjectView().getSelectedModel(EObject.class);
        // A selected project element stands for the project's root model.
        if (element instanceof ProjectElement) {
            element = ProjectAccess.getRootModel();
        }
    
        // Returns null when the element is not of the requested type, so a selected element of
        // another type gives null rather than an exception.
        if (supposedType.isInstance(element)) {
            return supposedType.cast(element);
        } else {
            return null;
        }
    }

    public Set<Object> getSelectedDiagramObjects() {
        ProjectView pv = AppContext.diagramView.getProjectView();
        SelectionResult sr = pv.getSelection();
        // An empty selection yields the immutable empty set.
        if (SelectionQuery.isEmpty(sr)) {
            return Collections.emptySet();
        }

        Set<Object> result = new HashSet<Object>();
        // Iterables.filter drops entries that are not EObjects. Diagrams are kept by the first
        // test before diagram elements are dropped; every other EObject is kept.
        for (EObject eObject : Iterables.filter(SelectionQuery.asList(sr), EObject.class)) {
            if (eObject instanceof Diagram) {
                result.add(eObject);
                continue;
            }
            if (eObject instanceof DiagramElement) {
                continue;
            }
            result.add(eObject);
        }
        return result;
    }

    public List<Presentation> getSelectedPresentations() {
        ProjectView pv = AppContext.diagramView.getProjectView();
        SelectionResult sr = pv.getSelection();
        // Only a SearchResultList selection is read. Presentations are kept, and other EObjects
        // are mapped to their presentation through NoteAnchorHelper, being dropped when none is
        // found.
        if (sr.isEmpty() || !(sr instanceof SearchResultList)) {
            return Collections.emptyList();
        }
    
        List<Presentation> result = new ArrayList<Presentation>();
        for (Object object : (SearchResultList) sr) {
            if (object instanceof Presentation) {
                result.add((Presentation) object);
            } else if (object instanceof EObject) {
                EObject eObject = (EObject) object;
                Presentation p = NoteAnchorHelper.getPresentation(eObject);
                if (p != null) {
                    result.add(p);
                }
            }
        }
        return result;
    }

    /**
     * get selected model of project view. returns the first selected model if many.
     *
     * @return model of selected tree node of project tree. <code>null</code> will be return if not found.
     */
    public Object getFirstSelectedModel() {
        Object[] selectedModel = AppContext.diagramView.getProjectView().getSelectedModels();
        if (selectedModel == null || selectedModel.length == 0) {
            return null;
        }
        return selectedModel[0];
    }

    public List<Object> getSelectedModelList() {
        Object[] selectedModel = AppContext.diagramView.getProjectView().getSelectedModels();
        // Returns null rather than an empty list when nothing is selected, and otherwise a
        // modifiable copy of the array.
        if (selectedModel == null || selectedModel.length == 0) {
            return null;
        }
        return new ArrayList<Object>(Arrays.asList(selectedModel));
    }

    /**
     * @return The EObject of the first selected element in diagram, <code>null</code> if nothing is selected
     */
    public EObject getFirstSelectedEObject() {
        // Reads the editor held by DiagramHolder.current rather than the one from AppContext, and
        // converts only the first selected element.
        DiagramElement[] selected = DiagramHolder.current.getDiagramEditor().getSelectedElements();
        if (selected.length > 0) {
            return DiagramElements.toEObject(selected[0]);
        }
        return null;
    }

    /**
     * Initializes the model and registers a ModelChangeHandler on it.
     * @param model
     * @throws ClassNotFoundException
     */
    public static void setUpModel(ModelManager model) throws ClassNotFoundException {
        // The order matters: if loadClasses throws ClassNotFoundException, no change handler is
        // registered on the model.
        model.initialize();
        model.loadClasses();
        model.addChangeHandler(new ModelChangeHandler());
    }

    public static void refreshActiveFrame() {
        if (AppContext.isLayoutFlag()) {
            return;
        }
        Editor editor = AppContext.diagramView.getActiveEditor();
        if (editor == null) {
            return;
        }
        // A diagram editor is refreshed, reset and has its command cleared, then
        // setModeLocked(false) is called on AppContext.viewControl; any other editor only
        // refreshes.
        if (editor instanceof DiagramEditor) {
            DiagramEditor de = (DiagramEditor) editor;
            de.getModelWidget().refresh();
            de.resetEditor();
            de.getCommandManager().clearCommand();

            AppContext.viewControl.setModeLocked(false);
        } else {
            editor.refresh();
        }
    }


    // ---- the project shown in the views

    private net.dalvavo.project.Project project;

    /**
     * The last model passed to onProjectCreated, null included.
     */
    private net.dalvavo.jmodel.ProjectModel createdProject;

    /**
     * True from beginNewProject until endNewProject.
     */
    private boolean creatingProject = false;

    /**
     * One-shot flag: set by setProject and notifyAfterCreate, and cleared by the next
     * isFocusRequested call.
     */
    private boolean focusRequested = false;

    /**
     * The project the views now show; the main window's title follows it. The structure tree takes
     * the focus once afterwards.
     */
    public void setProject(net.dalvavo.project.Project project) {
        this.project = project;
        this.focusRequested = true;
        // A null project gives a null model, so the main view keeps its project, yet the title is
        // still updated and focus is still requested.
        net.dalvavo.jmodel.ProjectModel model = project == null ? null : project.projectModel();
        if (model != null && AppContext.diagramView != null && AppContext.diagramView.getMainView() != null) {
            AppContext.diagramView.getMainView().setProject(model.getProjectAccessor());
        }
        updateWindowTitle();
        // The loaded-project change fires only for a non-null project.
        if (project != null) {
            // an opened project is loaded, as a created one is (onProjectCreated)
            AppRegistry.projectModel.fireBooleanChange("isLoadedPrj", false, true);
        }
    }

    public net.dalvavo.project.Project getProject() {
        return project;
    }

    public void onProjectCreated(net.dalvavo.jmodel.ProjectModel model) {
        this.createdProject = model;
        // The main view is told only when a model and both views exist; the title is updated in
        // every case.
        if (model != null && AppContext.diagramView != null && AppContext.diagramView.getMainView() != null) {
            AppContext.diagramView.getMainView().setProject(model.getProjectAccessor());
        }
        updateWindowTitle();
        if (model != null) {
            // the views and the model scope bind the loaded project's domain
            AppRegistry.projectModel.fireBooleanChange("isLoadedPrj", false, true);
        }
    }

    /** Starts making a new project: the views show the wait cursor until endNewProject. */
    public void beginNewProject() {
        creatingProject = true;
        beginWait();
    }

    public void endNewProject() {
        creatingProject = false;
        endWait();
    }

    /** Clears the views before a new project is made. */
    public void notifyBeforeCreate() {
        resetView();
    }

    /** Draws the views of the new project; the structure tree takes the focus once. */
    public void notifyAfterCreate() {
        focusRequested = true;
        repaintDiagram();
    }

    /**
     * True once after a project was shown or created: the structure tree then takes the focus.
     */
    public boolean isFocusRequested() {
        // Reads and then clears the flag, so two calls in a row give true and then false.
        boolean requested = focusRequested;
        focusRequested = false;
        return requested;
    }

    /** Shows the wait cursor on the views; calls nest with endWait. */
    public void beginWait() {
        // Does nothing when there is no diagram view; endWait reverses this through showViewsUI.
        if (AppContext.diagramView != null) {
            AppContext.diagramView.hideViewsUI();
        }
    }

    public void endWait() {
        if (AppContext.diagramView != null) {
            AppContext.diagramView.showViewsUI();
        }
    }

    public void beginBusy() {
        // Same as beginWait; endBusy likewise maps to endWait.
        beginWait();
    }

    public void endBusy() {
        endWait();
    }

    /** After a save: the window title no longer marks the project modified. */
    public void markSaved() {
        updateWindowTitle();
    }

    public void updateWindowTitle() {
        // Delegates to the main view, and does nothing when there is no diagram view or no main
        // view.
        if (AppContext.diagramView == null) {
            return;
        }
        ManagementView mv = AppContext.diagramView.getMainView();
        if (mv != null) {
            mv.updateWindowTitle();
        }
    }
}
